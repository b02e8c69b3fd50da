/*
 * Binds the purchase items of one receipt to list items. newView inflates a row and stores its
 * product, price and SKU TextViews in a ViewHolder tag, and bindView reads the cached views back
 * and fills them from the current cursor row. The empty from/to arrays mean SimpleCursorAdapter
 * maps no columns itself.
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

public class RecentPurchaseDetailsAdapter extends SimpleCursorAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private int rowLayout;
	
	public RecentPurchaseDetailsAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c, new String[]{}, new int[]{});
		
		ctx = context;
		inflater = LayoutInflater.from(context);
		rowLayout = layout;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View row = inflater.inflate(rowLayout, parent, false);
		
		ViewHolder holder = new ViewHolder();
		holder.product = (TextView) row.findViewById(R.id.purchase_product_type);
		holder.price = (TextView) row.findViewById(R.id.purchase_price);
		holder.sku = (TextView) row.findViewById(R.id.purchase_sku);
		
		row.setTag(holder);
		
		return row;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor) {
	    ViewHolder holder = (ViewHolder) row.getTag();
	    // Indexes come from PurchasesQuery, so the cursor must be queried with its projection; for
	    // example, a price of 9.99 shows as the dollar-sign string followed by 9.99.
	    holder.product.setText(cursor.getString(PurchasesQuery.PURCHASE_PRODUCT));
	    holder.price.setText(ctx.getString(R.string.dollar_sign) + cursor.getString(PurchasesQuery.PURCHASE_PRICE));
	    holder.sku.setText(ctx.getString(R.string.sku) + " #" + cursor.getString(PurchasesQuery.PURCHASE_SKU));
	}

	private class ViewHolder {
		private TextView product = null;
		private TextView price = null;
		private TextView sku = null;
	}
}
