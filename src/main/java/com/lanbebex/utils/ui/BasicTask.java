package com.lanbebex.utils.ui;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Warning: initialization is expected to happen on UI thread!
 * 
 */
public abstract class BasicTask extends
		AsyncTask<Object, Void, BasicTaskResponse> {

	private BasicTaskListener listener;
	protected Context ctx;
	public int id;

	public BasicTask(Context ctx, BasicTaskListener listener) {
		this(ctx, listener, 0);
	}

	/**
	 * 
	 * @param ctx
	 *            if background job needs to access app state
	 * @param listener
	 * @param id
	 *            can be used to differentiate multiple tasks
	 */
	public BasicTask(Context ctx, BasicTaskListener listener, int id) {
		// The listener is set before the task can run, so onPreExecute can report progress for
		// this id.
		attach(listener);
		this.ctx = ctx;
		this.id = id;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onShowTaskProgress(id);
		}
	}

	@Override
	protected BasicTaskResponse doInBackground(Object... params) {
		return doTaskJob(params);
	}

	/**
	 * A failed job still reaches the listener, and progress is hidden after either outcome. A null
	 * response here throws a NullPointerException when a listener is attached.
	 */
	@Override
	protected void onPostExecute(BasicTaskResponse taskResponse) {
		if (listener != null) {
			if (taskResponse.success) {
				listener.onTaskSuccess(id, taskResponse);
			} else {
				listener.onTaskFailure(id, taskResponse);
			}
			listener.onHideTaskProgress(id);
		}
	}

	/**
	 * After detach, results and progress calls are dropped and not queued, so reattach before the
	 * task finishes or the outcome is lost.
	 */
	public void detach() {
		listener = null;
	}

	public void attach(BasicTaskListener listener) {
		this.listener = listener;
	}

	protected abstract BasicTaskResponse doTaskJob(Object... params);
}
