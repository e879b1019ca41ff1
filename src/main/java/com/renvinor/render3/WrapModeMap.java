package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by WrapMode.internalValueMap.
 */
final class WrapModeMap
		implements Internal.EnumLiteMap {}
