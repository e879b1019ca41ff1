package exir.expression;

import exir.util.ExpressionEvaluator;
import sama.framework.display.SamaUtils;

import java.util.Vector;

/**
 * Computes the value of the tokens of ExpressionTokenizer: + and - below * / and % (remainder),
 * all left to right, unary minus and plus, parentheses. A name counts as the text of the variable
 * of that name read as a number; a call token goes to the owner's callFunction and its text
 * result is read as a number. Text that is not a number, and a name that is not there, count as 0.
 */
public final class ExpressionCalculator
{

	private final ExpressionEvaluator owner;
	private final Vector variables;
	private Vector tokens;
	private int position;

	public ExpressionCalculator(ExpressionEvaluator owner, Vector nameValuePairs)
	{
		this.owner = owner;
		variables = nameValuePairs;
	}

	/**
	 * Throws when the tokens do not form an expression, e.g. "2 +" or "(1".
	 */
	public double calculate(Vector tokens)
	{
		this.tokens = tokens;
		position = 0;
		double result = sum();
		if(position < tokens.size())
			throw new IllegalArgumentException("unexpected token: " + tokens.elementAt(position));
		return result;
	}

	private double sum()
	{
		double result = product();
		while("+".equals(peek()) || "-".equals(peek()))
		{
			if("+".equals(next()))
				result += product();
			else
				result -= product();
		}
		return result;
	}

	private double product()
	{
		double result = unary();
		while("*".equals(peek()) || "/".equals(peek()) || "%".equals(peek()))
		{
			String operator = next();
			double operand = unary();
			if("*".equals(operator))
				result *= operand;
			else
			if("/".equals(operator))
				result /= operand;
			else
				result %= operand;
		}
		return result;
	}

	private double unary()
	{
		if("-".equals(peek()))
		{
			next();
			return -unary();
		}
		if("+".equals(peek()))
		{
			next();
			return unary();
		}
		return operand();
	}

	private double operand()
	{
		String token = next();
		if(token == null)
			throw new IllegalArgumentException("expression ends too early");
		if("(".equals(token))
		{
			double result = sum();
			if(!")".equals(next()))
				throw new IllegalArgumentException("missing )");
			return result;
		}
		char first = token.charAt(0);
		if(Character.isDigit(first) || first == '.')
			return Double.parseDouble(token);
		if(token.indexOf('(') > 0)
			return SamaUtils.parseDouble(owner.callFunction(token));
		if(token.length() == 1 && !(first == '$' || first == '_' || Character.isLetter(first)))
			throw new IllegalArgumentException("unexpected token: " + token);
		return SamaUtils.parseDouble(valueOf(token));
	}

	private String valueOf(String name)
	{
		for(int i = 0; i < variables.size(); i++)
		{
			NameValuePair pair = (NameValuePair)variables.elementAt(i);
			if(name.equals(pair.name))
				return pair.value;
		}
		return null;
	}

	private String peek()
	{
		return position < tokens.size() ? (String)tokens.elementAt(position) : null;
	}

	private String next()
	{
		String token = peek();
		if(token != null)
			position++;
		return token;
	}
}
