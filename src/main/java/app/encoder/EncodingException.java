/*
 * Unchecked error for encoding failures; the two-argument form keeps a ClassCastException as its
 * cause.
 */
package app.encoder;

import androidx.annotation.NonNull;

public final class EncodingException extends RuntimeException {
  public EncodingException(@NonNull String message) { super(message); }

  public EncodingException(@NonNull String message, @NonNull ClassCastException cause) { super(message, cause); }
}
