/*
 * Holds a named in-memory table, with field definitions in a Vector and rows in a Hashtable keyed
 * by Integer row id, keeping nextRowId one above the highest id stored. load() fills it once: from
 * a blob in BlobStore when the source is persistent and the database is on, otherwise through
 * DataManager.fillTable. persist() writes the same binary layout back under the key prefix_name.
 * Callers build parameter arrays with createBindings(), set values with setFieldValue() and pass
 * them to filterRows(), which returns a new DataSource sharing this one's field Vector and Row
 * objects. store() and removeRow() change rows and call persist() when autoSave is set.
 */
package exir.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import exir.data.store.BlobStore;
import exir.util.Logger;
import sama.framework.app.AppConfig;
import sama.framework.app.AppConstants;
import sama.framework.display.SamaUtils;
import sama.framework.store.IndexedEnumerator;

public class DataSource {
	/**
	 * Source of rows when no saved blob is available; it is also handed to every filtered copy.
	 */
	private final DataManager loader;
	public String title;
	private String name;
	private Vector fields;
	private DataSource parent;

	/**
	 * Maps row id to Row; ids need not be contiguous, and removeRow leaves gaps.
	 */
	private Hashtable rows;
	/**
	 * Kept above every id passed to putRow, so appendRow never hands out an id already in the
	 * table.
	 */
	private int nextRowId;

	private String prefix;

	private boolean persistent;
	private boolean autoSave;

	/**
	 * Set once load() has filled the table; reset() and invalidate() clear it so the next load()
	 * runs again.
	 */
	private boolean loaded = false;

	private long timestamp;

	public DataSource(String name, boolean persistent, long timestamp, String prefix, DataManager loader) {

		this.timestamp = timestamp;

		this.prefix = prefix;
		this.loader = loader;
		this.parent = null;

		this.name = name;
		this.persistent = persistent;

		fields = new Vector();

		rows = new Hashtable();
		nextRowId = 1;
	}

	/**
	 * Builds a filter result with the same name, prefix and persistence, the same field Vector
	 * object (so field changes show in both) and an empty row table. The parent is the template's
	 * root, so filtered copies of filtered copies all point to the original.
	 */
	private DataSource(DataSource template, DataManager loader) {
		this.loader = loader;

		name = template.name;

		prefix = template.prefix;
		persistent = template.persistent;
		fields = template.fields;
		rows = new Hashtable();
		parent = template.getParent();
		nextRowId = 1;
	}

	/**
	 * Returns this source itself when no parameter has a value. Otherwise it returns a copy
	 * holding only the rows where every bound field matches its pattern, each row keeping its id.
	 * Parameter positions are field positions, so params must come from createBindings() or follow
	 * the same field order.
	 */
	private DataSource filter(ParamValue[] params) {

		DataSource result = this;

		Vector paramIndexes = boundIndexes(params);
		int paramCount = paramIndexes != null ? paramIndexes.size() : 0;

		if (paramCount > 0) { // copy only the rows matching all bound parameters

			result = new DataSource(this, loader);

			Enumeration e = enumerateRows();

			while (e.hasMoreElements()) {
				Row row = (Row) e.nextElement();

				boolean matches = true;
				for (int i = 0; i < paramCount; i++) {
					// The Vector holds Integer objects, which are turned back into int through
					// their string form.
					int paramIndex = SamaUtils.parseInt(paramIndexes.elementAt(i).toString());

					if (!matchesPattern(row.getValue(paramIndex), params[paramIndex].value)) {
						matches = false;
						break;
					}
				}

				if (matches) {
					result.putRow(row.getRowNumber(), row);
				}
			}

		}

		return result;
	}

	/** for restoring dataSource state from persistent */
	private void readState(DataInputStream in) throws IOException {

		// Reads nextRowId, then the row count, then for each row its id and one string per current
		// field; the field list must match the one used when writing.
		int paramCount = fields.size();

		nextRowId = in.readInt();
		int recordCount = in.readInt();

		for (int i = 0; i < recordCount; i++) {
			// A fresh binding array per row is filled in field order and becomes that row's
			// values.
			ParamValue[] out = createBindings();

			int rowNum = in.readInt();

			for (int j = 0; j < paramCount; j++) {
				String value = AppConstants.readString(in).toString();
				out[j].value = value;
			}

			Row row = new Row(this, out);
			row.setRowNumber(rowNum);
			// putRow raises nextRowId above the stored value if a row id is higher.
			putRow(rowNum, row);
		}
	}

	/** for saving dataSource state to persistent */
	private void writeState(DataOutputStream out) throws IOException {
		int paramCount = fields.size();

		out.writeInt(nextRowId);
		// Rows are written in Hashtable order; readState restores them by id, so the order does
		// not matter.
		out.writeInt(rows.size());

		Enumeration e = rows.elements();

		while (e.hasMoreElements()) {
			Row row = (Row) e.nextElement();

			out.writeInt(row.getRowNumber());

			for (int j = 0; j < paramCount; j++) {
				AppConstants.writeString(out, row.getValue(j));
			}
		}
	}

	/** sets the value of a field in the parameter array */
	public static void setFieldValue(ParamValue[] out, String name, String value) {
		// Only the first parameter with that name is set; an unknown name leaves the array
		// unchanged.
		int c = out.length;

		for (int i = 0; i < c; i++) {
			if (out[i].name.equals(name)) {
				out[i].value = value;
				break;
			}
		}

	}

	/**
	 * A % at both ends means "contains", a leading % means "ends with", a trailing % means "starts
	 * with", and otherwise the strings must be equal. For example, "hello" matches "%ell%", "%llo"
	 * and "he%". A lone "%" matches every value, because it falls through to endsWith("").
	 */
	private static boolean matchesPattern(String value, String pattern) {
		boolean matches = true;

		if (pattern.length() > 1 && pattern.startsWith("%") && pattern.endsWith("%")) {
			String substr = pattern.substring(1, pattern.length() - 1);
			if (value.indexOf(substr) < 0) {
				matches = false;
			}
		} else if (pattern.startsWith("%")) {
			matches = value.endsWith(pattern.substring(1));
		} else if (pattern.endsWith("%")) {
			matches = value.startsWith(pattern.substring(0, pattern.length() - 1));
		} else if (value.compareTo(pattern) != 0) {
			matches = false;
		}
		return matches;
	}

	/** returns: a vector of indexes of all non-null fields of parameter array */
	private static Vector boundIndexes(ParamValue[] params) {
		// Null entries and entries with a null value are skipped, so a null value means that field
		// is not filtered on; a null array gives an empty Vector.
		Vector v = new Vector();

		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				if (params[i] != null && params[i].value != null) {
					v.addElement(new Integer(i));
				}
			}
		}
		return v;
	}

	/** returns: the storage key built from the prefix and name */
	private String storageKey() {

		// With prefix "app" and name "users" the key is "app_users"; a null prefix or name is
		// appended as "null".
		StringBuilder key = new StringBuilder();
		key.append(prefix).append('_').append(name);

		return key.toString();
	}

	// /////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS

	/**
	 * Puts a row into the DataSource
	 * 
	 * @param rowId
	 *            the identifier of the row
	 * @param row
	 *            the row to be added
	 * @return the row identifier
	 */
	public final int putRow(int rowId, Row row) {
		// An existing row with the same id is replaced.
		row.setRowNumber(rowId);
		rows.put(new Integer(rowId), row);
		// With nextRowId 1, putting id 5 gives max(5, 0) + 1 = 6; putting id 3 afterwards gives
		// max(3, 5) + 1 = 6, so the counter never goes down.
		nextRowId = Math.max(rowId, nextRowId - 1) + 1;

		return rowId;
	}

	public final int indexOfField(String name) {
		// Returns the position in the field Vector, or -1 for null, for "id" (the row number, not
		// a stored field) or for an unknown name; only the unknown case prints a stack trace.
		int returnVal = -1;

		if (name == null) {
			return -1;
		}

		if ("id".equals(name)) { // special field that does not exist in list
			return -1;
		}

		int fieldCount = fields.size();

		for (int i = 0; i < fieldCount; i++) {
			if (name.equals(((FieldDef) fields.elementAt(i)).name)) {
				returnVal = i;
				break;
			}
		}

		if (returnVal == -1) {
			try {
				throw new Exception("datasource '" + this.name + "' field not found: " + name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return returnVal;
	}

	public final int getColumnIndex(String name) {
		return indexOfField(name);
	}

	/**
	 * Filters the rows of this DataSource.
	 * 
	 * @param rowId
	 *            if valid row identifier, then filters on row identifier, otherwise the filtering is made on parameters
	 *            With a valid rowId all parameters are ignored.
	 * @param params
	 *            Array of parameters
	 * @return the filtered datasource.
	 */
	final public DataSource filterRows(int rowId, ParamValue[] params) {

		// With rowId above zero, the result is a new DataSource holding at most that one row, kept
		// only if it also matches every bound parameter. With rowId zero or less the work goes to
		// filter(), which may return this source itself.
		DataSource result;

		boolean matches = false;
		if (rowId > 0) {

			Vector paramIndexes = boundIndexes(params);
			int paramCount = paramIndexes != null ? paramIndexes.size() : 0;

			result = new DataSource(this, loader);

			Row row = (Row) rows.get(new Integer(rowId));

			if (row != null) {
				// A non-empty array whose values are all null binds nothing, so the loop does not
				// run and the row is kept.
				if (params != null && params.length > 0) {

					matches = true;
					for (int i = 0; i < paramCount; i++) {
						int paramIndex = SamaUtils.parseInt(paramIndexes.elementAt(i).toString());

						if (!matchesPattern(row.getValue(paramIndex), params[paramIndex].value)) {
							matches = false;
							break;
						}
					}

					if (matches) {
						result.putRow(row.getRowNumber(), row);
					}
				} else {
					result.putRow(row.getRowNumber(), row);
				}
			}

		} else {
			result = filter(params);
		}

		return result;
	}

	final public FieldDef getField(int index) {
		// Returns null for an index past the end; a negative index reaches elementAt and throws.
		if (fields != null && fields.size() > index)
			return (FieldDef) fields.elementAt(index);
		return null;
	}

	final public String getValue(Row row, String field) {
		// The name "id" reads the row's number through index -1. Any other name not among the
		// fields gives an empty string, without the stack trace that indexOfField prints.
		if (field.compareTo("id") == 0) {
			return row.getValue(-1);
		} else {
			int count = fields.size();

			for (int i = 0; i < count; i++) {
				FieldDef fieldDef = (FieldDef) fields.elementAt(i);
				if (fieldDef.name.compareTo(field) == 0) {
					return row.getValue(i);
				}
			}

			return "";
		}
	}

	final public void load() {
		if (!loaded) {
			if (AppConfig.useDatabase) {
				// Non-persistent sources always come straight from the loader.
				if (!persistent) {
					loader.fillTable(this);
					loaded = true;
				} else {
					BlobStore bs = BlobStore.getInstance();

					// With no BlobStore instance, loaded stays false and a later call tries again.
					if (bs != null) {
						byte[] in = bs.loadBlob(storageKey());

						if (in != null) {
							DataInputStream dais = new DataInputStream(new ByteArrayInputStream(in));

							try {
								readState(dais);
							} catch (IOException e) {
								// Unreadable bytes fall back to the loader; rows read before the
								// error remain in the table.
								loader.fillTable(this);
							}
						} else {
							loader.fillTable(this);
						}
						loaded = true;
					}
				}
			} else {
				try {
					String key = storageKey();
	
					readState(null);
				} catch (Exception e) {
					loader.fillTable(this);
				}
				loaded = true;
			}
		}
	}

	final public void store(Row row) {
		// Row number -1 marks a row not yet in this source, which is appended first.
		if (row.getRowNumber() == -1) {
			appendRow(row);
		}
		// Saving writes the whole table, not just this row.
		if (autoSave) {
			persist();
		}
	}

	public final void addField(FieldDef field) {
		fields.addElement(field);
	}

	public final void setFields(Vector v) {
		fields.removeAllElements();
		for (int i = 0; i < v.size(); i++) {
			fields.addElement(v.elementAt(i));
		}
	}

	public final void setAutoSave(boolean sw) {
		this.autoSave = sw;
	}

	public final int appendRow(Row row) {
		// Takes nextRowId as the new id and advances it. With nextRowId 6 the row gets id 6 and
		// nextRowId becomes 7, which putRow keeps as max(6, 6) + 1.
		nextRowId = nextRowId + 1;
		row.setRowNumber(nextRowId - 1);
		return putRow(row.getRowNumber(), row);
	}

	final public void setPersistent(boolean sw) {
		this.persistent = sw;
	}

	/**
	 * Remove a row with position and update the store if autoSave is true.
	 * 
	 * @param rowId
	 * @return true if success else false.
	 */
	final public boolean removeRow(int rowId) {
		// Hashtable.remove does not throw for a missing id, so the result is true whether or not
		// the row existed. nextRowId is left as it is, so the id is not handed out again.
		boolean res = false;
		try {
			rows.remove(new Integer(rowId));
			if (autoSave) {
				persist();
			}
			res = true;
		} catch (Exception e) {

		}
		return res;
	}

	public final ParamValue[] createBindings() {
		// Creates one ParamValue per field, named after it and in field order, so index i of the
		// array matches field i in filters and in readState.
		int fieldCount = fields.size();
		ParamValue[] params = new ParamValue[fieldCount];
		for (int i = 0; i < fieldCount; i++) {
			String name = ((FieldDef) fields.elementAt(i)).name;
			params[i] = new ParamValue(name);
		}
		return params;
	}

	final public int getFieldCount() {
		return fields != null ? fields.size() : 0;
	}

	/** returns the row at the given position in enumeration order, or null if there is none */
	final public Row getRow(int idx) {
		// Walks the enumeration from the start on every call, so position n costs n steps; idx is
		// a position, not a row id.
		Enumeration e = enumerateRows();

		Row row = null;

		int i = 0;

		while (e.hasMoreElements()) {
			Object obj = e.nextElement();

			if (i == idx) {
				row = (Row) obj;
				break;
			}

			i++;
		}

		// A missing position prints a stack trace and returns null rather than throwing.
		if (row == null) {
			Exception ex = null;
			try {
				throw new Exception("rowIndex not found: " + idx);
			} catch (Exception e1) {
				ex = e1;
				ex.printStackTrace();
			}
		}

		return row;
	}

	final public void persist() {
		// Only persistent sources with a non-empty name are saved.
		if (persistent && name.length() != 0) {
			if (AppConfig.useDatabase) {
				BlobStore bs = BlobStore.getInstance();
				if (bs != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					try {
						writeState(new DataOutputStream(baos));
					} catch (IOException e) {
						e.printStackTrace();
					}

					byte[] data = baos.toByteArray();
					// saveBlob replaces any earlier blob under the same key.
					bs.saveBlob(storageKey(), data);
				}
			} else {
				try {
					writeState(null);
					storageKey();
				} catch (Exception e) {
					Logger.log("Error in saving...");
				}
			}
		}
	}

	public final Vector getRows() {
		// Returns a snapshot Vector that later adds or removes do not change, though the Row
		// objects are shared.
		Vector v = new Vector();
		Enumeration e = enumerateRows();
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		return v;
	}

	public final Enumeration enumerateRows() {
		return new IndexedEnumerator(rows, nextRowId);
	}

	/**
	 * Nothing to move back: every enumerateRows() starts again at the first row, and the rows
	 * stay as they are.
	 */
	public final void rewind() {
	}

	public final int getNextRowId() {
		return nextRowId;
	}

	public final String getName() {
		return name;
	}

	final public DataSource getParent() {
		// A source built by the public constructor has no parent and reports itself, so filtered
		// copies always lead back to the source they came from.
		return parent != null ? parent : this;
	}

	final public int getRowCount() {
		return rows.size();
	}

	final public boolean getPersistent() {
		return persistent;
	}

	final public String getPrefix() {
		return prefix;
	}

	final public void deleteStorage() {
		// Removes only the saved blob; rows in memory stay until reset().
		if (AppConfig.useDatabase) {
			BlobStore bs = BlobStore.getInstance();
			String key = storageKey();
			if (bs != null) {
				bs.deleteBlob(key);
			}
		} else {
			String key = storageKey();
		}
	}

	final public void reset() {
		// Empties the table and restarts ids at 1; with loaded false, the next load() fills it
		// again.
		Logger.log(" clear rowcount : " + rows.size());
		rows.clear();
		rows = null;
		rows = new Hashtable();

		nextRowId = 1;
		loaded = false;
	}

	public final Vector getFields() {
		return fields;
	}
	
	public final void invalidate(){
		// Unlike reset(), this keeps the current rows, so the next load() puts rows over them and
		// replaces those with matching ids.
		loaded = false;
	}

}
