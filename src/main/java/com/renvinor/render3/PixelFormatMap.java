package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by PixelFormat.internalValueMap.
 */
final class PixelFormatMap
		implements Internal.EnumLiteMap
{}
