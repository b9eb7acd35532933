/*
 * An immutable step in a search for the shortest bit encoding. Each state holds the segment chain
 * built so far, the current mode, the bit total and the length of an open binary-shift byte run.
 * Every method returns a new state or this one unchanged.
 */
package app.highlevel;

public final class EncodingState {
  public static final EncodingState INITIAL = new EncodingState(Segment.EMPTY, 0, 0, 0);
  public final Segment segment;
  public final int bitCount;
  public final int byteCount;
  public final int mode;

  public EncodingState(Segment segment, int mode, int byteCount, int bitCount) {
    this.segment = segment;
    this.mode = mode;
    this.byteCount = byteCount;
    this.bitCount = bitCount;
  }

  /**
   * Adds one byte to the open run, latching back to mode 0 first from mode 2 or 4; a LATCH_TABLE
   * entry packs the bit count in its high 16 bits and the code in its low 16.
   */
  public final EncodingState addCharacter(int temp) {
    Segment segment = this.segment;
    int m = this.mode;
    int bc = this.bitCount;
    if (m == 4 || m == 2) {
      int maxMode = 0;
      int latch = ModeTables.LATCH_TABLE[m][0];
      int bits = latch >> 16;
      segment = new SimpleSegment(segment, latch & 65535, bits);
      bc += bits;
      m = maxMode;
    }
    int bytes = this.byteCount;
    // The first and 32nd byte cost 18 bits (5-bit shift, 5-bit length, 8 data bits). The 63rd
    // costs 9, because one 21-bit header replaces two 10-bit ones. Every other byte costs 8.
    int b = (bytes == 0 || bytes == 31) ? 18 : bytes == 62 ? 9 : 8;
    EncodingState encodingState = new EncodingState(segment, m, bytes + 1, bc + b);
    // At 2078 bytes the run is closed; binaryShift gets the index just past the run, so the run
    // starts at that index minus byteCount.
    return bytes + 1 == 2078 ? encodingState.binaryShift(temp + 1) : encodingState;
  }

  public final EncodingState binaryShift(int start) {
    int b = this.byteCount;
    if (b == 0) {
      return this;
    }
    Segment segment = this.segment;
    segment = new BinaryShiftSegment(segment, start - b, b);
    return new EncodingState(segment, this.mode, 0, this.bitCount);
  }

  public final boolean isBetterThan(EncodingState encodingState) {
    int i;
    int newModeBitCount = this.bitCount + (ModeTables.LATCH_TABLE[this.mode][encodingState.mode] >> 16);
    int i2 = encodingState.byteCount;
    // Ten header bits are added when the other state has an open run and this one has none or a
    // longer one; a tie counts as better.
    if (i2 > 0 && ((i = this.byteCount) == 0 || i > i2)) {
      newModeBitCount += 10;
    }
    return newModeBitCount <= encodingState.bitCount;
  }

  public final EncodingState latchTo(int mode, int value) {
    int bc = this.bitCount;
    Segment segment = this.segment;
    int m = this.mode;
    if (mode != m) {
      int latch = ModeTables.LATCH_TABLE[m][mode];
      int bits = latch >> 16;
      segment = new SimpleSegment(segment, latch & 65535, bits);
      bc += bits;
    }
    int bits = mode == 2 ? 4 : 5;
    segment = new SimpleSegment(segment, value, bits);
    return new EncodingState(segment, mode, 0, bc + bits);
  }

  public final EncodingState shiftTo(int mode, int value) {
    int m = this.mode;
    int bits = m == 2 ? 4 : 5;
    int shiftValue = ModeTables.SHIFT_TABLE[m][mode];
    Segment segment = new SimpleSegment(this.segment, shiftValue, bits);
    segment = new SimpleSegment(segment, value, 5);
    return new EncodingState(segment, m, 0, this.bitCount + bits + 5);
  }

  public final String toString() {
    return String.format("%s bits=%d bytes=%d", ModeTables.MODE_NAMES[this.mode], Integer.valueOf(this.bitCount), Integer.valueOf(this.byteCount));
  }
}
