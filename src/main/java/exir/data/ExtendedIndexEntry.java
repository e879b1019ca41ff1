/*
 * Index entry adding, per key, how many consecutive rows to read.
 */
package exir.data;

public class ExtendedIndexEntry extends IndexEntry {
	public int[] lengths;
}
