/*
 * Asks the shared MaxperksService for a captcha URL from a BasicTask job and reports it in a
 * RecaptchaTaskResponse.
 */
package com.quanevan.ui.maxperks.task;

import android.content.Context;

import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.net.MaxperksService;

public class RecaptchaTask extends BasicTask {
	public RecaptchaTask(Context ctx, BasicTaskListener listener) {
		super(ctx, listener);
	}

	public RecaptchaTask(Context ctx, BasicTaskListener listener, int id) {
		super(ctx, listener, id);
	}

	@Override
	protected BasicTaskResponse doTaskJob(Object... params) {
		RecaptchaTaskResponse taskResponse = new RecaptchaTaskResponse();

		MaxperksService service = MaxperksService.getInstance(ctx);
		String captchaUrl = service.recaptcha();
		// A null URL is the only failure signal, so on failure captchaUrl stays null and no error
		// code is given.
		if (captchaUrl != null) {
			taskResponse.success = true;
			taskResponse.captchaUrl = captchaUrl;
		} else {
			taskResponse.success = false;
		}
		return taskResponse;
	}
}
