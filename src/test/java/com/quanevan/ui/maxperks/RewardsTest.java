/*
 * Signs members in through Host.signIn, then runs the rewards sync before reading the screen. It
 * checks the rewards screen's balance, monthly goal, progress bar, share dialog, reward-card list
 * and member card, plus the zip prompt for wallet offers. Expected money values are recomputed
 * from today's date, because the month's spending depends on which receipts fall in the current
 * month. The wallet test clears stored offers first, so sign-in treats them as stale and asks for
 * a zip before filling the badge.
 */
package com.quanevan.ui.maxperks;

import static com.quanevan.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.R;
import com.quanevan.model.WalletOffer;
import com.quanevan.standin.Request;
import com.quanevan.ui.misc.QuanevanApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The club's rewards screen, its reward cards and the member card, for the stand-in members Pat
 * (receipts of $59.96 and $40.96, 4 and 18 days old; cards of $10 and $2.50 left) and Casey.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Signs in on the sign-in screen and runs the rewards sync of the screen it opens. */
    private static RewardsActivity signIn(String login, String password) throws Exception {
        RewardsActivity rewards = Host.signIn(login, password);
        Host.runStartedServices();
        return rewards;
    }

    /** This month's spending of Pat as the stand-in counts it: only receipts of this month. */
    private static double patSpentThisMonth() {
        LocalDate today = LocalDate.now();
        double spent = 0;
        // A receipt counts only if its date lies in today's month. For example, on the 10th the
        // 4-day-old receipt counts and the 18-day-old one does not, giving 59.96.
        if (today.minusDays(4).getMonth() == today.getMonth()) spent += 59.96;
        if (today.minusDays(18).getMonth() == today.getMonth()) spent += 40.96;
        return spent;
    }

    @Test
    public void rewardsShowBalanceGoalAndTheRewardCardsAndShareTheApp() throws Exception {
        RewardsActivity rewards = signIn("pat.buyer@example.com", "maxperks1");
        View screen = rewards.getWindow().getDecorView();

        double spent = patSpentThisMonth();
        // The goal is the next multiple of 75 strictly above spending. For 59.96, (int)(0.80) + 1
        // = 1, giving 75; for 100.92 it gives 2, so 150; zero spending gives 75.
        double goal = ((int) (spent / 75) + 1) * 75;
        assertEquals("Welcome, Pat", text(screen, R.id.maxperks_welcome));
        assertEquals("ID #70001234567", text(screen, R.id.maxperks_id));
        // The available balance is the sum of what is left on the two cards: 10.00 + 2.50.
        assertEquals("$12.50", text(screen, R.id.maxperks_available));
        assertEquals(String.format(Locale.US, "Goal\n$%.2f", goal), text(screen, R.id.rewards_goal));
        assertEquals(String.format(Locale.US, "$%.2f", spent), text(screen, R.id.rewards_current));
        ProgressBar progress = rewards.findViewById(R.id.rewards_progress);
        // The bar works in whole dollars, using the truncated goal and spending; 100.92 against
        // 150 shows as 100 of 150.
        assertEquals((int) goal, progress.getMax());
        assertEquals((int) spent, progress.getProgress());
        assertEquals(View.VISIBLE, rewards.findViewById(R.id.maxperks_start_spending).getVisibility());
        // The remaining amount is goal minus spending, for example 150 - 100.92 = 49.08. Only the
        // text before the deadline is compared.
        assertTrue(text(screen, R.id.maxperks_get_reward),
                text(screen, R.id.maxperks_get_reward).startsWith(String.format(Locale.US, "Spend $%.2f more by ", goal - spent)));

        // Selects the share item through the shadow's menu, so the newest dialog is the share
        // prompt.
        shadowOf(rewards).clickMenuItem(R.id.menu_share_app);
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(rewards.getString(R.string.share_this_app), shadowOf(share).getTitle().toString());

        rewards.onAvailableRewards(null);
        RewardsDetailsActivity details = Host.follow(rewards, RewardsDetailsActivity.class);
        ListView list = details.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<String>();
        // Builds each row fresh from the adapter and flattens it into one string, so the cards can
        // be matched whatever the list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.month_rewards) + " | " + text(row, R.id.reward_remaining_balance) + " | "
                    + text(row, R.id.reward_expiration_date) + " | " + text(row, R.id.reward_original_balance)
                    + " | " + text(row, R.id.reward_card_no) + " | " + text(row, R.id.reward_pin));
        }
        assertEquals(2, rows.size());
        // Uses contains rather than fixed positions, so the order of the two cards is not
        // asserted.
        assertTrue(rows.toString(), rows.contains(card(40, "$10.00", "10.00", "6011000012345678", "4821")));
        assertTrue(rows.toString(), rows.contains(card(10, "$2.50", "20.00", "6011000087654321", "1937")));
    }

    /**
     * Builds the expected row text for a card that expires this many days from today. The heading
     * uses the expiry's month name, not today's, so the two cards can carry different months.
     */
    private static String card(int days, String left, String value, String number, String pin) {
        LocalDate expires = LocalDate.now().plusDays(days);
        String month = expires.getMonth().getDisplayName(TextStyle.FULL, Locale.US);
        return month + " Rewards | " + left + " | Expires " + expires.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                + " | Original balance - $" + value + " | Card #" + number + " | PIN #" + pin;
    }

    @Test
    public void memberCardShowsTheNumberOnTheTeacherCard() throws Exception {
        // Signs in the second member, whose account shows the teacher card.
        RewardsActivity rewards = signIn("casey.teacher@example.com", "apple2");

        rewards.onMemberID(null);
        MemberCardActivity card = Host.follow(rewards, MemberCardActivity.class);
        assertEquals("Member 70009876543", text(card.getWindow().getDecorView(), R.id.member_card_id));
        ImageView image = card.findViewById(R.id.member_card_image);
        // getCreatedFromResId reports the drawable resource the image came from, so the card
        // artwork is checked by its resource id.
        assertEquals(R.drawable.member_teacher_card, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void staleOffersAskForTheZipThenFillTheWalletBadge() throws Exception {
        // Clearing stored offers is what makes sign-in ask for a zip.
        Host.forgetWalletOffers();
        RewardsActivity rewards = signIn("pat.buyer@example.com", "maxperks1");
        TextView badge = rewards.findViewById(R.id.alert_wallet_number);
        // The badge stays hidden until offers have been loaded.
        assertEquals(View.GONE, badge.getVisibility());

        AlertDialog zip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enter zip code", shadowOf(zip).getTitle().toString());
        EditText input = (EditText) shadowOf(zip).getView();
        // A four-digit zip is refused with a field error, and the dialog stays open for a second
        // try.
        input.setText("6056");
        zip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Zip code not valid", String.valueOf(input.getError()));
        assertTrue(zip.isShowing());

        input.setText("60563");
        zip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Offers are kept on the application object, and the badge shows how many there are.
        List<WalletOffer> offers = ((QuanevanApplication) rewards.getApplication()).getWalletOffers();
        assertTrue(offers.size() > 0);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(offers.size()), badge.getText().toString());
        boolean askedForZip = false;
        // Scans every recorded request for one sent to the offers host with the entered zip in its
        // URL.
        for (Request r : standIn.server.received()) {
            askedForZip |= r.host.equals("api.shoplocal.com") && r.url().contains("60563");
        }
        assertTrue(askedForZip);
    }
}
