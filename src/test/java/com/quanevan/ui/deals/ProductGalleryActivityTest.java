/*
 * Follows one path from the deals list to the shop web page. After a zip search fills the
 * categories, a click on a category starts ProductListActivity, a click on a product starts
 * ProductGalleryActivity, and Buy Online starts WebViewActivity. Each screen is built from the
 * intent that the previous one sent, through Host.follow or the shadow's next started activity,
 * and Host.runStartedServices runs where a screen syncs. The WebView part calls the WebViewClient
 * callbacks by hand, then tears the screen down and advances the clock to check that a pending
 * timeout shows no dialog.
 */
package com.quanevan.ui.deals;

import static com.quanevan.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

/**
 * A deal category of a typed zip lists its products, the gallery opens on the chosen one, and its
 * Buy Online button opens the shop page, which reloads the page shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductGalleryActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void categoryListsItsProductsAndTheGalleryShowsTheChosenOneToBuyOnline() throws Exception {
        DealsListActivity deals = Robolectric.buildActivity(DealsListActivity.class).setup().get();
        Host.type(deals, R.id.deals_zip, "10001");
        deals.onSearchZip(null);
        Host.runStartedServices();

        // Technology: two ShopLocal listings of 10001 and one SHC offer
        ListView categories = deals.getListView();
        // A null view with position and id 5 selects the sixth category, Technology.
        categories.performItemClick(null, 5, 5);
        ProductListActivity products = Host.follow(deals, ProductListActivity.class);
        Host.runStartedServices();
        assertEquals("Technology", text(products, R.id.category));
        // The loading flipper must show its second child once the sync has run.
        assertEquals(1, ((ViewFlipper) products.findViewById(R.id.flipper_loading)).getDisplayedChild());
        ListView list = products.getListView();
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView inflates row 1 apart from the screen; awaitImage then
        // idles the main looper until this detached row's ImageView gets a BitmapDrawable or ten
        // seconds pass.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Canon Pixma All-in-One Printer", text(row, R.id.product_title));
        assertEquals("$79.99", text(row, R.id.promo_price));
        assertEquals("$99.99", text(row, R.id.regular_price));
        ImageView image = (ImageView) row.findViewById(R.id.product_image);
        Host.awaitImage(image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        list.performItemClick(null, 2, 2);
        ProductGalleryActivity gallery = Host.follow(products, ProductGalleryActivity.class);
        Gallery pages = (Gallery) gallery.findViewById(R.id.product_gallery);
        // The gallery must open on the clicked position 2, the third product, not on the first
        // page.
        assertEquals(2, pages.getSelectedItemPosition());
        View page = pages.getSelectedView();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        // The validity is computed from the run day, so the expected range is seven days either
        // side of today in MM/dd/yyyy, a 14-day window whatever day the test runs.
        LocalDate today = LocalDate.now();
        assertEquals("16GB USB Flash Drive", text(page, R.id.product_title));
        assertEquals("9.99 each", text(page, R.id.product_promo_price));
        assertEquals("Valid from " + today.minusDays(7).format(format) + " to "
                + today.plusDays(7).format(format), text(page, R.id.product_validity));
        assertEquals(gallery.getString(R.string.in_store_and_online), text(page, R.id.product_where_available));
        assertEquals(2, ((ViewFlipper) page.findViewById(R.id.flipper)).getDisplayedChild());

        gallery.onBuyOnline(null);
        // The intent is the last one the gallery started, and the controller is kept so the screen
        // can be paused, stopped and destroyed below.
        ActivityController<WebViewActivity> shop = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup();
        WebViewActivity web = shop.get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        String product = "http://mobile.storefront.example/product/OF102";
        assertEquals(product, shadowOf(view).getLastLoadedUrl());

        // A link, then back: the WebView starts the product page again, and reload loads it.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The link goes straight to the client; onBack and a fresh onPageStarted for the product
        // page then set the page that reload must load again.
        client.shouldOverrideUrlLoading(view, "http://mobile.storefront.example/cart");
        web.onBack(null);
        client.onPageStarted(view, product, null);
        web.onReload(null);
        assertEquals(product, shadowOf(view).getLastLoadedUrl());

        // The screen is closed while that page loads: its timeout shows nothing.
        shop.pause().stop().destroy();
        // Advances the paused main looper by a minute so any delayed timeout comes due after
        // destroy; the dialog id stays null only if that timeout shows no dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertNull(shadowOf(web).getLastShownDialogId());
    }
}
