package com.quanevan.ui.deals;

import android.provider.BaseColumns;

/**
 * Products queries: the projections and the indexes of their columns
 */
public interface ProductsQuery {

    // the columns that are read from the db
    // NOTE PLEASE: these fields are addressed by their number so if the projection is changed please change also the following lines
    String[] PROJECTION_LIST = {BaseColumns._ID, "brand",
            "name", "promo_price", "regular_price", "where_available",
            "promo_code", "promo_start_date", "promo_end_date",
            "rating", "item_number", "type", "image",};

    /**
     * This projection extends PROJECTION_LIST in the same order, so the shared indexes stay valid
     * for either one.
     */
    String[] PROJECTION_DETAILS = {BaseColumns._ID, "brand",
            "name", "promo_price", "regular_price", "where_available",
            "promo_code", "promo_start_date", "promo_end_date",
            "rating", "item_number", "type", "image",
            "manufacturer_number", "description", "features", "disclaimer",
            "shop", "price_qualifier", "additional_info", "code"};

    int _ID = 0;
    int PRODUCT_BRAND = 1;
    int PRODUCT_NAME = 2;
    int PRODUCT_PROMO_PRICE = 3;
    int PRODUCT_REGULAR_PRICE = 4;
    int PRODUCT_WHERE_AVAILABLE = 5;
    int PRODUCT_PROMO_CODE = 6;
    int PRODUCT_PROMO_START_DATE = 7;
    int PRODUCT_PROMO_END_DATE = 8;
    int PRODUCT_RATING = 9;
    int PRODUCT_ITEM_NUMBER = 10;
    int PRODUCT_TYPE = 11;
    int PRODUCT_IMAGE = 12;
    // only in the details projection
    int PRODUCT_MANUFACTURER_NUMBER = 13;
    int PRODUCT_DESCRIPTION = 14;
    int PRODUCT_FEATURES = 15;
    int PRODUCT_DISCLAIMER = 16;
    int PRODUCT_SHOP = 17;
    int PRODUCT_PRICE_QUALIFIER = 18;
    int PRODUCT_ADDITIONAL_INFO = 19;
    int PRODUCT_CODE = 20;

}
