/*
 * Shows the terms and conditions screen under an orange header, logging a page view each time it
 * comes to the front.
 */
package com.quanevan.ui.misc;

import android.os.Bundle;

import com.quanevan.R;
import com.quanevan.net.CoremetricsService;

public class TermsActivity extends BasicQuanevanActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // receive notifications on any changed tab
        app.registerTabChangedListener(this, -1);

        populateHeader(R.drawable.header_orange, getString(R.string.terms_and_conditions_caps));
    }

    @Override
    protected void onResume() {
        // Logging here rather than in onCreate counts every return to this screen, not only its
        // creation.
        super.onResume();
        // fire Coremetrics
        CoremetricsService.statsFirePageView(app, "TermsAndConditions");
    }
}
