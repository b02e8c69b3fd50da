/*
 * Binds product cursor rows to row views for the product gallery. getView inflates a row or reuses
 * one through its ViewHolder, then populateViews moves the cursor to the position and fills each
 * field, hiding views whose column is empty. Columns are read by ProductsQuery indices, some of
 * which exist only in PROJECTION_DETAILS. Each bind also records the row's image view and whether
 * the product is in-store only; getCurrentImage and getCurrentInStoreOnly return these values. The
 * disclaimer link opens the activity's disclaimer dialog and sends a page view.
 */
package com.quanevan.ui.deals;

import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanbebex.utils.UiUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.net.ImageDownloaderList;
import com.quanevan.ui.misc.QuanevanApplication;

// adapts a list of products - deals or maxperks
public class ProductGalleryAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     * The holder is stored as the row's tag.
     */
    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView promoPrice;
        TextView additionalInfo;
        TextView regularPrice;
        TextView promoCode;
        TextView whereAvailable;
        TextView validity;
        TextView productCode;
        TextView disclaimer;
        TextView share;
        TextView description;
        ViewFlipper flipper;
    }

    /**
     * These are child indices within the row's ViewFlipper, passed to setDisplayedChild. The
     * layout's flipper must keep its buy-online, find-store and both variants in this order.
     */
    private static final int FLIPPER_BUY_ONLINE_CHILD = 0;
    private static final int FLIPPER_FIND_STORE_CHILD = 1;
    private static final int FLIPPER_BOTH_CHILD = 2;

    /**
     * Supplies strings, resources and the inflater's context, and shows the disclaimer dialog.
     */
    private ProductGalleryActivity act;
    private QuanevanApplication app;
    private LayoutInflater inflater;
    private int rowLayout;
    /**
     * populateViews reads description, disclaimer, additional info and code at indices 14, 16, 19
     * and 20. These exist only in PROJECTION_DETAILS, so the cursor must be queried with that
     * projection.
     */
    private Cursor cursor;
    /**
     * Both values are overwritten on every successful populateViews call, so they describe
     * whichever row was bound last.
     */
    private ImageView currentImage;
    private boolean currentInStoreOnly;

    /**
     * A single downloader instance serves every row of this adapter.
     */
    private final ImageDownloaderList imageDownloader = new ImageDownloaderList();


    // this is set true if product is only in store and the button "Buy Online" is not shown
    public boolean getCurrentInStoreOnly() {

        return currentInStoreOnly;
    }

    /**
     * Returns the image view recorded by the last bind, even when that row had no image URL and
     * the view is GONE.
     */
    public ImageView getCurrentImage() {

        return currentImage;
    }

    /**
     * The application object is cast to QuanevanApplication and used only for page-view statistics
     * from the disclaimer click.
     */
    public ProductGalleryAdapter(ProductGalleryActivity act, int rowLayout, Cursor cursor) {

        app = (QuanevanApplication) act.getApplicationContext();
        this.act = act;
        this.rowLayout = rowLayout;
        this.cursor = cursor;
        inflater = LayoutInflater.from(this.act);
    }

    @Override
    public int getCount() {

        // The row count is the cursor's row count. getItem gives no per-row object, and getItemId
        // is simply the position.
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // load the views
        ViewHolder holder;
        // A null convertView means there is no row to reuse. The row is inflated without attaching
        // it to parent, since the list attaches it, and each child is looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(rowLayout, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.product_image);
            holder.title = (TextView) convertView.findViewById(R.id.product_title);
            holder.promoPrice = (TextView) convertView.findViewById(R.id.product_promo_price);
            holder.additionalInfo = (TextView) convertView.findViewById(R.id.product_additional_info);
            holder.regularPrice = (TextView) convertView.findViewById(R.id.product_regular_price);
            holder.whereAvailable = (TextView) convertView.findViewById(R.id.product_where_available);
            holder.flipper = (ViewFlipper) convertView.findViewById(R.id.flipper);
            holder.promoCode = (TextView) convertView.findViewById(R.id.product_promo_code);
            holder.validity = (TextView) convertView.findViewById(R.id.product_validity);
            holder.productCode = (TextView) convertView.findViewById(R.id.product_code);
            holder.disclaimer = (TextView) convertView.findViewById(R.id.product_disclaimer);
            holder.share = (TextView) convertView.findViewById(R.id.product_share);
            holder.description = (TextView) convertView.findViewById(R.id.product_description);

            convertView.setTag(holder);
        } else {
            // This is a recycled row, and its holder was stored as the tag when the row was
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // After a successful cursor move, each optional field gets its visibility set again, so a
        // recycled row does not keep the previous product's fields.
        populateViews(holder, position);

        return convertView;
    }

    private void populateViews(ViewHolder holder, int position) {

        // If the cursor is null or the position is outside it, nothing is bound and the views keep
        // what they showed before.
        if ((cursor == null) || (!cursor.moveToPosition(position))) {
            return;
        }

        String value;

        // product image
        value = cursor.getString(ProductsQuery.PRODUCT_IMAGE);
        currentImage = holder.image;
        if (!TextUtils.isEmpty(value)) {
            holder.image.setVisibility(View.VISIBLE);
            // The image column's URL is passed with the target view. A row without a URL hides the
            // image instead.
            imageDownloader.download(value, holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // product title
        value = cursor.getString(ProductsQuery.PRODUCT_NAME);
        if (!TextUtils.isEmpty(value)) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(value.trim());
        } else {
            holder.title.setVisibility(View.GONE);
        }

        // product promo price
        value = cursor.getString(ProductsQuery.PRODUCT_PROMO_PRICE);
        // Example: ".99" fails both patterns because a digit must come before the dot, so it is
        // shown as is. " 7 " becomes "$7" after trimming.
        if (!TextUtils.isEmpty(value)) {
            holder.promoPrice.setVisibility(View.VISIBLE);

            // Both patterns are tried on the trimmed text, so "12" and "12.99" get a "$" prefix
            // while "2/$5", "2/5" or "Free" are shown as they are.
            if (value.trim().matches("\\d+") || value.trim().matches("\\d+\\.\\d+"))
                holder.promoPrice.setText("$" + value.trim());
            else
                holder.promoPrice.setText(value.trim());
        } else {
            holder.promoPrice.setVisibility(View.GONE);
        }

        // product additional info
        value = cursor.getString(ProductsQuery.PRODUCT_ADDITIONAL_INFO);
        if (!TextUtils.isEmpty(value)) {
            holder.additionalInfo.setVisibility(View.VISIBLE);
            holder.additionalInfo.setText(value.trim());
        } else {
            holder.additionalInfo.setVisibility(View.GONE);
        }

        // product regular price
        value = cursor.getString(ProductsQuery.PRODUCT_REGULAR_PRICE);
        if (!TextUtils.isEmpty(value)) {
            holder.regularPrice.setVisibility(View.VISIBLE);

            if (value.trim().matches("\\d+") || value.trim().matches("\\d+\\.\\d+"))
                holder.regularPrice.setText("$" + value.trim());
            else
                holder.regularPrice.setText(value.trim());
            // Strike-through is OR-ed into the view's current paint flags, so flags already set on
            // the view stay on.
            holder.regularPrice.setPaintFlags(holder.regularPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.regularPrice.setVisibility(View.GONE);
        }

        // product button Buy Online / Find in Store
        String type = cursor.getString(ProductsQuery.PRODUCT_TYPE);
        // Matching is case-insensitive: "both" or "BOTH" chooses the combined buttons, and
        // "Online" chooses buy-online. Any other value, null included, falls to in-store only.
        if (type != null && type.equalsIgnoreCase("Both")) {
            // in store and online
            currentInStoreOnly = false;
            holder.whereAvailable.setText(act.getString(R.string.in_store_and_online));

            value = cursor.getString(ProductsQuery.PRODUCT_PROMO_CODE);
            if (!TextUtils.isEmpty(value)) {
                holder.promoCode.setVisibility(View.VISIBLE);
                holder.promoCode.setText(value.trim());
            } else {
                holder.promoCode.setVisibility(View.GONE);
            }

            // The promo code is read only in the two branches with online buying. The in-store
            // branch always hides it.
            holder.flipper.setDisplayedChild(FLIPPER_BOTH_CHILD);
        } else
            // online only
            if (type != null && type.equalsIgnoreCase("Online")) {
            currentInStoreOnly = false;
            holder.whereAvailable.setText(act.getString(R.string.online_only));

            value = cursor.getString(ProductsQuery.PRODUCT_PROMO_CODE);
            if (!TextUtils.isEmpty(value)) {
                holder.promoCode.setVisibility(View.VISIBLE);
                holder.promoCode.setText(value.trim());
            } else {
                holder.promoCode.setVisibility(View.GONE);
            }

            holder.flipper.setDisplayedChild(FLIPPER_BUY_ONLINE_CHILD);
        } else {
            // in store only. the button "Buy Online" is not shown
            currentInStoreOnly = true;
            holder.whereAvailable.setText(act.getString(R.string.in_store_only));

            holder.promoCode.setVisibility(View.GONE);

            holder.flipper.setDisplayedChild(FLIPPER_FIND_STORE_CHILD);
        }

        // the promo validity interval
        CharSequence text;
        String startDate = cursor.getString(ProductsQuery.PRODUCT_PROMO_START_DATE);
        String endDate = cursor.getString(ProductsQuery.PRODUCT_PROMO_END_DATE);
        // The validity line appears only when both dates are non-empty. It is hidden if just one
        // of them is present.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            // Identical start and end strings use the single-day format with one argument.
            if (startDate.equals(endDate)) {
                value = String.format(act.getString(R.string.format_product_valid_on),
                        startDate);
                text = UiUtils.setSpanBetweenTokens(value, "##",
                        new StyleSpan(Typeface.BOLD));
            } else {
                value = String.format(act.getString(R.string.format_product_validity), startDate,
                        endDate);
                text = UiUtils.setSpanBetweenTokens(value, "##",
                        new StyleSpan(Typeface.BOLD));

                // The range format takes two dates. Its text goes through setSpanBetweenTokens a
                // second time, and each pass adds a new bold span.
                text = UiUtils.setSpanBetweenTokens(text, "##",
                        new StyleSpan(Typeface.BOLD));
            }
            holder.validity.setText(text);
            holder.validity.setVisibility(View.VISIBLE);
        } else {
            holder.validity.setVisibility(View.GONE);
        }

        // product number
        value = cursor.getString(ProductsQuery.PRODUCT_CODE);
        if (!TextUtils.isEmpty(value)) {
            holder.productCode.setVisibility(View.VISIBLE);
            // Example: code " 123 " is shown as "Item #: 123".
            holder.productCode.setText("Item #: " + value.trim());
        } else {
            holder.productCode.setVisibility(View.GONE);
        }

        // product disclaimer
        value = cursor.getString(ProductsQuery.PRODUCT_DISCLAIMER);
        // This is shown as a fixed underlined link. The disclaimer text itself is not set here;
        // the activity's disclaimer dialog displays it.
        if (!TextUtils.isEmpty(value)) {
            holder.disclaimer.setVisibility(View.VISIBLE);

            // will show disclaimer dialog
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    act.showDialog(ProductGalleryActivity.DIALOG_DISCLAIMER_LINK);
                    CoremetricsService.statsFirePageView(app, "OfferDisclaimerView");
                }
            };
            // The label comes from the disclaimer_link string, and the part between "##" tokens is
            // underlined.
            holder.disclaimer.setText(UiUtils.setSpanBetweenTokens(act
                    .getString(R.string.disclaimer_link), "##", new UnderlineSpan()));
            holder.disclaimer.setOnClickListener(clickListener);
        } else {
            holder.disclaimer.setVisibility(View.GONE);
        }

        // Share this product
        value = act.getString(R.string.share_this_product_formatted);
        // The share line does not depend on the cursor and is never hidden. The text between "$$"
        // tokens gets bold, underline and the blue colour together.
        text = UiUtils.setSpanBetweenTokens(value, "$$",
                new StyleSpan(Typeface.BOLD),
                new UnderlineSpan(),
                new ForegroundColorSpan(act.getResources().getColor(R.color.blue)));
        holder.share.setText(text);


        // product description
        value = cursor.getString(ProductsQuery.PRODUCT_DESCRIPTION);
        // This is the last field bound. As with the others, an empty or null value hides the view,
        // so a recycled row shows no stale description.
        if (!TextUtils.isEmpty(value)) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(value.trim());
        } else {
            holder.description.setVisibility(View.GONE);
        }
    }
}
