/*
 * An encoder whose output goes into an ObjectEncoderContext, for values made of named fields.
 */
package app.encoder;

public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {}
