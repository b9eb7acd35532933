/*
 * Writes a run of raw bytes, starting at index start of the input array, as a binary-shift block
 * with its own length headers.
 */
package app.highlevel;

import common.BitArray;

public final class BinaryShiftSegment extends Segment {
    public final short length;
    public final short start;

    public BinaryShiftSegment(Segment segment, int i, int i2) {
        super(segment);
        this.start = (short) i;
        this.length = (short) i2;
    }

    @Override
    public final void appendTo(BitArray bitArray, byte[] bytes) {
        int i = 0;
        while (true) {
            int length = this.length;
            if (i >= length) {
                return;
            }
            // Each header is a 5-bit 31 followed by a length. Runs of 32 to 62 bytes are split, so
            // byte 31 gets a second header. Example: length 40 writes 31 and 31, then 31 bytes,
            // then 31 and 9, then the last 9 bytes; length 100 writes 31 and then 69 in 16 bits,
            // once.
            if (i == 0 || (i == 31 && length <= 62)) {
                bitArray.appendBits(31, 5);
                if (length > 62) {
                    bitArray.appendBits(length - 31, 16);
                } else if (i == 0) {
                    bitArray.appendBits(Math.min(length, 31), 5);
                } else {
                    bitArray.appendBits(length - 31, 5);
                }
            }
            bitArray.appendBits(bytes[this.start + i], 8);
            i++;
        }
    }

    public final String toString() {
        short s = this.start;
        return "<" + ((int) s) + "::" + ((s + this.length) - 1) + ">";
    }
}
