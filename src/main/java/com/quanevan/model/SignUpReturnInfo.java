/*
 * Sign-up result: a return code and a numeric maxperks value.
 */
package com.quanevan.model;

public class SignUpReturnInfo {

	public ReturnCodeType ret;
	public long maxperks;
}
