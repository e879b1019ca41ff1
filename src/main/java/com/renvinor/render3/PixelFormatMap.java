package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by PixelFormat.internalValueMap.
 */
final class PixelFormatMap
		implements Internal.EnumLiteMap
{
	/**
	 * The value whose number matches, or null for a number the enum does not know.
	 */
	public PixelFormat findValueByNumber(int number) {
		for (PixelFormat value : PixelFormat.values()) {
			if (value.getNumber() == number) {
				return value;
			}
		}
		return null;
	}
}
