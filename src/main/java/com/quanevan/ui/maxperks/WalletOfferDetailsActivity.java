/*
 * Shows the details of one wallet offer, looked up through app by the id passed in the launching
 * intent. onCreate picks between two layouts: a coupon layout with a front and back card face that
 * onCouponInfo flips, and a product layout shared by offers, shop-local offers and couponish
 * offers. populateViews then sends the offer to the fill method for its type. On the coupon path,
 * the use-coupon button opens a confirmation dialog, and accepting it reveals the code and posts
 * timeoutCoupon on handler. On the product path, the buttons open a web view for the buy link or
 * the store map, and the disclaimer link opens a dialog with the offer's fine print. walletOffer,
 * isCoupon, the card views and handler are all set in onCreate before populateViews and before any
 * click can reach them.
 */
package com.quanevan.ui.maxperks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanbebex.utils.UiUtils;
import com.lanbebex.utils.animation.DisplayNextView;
import com.lanbebex.utils.animation.Flip3dAnimation;
import com.lanbebex.utils.net.ImageLoader;
import com.quanevan.R;
import com.quanevan.model.Coupon;
import com.quanevan.model.Offer;
import com.quanevan.model.ShopLocalOffer;
import com.quanevan.model.WalletOffer;
import com.quanevan.model.WalletOfferType;
import com.quanevan.net.CoremetricsService;
import com.quanevan.ui.deals.WebViewActivity;
import com.quanevan.ui.store.StoreMapActivity;

public class WalletOfferDetailsActivity extends BasicMaxperksActivity {
	/**
	 * Child indexes of R.id.flipper_coupon: populateCoupon shows the use-coupon child, and
	 * showCouponCode switches to the code child after the user confirms.
	 */
	private static final int FLIPPER_USE_COUPON = 0;
	private static final int FLIPPER_COUPON_CODE = 1;
	/**
	 * Child indexes of R.id.flipper in the product layout; populateOffer can pick any of the
	 * three, while populateShopLocalOffer picks only FIND_STORE or BOTH.
	 */
	private static final int FLIPPER_BUY_ONLINE_CHILD = 0;
	private static final int FLIPPER_FIND_STORE_CHILD = 1;
	private static final int FLIPPER_BOTH_CHILD = 2;
	
	/**
	 * Passed to Handler.postDelayed, so it is counted in milliseconds from the moment the code is
	 * revealed.
	 */
	private static final int TIMEOUT_COUPON_CODE = 300000; // 5 minutes

	/**
	 * True while the front face is showing; it sets the rotation direction in onCouponInfo and is
	 * passed to DisplayNextView, then toggled.
	 */
	private boolean isFirstImage;
	// animation
	private View cardFront;
	/**
	 * Set only in the coupon branch of onCreate and stay null with the product layout, so
	 * applyRotation must be reached only from the coupon layout.
	 */
	private View cardBack;
	private ViewGroup container;
	/**
	 * Fixed in onCreate from walletOffer.type; it selects the layout and decides whether
	 * populateViews takes the coupon path.
	 */
	private boolean isCoupon;
	
	/**
	 * Assigned only in showCouponCode, and timeoutCoupon is posted only after that assignment, so
	 * the runnable always finds it set.
	 */
	private TextView couponCodeView;
	/**
	 * Read by every handler, which casts it to Coupon, Offer or ShopLocalOffer according to its
	 * type.
	 */
	private WalletOffer walletOffer;
	
	/**
	 * Ids for showDialog and onCreateDialog; managed dialogs are created once per id and then
	 * reused, so the disclaimer text is read from walletOffer only on the first showing.
	 */
	private static final int DIALOG_DISCLAIMER_LINK = 0;
	private static final int DIALOG_USE_COUPON = 1;
	
	/**
	 * Created in onCreate on the main thread, so timeoutCoupon runs on the UI thread and may
	 * change couponCodeView.
	 */
	private Handler handler;

	/**
	 * Replaces the shown code with fixed text once the delay ends; the flipper is left on the code
	 * child, so the new text shows in its place.
	 */
	private Runnable timeoutCoupon = new Runnable() {
		@Override
		public void run() {
			couponCodeView.setText("Timeout");
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The default is -1 when the extra is absent; whatever getWalletOffer returns is used
		// unchecked on the next line.
		long id = getIntent().getLongExtra("id_wallet_offer", -1);
		walletOffer = app.getWalletOffer(id);
		
		// Only the COUPON type gets the two-face card layout; every other type shares the product
		// layout, and the two branches set different tabId values.
		if (walletOffer.type == WalletOfferType.COUPON) {
			isCoupon = true;
			setContentView(R.layout.activity_wallet_offer_details_coupon);
			app.registerTabChangedListener(this, R.id.tab_maxperks);
			tabId = 0;
			
			isFirstImage = true;
			container = (ViewGroup) findViewById(R.id.coupon_container);
			cardFront = findViewById(R.id.cupon_card_front);
			cardBack = findViewById(R.id.cupon_card_back);
			// The back face starts hidden so only the front shows until the first flip.
			cardBack.setVisibility(View.GONE);
		} else { 
			isCoupon = false;
			setContentView(R.layout.activity_wallet_offer_details);
			app.registerTabChangedListener(this, R.id.tab_maxperks);
			tabId = R.id.button_wallet;
		}
		
		// Must exist before any click can reach showCouponCode, which posts to it, so it is
		// created before populateViews.
		handler = new Handler();
		
		// Runs after setContentView so that findViewById in the populate methods finds the chosen
		// layout's views.
		populateViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((RadioGroup) findViewById(R.id.tab_group)).check(R.id.tab_maxperks);
		
		// Sends an analytics page view every time the screen comes to the foreground, not only on
		// first creation.
		CoremetricsService.statsFirePageView(app, "OfferWallet Details View");
	}
	
	@Override
	protected void onDestroy() {
		// A pending timeout runs on while the activity is paused and is dropped only with it.
		handler.removeCallbacks(timeoutCoupon);
		super.onDestroy();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_DISCLAIMER_LINK:
				dialog = new Dialog(this);
				dialog.setTitle(R.string.disclaimer);
				dialog.setContentView(R.layout.dialog_privacy_policy);
				
				// Each type keeps its fine print in a different field; when that field is empty or
				// starts with "http", the fine-print view is left as the layout defines it.
				if (walletOffer.type == WalletOfferType.COUPONISH_OFFER) {
					Coupon coupon = (Coupon) walletOffer;
					if (!TextUtils.isEmpty(coupon.disclaimer) && !coupon.disclaimer.startsWith("http")) {
						TextView fineprint = (TextView) dialog.findViewById(R.id.disclaimer_fineprint);
						fineprint.setText(coupon.disclaimer);
					}
				} else if (walletOffer.type == WalletOfferType.SHOP_LOCAL_OFFER) {
					ShopLocalOffer shopLocalOffer = (ShopLocalOffer) walletOffer;
					if (!TextUtils.isEmpty(shopLocalOffer.fineprint) && !shopLocalOffer.fineprint.startsWith("http")) {
						TextView fineprint = (TextView) dialog.findViewById(R.id.disclaimer_fineprint);
						fineprint.setText(shopLocalOffer.fineprint);
					}
				} else {					
					Offer deal = (Offer) walletOffer;
					if (!TextUtils.isEmpty(deal.disclaimerString) && !deal.disclaimerString.startsWith("http")) {
						TextView fineprint = (TextView) dialog.findViewById(R.id.disclaimer_fineprint);
						fineprint.setText(deal.disclaimerString);
					}
				}

				// The OK button goes through dismissDialog so the managed dialog is kept for
				// reuse; its width of 100 dip is converted to pixels for the screen density.
				Button back = (Button) dialog.findViewById(R.id.alerts_back);
				back.setText(R.string.ok);
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog(DIALOG_DISCLAIMER_LINK);
					}
				});
				back.setWidth(UiUtils.dipToPx(this, 100));
				break;
		
			case DIALOG_USE_COUPON:
				// Not cancelable, so the back key does not close it; only the two buttons end it.
				AlertDialog.Builder builder = new AlertDialog.Builder(WalletOfferDetailsActivity.this);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.use_coupon, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Accepting reveals the code and starts the timeout in the same step, so
						// the code is shown only after confirmation.
						showCouponCode();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setTitle(R.string.use_coupon_title);
				builder.setMessage(R.string.one_time_use);
				builder.setIcon(0);
				dialog = builder.create();
				break;
				
			default:
				// Ids this activity does not handle go to the platform default.
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	/**
	 * Only OFFER and SHOP_LOCAL_OFFER carry a link; for other types link stays null and, as with
	 * an empty link, no activity starts.
	 */
	public void onBuyOnline(View view) {
		String link = null;
		if (walletOffer.type == WalletOfferType.OFFER) {
			Offer offer = (Offer) walletOffer;
			link = offer.shopLink;
		} else if (walletOffer.type == WalletOfferType.SHOP_LOCAL_OFFER) {
			ShopLocalOffer shopLocalOffer = (ShopLocalOffer) walletOffer;
			link = shopLocalOffer.buyNow;
		}

		if (!TextUtils.isEmpty(link)) {
			Intent intent = new Intent(WalletOfferDetailsActivity.this, WebViewActivity.class);
			// SINGLE_TOP reuses a WebViewActivity already at the top of the stack instead of
			// stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("webview_url", link);
			startActivity(intent);
		}
	}

	public void onFindStore(View view) {
		Intent intent = new Intent(WalletOfferDetailsActivity.this, StoreMapActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The code is never shown directly; it appears only through the confirmation dialog.
	 */
	public void onUseCoupon(View view) {
		showDialog(DIALOG_USE_COUPON);
	}
	
	/**
	 * Example: the first tap rotates 0 to 90 with isFirstImage true, and the flag becomes false;
	 * the next tap rotates 0 to -90, so the direction alternates.
	 */
	public void onCouponInfo(View v) {
		if (isFirstImage) {
			applyRotation(0, 90);
		} else {
			applyRotation(0, -90);
		}
		// Toggled only after applyRotation, because the listener must be built with the value from
		// before the flip.
		isFirstImage = !isFirstImage;
	}

	private void showCouponCode() {
		// Kept in a field so that timeoutCoupon can later write to the same view.
		couponCodeView = (TextView) findViewById(R.id.coupon_code);
		couponCodeView.setText(((Coupon) walletOffer).code);
		
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper_coupon);
    	flipper.setDisplayedChild(FLIPPER_COUPON_CODE);
    	
    	// The timeout also runs while the activity is paused; onDestroy removes it.
    	handler.postDelayed(timeoutCoupon, TIMEOUT_COUPON_CODE);
	}
	
	/**
	 * Fills both card faces; the back face gets the disclaimer without any empty check, unlike
	 * most fields.
	 */
	private void populateCoupon(Coupon coupon) {
		TextView view = (TextView) findViewById(R.id.title);
		if (!TextUtils.isEmpty(coupon.title)) {
			view.setVisibility(View.VISIBLE);
			view.setText(coupon.title);
		} else {
			view.setVisibility(View.GONE);
		}
		
		// The description has no else branch, so when it is empty the view keeps the visibility
		// the layout gives it.
		TextView desc = (TextView) findViewById(R.id.cupon_description);
		if (!TextUtils.isEmpty(coupon.description)) {
			desc.setVisibility(View.VISIBLE);
			desc.setText(coupon.description);
		}
		
		TextView backInfo = (TextView) findViewById(R.id.info);
		backInfo.setText(coupon.disclaimer);
		
		view = (TextView) findViewById(R.id.valid_dates);
		// Both dates are needed; for example, start "a" and expiry "b" give the text "Valid from a
		// to b", and otherwise the line is hidden.
		if (!TextUtils.isEmpty(coupon.startDate) && !TextUtils.isEmpty(coupon.expDate)) {
			view.setVisibility(View.VISIBLE);
			String value = "Valid from " + coupon.startDate + " to " + coupon.expDate;
			view.setText(value);
		} else {
			view.setVisibility(View.GONE);
		}
		
		TextView offerChannel = (TextView) findViewById(R.id.offer_channel);
		offerChannel.setText(coupon.channel);
		
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper_coupon);
    	// Starts on the use-coupon child so the code stays hidden until the dialog is accepted.
    	flipper.setDisplayedChild(FLIPPER_USE_COUPON);
	}
	
	/**
	 * Fills the product layout; each text field is shown when its value is non-empty and hidden
	 * otherwise.
	 */
	private void populateOffer(Offer offer) {
		ImageView image = (ImageView) findViewById(R.id.product_image);
		if (!TextUtils.isEmpty(offer.imageUrl)) {
			image.setVisibility(View.VISIBLE);
			ImageLoader.start(offer.imageUrl, image);
		} else {
			image.setVisibility(View.VISIBLE);
		}
		
		TextView view = (TextView) findViewById(R.id.product_title);
		if (!TextUtils.isEmpty(offer.productTitle)) {
			view.setVisibility(View.VISIBLE);
			view.setText(offer.productTitle);
		} else {
			view.setVisibility(View.GONE);
		}
		
		view = (TextView) findViewById(R.id.product_promo_price);
		if (!TextUtils.isEmpty(offer.currentPrice)) {
			view.setVisibility(View.VISIBLE);
			view.setText(offer.currentPrice);
		} else {
			view.setVisibility(View.GONE);
		}
		
		view = (TextView) findViewById(R.id.product_additional_info);
		if (!TextUtils.isEmpty(offer.dealInfo)) {
			view.setVisibility(View.VISIBLE);
			view.setText(offer.dealInfo);
		} else {
			view.setVisibility(View.GONE);
		}

		view = (TextView) findViewById(R.id.product_regular_price);
		if (!TextUtils.isEmpty(offer.regularPrice)) {
			view.setVisibility(View.VISIBLE);
			view.setText(offer.regularPrice);
			// ORs the strike-through flag into the existing paint flags, keeping the others.
			view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			view.setVisibility(View.GONE);
		}
		
		view = (TextView) findViewById(R.id.product_where_available);
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		TextView codeView = (TextView) findViewById(R.id.product_promo_code);

		// Both channels show the BOTH child, online alone shows BUY_ONLINE, and anything else
		// shows FIND_STORE with the promo code hidden; for example, both flags false gives the
		// in-store-only text.
		if (offer.availableOnline && offer.availableInStore) {
			view.setText(getString(R.string.in_store_and_online));
			if (!TextUtils.isEmpty(offer.promoCode)) {
				codeView.setVisibility(View.VISIBLE);
				codeView.setText(offer.promoCode);
			} else {
				codeView.setVisibility(View.GONE);
			}
			flipper.setDisplayedChild(FLIPPER_BOTH_CHILD);
		} else if (offer.availableOnline) {
			view.setText(getString(R.string.online_only));
			if (!TextUtils.isEmpty(offer.promoCode)) {
				codeView.setVisibility(View.VISIBLE);
				codeView.setText(offer.promoCode);
			} else {
				codeView.setVisibility(View.GONE);
			}
			flipper.setDisplayedChild(FLIPPER_BUY_ONLINE_CHILD);
		} else {
			view.setText(getString(R.string.in_store_only));
			codeView.setVisibility(View.GONE);
			flipper.setDisplayedChild(FLIPPER_FIND_STORE_CHILD);
		}
		
		view = (TextView) findViewById(R.id.product_validity);
		// Equal dates use the one-date format, otherwise the two-date format; the one-date text
		// passes once through setSpanBetweenTokens with "##" and a bold span, the two-date text
		// twice.
		if (!TextUtils.isEmpty(offer.startDate) && !TextUtils.isEmpty(offer.endDate)) {
			CharSequence cs = null;
			if (offer.startDate.equals(offer.endDate)) {
				cs = String.format(getString(R.string.format_product_valid_on), offer.startDate);
				cs = UiUtils.setSpanBetweenTokens(cs, "##", new StyleSpan(Typeface.BOLD));
			} else {
				cs = String.format(getString(R.string.format_product_validity), offer.startDate, offer.endDate);
				cs = UiUtils.setSpanBetweenTokens(cs, "##", new StyleSpan(Typeface.BOLD));
				cs = UiUtils.setSpanBetweenTokens(cs, "##", new StyleSpan(Typeface.BOLD));
			} 
			view.setText(cs);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		view = (TextView) findViewById(R.id.product_code);
		if (!TextUtils.isEmpty(offer.productCode)) {
			view.setVisibility(View.VISIBLE);
			view.setText("Item #: " + offer.productCode);
		} else {
			view.setVisibility(View.GONE);
		}

		// The view shows the disclaimer_link string, not the disclaimer itself; its listener opens
		// DIALOG_DISCLAIMER_LINK, and LinkMovementMethod makes the clickable span respond to taps.
		view = (TextView) findViewById(R.id.product_disclaimer);
		if (!TextUtils.isEmpty(offer.disclaimerString)) {
			view.setVisibility(View.VISIBLE);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(DIALOG_DISCLAIMER_LINK);
				}
			};
			view.setText(UiUtils.setLinkBetweenTokens(getString(R.string.disclaimer_link), "##", listener, new StrikethroughSpan()));
			view.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			view.setVisibility(View.GONE);
		}

		view = (TextView) findViewById(R.id.product_description);
		if (!TextUtils.isEmpty(offer.description)) {
			view.setVisibility(View.VISIBLE);
			view.setText(offer.description);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts a shop-local offer into the same product views: finalPrice as the promo price,
	 * brandName as the extra info, originalDeal struck through, and listingId as the item number.
	 */
	private void populateShopLocalOffer(ShopLocalOffer shopLocalOffer) {
		ImageView image = (ImageView) findViewById(R.id.product_image);
		if (!TextUtils.isEmpty(shopLocalOffer.image)) {
			image.setVisibility(View.VISIBLE);
			ImageLoader.start(shopLocalOffer.image, image);
		} else {
			image.setVisibility(View.VISIBLE);
		}
		
		TextView view = (TextView) findViewById(R.id.product_title);
		if (!TextUtils.isEmpty(shopLocalOffer.title)) {
			view.setVisibility(View.VISIBLE);
			view.setText(shopLocalOffer.title);
		} else {
			view.setVisibility(View.GONE);
		}
		
		view = (TextView) findViewById(R.id.product_promo_price);
		if (!TextUtils.isEmpty(shopLocalOffer.finalPrice)) {
			view.setVisibility(View.VISIBLE);
			view.setText(shopLocalOffer.finalPrice);
		} else {
			view.setVisibility(View.GONE);
		}
		
		view = (TextView) findViewById(R.id.product_additional_info);
		if (!TextUtils.isEmpty(shopLocalOffer.brandName)) {
			view.setVisibility(View.VISIBLE);
			view.setText(shopLocalOffer.brandName);
		} else {
			view.setVisibility(View.GONE);
		}

		view = (TextView) findViewById(R.id.product_regular_price);
		if (!TextUtils.isEmpty(shopLocalOffer.originalDeal)) {
			view.setVisibility(View.VISIBLE);
			view.setText(shopLocalOffer.originalDeal);
			view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			view.setVisibility(View.GONE);
		}
		
		view = (TextView) findViewById(R.id.product_where_available);
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		TextView codeView = (TextView) findViewById(R.id.product_promo_code);
		
		// availableOnline is a string, and only an exact "Y" counts; null or any other value takes
		// the in-store path, which also hides the where-available text.
		if ("Y".equals(shopLocalOffer.availableOnline)) {
			view.setText(getString(R.string.in_store_and_online));
			if (!TextUtils.isEmpty(shopLocalOffer.availableOnlineProductCode)) {
				codeView.setVisibility(View.VISIBLE);
				codeView.setText(shopLocalOffer.availableOnlineProductCode);
			} else {
				codeView.setVisibility(View.GONE);
			}
			flipper.setDisplayedChild(FLIPPER_BOTH_CHILD);
		} else {
			view.setVisibility(View.GONE);
			codeView.setVisibility(View.GONE);
			flipper.setDisplayedChild(FLIPPER_FIND_STORE_CHILD);
		}

		view = (TextView) findViewById(R.id.product_validity);
		if (!TextUtils.isEmpty(shopLocalOffer.listingStart) && !TextUtils.isEmpty(shopLocalOffer.listingEnd)) {
			CharSequence cs = null;
			if (shopLocalOffer.listingStart.equals(shopLocalOffer.listingEnd)) {
				cs = String.format(getString(R.string.format_product_valid_on), shopLocalOffer.listingStart);
				cs = UiUtils.setSpanBetweenTokens(cs, "##", new StyleSpan(Typeface.BOLD));
			} else {
				cs = String.format(getString(R.string.format_product_validity), shopLocalOffer.listingStart, shopLocalOffer.listingEnd);
				cs = UiUtils.setSpanBetweenTokens(cs, "##", new StyleSpan(Typeface.BOLD));
				cs = UiUtils.setSpanBetweenTokens(cs, "##", new StyleSpan(Typeface.BOLD));
			} 
			view.setText(cs);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		view = (TextView) findViewById(R.id.product_code);
		if (!TextUtils.isEmpty(shopLocalOffer.listingId)) {
			view.setVisibility(View.VISIBLE);
			view.setText("Item #: " + shopLocalOffer.listingId);
		} else {
			view.setVisibility(View.GONE);
		}

		view = (TextView) findViewById(R.id.product_disclaimer);
		if (!TextUtils.isEmpty(shopLocalOffer.fineprint)) {
			view.setVisibility(View.VISIBLE);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(DIALOG_DISCLAIMER_LINK);
				}
			};
			view.setText(UiUtils.setLinkBetweenTokens(getString(R.string.disclaimer_link), "##", listener, new StrikethroughSpan()));
			view.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			view.setVisibility(View.GONE);
		}

		view = (TextView) findViewById(R.id.product_description);
		if (!TextUtils.isEmpty(shopLocalOffer.description)) {
			view.setVisibility(View.VISIBLE);
			view.setText(shopLocalOffer.description);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a COUPONISH_OFFER coupon in the product layout, with the price views, the availability
	 * text, the code view and the whole button flipper hidden, and the coupon code shown as the
	 * item number.
	 */
	private void populateCouponishOffer(Coupon coupon) {
		ImageView image = (ImageView) findViewById(R.id.product_image);
		if (!TextUtils.isEmpty(coupon.imageUrl)) {
			image.setVisibility(View.VISIBLE);
			ImageLoader.start(coupon.imageUrl, image);
		} else {
			image.setVisibility(View.VISIBLE);
		}
		
		TextView view = (TextView) findViewById(R.id.product_title);
		if (!TextUtils.isEmpty(coupon.title)) {
			view.setVisibility(View.VISIBLE);
			view.setText(coupon.title);
		} else {
			view.setVisibility(View.GONE);
		}
		
		TextView promoPrice = (TextView) findViewById(R.id.product_promo_price);
		promoPrice.setVisibility(View.GONE);
		
		TextView additionalInfo = (TextView) findViewById(R.id.product_additional_info);
		additionalInfo.setVisibility(View.GONE);

		TextView regularPrice = (TextView) findViewById(R.id.product_regular_price);
		regularPrice.setVisibility(View.GONE);
		
		TextView whereAvailable = (TextView) findViewById(R.id.product_where_available);
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		TextView codeView = (TextView) findViewById(R.id.product_promo_code);
		
		whereAvailable.setVisibility(View.GONE);
		flipper.setVisibility(View.GONE);
		codeView.setVisibility(View.GONE);
				
		view = (TextView) findViewById(R.id.product_validity);
		if (!TextUtils.isEmpty(coupon.startDate) && !TextUtils.isEmpty(coupon.expDate)) {
			CharSequence cs = null;
			if (coupon.startDate.equals(coupon.expDate)) {
				cs = String.format(getString(R.string.format_product_valid_on), coupon.startDate);
				cs = UiUtils.setSpanBetweenTokens(cs, "##", new StyleSpan(Typeface.BOLD));
			} else {
				cs = String.format(getString(R.string.format_product_validity), coupon.startDate, coupon.expDate);
				cs = UiUtils.setSpanBetweenTokens(cs, "##", new StyleSpan(Typeface.BOLD));
				cs = UiUtils.setSpanBetweenTokens(cs, "##", new StyleSpan(Typeface.BOLD));
			} 
			view.setText(cs);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		view = (TextView) findViewById(R.id.product_code);
		if (!TextUtils.isEmpty(coupon.code)) {
			view.setVisibility(View.VISIBLE);
			view.setText("Item #: " + coupon.code);
		} else {
			view.setVisibility(View.GONE);
		}

		view = (TextView) findViewById(R.id.product_disclaimer);
		if (!TextUtils.isEmpty(coupon.disclaimer)) {
			view.setVisibility(View.VISIBLE);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(DIALOG_DISCLAIMER_LINK);
				}
			};
			view.setText(UiUtils.setLinkBetweenTokens(getString(R.string.disclaimer_link), "##", listener, new StrikethroughSpan()));
			view.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			view.setVisibility(View.GONE);
		}

		view = (TextView) findViewById(R.id.product_description);
		if (!TextUtils.isEmpty(coupon.description)) {
			view.setVisibility(View.VISIBLE);
			view.setText(coupon.description);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * The coupon path skips the wallet number; other types call populateWalletNumber after their
	 * fields, and a type matching none of the three fills only the header and the wallet number.
	 */
	private void populateViews() {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));
		
		if (isCoupon) {
			populateCoupon((Coupon) walletOffer);
		} else {
			if (walletOffer.type == WalletOfferType.COUPONISH_OFFER) {
				populateCouponishOffer((Coupon) walletOffer);
			} else if (walletOffer.type == WalletOfferType.OFFER) {
				populateOffer((Offer) walletOffer);
			} else if (walletOffer.type == WalletOfferType.SHOP_LOCAL_OFFER) {
				populateShopLocalOffer((ShopLocalOffer) walletOffer);
			}
			populateWalletNumber();
		}
	}
	
	/**
	 * Rotates the card container about its centre. The width and height must already be laid out,
	 * otherwise the pivot is 0,0. The listener swaps cardFront and cardBack partway through, based
	 * on isFirstImage.
	 */
	private void applyRotation(float start, float end) {
		// Find the center of the container
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
		// The flip lasts 500 ms; setFillAfter keeps the final rotated transform once it ends
		// instead of snapping back.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// Receives isFirstImage before onCouponInfo toggles it, so the listener knows which face
		// was showing when the flip began.
		rotation.setAnimationListener(new DisplayNextView(isFirstImage, container, cardFront, cardBack));
		container.startAnimation(rotation);
	}
}
