/*
 * Holds one table row as field texts in binding order plus its row number, read by position or,
 * through the owning table, by name.
 */
package exir.data;

import exir.util.Logger;

public class Row {

	private DataSource table;	
	/**
	 * Parallel to the table's bindings; null for rows built without params.
	 */
	private String values[];	
	private int rowNumber;
	
	public Row(DataSource aTable) {
		table = aTable;	
	}  

	public Row(DataSource aTable, ParamValue[] params) {
		table = aTable;
		int len = params.length;
		values = new String[len];
		for(int i =0; i < len; i++) {
			values[i] = params[i].value;
		}
	}
	
	public final int getRowNumber() {
		return rowNumber;
	}
		
	/**
	 * Index -1 gives the row number as text; a null value reads as "", and a bad index or missing
	 * array is logged and also gives "".
	 */
	public final String getValue(int idx) {
		String res = "";
		if(idx == -1)
			res = String.valueOf(rowNumber);
		else {
			try {
				res = values[idx];
				if (res == null) res = "";
			} 
			catch(Exception e) {
				if(table != null)
					Logger.log("datasource '" + table.getName() + "' field index not found: " + idx);
				e.printStackTrace();
			}
		}		
		return res;
	}

	public final String getValueByName(String fieldName) {
		String res = "";
		res = table.getValue(this, fieldName);
		return res;
	}

	public final String getValue(String fieldName) {
		return getValueByName(fieldName);
	}

	public final String getValueAt(int idx) {
		return getValue(idx);
	}


	
	public final void setValue(int idx, String v) {
		values[idx] = v;
	}

	public final void setValues(String[] v) {
		values = v;
	}
	
	public final void setRowNumber(int n) {
		rowNumber = n;
	}
}
