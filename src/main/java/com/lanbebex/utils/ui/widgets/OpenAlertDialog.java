package com.lanbebex.utils.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialog that can be left open, after onClick, by using setStayOpen().
 * 
 */
public class OpenAlertDialog extends AlertDialog {

	private boolean stayOpen;

	public OpenAlertDialog(Context context) {
		super(context);
	}

	/**
	 * While stayOpen is true, every dismiss call is ignored, including ones that do not come from
	 * a button click.
	 */
	@Override
	public void dismiss() {
		if (!stayOpen) {
			super.dismiss();
		}
	}

	/**
	 * Set by OnClickListener
	 * 
	 * @param stayOpen
	 */
	public void setStayOpen(boolean stayOpen) {
		this.stayOpen = stayOpen;
	}

	public boolean isStayOpen() {
		return stayOpen;
	}
}
