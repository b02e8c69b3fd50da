/*
 * Sends online receipt info to the shared MaxperksService from a BasicTask job. It turns the
 * returned code into an OnlineReceiptTaskResponse for the listener.
 */
package com.quanevan.ui.maxperks.task;

import android.content.Context;

import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.model.OnlineReceiptInfo;
import com.quanevan.model.ReturnCodeType;
import com.quanevan.net.MaxperksService;

public class OnlineReceiptTask extends BasicTask {
	/**
	 * Receipt to submit. Only the public constructors set it, because the constructors that omit
	 * it are private.
	 */
	private OnlineReceiptInfo info;
	@SuppressWarnings("unused")
	private OnlineReceiptTask(Context ctx, BasicTaskListener listener) {
		super(ctx, listener);
	}

	@SuppressWarnings("unused")
	private OnlineReceiptTask(Context ctx, BasicTaskListener listener, int id) {
		super(ctx, listener, id);
	}

	public OnlineReceiptTask(Context ctx, BasicTaskListener listener, OnlineReceiptInfo info) {
		super(ctx, listener);
		this.info = info;
	}

	public OnlineReceiptTask(Context ctx, BasicTaskListener listener, int id, OnlineReceiptInfo info) {
		super(ctx, listener, id);
		this.info = info;
	}

	@Override
	protected BasicTaskResponse doTaskJob(Object... params) {
		OnlineReceiptTaskResponse taskResponse = new OnlineReceiptTaskResponse();
		
		MaxperksService service = MaxperksService.getInstance(ctx);
		ReturnCodeType ret = service.onlineReceipt(info);
		if (ret == ReturnCodeType.SUCCESS) {
			taskResponse.success = true;
		} else {
			taskResponse.success = false;
			taskResponse.errorType = ret;
		}
		return taskResponse;
	}
}
