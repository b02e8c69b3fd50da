/*
 * Column lists for the three store screens and the cursor indexes that read them. Each index
 * equals its column's position in PROJECTION_DETAILS, and the list and map projections are
 * prefixes of it, so an index works on any cursor whose projection includes that column.
 */
package com.quanevan.ui.store;

interface StoresQuery {
	
	public String[] PROJECTION_LIST = { "_id", "name",
			"address", "city", "state", "zip",
			"distance" };

	public String[] PROJECTION_MAP = { "_id", "name",
			"address", "city", "state", "zip",
			"distance", "latitude", "longitude" };

	public String[] PROJECTION_DETAILS = { "_id", "name",
			"address", "city", "state", "zip",
			"distance", "latitude", "longitude",
			"weekly_hours", "sat_hours", "sun_hours",
			"phone", "store_id" };

	/**
	 * For example STORE_LATITUDE, 7, is valid for map and details cursors but not for the
	 * seven-column list cursor.
	 */
	public int _ID = 0;
	public int STORE_NAME = 1;
	public int STORE_ADDRESS = 2;
	public int STORE_CITY = 3;
	public int STORE_STATE = 4;
	public int STORE_ZIP = 5;
	public int STORE_DISTANCE = 6;
	public int STORE_LATITUDE = 7;
	public int STORE_LONGITUDE = 8;
	public int STORE_WEEKLY_HOURS = 9;
	public int STORE_SAT_HOURS = 10;
	public int STORE_SUN_HOURS = 11;
	public int STORE_PHONE = 12;
	public int STORE_ID = 13;

}
