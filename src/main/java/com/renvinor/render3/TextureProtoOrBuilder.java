/*
 * Marker interface for TextureProto's read-only message view, declaring no methods itself.
 */
package com.renvinor.render3;

import com.google.protobuf.MessageLiteOrBuilder;

public abstract interface TextureProtoOrBuilder
		extends MessageLiteOrBuilder
{}
