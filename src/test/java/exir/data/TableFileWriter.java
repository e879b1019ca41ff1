package exir.data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Test writer of the two files DataManager and IndexManager read: the table file "d{id}.x" and
 * its index "d{id}.x.idx". Numbers are little-endian and texts are written as
 * sama.framework.display.BinaryReader reads them (int length, then each char as its code plus one
 * in two bytes).
 *
 * Table file: int table count; per table: name, flag isVisual (a visual table is not persistent),
 * long size, int column count, per column its .NET type name (System.String, System.Int32,
 * System.Int64, System.Boolean) and its name; then size bytes: int row count and the rows, each
 * value as a text, a 4-byte int or a one-byte flag by its column's type.
 *
 * Index file: int table count; per table: name, int column count; per column: name, int type,
 * int item count and the items in ascending key order: int key and long offset (type 1, one row
 * read at the offset), plus int length (type 2, that many rows read from the offset). An offset
 * counts bytes from the start of the table file.
 */
public final class TableFileWriter {

	/** One table: its columns, rows and, once written, the offset of each row. */
	public static final class Table {
		final String name;
		final boolean visual;
		final Vector types = new Vector();
		final Vector columns = new Vector();
		final Vector rows = new Vector();
		long[] rowOffsets;

		Table(String name, boolean visual) {
			this.name = name;
			this.visual = visual;
		}

		public Table column(String netType, String name) {
			types.addElement(netType);
			columns.addElement(name);
			return this;
		}

		/** Values in column order: String, Integer or Boolean. */
		public Table row(Object... values) {
			rows.addElement(values);
			return this;
		}
	}

	private final Vector tables = new Vector();

	/** A table whose rows are kept in the blob store once loaded (isVisual false). */
	public Table table(String name) {
		return table(name, false);
	}

	public Table table(String name, boolean visual) {
		Table t = new Table(name, visual);
		tables.addElement(t);
		return t;
	}

	/** Writes the table file, noting where each row starts. */
	public void writeTables(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeInt(out, tables.size());
		for (int i = 0; i < tables.size(); i++) {
			Table t = (Table) tables.elementAt(i);
			writeString(out, t.name);
			out.write(t.visual ? 1 : 0);

			ByteArrayOutputStream data = new ByteArrayOutputStream();
			writeInt(data, t.rows.size());
			long[] rowStarts = new long[t.rows.size()];
			for (int r = 0; r < t.rows.size(); r++) {
				rowStarts[r] = data.size();
				Object[] values = (Object[]) t.rows.elementAt(r);
				for (int c = 0; c < values.length; c++) {
					writeValue(data, (String) t.types.elementAt(c), values[c]);
				}
			}
			writeLong(out, data.size());

			writeInt(out, t.columns.size());
			for (int c = 0; c < t.columns.size(); c++) {
				writeString(out, (String) t.types.elementAt(c));
				writeString(out, (String) t.columns.elementAt(c));
			}

			long dataStart = out.size();
			t.rowOffsets = new long[rowStarts.length];
			for (int r = 0; r < rowStarts.length; r++) {
				t.rowOffsets[r] = dataStart + rowStarts[r];
			}
			data.writeTo(out);
		}
		FileOutputStream fos = new FileOutputStream(file);
		out.writeTo(fos);
		fos.close();
	}

	/**
	 * Writes an index over integer columns of tables already written by writeTables; each entry
	 * is {table, column, type}. Type 1 points each key at its row; type 2 needs the rows of one
	 * key to follow each other and points the key at the first of them with their count.
	 */
	public void writeIndex(File file, String[]... entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeInt(out, entries.length);
		for (int e = 0; e < entries.length; e++) {
			Table t = find(entries[e][0]);
			String column = entries[e][1];
			int type = Integer.parseInt(entries[e][2]);
			int c = t.columns.indexOf(column);

			// runs in row order: {key, offset, row count}; type 1 gives one run a row
			Vector runs = new Vector();
			for (int r = 0; r < t.rows.size(); r++) {
				int key = ((Integer) ((Object[]) t.rows.elementAt(r))[c]).intValue();
				long[] last = runs.isEmpty() ? null : (long[]) runs.lastElement();
				if (type == 2 && last != null && last[0] == key) {
					last[2]++;
				} else {
					runs.addElement(new long[] { key, t.rowOffsets[r], 1 });
				}
			}
			// ascending keys, as select binary-searches them
			Vector sorted = new Vector();
			for (int r = 0; r < runs.size(); r++) {
				long[] run = (long[]) runs.elementAt(r);
				int at = sorted.size();
				while (at > 0 && ((long[]) sorted.elementAt(at - 1))[0] > run[0]) {
					at--;
				}
				sorted.insertElementAt(run, at);
			}

			// one table block of one column per entry
			writeString(out, t.name);
			writeInt(out, 1);
			writeString(out, column);
			writeInt(out, type);
			writeInt(out, sorted.size());
			for (int k = 0; k < sorted.size(); k++) {
				long[] run = (long[]) sorted.elementAt(k);
				writeInt(out, (int) run[0]);
				writeLong(out, run[1]);
				if (type == 2) {
					writeInt(out, (int) run[2]);
				}
			}
		}
		FileOutputStream fos = new FileOutputStream(file);
		out.writeTo(fos);
		fos.close();
	}

	private Table find(String name) {
		for (int i = 0; i < tables.size(); i++) {
			Table t = (Table) tables.elementAt(i);
			if (t.name.equals(name)) {
				return t;
			}
		}
		throw new IllegalArgumentException("no table " + name);
	}

	/** Int64 is read as a 4-byte int too (FieldDef maps it to the int type). */
	private static void writeValue(ByteArrayOutputStream out, String netType, Object value) {
		if ("System.String".equals(netType)) {
			writeString(out, (String) value);
		} else if ("System.Boolean".equals(netType)) {
			out.write(((Boolean) value).booleanValue() ? 1 : 0);
		} else {
			writeInt(out, ((Integer) value).intValue());
		}
	}

	/** 4-byte little-endian; other tests' binary files use it too, as writeString. */
	public static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >>> 8) & 0xff);
		out.write((v >>> 16) & 0xff);
		out.write((v >>> 24) & 0xff);
	}

	static void writeLong(ByteArrayOutputStream out, long v) {
		for (int i = 0; i < 8; i++) {
			out.write((int) (v >>> (8 * i)) & 0xff);
		}
	}

	public static void writeString(ByteArrayOutputStream out, String s) {
		writeInt(out, s.length());
		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i) + 1;
			out.write(c & 0xff);
			out.write((c >>> 8) & 0xff);
		}
	}
}
