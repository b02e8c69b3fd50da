/*
 * Online order details with account credentials, all held as strings.
 */
package com.quanevan.model;

public class OnlineReceiptInfo {

	public String orderMaxOrderNumber;
	public String orderMaxOrderDate;
	public String maxPerksNumber;
	public String email;
	public String password;
}
