/*
 * Lists the user's reward cards from the provider, latest expiration date first, through
 * RewardCardsAdapter with row_reward rows, under the same header, welcome and underlined id lines
 * as the rewards screen. Clicking the id opens MemberCardActivity.
 */
package com.quanevan.ui.maxperks;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.provider.SyncContract;

public class RewardsDetailsActivity extends BasicMaxperksListActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rewards_details);
		
        app.registerTabChangedListener(this, R.id.tab_maxperks);
        tabId = R.id.button_rewards;
        
		// managedQuery ties the cursor to this activity's lifecycle; the adapter reads from it
		// directly, so nothing here closes it.
		Cursor rewards = managedQuery(SyncContract.RewardCards.CONTENT_URI, RewardCardsQuery.PROJECTION,
				null, null, "expiration_date DESC");
        
		RewardCardsAdapter adapter = new RewardCardsAdapter(RewardsDetailsActivity.this,
                R.layout.row_reward, rewards);
		setListAdapter(adapter);
        
		populateViews();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		((RadioGroup)findViewById(R.id.tab_group)).check(R.id.tab_maxperks);
		
		// Records a page view under "DetailCoverFlowView" each time the screen resumes.
		CoremetricsService.statsFirePageView(app, "DetailCoverFlowView");
	}
	public void onMemberID(View v) {
		Intent intent = new Intent(RewardsDetailsActivity.this, MemberCardActivity.class);
		startActivity(intent);
	}

	private void populateViews() {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));
		populateWalletNumber();

		TextView welcome = (TextView) findViewById(R.id.maxperks_welcome);
		welcome.setText(getString(R.string.welcome) + ", " + app.getAccountName());
		TextView id = (TextView) findViewById(R.id.maxperks_id);
		String text = getString(R.string.id) + " #" + app.getMaxperks();
		SpannableString idText = new SpannableString(text);
		idText.setSpan(new UnderlineSpan(), 0, idText.length(), 0);
		id.setText(idText);
		TextView asOf = (TextView) findViewById(R.id.as_of);
		// Unlike the rewards screen, this line uses getCurrentDate and the as_of view, with a
		// leading space and no parentheses.
		asOf.setText(" " + getString(R.string.as_of) + " " + app.getCurrentDate());
	}
}
