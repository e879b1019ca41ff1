/*
 * Reads a binary data file of tables, keeps each table's column definitions by name, and loads or
 * writes rows on request. load opens the file and records every table's header and columns while
 * skipping its row data. getTable and select then resolve a table name, possibly through a '$'
 * variable, and select uses IndexManager offsets to read only matching rows through seekRows, or
 * loads the whole table otherwise. save and updateRows append or change rows with autosave off and
 * then persist. A file holds a little-endian table count, then per table a name, flag, byte size,
 * column list and row data, read in that order by every reader here.
 */
package exir.data;

import exir.context.AppContext;
import exir.command.CommandExecutor;
import exir.util.Logger;
import exir.strings.TextResolver;
import exir.variables.Variable;
import exir.xml.XmlNode;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import sama.framework.app.AppConfig;
import sama.framework.assets.BitmapLoader;
import sama.framework.io.FileByteStream;
import sama.framework.io.PathFile;
import sama.framework.display.BinaryReader;
import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;

public class DataManager {

	/**
	 * Table name to DataSource holding column definitions; null until load, which replaces it with
	 * a new map each time.
	 */
	private Hashtable tables;
	private String defaultName;
	/**
	 * When set, openStream reads table bytes from here instead of opening a file; load clears it.
	 */
	private byte[] buffer;
	private AppContext context;
	/**
	 * Path given to load; openFile falls back to it when a table has no title of its own.
	 */
	private String path;
	
	public DataManager(AppContext aContext) {
		context = aContext;		
	}
	
	/**
	 * Copies each parameter child's value into every row of a selection and stores the rows in the
	 * selection's parent table. The selection is the data source of the variable named by
	 * selectedRowsDataSourceName. Parameters with no matching child stay null and leave that field
	 * unchanged. Returns the number of rows handled, or 0 when anything throws.
	 */
	public static int updateRows(CommandExecutor resolver, XmlNode node) {
	
		int i = 0;
		int rowCount = 0;
		
		try {
			String rn = node.getAttribute(null, "selectedRowsDataSourceName");
		
			Variable v = resolver.lookupItem(rn);
			DataSource srcTable = v.getDataSource();

			if(srcTable == null)
				throw new Exception("datasource is null: " + rn);
			
			// Rows are written back to the table they were selected from, whose bindings also
			// define the field positions.
			DataSource table = srcTable.getParent();
						
			Vector srcRows = srcTable.getRows();				
			ParamValue[] params = applyParams(resolver, node, table);

			rowCount = srcRows.size();

			//begin transaction			
			table.setAutoSave(false);			
			for(i=0; i < rowCount; ++i) {
				Row row = (Row)srcRows.elementAt(i);
				
				//apply to rows: every field that has a value
				for(int j = 0; j < params.length; j++) {
					// Parameter position j is used directly as the row's field index, so binding
					// order must match the row's value order.
					if(params[j].value != null) {
						row.setValue(j, params[j].value);
						table.store(row);
					}							
				}
			}
			// The loop runs with autosave off; persist is called once after all stores, before
			// autosave is switched back on.
			table.persist();
			//end transaction
			table.setAutoSave(true);			
		}
		catch(Exception ex) {
			ex.printStackTrace();
			// Any failure, including the null data source thrown above, reports zero rows.
			rowCount = 0;
		}
		return rowCount;
	}
	
	/**
	 * Reads rowCount rows starting at byte seekPos into dt and returns dt. findTable first walks
	 * the headers so dt gets its field definitions, which readRows needs to decode each field. The
	 * stream is then rewound with reset, or reopened when reset throws, and seekPos bytes are
	 * skipped from there.
	 */
	private DataSource seekRows(DataSource dt, int rowCount, long seekPos) throws IOException {

		InputStream is = openStream(dt);
		DataInputStream dis = new DataInputStream(is);
		findTable(dt, dis, dt.getName());
		
		try {
			dis.reset();
		}
		catch(Exception e) {
			dis.close();
			is.close();
			is = openStream(dt);
			dis = new DataInputStream(is);
			Logger.log(">> Error in reset");
		}
		dis.skip(seekPos);
		readRows(dt, dis, rowCount);							
		dis.close();									
		is.close();
		return dt;
	}
	
	/**
	 * Reads a little-endian column count, then per column a type name and a column name, both with
	 * '^' removed, adding one FieldDef each. A count of zero or less adds nothing; an IOException
	 * stops reading and keeps the columns added so far.
	 */
	private static void readColumns(DataSource dt, DataInputStream dis) {
		try {
			int count = BinaryReader.readIntLE(dis);
			if(count > 0) {
				for(int j = 0; j < count; j++) {
					String typeName = BinaryReader.readString(dis).toString();
					int typeIndex = FieldDef.typeIndex(TextUtils.removeChar(typeName, '^'));				
					String columnName = BinaryReader.readString(dis).toString();
					columnName = TextUtils.removeChar(columnName, '^');
					FieldDef fd = new FieldDef(columnName, typeIndex, "");
					dt.addField(fd);
				} //column loop
			}
		}
		catch(IOException ex) {
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Decodes rowCount rows in order and stores them under keys 1 to rowCount, so row keys are
	 * one-based.
	 */
	private static void readRows(DataSource dt, DataInputStream dis, int rowCount) {
		for(int i = 0; i < rowCount; i++) {
			ParamValue[] params = readRow(dt, dis);
			Row row = new Row(dt, params);
			dt.putRow(i + 1, row);
		}
	}
	
	/**
	 * Walks table headers until one is named aTableName, copies its columns into dt and leaves the
	 * stream at the start of that table's row data. Non-matching tables are passed by skipping
	 * their stored byte size; if none matches, dt's fields stay unchanged.
	 */
	private void findTable(DataSource dt, DataInputStream dis, String aTableName) throws IOException {
														
		int count = BinaryReader.readIntLE(dis);
		
		for(int i = 0; i < count; ++i) {
		
			String tableName = BinaryReader.readString(dis).toString();
			boolean aIsVisual = BinaryReader.readFlag(dis);
			long size = BinaryReader.readLongLE(dis);
			DataSource table = new DataSource(tableName, !aIsVisual, size, dt.getPrefix(), this);
			readColumns(table, dis);
			
			if(aTableName.compareTo(tableName) == 0) {
				dt.setFields(table.getFields());				
				break;
			}
			else
				dis.skip(size);				
		} //table loop

	}

	/**
	 * Registers every table in the stream with its columns but no rows, skipping each table's row
	 * data by its byte size. A name seen again, in this stream or an earlier one, replaces the
	 * older entry. IO errors are printed and keep the tables read so far.
	 */
	private void readTables(InputStream is, String aDefaultName) {
		try {
			DataInputStream dis = new DataInputStream(is);
			int count = BinaryReader.readIntLE(dis);
								
			for(int i = 0; i < count; ++i) {
				String tableName = BinaryReader.readString(dis).toString();
				boolean aIsVisual = BinaryReader.readFlag(dis);
				long size = BinaryReader.readLongLE(dis);
				DataSource table = new DataSource(tableName, !aIsVisual, size, aDefaultName, this);
				tables.put(tableName, table);
				readColumns(table, dis);

				dis.skip(size);					
			} //table loop
			dis.close();
		}
		catch(IOException ex) {
			ex.printStackTrace();
		}							
	}

	/**
	 * Returns false only when value is a '$' variable whose value is null or empty; plain names
	 * and variables holding text give true. value must have at least one character, as isVariable
	 * reads its first.
	 */
	private static boolean isEmptyValue(TextResolver resolver, String value) {
		if(isVariable(value)) {
			Variable v = resolver.lookupItem(value);
			value = v.getValue();
			if(value == null || value.compareTo("") == 0)
				return false;
		}			
		return true;
	}

	/**
	 * Builds bindings for table and sets the first binding whose name equals a child's name
	 * attribute to that child's value; bindings with no matching child stay null.
	 */
	private static ParamValue[] applyParams(CommandExecutor resolver, XmlNode node, DataSource table) {					
		ParamValue[] params = table.createBindings();
		
		int count = node.children.size();
		
		for(int i = 0; i < count; i++) {
			XmlNode pn = (XmlNode)node.children.elementAt(i);							
			String name = pn.getAttribute(resolver, "name");
			String value = pn.getAttribute(resolver, "value");
			
			//take row params
			for(int j = 0; j < params.length; j++) {
				if(params[j].name.compareTo(name) == 0) {
					params[j].value = value; 
					break;
				}
			}						
		}			
		return params;
	}

	/**
	 * Same binding step, with DataSource.setFieldValue doing the name matching; used by select and
	 * save.
	 */
	private static ParamValue[] applyParams(TextResolver resolver, DataSource table, XmlNode node) {					
		ParamValue[] params = table.createBindings();
		int count = node.children.size();
		for(int i = 0; i < count; i++) {
			XmlNode pn = (XmlNode)node.children.elementAt(i);				
			String name = pn.getAttribute(resolver, "name");
			String value = pn.getAttribute(resolver, "value");
		
			DataSource.setFieldValue(params, name, value);					
		}			
		return params;
	}
	
	/**
	 * Reads all table headers from fileName, returns the one named tableName and sets fileName as
	 * its title so later row reads open that file. Returns null on any failure, including a name
	 * not in the file.
	 */
	private DataSource loadTable(String fileName, String tableName) {
		DataSource table = null;
		try {				
			FileByteStream fbs = new FileByteStream(new PathFile(fileName));
			readTables(fbs, defaultName);
			table = (DataSource)tables.get(tableName);
			table.title = fileName;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return table;
	}

	/**
	 * Table bytes come from buffer when set, else from the table's title file, or from the load
	 * path when the title is empty.
	 */
	private InputStream openStream(DataSource dt) throws FileNotFoundException {
		InputStream is = null; 

		if(buffer == null) 
			is = openFile(dt.title);
		else {
			ByteArrayInputStream byteArray = new ByteArrayInputStream(buffer);
			is = byteArray; 
		}
		
		return is;
	}
			
	private static boolean isVariable(String name) {
		boolean res = false;
		if(name.charAt(0) == '$')
			res = true;
		return res;
	}
		
	/**
	 * Decodes one row in field order: strings via readString, ints as little-endian values,
	 * booleans as flags, all turned into text. Any other type reads no bytes and gets ""; a failed
	 * read also gives "" and decoding continues with the next field.
	 */
	private static ParamValue[] readRow(DataSource dt, DataInputStream dis) {					
		ParamValue[] params = dt.createBindings();
						
		int count = dt.getFieldCount();

		for(int j = 0; j < count; j++) { 
			FieldDef ci = dt.getField(j);
			String name = ci.name;
			String value = "";							
			try {
			
				if(ci.isString())
					value = BinaryReader.readString(dis).toString();
				else if(ci.isInt())
					value = String.valueOf(BinaryReader.readIntLE(dis));
				else if(ci.isBoolean())
					value = String.valueOf(BinaryReader.readFlag(dis));
			}
			catch(IOException ex) {
				ex.printStackTrace();
			}
			DataSource.setFieldValue(params, name, value);
		} //column loop			
		return params;
	}

	/**
	 * True only when the map holds tableName; a null map or null name makes Hashtable throw, which
	 * is caught and gives false.
	 */
	private boolean hasTable(String tableName) {
		boolean res = false;
		try {
			DataSource dt = (DataSource)tables.get(tableName);
			res = (dt != null);
		}
		catch(Exception ex) {
		}
		return res;
	}


	/**
	 * A null or empty fileName means the load path: on Android its first character is dropped and
	 * it is opened as an asset, falling back to a plain file; elsewhere it is a class resource,
	 * which is null when absent. Any other fileName is opened as a file.
	 */
	private InputStream openFile(String fileName) throws FileNotFoundException {
		InputStream is = null;
		String f;
		
		if(fileName == null || fileName.length() <= 0) {
			
			if(AppConfig.isAndroid)
				f = path.substring(1);
			else
				f = path;
			
			if(AppConfig.isAndroid) {
				try	{
					is = BitmapLoader.assets.open(f);
				}
				catch(Exception e) {
					is = new FileByteStream(new PathFile(f));
				}
			}
			else
				is = getClass().getResourceAsStream(f);										
		} 
		else {
			Logger.log("load data from '" + fileName + "'");					
			f = fileName;
			is = new FileByteStream(new PathFile(fileName));			
		}

		return is;
	}


	/**
	 * Resolves name to a table: a '$' variable with an empty value yields its own in-memory data
	 * source, otherwise its value becomes the table name. A known table is returned as is unless
	 * aPath is given; then all tables are re-read from aPath and the fresh entry gets aPath as
	 * title. An unknown table is loaded from aPath when given; otherwise, and on any error, the
	 * result is null.
	 */
	public final DataSource getTable(TextResolver resolver, String name, String aPath) {				
		DataSource dt = null;
		String tableName = name;
		
		try {
						
			if(isVariable(tableName)) {
				Variable v = resolver.lookupItem(tableName);					
				String value = v.getValue();						
				if(value == null || value.compareTo("") == 0) 
					return v.getDataSource(); //memory table				
				else
					tableName = value;								
			}

			if(hasTable(tableName)) {
				dt = (DataSource)tables.get(tableName);

				if(aPath != null && aPath.length() > 0) {
					// Removing first makes the later lookup reflect aPath only; if aPath lacks the
					// table, dt is null and the catch returns null.
					tables.remove(tableName);
					FileByteStream fbs = new FileByteStream(new PathFile(aPath));
					readTables(fbs,	defaultName);
					dt = (DataSource)tables.get(tableName);
					dt.title = aPath;
				}
			}
			else if(aPath != null && aPath.length() > 0) {				
				dt = loadTable(aPath, tableName);						
			}								
		}
		catch(Exception ex) {
			ex.printStackTrace();		
			dt = null;
		}
		return dt;
	}
	
	/**
	 * Runs a query and wraps the resulting table in a new Variable. Bindings come from fieldNode's
	 * children. If the index has an entry for a bound column, matching rows are read straight from
	 * their offsets; otherwise the whole table is loaded. filterRows then receives rowCount and
	 * the bindings.
	 */
	public final Variable select(TextResolver resolver, XmlNode fieldNode, String tableName, String count, String aPath) {
		Variable v = null;

		int rowCount = -1;

		// A null count leaves -1 for filterRows; non-numeric text throws NumberFormatException.
		if(count != null)
			rowCount = Integer.parseInt(count);
		
		DataSource srcTable = getTable(resolver, tableName, aPath);
		ParamValue[] params = applyParams(resolver, srcTable, fieldNode);
		
		IndexManager im = context.getIndexManager();
				
		// An explicit path loads that path's index; otherwise a table still carrying a file title
		// has it cleared, so openStream goes back to the load path, and the index from create's
		// path is reloaded.
		if(aPath != null && aPath.length() > 0) {
			im.load(aPath);

		} else if(srcTable.title != null && srcTable.title.length() > 0) {
			srcTable.title = null;
			im.reload();
		}

		Vector entries = null;
		if(im != null)		
			entries = im.findEntries(tableName, params);
				
		if(entries != null && entries.size() > 0) {

			try {
				srcTable.reset();
				
				for(int i = 0; i < params.length; i++) {

					boolean hasIndex = false;
					ParamValue param = params[i];
					IndexEntry ie = null;
					
					// Finds the entry for this parameter's column; parameters without one are
					// skipped.
					for(int j = 0; j < entries.size(); j++) {
						ie = (IndexEntry)entries.elementAt(j);
						if(param.name != null && param.name.compareTo(ie.column) == 0) { //check column name
							hasIndex = true;
							break;
						}
					}
					
					if(!hasIndex)
						continue;

					// Exact class checks are needed because ExtendedIndexEntry is a subclass, so
					// an instanceof test on IndexEntry would match both.
					if(ie.getClass() == IndexEntry.class) { //if there is any index that match param name 
							
						int pvl = SamaUtils.parseInt(param.value);
						long l = -1;

						if(ie.offsets != null) {							
							int j;
							int start, end, mid;
							end = ie.keys.length -1;
							start = 0;
							l = -1;
							
							// binary search for the key
							while(start <= end) {
								// Binary search over ascending keys. Example: keys {3, 7, 9} and
								// value 7: start 0, end 2, mid 1 hits 7 and takes offsets[1]. A
								// missing value leaves l at -1.
								mid = (start + end) / 2;
								j = ie.keys[mid];
								if(j == pvl) {
									l = ie.offsets[mid];
									break;
								}
								else if (j < pvl)
									start = mid + 1;
								else
									end = mid - 1;					
							}								
						}
													
						// An offset of 0 or less counts as no match and reads nothing; a hit reads
						// exactly one row.
						if(l > 0)
							seekRows(srcTable, 1, l);

					}
					
					else if (ie.getClass() == ExtendedIndexEntry.class) {
						
						ExtendedIndexEntry eie = (ExtendedIndexEntry)ie;
					
						int pvl = SamaUtils.parseInt(param.value);
						long[] lout = new long[] {-1L, -1L};
						
						if(eie.offsets != null) {
							int j;
							int start, end, mid;
							end = eie.keys.length -1;
							start = 0;
							
							// binary search for the key
							while(start <= end) {
								mid = (start + end) / 2;
								j = eie.keys[mid];
								if(j == pvl) {									
									lout[0] = eie.offsets[mid];
									lout[1] = eie.lengths[mid];
									break;
								}
								else if (j < pvl)
									start = mid + 1;
								else
									end = mid - 1;
							}								
						}
																		
						// A hit reads lengths[mid] consecutive rows from the offset.
						if(lout[0] > 0)
							seekRows(srcTable, (int)lout[1], lout[0]);
					}			
					// The used binding is set to null before filterRows, and the break stops after
					// the first parameter with an index entry, even when its key was not found.
					param.value = null;
					break; //just one index using
				}
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		}		
		else if(isEmptyValue(resolver, tableName)) {			
			// No usable index: the whole table is loaded unless tableName is a '$' variable with
			// an empty value.
			srcTable.load();
		}

		srcTable = srcTable.filterRows(rowCount, params);
		
		v = new Variable(4);
		v.setDataSource(srcTable);
		
		Logger.log("selected rows count: " + srcTable.getRowCount());

		return v;
	}

	/**
	 * Deletes the storage of every registered table; the map itself is kept.
	 */
	public final void closeAll() {	
		if(tables != null) {
			Enumeration e = tables.elements();		
			while(e.hasMoreElements()) {
				DataSource dt = (DataSource)e.nextElement();
				dt.deleteStorage();
			}			
		}
	}
	
	/**
	 * Finds dt's table in its data source by name and reads all its rows into dt under keys 1 to
	 * n, then persists. After the columns, a table's data starts with a little-endian row count.
	 * dt keeps its own fields, so they must match the file's columns; with no matching table, dt
	 * is persisted without new rows.
	 */
	public final void fillTable(DataSource dt) {

		String tableName = dt.getName();
		
		try {
			InputStream is = openStream(dt); 
			DataInputStream dis = new DataInputStream(is);
			int tblCount = BinaryReader.readIntLE(dis);

		
			for(int i = 0; i < tblCount; i++) {
			
				String tn = BinaryReader.readString(dis).toString();
				boolean aIsVisual = BinaryReader.readFlag(dis);
				long size = BinaryReader.readLongLE(dis);
				DataSource table = new DataSource(tn, !aIsVisual, size, dt.getPrefix(), this);
				readColumns(table, dis);

				if(tableName.compareTo(tn) == 0) {
					int rowCount = BinaryReader.readIntLE(dis);
					readRows(dt, dis, rowCount);
					dt.persist();
					dis.close();
					is.close();
					return;
				}
				else
					dis.skip(size);
			} 
			dt.persist();
			dis.close();
			is.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}					

	public final void deallocateTable(String tableName) {
		if(tables != null) {
			DataSource dt = (DataSource)tables.get(tableName);
			Logger.log("deallocateTable");
			if(dt != null) {

				dt.getParent().reset();
				dt.reset();
			}
		}		
	}

	/**
	 * Opens the data file and rebuilds the table map from its headers. A path starting with '!'
	 * names a plain file, so "!data.bin" opens data.bin; any other path goes through openFile's
	 * lookup of the stored path.
	 */
	public final void load(String aPath, String aPrefix) {
			
		path = aPath;
		buffer = null;
		
		try {

			String filename = "";			
			if(path.startsWith("!"))
				filename = path.substring(1);					
			InputStream is = openFile(filename);
			
			tables = new Hashtable();			
						
			readTables(is, aPrefix);
			is.close();
		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Appends one row per child of value to the table named by dataSourceName and returns the
	 * first appended row's number, or -1 when value has no children. Each child's own children
	 * give the field values.
	 */
	public final int save(CommandExecutor resolver, XmlNode value) {
		int resRowNumber  = -1;
		int count = value.children.size();
		if(count != 0) {			
			
			int rn = -1;
			String name = value.getAttribute(null, "dataSourceName");			
			DataSource table = getTable(resolver, name, "");						
			
			// Loads the whole table first unless the name is a '$' variable with an empty value.
			if(isEmptyValue(resolver, name)) {
				table.load();
			}

			if(table.getPersistent()) { 
				table = table.getParent(); //InMemory table 
			}
				
			//begin transaction
			table.setAutoSave(false);

			for(int i =0; i < count; ++i) {
				XmlNode rn2 = (XmlNode)value.children.elementAt(i);				
			
				ParamValue[] params = applyParams(resolver, table, rn2);
				Row row = new Row(table, params);
				rn = table.appendRow(row);
				if(i == 0)
					resRowNumber = rn;
			}
						
			String isAutoSave = value.getAttribute(resolver, "isAutoSave");						
			boolean saveToFile = true;
			// Only the exact text "false" skips persist; a missing or different value persists.
			if(isAutoSave != null && isAutoSave.compareTo("false") == 0)
				saveToFile = false;
			
			if(saveToFile)
				table.persist();
			
			//end transaction
			table.setAutoSave(true);
		}	
		return resRowNumber;
	}	
}
