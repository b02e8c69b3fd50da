/*
 * Describes one store from StoresResponse. Its identity, address, phone, coordinates and opening
 * hours are strings, and only its travel distance is numeric.
 */
package com.quanevan.net.json.shc;

/**
 * Most fields are capitalised, but travelDistance is lowercase; shcGson's UPPER_CAMEL_CASE policy
 * reads it from the key TravelDistance all the same.
 */
public class StoreResponse {
	private String StoreID;
	private String Address;
	private String City;
	private String State;
	private String Zip;
	private String PhoneNumber;
	/**
	 * This is the only float field. An absent value reads as 0.0, which cannot be told apart from
	 * a store at zero distance.
	 */
	private float travelDistance;
	/**
	 * Latitude and Longitude are strings, so parse them before any distance or map calculation.
	 */
	private String Latitude;
	private String Longitude;
	private String SundayHours;
	private String WeeklyHours;
	private String SaturdayHours;

	public String getStoreID() {
		return StoreID;
	}

	public String getAddress() {
		return Address;
	}

	public String getCity() {
		return City;
	}

	public String getState() {
		return State;
	}

	public String getZip() {
		return Zip;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public float getTravelDistance() {
		return travelDistance;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public String getSundayHours() {
		return SundayHours;
	}

	public String getWeeklyHours() {
		return WeeklyHours;
	}

	public String getSaturdayHours() {
		return SaturdayHours;
	}
}
