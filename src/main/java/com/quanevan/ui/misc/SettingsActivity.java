/*
 * Shows the settings screen with one toggle for rubber sounds, which starts from the value stored
 * in the application object and writes each change back to it.
 */
package com.quanevan.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.quanevan.R;

public class SettingsActivity extends BasicQuanevanActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // receive notifications on any changed tab
        app.registerTabChangedListener(this, -1);

        populateHeader(R.drawable.header_orange, getString(R.string.menu_settings));
        // Must run after setContentView, because the toggle is looked up in the inflated layout.
        populateViews();
    }

    /**
     * Handle toggle sounds
     */
    public void onToggleSounds(final View view) {
        // Reads the toggle by its id rather than from the passed view, so the saved value is
        // always the checked state of that one button.
        final ToggleButton btn = (ToggleButton) findViewById(R.id.toggle_sounds);
        app.saveRubberSoundsEnabled(btn.isChecked());
    }

    /**
     * Configure initial view components
     */
    private void populateViews() {
        final ToggleButton btn = (ToggleButton) findViewById(R.id.toggle_sounds);
        btn.setChecked(app.isRubberSoundsEnabled());
    }
}
