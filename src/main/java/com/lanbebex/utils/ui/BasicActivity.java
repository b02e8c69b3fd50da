package com.lanbebex.utils.ui;

import android.app.Activity;
import android.os.Bundle;

import com.quanevan.ui.misc.QuanevanApplication;

/**
 * Screen base that hands subclasses the application object. Subclasses set their own layout.
 */
public class BasicActivity extends Activity {
	protected QuanevanApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// app stays null until this line runs, so subclasses must call super.onCreate before they
		// read it.
		app = (QuanevanApplication) getApplicationContext();
	}
}
