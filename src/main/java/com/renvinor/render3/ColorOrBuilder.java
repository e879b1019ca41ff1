package com.renvinor.render3;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view implemented by the Color message.
 */
public abstract interface ColorOrBuilder
		extends MessageLiteOrBuilder
{}
