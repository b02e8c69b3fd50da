package com.quanevan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.quanevan.StandIn;
import com.quanevan.provider.SyncContract;
import com.quanevan.standin.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * ShcService.login over the app's own HTTPS client: device proxy, CONNECT tunnel, and the
 * certificate trusted through res/raw/quanevan.bks.
 */
@RunWith(RobolectricTestRunner.class)
public class ShcServiceLoginTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void loginAcceptsTheRightPasswordOnly() {
        Application app = RuntimeEnvironment.getApplication();
        ShcService shc = new ShcService(app);

        assertTrue(shc.login("pat.buyer@example.com", null, "maxperks1"));
        Cursor c = app.getContentResolver().query(SyncContract.Account.CONTENT_URI,
                new String[] { "maxperks_number", "first_name" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("70001234567", c.getString(0));
        assertEquals("Pat", c.getString(1));
        c.close();

        assertFalse(shc.login("pat.buyer@example.com", null, "wrong"));

        List<Request> received = standIn.server.received();
        assertEquals(2, received.size());
        assertEquals("https", received.get(1).scheme);
        assertEquals("mmp.loyalty.example", received.get(1).host);
        assertEquals("wrong", received.get(1).param("Password"));
    }
}
