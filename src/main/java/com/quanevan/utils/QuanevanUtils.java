/*
 * Checks ZIP codes and turns state names into postal abbreviations. The name table is filled once
 * when the class loads and is only read afterward. Both methods are static and keep no other
 * state.
 */
package com.quanevan.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * US address helpers.
 */
public class QuanevanUtils {

	/**
	 * Lower-case state name to its two-letter postal abbreviation: the 50 states and DC.
	 */
	private static final Map<String, String> STATES = new HashMap<String, String>();

	static {
		// Keys must be lower case with single spaces. A lookup only trims and lower-cases its
		// input, so "New  York" with two spaces finds no key.
		STATES.put("alabama", "AL");
		STATES.put("alaska", "AK");
		STATES.put("arizona", "AZ");
		STATES.put("arkansas", "AR");
		STATES.put("california", "CA");
		STATES.put("colorado", "CO");
		STATES.put("connecticut", "CT");
		STATES.put("delaware", "DE");
		// DC counts alongside the fifty states, so "District of Columbia" gives "DC".
		STATES.put("district of columbia", "DC");
		STATES.put("florida", "FL");
		STATES.put("georgia", "GA");
		STATES.put("hawaii", "HI");
		STATES.put("idaho", "ID");
		STATES.put("illinois", "IL");
		STATES.put("indiana", "IN");
		STATES.put("iowa", "IA");
		STATES.put("kansas", "KS");
		STATES.put("kentucky", "KY");
		STATES.put("louisiana", "LA");
		STATES.put("maine", "ME");
		STATES.put("maryland", "MD");
		STATES.put("massachusetts", "MA");
		STATES.put("michigan", "MI");
		STATES.put("minnesota", "MN");
		STATES.put("mississippi", "MS");
		STATES.put("missouri", "MO");
		STATES.put("montana", "MT");
		STATES.put("nebraska", "NE");
		STATES.put("nevada", "NV");
		STATES.put("new hampshire", "NH");
		STATES.put("new jersey", "NJ");
		STATES.put("new mexico", "NM");
		STATES.put("new york", "NY");
		STATES.put("north carolina", "NC");
		STATES.put("north dakota", "ND");
		STATES.put("ohio", "OH");
		STATES.put("oklahoma", "OK");
		STATES.put("oregon", "OR");
		STATES.put("pennsylvania", "PA");
		STATES.put("rhode island", "RI");
		STATES.put("south carolina", "SC");
		STATES.put("south dakota", "SD");
		STATES.put("tennessee", "TN");
		STATES.put("texas", "TX");
		STATES.put("utah", "UT");
		STATES.put("vermont", "VT");
		STATES.put("virginia", "VA");
		STATES.put("washington", "WA");
		STATES.put("west virginia", "WV");
		STATES.put("wisconsin", "WI");
		STATES.put("wyoming", "WY");
	}

	/**
	 * True for a five-digit US ZIP code.
	 */
	public static boolean isValidZip(String zip) {
		// matches tests the whole string, so "12345-6789" and " 12345" are both false. Unlike
		// getStateAbb, this method does not trim first.
		return zip != null && zip.matches("\\d{5}");
	}

	/**
	 * The postal abbreviation of a full state name, in any letter case; null for null or an
	 * unknown name.
	 */
	public static String getStateAbb(String stateName) {
		if (stateName == null) {
			return null;
		}
		// Locale.US keeps lower-casing the same on every device; under a Turkish locale,
		// "ILLINOIS" would not become "illinois". For example, " New York " becomes "new york" and
		// gives "NY". An abbreviation passed in, such as "NY", becomes "ny", which is not a key,
		// so the result is null.
		return STATES.get(stateName.trim().toLowerCase(Locale.US));
	}
}
