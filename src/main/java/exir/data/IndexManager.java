/*
 * Loads a binary index that maps table columns to sorted integer keys and byte offsets into the
 * data file, and gives DataManager.select the entries for bound columns. create stores the default
 * path and loads it; load and reload read a file or asset and rebuild the entries map. Type 1
 * columns give one offset per key, type 2 columns also a row count per key.
 */
package exir.data;

import exir.context.AppContext;
import exir.util.Logger;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import sama.framework.app.AppConfig;
import sama.framework.assets.BitmapLoader;
import sama.framework.io.FileByteStream;
import sama.framework.io.PathFile;
import sama.framework.display.BinaryReader;

public final class IndexManager {

	private String prefix;
	/**
	 * Keys join table and column with an underscore: table "orders", column "id" gives
	 * "orders_id".
	 */
	private Hashtable entries;
	private String loadedPath;
	private String indexPath;
	private boolean isResource = false;
	private AppContext context;

	private IndexManager(AppContext aContext) {
		context = aContext;
	}
	
	public static IndexManager create(String aPath, String aPrefix, AppContext aContext) {
		IndexManager m = new IndexManager(aContext);
		m.prefix = aPrefix;
		m.indexPath = aPath;
		m.load(aPath);
		return m;
	}
		
	private static String buildKey(String tableName, String columnName) {
		return tableName + "_" + columnName;
	}
	
	/**
	 * Reads a little-endian table count, then per table a name and column count, then per column
	 * its name, index type and key count followed by the key records; '^' is removed from names.
	 */
	private void readIndex(InputStream is) {
		
		try {
			DataInputStream dis = new DataInputStream(is);
			
			int count = BinaryReader.readIntLE(dis);
			entries = new Hashtable();
							
			for(int i = 0; i < count; i++) {
				//index header
				String tableName = BinaryReader.readString(dis).toString();
				tableName = tableName.replace("^", "");
				
				int entryCount = BinaryReader.readIntLE(dis); //column count

				for(int j = 0; j < entryCount; j++) {				
					//detail
					String columnName = BinaryReader.readString(dis).toString();
					columnName = columnName.replace("^", "");
					
					int indexType = BinaryReader.readIntLE(dis);					
					int itemCount = BinaryReader.readIntLE(dis); //number of keys

					String key = buildKey(tableName, columnName);
					
					Logger.log("load index : " + key);

					IndexEntry ie = null;
					ByteArrayInputStream bais = null;
					DataInputStream in = null;
					
					// Each record is a 4-byte key and an 8-byte offset; types other than 1 add a
					// 4-byte length, so 5 type-2 keys take 80 bytes. Types other than 1 and 2 are
					// read but not stored.
					int byteCount = 12 *itemCount;
					if(indexType != 1)
						byteCount = byteCount + 4*itemCount;
					
					byte[] buff = new byte[byteCount];
					dis.readFully(buff);
					bais = new ByteArrayInputStream(buff);
					in = new DataInputStream(bais);
					
					if(indexType == 1) {
						ie = new IndexEntry();
						ie.table = tableName;
						ie.column = columnName;
						ie.keys = new int[itemCount];
						ie.offsets = new long[itemCount];

						for(int k = 0; k < itemCount; k++) {
							ie.keys[k] = BinaryReader.readIntLE(in);
							ie.offsets[k] = BinaryReader.readLongLE(in);
						} 
						// A repeated table and column pair replaces the earlier entry.
						if(entries.get(key) != null)
							entries.remove(key);
						entries.put(key, ie);

					} else if (indexType == 2) {
						ExtendedIndexEntry eie = new ExtendedIndexEntry();
						eie.table = tableName;
						eie.column = columnName;
						eie.keys = new int[itemCount];
						eie.offsets = new long[itemCount];
						eie.lengths = new int[itemCount];

						for(int k = 0; k < itemCount; k++) {
							eie.keys[k] = BinaryReader.readIntLE(in);
							eie.offsets[k] = BinaryReader.readLongLE(in);
							eie.lengths[k] = BinaryReader.readIntLE(in);
						} 
					
						if(entries.get(key) != null)
							entries.remove(key);
						entries.put(key, eie);
					}						

					bais.close();
					in.close();
				} //column Loop				
			} //Index Loop

			dis.close();
		}
		catch(IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns, in parameter order, the entry for each parameter that has both an index and a
	 * non-null value; empty when nothing is loaded.
	 */
	public final Vector findEntries(String tableName , ParamValue[] params) {		
		Vector res = new Vector();
				
		if(entries != null) {
			for(int i = 0; i < params.length; i++) {
				String key = buildKey(tableName, params[i].name);
				IndexEntry ie = (IndexEntry)entries.get(key);
				if(ie != null && params[i].value != null) {
					res.addElement(ie);
				}
			}
		}
		return res;
	}
		
	public final void reload() {
		load(indexPath);
	}
	
	/**
	 * Strips a leading '!', then on Android drops the first character and appends ".idx", so
	 * "!/db/app" becomes "db/app.idx". An existing file is read directly; otherwise the Android
	 * asset or class resource is tried. A failure before reading starts is only logged and keeps
	 * the previous entries.
	 */
	public final void load(String aPath) {
		Logger.log("load index from '" + aPath + "'");

		if(aPath.startsWith("!"))
			aPath = aPath.substring(1);					
				
		loadedPath = aPath;		
		
		try {
			String p;
			if(AppConfig.isAndroid)
				p = loadedPath.substring(1) + ".idx";
			else
				p = loadedPath;
			
			PathFile pf = new PathFile(p);
			InputStream is = null;
			if(pf.exists()) {		
				isResource = true;
				is = new FileByteStream(pf);
			}
			else {
				if(AppConfig.isAndroid) {
					is = BitmapLoader.assets.open(p);
				}
				else {
					is = getClass().getResourceAsStream(p);
				} 
				isResource = false;
			}
			
			if(is != null) {
				readIndex(is);
				is.close();
			}
		} catch(Exception ex) {
			Logger.log(">>>> ExirIndexManager : Error in load '" + aPath + "'");
		}
	}
}
