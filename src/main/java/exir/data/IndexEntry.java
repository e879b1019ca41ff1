/*
 * One column's index: ascending keys, and offsets[k] where key k's rows start.
 */
package exir.data;

//////////////////////////////////////////////////////////////////////////
// IndexEntry
//////////////////////////////////////////////////////////////////////////
public class IndexEntry {
	public String table;
	public String column;	
	public int[] keys;
	public long[] offsets;	
}
