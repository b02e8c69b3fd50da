package com.lanbebex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;

/**
 * Builders for intents handled by other apps: market, SMS, e-mail and maps.
 */
public class IntentUtils {

    /**
     * Opens the market page of the package.
     */
    public static Intent newMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    /**
     * An SMS composer with the body filled in; a null number leaves the recipient open.
     */
    public static Intent newSmsIntent(Context ctx, String number, String body) {
        // With a null number the Uri is just "smsto:", so the composer opens with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + (number != null ? number : "")));
        // The prefilled text goes in the "sms_body" extra, not in EXTRA_TEXT.
        intent.putExtra("sms_body", body);
        return intent;
    }

    /**
     * A mail composer. A null recipient leaves it open; with html the body is HTML markup and
     * goes in as styled text; a non-null attachment goes in as EXTRA_STREAM.
     */
    public static Intent newEmailIntent(Context ctx, String to, String subject, String body,
            boolean html, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type follows the html flag, so it matches the kind of text put in EXTRA_TEXT
        // below.
        intent.setType(html ? "text/html" : "text/plain");
        if (to != null) {
            // EXTRA_EMAIL takes an array of addresses, even for a single recipient.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (html) {
            // Html.fromHtml turns the markup into a Spanned, so receivers get styled text instead
            // of raw tags.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
        }
        return intent;
    }

    /**
     * True when at least one activity can handle the intent.
     */
    public static boolean isIntentAvailable(Context ctx, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which
        // startActivity needs for an implicit intent.
        return !ctx.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Driving directions from one point to the other in the maps app.
     */
    public static Intent newMapsIntent(Context ctx, double fromLat, double fromLon, double toLat,
            double toLon) {
        // The coordinates use Java's default double formatting, e.g. "saddr=40.5,-73.25".
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
                + fromLat + "," + fromLon + "&daddr=" + toLat + "," + toLon));
    }
}
