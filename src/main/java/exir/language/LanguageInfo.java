/*
 * Record for one language: name and enabled come from the language file, but only id and index
 * persist, written as two ints in that order and read back into a new instance whose enabled flag
 * is reset to true.
 */
package exir.language;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sama.framework.store.Record;

public final class LanguageInfo extends Record
{

	public String name;
	public boolean enabled;
	public int index;

	public LanguageInfo()
	{
		super(-1);
		enabled = true;
	}

	public LanguageInfo(int i, int j)
	{
		super(i);
		enabled = true;
		index = j;
	}

	@Override
	public final Record read(DataInputStream datainputstream)
		throws IOException
	{
		return new LanguageInfo(datainputstream.readInt(), datainputstream.readInt());
	}

	@Override
	public final void write(DataOutputStream dataoutputstream) throws IOException
	{
		dataoutputstream.writeInt(id);
		dataoutputstream.writeInt(index);
	}
}
