package com.quanevan.ui.misc;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanbebex.utils.MiscUtils;
import com.quanevan.R;

/**
 * Builds share texts for each channel. The product strings are static and are set by the save
 * methods, so they must be saved for a product before its share messages are requested.
 */
public class ShareMessages {
    // max characters for the long description. if more than this specified number, we'll ellipsize it
    private static final int MAX_TWITTER_DESCRIPTION_COUNT = 80;
    /**
     * Limits passed to MiscUtils.ellipsize on the link-less product texts.
     */
    private static final int MAX_SMS_DESCRIPTION_COUNT = 100;

    // application links
    private static final String QUANEVAN_IPHONE_LINK = "http://itunes.apple.com/us/app/deskmart/idYOUR_APP_ID?mt=8";
    private static final String QUANEVAN_ANDROID_LINK = "https://market.android.com/details?id=YOUR_PACKAGE_NAME";
    /**
     * Short links are used for the length-limited channels (Facebook, Twitter, SMS); email gets
     * the full links.
     */
    private static final String QUANEVAN_IPHONE_SHORT_LINK = "http://tinyurl.com/62edqpe";
    private static final String QUANEVAN_ANDROID_SHORT_LINK = "http://tinyurl.com/4fsegqd";

    // product details for use in different sections
    private static String productDetails;
    private static String twitterProductDetails;
    private static String smsProductDetails;
    private static String facebookProductName;
    private static String facebookProductFeatures;

    /**
     * Get the message for share app for a specified source
     * 
     * @param ctx
     * @param source
     * @return
     */
    public static String getShareAppMessage(final Context ctx, final int source) {
        // Sources other than 0 to 3 return null.
        String message = null;
        String format;

        switch (source) {
        case 0: // Facebook
            format = ctx.getString(R.string.share_app_message_facebook);
            // The format string is expected to take two %s arguments, the iPhone link first and
            // the Android link second.
            message = String.format(format, QUANEVAN_IPHONE_SHORT_LINK, QUANEVAN_ANDROID_SHORT_LINK);
            break;
        case 1: // Twitter
            format = ctx.getString(R.string.share_app_message_twitter);
            message = String.format(format, QUANEVAN_IPHONE_SHORT_LINK, QUANEVAN_ANDROID_SHORT_LINK);
            break;
        case 2: // SMS
            format = ctx.getString(R.string.share_app_message_sms);
            message = String.format(format, QUANEVAN_IPHONE_SHORT_LINK, QUANEVAN_ANDROID_SHORT_LINK);
            break;
        case 3: // Email
            format = ctx.getString(R.string.share_app_message_email);
            message = String.format(format, QUANEVAN_IPHONE_LINK, QUANEVAN_ANDROID_LINK);
            break;
        }

        return message;
    }

    /**
     * Get the message for share product on Facebook
     * 
     * @param ctx
     * @param link
     * @param description
     * @return
     */
    public static String getFacebookProductMessage(final Context ctx, final String link, final String description) {
        // The link and description are not used; the message is the fixed string resource.
        return ctx.getString(R.string.share_product_message_facebook);
    }

    /**
     * Get the product name
     * 
     * @param ctx
     * @return
     */
    public static String getFacebookProductName(final Context ctx) {
        // Null until saveFacebookProductName has run.
        return facebookProductName;
    }

    /**
     * Get all the product details as plain text
     * 
     * @param ctx
     * @return
     */
    public static String getFacebookProductAll(final Context ctx) {
        String message;

        if (!TextUtils.isEmpty(productDetails)) {
            // The stored details are HTML-like; both spellings of the line break are turned into
            // newlines for plain text.
            message = productDetails.replaceAll("<br/>", "\n").replaceAll("<br />", "\n");
        } else {
            // A space instead of an empty string when there are no details.
            message = " ";
        }

        return message;
    }

    /**
     * Get the product features
     * 
     * @param ctx
     * @return
     */
    public static String getFacebookProductFeatures(final Context ctx) {
        return (!TextUtils.isEmpty(facebookProductFeatures)) ? facebookProductFeatures : " ";
    }

    /**
     * Get the message for share product on Twitter
     * 
     * @param ctx
     * @param link
     * @return
     */
    public static String getTwitterProductMessage(final Context ctx, final String link) {
        String message;

        // With a link the message carries only the resource text; the link is passed separately to
        // the poster.
        if (!TextUtils.isEmpty(link)) {
            // get message with link for product page
            message = ctx.getString(R.string.share_product_message_twitter);
        } else {
            // ellipsize product details to n characters if needed
            String desc = MiscUtils.ellipsize(twitterProductDetails, MAX_TWITTER_DESCRIPTION_COUNT);
            // Without a link the product name and price are appended, cut to 80 characters.
            message = ctx.getString(R.string.share_product_message_twitter) + " " + desc;
        }

        return message;
    }

    /**
     * Get the message for share product on SMS In case the link is given, the productDetails are ignored; otherwise we
     * try to show the details of the product.
     * 
     * @param ctx
     * @param link
     * @return
     */
    public static String getSmsProductMessage(final Context ctx, final String link) {
        String format;
        String message;

        // Like the other builders, an empty link counts as no link.
        if (!TextUtils.isEmpty(link)) {
            // get message with link for product page
            format = ctx.getString(R.string.share_product_message_sms);
            message = String.format(format, link);
        } else {
            // ellipsize product details to n characters if needed
            format = ctx.getString(R.string.share_product_message_sms);
            // smsProductDetails must already be saved; null here throws. Characters above 0x7f are
            // dropped before ellipsizing to 100, so the limit counts ASCII characters only.
            String desc = smsProductDetails.replaceAll("[^\\x00-\\x7f]", ""); // remove non-ascii characters
            desc = MiscUtils.ellipsize(desc, MAX_SMS_DESCRIPTION_COUNT);
            message = String.format(format, desc);
        }

        return message;
    }

    /**
     * Get the message for share product on Email
     * 
     * @param ctx
     * @param link
     * @param description
     * @return
     */
    public static String getEmailProductMessage(final Context ctx, final String link, final String description) {
        String format;
        String message;

        // The link format takes link then description; the other takes only the description.
        if (!TextUtils.isEmpty(link)) {
            format = ctx.getString(R.string.share_product_message_email_link);
            message = String.format(format, link, description);
        } else {
            format = ctx.getString(R.string.share_product_message_email);
            message = String.format(format, description);
        }

        // no matter if the link is given, we'll add the details of the product
        message += "<br/><br/>" + productDetails;

        return message;
    }

    /**
     * Build the products details for use in Twitter sections
     * 
     * @param ctx
     * @param cursor
     */
    public static void saveTwitterProductDetails(final Context ctx, final Cursor cursor) {
        // Column 2 is the name and column 3 the price. Output example: name "Pen ", price "2.99"
        // gives "Pen $2.99".
        StringBuilder message = new StringBuilder(100);
        boolean added = false;

        // product name
        String name = cursor.getString(2);
        if ((name != null) && (name.length() > 0)) {
            message.append(name.trim());
            added = true;
        }

        // product price
        String value = cursor.getString(3);
        if ((value != null) && (value.length() > 0)) {
            if (added)
                message.append(" ");
            // A purely numeric price gets a dollar sign; any other text, such as "2/5", is kept as
            // written.
            if (value.trim().matches("\\d+") || value.trim().matches("\\d+\\.\\d+"))
                message.append("$" + value.trim());
            else
                message.append(value.trim());
        }

        twitterProductDetails = message.toString();
    }

    /**
     * Build the products details for use in SMS sections
     * 
     * @param ctx
     * @param cursor
     */
    public static void saveSmsProductDetails(final Context ctx, final Cursor cursor) {
        // Same as the Twitter version but joined with ", ", for example "Pen, $2.99".
        StringBuilder message = new StringBuilder(100);
        boolean added = false;

        // product name
        String name = cursor.getString(2);
        if ((name != null) && (name.length() > 0)) {
            message.append(name.trim());
            added = true;
        }

        // product price
        String value = cursor.getString(3);
        if ((value != null) && (value.length() > 0)) {
            if (added)
                message.append(", ");
            if (value.trim().matches("\\d+") || value.trim().matches("\\d+\\.\\d+"))
                message.append("$" + value.trim());
            else
                message.append(value.trim());
        }
        smsProductDetails = message.toString();
    }

    /**
     * Store the product name for use in Facebook sections
     * 
     * @param ctx
     * @param cursor
     */
    public static void saveFacebookProductName(final Context ctx, final Cursor cursor) {
        // Empty string, not null, when column 2 is missing.
        StringBuilder message = new StringBuilder(100);

        // product name
        String value = cursor.getString(2);
        if ((value != null) && (value.length() > 0)) {
            message.append(value.trim());
        }

        facebookProductName = message.toString();
    }

    /**
     * Store the product features for use in Facebook sections related to the product
     * 
     * @param ctx
     * @param cursor
     */
    public static void saveFacebookProductFeatures(final Context ctx, final Cursor cursor) {
        // Column 14 holds the features; empty string when missing.
        StringBuilder message = new StringBuilder(100);

        // features
        String value = cursor.getString(14);
        if ((value != null) && (value.length() > 0)) {
            message.append(value.trim());
        }

        facebookProductFeatures = message.toString();
    }

    /**
     * Build the products details (in HTML format!) for use sections related to the product
     * 
     * @param ctx
     * @param cursor
     */
    public static void saveProductDetailsMessage(final Context ctx, final Cursor cursor) {
        // Lines are joined with <br/> and sections with <br/><br/>; readers convert these for
        // plain text. The price comes first, so a missing price leaves a leading <br/> at the
        // start.
        final StringBuilder message = new StringBuilder(100);
        String value;
        CharSequence cs;

        // product price
        value = cursor.getString(3);
        if ((value != null) && (value.length() > 0)) {
            if (value.trim().matches("\\d+") || value.trim().matches("\\d+\\.\\d+"))
                message.append("$" + value.trim());
            else
                message.append(value.trim());
        }

        // add extra text if present
        value = cursor.getString(19);
        if ((value != null) && (value.length() > 0)) {
            message.append("<br/>");
            message.append(value.trim());
        }

        // was price if present
        value = cursor.getString(4);
        if ((value != null) && (value.length() > 0)) {
            message.append("<br/>");
            message.append("was ");
            if (value.trim().matches("\\d+") || value.trim().matches("\\d+\\.\\d+"))
                message.append("$" + value.trim());
            else
                message.append(value.trim());
        }

        // check type (online / in store / both)
        final String type = cursor.getString(11);
        String codeValue;
        if ((type != null) && type.equalsIgnoreCase("Both")) {
            message.append("<br/>");
            message.append(ctx.getString(R.string.in_store_and_online));
            // add code if present
            codeValue = cursor.getString(6);
            if ((codeValue != null) && (codeValue.length() > 0)) {
                message.append("<br/>");
                message.append(codeValue.trim());
            }
        } else if ((type != null) && type.equalsIgnoreCase("Online")) {
            message.append("<br/>");
            message.append(ctx.getString(R.string.online_only));
            // add code if present
            codeValue = cursor.getString(6);
            if ((codeValue != null) && (codeValue.length() > 0)) {
                message.append("<br/>");
                message.append(codeValue.trim());
            }
        } else {
            message.append("<br/>");
            message.append(ctx.getString(R.string.in_store_only));
        }

        // product validation dates
        String start = cursor.getString(7);
        String end = cursor.getString(8);
        // Dates are shown only when both columns 7 and 8 are present; equal dates use the
        // single-day format.
        if ((start != null) && (start.length() > 0) && (end != null) && (end.length() > 0)) {
            if (start.equals(end))
                cs = String.format(ctx.getString(R.string.format_product_valid_on_share), start);
            else
                cs = String.format(ctx.getString(R.string.format_product_validity_share), start, end);
            message.append("<br/>");
            message.append(cs);
        }

        // product item number
        value = cursor.getString(20);
        if ((value != null) && (value.length() > 0)) {
            message.append("<br/>");
            message.append("Item #: " + value.trim());
        }

        // add additional text if present
        value = cursor.getString(16);
        // This column uses MiscUtils.isValid, unlike the plain length checks elsewhere.
        if (MiscUtils.isValid(value)) {
            message.append("<br/><br/>");
            message.append(value.trim());
        }

        // add features if present
        value = cursor.getString(14);
        if ((value != null) && (value.length() > 0)) {
            message.append("<br/><br/>");
            message.append(value.trim());
        }

        // finally a bonus line saying prices may vary in the shops
        message.append("<br/><br/>");
        message.append(ctx.getString(R.string.prices_may_vary));

        productDetails = message.toString();
    }

    /**
     * Get the success message
     * 
     * @param ctx
     * @param socialNetwork
     * @param shareApp
     * @return
     */
    public static String getSuccessMessage(final Context ctx, final int socialNetwork, final boolean shareApp) {
        // Networks use the same numbering as the share sources: 0 Facebook, 1 Twitter, 2 SMS, 3
        // email; other values return null.
        String message = null;

        switch (socialNetwork) {
        case 0:
            if (shareApp)
                message = ctx.getString(R.string.share_this_app_success_facebook);
            else
                message = ctx.getString(R.string.share_this_product_success_facebook);
            break;
        case 1:
            if (shareApp)
                message = ctx.getString(R.string.share_this_app_success_twitter);
            else
                message = ctx.getString(R.string.share_this_product_success_twitter);
            break;
        case 2:
            if (shareApp)
                message = ctx.getString(R.string.share_this_app_success_message);
            else
                message = ctx.getString(R.string.share_this_product_success_message);
            break;
        case 3:
            if (shareApp)
                message = ctx.getString(R.string.share_this_app_success_email);
            else
                message = ctx.getString(R.string.share_this_product_success_email);
            break;
        }

        return message;
    }

    /**
     * Empty constructor
     */
    public ShareMessages() {}
}
