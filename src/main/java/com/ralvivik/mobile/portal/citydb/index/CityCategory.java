package com.ralvivik.mobile.portal.citydb.index;

/**
 * One category record of mnu.bin; groupId is the id of the parent category (-1 at the top level).
 */
public final class CityCategory {
	//*********************************************************
	public final int id;
	public final String title;
	public final int groupId;
	//*********************************************************
	public CityCategory(int id, String title, int groupId) {
		this.id = id;
		this.title = title;
		this.groupId = groupId;
	}
	//*********************************************************
}
