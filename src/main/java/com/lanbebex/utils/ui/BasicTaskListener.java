/*
 * Callbacks for task progress and outcome, each tagged with the caller-chosen task id.
 */
package com.lanbebex.utils.ui;

public interface BasicTaskListener {

	public void onShowTaskProgress(int id);

	public void onHideTaskProgress(int id);

	public void onTaskSuccess(int id, BasicTaskResponse res);

	public void onTaskFailure(int id, BasicTaskResponse res);
}
