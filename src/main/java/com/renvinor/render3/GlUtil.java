/*
 * Holds no members, and the private constructor prevents creating instances.
 */
package com.renvinor.render3;

public final class GlUtil
{
	private GlUtil() {}
}
