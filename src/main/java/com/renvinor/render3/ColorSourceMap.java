package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by ColorSource.internalValueMap.
 */
final class ColorSourceMap
		implements Internal.EnumLiteMap
{}
