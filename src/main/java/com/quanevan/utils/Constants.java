/*
 * Compile-time values shared as implicit public static final fields of an interface: date
 * patterns, fallback coordinates and zip, the preference store name and its key names, and web
 * addresses. Callers read them by name or by implementing the interface.
 */
package com.quanevan.utils;

public interface Constants {
	int HTTPS_TYPE_MAXPERKS = 0;
	int LOGIN_EXPIRATION_DAYS = 90; // days
	String KEY_ROWID = "_id";
	/**
	 * Letter patterns for Joda or Java date formatters. The first two differ only in a two-digit
	 * versus a four-digit year. The last adds a 12-hour clock with an AM/PM marker.
	 */
	String DATE_FORMAT = "MM/dd/yy";
	String DATE_FORMAT_PRODUCT = "MM/dd/yyyy";
	String DATE_FORMAT_SHOP_LOCAL = "MM/dd/yy hh:mm:ss a";
	// GPS
	double GPS_LATITUDE_CENTER_ROMANIA = 45.9206;
	double GPS_LONGITUDE_CENTER_ROMANIA = 25.0488;
	double GPS_LATITUDE_QUANEVAN_HEADQUARTERS = 41.7858;
	double GPS_LONGITUDE_QUANEVAN_HEADQUARTERS = -88.1472;
	long GPS_TIME_QUANEVAN_HEADQUARTERS = 1000;
	float GPS_ACCURACY_QUANEVAN_HEADQUARTERS = 10000;
	String ZIP_QUANEVAN_HEADQUARTERS = "60563";
	String SEARCH_RADIUS = "25";
	int NO_TAB_ID = -1;
	// PREFERENCES
	String PREFERENCES_NAME = "quanevan_preferences";
	String PREFERENCES_PASS = "pass";
	String PREFERENCES_EMAIL = "email";
	String PREFERENCES_ACCOUNT_NAME = "account_name";
	String PREFERENCES_LOGIN_DATE = "login_date";
	String PREFERENCES_MAXPERKS = "maxperks";
	// extra information
	String PREFERENCES_IS_LOGGED_IN = "is_logged_in";
	String PREFERENCES_IS_FIRST_TIME = "is_first_time";
	String PREFERENCES_IS_REMEMBERED = "is_remembered";
	String PREFERENCES_REMEMBERED_EMAIL = "remembered_email";
	// URLs
	String OM_MW_URL = "/mt/www.quanevan.com/?un_jtt_v_app=true";
	String USABLENET_MW_SERVER = "http://m.quanevan.com";
	String USABLENET_URL_FORGOT_LOGIN = "https://mobile.usablenet.com/mt/www.officemaxperks.com/loginhelp.aspx";
	String USABLENET_URL_SIGN_UP = "https://mobile.usablenet.com/mt/www.officemaxperks.com/Login.aspx?un_jtt_v_section=join";
	String USABLENET_URL_ACTIVATE_ACCOUNT = "https://mobile.usablenet.com/mt/www.officemaxperks.com/Login.aspx?un_jtt_v_section=store";
	String USABLENET_URL_SHOP_NOW = "http://mobile.usablenet.com/mt/www.quanevan.com";
	
}
