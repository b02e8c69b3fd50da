/*
 * Carries the saved image Uri from CreateAttachTask, left null when success is false.
 */
package com.lanbebex.utils.net;

import android.net.Uri;

import com.lanbebex.utils.ui.BasicTaskResponse;

public class CreateAttachTaskResponse extends BasicTaskResponse {
  public Uri uri;
}
