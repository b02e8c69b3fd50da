package com.quanevan.provider;

import android.net.Uri;

/**
 * URIs of the data that {@link SyncProvider} exposes under the authority
 * "com.quanevan.provider.syncprovider". Every build method takes the id as a String, and every
 * get method returns the path segment after the table name (segment 1) as a String.
 */
public class SyncContract {

    public static final String CONTENT_AUTHORITY = "com.quanevan.provider.syncprovider";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    private static final String PATH_STORES = "stores";
    private static final String PATH_CATEGORIES = "categories";
    private static final String PATH_PRODUCTS = "products";
    private static final String PATH_ACCOUNT = "account";
    private static final String PATH_REWARDS = "rewards";
    private static final String PATH_REWARD_CARDS = "reward_cards";
    private static final String PATH_TOP_ITEMS = "top_items";
    private static final String PATH_PURCHASES = "purchases";
    private static final String PATH_RECEIPTS = "receipts";
    private static final String PATH_HIDDEN_WALLET = "hidden_wallet";
    private static final String PATH_REFRESH = "refresh";

    /**
     * Stores near the searched place.
     */
    public static class Stores {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STORES).build();

        /**
         * Notified once a store batch has been applied. It lies below CONTENT_URI, so cursors on
         * CONTENT_URI (which watch its descendants) hear it as well as observers of this URI.
         */
        public static final Uri REFRESH_URI = CONTENT_URI.buildUpon().appendPath(PATH_REFRESH).build();

        /** Store row by its _id. */
        public static Uri buildStoreUri(String storeId) {
            // appendPath encodes the id, so an id holding "/" stays one segment and getStoreId
            // still finds it at index 1. buildStoreUri("refresh") equals REFRESH_URI.
            return CONTENT_URI.buildUpon().appendPath(storeId).build();
        }

        public static String getStoreId(Uri uri) {
            // Throws IndexOutOfBoundsException for a URI with no id segment, such as CONTENT_URI
            // itself.
            return uri.getPathSegments().get(1);
        }
    }

    /**
     * Deal categories; the path id is the category_id column, not _id.
     */
    public static class Categories {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORIES).build();

        /** Category row by its category_id. */
        public static Uri buildCategoryUri(String categoryId) {
            return CONTENT_URI.buildUpon().appendPath(categoryId).build();
        }

        /** Products of the category with this category_id. */
        public static Uri buildProductUri(String categoryId) {
            // Gives categories/<categoryId>/products. getCategoryId reads the segment after the
            // table name, so it works on this URI as well.
            return CONTENT_URI.buildUpon().appendPath(categoryId).appendPath(PATH_PRODUCTS).build();
        }

        public static String getCategoryId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    /**
     * Products of all categories.
     */
    public static class Products {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PRODUCTS).build();

        /** Product row by its _id. */
        public static Uri buildProductUri(String productId) {
            // Here the id is a product _id, whereas Categories.buildProductUri takes a category_id
            // and gives that category's products.
            return CONTENT_URI.buildUpon().appendPath(productId).build();
        }

        public static String getProductId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    /**
     * The signed-in member's account.
     */
    public static class Account {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ACCOUNT).build();

        /**
         * The account, reward, reward card, top item and hidden wallet builders have no get
         * method. Their id still sits at path segment 1, as for the other tables.
         */
        public static Uri buildAccountUri(String accountId) {
            return CONTENT_URI.buildUpon().appendPath(accountId).build();
        }
    }

    /**
     * The member's reward totals.
     */
    public static class Rewards {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_REWARDS).build();

        public static Uri buildRewardUri(String rewardId) {
            return CONTENT_URI.buildUpon().appendPath(rewardId).build();
        }
    }

    /**
     * The member's reward cards.
     */
    public static class RewardCards {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_REWARD_CARDS).build();

        public static Uri buildRewardCardUri(String rewardCardId) {
            return CONTENT_URI.buildUpon().appendPath(rewardCardId).build();
        }
    }

    /**
     * The member's most frequently bought items.
     */
    public static class TopItems {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TOP_ITEMS).build();

        public static Uri buildTopItemsUri(String topItemId) {
            return CONTENT_URI.buildUpon().appendPath(topItemId).build();
        }
    }

    /**
     * Lines of the member's receipts.
     */
    public static class Purchases {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PURCHASES).build();

        /**
         * Notified once the lines of a receipt have been applied; the receipt details screen
         * watches it.
         */
        public static final Uri REFRESH_URI = CONTENT_URI.buildUpon().appendPath(PATH_REFRESH).build();

        /** Purchase row by its _id. */
        public static Uri buildPurchaseUri(String purchaseId) {
            return CONTENT_URI.buildUpon().appendPath(purchaseId).build();
        }

        public static String getPurchaseId(Uri uri) {
            // Also returns "refresh" for REFRESH_URI, so that literal segment is the only thing
            // telling the two URIs apart.
            return uri.getPathSegments().get(1);
        }
    }

    /**
     * The member's receipts; the path id is the receipt_id column.
     */
    public static class Receipts {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_RECEIPTS).build();

        public static Uri buildReceiptUri(String receiptId) {
            return CONTENT_URI.buildUpon().appendPath(receiptId).build();
        }

        /** Purchases of the receipt with this receipt_id. */
        public static Uri buildPurchaseUri(String receiptId) {
            // Gives receipts/<receiptId>/purchases, and getReceiptId returns receiptId from it.
            return CONTENT_URI.buildUpon().appendPath(receiptId).appendPath(PATH_PURCHASES).build();
        }

        public static String getReceiptId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    /**
     * Wallet offers the member has hidden.
     */
    public static class HiddenWallet {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_HIDDEN_WALLET).build();

        public static Uri buildHiddenWalletUri(String hiddenWalletId) {
            return CONTENT_URI.buildUpon().appendPath(hiddenWalletId).build();
        }
    }
}
