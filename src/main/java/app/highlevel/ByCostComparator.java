/*
 * Orders encoding states by ascending bitCount, so the cheapest state sorts first; objects of any
 * other type throw ClassCastException.
 */
package app.highlevel;

import java.util.Comparator;

public final class ByCostComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        EncodingState encodingState = (EncodingState) obj;
        EncodingState encodingState2 = (EncodingState) obj2;
        return encodingState.bitCount - encodingState2.bitCount;
    }
}
