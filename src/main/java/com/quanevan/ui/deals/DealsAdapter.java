/*
 * Binds category rows to a list, showing each category's name and count; newView inflates a row
 * and caches its two text views in a holder stored as the view tag, and bindView reads that holder
 * back to fill in the cursor's current row.
 */
package com.quanevan.ui.deals;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.quanevan.R;

/**
 * DealsAdapter is responsible for binding cursor data to a ListView.
 */
public class DealsAdapter extends SimpleCursorAdapter {

    private LayoutInflater inflater;
    private int rowLayout;

    private static class ViewHolder {
        TextView category;
        TextView count;
    }

    public DealsAdapter(Context ctx, int layout, Cursor cursor) {

        // Empty column and view arrays leave all binding to bindView below.
        super(ctx, layout, cursor, new String[] {}, new int[] {});

        inflater = LayoutInflater.from(ctx);
        rowLayout = layout;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

        // create new view
        final View row = inflater.inflate(rowLayout, parent, false);

        // initialize view holder
        final ViewHolder holder = new ViewHolder();
        holder.category = (TextView)row.findViewById(R.id.deal_category);
        holder.count = (TextView)row.findViewById(R.id.deal_count);

        row.setTag(holder);

        return row;
    }

    @Override
    public void bindView(final View row, final Context context, final Cursor cursor) {

        // recycle holder
        final ViewHolder holder = (ViewHolder)row.getTag();

        // Column indices assume the cursor was queried with CategoriesQuery.PROJECTION in its
        // order; the count is read as text.
        holder.category.setText(cursor.getString(CategoriesQuery.CATEGORY_NAME));
        holder.count.setText(cursor.getString(CategoriesQuery.CATEGORY_COUNT));
    }
}
