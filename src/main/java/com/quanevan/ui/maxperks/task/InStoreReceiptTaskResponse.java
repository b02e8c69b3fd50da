/*
 * Result of InStoreReceiptTask: errorType holds the service code when success is false.
 */
package com.quanevan.ui.maxperks.task;

import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.model.ReturnCodeType;

public class InStoreReceiptTaskResponse extends BasicTaskResponse {
	public ReturnCodeType errorType;
}
