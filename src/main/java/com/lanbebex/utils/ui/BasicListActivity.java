package com.lanbebex.utils.ui;

import android.app.ListActivity;
import android.os.Bundle;

import com.quanevan.ui.misc.QuanevanApplication;

/**
 * List screen base that hands subclasses the application object. Subclasses set their own layout,
 * which must hold a ListView with the id @android:id/list.
 */
public class BasicListActivity extends ListActivity {
	protected QuanevanApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// app is null until here, so subclasses read it only after their own super.onCreate call
		// returns.
		app = (QuanevanApplication) getApplicationContext();
	}
}
