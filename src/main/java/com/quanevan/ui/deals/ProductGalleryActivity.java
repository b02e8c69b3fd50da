/*
 * Shows a category's products in a horizontal Gallery and offers actions on the selected one: a
 * disclaimer dialog, a share dialog, an online shop page and a store map. The product URI and
 * starting position come from the launching intent; onItemSelected keeps currentPosition, which
 * the dialogs and onBuyOnline use to move productsCursor to the selected product before reading
 * it. The is_maxperks extra chooses which tab is highlighted and which header group is visible.
 */
package com.quanevan.ui.deals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.UiUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.ui.maxperks.BasicMaxperksActivity;
import com.quanevan.ui.misc.ShareListener;
import com.quanevan.ui.misc.ShareMessages;
import com.quanevan.ui.store.StoreMapActivity;

public class ProductGalleryActivity extends BasicMaxperksActivity implements
        AdapterView.OnItemSelectedListener {

    /**
     * Dialog ids for onCreateDialog; both dialogs are built from the product at currentPosition.
     */
    static final int DIALOG_DISCLAIMER_LINK = 0;
    static final int DIALOG_SHARE_PRODUCT = 1;

    /**
     * Gap between gallery items in dips, converted to pixels in populateViews.
     */
    private static final int ITEM_SPACING_DIPS = 10;

    private Cursor productsCursor;
    private Uri productsUri;
    private int currentPosition;
    private int productPosition;
    private ProductGalleryAdapter adapter;

    private boolean isMaxperks = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_gallery);

        productsUri = getIntent().getData();
        // Defaults to -1 when the extra is absent; the value is handed to the gallery's
        // setSelection.
        productPosition = getIntent().getIntExtra("product_position", -1);
        isMaxperks = getIntent().getBooleanExtra("is_maxperks", false);

        if (isMaxperks) {
            app.registerTabChangedListener(this, R.id.tab_maxperks);
        } else {
            app.registerTabChangedListener(this, R.id.tab_deals);
        }

        populateViews();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // highlight correct tab
        RadioGroup mainGroup = (RadioGroup)findViewById(R.id.tab_group);
        if (isMaxperks) {
            mainGroup.check(R.id.tab_maxperks);
        } else {
            mainGroup.check(R.id.tab_deals);
        }
        CoremetricsService.statsFirePageView(app, "WeeklyDealsProductView");
    }

    @Override
    protected Dialog onCreateDialog(final int id) {

        Dialog dialog;
        switch (id) {
            case DIALOG_DISCLAIMER_LINK: // disclaimer
                dialog = new Dialog(this);
                dialog.setTitle(R.string.disclaimer);
                dialog.setContentView(R.layout.dialog_privacy_policy);

                // The cursor has to be positioned on the selected product before any column is
                // read.
                productsCursor.moveToPosition(currentPosition);
                String disclaimer = productsCursor.getString(ProductsQuery.PRODUCT_DISCLAIMER);
                // Fine print is set only when the disclaimer is non-null and does not start with
                // "http", e.g. "Valid while supplies last"; a URL-like value leaves the view's
                // layout text.
                if (disclaimer != null && !disclaimer.startsWith("http")) {
                    TextView view = (TextView)dialog.findViewById(R.id.disclaimer_fineprint);
                    view.setText(disclaimer);
                }

                Button back = (Button)dialog.findViewById(R.id.alerts_back);
                back.setText(R.string.ok);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Removing instead of dismissing discards the built dialog, so the next
                        // show rebuilds it for the product then selected.
                        removeDialog(DIALOG_DISCLAIMER_LINK);
                    }
                });
                // Converts 100 dp to pixels: at density 1.5 the button is 150 px wide.
                back.setWidth((int)(100 * getResources().getDisplayMetrics().density));

                break;
            case DIALOG_SHARE_PRODUCT:
                final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                        ProductGalleryActivity.this, android.R.style.Theme_Dialog));

                builder.setTitle(R.string.share_this_product);

                productsCursor.moveToPosition(currentPosition);
                // Each ShareMessages call receives the cursor already on the selected row.
                ShareMessages.saveFacebookProductName(this, productsCursor);
                ShareMessages.saveFacebookProductFeatures(this, productsCursor);
                ShareMessages.saveProductDetailsMessage(this, productsCursor);
                ShareMessages.saveTwitterProductDetails(this, productsCursor);
                ShareMessages.saveSmsProductDetails(this, productsCursor);

                String link = null;
                // A shop link is passed only when the adapter reports the current product is not
                // in-store only; otherwise the listener gets a null link.
                if (!adapter.getCurrentInStoreOnly()) {
                    link = productsCursor.getString(ProductsQuery.PRODUCT_SHOP);
                }
                final ShareListener shareProductListener = new ShareListener(this, DIALOG_SHARE_PRODUCT,
                        link, productsCursor.getString(ProductsQuery.PRODUCT_NAME),
                        productsCursor.getString(ProductsQuery.PRODUCT_IMAGE), adapter.getCurrentImage());
                builder.setItems(R.array.share_dialog_items, shareProductListener);

                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
            final long id) {

        // Tracks the gallery's selected index for later dialog and button handlers.
        currentPosition = position;
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        LogUtils.d("nothing selected");
    }

    public void onShareProduct(final View view) {
        // rebuild the dialog so it reflects the currently selected product
        removeDialog(DIALOG_SHARE_PRODUCT);
        showDialog(DIALOG_SHARE_PRODUCT);
    }

    public void onBuyOnline(final View view) {

        // Nothing happens when the position is outside the cursor or the shop URL is empty.
        if (productsCursor.moveToPosition(currentPosition)) {

            final String url = productsCursor.getString(ProductsQuery.PRODUCT_SHOP);
            if (!TextUtils.isEmpty(url)) {
                final Intent intent = new Intent(this, WebViewActivity.class);
                // SINGLE_TOP reuses a WebViewActivity already at the top of the task instead of
                // stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("webview_url", url);
                startActivity(intent);
            }
        }
    }

    public void onFindStore(final View view) {

        final Intent intent = new Intent(this, StoreMapActivity.class);
        startActivity(intent);
    }

    private void populateViews() {

        populateHeader(R.drawable.header_yellow, getString(R.string.products));

        Gallery g = (Gallery)findViewById(R.id.product_gallery);
        // ITEM_SPACING_DIPS is converted from dips to pixels before being used as the gallery
        // spacing.
        g.setSpacing(UiUtils.dipToPx(this, ITEM_SPACING_DIPS));
        // Rows are sorted by _id ascending, and productPosition selects within that order.
        productsCursor = managedQuery(productsUri, ProductsQuery.PROJECTION_DETAILS, null, null,
                "_id ASC");
        adapter = new ProductGalleryAdapter(this, R.layout.row_product_gallery, productsCursor);
        g.setAdapter(adapter);
        g.setSelection(productPosition);
        g.setOnItemSelectedListener(this);

        ViewGroup header = (ViewGroup)findViewById(R.id.header);
        final ViewGroup headerWithout = (ViewGroup)findViewById(R.id.header_without_line);
        ViewGroup group = (ViewGroup)findViewById(R.id.group_maxperks);

        // The Maxperks variant shows the Maxperks group and wallet number and uses the header
        // without a line; the plain variant hides the group and shows the regular header.
        if (isMaxperks) {
            group.setVisibility(View.VISIBLE);
            tabId = 0;
            populateWalletNumber();

            header.setVisibility(View.GONE);

            headerWithout.setVisibility(View.VISIBLE);
        } else {
            group.setVisibility(View.GONE);
            tabId = 0;

            header.setVisibility(View.VISIBLE);

            headerWithout.setVisibility(View.GONE);
        }
    }
}
