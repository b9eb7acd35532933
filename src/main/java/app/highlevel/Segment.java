/*
 * A node in a backward-linked chain of output pieces; EMPTY has no predecessor and writes zero
 * bits.
 */
package app.highlevel;

import common.BitArray;

public abstract class Segment {
  public static final SimpleSegment EMPTY = new SimpleSegment(null, 0, 0);
  public final Segment previous;

  public Segment(Segment previous) {
    this.previous = previous;
  }

  public abstract void appendTo(BitArray bitArray, byte[] bArr);
}
