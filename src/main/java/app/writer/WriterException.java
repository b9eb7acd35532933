/*
 * A checked error from writers; one constructor wraps an UnsupportedEncodingException as its
 * cause.
 */
package app.writer;

import java.io.UnsupportedEncodingException;

public final class WriterException extends Exception {
  public WriterException() {}

  public WriterException(String message) { super(message); }

  public WriterException(UnsupportedEncodingException cause) { super(cause); }
}
