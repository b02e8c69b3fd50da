/*
 * Shows the About screen with its header, the app version, and buttons that open the about-us,
 * privacy policy and terms screens.
 */
package com.quanevan.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbebex.utils.MiscUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;

public class AboutActivity extends BasicQuanevanActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        app.registerTabChangedListener(this, -1);
        populateHeader(R.drawable.header_orange, getString(R.string.about_us_caps));
        populateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page view on every resume, not just on creation.
        CoremetricsService.statsFirePageView(app, "AboutUsView");
    }

    public void onClickAboutUs(View v) {
        Intent intent = new Intent(this, SimpleActivity.class);
        // The activity_type extra picks the content SimpleActivity shows: 0 here, 1 for the
        // privacy policy.
        intent.putExtra("activity_type", 0);
        startActivity(intent);
    }

    public void onClickPrivacyPolicy(View v) {
        Intent intent = new Intent(this, SimpleActivity.class);
        intent.putExtra("activity_type", 1);
        startActivity(intent);
    }

    public void onClickTermsConditions(View v) {
        Intent intent = new Intent(this, TermsActivity.class);
        startActivity(intent);
    }

    private void populateViews() {
        // Fills the version label from MiscUtils.getApplicationVersion.
        TextView version = (TextView) findViewById(R.id.version_name);
        version.setText(MiscUtils.getApplicationVersion(this));
    }
}
