package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by ShadingMode.internalValueMap.
 */
final class ShadingModeMap
		implements Internal.EnumLiteMap
{
	/**
	 * The value whose number matches, or null for a number the enum does not know.
	 */
	public ShadingMode findValueByNumber(int number) {
		for (ShadingMode value : ShadingMode.values()) {
			if (value.getNumber() == number) {
				return value;
			}
		}
		return null;
	}
}
