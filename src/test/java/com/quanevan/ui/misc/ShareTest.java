/*
 * Opens the share dialog from ContactActivity's menu and from ProductGalleryActivity's share
 * button, then follows each choice to its outcome. Mail and SMS carry the app's share texts, and
 * Facebook signs in once and posts. Twitter signs in through a browser round trip and posts a
 * message with a shortened product link. A product mail attaches the image on screen. choose picks
 * a dialog item, install registers an app able to take an intent, and openGallery walks deals,
 * category and product list to a gallery, with services answered by the StandIn rule's server.
 */
package com.quanevan.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanbebex.utils.IntentUtils;
import com.lanbebex.utils.facebook.FacebookAuthActivity;
import com.lanbebex.utils.twitter.TwitterActivity;
import com.lanbebex.utils.twitter.TwitterAuthActivity;
import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.R;
import com.quanevan.standin.TinyUrlHandler;
import com.quanevan.standin.TwitterHandler;
import com.quanevan.ui.deals.DealsListActivity;
import com.quanevan.ui.deals.ProductGalleryActivity;
import com.quanevan.ui.deals.ProductListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sharing the app (menu) and a product (gallery) by email, SMS, Facebook and Twitter.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The tweet test reads this rule's server handlers for the shortened link and the posted
     * statuses.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Positions of the four items in the share dialog, as clickOnItem counts them.
     */
    private static final int FACEBOOK = 0, TWITTER = 1, SMS = 2, EMAIL = 3;

    @Test
    public void appSharedByEmailAndSmsWithTheShareMessagesTexts() {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Both intents are registered with the package manager before choosing, so a query for an
        // app that handles them finds one.
        install(screen, IntentUtils.newSmsIntent(screen, null, ""));
        install(screen, IntentUtils.newEmailIntent(screen, null, "", "", true, null));

        choose(screen, EMAIL);
        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(screen.getString(R.string.share_app_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // getShareAppMessage is called with 3 for the mail and 2 for the SMS. The mail text is
        // compared after Html.fromHtml renders it to plain text.
        assertEquals(Html.fromHtml(ShareMessages.getShareAppMessage(screen, 3)).toString(),
                email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("market.android.com"));

        choose(screen, SMS);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // The SMS uses ACTION_SENDTO and carries its text under the sms_body extra, not
        // EXTRA_TEXT.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(ShareMessages.getShareAppMessage(screen, 2), sms.getStringExtra("sms_body"));
    }

    @Test
    public void facebookPostCompletesWithItsSuccessMessageAndLaterPostsNeedNoSignIn() throws Exception {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        choose(screen, FACEBOOK);
        // With no session yet, the first Facebook choice starts FacebookAuthActivity, which
        // Host.follow takes from the started intent.
        FacebookAuthActivity auth = Host.follow(screen, FacebookAuthActivity.class);
        // Facebook.authorize answers through a post to the main looper, so the looper must be
        // idled before the success toast can appear.
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.share_this_app_success_facebook), ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());

        // Resetting toasts ensures the toast checked next comes from the second post, not the
        // first.
        ShadowToast.reset();
        choose(screen, FACEBOOK);
        // The kept access token makes isSessionValid true, so dialog posts at once. Nothing is
        // started and the same success toast follows.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.share_this_app_success_facebook), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productTweetSignsInAcrossARotationAndPostsTheMessageWithTheShortenedLink() throws Exception {
        ProductGalleryActivity gallery = openGallery();
        gallery.onShareProduct(null);
        choose(gallery, TWITTER);
        // A controller builds the sign-in screen from the gallery's started intent, so the test
        // can later recreate it and hand it a new intent.
        ActivityController<TwitterAuthActivity> authController = Robolectric.buildActivity(TwitterAuthActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup();
        TwitterAuthActivity auth = authController.get();

        // The browser opens the authorization page, which answers with the app's callback.
        Intent browser = shadowOf(auth).getNextStartedActivity();
        // ACTION_VIEW with the authorization page as its data is how the browser is opened.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The screen turns while the browser is shown: the fetched token stays, no second browser opens.
        auth = authController.recreate().get();
        ShadowLooper.idleMainLooper();
        // After idling, the rebuilt activity must not have started a second browser.
        assertNull(shadowOf(auth).getNextStartedActivity());
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the app's callback URI,
        // can be read.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
        // BROWSABLE is added because a browser adds it, so resolveActivity matches the callback's
        // filter as a device would.
        callback.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = auth.getPackageManager().resolveActivity(callback, 0);
        assertEquals(TwitterAuthActivity.class.getName(), target.activityInfo.name);
        // singleTask means the callback reaches the running sign-in activity as a new intent, not
        // a new instance, which newIntent below reproduces.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.activityInfo.launchMode);
        authController.newIntent(callback);
        // Idled so the work begun by the callback can finish and TwitterActivity is started.
        ShadowLooper.idleMainLooper();

        TwitterActivity twitter = Host.follow(auth, TwitterActivity.class);
        String status = ((EditText) twitter.findViewById(R.id.status)).getText().toString();
        // The status is the product message, one space, then the short link, so everything after
        // this prefix is taken as the link.
        String prefix = gallery.getString(R.string.share_product_message_twitter) + " ";
        assertTrue(status, status.startsWith(prefix));
        String shortUrl = status.substring(prefix.length());
        // The shortener handler must map the short link back to a long URL, proving the link came
        // from it.
        assertNotNull(standIn.server.handler(TinyUrlHandler.class).longUrl(shortUrl));

        twitter.onPost(null);
        ShadowLooper.idleMainLooper();
        // Exactly one status was posted, and it is the text that was in the status field.
        assertEquals(1, standIn.server.handler(TwitterHandler.class).statuses().size());
        assertEquals(status, standIn.server.handler(TwitterHandler.class).statuses().get(0));
        assertEquals(gallery.getString(R.string.share_this_product_success_twitter), ShadowToast.getTextOfLatestToast());
        assertTrue(twitter.isFinishing());
    }

    @Test
    public void productEmailCarriesTheProductImage() throws Exception {
        // Storage is reported as mounted before the gallery opens. The attachment below is read
        // back from a file path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProductGalleryActivity gallery = openGallery();
        install(gallery, IntentUtils.newEmailIntent(gallery, null, "", "", true, null));
        gallery.onShareProduct(null);
        choose(gallery, EMAIL);

        Intent email = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.share_product_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri attachment = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment URI's path is decoded as a file, and sameAs compares it pixel for pixel
        // with the bitmap on screen.
        Bitmap sent = BitmapFactory.decodeFile(attachment.getPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.product_image))
                .getDrawable()).getBitmap();
        assertTrue(sent.sameAs(shown));
    }

    /** Deals for zip 60563, the Technology category, its first product. */
    private static ProductGalleryActivity openGallery() throws Exception {
        // Searching zip 60563 loads the category list, then the row whose cursor column 4 reads
        // Technology is clicked.
        DealsListActivity deals = Robolectric.buildActivity(DealsListActivity.class).setup().get();
        ((EditText) deals.findViewById(R.id.deals_zip)).setText("60563");
        deals.onSearchZip(null);
        // Services are run so the category list is filled before its rows are read.
        Host.runStartedServices();
        ListView categories = deals.getListView();
        for (int i = 0; i < categories.getCount(); i++) {
            if ("Technology".equals(((Cursor) categories.getItemAtPosition(i)).getString(4))) {
                categories.performItemClick(null, i, categories.getItemIdAtPosition(i));
            }
        }
        // Host.follow takes the started ProductListActivity. Its services run so products are
        // loaded before the first row is clicked.
        ProductListActivity products = Host.follow(deals, ProductListActivity.class);
        Host.runStartedServices();
        products.getListView().performItemClick(null, 0, products.getListView().getItemIdAtPosition(0));
        ProductGalleryActivity gallery = Host.follow(products, ProductGalleryActivity.class);
        ShadowLooper.idleMainLooper();
        // The product image is awaited, so callers get a gallery whose bitmap can be compared or
        // shared.
        Host.awaitImage((ImageView) gallery.findViewById(R.id.product_image));
        return gallery;
    }

    /** Opens the share dialog of the menu or the gallery and picks item which. */
    private static void choose(Activity screen, int which) {
        // After onShareProduct the gallery's dialog is already open, so only other screens open it
        // through the share menu item.
        if (!(screen instanceof ProductGalleryActivity)) {
            shadowOf(screen).clickMenuItem(R.id.menu_share_app);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        // Idling lets work posted by the click, such as Facebook's sign-in answer, run before the
        // caller checks its results.
        ShadowLooper.idleMainLooper();
    }

    /** Installs an app that handles intents like this one (a mail or SMS app on the device). */
    private static void install(Activity screen, Intent intent) {
        // Any package and class names work. Only the match for the given intent matters.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.composer";
        info.activityInfo.name = "com.example.composer.Compose";
        // Later resolver queries for an equal intent return this entry.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
