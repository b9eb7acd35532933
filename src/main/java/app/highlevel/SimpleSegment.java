/*
 * Writes one fixed value using a given number of bits.
 */
package app.highlevel;

import common.BitArray;

public final class SimpleSegment extends Segment {
    public final short bits;
    public final short value;

    public SimpleSegment(Segment segment, int i, int i2) {
        super(segment);
        this.value = (short) i;
        this.bits = (short) i2;
    }

    @Override
    public final void appendTo(BitArray bitArray, byte[] bytes) {
        bitArray.appendBits(this.value, this.bits);
    }

    public final String toString() {
        int i = 1 << this.bits;
        short s = this.value;
        // Setting bit `bits` and dropping the leading 1 pads to full width, so value 3 in 5 bits
        // prints <00011>.
        return "<" + Integer.toBinaryString((i | s) & ((1 << this.bits) | (s & ((1 << this.bits) - 1)))).substring(1) + ">";
    }
}
