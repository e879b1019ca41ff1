/*
 * Holds one recent search: title is the query, subtitle the comma-joined targets, details a result
 * text (SearchClickListener saves it empty) and portletKey the saving portlet's filterKey.
 * toString gives the title. write and read must keep the same order, an int id then four strings,
 * or stored records decode into the wrong fields.
 */
package sama.framework.app.transparentPortlet.search;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sama.framework.app.AppConstants;
import sama.framework.store.Record;

public final class SearchRecord extends Record {

	public SearchRecord(int id, String searchQuery, String searchIn,
			String searchResult, String portletGUID) {
		super(id);
		this.title = searchQuery;
		this.subtitle = searchIn;
		this.details = searchResult;
		this.portletKey = portletGUID;
	}

	public String title;
	public String subtitle;
	public String details;
	public String portletKey;

	@Override
	public final String toString() {
		return title;
	}

	@Override
	public final Record read(DataInputStream src)
			throws IOException {
		// Fills this instance from the stream, then returns a separate copy built from those same
		// fields.
		this.id = src.readInt();
		this.title = AppConstants.readString(src).toString();
		this.subtitle = AppConstants.readString(src).toString();
		this.details = AppConstants.readString(src).toString();
		this.portletKey = AppConstants.readString(src).toString();
		return new SearchRecord(this.id, this.title, this.subtitle,
				this.details, this.portletKey);
	}

	@Override
	public final void write(DataOutputStream dest) throws IOException {
		dest.writeInt(this.id);
		AppConstants.writeString(dest, this.title);
		AppConstants.writeString(dest, this.subtitle);
		AppConstants.writeString(dest, this.details);
		AppConstants.writeString(dest, this.portletKey);
	}

}
