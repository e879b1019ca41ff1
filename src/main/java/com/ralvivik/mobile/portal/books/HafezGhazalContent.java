/*
 * Loads one ghazal from a bundled binary resource chosen by the "position" extra and shows its
 * verses in a list. onCreate sets up the layout and calls loadVerses, which reads the file into
 * the verses array; a StringListAdapter then displays that array.
 */
package com.ralvivik.mobile.portal.books;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.ListPageController;
import sama.framework.display.BinaryReader;
import com.ralvivik.mobile.portal.utils.adapters.StringListAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import sama.framework.app.Portlet;

public class HafezGhazalContent extends Portlet {
	private ListView listView;
	private String[] verses = new String[0];

	private void loadVerses() {
		// When the extra is absent this defaults to 0, which selects resource 0.c.
		int chapterNum = getIntent().getIntExtra("position", 0);
		StringBuffer buffer = new StringBuffer();

		InputStream in = getClass().getResourceAsStream("/assets/c/ha/" + chapterNum + ".c");
		DataInputStream dataInput = new DataInputStream(in);
		try
		{
			// The file starts with a little-endian record count, and a count of zero gives a
			// single placeholder verse.
			int vnum = BinaryReader.readIntLE(dataInput);
			if (vnum == 0) {
				buffer.append(new StringBuffer(". . .   . . .   . . ."));
				this.verses = new String[] { buffer.toString() };
				dataInput.close();
				in.close();
				return;
			}
			for (int z = 0; z < vnum; z++) {

				// Each record starts with a byte and a little-endian int, which are read only to
				// step past them to the string.
				dataInput.readByte();
				BinaryReader.readIntLE(dataInput);
				StringBuffer buff = BinaryReader.readString(dataInput);

				if (buff.length() > 0) {
					// buffer collects text across records, so each non-empty record re-splits all
					// text so far and replaces verses with the fuller result.
					buffer.append(buff);
					String[] lines = buffer.toString().split("\r");
					// The array holds lines minus (lines + 2)/3 slots; for example, 9 lines give 6
					// slots.
					int chunks = (lines.length + 2)/3;
					String[] myverses = new String[lines.length - chunks];
					// skip the first line and every third line
					for(int o=0, i=1; i<lines.length; i++) {
						// With 7 lines, indexes 1, 2, 4 and 5 are kept, which fills the 4 slots
						// that 7 - (7+2)/3 gives.
						if(!(i%3==0)) {
							myverses[o] = lines[i];
							o++;
						}
					}
					this.verses = myverses;

				}
			}

			// After the records, a trailing string and two booleans are read and discarded before
			// the streams are closed.
			BinaryReader.readString(dataInput);
			dataInput.readBoolean();
			dataInput.readBoolean();
			dataInput.close();
			in.close();
		} catch (IOException e)
		{
			// On an IOException, verses keeps whatever was assigned before the failure.
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.setMainHandler(new ListPageController());
		super.onCreate(savedInstanceState);
		super.setTitleText("\u063a\u0632\u0644\u064a\u0627\u062a \u062d\u0627\u0641\u0638");
		super.setContentView(LayoutIds.hafezGhazalContent);
		// The number from the same extra is appended directly after the label text.
		this.setTitle("\u063a\u0632\u0644 \u0634\u0645\u0627\u0631\u0647" + getIntent().getIntExtra("position", 0));
		this.listView = ((ListView) findViewById(ViewIds.verseList));
		loadVerses();
		// verses stays empty when no record had text or reading threw.
		StringListAdapter adapter = new StringListAdapter(this, verses);
		this.listView.setAdapter(adapter);
		this.listView.setItemsCanFocus(false);

	}
}
