/*
 * Shows the member card with the member number and an info dialog. When the member type equals
 * "Teacher", ignoring case, it swaps in the teacher card image. onInfo asks for the managed dialog
 * through showDialog, and onCreateDialog builds it the first time.
 */
package com.quanevan.ui.maxperks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.R;
import com.quanevan.ui.misc.BasicQuanevanActivity;

public class MemberCardActivity extends BasicQuanevanActivity {

	private static final int DIALOG_MEMBER_CARD_DISCLAIMER = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_member_card);

		populateViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch (id) {
			// The dialog can be cancelled with back, and its OK button only dismisses it.
			case DIALOG_MEMBER_CARD_DISCLAIMER:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setMessage(R.string.member_card_info);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				d = builder.create();
				break;

			default:
				// Any other id is left to the superclass.
				d = super.onCreateDialog(id);
		}
		return d;
	}

	public void onInfo(View view) {
		showDialog(DIALOG_MEMBER_CARD_DISCLAIMER);
	}

	private void populateViews() {
		populateHeader(R.drawable.header_yellow, getString(R.string.member_card_caps));

		TextView tv = (TextView) findViewById(R.id.member_card_id);
		tv.setText(getString(R.string.member) + " " + app.getMaxperks());

		// A null or empty member type keeps isTeacher false. Because equalsIgnoreCase is used,
		// "TEACHER" also matches.
		String memberType = app.getMemberType();
		boolean isTeacher = false;
		if (!TextUtils.isEmpty(memberType)) {
			if (memberType.equalsIgnoreCase("Teacher")) {
				isTeacher = true;
			}
		}

		// There is no else branch, so other member types keep the image set in the layout.
		if (isTeacher) {
			((ImageView) findViewById(R.id.member_card_image)).setImageResource(R.drawable.member_teacher_card);
		}
	}

}
