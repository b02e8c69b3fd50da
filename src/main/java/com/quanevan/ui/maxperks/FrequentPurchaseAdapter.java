/*
 * Binds top-item cursor rows to row views using a view holder. newView inflates a row and caches
 * its four TextViews in the view's tag. bindView reads that tag back and writes the description,
 * quantity, price and sku from the cursor, so views that are recycled skip the findViewById calls.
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

public class FrequentPurchaseAdapter extends SimpleCursorAdapter {

	private Context ctx;

	private LayoutInflater inflater;

	private int rowLayout;

	private class ViewHolder {
		private TextView quantity = null;

		private TextView product = null;

		private TextView avgPrice = null;

		private TextView sku = null;
	}

	public FrequentPurchaseAdapter(Context ctx, int rowLayout, Cursor cursor) {
		// Empty from and to arrays leave SimpleCursorAdapter's own column mapping with nothing to
		// do, so bindView does all the binding.
		super(ctx, rowLayout, cursor, new String[] {}, new int[] {});

		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		this.rowLayout = rowLayout;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(rowLayout, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.quantity = (TextView) view.findViewById(R.id.purchase_quantity);
		holder.product = (TextView) view.findViewById(R.id.purchase_product_type);
		holder.avgPrice = (TextView) view.findViewById(R.id.purchase_avg_price);
		holder.sku = (TextView) view.findViewById(R.id.purchase_sku);

		// bindView casts getTag() to ViewHolder, so every view it receives must have been created
		// here.
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();

		// Columns: 1 = sku, 2 = name, 3 = quantity, 4 = average price
		holder.product.setText(cursor.getString(TopItemsQuery.TOP_ITEM_DESCRIPTION));
		holder.quantity.setText(" " + cursor.getString(TopItemsQuery.TOP_ITEM_QUANTITY));
		// The dollar_sign string is followed by the raw cursor text, and no number formatting is
		// applied.
		holder.avgPrice.setText(ctx.getString(R.string.dollar_sign) + cursor.getString(TopItemsQuery.TOP_ITEM_PRICE));
		// A sku of 1234 shows as the sku label, then " #1234".
		holder.sku.setText(ctx.getString(R.string.sku) + " #" + cursor.getString(TopItemsQuery.TOP_ITEM_SKU));
	}
}
