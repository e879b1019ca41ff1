/*
 * Prints prefixed debug lines to standard output while enabled is true.
 */
package exir.util;

public final class Logger
{

	public static boolean enabled = true;

	public Logger()
	{
	}

	public static void log(String s)
	{
		if(enabled)
			System.out.println((new StringBuilder("Exir Debuger : ")).append(s).toString());
	}

}
