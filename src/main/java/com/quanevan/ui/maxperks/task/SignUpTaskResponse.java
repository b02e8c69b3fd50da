/*
 * Result of SignUpTask: maxperks on success, errorType with the service code on failure.
 */
package com.quanevan.ui.maxperks.task;

import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.model.ReturnCodeType;

public class SignUpTaskResponse extends BasicTaskResponse {
	public ReturnCodeType errorType;
	public long maxperks;
}
