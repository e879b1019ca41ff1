package com.ralvivik.mobile.portal.citydb.index;

/**
 * One place record of an &lt;id&gt;i.bin file, with the id of the file it came from.
 */
public final class CityItem {
	//*********************************************************
	public final int id;
	public final String name;
	public final String phone;
	public final String address;
	public final int fileId;
	//*********************************************************
	public CityItem(int id, String name, String phone, String address, int fileId) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.address = address;
		this.fileId = fileId;
	}
	//*********************************************************
}
