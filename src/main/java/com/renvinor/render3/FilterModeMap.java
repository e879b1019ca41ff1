package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by FilterMode.internalValueMap.
 */
final class FilterModeMap
		implements Internal.EnumLiteMap
{
	/**
	 * The value whose number matches, or null for a number the enum does not know.
	 */
	public FilterMode findValueByNumber(int number) {
		for (FilterMode value : FilterMode.values()) {
			if (value.getNumber() == number) {
				return value;
			}
		}
		return null;
	}
}
