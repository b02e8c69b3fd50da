/*
 * Column projection for category queries, paired with constant indices that give each column's
 * position in that array so cursor reads can use fixed numbers.
 */
package com.quanevan.ui.deals;

public interface CategoriesQuery {
    public static final String[] PROJECTION = { "_id", "category_id", "count", "level", "name", "parentid",
            "sort_no" };

    public static final int _ID = 0;
    public static final int CATEGORY_ID = 1;
    public static final int CATEGORY_COUNT = 2;
    public static final int CATEGORY_LEVEL = 3;
    public static final int CATEGORY_NAME = 4;
    public static final int CATEGORY_PARENTID = 5;
    public static final int CATEGORY_SORT_NO = 6;
}
