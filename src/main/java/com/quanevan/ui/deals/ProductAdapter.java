/*
 * Binds product rows to a list, each with an image, a name, a promo price and a struck-through
 * regular price. newView inflates a row and keeps its four views in a holder set as the view tag;
 * bindView fills them from the cursor's current row, hiding or clearing a view whose value is null
 * or empty, and starts image loads through a downloader owned by the adapter.
 */
package com.quanevan.ui.deals;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.quanevan.R;
import com.quanevan.net.ImageDownloaderList;

/**
 * ProductAdapter is responsible for binding cursor data to a ListView.
 */
public class ProductAdapter extends SimpleCursorAdapter {

    private LayoutInflater inflater;
    private int rowLayout;
    /**
     * One downloader instance serves every row this adapter binds.
     */
    private final ImageDownloaderList imageDownloader;

    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView promoPrice;
        TextView regularPrice;
    }

    public ProductAdapter(Context ctx, int layout, Cursor cursor) {

        super(ctx, layout, cursor, new String[] {}, new int[] {});

        inflater = LayoutInflater.from(ctx);
        rowLayout = layout;

        imageDownloader = new ImageDownloaderList();
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

        // create new view
        final View row = inflater.inflate(rowLayout, parent, false);

        // initialize view holder
        final ViewHolder holder = new ViewHolder();
        // Looking up the four views once per inflated row lets bindView skip findViewById each
        // time the row is recycled.
        holder.image = (ImageView)row.findViewById(R.id.product_image);
        holder.title = (TextView)row.findViewById(R.id.product_title);
        holder.promoPrice = (TextView)row.findViewById(R.id.promo_price);
        holder.regularPrice = (TextView)row.findViewById(R.id.regular_price);

        row.setTag(holder);

        return row;
    }

    @Override
    public void bindView(final View row, final Context context, final Cursor cursor) {

        // recycle holder
        final ViewHolder holder = (ViewHolder)row.getTag();

        // image url
        String value = cursor.getString(ProductsQuery.PRODUCT_IMAGE);
        // Rows are recycled, so each branch sets visibility or content explicitly rather than
        // relying on the state left by an earlier product.
        if (value != null && value.length() > 0) {
            holder.image.setVisibility(View.VISIBLE);            
            imageDownloader.download(value, holder.image);
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous product's
            // picture.
            holder.image.setImageDrawable(null);
        }
        
        value = cursor.getString(ProductsQuery.PRODUCT_NAME);
        if (value != null && value.length() > 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(value);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        value = cursor.getString(ProductsQuery.PRODUCT_PROMO_PRICE);
        if (value != null && value.length() > 0) { 
            holder.promoPrice.setVisibility(View.VISIBLE);
            // Bare numbers get a dollar sign and other text is shown unchanged, e.g. "5" or "4.99"
            // becomes "$4.99" while "2 for $5" and "2/5" stay.
            if (value.trim().matches("\\d+") || value.trim().matches("\\d+\\.\\d+")) {
                holder.promoPrice.setText("$" + value);
            } else {
                holder.promoPrice.setText(value);
            }
        } else {
            holder.promoPrice.setVisibility(View.GONE);
        }

        value = cursor.getString(ProductsQuery.PRODUCT_REGULAR_PRICE);
        if (value != null && value.length() > 0) {
            holder.regularPrice.setVisibility(View.VISIBLE);
            // Same dollar-sign rule as the promo price: "19" becomes "$19", while "Was $20" stays
            // as is.
            if (value.trim().matches("\\d+") || value.trim().matches("\\d+\\.\\d+")) {
                holder.regularPrice.setText("$" + value);
            } else {
                holder.regularPrice.setText(value);
            }
            // The strike-through flag is ORed into the existing flags, so other paint flags on the
            // view are kept.
            holder.regularPrice.setPaintFlags(holder.regularPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        } else { 
            holder.regularPrice.setVisibility(View.GONE);
        }
    }
}
