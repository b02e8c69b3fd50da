/*
 * Shared key strings, each implicitly public static final, plus two int codes for values stored
 * under the ACTIVITY_TYPE key.
 */
package com.quanevan.utils;

public interface ExtraConstants {
	String RECEIPT_NO = "receipt_no";
	String RECEIPT_DATE = "receipt_date";
	String RECEIPT_PRICE = "receipt_price";
	
	String MAXPERKS_NUMBER = "maxperks_number";
	String ENCRYPTED_STRING = "encrypted_string";
	String ADDRESS = "address";
	String ACCOUNT_NAME = "account_name";
	
	String IS_MAXPERKS = "is_maxperks";
	String PRODUCT_POSITION = "product_position";
	
	String WEBVIEW_URL = "webview_url";
	
	String REFRESH_ALL = "refresh_all";
	
	String CATEGORY_COUNT = "category_count";
	String CATEGORY_NAME = "category_name";
	
	String ID_WALLET_OFFER = "id_wallet_offer";
	
	String CAPTCHA_URL = "captcha_url";
	
	/**
	 * ACTIVITY_ABOUT and ACTIVITY_PRIVACY are distinct ints, so the value under this key can be
	 * switched on. A new code needs a number not already used.
	 */
	String ACTIVITY_TYPE = "activity_type";
	int ACTIVITY_ABOUT = 0;
	int ACTIVITY_PRIVACY = 1;
}
