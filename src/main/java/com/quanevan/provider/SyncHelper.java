/*
 * Copies parsed network responses into the app's sync content provider, with one public static
 * method per kind of data. Most methods build one ContentProviderOperation batch that starts with
 * a delete of a table or sub-URI and then adds one insert per response item, so applyBatch, which
 * runs operations in list order, replaces the stored rows with what the response holds. Offers
 * take two steps: updateOffersCategories counts offers per category name and creates missing
 * category rows, then updateOffers looks those rows up by name and inserts offers only under the
 * category id the caller passes. Exceptions from applyBatch are logged and not rethrown.
 */
package com.quanevan.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.MiscUtils;
import com.quanevan.net.json.shc.AccountResponse;
import com.quanevan.net.json.shc.OfferResponse;
import com.quanevan.net.json.shc.ReceiptDetailResponse;
import com.quanevan.net.json.shc.RecentPurchaseResponse;
import com.quanevan.net.json.shc.RewardCardResponse;
import com.quanevan.net.json.shc.RewardsResponse;
import com.quanevan.net.json.shc.StoreResponse;
import com.quanevan.net.json.shc.TopItemsResponse;
import com.quanevan.net.json.shoplocal.CategoriesInfoResponse;
import com.quanevan.net.json.shoplocal.ProductInfoFullResponse;
import com.quanevan.net.json.shoplocal.StoreInfoResponse;
import com.quanevan.provider.SyncContract.Categories;
import com.quanevan.provider.SyncContract.Purchases;
import com.quanevan.provider.SyncContract.Receipts;
import com.quanevan.provider.SyncContract.Stores;
import com.quanevan.provider.SyncContract.TopItems;
import com.quanevan.ui.deals.CategoriesQuery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Helper class for applying fetched response data to the sync {@link
 * ContentProvider}.
 */
public class SyncHelper {
    /**
     * Log tag shared by every method here, for both the platform Log calls and LogUtils.d.
     */
    private static final String TAG = "SyncHelper";

    /**
     * Replaces the whole store table with the given list. A null or empty list still runs the
     * delete, so the table ends up empty. Coordinates arrive as strings in radians and are stored
     * as degrees, and the phone is built from two parts. After a successful batch, observers of
     * Stores.REFRESH_URI are notified.
     */
    public static void updateStores(ContentResolver resolver, List<StoreInfoResponse> stores) {
        // applyBatch runs operations in list order, so the delete added first clears the old rows
        // before any insert of this same batch runs.
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // first delete all
        batch.add(ContentProviderOperation.newDelete(Stores.CONTENT_URI).build());

        if (stores != null) {
            for (StoreInfoResponse store : stores) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Stores.CONTENT_URI);

                // Column values are taken from the response as they are; a null getter result is
                // stored as a null column value.
                builder.withValue("store_id", store.getStoreId());
                builder.withValue("name", store.getPretailerName());
                builder.withValue("address", store.getAddress1());
                builder.withValue("city", store.getCity());
                builder.withValue("state", store.getState());
                builder.withValue("zip", store.getZipCode5());
                
                // Example: area code "555" and phone "1234567" give "(555)1234567"; without
                // either part no phone is stored.
                if (store.getPhoneAreaCode() != null && store.getPhone() != null) {
                    builder.withValue("phone", "(" + store.getPhoneAreaCode() + ")" + store.getPhone());
                }
                
                // radians to degrees
                Double latitude = Double.parseDouble(store.getLatitudeRadians());
                // Example: 0.7 radians gives 180 * 0.7 / π, about 40.107 degrees.
                // Double.parseDouble throws on a null or non-numeric string, and that exception is
                // outside the try below. It leaves the method before applyBatch runs, so the table
                // keeps its old rows.
                latitude = 180d*latitude/Math.PI;
                builder.withValue("latitude", latitude);
                Double longitude = Double.parseDouble(store.getLongitudeRadians());
                longitude = 180d*longitude/Math.PI;
                builder.withValue("longitude", longitude);

                batch.add(builder.build());
            }
        }

        try {
            // Every method in this class applies its batch through this same provider authority
            // string.
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
            // The refresh notification is sent only when applyBatch returns normally, because an
            // exception jumps straight to the catch.
            resolver.notifyChange(Stores.REFRESH_URI, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Replaces all category rows with the given list. A null list leaves the table empty. sort_no
     * is -1 for the category named MaxPerks and 1 for every other category, so queries ordered by
     * "sort_no ASC", like those in updateOffers, return that category first. No refresh
     * notification is sent here.
     */
    public static void updateCategories(ContentResolver resolver, List<CategoriesInfoResponse> categories) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // first delete all
        batch.add(ContentProviderOperation.newDelete(Categories.CONTENT_URI).build());

        if (categories != null) {
            for (CategoriesInfoResponse category : categories) {
                // Debug trace of each category name and its item count as it is queued.
                LogUtils.d(TAG, "create category " + category.getName() + " (" + category.getCount() + ")");
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Categories.CONTENT_URI);

                builder.withValue("category_id", category.getCategoryId());
                builder.withValue("count", category.getCount());
                builder.withValue("level", category.getLevel());
                builder.withValue("parentid", category.getParentId());
                String catName = category.getName();
                builder.withValue("name", catName);
                
                // The name match ignores case, so "maxperks" also gets -1. A null name skips
                // equalsIgnoreCase and falls to the else branch with 1.
                if ((catName != null) && catName.equalsIgnoreCase("MaxPerks")) {
                    builder.withValue("sort_no", -1);
                } else {
                    builder.withValue("sort_no", 1);
                }

                batch.add(builder.build());
            }
        }

        try {
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Replaces the products of one category. Only rows under Categories.buildProductUri(catId) are
     * deleted and reinserted, so other categories keep their products. Every inserted row also
     * records catId and citystatezip. Prices become display strings, and promotion dates are
     * reformatted to a day-only pattern.
     */
    public static void updateProducts(ContentResolver resolver, List<ProductInfoFullResponse> products, String citystatezip, String catId) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // first delete all
        batch.add(ContentProviderOperation.newDelete(Categories.buildProductUri(catId)).build());

        if (products != null) {
            for (ProductInfoFullResponse product : products) {
                // if no image, don't create product
                String imageUrl = product.getImage();
                // Items with a null or whitespace-only image URL get no row at all. Because the
                // delete above already cleared the category, such items disappear from it.
                if ((imageUrl == null) || (imageUrl.trim().length() == 0)) {
                    continue;
                }
                
                // parse promotion dates
                String start = product.getPromotionStartDate();
                String end = product.getPromotionEndDate();
                Date date1 = null;
                Date date2 = null;
                boolean isValid = false;
                // Promotion dates are stored only when start and end are both non-empty and both
                // parse. If start parses but end fails, isValid stays false and neither date
                // column is written.
                if (start != null) {
                    try { 
                        if ((start.length() > 0) && (end != null) && (end.length() > 0)) {
                            // Input pattern: two-digit month, day and year, 12-hour time with
                            // seconds and an AM/PM marker, parsed in Locale.US so the marker text
                            // is read in English.
                            SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yy hh:mm:ss a", Locale.US ); 
                            date1 = sdf.parse( start );
                            date2 = sdf.parse( end );
                            isValid = true;
                        }
                    } catch (ParseException pe) {
                        // A parse failure only logs. The product is still inserted, just without
                        // promo dates.
                        Log.e(TAG, "parse date exception " + pe.getStackTrace());
                    }
                }
                
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Categories.buildProductUri(catId));
                
                if (isValid) {
                    // The output pattern keeps the day only and uses the default locale. If both
                    // dates fall on the same calendar day, val still holds the formatted start, so
                    // promo_end_date equals promo_start_date. For example, a start in the morning
                    // and an end late the same evening give two identical strings.
                    SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" ); 
                    String val = sdf.format(date1);
                    builder.withValue("promo_start_date", val);
                    if (!isSameDay(date1, date2)) {
                        val = sdf.format(date2);
                    }
                    builder.withValue("promo_end_date", val);
                }

                builder.withValue("brand", product.getBrandName());
                builder.withValue("name", product.getTitle());
                
                // price range from low to high if both are set, otherwise the single price
                String low = product.getLowPrice();
                String high = product.getHighPrice();
                // Both bounds must be non-blank to build a range. Example: low "5", high "$9.99"
                // and qualifier " each " give "$5 - $9.99 each". A dollar sign is added only where
                // it is missing, and the qualifier is trimmed before it is appended.
                if ((low != null) && (low.trim().length() > 0) && (high != null) && (high.trim().length() > 0)) {
                    if (!low.startsWith("$")) {
                        low = "$" + low;
                    }
                    if (!high.startsWith("$")) {
                        high = "$" + high;
                    }
                    String price = low + " - " + high;
                    String q = product.getPriceQualifier();
                    if ((q != null) && (q.trim().length() > 0)) {
                        price = price + " " + q.trim();
                    }
                    builder.withValue("promo_price", price);
                } else {
                    // The single price gets no dollar sign. If price is null or blank, no
                    // qualifier is appended and that null or blank value is stored as promo_price.
                    String price = product.getPrice();
                    if ((price != null) && (price.trim().length() > 0)) {
                        String q = product.getPriceQualifier();
                        if ((q != null) && (q.trim().length() > 0)) {
                            price = price + " " + q.trim();
                        }
                    }
                    builder.withValue("promo_price", price);
                }
                
                builder.withValue("regular_price", product.getOriginalDeal());
                // The retailer product code is written to both item_number here and code below.
                builder.withValue("item_number", product.getRetailerProductCode());
                builder.withValue("description", product.getDescription());
                builder.withValue("category_id", catId);
                builder.withValue("city_state_zip", citystatezip);
                String availableOnline = product.getAvailableOnline();
                // Only "Y", in any case, maps to "Both". Any other value, including null, maps to
                // "Store".
                if ((availableOnline != null) && availableOnline.equalsIgnoreCase("Y")) {
                    builder.withValue("type", "Both");
                } else {
                     builder.withValue("type", "Store");
                }
                // The image and shop links pass through MiscUtils.getSanitizedLink before they are
                // stored.
                builder.withValue("image", MiscUtils.getSanitizedLink(product.getImage()));
                builder.withValue("disclaimer", product.getFineprint());
                builder.withValue("shop", MiscUtils.getSanitizedLink(product.getBuyNow()));
                
                builder.withValue("price_qualifier", product.getPriceQualifier());
                builder.withValue("additional_info", product.getAdditionalDealInfo());
                builder.withValue("code", product.getRetailerProductCode());
                
                batch.add(builder.build());
            }
        }

        try {
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
    
    /**
     * Replaces the stored account with one row built from the response. account must be non-null:
     * the first getter call dereferences it before any batch is applied. Every column is copied as
     * the response returns it.
     */
    public static void updateAccount(ContentResolver resolver, AccountResponse account) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // first delete all
        batch.add(ContentProviderOperation.newDelete(SyncContract.Account.CONTENT_URI).build());

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SyncContract.Account.CONTENT_URI);

        builder.withValue("maxperks_number", account.getMaxPerksNumber());
        builder.withValue("member_type", account.getMemberType());
        builder.withValue("title", account.getTitle());
        builder.withValue("first_name", account.getFirstName());
        builder.withValue("middle_initial", account.getMiddleInitial());
        builder.withValue("last_name", account.getLastName());
        builder.withValue("birthday", account.getBirthday());
        builder.withValue("company_name", account.getCompanyName());
        builder.withValue("phone_number", account.getPhoneNumber());
        builder.withValue("phone_extension", account.getPhoneExtension());
        builder.withValue("fax_number", account.getFaxNumber());
        builder.withValue("address1", account.getAddress1());
        builder.withValue("address2", account.getAddress2());
        builder.withValue("city", account.getCity());
        builder.withValue("state", account.getState());
        builder.withValue("zip", account.getZip());
        builder.withValue("mailing_address1", account.getMailingAddress1());
        builder.withValue("mailing_address2", account.getMailingAddress2());
        builder.withValue("mailing_city", account.getMailingCity());
        builder.withValue("mailing_state", account.getMailingState());
        builder.withValue("mailing_zip", account.getMailingZIP());
        builder.withValue("mailing_phone_number", account.getMailingPhoneNumber());
        builder.withValue("mailing_phone_extension", account.getMailingPhoneExtension());
        builder.withValue("email_address", account.getEmailAddress());
        builder.withValue("security_question", account.getSecurityQuestion());
        builder.withValue("security_response", account.getSecurityResponse());
        builder.withValue("estatement_flag", account.getEstatementFlag());
        builder.withValue("solicit_flag", account.getSolicitFlag());
        builder.withValue("solicit_email_flag", account.getSolicitEmailFlag());
        builder.withValue("pref_store", account.getPrefStore());

        batch.add(builder.build());
        
        try {
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Replaces the rewards table with one row holding the qualified amount and next-reward
     * details. rewards must be non-null. The row's remaining column is not set here;
     * updateRewardCards fills it with an update.
     */
    public static void updateRewards(ContentResolver resolver, RewardsResponse rewards) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // first delete all
        batch.add(ContentProviderOperation.newDelete(SyncContract.Rewards.CONTENT_URI).build());

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SyncContract.Rewards.CONTENT_URI);

        builder.withValue("dollars", rewards.getCurrentQualifiedAmount());
        builder.withValue("next_trigger", rewards.getNextRewardTrigger());
        builder.withValue("next_value", rewards.getNextRewardValue());
        builder.withValue("max_reached", rewards.getMaxRewardReached());

        batch.add(builder.build());
        
        try {
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Replaces the reward card rows and writes the sum of their remaining balances into the
     * rewards row, all in one batch. There is no null check on rewardCards, so the for-each needs
     * a non-null list. An empty list clears the cards and writes a zero total.
     */
    public static void updateRewardCards(ContentResolver resolver, List<RewardCardResponse> rewardCards) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // first delete all
        batch.add(ContentProviderOperation.newDelete(SyncContract.RewardCards.CONTENT_URI).build());

        ContentProviderOperation.Builder builder;
        
        // Running total of the remaining balances that parse as numbers, summed across all cards.
        double rewardsVal = 0d;
        
        for (RewardCardResponse rewardCard : rewardCards) {
            builder = ContentProviderOperation.newInsert(SyncContract.RewardCards.CONTENT_URI);

            builder.withValue("no", rewardCard.getCardNumber());
            builder.withValue("pin", rewardCard.getPINNumber());
            builder.withValue("remaining_balance", rewardCard.getRewardAmountRemaining());
            
            // add to total rewards remaining value; non-numeric amounts are ignored
            try {
                // Only NumberFormatException is caught, so each amount must be non-null. Parsing
                // null throws NullPointerException, which would leave the method. Example:
                // "10.00", "5.50" and "n/a" add up to 15.5.
                double val = Double.parseDouble(rewardCard.getRewardAmountRemaining());
                rewardsVal += val;
            } catch (NumberFormatException e) {
            }
            
            builder.withValue("expiration_date", rewardCard.getExpirationDate());
            builder.withValue("original_balance", rewardCard.getRewardValue());
    
            batch.add(builder.build());
        }
        
        // Debug trace of the raw summed total before formatting.
        LogUtils.d(TAG, "Rewards remaining = " + rewardsVal);
        
        // update rewards card remaining total amount
        builder = ContentProviderOperation.newUpdate(SyncContract.Rewards.CONTENT_URI);
        // The update has no selection, so it sets remaining on every rewards row. If updateRewards
        // has not inserted a row yet, it matches nothing. The value is formatted with two decimals
        // in the default locale, so 15.5 becomes "15.50", and no cards gives "0.00" where the
        // decimal separator is a period.
        builder.withValue("remaining", String.format("%.2f", rewardsVal));
        
        batch.add(builder.build());
        
        try {
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Replaces the top-items table with one row per item. A null list leaves the table empty.
     * Values are copied unchanged.
     */
    public static void updateTopItems(ContentResolver resolver, List<TopItemsResponse> topItems) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // first delete all
        batch.add(ContentProviderOperation.newDelete(TopItems.CONTENT_URI).build());

        if (topItems != null) {
            for (TopItemsResponse topItem : topItems) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(TopItems.CONTENT_URI);
    
                builder.withValue("sku", topItem.getSKU());
                builder.withValue("description", topItem.getDescription());
                builder.withValue("quantity", topItem.getQuantity());
                builder.withValue("price", topItem.getPricePaid());
    
                batch.add(builder.build());
            }
        }

        try {
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
    
    /**
     * Replaces the receipt list with one row per recent purchase. A null list clears it. Unlike
     * the store and purchase updates, this method sends no refresh notification.
     */
    public static void updateReceipts(ContentResolver resolver, List<RecentPurchaseResponse> receipts) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // first delete all
        batch.add(ContentProviderOperation.newDelete(Receipts.CONTENT_URI).build());

        if (receipts != null) {
            for (RecentPurchaseResponse receipt : receipts) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Receipts.CONTENT_URI);
    
                builder.withValue("activity", receipt.getActivity());
                builder.withValue("date", receipt.getDate());
                builder.withValue("receipt_id", receipt.getReceiptID());
                builder.withValue("number", receipt.getReceiptNumber());
                builder.withValue("store", receipt.getStore());
                builder.withValue("value", receipt.getTransactionAmount());
    
                batch.add(builder.build());
            }
        }

        try {
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Replaces the line items of one receipt only. The delete is scoped to
     * Receipts.buildPurchaseUri(receiptId), so other receipts' lines stay. Each row also stores
     * receiptId. After a successful batch, observers of Purchases.REFRESH_URI are notified.
     */
    public static void updateRecentPurchases(ContentResolver resolver, List<ReceiptDetailResponse> purchases, String receiptId) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // first delete all
        batch.add(ContentProviderOperation.newDelete(Receipts.buildPurchaseUri(receiptId)).build());

        if (purchases != null) {
            for (ReceiptDetailResponse purchase : purchases) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Receipts.buildPurchaseUri(receiptId));
    
                builder.withValue("sku", purchase.getSKU());
                builder.withValue("product", purchase.getDescription());
                builder.withValue("price", purchase.getExtendedPrice());
                builder.withValue("receipt_id", receiptId);
                
                batch.add(builder.build());
            }
        }

        try {
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
            resolver.notifyChange(Purchases.REFRESH_URI, null);
            LogUtils.d(TAG, "Refresh recent purchases.");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
    
    /**
     * Each offer with an image can reach the category categoryId by three separate paths: its
     * MaxPerks flag, its App Specials flag and its own category name. Each path looks up a
     * category id by name and inserts a row only when that id equals categoryId. The category rows
     * must already exist, for example from updateOffersCategories, or that path is skipped. If two
     * paths resolve to categoryId, the offer gets one row per path.
     */
    public static void updateOffers(ContentResolver resolver, List<OfferResponse> offers, String categoryId) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // existing products are not deleted here, only new ones are inserted

        if (offers != null) {
            for (OfferResponse offer : offers) {
                // if no image, don't create product
                String imageUrl = offer.getImageURL();
                if ((imageUrl == null) || (imageUrl.trim().length() == 0)) {
                    continue;
                }
                
                // The MaxPerks path looks up the category by a fixed name in a literal selection.
                if (offer.getMaxPerksOnly()) { // also in MaxPerks category
                    LogUtils.d(TAG, "update MAXPERKS category. has also category " + offer.getCategory());
                    // If several categories share the name, the first row by ascending sort_no is
                    // used. The cursor is closed on every way out of this block.
                    Cursor cursor = resolver.query(Categories.CONTENT_URI, CategoriesQuery.PROJECTION, 
                            "name='MaxPerks'", null, "sort_no ASC");
                    if ((cursor != null) && cursor.moveToFirst()) {
                        String catId = cursor.getString(CategoriesQuery.CATEGORY_ID);

                        // only add to current category
                        if (catId.equals(categoryId)) {
                            // check if not yet expired
                            if (!isOfferValid(offer.getStartDate(), offer.getEndDate(), true)) {
                                if (cursor != null) { 
                                    cursor.close();
                                }
                                continue; // skip this offer
                            }
                            
                            // parse promotion dates
                            String start = offer.getStartDate();
                            String end = offer.getEndDate();
                            Date date1 = null;
                            Date date2 = null;
                            boolean isValid = false;
                            if (start != null) {
                                try {
                                    if ((start.length() > 0) && (end != null) && (end.length() > 0)) {
                                        // Here dates are day-only MM/dd/yyyy in the default
                                        // locale, unlike updateProducts. isOfferValid returns true
                                        // for unparseable dates, so a parse failure can still
                                        // reach this point. It only logs, and the offer is
                                        // inserted without dates.
                                        SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" ); 
                                        date1 = sdf.parse( start );
                                        date2 = sdf.parse( end );
                                        isValid = true;
                                    }
                                } catch (ParseException pe) {
                                    Log.e(TAG, "parse date exception " + pe.getStackTrace());
                                }
                            }
                            
                            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Categories.buildProductUri(catId));
                            
                            if (isValid) {
                                SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" ); 
                                String val = sdf.format(date1);
                                builder.withValue("promo_start_date", val);
                                if (!isSameDay(date1, date2)) {
                                    val = sdf.format(date2);
                                }
                                builder.withValue("promo_end_date", val);
                            }

                            builder.withValue("brand", offer.getProductBrand());
                            builder.withValue("name", offer.getProductTitle());
                            
                            String currentPrice = offer.getCurrentPrice();
                            // matches() tests the whole trimmed string, so a value such as "0.00"
                            // or "0.0" counts as zero and leaves promo_price unset. No dollar sign
                            // is added. Example: "4.99" with qualifier "ea" stores "4.99 ea".
                            if ((currentPrice != null) && (currentPrice.length() > 0) && !currentPrice.trim().matches("0.0+")) {
                                String q = offer.getPriceQualifier();
                                if ((q != null) && (q.trim().length() > 0)) {
                                    currentPrice = currentPrice + " " + q.trim();
                                }
                                builder.withValue("promo_price", currentPrice);
                            }

                            String regularPrice = offer.getRegularPrice();
                            // The same zero rule applies to the regular price. A zero, blank or
                            // null price leaves regular_price unset rather than storing an empty
                            // value.
                            if ((regularPrice != null) && (regularPrice.length() > 0) && !regularPrice.trim().matches("0.0+")) {
                                builder.withValue("regular_price", regularPrice);
                            }
                            builder.withValue("promo_code", offer.getPromoCode());
                            builder.withValue("description", offer.getDescription());
                            builder.withValue("category_id", catId);
                            String type;
                            // Online and in store gives "Both", online only gives "Online", and in
                            // store only or neither gives "Store".
                            if (offer.getAvailableOnline() && offer.getAvailableInStore()) {
                                type = "Both";
                            } else if (offer.getAvailableOnline()) {
                                type = "Online";
                            } else {
                                type = "Store";
                            }
                            builder.withValue("type", type);
                            builder.withValue("image", MiscUtils.getSanitizedLink(offer.getImageURL()));
                            builder.withValue("disclaimer", offer.getFinePrint());
                            builder.withValue("shop", MiscUtils.getSanitizedLink(offer.getShopLink()));
                            
                            builder.withValue("price_qualifier", offer.getPriceQualifier());
                            builder.withValue("additional_info", offer.getDealInfo());
                            builder.withValue("code", offer.getProductCode());
                            
                            batch.add(builder.build());
                        }
                    }
                    if (cursor != null) { 
                        cursor.close();
                    }
                }
                
                // This path repeats the MaxPerks path step for step. Only the category name in the
                // literal selection differs.
                if (offer.getAppSpecial()) { // also in App Specials category
                    LogUtils.d(TAG, "update App Specials category. has also category " + offer.getCategory());
                    Cursor cursor = resolver.query(Categories.CONTENT_URI, CategoriesQuery.PROJECTION, 
                            "name='App Specials'", null, "sort_no ASC");
                    if ((cursor != null) && cursor.moveToFirst()) {
                        // If this id is not categoryId, nothing is inserted here and the offer
                        // still goes on to its own-category path.
                        String catId = cursor.getString(CategoriesQuery.CATEGORY_ID);

                        // only add to current category
                        if (catId.equals(categoryId)) {
                            // check if not yet expired
                            if (!isOfferValid(offer.getStartDate(), offer.getEndDate(), true)) {
                                if (cursor != null) { 
                                    cursor.close();
                                }
                                continue; // skip this offer
                            }
                            
                            // parse promotion dates
                            String start = offer.getStartDate();
                            String end = offer.getEndDate();
                            Date date1 = null;
                            Date date2 = null;
                            boolean isValid = false;
                            if (start != null) {
                                try {
                                    if ((start.length() > 0) && (end != null) && (end.length() > 0)) {
                                        SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" ); 
                                        date1 = sdf.parse( start );
                                        date2 = sdf.parse( end );
                                        isValid = true;
                                    }
                                } catch (ParseException pe) {
                                    Log.e(TAG, "parse date exception " + pe.getStackTrace());
                                }
                            }
                            
                            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Categories.buildProductUri(catId));
                            
                            if (isValid) {
                                SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" ); 
                                String val = sdf.format(date1);
                                builder.withValue("promo_start_date", val);
                                if (!isSameDay(date1, date2)) {
                                    val = sdf.format(date2);
                                }
                                builder.withValue("promo_end_date", val);
                            }

                            builder.withValue("brand", offer.getProductBrand());
                            builder.withValue("name", offer.getProductTitle());
                            
                            String currentPrice = offer.getCurrentPrice();
                            if ((currentPrice != null) && (currentPrice.length() > 0) && !currentPrice.trim().matches("0.0+")) {
                                String q = offer.getPriceQualifier();
                                if ((q != null) && (q.trim().length() > 0)) {
                                    currentPrice = currentPrice + " " + q.trim();
                                }
                                builder.withValue("promo_price", currentPrice);
                            }

                            String regularPrice = offer.getRegularPrice();
                            if ((regularPrice != null) && (regularPrice.length() > 0) && !regularPrice.trim().matches("0.0+")) {
                                builder.withValue("regular_price", regularPrice);
                            }
                            builder.withValue("promo_code", offer.getPromoCode());
                            builder.withValue("description", offer.getDescription());
                            builder.withValue("category_id", catId);
                            String type;
                            if (offer.getAvailableOnline() && offer.getAvailableInStore()) {
                                type = "Both";
                            } else if (offer.getAvailableOnline()) {
                                type = "Online";
                            } else {
                                type = "Store";
                            }
                            builder.withValue("type", type);
                            builder.withValue("image", MiscUtils.getSanitizedLink(offer.getImageURL()));
                            builder.withValue("disclaimer", offer.getFinePrint());
                            builder.withValue("shop", MiscUtils.getSanitizedLink(offer.getShopLink()));
                            
                            builder.withValue("price_qualifier", offer.getPriceQualifier());
                            builder.withValue("additional_info", offer.getDealInfo());
                            builder.withValue("code", offer.getProductCode());
                            
                            batch.add(builder.build());
                        }
                    }
                    if (cursor != null) { 
                        cursor.close();
                    }
                }
                
                // The own-category path passes the trimmed name as a selection argument. This
                // matches the trimmed name that updateOffersCategories uses to create and count
                // the row.
                String category = offer.getCategory();
                LogUtils.d(TAG, "update category product SHC category = " + category);
                if ((category != null) && (category.length() > 0)) {
                    Cursor cursor = resolver.query(Categories.CONTENT_URI, CategoriesQuery.PROJECTION, 
                            "name=?", new String[] { category.trim() }, "sort_no ASC");
                    if ((cursor != null) && cursor.moveToFirst()) {
                        String catId = cursor.getString(CategoriesQuery.CATEGORY_ID);
            
                        // only add to current category
                        if (catId.equals(categoryId)) {
                            // check if not yet expired
                            if (!isOfferValid(offer.getStartDate(), offer.getEndDate(), true)) {
                                if (cursor != null) { 
                                    cursor.close();
                                }
                                continue; // skip this offer
                            }
                            
                            // parse promotion dates
                            String start = offer.getStartDate();
                            String end = offer.getEndDate();
                            Date date1 = null;
                            Date date2 = null;
                            boolean isValid = false;
                            if (start != null) {
                                try {
                                    if ((start.length() > 0) && (end != null) && (end.length() > 0)) {
                                        SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" ); 
                                        date1 = sdf.parse( start );
                                        date2 = sdf.parse( end );
                                        isValid = true;
                                    }
                                } catch (ParseException pe) {
                                    Log.e(TAG, "parse date exception " + pe.getStackTrace());
                                }
                            }
                            
                            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Categories.buildProductUri(catId));
                            
                            if (isValid) {
                                SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" ); 
                                String val = sdf.format(date1);
                                builder.withValue("promo_start_date", val);
                                if (!isSameDay(date1, date2)) {
                                    val = sdf.format(date2);
                                }
                                builder.withValue("promo_end_date", val);
                            }

                            builder.withValue("brand", offer.getProductBrand());
                            builder.withValue("name", offer.getProductTitle());
                            
                            String currentPrice = offer.getCurrentPrice();
                            if ((currentPrice != null) && (currentPrice.length() > 0) && !currentPrice.trim().matches("0.0+")) {
                                String q = offer.getPriceQualifier();
                                if ((q != null) && (q.trim().length() > 0)) {
                                    currentPrice = currentPrice + " " + q.trim();
                                }
                                builder.withValue("promo_price", currentPrice);
                            }

                            String regularPrice = offer.getRegularPrice();
                            if ((regularPrice != null) && (regularPrice.length() > 0) && !regularPrice.trim().matches("0.0+")) {
                                builder.withValue("regular_price", regularPrice);
                            }
                            builder.withValue("promo_code", offer.getPromoCode());
                            builder.withValue("description", offer.getDescription());
                            builder.withValue("category_id", catId);
                            String type;
                            if (offer.getAvailableOnline() && offer.getAvailableInStore()) {
                                type = "Both";
                            } else if (offer.getAvailableOnline()) {
                                type = "Online";
                            } else {
                                type = "Store";
                            }
                            builder.withValue("type", type);
                            builder.withValue("image", MiscUtils.getSanitizedLink(offer.getImageURL()));
                            builder.withValue("disclaimer", offer.getFinePrint());
                            builder.withValue("shop", MiscUtils.getSanitizedLink(offer.getShopLink()));
                            
                            builder.withValue("price_qualifier", offer.getPriceQualifier());
                            builder.withValue("additional_info", offer.getDealInfo());
                            builder.withValue("code", offer.getProductCode());
                            
                            batch.add(builder.build());
                        }
                    }
                    if (cursor != null) { 
                        cursor.close();
                    }
                }
                
            }
        }

        // Inserts collected from all offers and all three paths are applied in one batch. An empty
        // batch is still passed to applyBatch.
        try {
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Decides whether an offer's date range is current. It returns false only when both strings
     * are non-empty, both parse as MM/dd/yyyy, and isDateValid rejects the range. A missing date
     * or a parse failure keeps the offer by returning true. isShc is passed through to
     * isDateValid, and every caller shown passes true.
     */
    private static boolean isOfferValid(String start, String end, boolean isShc) {
        try { 
            if ((!TextUtils.isEmpty(start)) && (!TextUtils.isEmpty(end))) {
                SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" ); 
                Date date1 = sdf.parse( start );
                Date date2 = sdf.parse( end );
                
                if (!isDateValid(date1, date2, isShc)) {
                    LogUtils.d(TAG, "Product removed [" + date1.toString() + "] -> [" + date2.toString() + "]");
                    return false;
                } else {
                    return true;
                }
            }
        } catch (ParseException pe) {
            Log.e(TAG, "parse date exception " + pe.getStackTrace());
        }
        return true;
    }
    
    /**
     * Accepts the range when date1 <= now <= date2, comparing milliseconds. With isShc, date2 is
     * pushed one day later so the whole end day counts. Example: an end string for day D parses to
     * midnight at the start of D. Adding a day gives midnight at the start of D+1, so the offer is
     * valid at any moment during D and invalid from the start of D+1. A start later than now
     * always fails.
     */
    private static boolean isDateValid(Date date1, Date date2, boolean isShc) {
        GregorianCalendar now = new GregorianCalendar();
        Date dateNow = now.getTime();
        if (isShc) {
            // end date is inclusive, so extend it by one day
            Calendar cal = new GregorianCalendar();
            cal.setTime(date2);
            // Calendar.add carries into the year, so adding a day to the last day of a year gives
            // the first day of the next year.
            cal.add(Calendar.DAY_OF_YEAR, 1);
            date2 = cal.getTime();
        }
        
        // Both bounds are inclusive: now equal to the start or to the adjusted end still counts as
        // valid.
        if ((date1.getTime() > dateNow.getTime()) || (date2.getTime() < dateNow.getTime())) {
            return false;
        }
        return true;
    }
    
    /**
     * True when both dates fall on the same calendar day in the default time zone. It compares
     * year and day of year, so the time of day is ignored.
     */
    private static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = new GregorianCalendar();
        cal1.setTime(date1);
        Calendar cal2 = new GregorianCalendar();
        cal2.setTime(date2);
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
               (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }
    
    /**
     * Counts each offer that has an image and a current date range once for each of up to three
     * categories: MaxPerks, App Specials and its own trimmed name. Missing category rows are
     * created. It has to run before updateOffers, which skips a path whose category row is
     * missing. Counts build on stored values and are never reset here, so running it twice over
     * the same offers doubles them.
     */
    public static void updateOffersCategories(ContentResolver resolver, List<OfferResponse> offers) {
        if (offers != null) {
            // The id advances only when a row was actually inserted, so new categories get ids 2,
            // 3, 4 and so on in order of first appearance. Example: if the first offer is an App
            // Special with category "Tools" and neither row exists, App Specials gets 2 and Tools
            // gets 3.
            int newCatId = 2; // first id given to categories created from offers
            for (OfferResponse offer : offers) {
                // if no image, don't count product
                String imageUrl = offer.getImageURL();
                if ((imageUrl == null) || (imageUrl.trim().length() == 0)) {
                    continue;
                }

                // check if not yet expired
                if (!isOfferValid(offer.getStartDate(), offer.getEndDate(), true)) {
                    continue; // skip this offer
                }

                if (offer.getMaxPerksOnly()) { // also in MaxPerks category
                    LogUtils.d(TAG, "update MAXPERKS category count. has also category " + offer.getCategory());
                    boolean added = updateOrAddCategoryCount(resolver, "MaxPerks", newCatId);
                    if (added) {
                        newCatId++;
                    }
                }

                if (offer.getAppSpecial()) { // also in App Specials category
                    LogUtils.d(TAG, "update App Specials category count. has also category " + offer.getCategory());
                    boolean added = updateOrAddCategoryCount(resolver, "App Specials", newCatId);
                    if (added) {
                        newCatId++;
                    }
                }

                String category = offer.getCategory();
                LogUtils.d(TAG, "update category count - SHC category = " + category);
                if ((category != null) && (category.length() > 0)) {
                    // The name is trimmed here and in updateOffers, so a name with surrounding
                    // spaces is counted and filled under the trimmed name.
                    boolean added = updateOrAddCategoryCount(resolver, category.trim(), newCatId);
                    if (added) {
                        newCatId++;
                    }
                }
            }
        }
    }
    
    /**
     * Adds one to the count of the first category named catName, or inserts a new category row
     * with id newCatId and count 1. It returns true only when a row was inserted, which tells the
     * caller to advance its id counter.
     */
    private static boolean updateOrAddCategoryCount(ContentResolver resolver, String catName, int newCatId) {
        boolean added = false;
        
        Cursor cursor = resolver.query(Categories.CONTENT_URI, CategoriesQuery.PROJECTION, 
                "name=?", new String[] { catName }, "sort_no ASC");
        if ((cursor != null) && cursor.moveToFirst()) {
            String catId = cursor.getString(CategoriesQuery.CATEGORY_ID);
            
            try {
                ContentValues values = new ContentValues();
                // The count is stored as text and parsed here. Example: "4" becomes "5". A count
                // that is not an integer is logged and left unchanged.
                int count = Integer.parseInt(cursor.getString(CategoriesQuery.CATEGORY_COUNT));
                count++;
                values.put("count", "" + count);
                // The update targets the single category URI for the id read from the cursor, not
                // the name.
                resolver.update(Categories.buildCategoryUri(catId), values, null, null);
            } catch (NumberFormatException e) {
                Log.e(TAG, "Category count not integer");
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("category_id", "" + newCatId);
            int count = 1;
            values.put("count", "" + count);
            values.put("level", "1");
            values.put("name", catName);
            
            // sort_no is -1 for MaxPerks, 0 for App Specials and 1 for the rest, so ascending sort
            // lists MaxPerks, then App Specials, then the others. updateCategories instead gives
            // App Specials 1.
            if ((catName != null) && catName.equalsIgnoreCase("MaxPerks")) {
                values.put("sort_no", -1);
            } else if ((catName != null) && catName.equalsIgnoreCase("App Specials")) {
                values.put("sort_no", 0);
            } else {
                values.put("sort_no", 1);
            }
            
            // New categories are top-level rows: level "1" and an empty parentid.
            values.put("parentid", "");
            // The insert runs at once instead of in a batch. Later lookups in the same
            // updateOffersCategories loop then find this row and add to its count rather than
            // creating a second row with the same name.
            resolver.insert(SyncContract.Categories.CONTENT_URI, values);
            added = true;
        }
        
        if (cursor != null) { 
            cursor.close();
        }
        
        return added;
    }
    
    /**
     * Replaces the store table from the other store response type, with the same
     * delete-then-insert batch and the same refresh notification as updateStores. The name column
     * gets a fixed string rather than a response value. Coordinates are stored as returned, with
     * no radian conversion.
     */
    public static void updateStoresShc(ContentResolver resolver, List<StoreResponse> stores) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // first delete all
        batch.add(ContentProviderOperation.newDelete(Stores.CONTENT_URI).build());

        if (stores != null) {
            for (StoreResponse store : stores) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Stores.CONTENT_URI);

                builder.withValue("store_id", store.getStoreID());
                builder.withValue("name", "QuaneVan");
                builder.withValue("address", store.getAddress());
                builder.withValue("city", store.getCity());
                builder.withValue("state", store.getState());
                builder.withValue("zip", store.getZip());
                
                // Example: a travel distance of 3.456 becomes "3.5"; a store sent without one
                // has 0, the float field's default.
                String distance = String.format("%.1f", Float.valueOf(store.getTravelDistance()));
                builder.withValue("distance", distance);
                
                // keep only the part after the first token (the day label)
                String value = store.getWeeklyHours();
                if (value != null) {
                    // Trimming first keeps leading whitespace from producing an empty first token.
                    // Example: "Mon-Fri 9:00-21:00" splits into two tokens and stores
                    // "9:00-21:00". A value with more tokens, like "Sat 9 AM - 5 PM", keeps only
                    // "9". A value with one token or none leaves weekly_hours unset.
                    String[] hours = value.trim().split("\\s+");
                    if ((hours != null) && (hours.length > 1)) {
                        builder.withValue("weekly_hours", hours[1]);
                    }
                }
                // Saturday and Sunday hours follow the same split rule, each into its own column.
                value = store.getSaturdayHours();
                if (value != null) {
                    String[] hours = value.trim().split("\\s+");
                    if ((hours != null) && (hours.length > 1)) {
                        builder.withValue("sat_hours", hours[1]);
                    }
                }
                value = store.getSundayHours();
                if (value != null) {
                    String[] hours = value.trim().split("\\s+");
                    if ((hours != null) && (hours.length > 1)) {
                        builder.withValue("sun_hours", hours[1]);
                    }
                }
                
                builder.withValue("phone", store.getPhoneNumber());
                // Latitude and longitude are copied as the response returns them, unlike
                // updateStores, which converts from radians.
                builder.withValue("latitude", store.getLatitude());
                builder.withValue("longitude", store.getLongitude());

                batch.add(builder.build());
            }
        }

        try {
            resolver.applyBatch("com.quanevan.provider.syncprovider", batch);
            resolver.notifyChange(Stores.REFRESH_URI, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
