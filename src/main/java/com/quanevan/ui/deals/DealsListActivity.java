/*
 * Lists deal categories for a zip code and opens a product list for a tapped category. onResume
 * picks the zip: a zip already searched is reused, otherwise a location from location updates is
 * turned into a zip by a GeocoderZipTask, with the default zip and location as fallback. Each
 * chosen zip goes through refresh, which asks SyncService to sync categories; onServiceFinished
 * then queries the synced categories and rebuilds the list, while onServiceError empties it.
 * Location and zip state is read and written in fields on app.
 */
package com.quanevan.ui.deals;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbebex.utils.LocationUtils;
import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.UiUtils;
import com.lanbebex.utils.net.GeocoderZipTask;
import com.lanbebex.utils.net.GeocoderZipTaskResponse;
import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.provider.SyncContract;
import com.quanevan.service.SyncService;
import com.quanevan.ui.maxperks.BasicMaxperksListActivity;
import com.quanevan.utils.QuanevanUtils;

public class DealsListActivity extends BasicMaxperksListActivity implements LocationUtils.LocationUpdateListener,
        BasicTaskListener {

    /**
     * Id passed to showDialog and removeDialog for the loading dialog shown while waiting for a
     * location fix or a geocoding task.
     */
    private static final int DIALOG_LOADING = 0;

    private Cursor dealsCursor;
    /**
     * Set from the is_maxperks intent extra, false when absent; selects the header layout in
     * populateViews.
     */
    private boolean isMaxperks;
    /**
     * Set by onServiceError and cleared by each refresh, so onServiceFinished skips the query for
     * a sync that failed.
     */
    private boolean isServiceError;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals);

        app.registerTabChangedListener(this, R.id.tab_deals);

        setupLoading();

        isMaxperks = getIntent().getBooleanExtra("is_maxperks", false);

        populateViews();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // highlight correct tab
        RadioGroup mainGroup = (RadioGroup)findViewById(R.id.tab_group);
        mainGroup.check(R.id.tab_deals);

        // A searched zip takes priority over location; the branches below run only while no zip
        // has been searched.
        if (TextUtils.isEmpty(app.searchedZip)) {
            if (!LocationUtils.isGoodEnough(app.currentLocation)) {
                // When no location update request can be started, fall back to the default
                // location and zip and load at once; otherwise wait for onLocationUpdate behind
                // the loading dialog.
                if (!LocationUtils.requestLocationUpdates(this, this)) {
                    Toast.makeText(this, "No way to get current location", Toast.LENGTH_SHORT)
                            .show();
                    app.currentLocation = app.defaultLocation;
                    app.currentZip = app.defaultZip;
                    app.searchedZip = app.defaultZip;
                    refresh();
                    updateViews();
                } else {
                    showDialog(DIALOG_LOADING);
                }
            } else {
                // With a usable location but no zip yet, geocode the coordinates; the result
                // arrives in onTaskSuccess or onTaskFailure.
                if (TextUtils.isEmpty(app.currentZip)) {
                    BasicTask task = new GeocoderZipTask(app, this);
                    task.execute("" + app.currentLocation.getLatitude(), ""
                            + app.currentLocation.getLongitude());
                } else {
                    app.searchedZip = app.currentZip;
                    refresh();
                    updateViews();
                }
            }
        } else {
            refresh();
            updateViews();
        }
        CoremetricsService.statsFirePageView(app, "WeeklyDealsView");
    }

    @Override
    protected void onPause() {

        // Location updates are removed on each pause so none reach this activity while it is not
        // in front; onResume requests them again when still needed.
        LocationUtils.removeLocationUpdates(DealsListActivity.this);
        super.onPause();
    }

    @Override
    protected Dialog onCreateDialog(final int id) {

        switch (id) {
            case DIALOG_LOADING:
                return UiUtils.newLoadingDialog(this, "Loading...");
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {

        super.onListItemClick(l, v, position, id);

        // The list adapter wraps this same cursor, so the tapped position is its row index.
        if (dealsCursor.moveToPosition(position)) {
            final String catId = dealsCursor.getString(CategoriesQuery.CATEGORY_ID);
            final String catName = dealsCursor.getString(CategoriesQuery.CATEGORY_NAME);
            final String catCount = dealsCursor.getString(CategoriesQuery.CATEGORY_COUNT);
            
            // Only a count that trims to "0" blocks opening; a null count or another value such as
            // "12" opens the category's products, with its name and count as extras.
            if (catCount==null || !catCount.trim().equals("0")) {
                final Intent intent = new Intent(this, ProductListActivity.class);
                intent.setData(SyncContract.Categories.buildProductUri("" + catId));
                intent.putExtra("category_name", catName);
                intent.putExtra("category_count", catCount);
                startActivity(intent);
            }
        }
    }

    public void onSearchZip(final View view) {

        EditText inputView = (EditText)findViewById(R.id.deals_zip);
        String input = inputView.getText().toString().trim();

        // Empty input and an invalid zip each set an error on the field; only a valid zip replaces
        // searchedZip and triggers a sync.
        if (!TextUtils.isEmpty(input)) {
            if (QuanevanUtils.isValidZip(input)) {
                UiUtils.hideSoftKeyboard(DealsListActivity.this, inputView);
                app.searchedZip = input;
                refresh();
                updateViews();
            } else {
                inputView.setError(getString(R.string.not_valid_zip_code));
            }
        } else {
            inputView.setError(getString(R.string.empty_field));
        }
    }

    private void refresh() {

        // Cleared first so an error from an earlier sync does not suppress this one's result.
        isServiceError = false;
        final Intent intent = new Intent(Intent.ACTION_SYNC, null, this, SyncService.class);
        intent.putExtra("receiver", serviceReceiver);
        // Passes serviceReceiver as the receiver extra, along with the command name and the
        // searched zip as the store address argument.
        intent.putExtra("command", "shc_shop_categories");
        intent.putExtra("args_store_address", app.searchedZip);
        startService(intent);
    }

    @Override
    protected void onServiceFinished() {

        if (!isServiceError) {
            // The cursor of an earlier search is released before its replacement is queried.
            if (dealsCursor != null) {
                stopManagingCursor(dealsCursor);
                dealsCursor.close();
            }
            // Rows come back ordered by sort_no, with columns in PROJECTION order so the
            // CategoriesQuery indices match.
            dealsCursor = managedQuery(SyncContract.Categories.CONTENT_URI, CategoriesQuery.PROJECTION, null,
                    null, "sort_no ASC");

            final DealsAdapter adapter = new DealsAdapter(this, R.layout.row_deals, dealsCursor);
            setListAdapter(adapter);
        }
    }

    @Override
    protected void onServiceError() {

        isServiceError = true;
        Toast.makeText(this, "Not valid zip", Toast.LENGTH_SHORT).show();

        // A null cursor gives an empty list, clearing categories from an earlier zip.
        final DealsAdapter adapter = new DealsAdapter(this, R.layout.row_deals, null);
        setListAdapter(adapter);
    }

    @Override
    public void onLocationUpdate(final Location location) {

        // Every update is stored, but only one good enough stops updates, closes the loading
        // dialog and starts geocoding.
        app.currentLocation = location;

        if (LocationUtils.isGoodEnough(app.currentLocation)) {
            LocationUtils.removeLocationUpdates(DealsListActivity.this);
            removeDialog(DIALOG_LOADING);
            // Clearing currentZip drops a zip that belonged to an earlier location before the new
            // one is looked up.
            app.currentZip = null;
            BasicTask task = new GeocoderZipTask(app, this);
            task.execute("" + app.currentLocation.getLatitude(), ""
                    + app.currentLocation.getLongitude());
        }
    }

    @Override
    public void onHideTaskProgress(int taskId) {

        removeDialog(DIALOG_LOADING);
    }

    @Override
    public void onShowTaskProgress(int taskId) {

        showDialog(DIALOG_LOADING);
    }

    @Override
    public void onTaskFailure(int taskId, BasicTaskResponse taskResponse) {

        LogUtils.d("Could not get zip");
        app.searchedZip = app.defaultZip;
        refresh();
        updateViews();
    }

    @Override
    public void onTaskSuccess(int taskId, BasicTaskResponse taskResponse) {

        // The cast holds because GeocoderZipTask is the only task this activity starts.
        app.currentZip = ((GeocoderZipTaskResponse)taskResponse).zip;
        LogUtils.d("Zip found : " + app.currentZip);
        app.searchedZip = app.currentZip;
        refresh();
        updateViews();
    }

    private void updateViews() {

        TextView view = (TextView)findViewById(R.id.weekly_deals_for);
        view.setText(getString(R.string.weekly_deals_for) + " " + app.searchedZip);
    }

    private void populateViews() {

        populateHeader(R.drawable.header_yellow, getString(R.string.deals));

        // The Maxperks variant swaps the plain header for the Maxperks header and fills in the
        // wallet number.
        if (isMaxperks) {
            ViewGroup header = (ViewGroup)findViewById(R.id.maxperks_header);
            header.setVisibility(View.VISIBLE);

            header = (ViewGroup)findViewById(R.id.header);
            header.setVisibility(View.GONE);

            tabId = 0;
            populateWalletNumber();
        } else {
            tabId = 0;
        }
    }
}
