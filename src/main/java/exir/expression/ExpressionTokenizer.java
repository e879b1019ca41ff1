package exir.expression;

import java.util.Vector;

/**
 * Splits an expression into its tokens, each a String: a number ("12", "0.5"), a name ("$count"),
 * one of the operators + - * / %, a parenthesis, or a whole function call with its arguments
 * ("max($a,f(2))"), which ExpressionCalculator hands to the evaluator as it is. Blanks separate
 * tokens and are dropped.
 */
public final class ExpressionTokenizer
{

	public ExpressionTokenizer()
	{
	}

	public Vector tokenize(String s)
	{
		Vector tokens = new Vector();
		int length = s.length();
		int i = 0;
		while(i < length)
		{
			char c = s.charAt(i);
			if(Character.isWhitespace(c))
			{
				i++;
			} else
			if(Character.isDigit(c) || c == '.')
			{
				int start = i;
				while(i < length && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
					i++;
				tokens.addElement(s.substring(start, i));
			} else
			if(isNameChar(c))
			{
				int start = i;
				while(i < length && isNameChar(s.charAt(i)))
					i++;
				int next = i;
				while(next < length && Character.isWhitespace(s.charAt(next)))
					next++;
				if(c != '$' && next < length && s.charAt(next) == '(')
				{
					// a call: the name, then everything up to the matching ")"
					int depth = 0;
					i = next;
					do
					{
						if(s.charAt(i) == '(')
							depth++;
						else
						if(s.charAt(i) == ')')
							depth--;
						i++;
					} while(i < length && depth > 0);
					tokens.addElement(s.substring(start, next).trim() + s.substring(next, i));
				} else
				{
					tokens.addElement(s.substring(start, i));
				}
			} else
			{
				tokens.addElement(String.valueOf(c));
				i++;
			}
		}
		return tokens;
	}

	private static boolean isNameChar(char c)
	{
		return c == '$' || c == '_' || Character.isLetterOrDigit(c);
	}
}
