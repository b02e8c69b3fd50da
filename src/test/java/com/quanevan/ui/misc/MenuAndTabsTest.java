/*
 * Builds two screens, AboutActivity and StoreListActivity, and checks that the options menu and
 * the tab bar of each open the expected screens. Intents a screen started on its own are drained
 * first, so each later getNextStartedActivity belongs to the item or tab just clicked. checkMenu
 * expects eight items in a fixed order. Share is checked by its dialog title and rate by its
 * intent's data, not by a target class. checkTabs expects four tabs, each opening its screen with
 * CLEAR_TOP.
 */
package com.quanevan.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.quanevan.R;
import com.quanevan.ui.deals.DealsListActivity;
import com.quanevan.ui.deals.WebViewActivity;
import com.quanevan.ui.maxperks.SignInActivity;
import com.quanevan.ui.store.StoreListActivity;
import com.quanevan.ui.store.StoreMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The options menu and the tab bar of both base screens, BasicQuanevanActivity and
 * BasicQuanevanListActivity, open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndTabsTest {

    @Test
    public void menuAndTabsOpenTheirScreensFromBothBaseScreens() {
        Class<?>[] screens = { AboutActivity.class, StoreListActivity.class };
        for (Class<?> screen : screens) {
            // asSubclass turns the Class<?> into an Activity class for buildActivity, and throws
            // ClassCastException for an entry that is not an activity.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            // Without this drain, an intent started during setup would be read as the first menu
            // item's.
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // drop what the screen started by itself
            }
            checkMenu(activity);
            checkTabs(activity);
        }
    }

    private static void checkMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // The eight items line up one for one with the eight entries of opens, in menu order.
        assertEquals(8, menu.size());
        // The two nulls sit where share and rate must be. Those items are checked by id, and a
        // null reaching the last branch would throw.
        Class<?>[] opens = { WebViewActivity.class, AlertsActivity.class, FeedbackActivity.class,
                AboutActivity.class, ContactActivity.class, null, null, SettingsActivity.class };
        for (int i = 0; i < opens.length; i++) {
            MenuItem item = menu.getItem(i);
            assertTrue(activity.onOptionsItemSelected(item));
            // Popped for every item, share included, so an intent left over from one item is never
            // read for the next.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (item.getItemId() == R.id.menu_share_app) {
                assertEquals(activity.getString(R.string.share_this_app),
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            } else if (item.getItemId() == R.id.menu_rate_app) {
                // The rate item must start an intent whose data is the store-page URI for the
                // app's package.
                assertEquals("market://details?id=com.quanevan", started.getDataString());
            } else {
                // The message names the screen and the item title, so a failure shows which screen
                // and which item broke.
                assertEquals(activity + " " + item.getTitle(), opens[i].getName(),
                        started.getComponent().getClassName());
            }
        }
    }

    private static void checkTabs(Activity activity) {
        int[] tabs = { R.id.tab_home, R.id.tab_deals, R.id.tab_maxperks, R.id.tab_find_a_store };
        Class<?>[] opens = { HomeActivity.class, DealsListActivity.class, SignInActivity.class,
                StoreMapActivity.class };
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are plain views found by id and clicked, not menu items.
            activity.findViewById(tabs[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(activity + " tab " + i, opens[i].getName(), started.getComponent().getClassName());
            // Masking lets other flags be set, while CLEAR_TOP must be present on every tab's
            // intent.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
