/*
 * Shows the tour screen: a Gallery filled by TakeTourAdapter under the shared header. Each time
 * the screen resumes, it selects the maxperks tab again and sends a page-view event to
 * CoremetricsService.
 */
package com.quanevan.ui.maxperks;

import android.os.Bundle;
import android.widget.Gallery;
import android.widget.RadioGroup;

import com.quanevan.R;
import com.quanevan.net.CoremetricsService;

public class TakeTourActivity extends BasicMaxperksActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_tour);
        
        app.registerTabChangedListener(this, R.id.tab_maxperks);

        populateHeader(false);

        Gallery tour = (Gallery) findViewById(R.id.gallery_take_tour);
        // TakeTourAdapter gets this activity as its context.
        tour.setAdapter(new TakeTourAdapter(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.check(R.id.tab_maxperks);
        
        CoremetricsService.statsFirePageView(app, "TakeTour View");
    }
}
