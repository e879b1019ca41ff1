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

/**
 * Record store named "Language" that persists the selected language, plus static language and
 * entry tables shared by all instances.
 */
public final class Language extends RecordStore
{
	public static LanguageEntry[] entries;
	public static String filePath = "";
	public static Vector languageList;
	private static Language instance;
	
	public Language() {
		super("Language", new LanguageInfo(-1, 0), true);
		// The tables are static and read only once; later instances skip loading. If the file is
		// missing, the tables stay null and the next construction tries again.
		if(languageList != null || entries != null)
			return;
		InputStream inputstream = null;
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
			// With no file path set, the bundled resource is read instead.
			inputstream = getClass().getResourceAsStream(AppConfig.useAssetsFolder ? "/assets/s/L.bin" : "/s/L.bin");
		}
		if(inputstream != null)
		{
			DataInputStream datainputstream = new DataInputStream(inputstream);
			try
			{
				// Layout: a little-endian language count, then a name and flag per language. Next
				// comes an entry count, and for each entry a key followed by one value per
				// language, in list order.
				int i = BinaryReader.readIntLE(datainputstream);
				languageList = new Vector();
				for(int j = 0; j < i; j++)
				{
					LanguageInfo languageinfo = new LanguageInfo();
					StringBuffer stringbuffer = BinaryReader.readString(datainputstream);
					// strip the '^' markers in place
					TextUtils.replaceAll(stringbuffer, "^", "");
					languageinfo.name = stringbuffer.toString();
					languageinfo.enabled = BinaryReader.readFlag(datainputstream);
					languageList.addElement(languageinfo);
				}
				int k = BinaryReader.readIntLE(datainputstream);
				entries = new LanguageEntry[k];
				for(int l = 0; l < k; l++)
				{				
	                StringBuffer stringbuffer1 = BinaryReader.readString(datainputstream);
	                TextUtils.replaceAll(stringbuffer1, "^", "");
					// One slot per language, so a language's position in languageList is also its
					// index here.
					String astring[] = new String[i];
					for(int i1 = 0; i1 < i; i1++)
					{
						StringBuffer stringbuffer2 = BinaryReader.readString(datainputstream);
		                TextUtils.replaceAll(stringbuffer2, "^", "");
		                astring[i1] = stringbuffer2.toString();
					}

					// Keys are stored lowercase because findEntry lowercases its lookup. The
					// binary search also needs the file's entries sorted by key.
					entries[l] = new LanguageEntry(stringbuffer1.toString().toLowerCase(), astring);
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
		if(instance == null)
			instance = new Language();
		return instance;
	}

	/**
	 * Returns null when the list is empty or the index is out of range.
	 */
	public static LanguageInfo getLanguageInfo(int i)
	{
		LanguageInfo languageinfo = null;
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

	/**
	 * Uses the first stored record; with none stored, it falls back to index 0.
	 */
	public final LanguageInfo load()
	{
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

	public static String translate(String s)
	{
		String s1 = "";
		// getInstance must have run before translate, or instance is null here.
		int i = instance.load().index;
		if(languageList != null && i < languageList.size())
			s1 = findEntry(s).getValue(i);
		else
			Logger.log((new StringBuilder(">>> Language Index :'")).append(i).append("' not found").toString());
		return s1;
	}

	private static LanguageEntry findEntry(String s)
	{
		s = s.trim().toLowerCase();
		// entries are sorted by key, so use a binary search
		int i = 0;
		int j = entries.length - 1;
		while(i <= j) 
		{
			int k = (i + j) / 2;
			String s1 = entries[k].getKey().trim();
			if(s1.compareTo(s) == 0)
				return entries[k];
			if(s1.compareTo(s) < 0)
				i = k + 1;
			else
				j = k - 1;
		}
		Logger.log((new StringBuilder(">>> Key :'")).append(s).append("' not found").toString());
		// An unknown key returns its lowercased key for every language, so the key text is shown
		// instead of a blank.
		return new LanguageEntry(s, createEmptyValues(s));
	}

	public static Vector getLanguages()
	{
		return languageList;
	}

	private static String[] createEmptyValues(String s)
	{
		// Sized to languageList so getValue succeeds for any valid language index.
		int i = languageList.size();
		String as[] = new String[i];
		for(int j = 0; j < i; j++)
			as[j] = s;

		return as;
	}
}
