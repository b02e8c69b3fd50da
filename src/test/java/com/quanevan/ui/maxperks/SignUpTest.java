/*
 * Walks through sign-up from start to finish. submitForm fills step 1 and presses Next, and
 * solveCaptcha loads the captcha pages over HttpURLConnection and feeds their markup to step 2's
 * WebView JavaScript bridge. Each step's result is handed back to its caller with receiveResult.
 * The NapervilleGeocoder shadow turns the zip into the city and state that the sign-up request
 * must carry. Tests check the request sent, the success or failure dialog, the number prefilled on
 * sign-in, field errors for bad input, and a recreated step 1 that still gets the captcha result.
 */
package com.quanevan.ui.maxperks;

import static com.quanevan.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.NapervilleGeocoder;
import com.quanevan.R;
import com.quanevan.standin.Request;
import com.quanevan.ui.misc.QuanevanApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-up from the sign-in screen: the form, the zip's city and state, the captcha page and the
 * new account on the stand-in club server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NapervilleGeocoder.class)
public class SignUpTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Fills the form as a new business member with this e-mail, then presses Next. */
    private static void submitForm(SignUpStep1Activity step1, String email) {
        // The account type is chosen first; without it, Next shows the account-type dialog checked
        // in the invalid-fields test.
        step1.findViewById(R.id.for_business).performClick();
        // The first name starts with a non-ASCII letter, so the later account-name check shows it
        // round-trips unchanged.
        type(step1, R.id.sign_up_first_name, "\u0141ucja");
        type(step1, R.id.sign_up_last_name, "Page");
        type(step1, R.id.sign_up_address1, "12 Main St");
        type(step1, R.id.sign_up_zip_code, "60563");
        type(step1, R.id.sign_up_email_address, email);
        type(step1, R.id.sign_up_mobile_number, "630-555-0177");
        type(step1, R.id.sign_up_password, "paper42x");
        type(step1, R.id.sign_up_confirm_password, "paper42x");
        // Ticks the terms box, which the form requires along with the fields.
        step1.findViewById(R.id.agree_terms_and_cond).performClick();
        step1.onNext(null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The captcha page in the host's WebView: the question page, then the answer posted through the
     * device proxy; each page's markup goes to the bridge as the page's script hands it on. Returns
     * the string that the answer page holds.
     */
    private static String solveCaptcha(SignUpStep1Activity step1) throws Exception {
        SignUpStep2Activity step2 = Host.follow(step1, SignUpStep2Activity.class);
        // Reads the captcha address from the intent that step 1 used to start step 2.
        String url = step2.getIntent().getStringExtra("captcha_url");
        assertTrue(url.startsWith("https://rewards-portal.example/Captcha.aspx?id="));
        // Fetches the object registered under the interface name the page script uses. processHTML
        // is found by reflection on its runtime class, and setAccessible lets the call through
        // even if that class is not public.
        Object bridge = shadowOf((WebView) step2.findViewById(R.id.webview)).getJavascriptInterface("HTMLOUT");
        Method processHtml = bridge.getClass().getMethod("processHTML", String.class);
        processHtml.setAccessible(true);
        String question = load(url, null);
        // Wraps the markup in head tags as the page script would hand it over. The question page
        // must leave step 2 open.
        processHtml.invoke(bridge, "<head>" + question + "</head>");
        assertFalse(step2.isFinishing());

        // The answer is the sum of the two numbers in the question, so "What is 3 + 4?" posts
        // answer=7.
        Matcher sum = Pattern.compile("What is (\\d+) \\+ (\\d+)\\?").matcher(question);
        assertTrue(question, sum.find());
        // Turns the captcha URL's query string into the POST body with the answer appended, and
        // posts it to the URL with the query removed.
        String answer = load(url.substring(0, url.indexOf('?')), url.substring(url.indexOf('?') + 1)
                + "&answer=" + (Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2))));
        processHtml.invoke(bridge, "<head>" + answer + "</head>");
        // The answer page makes step 2 finish.
        assertTrue(step2.isFinishing());
        // Delivers step 2's result to step 1 through its shadow; step 1 then sends the sign-up,
        // which becomes the newest recorded request.
        shadowOf(step1).receiveResult(step2.getIntent(), shadowOf(step2).getResultCode(),
                shadowOf(step2).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Returns only the text between the body tags; the +6 skips the length of "<body>".
        return answer.substring(answer.indexOf("<body>") + 6, answer.indexOf("</body>"));
    }

    /** A page as the WebView loads it through the device proxy: a GET, or a POST of the form. */
    private static String load(String url, String form) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // A null form means a GET; otherwise setDoOutput turns the connection into a POST with a
        // URL-encoded body.
        if (form != null) {
            page.setDoOutput(true);
            page.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            page.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request and returns the page decoded as UTF-8.
        return new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void filledFormAndCaptchaCreateAnAccountThatSignsIn() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.onSignUp(null);
        SignUpStep1Activity step1 = Host.follow(signIn, SignUpStep1Activity.class);
        submitForm(step1, "robin.page@example.com");
        // The answer page's body is the encrypted string that the sign-up request must echo.
        String encrypted = solveCaptcha(step1);

        Request signUp = standIn.server.received().get(standIn.server.received().size() - 1);
        assertEquals("/Signup.aspx", signUp.path);
        // City and state come from the geocoder shadow's lookup of the typed zip, since the form
        // holds neither field.
        assertEquals("Naperville", signUp.param("City"));
        assertEquals("IL", signUp.param("State"));
        assertEquals(encrypted, signUp.param("EncryptedString"));

        AlertDialog success = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("You have successfully signed up. Your maxperks number is 70005550001",
                shadowOf(success).getMessage().toString());
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After OK, step 1's result carries the new club number back, and sign-in fills it into
        // its login field.
        shadowOf(signIn).receiveResult(step1.getIntent(), shadowOf(step1).getResultCode(),
                shadowOf(step1).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("70005550001", Host.text(signIn, R.id.email));

        // Signs in with the new number and the chosen password to show the account works.
        type(signIn, R.id.password, "paper42x");
        signIn.onSubmit(null);
        ShadowLooper.idleMainLooper();
        Host.follow(signIn, RewardsActivity.class);
        assertEquals("\u0141ucja", ((QuanevanApplication) signIn.getApplication()).getAccountName());
    }

    @Test
    public void existingEmailIsRefusedWithItsMessageAfterTheDeviceTurnsDuringTheCaptcha() throws Exception {
        // Keeps the controller so the activity can be recreated after the form is sent.
        ActivityController<SignUpStep1Activity> form = Robolectric.buildActivity(SignUpStep1Activity.class).setup();
        submitForm(form.get(), "pat.buyer@example.com");
        // recreate simulates a configuration change. The new step 1 instance must still receive
        // the captcha result and show the server's refusal of an e-mail already in use.
        SignUpStep1Activity step1 = form.recreate().get();
        solveCaptcha(step1);

        AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("There was a problem with the sign up process.", shadowOf(failed).getMessage().toString());
        // A failed sign-up sets no result intent for the caller.
        assertNull(shadowOf(step1).getResultIntent());
    }

    @Test
    public void invalidFieldsAreMarkedAndNothingIsSent() {
        SignUpStep1Activity step1 = Robolectric.buildActivity(SignUpStep1Activity.class).setup().get();
        // Each field is wrong in one way: the zip is too short, the e-mail lacks a top-level
        // domain, the phone lacks an area code, and the password has no digit. The first name and
        // account type are left empty.
        type(step1, R.id.sign_up_zip_code, "6056");
        type(step1, R.id.sign_up_email_address, "robin.page@example");
        type(step1, R.id.sign_up_mobile_number, "555-0177");
        type(step1, R.id.sign_up_password, "paperxyz");
        type(step1, R.id.sign_up_confirm_password, "paperxyz");
        step1.onNext(null);
        ShadowLooper.idleMainLooper();

        assertEquals(step1.getString(R.string.error_required), error(step1, R.id.sign_up_first_name));
        assertEquals(step1.getString(R.string.zip_invalid), error(step1, R.id.sign_up_zip_code));
        assertEquals(step1.getString(R.string.invalid_email), error(step1, R.id.sign_up_email_address));
        assertEquals(step1.getString(R.string.error_invalid_phone), error(step1, R.id.sign_up_mobile_number));
        assertEquals("Must have at least one number", error(step1, R.id.sign_up_password));
        assertEquals("You must select an account type",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // Validation stops everything on the device: no request is recorded and no next activity
        // is started.
        assertTrue(standIn.server.received().isEmpty());
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    /**
     * String.valueOf turns a missing error into "null", so an unmarked field never equals an
     * expected message.
     */
    private static String error(Activity a, int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }
}
