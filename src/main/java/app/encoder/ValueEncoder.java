/*
 * An encoder that writes a value as a single item through a ValueEncoderContext.
 */
package app.encoder;

public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {}
