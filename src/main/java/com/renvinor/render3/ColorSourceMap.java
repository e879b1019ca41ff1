package com.renvinor.render3;

import com.google.protobuf.Internal;

/**
 * Number-to-value lookup held by ColorSource.internalValueMap.
 */
final class ColorSourceMap
		implements Internal.EnumLiteMap
{
	/**
	 * The value whose number matches, or null for a number the enum does not know.
	 */
	public ColorSource findValueByNumber(int number) {
		for (ColorSource value : ColorSource.values()) {
			if (value.getNumber() == number) {
				return value;
			}
		}
		return null;
	}
}
