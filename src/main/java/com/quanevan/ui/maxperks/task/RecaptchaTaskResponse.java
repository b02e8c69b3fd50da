/*
 * Result of RecaptchaTask; captchaUrl is set only when success is true.
 */
package com.quanevan.ui.maxperks.task;

import com.lanbebex.utils.ui.BasicTaskResponse;

public class RecaptchaTaskResponse extends BasicTaskResponse {
	public String captchaUrl;
}
