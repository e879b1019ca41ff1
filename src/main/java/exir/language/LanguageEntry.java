/*
 * Pairs one translation key with its per-language values; getValue logs and returns an empty
 * string when the index has no value.
 */
package exir.language;

import exir.util.Logger;

public final class LanguageEntry
{
	private String key;
	private String values[];

	public LanguageEntry(String s, String as[])
	{
		key = s;
		values = as;
	}

	public final String getKey()
	{
		return key;
	}

	public final String getValue(int i)
	{
		String s = "";
		if(values != null && values.length > i)
			s = values[i];
		else
			Logger.log("_KeyValues is null, no language set.");
		return s;
	}
}
