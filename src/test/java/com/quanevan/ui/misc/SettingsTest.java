/*
 * Checks that the sounds toggle in SettingsActivity starts off. It then checks that turning it on
 * is still seen by a new SettingsActivity after QuanevanApplication.onCreate runs again, as at a
 * restart of the app.
 */
package com.quanevan.ui.misc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.quanevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings: the band sounds toggle is kept over a restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void soundsSettingSurvivesARestart() {
        ToggleButton toggle = openSettings();
        assertFalse(toggle.isChecked());
        // The click must both flip the toggle and store its new state.
        toggle.performClick();

        ((QuanevanApplication) toggle.getContext().getApplicationContext()).onCreate();
        // A new activity is built, so the checked state has to come from what was stored, not from
        // the old view.
        toggle = openSettings();
        assertTrue(toggle.isChecked());
    }

    private static ToggleButton openSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (ToggleButton) settings.findViewById(R.id.toggle_sounds);
    }
}
