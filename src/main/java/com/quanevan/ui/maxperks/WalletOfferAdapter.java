/*
 * Renders WalletOffer rows for both wallet screens and handles each row's hide or unhide link.
 * getView reuses recycled row views through a ViewHolder, chooses the displayed fields by the
 * offer's type after casting it to Offer, Coupon or ShopLocalOffer, and tags the link view with
 * the offer's unique. onClick reads that unique back and, depending on isActive, inserts it into
 * or deletes it from the hidden-wallet table, then calls listener.refresh so the owning screen
 * rebuilds its list. Row ids are the offers' _id values.
 */
package com.quanevan.ui.maxperks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbebex.utils.UiUtils;
import com.lanbebex.utils.net.ImageLoader;
import com.quanevan.R;
import com.quanevan.model.Coupon;
import com.quanevan.model.Offer;
import com.quanevan.model.ShopLocalOffer;
import com.quanevan.model.WalletOffer;
import com.quanevan.model.WalletOfferType;
import com.quanevan.provider.SyncContract;

import java.util.List;

public class WalletOfferAdapter extends ArrayAdapter<WalletOffer> implements
		View.OnClickListener {

	private Context ctx;
	private LayoutInflater inflater;
	private int rowLayout;
	/**
	 * True on the active screen, where the link hides an offer; false on the hidden screen, where
	 * it unhides one.
	 */
	private boolean isActive;
	private WalletOfferListener listener;

	public WalletOfferAdapter(Context ctx, int rowLayout, List<WalletOffer> items,
			boolean isActive, WalletOfferListener listener) {
		super(ctx, rowLayout, items);
		this.ctx = ctx;
		this.rowLayout = rowLayout;
		inflater = LayoutInflater.from(this.ctx);
		this.isActive = isActive;
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A newly inflated row stores its child views in a ViewHolder tag; a recycled row reads
		// them back instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(rowLayout, parent, false);

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.line1 = (TextView) convertView.findViewById(R.id.line1);
			holder.line2 = (TextView) convertView.findViewById(R.id.line2);
			holder.hideShow = (TextView) convertView.findViewById(R.id.hide_show);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WalletOffer walletOffer = getItem(position);

		// Rows of any other type keep the image and text of whatever offer the recycled view
		// showed before.
		if (walletOffer.type == WalletOfferType.OFFER) {
			Offer offer = (Offer) walletOffer;
			if (!TextUtils.isEmpty(offer.imageUrl)) {
				holder.image.setVisibility(View.VISIBLE);
				// set image only when required
				String forUrl = (String) holder.image.getTag();
				// Loading is skipped when the image view's tag already equals this URL, e.g. a
				// recycled row showing the same offer again.
				if (!offer.imageUrl.equals(forUrl)) {
					ImageLoader.start(offer.imageUrl, holder.image);
				}
			} else {
				// Without a URL the image is only cleared, not hidden, so a recycled row keeps the
				// visibility it had before; its tag is cleared so the next URL loads again.
				holder.image.setImageDrawable(null);
				holder.image.setTag(null);
			}
			if (!TextUtils.isEmpty(offer.productTitle)) {
				holder.line1.setText(offer.productTitle);
				holder.line1.setVisibility(View.VISIBLE);
			} else {
				holder.line1.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(offer.currentPrice)) {
				holder.line2.setText(offer.currentPrice);
				holder.line2.setVisibility(View.VISIBLE);
			} else {
				holder.line2.setVisibility(View.GONE);
			}
		} else if (walletOffer.type == WalletOfferType.COUPON
				|| walletOffer.type == WalletOfferType.COUPONISH_OFFER) {
			// COUPONISH_OFFER rows are also cast to Coupon and show its title and description.
			Coupon coupon = (Coupon) walletOffer;
			if (!TextUtils.isEmpty(coupon.imageUrl)) {
				holder.image.setVisibility(View.VISIBLE);
				// set image only when required
				String forUrl = (String) holder.image.getTag();
				if (!coupon.imageUrl.equals(forUrl)) {
					ImageLoader.start(coupon.imageUrl, holder.image);
				}
			} else {
				holder.image.setImageDrawable(null);
				holder.image.setTag(null);
			}
			if (!TextUtils.isEmpty(coupon.title)) {
				holder.line1.setText(coupon.title);
				holder.line1.setVisibility(View.VISIBLE);
			} else {
				holder.line1.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(coupon.description)) {
				holder.line2.setText(coupon.description);
				holder.line2.setVisibility(View.VISIBLE);
			} else {
				holder.line2.setVisibility(View.GONE);
			}
		} else if (walletOffer.type == WalletOfferType.SHOP_LOCAL_OFFER) {
			ShopLocalOffer offer = (ShopLocalOffer) walletOffer;
			// Shop-local offers keep their image URL in the field named image.
			if (!TextUtils.isEmpty(offer.image)) {
				holder.image.setVisibility(View.VISIBLE);
				// set image only when required
				String forUrl = (String) holder.image.getTag();
				if (!offer.image.equals(forUrl)) {
					ImageLoader.start(offer.image, holder.image);
				}
			} else {
				holder.image.setImageDrawable(null);
				holder.image.setTag(null);
			}
			if (!TextUtils.isEmpty(offer.title)) {
				holder.line1.setText(offer.title);
				holder.line1.setVisibility(View.VISIBLE);
			} else {
				holder.line1.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(offer.description)) {
				holder.line2.setText(offer.description);
				holder.line2.setVisibility(View.VISIBLE);
			} else {
				holder.line2.setVisibility(View.GONE);
			}
		}

		CharSequence value = null;
		if (isActive) {
			// The string resource goes to UiUtils.setLinkBetweenTokens with the "##" token, this
			// adapter as the click target, and underline and blue colour spans; active rows get
			// the mark-as-favorite text, hidden rows the remove-from-favorites text.
			value = UiUtils.setLinkBetweenTokens(ctx.getString(R.string.mark_as_favorite), "##", this, new UnderlineSpan(), new ForegroundColorSpan(ctx.getResources()
					.getColor(R.color.blue)));
		} else {
			value = UiUtils.setLinkBetweenTokens(ctx.getString(R.string.remove_from_favorites), "##", this, new UnderlineSpan(), new ForegroundColorSpan(ctx.getResources()
					.getColor(R.color.blue)));
		}
		// LinkMovementMethod is what lets clickable spans in a TextView receive taps.
		holder.hideShow.setMovementMethod(LinkMovementMethod.getInstance());
		holder.hideShow.setText(value);
		// onClick reads the unique back from the tag of the view it receives.
		holder.hideShow.setTag(walletOffer.unique);
		// Setting LinkMovementMethod makes the TextView focusable; turning that off again lets the
		// list row itself still take taps for onListItemClick.
		holder.hideShow.setFocusable(false);
		holder.hideShow.setFocusableInTouchMode(false);

		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView line1;
		TextView line2;
		TextView hideShow;
	}

	@Override
	public void onClick(View v) {
		String unique = (String) v.getTag();
		// Hiding first queries for an existing row with this unique, so repeated clicks do not
		// insert duplicates.
		if (isActive) {
			// include in hidden_wallet
			String where = "wallet_unique= ?";
			Cursor cursor = ctx.getContentResolver().query(
					SyncContract.HiddenWallet.CONTENT_URI, HiddenWalletQuery.PROJECTION, where,
					new String[] { unique }, "wallet_unique ASC");
			// don't create duplicate values
			if (cursor == null || !cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("wallet_unique", unique);
				ctx.getContentResolver().insert(SyncContract.HiddenWallet.CONTENT_URI, values);
				// The list is refreshed only after an insert; when the unique was already hidden
				// nothing changes.
				listener.refresh();
			}
			if (cursor != null) {
				// A cursor from ContentResolver.query is not managed by any activity, so it is
				// closed here on both paths.
				cursor.close();
			}
		} else {
			// remove from hidden_wallet
			String where = "wallet_unique= ?";
			// Deletes every row with this unique and refreshes even when none was deleted.
			ctx.getContentResolver().delete(SyncContract.HiddenWallet.CONTENT_URI, where,
					new String[] { unique });
			listener.refresh();
		}
	}

	@Override
	public long getItemId(int position) {
		// This _id is what onListItemClick passes to the details screen as "id_wallet_offer".
		return getItem(position)._id;
	}
}
