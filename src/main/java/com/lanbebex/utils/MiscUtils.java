package com.lanbebex.utils;

import java.util.Random;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * String, device and package helpers.
 */
public class MiscUtils {

    private static final String ELLIPSIS = "...";

    private static final String ID_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private static final Random random = new Random();

    /**
     * Cleans a text value from a server answer: null, blank and the literal "null" become null,
     * anything else is trimmed.
     */
    public static String getSanitized(String value) {
        // isValid already rejects null, blank and "null", so only real text reaches trim.
        if (!isValid(value)) {
            return null;
        }
        return value.trim();
    }

    /**
     * Cleans a link from a server answer: like getSanitized, spaces are escaped and "http://" is
     * added when the link has no scheme.
     */
    public static String getSanitizedLink(String value) {
        if (!isValid(value)) {
            return null;
        }
        String link = value.trim().replace(" ", "%20");
        if (!link.contains("://")) {
            link = "http://" + link;
        }
        return link;
    }

    /**
     * Settings.Secure.ANDROID_ID, which stays the same for the device until a factory reset.
     */
    public static String getUniqueDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The versionName of the manifest, or "" when the package cannot be read.
     */
    public static String getApplicationVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Random letters and digits of the given length.
     */
    public static String generateRandomId(int length) {
        // Length 0 gives ""; a negative length throws from the StringBuilder constructor.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Text longer than max characters is cut so that, with "..." appended, it has max characters.
     */
    public static String ellipsize(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        // Example: "Hello world" with max 8 gives "Hello...", 5 characters plus 3. A max below 3
        // makes substring throw.
        return text.substring(0, max - ELLIPSIS.length()) + ELLIPSIS;
    }

    /**
     * True for text that is not null, not blank and not the literal "null".
     */
    public static boolean isValid(String value) {
        // "null" is matched ignoring case and surrounding spaces, e.g. " NULL ".
        return value != null && value.trim().length() > 0
                && !value.trim().equalsIgnoreCase("null");
    }
}
