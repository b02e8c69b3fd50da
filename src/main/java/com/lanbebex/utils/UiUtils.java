package com.lanbebex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Dialog, text span, keyboard, display and phone/e-mail helpers for the screens.
 */
public class UiUtils {

    /**
     * Closes the dialog it is attached to.
     */
    private static final DialogInterface.OnClickListener DISMISS =
            new DialogInterface.OnClickListener() {
        // One shared instance is enough, since it holds no state and acts on the dialog passed in.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * An indeterminate progress dialog showing msg.
     */
    public static Dialog newLoadingDialog(Context ctx, String msg) {
        ProgressDialog dialog = new ProgressDialog(ctx);
        // Indeterminate shows a spinner instead of a progress value.
        dialog.setIndeterminate(true);
        dialog.setMessage(msg);
        return dialog;
    }

    /**
     * An alert with one button that closes it. A null title shows no title; icon 0 shows no
     * icon.
     */
    public static Dialog newMessageDialog(Context ctx, String title, String msg, String button,
            int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (title != null) {
            builder.setTitle(title);
        }
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(button, DISMISS);
        return builder.create();
    }

    /**
     * An alert with an OK button that closes it. It is built with a message, so callers may
     * replace the message later with AlertDialog.setMessage.
     */
    public static AlertDialog okAlert(Context ctx, int title, int msg) {
        return new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, DISMISS)
                .create();
    }

    /**
     * Sets the string on the TextView and makes the characters [start, end) a link that calls
     * listener with the TextView.
     */
    public static void createInternalTextLink(Activity activity, int textViewId, int stringId,
            int start, int end, final View.OnClickListener listener) {
        // The id must name a TextView in the activity's current layout.
        TextView textView = (TextView) activity.findViewById(textViewId);
        SpannableString text = new SpannableString(activity.getString(stringId));
        // start and end index the string of stringId; values outside it make setSpan throw.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        // Without LinkMovementMethod the ClickableSpan never receives clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Applies the spans to the text between the first pair of tokens and removes that pair. Text
     * without a pair is returned unchanged, so a second call handles a second pair.
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token,
            CharacterStyle... spans) {
        int tokenLen = token.length();
        int start = TextUtils.indexOf(text, token);
        if (start < 0) {
            return text;
        }
        // The search starts after the opening token, so the two cannot overlap. With "**", the
        // text "a**b" has no pair.
        int end = TextUtils.indexOf(text, token, start + tokenLen);
        if (end < 0) {
            return text;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The closing token is removed first so start stays valid. Removing the opening one first
        // would shift end.
        ssb.delete(end, end + tokenLen);
        ssb.delete(start, start + tokenLen);
        // end moves back by the opening token removed before it. Example: "a*bc*d" with "*" gives
        // start 1 and end 4. After the deletes the text is "abcd", and the span covers [1,3),
        // "bc".
        end -= tokenLen;
        for (CharacterStyle span : spans) {
            ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Like setSpanBetweenTokens, and the text between the tokens also becomes a link that calls
     * listener with the clicked TextView. The TextView needs a LinkMovementMethod.
     */
    public static CharSequence setLinkBetweenTokens(CharSequence text, String token,
            final View.OnClickListener listener, CharacterStyle... spans) {
        CharacterStyle[] all = new CharacterStyle[spans.length + 1];
        // A new ClickableSpan per call, so each link carries its own listener.
        all[0] = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        };
        System.arraycopy(spans, 0, all, 1, spans.length);
        return setSpanBetweenTokens(text, token, all);
    }

    public static void hideSoftKeyboard(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // view only supplies the window token; any view attached to the window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dipToPx(Context ctx, int dips) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for non-negative values. Example: 3 dips at
        // density 1.5 give 4.5 + 0.5 = 5.
        return (int) (dips * density + 0.5f);
    }

    /**
     * Height of the default display in pixels.
     */
    public static int getDisplayHeight(Activity activity) {
        // The value follows the current orientation, so read it again after a rotation.
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Opens a mail composer addressed to one recipient. A null body leaves the text empty.
     */
    public static void sendEmail(Context ctx, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to mail apps instead of any app that takes text.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        // With no app to handle the intent, startActivity throws ActivityNotFoundException.
        // IntentUtils.isIntentAvailable can check first.
        ctx.startActivity(intent);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void dialPhoneNumber(Context ctx, String number) {
        ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Calls the number directly; needs the CALL_PHONE permission.
     */
    public static void callPhoneNumber(Context ctx, String number) {
        // Without the CALL_PHONE permission, startActivity throws a SecurityException.
        ctx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    /**
     * Ten digits become "(xxx) xxx-xxxx"; anything else is returned as it is.
     */
    public static String formatPhoneNumber(String number) {
        // Digits are counted after everything else is stripped. "555.123.4567" formats, while "+1
        // 555 123 4567" has 11 digits and is returned unchanged.
        String digits = unformatPhoneNumber(number);
        if (digits == null || digits.length() != 10) {
            return number;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-"
                + digits.substring(6);
    }

    /**
     * Nine digits become "xxxxx-xxxx"; null becomes ""; anything else is returned as it is.
     */
    public static String formatZipNumber(String zip) {
        if (zip == null) {
            return "";
        }
        String trimmed = zip.trim();
        // Only exactly nine digits after trimming, e.g. "123456789" gives "12345-6789". A
        // five-digit zip is returned trimmed.
        if (trimmed.matches("\\d{9}")) {
            return trimmed.substring(0, 5) + "-" + trimmed.substring(5);
        }
        return trimmed;
    }

    /**
     * Only the digits of the number, or null for null.
     */
    public static String unformatPhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        // \D drops every non-digit, including a leading "+" and letters.
        return number.replaceAll("\\D", "");
    }
}
