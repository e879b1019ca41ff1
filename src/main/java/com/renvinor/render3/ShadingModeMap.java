package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by ShadingMode.internalValueMap.
 */
final class ShadingModeMap
		implements Internal.EnumLiteMap
{}
