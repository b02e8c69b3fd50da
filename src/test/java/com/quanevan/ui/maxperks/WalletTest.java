/*
 * Covers the club wallet for the signed-in member. Before each test, stored offers are cleared and
 * the zip dialog answered, so the active list loads fresh. Rows are read through their adapters,
 * and hide and un-hide links are tapped by calling their clickable spans. Details screens are
 * opened by clicking list items and following the started activity. The hidden screen's result is
 * handed back to the active screen by hand.
 */
package com.quanevan.ui.maxperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The club wallet: the signed-in member's coupons and offers, hiding and un-hiding them, and the
 * details of a coupon, an offer and a weekly-ad listing.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Holds the active wallet screen opened in setup. JUnit creates a new instance for each test,
     * so it never carries over between tests.
     */
    private WalletActiveOffersActivity active;

    /** Pat signs in, opens the wallet tab of the club's sub-menu and answers its zip dialog. */
    @Before
    public void openWallet() throws Exception {
        // Clearing stored offers makes opening the wallet ask for a zip.
        Host.forgetWalletOffers();
        active = Host.openClubTab(R.id.button_wallet, WalletActiveOffersActivity.class);
        // The newest dialog after opening the tab is the zip prompt.
        AlertDialog zip = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(zip).getView()).setText("60563");
        zip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the offers for the zip are loaded before any test reads the list.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void walletListsCouponsAndOffersAndHidingMovesThemToTheHiddenListAndBack() throws Exception {
        // Asserts the full list in its exact order, which serves as the baseline that the hiding
        // steps change.
        assertEquals(Arrays.asList("$10 off $50", "20% off Ink", "Free Ream with Case", "564 Black Ink Cartridge",
                "Copy Paper, 10 Ream Case", "16GB USB Flash Drive", "Mesh Task Chair", "Copy Paper, 10-Ream Case",
                "Sharpie Fine Point Markers, 12-Pack"), titles(active));

        // Hides the item at position 1, which removes it from the active list at once.
        clickLink(active, 1);
        assertFalse(titles(active).contains("20% off Ink"));

        active.onHiddenOffers(null);
        WalletHiddenOffersActivity hidden = Host.follow(active, WalletHiddenOffersActivity.class);
        assertEquals(Arrays.asList("20% off Ink"), titles(hidden));

        // Un-hiding the only hidden item leaves the hidden list empty.
        clickLink(hidden, 0);
        assertEquals(0, hidden.getListAdapter().getCount());
        hidden.onActiveOffers(null);
        assertTrue(hidden.isFinishing());
        // The active screen restores the item only when this result arrives; delivered through the
        // shadow, it puts the item back at position 1.
        shadowOf(active).receiveResult(new Intent(active, WalletHiddenOffersActivity.class), Activity.RESULT_OK, null);
        assertEquals("20% off Ink", titles(active).get(1));
    }

    @Test
    public void detailsShowACouponsCodeForFiveMinutesAnOffersDisclaimerAndAWeeklyAdListingsPrices() throws Exception {

        WalletOfferDetailsActivity coupon = openDetails(active, 0);
        assertEquals("$10 off $50", ((TextView) coupon.findViewById(R.id.title)).getText().toString());
        // Using a coupon asks for confirmation first; OK reveals the code.
        coupon.onUseCoupon(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TextView code = coupon.findViewById(R.id.coupon_code);
        assertEquals("SAVE10OFF50", code.getText().toString());
        // The flipper switches to its second child, which holds the code.
        assertEquals(1, ((ViewFlipper) coupon.findViewById(R.id.flipper_coupon)).getDisplayedChild());
        // Advancing the main looper's clock by five minutes runs the delayed task that replaces
        // the code with Timeout.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals("Timeout", code.getText().toString());

        WalletOfferDetailsActivity offer = openDetails(active, 3);
        TextView disclaimer = offer.findViewById(R.id.product_disclaimer);
        assertEquals("See disclaimer", disclaimer.getText().toString());
        ((Spanned) disclaimer.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(disclaimer);
        // Tapping the disclaimer span opens a dialog, and the fine print is read from that
        // dialog's own view.
        TextView fineprint = ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_fineprint);
        assertTrue(fineprint.getText().toString().startsWith("Prices valid "));

        // Position 8 is the last row, a weekly-ad listing with a promo price and a regular price.
        WalletOfferDetailsActivity listing = openDetails(active, 8);
        assertEquals("6.99", Host.text(listing, R.id.product_promo_price));
        TextView regular = listing.findViewById(R.id.product_regular_price);
        assertEquals("$11.49", regular.getText().toString());
        // The regular price must carry the strike-through paint flag bit.
        assertTrue((regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(listing.getString(R.string.in_store_and_online),
                Host.text(listing, R.id.product_where_available));
    }

    private static WalletOfferDetailsActivity openDetails(WalletActiveOffersActivity active, int position)
            throws Exception {
        ListView list = active.getListView();
        // Passes the adapter's id for the row, so the click listener gets the same id a real tap
        // would give.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        return Host.follow(active, WalletOfferDetailsActivity.class);
    }

    /** Taps the row's hide or un-hide link. */
    private static void clickLink(ListActivity screen, int position) {
        // Calls the first ClickableSpan at the start of the link text in place of a tap.
        TextView link = screen.getListAdapter().getView(position, null, screen.getListView())
                .findViewById(R.id.hide_show);
        ((Spanned) link.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(link);
    }

    /**
     * Collects each row's line1 text, building every row fresh from the adapter.
     */
    private static List<String> titles(ListActivity screen) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
            TextView line1 = screen.getListAdapter().getView(i, null, screen.getListView()).findViewById(R.id.line1);
            titles.add(line1.getText().toString());
        }
        return titles;
    }
}
