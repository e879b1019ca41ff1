package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by FilterMode.internalValueMap.
 */
final class FilterModeMap
		implements Internal.EnumLiteMap {}
