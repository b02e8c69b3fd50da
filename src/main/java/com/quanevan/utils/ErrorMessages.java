/*
 * Turns a ReturnCodeType result into the text shown to the user, with one static method for
 * sign-up and one for receipt entry. Each method starts from a generic message, overwrites it in a
 * switch on the enum for the codes it handles, and returns it. Codes that are not listed therefore
 * get the generic text. The receipt variant also covers the success code, and it builds one
 * message from the current date with Joda-Time.
 */
package com.quanevan.utils;

import com.quanevan.model.ReturnCodeType;

import org.joda.time.LocalDate;

import java.util.Locale;

public class ErrorMessages {

	/** sign-up **/
	public static String getSignUpErrorMessage(ReturnCodeType signUpErrorType) {
		String signUpErrorMessage = "There was a problem with the sign up process.";
		switch (signUpErrorType) {

			case REQUIRED_FIELDS:
				signUpErrorMessage = "Required fields were not provided.";
				break;
			case DATA_INVALID:
				signUpErrorMessage = "Data provided was invalid.";
				break;
		}
		return signUpErrorMessage;
	}

	/** receipt entry **/
	public static String getReceiptErrorMessage(ReturnCodeType receiptErrorType) {
		String receiptErrorMessage = "There was a problem with the receipt entry process.";
		switch (receiptErrorType) {

			case SUCCESS:
				// The (char) casts insert two characters by code point around the page name.
				// Without the casts, adding an int to a String would append its digits instead.
				receiptErrorMessage = "Thank you for your purchase! This transaction has been credited to your account and will be posted within 2 to 3 business days. Be sure to visit " + (char) 8220 + "My Rewards" + (char) 8221 + " page to view your current account status.";
				break;
			case EXISTING_RECEIPT_THIS_ACCOUNT:
				receiptErrorMessage = "Thank you for your purchase. This transaction has "
						+ "previously been credited to your MaxPerks account. Please visit " + (char) 8220 + "My Rewards" + (char) 8221 + " page to view (or locate) this transaction. Adjustments "
						+ "are displayed within 2 to 3 days after entry.";
				break;
			case EXISTING_RECEIPT_ANOTHER_ACCOUNT:
				receiptErrorMessage = "Thank you for your request. This transaction has previously "
						+ "been credited to another MaxPerks account. Please contact MaxPerks Customer Service "
						+ "if you have additional questions at 866.MAXPERKS (866.629.7375).";
				break;
			case EXCEED_90_DAYS:
				receiptErrorMessage = "Thank you for your request. Unfortunately, this purchase "
						+ "occurred more than 90 days ago and is no longer eligible for MaxPerks credit.";
				break;
			case RECEIPT_NOT_FOUND_TIMING_DELAY:
				receiptErrorMessage = "Thank you for your request. The receipt you entered is "
						+ "relatively recent and cannot be found. Please visit us again in a couple days to resubmit "
						+ "your receipt request.";
				break;
			case RECEIPT_NOT_FOUND_UNKNOWN:
				receiptErrorMessage = "Thank you for your request. This receipt could not be "
						+ "located in our system. Please contact MaxPerks Customer Service at 866.MAXPERKS " + "(866.629.7375).";
				break;
			case PRECEDES_ENROLLMENT_DATE:
				receiptErrorMessage = "Thank you for your request. Unfortunately, transactions "
						+ "that occurred prior to your enrollment date in the MaxPerks program are not eligible.";
				break;
			case IGNORE:
				receiptErrorMessage = "Thank you for your request. There was an error in the information you entered. "
						+ "Please verify the information from the receipt and resubmit your request.";
				break;
			case SAME_DAY_REQUEST:
				receiptErrorMessage = "Thank you for your request. The receipt you entered occurred today "
						+ "and has not yet been added to our system. Please check back again in 2 to 3 business days and resubmit this "
						+ "receipt information.";
				break;
			case LIMIT_5_FAILED_TRIES:
				receiptErrorMessage = "You have been locked out of the Add a Receipt feature for too " + "many failed attempts. Please try after a 1 hour duration or contact Customer Service " + "at 866.MAXPERKS (1-866-629-7375).";
				break;
			case LIMT_7_SUCCESSFUL_ADJUSTMENTS_MONTH:
				// The limit starts again on the first of next month.
				LocalDate nextMonth = new LocalDate().plusMonths(1);
				// The pattern MMMM with Locale.US gives the full English month name, whatever the
				// device locale is.
				receiptErrorMessage = "Thank you for your request. You have reached the monthly receipt adjustment limited seven (7) for this account. This receipt may be eligible for an adjustment on " + nextMonth.toString("MMMM", Locale.US) + " 1, " + nextMonth.getYear() + " if the original purchase date is within 90 days of that date. For further assistance, please contact Customer Service at 866.MAXPERKS (1-866-629-7375). Remember to use your MaxPerks card at time of purchase to receive full benefits of our program.";
				break;
		}

		return receiptErrorMessage;
	}

}
