/*
 * Fills store list rows from a cursor with a distance and a two-line address. The superclass gets
 * empty column and view arrays, so all binding happens in this class. newView inflates a row and
 * caches its three TextViews in a ViewHolder set as the row's tag. bindView reads that tag to fill
 * the views without searching the view tree again.
 */
package com.quanevan.ui.store;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.quanevan.R;

public class StoreAdapter extends SimpleCursorAdapter {

    private LayoutInflater inflater;
    private int rowLayout;

    public StoreAdapter(Context context, int layout, Cursor c) {
        // Empty mappings keep the superclass from binding any column itself.
        super(context, layout, c, new String[] {}, new int[] {});
        inflater = LayoutInflater.from(context);
        rowLayout = layout;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot false lets the list attach the row itself, while parent still supplies the
        // layout params.
        final View rowView = inflater.inflate(rowLayout, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.distance = (TextView) rowView.findViewById(R.id.distance);
        holder.address1 = (TextView) rowView.findViewById(R.id.address1);
        holder.address2 = (TextView) rowView.findViewById(R.id.address2);
        rowView.setTag(holder);
        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Relies on the cursor column order of StoresQuery.PROJECTION_LIST.
        holder.distance.setText(cursor.getString(StoresQuery.STORE_DISTANCE) + " mi");
        holder.address1.setText(cursor.getString(StoresQuery.STORE_ADDRESS));
        // Builds the second line as "city, state zip"; a null column prints as "null".
        String address2 = cursor.getString(StoresQuery.STORE_CITY) + ", "
                + cursor.getString(StoresQuery.STORE_STATE) + " "
                + cursor.getString(StoresQuery.STORE_ZIP);
        holder.address2.setText(address2);
    }

    private class ViewHolder {
        private TextView distance = null;
        private TextView address1 = null;
        private TextView address2 = null;
    }

}
