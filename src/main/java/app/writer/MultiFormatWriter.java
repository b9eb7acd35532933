/*
 * Picks a format-specific writer and hands it the same arguments, returning its matrix unchanged.
 */
package app.writer;

import common.BitMatrix;
import linear.CodabarWriter;
import linear.Code128Writer;
import linear.CodeWriter;
import linear.EanUpcWriter;
import linear.ItfWriter;
import linear.UpcAWriter;
import pdf417.Pdf417Writer;
import qrcode.QrCodeWriter;
import shared.MatrixCodeWriter;

import java.util.Map;

public final class MultiFormatWriter implements Writer2 {
  @Override
  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHint, ?> hints)
      throws WriterException {
    Writer2 writer;
    // Dispatch goes by BarcodeFormat ordinal, so reordering that enum's constants changes which
    // writer runs; a null format throws NullPointerException here.
    switch (format.ordinal()) {
      // Some writer classes serve several ordinals and are told apart by their constructor
      // argument; for example CodeWriter gets 0 for ordinal 2 and 1 for ordinal 3.
      case 0:
        writer = new MatrixCodeWriter(5);
        break;
      case 1:
        writer = new CodabarWriter();
        break;
      case 2:
        writer = new CodeWriter(0);
        break;
      case 3:
        writer = new CodeWriter(1);
        break;
      case 4:
        writer = new Code128Writer();
        break;
      case 5:
        writer = new MatrixCodeWriter(6);
        break;
      case 6:
        writer = new EanUpcWriter(1);
        break;
      case 7:
        writer = new EanUpcWriter(0);
        break;
      case 8:
        writer = new ItfWriter();
        break;
      // Ordinals 9, 12 and 13, and any ordinal not listed, reach this throw, so the caller gets
      // IllegalArgumentException rather than WriterException.
      case 9:
      case 12:
      case 13:
      default:
        throw new IllegalArgumentException("No encoder available for format ".concat(String.valueOf(format)));
      case 10:
        writer = new Pdf417Writer();
        break;
      case 11:
        writer = new QrCodeWriter();
        break;
      case 14:
        writer = new UpcAWriter();
        break;
      case 15:
        writer = new EanUpcWriter(2);
        break;
    }
    return writer.encode(contents, format, width, height, hints);
  }
}
