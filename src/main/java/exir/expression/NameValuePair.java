package exir.expression;

/**
 * A variable's name and its text at the moment an expression is evaluated.
 */
public final class NameValuePair
{

	public final String name;
	public final String value;

	public NameValuePair(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
