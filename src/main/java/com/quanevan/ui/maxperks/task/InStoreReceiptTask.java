/*
 * Sends in-store receipt info to the shared MaxperksService from a BasicTask job. It turns the
 * returned code into an InStoreReceiptTaskResponse for the listener.
 */
package com.quanevan.ui.maxperks.task;

import android.content.Context;

import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.model.InStoreReceiptInfo;
import com.quanevan.model.ReturnCodeType;
import com.quanevan.net.MaxperksService;

public class InStoreReceiptTask extends BasicTask {
	/**
	 * Receipt to submit. Only the public constructors set it, because the constructors that omit
	 * it are private.
	 */
	private InStoreReceiptInfo info;
	@SuppressWarnings("unused")
	private InStoreReceiptTask(Context ctx, BasicTaskListener listener) {
		super(ctx, listener);
	}

	@SuppressWarnings("unused")
	private InStoreReceiptTask(Context ctx, BasicTaskListener listener, int id) {
		super(ctx, listener, id);
	}

	public InStoreReceiptTask(Context ctx, BasicTaskListener listener, InStoreReceiptInfo info) {
		super(ctx, listener);
		this.info = info;
	}

	public InStoreReceiptTask(Context ctx, BasicTaskListener listener, int id, InStoreReceiptInfo info) {
		super(ctx, listener, id);
		this.info = info;
	}

	@Override
	protected BasicTaskResponse doTaskJob(Object... params) {
		InStoreReceiptTaskResponse taskResponse = new InStoreReceiptTaskResponse();
		
		MaxperksService service = MaxperksService.getInstance(ctx);
		ReturnCodeType ret = service.inStoreReceipt(info);
		if (ret == ReturnCodeType.SUCCESS) {
			taskResponse.success = true;
		} else {
			taskResponse.success = false;
			taskResponse.errorType = ret;
		}
		return taskResponse;
	}
}
