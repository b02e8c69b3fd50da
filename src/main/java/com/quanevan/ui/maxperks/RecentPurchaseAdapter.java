/*
 * Binds receipt rows to list items by hand. The empty from/to arrays leave SimpleCursorAdapter's
 * own column mapping with nothing to do. newView inflates a row and caches its three TextViews in
 * a ViewHolder tag, and bindView fills them for each new or recycled row.
 */
package com.quanevan.ui.maxperks;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.quanevan.R;

public class RecentPurchaseAdapter extends SimpleCursorAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private int rowLayout;
	
	public RecentPurchaseAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c, new String[]{}, new int[]{});
		
		ctx = context;
		inflater = LayoutInflater.from(context);
		rowLayout = layout;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View row = inflater.inflate(rowLayout, parent, false);
		
		// The views are looked up once per inflated row, so bindView can skip findViewById when a
		// row is reused.
		ViewHolder holder = new ViewHolder();
		holder.date = (TextView) row.findViewById(R.id.receipt_date);
		holder.number = (TextView) row.findViewById(R.id.receipt_number);
		holder.value = (TextView) row.findViewById(R.id.receipt_value);
		
		row.setTag(holder);
		
		return row;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor) {
	    ViewHolder holder = (ViewHolder) row.getTag();
	    holder.date.setText(cursor.getString(ReceiptQuery.RECEIPT_DATE));
	    // Column indexes come from ReceiptQuery, so the cursor must use its projection; for
	    // example, number 1234 shows as the receipt label followed by " #1234".
	    holder.number.setText(ctx.getString(R.string.receipt) + " #" + cursor.getString(ReceiptQuery.RECEIPT_NUMBER));
	    holder.value.setText(ctx.getString(R.string.dollar_sign) + cursor.getString(ReceiptQuery.RECEIPT_VALUE));
	}

	private class ViewHolder {
		private TextView date = null;
		private TextView number = null;
		private TextView value = null;
	}
}
