package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by CullMode.internalValueMap.
 */
final class CullModeMap
		implements Internal.EnumLiteMap {}
