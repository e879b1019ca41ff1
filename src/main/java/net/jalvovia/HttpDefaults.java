/*
 * Static HTTP settings: a shared connect timeout and a method that defaults to GET.
 */
package net.jalvovia;

public final class HttpDefaults {
	public static int connectTimeout;
	private static String httpMethod="GET";
}
