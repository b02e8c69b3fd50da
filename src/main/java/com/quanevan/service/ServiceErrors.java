/*
 * Error message strings that SyncService puts under Intent.EXTRA_TEXT when it sends STATUS_ERROR
 * to a caller's receiver.
 */
package com.quanevan.service;

public interface ServiceErrors {

    // common
	public static final String INTERNET_COMMUNICATION_PROBLEM = "Internet communication problem";
	
	// cellit
	public static final String CELLIT_INVALID_FIELDS = "Invalid fields";

    // edialog
    public static final String EDIALOG_INVALID_EMAIL = "Invalid email";
	
	// shop and shc
	public static final String SHC_AUTHENTICATION_FAILED = "Authentication failed";
    public static final String SHC_ADDRESS_NOT_VALID = "Address not valid";
	
}
