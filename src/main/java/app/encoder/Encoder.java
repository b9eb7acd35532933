/*
 * Writes one non-null value into a context; I/O failures propagate as IOException.
 */
package app.encoder;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface Encoder<TValue, TContext> {
  void encode(@NonNull TValue obj, @NonNull TContext tcontext) throws IOException;
}
