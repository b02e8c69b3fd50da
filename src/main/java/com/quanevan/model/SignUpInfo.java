package com.quanevan.model;

import java.io.Serializable;

/**
 * The flags are strings as the sign-up service expects them, not booleans. Serializable, so the
 * sign-up screen keeps it when it is recreated.
 */
public class SignUpInfo implements Serializable {

	public String estatementFlag;
	public String encryptedString;
	public String zip;
	public String city;
	public String address2;
	public String password;
	public String state;
	public String lastName;
	public String firstName;
	public String address1;
	public String email;
	public String accountType;
	public String mobileNumber;
	public String solicitFlag;
	public String solicitEmailFlag;
}
