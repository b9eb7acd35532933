/*
 * Empty interface extending protobuf-lite MessageLiteOrBuilder, declaring no accessors of its own.
 */
package proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ServerNotificationOrBuilder extends MessageLiteOrBuilder {}
