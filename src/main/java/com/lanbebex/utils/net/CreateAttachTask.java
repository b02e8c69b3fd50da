/*
 * Saves the drawable shown in an ImageView through StorageHelper as a BasicTask job and reports
 * the resulting Uri in a CreateAttachTaskResponse. doTaskJob reads the image field, which only the
 * four-argument constructor sets.
 */
package com.lanbebex.utils.net;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.lanbebex.utils.StorageHelper;
import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;

public class CreateAttachTask extends BasicTask {
  private ImageView image;

  public CreateAttachTask(Context ctx, BasicTaskListener listener) {
    super(ctx, listener);
  }

  public CreateAttachTask(Context ctx, BasicTaskListener listener, int id) {
    super(ctx, listener, id);
  }

  public CreateAttachTask(Context ctx, BasicTaskListener listener, int id, ImageView image) {
    super(ctx, listener, id);
    this.image = image;
  }

  @Override
  protected BasicTaskResponse doTaskJob(Object... params) {
    CreateAttachTaskResponse taskResponse = new CreateAttachTaskResponse();

    // Storage watching is started just before the write and stopped right after it, so it brackets
    // only the createAttachImage call.
    StorageHelper.startWatchingExternalStorage(ctx);
    Uri uri = StorageHelper.createAttachImage(ctx, image.getDrawable());
    StorageHelper.stopWatchingExternalStorage(ctx);

    if (uri != null) {
      taskResponse.success = true;
      taskResponse.uri = uri;
    } else {
      taskResponse.success = false;
    }
    
    return taskResponse;
  }
}
