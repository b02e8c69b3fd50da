/*
 * Column list for top-item queries; each index constant gives that column's position in
 * PROJECTION.
 */
package com.quanevan.ui.maxperks;

public interface TopItemsQuery {
    String[] PROJECTION = {
            "_id",
            "sku",
            "description",
            "quantity",
            "price"
    };

    int _ID = 0;
    int TOP_ITEM_SKU = 1;
    int TOP_ITEM_DESCRIPTION = 2;
    int TOP_ITEM_QUANTITY = 3;
    int TOP_ITEM_PRICE = 4;
}
