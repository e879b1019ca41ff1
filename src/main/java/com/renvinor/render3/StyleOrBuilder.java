/*
 * Marker interface for Style's read-only message view, declaring no methods itself.
 */
package com.renvinor.render3;

import com.google.protobuf.MessageLiteOrBuilder;

public abstract interface StyleOrBuilder
		extends MessageLiteOrBuilder
{}
