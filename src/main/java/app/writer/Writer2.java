/*
 * A common contract for turning contents into a BitMatrix of a requested format and size.
 */
package app.writer;

import common.BitMatrix;

import java.util.Map;

public interface Writer2 {
  BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHint,?> hints) throws WriterException;
}
