/*
 * Shows the product list for one category and keeps it in step with SyncService. onCreate reads
 * the category extras, then setupLoading builds the result receivers that refresh hands to the
 * service, so the two must run in that order. Normally the list cursor is queried at once and a
 * product sync starts. With refresh_all set, categories are synced first, and
 * CategoryServiceReceiver either sends the user to DealsListActivity or loads the MaxPerks
 * products and syncs them. Both receivers drive the loading flipper, and tapping a row opens
 * ProductGalleryActivity at that position.
 */
package com.quanevan.ui.deals;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.BaseColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanbebex.utils.LogUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.provider.SyncContract;
import com.quanevan.service.SyncService;
import com.quanevan.ui.maxperks.BasicMaxperksListActivity;

public class ProductListActivity extends BasicMaxperksListActivity {

    /**
     * These are the children of flipper_loading: the loading view is at 0 and the content is at 1.
     */
    private static final int FLIPPER_LOADING = 0;
    private static final int FLIPPER_CONTENT = 1;

    private Uri productsUri;
    private String categoryName;
    private ViewFlipper flipper;
    /**
     * The listing count from the category_count extra, sent to the product sync as
     * args_listing_count.
     */
    private String count;
    /**
     * The MaxPerks tab, header and extras apply only when this is true and the category name
     * equals "MaxPerks" ignoring case. Either condition alone is not enough.
     */
    private boolean isMaxperks;
    private boolean refreshAll; // when set, categories are refreshed first to decide between product list and deals list
    /**
     * Created only when refreshAll is set, and otherwise left null.
     */
    private CategoryServiceReceiver categoryServiceReceiver;
    private ProductServiceReceiver productServiceReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // the uri
        productsUri = getIntent().getData();
        categoryName = getIntent().getStringExtra("category_name");
        count = getIntent().getStringExtra("category_count");
        isMaxperks = getIntent().getBooleanExtra("is_maxperks", false);
        refreshAll = getIntent().getBooleanExtra("refresh_all", false);

        // maxperks special case
        if (categoryName.equalsIgnoreCase("MaxPerks") && isMaxperks) {
            app.registerTabChangedListener(this, R.id.tab_maxperks);
        } else {
            app.registerTabChangedListener(this, R.id.tab_deals);
        }

        // loading
        setupLoading();
        // Must follow setupLoading, because refresh puts the receivers into the service intent and
        // they would still be null before it.
        refresh();

        // adapter
        if (!refreshAll) {
            // Rows are ordered by _ID ascending and use the shorter list projection. managedQuery
            // ties the cursor to the activity's lifecycle.
            Cursor cursor = managedQuery(productsUri, ProductsQuery.PROJECTION_LIST, null, null, BaseColumns._ID
                    + " ASC");
            ProductAdapter adapter = new ProductAdapter(this, R.layout.row_product, cursor);
            setListAdapter(adapter);
        }

        // header
        populateHeader(R.drawable.header_yellow, getString(R.string.products));
        // other views
        populateViews(categoryName);

    }

    @Override
    protected void onResume() {

        super.onResume();

        // find and check the correct tab
        RadioGroup mainGroup = (RadioGroup) findViewById(R.id.tab_group);
        // This runs on every resume, so the correct tab is checked again and the page view is sent
        // each time the screen returns to the front.
        if (categoryName.equalsIgnoreCase("MaxPerks") && isMaxperks) {
            mainGroup.check(R.id.tab_maxperks);
            CoremetricsService.statsFirePageView(app, "MaxPerksOffers");
        } else {
            mainGroup.check(R.id.tab_deals);
            CoremetricsService.statsFirePageView(app, "WeeklyDealsCategoryView");
        }

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);

        // go to the gallery
        Intent intent = new Intent(this, ProductGalleryActivity.class);
        // The gallery gets the same products URI and the tapped row index. is_maxperks is added
        // only in the MaxPerks case.
        intent.setData(productsUri);
        intent.putExtra("product_position", position);
        if (categoryName.equalsIgnoreCase("MaxPerks") && isMaxperks) {
            intent.putExtra("is_maxperks", true);
        }
        startActivity(intent);
    }

    @Override
    protected void setupLoading() {

        flipper = (ViewFlipper) findViewById(R.id.flipper_loading);

        // services
        productServiceReceiver = new ProductServiceReceiver(new Handler());
        if (refreshAll) {
            categoryServiceReceiver = new CategoryServiceReceiver(new Handler());
        }
    }

    private void refresh() {

        if (!refreshAll) {
            // The category id comes from the products URI. The "shc_shop_products" command also
            // gets the searched zip and the listing count.
            String categoryId = SyncContract.Categories.getCategoryId(productsUri);

            Intent intent = new Intent(Intent.ACTION_SYNC, null, ProductListActivity.this,
                    SyncService.class);

            intent.putExtra("receiver", productServiceReceiver);
            intent.putExtra("command", "shc_shop_products");
            intent.putExtra("args_store_address", app.searchedZip);
            intent.putExtra("args_listing_count", count);
            intent.putExtra("args_category_id", categoryId); // the required id of the category.

            startService(intent);

        } else {
            // we might need to go to product list

            Intent intent = new Intent(Intent.ACTION_SYNC, null, this, SyncService.class);
            intent.putExtra("receiver", categoryServiceReceiver);
            intent.putExtra("command", "shc_shop_categories");
            intent.putExtra("args_store_address", app.searchedZip);
            startService(intent);
        }
    }

    private void populateViews(String categoryName) {

        TextView textView = (TextView) findViewById(R.id.category);
        textView.setText(categoryName);

        ViewGroup header = (ViewGroup) findViewById(R.id.header);
        ViewGroup headerWithoutLine = (ViewGroup) findViewById(R.id.header_without_line);
        final ViewGroup maxperksGroup = (ViewGroup) findViewById(R.id.group_maxperks);

        // The MaxPerks case shows the wallet group and the header without a line. Otherwise the
        // normal header is shown and the group is hidden.
        if (categoryName.equalsIgnoreCase("MaxPerks") && isMaxperks) {

            maxperksGroup.setVisibility(View.VISIBLE);
            tabId = 0;

            populateWalletNumber();

            header.setVisibility(View.GONE);
            headerWithoutLine.setVisibility(View.VISIBLE);
        } else {
            maxperksGroup.setVisibility(View.GONE);
            tabId = 0;
            header.setVisibility(View.VISIBLE);
            headerWithoutLine.setVisibility(View.GONE);
        }
    }

    // Special Case - only MaxPerks
    private class CategoryServiceReceiver extends ResultReceiver {

        public CategoryServiceReceiver(Handler handler) {

            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            switch (resultCode) {
                case SyncService.STATUS_RUNNING:
                    // running
                    flipper.setDisplayedChild(FLIPPER_LOADING);
                    break;

                // Shows the content and a short toast with the service's error text from
                // Intent.EXTRA_TEXT.
                case SyncService.STATUS_ERROR: {
                    // error - displays an error message
                    flipper.setDisplayedChild(FLIPPER_CONTENT);
                    String errorText = resultData.getString(Intent.EXTRA_TEXT);
                    Toast.makeText(ProductListActivity.this, errorText, Toast.LENGTH_SHORT).show();
                    break;
                }

                // This case never switches the flipper to content. On the niche path the loading
                // view stays until ProductServiceReceiver reports.
                case SyncService.STATUS_FINISHED: {
                    // finished - check if i need to go into maxperks product list or Deals list
                    Cursor cursor = getContentResolver().query(SyncContract.Categories.CONTENT_URI,
                            CategoriesQuery.PROJECTION, "name='MaxPerks'", null,
                            "sort_no ASC");
                    // The query selects categories named 'MaxPerks' ordered by sort_no, and only
                    // the first row is used. No row at all sends the user to the deals list.
                    if (cursor != null && cursor.moveToFirst()) {
                        // A null count would throw on trim.
                        String listingCount = cursor.getString(CategoriesQuery.CATEGORY_COUNT);

                        // A trimmed count of "0" means there are no MaxPerks products. The user
                        // goes to DealsListActivity with is_maxperks, and this activity finishes.
                        // Example: " 0 " matches, but "00" does not.
                        if (listingCount.trim().equals("0")) {
                            Intent i = new Intent(ProductListActivity.this,
                                    DealsListActivity.class);
                            i.putExtra("is_maxperks", true);
                            startActivity(i);
                            finish();

                        } else {
                            LogUtils.d("NICHE CASE");
                            String categoryId = cursor.getString(CategoriesQuery.CATEGORY_ID);

                            // From here the screen follows the normal path. The products URI is
                            // rebuilt from the category id, the list cursor is queried and the
                            // adapter set, and then a product sync starts with the category's own
                            // listing count.
                            productsUri = SyncContract.Categories.buildProductUri(categoryId);

                            // adapter
                            Cursor productsCursor = managedQuery(productsUri, ProductsQuery.PROJECTION_LIST, null, null,
                                    BaseColumns._ID + " ASC");
                            ProductAdapter adapter = new ProductAdapter(ProductListActivity.this,
                                    R.layout.row_product, productsCursor);
                            setListAdapter(adapter);

                            // refresh
                            Intent intent = new Intent(Intent.ACTION_SYNC, null, ProductListActivity.this,
                                    SyncService.class);

                            intent.putExtra("receiver", productServiceReceiver);
                            intent.putExtra("command", "shc_shop_products");
                            intent.putExtra("args_store_address", app.searchedZip);
                            intent.putExtra("args_listing_count", listingCount);
                            intent.putExtra("args_category_id", categoryId); // the required id of the category.

                            startService(intent);

                        }
                    } else {
                        // there are no maxperks - return to deals but on maxperks tab
                        Intent i = new Intent(ProductListActivity.this,
                                DealsListActivity.class);
                        i.putExtra("is_maxperks", true);
                        startActivity(i);
                        finish();
                    }
                    // Closed on all three outcomes, after any startActivity or finish call.
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Drives the flipper for product syncs, whether they were started by refresh or by the
     * category receiver.
     */
    private class ProductServiceReceiver extends ResultReceiver {

        public ProductServiceReceiver(Handler handler) {

            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            switch (resultCode) {
                case SyncService.STATUS_RUNNING:
                    // running
                    flipper.setDisplayedChild(FLIPPER_LOADING);
                    break;

                case SyncService.STATUS_FINISHED:
                    // finished
                    flipper.setDisplayedChild(FLIPPER_CONTENT);
                    break;

                case SyncService.STATUS_ERROR:
                    // error - displays an error message
                    flipper.setDisplayedChild(FLIPPER_CONTENT);
                    // The error text is read from Intent.EXTRA_TEXT in the result bundle and shown
                    // as a short toast over the content.
                    String errorText = resultData.getString(Intent.EXTRA_TEXT);
                    Toast.makeText(ProductListActivity.this, errorText, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


}
