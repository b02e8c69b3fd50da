/*
 * Registers an account through the shared MaxperksService from a BasicTask job. It copies the
 * returned maxperks value or error code into a SignUpTaskResponse.
 */
package com.quanevan.ui.maxperks.task;

import android.content.Context;

import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.model.ReturnCodeType;
import com.quanevan.model.SignUpInfo;
import com.quanevan.model.SignUpReturnInfo;
import com.quanevan.net.MaxperksService;

public class SignUpTask extends BasicTask {
	/**
	 * Sign-up details. The public constructors set it, and the constructors without it are
	 * private.
	 */
	private SignUpInfo info;

	@SuppressWarnings("unused")
	private SignUpTask(Context ctx, BasicTaskListener listener) {
		super(ctx, listener);
	}

	@SuppressWarnings("unused")
	private SignUpTask(Context ctx, BasicTaskListener listener, int id) {
		super(ctx, listener, id);
	}

	public SignUpTask(Context ctx, BasicTaskListener listener, SignUpInfo info) {
		super(ctx, listener);
		this.info = info;
	}

	public SignUpTask(Context ctx, BasicTaskListener listener, int id, SignUpInfo info) {
		super(ctx, listener, id);
		this.info = info;
	}

	@Override
	protected BasicTaskResponse doTaskJob(Object... params) {
		SignUpTaskResponse taskResponse = new SignUpTaskResponse();
		
		MaxperksService service = MaxperksService.getInstance(ctx);
		SignUpReturnInfo retInfo = service.signUp(info);
		// The outcome comes from retInfo.ret. Maxperks is copied only on SUCCESS and otherwise
		// keeps the long default 0, while errorType is set only on failure.
		if (retInfo.ret == ReturnCodeType.SUCCESS) {
			taskResponse.success = true;
			taskResponse.maxperks = retInfo.maxperks;
		} else {
			taskResponse.errorType = retInfo.ret;
			taskResponse.success = false;
		}
		return taskResponse;
	}
}
