/*
 * Loads a translation table once per process, from an external binary file or a bundled resource,
 * and answers key lookups for the language whose index this record store holds. The constructor
 * fills the static languageList and entries. translate reads the selected index through the
 * singleton's load, then binary-searches entries and picks that index's value. save stores a new
 * selection for later translate calls. filePath must be set before the first construction.
 */
package exir.language;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import sama.framework.app.AppConfig;
import sama.framework.display.BinaryReader;
import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;
import sama.framework.io.FileByteStream;
import sama.framework.io.PathFile;
import sama.framework.store.Record;
import sama.framework.store.RecordStore;
import exir.util.Logger;

public final class Language extends RecordStore
{
	public static LanguageEntry[] entries;
	public static String filePath = "";
	public static Vector languageList;
	private static Language instance;
	
	public Language() {
		super("Language", new LanguageInfo(-1, 0), true);
		// The tables are static and shared, so only the first successful construction reads a
		// stream; later instances just open the store.
		if(languageList != null || entries != null)
			return;
		InputStream inputstream = null;
		// A non-blank filePath selects an external file, and if it cannot be opened the tables
		// stay null; otherwise the bundled L.bin resource is read.
		if(filePath != null && filePath.trim().length() > 0)
		{
			filePath = SamaUtils.resolveDownloadPath(filePath);
			try
			{
				inputstream = new FileByteStream(new PathFile(filePath));
			}
			catch(Exception e)
			{
				Logger.log((new StringBuilder("'")).append(filePath).append("' not found").toString());
				return;
			}
			Logger.log((new StringBuilder("read language from : '")).append(filePath).append("'").toString());
		} else
		{
			inputstream = getClass().getResourceAsStream(AppConfig.useAssetsFolder ? "/assets/s/L.bin" : "/s/L.bin");
		}
		if(inputstream != null)
		{
			DataInputStream datainputstream = new DataInputStream(inputstream);
			try
			{
				// Layout: a little-endian language count, then each language's name and flag, then
				// a little-endian entry count, then each entry's key followed by one value per
				// language in list order.
				int languageCount = BinaryReader.readIntLE(datainputstream);
				languageList = new Vector();
				for(int n = 0; n < languageCount; n++)
				{
					LanguageInfo language = new LanguageInfo();
					StringBuffer name = BinaryReader.readString(datainputstream);
					// strip the '^' markers in place
					TextUtils.replaceAll(name, "^", "");
					language.name = name.toString();
					language.enabled = BinaryReader.readFlag(datainputstream);
					languageList.addElement(language);
				}
				int entryCount = BinaryReader.readIntLE(datainputstream);
				entries = new LanguageEntry[entryCount];
				for(int n = 0; n < entryCount; n++)
				{				
	                StringBuffer key = BinaryReader.readString(datainputstream);
	                TextUtils.replaceAll(key, "^", "");
					String values[] = new String[languageCount];
					for(int i = 0; i < languageCount; i++)
					{
						StringBuffer value = BinaryReader.readString(datainputstream);
		                TextUtils.replaceAll(value, "^", "");
		                values[i] = value.toString();
					}

					// Keys are lowercased here and again in findEntry, so lookup ignores case:
					// "Title" is stored as "title".
					entries[n] = new LanguageEntry(key.toString().toLowerCase(), values);
				}

				inputstream.close();
				datainputstream.close();
			}
			catch(IOException ioexception)
			{
				// An error partway through clears both tables, so the next construction tries again.
				ioexception.printStackTrace();
				languageList = null;
				entries = null;
				try
				{
					datainputstream.close();
				}
				catch(IOException closeexception) { }
			}
		}
	}

	public static Language getInstance()
	{
		// Created lazily; translate reads instance directly, so getInstance must run first.
		if(instance == null)
			instance = new Language();
		return instance;
	}

	public static LanguageInfo getLanguageInfo(int i)
	{
		LanguageInfo languageinfo = null;
		// Returns null when no list is loaded, the list is empty, or i is out of range, because
		// elementAt's exception is swallowed.
		if(languageList != null && languageList.size() != 0)
			try
			{
				languageinfo = (LanguageInfo)languageList.elementAt(i);
			}
			catch(Exception exception) { }
		return languageinfo;
	}

	public final boolean isEnabled()
	{
		return load().enabled;
	}

	public final LanguageInfo load()
	{
		// Only the first stored record counts; an empty store yields index 0, so the first
		// language is the default.
		Enumeration enumeration = recordEnumeration();
		if(enumeration.hasMoreElements())
			return (LanguageInfo)enumeration.nextElement();
		else
			return new LanguageInfo(-1, 0);
	}

	/**
	 * Stores the selected-language record: a new one is added, a held one is marked changed, and
	 * the store is written.
	 */
	public final void save(Record record)
	{
		update(record);
		save();
	}

	public static String translate(String key)
	{
		String text = "";
		int index = instance.load().index;
		// Example: with two languages and stored index 1, the key's second value is returned; an
		// index past the list logs and returns an empty string.
		if(languageList != null && index < languageList.size())
			text = findEntry(key).getValue(index);
		else
			Logger.log((new StringBuilder(">>> Language Index :'")).append(index).append("' not found").toString());
		return text;
	}

	private static LanguageEntry findEntry(String key)
	{
		// Trimming and lowercasing make "  OK " match the stored key "ok"; the search below finds
		// keys only when entries are in ascending String.compareTo order.
		key = key.trim().toLowerCase();
		// entries are sorted by key, so use a binary search
		int low = 0;
		int high = entries.length - 1;
		while(low <= high) 
		{
			int mid = (low + high) / 2;
			String entryKey = entries[mid].getKey().trim();
			if(entryKey.compareTo(key) == 0)
				return entries[mid];
			if(entryKey.compareTo(key) < 0)
				low = mid + 1;
			else
				high = mid - 1;
		}
		Logger.log((new StringBuilder(">>> Key :'")).append(key).append("' not found").toString());
		// A missing key gets a throwaway entry whose every value is the normalized key, so
		// translate("Foo") returns "foo" rather than failing.
		return new LanguageEntry(key, createEmptyValues(key));
	}

	public static Vector getLanguages()
	{
		return languageList;
	}

	private static String[] createEmptyValues(String s)
	{
		int i = languageList.size();
		String as[] = new String[i];
		for(int j = 0; j < i; j++)
			as[j] = s;

		return as;
	}
}
