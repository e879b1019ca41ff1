package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by CullMode.internalValueMap.
 */
final class CullModeMap
		implements Internal.EnumLiteMap
{
	/**
	 * The value whose number matches, or null for a number the enum does not know.
	 */
	public CullMode findValueByNumber(int number) {
		for (CullMode value : CullMode.values()) {
			if (value.getNumber() == number) {
				return value;
			}
		}
		return null;
	}
}
