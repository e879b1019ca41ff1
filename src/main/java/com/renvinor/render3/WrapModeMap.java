package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by WrapMode.internalValueMap.
 */
final class WrapModeMap
		implements Internal.EnumLiteMap
{
	/**
	 * The value whose number matches, or null for a number the enum does not know.
	 */
	public WrapMode findValueByNumber(int number) {
		for (WrapMode value : WrapMode.values()) {
			if (value.getNumber() == number) {
				return value;
			}
		}
		return null;
	}
}
