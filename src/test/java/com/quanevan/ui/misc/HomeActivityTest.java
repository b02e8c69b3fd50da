/*
 * Walks HomeActivity from its splash to its store search. The splash stays visible until the
 * video's completion listener runs, and then the home view replaces it. An empty search sets an
 * error on the input field and starts nothing. A zip is stored in QuanevanApplication's
 * searchedZip and opens StoreMapActivity.
 */
package com.quanevan.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.quanevan.R;
import com.quanevan.ui.store.StoreMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void splashEndsOnHomeWhoseSearchNeedsInputAndOpensTheMap() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.splash).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home).getVisibility());

        VideoView video = home.findViewById(R.id.video);
        // The completion listener the activity set on the video is fired directly, with a null
        // player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, home.findViewById(R.id.splash).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_static).getVisibility());

        EditText input = home.findViewById(R.id.store_input);
        home.onSearch(null);
        // The error is set on the EditText itself, so it is read with getError, not from a dialog.
        assertEquals(home.getString(R.string.empty_field), String.valueOf(input.getError()));
        // An empty search must start no activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        input.setText("60563");
        home.onSearch(null);
        // The searched text must reach the application object as well as leading to the map
        // screen.
        assertEquals("60563", ((QuanevanApplication) home.getApplication()).searchedZip);
        assertEquals(StoreMapActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
