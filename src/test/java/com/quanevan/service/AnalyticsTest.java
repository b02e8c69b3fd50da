/*
 * Checks that analytics tags raised by screens reach the server's TaggingHandler with the page,
 * the event and the app's identifiers. Building HomeActivity queues the sync service, and
 * Host.runStartedServices sends the tags. The handler's list grows across both phases, so the
 * second check counts three tags in order: the home page view, the contact page view, then the
 * call link click. Each tag must carry the session and device ids held on the application object.
 */
package com.quanevan.service;

import static org.junit.Assert.assertEquals;

import com.quanevan.StandIn;
import com.quanevan.standin.TaggingHandler;
import com.quanevan.ui.misc.ContactActivity;
import com.quanevan.ui.misc.HomeActivity;
import com.quanevan.ui.misc.QuanevanApplication;
import com.quanevan.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Screens fire Coremetrics tags; CoremetricsSyncService sends them through the tagging library to
 * the analytics host.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void homePageViewAndCallUsClickReachTheAnalyticsHost() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The application is taken from the activity, so its session and device ids can be
        // compared with what reached the server.
        QuanevanApplication app = (QuanevanApplication) home.getApplication();
        Host.runStartedServices();

        List<TaggingHandler.Tag> tags = standIn.server.handler(TaggingHandler.class).tags();
        assertEquals(1, tags.size());
        assertEquals("pageview", tags.get(0).type);
        assertEquals("HomeView", tags.get(0).params.get("pi"));
        assertEquals("MaxPerksAndroidApplication", tags.get(0).params.get("cg"));
        assertEquals(app.coremetricsSessionId, tags.get(0).params.get("sessionId"));
        assertEquals(app.coremetricsDeviceId, tags.get(0).params.get("deviceId"));

        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        contact.onClickCallUs(null);
        Host.runStartedServices();

        tags = standIn.server.handler(TaggingHandler.class).tags();
        // The counts add up over the test: index 0 is still the home view, so the contact screen
        // must add exactly one page view and one click.
        assertEquals(3, tags.size());
        assertEquals("ContactUsView", tags.get(1).params.get("pi"));
        TaggingHandler.Tag click = tags.get(2);
        assertEquals("linkclick", click.type);
        assertEquals("ContactUsView", click.params.get("pi"));
        assertEquals("CallLink", click.params.get("nm"));
        assertEquals("LinkURL", click.params.get("hr"));
        assertEquals(app.coremetricsSessionId, click.params.get("sessionId"));
        assertEquals(app.coremetricsDeviceId, click.params.get("deviceId"));
    }
}
