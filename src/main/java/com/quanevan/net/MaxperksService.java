/*
 * Wraps the loyalty program's HTTP endpoints for the app. Each public method builds form or query
 * parameters, sends them through the shared WebService, parses the JSON body with Gson and turns
 * it into model objects or a ReturnCodeType. getInstance creates one object on its first call and
 * reuses it afterwards, so the WebService, Context and Gson fields serve every request. Account
 * calls send the device id and a fixed app version first, then credentials and call-specific
 * fields. A numeric success field in each account response decides the outcome: 0 means success,
 * and mapReturnCode translates the other values.
 */
package com.quanevan.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.MiscUtils;
import com.lanbebex.utils.net.WebService;
import com.quanevan.R;
import com.quanevan.model.Coupon;
import com.quanevan.model.InStoreReceiptInfo;
import com.quanevan.model.Offer;
import com.quanevan.model.OnlineReceiptInfo;
import com.quanevan.model.ReturnCodeType;
import com.quanevan.model.ShopLocalOffer;
import com.quanevan.model.SignUpInfo;
import com.quanevan.model.SignUpReturnInfo;
import com.quanevan.net.json.shc.BasicMaxperksResponse;
import com.quanevan.net.json.shc.CouponsResponse;
import com.quanevan.net.json.shc.OfferResponse;
import com.quanevan.net.json.shc.RecaptchaResponse;
import com.quanevan.net.json.shc.SignUpResponse;
import com.quanevan.net.json.shoplocal.CategoryCollectionResponse;
import com.quanevan.net.json.shoplocal.CategoryCollectionSingleResponse;
import com.quanevan.net.json.shoplocal.CategoryContentResponse;
import com.quanevan.net.json.shoplocal.CategoryContentSingleResponse;
import com.quanevan.net.json.shoplocal.CategoryRootResponse;
import com.quanevan.net.json.shoplocal.CategoryRootSingleResponse;
import com.quanevan.net.json.shoplocal.ProductInfoFullResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MaxperksService {

	/**
	 * Base address for the coupon, captcha, sign-up and receipt endpoints below; the offers feed
	 * and the listing call use other hosts.
	 */
	public static final String URI_BASE_MAXPERKS = "https://perks.example/";
	
	private static final String URI_GET_COUPONS = URI_BASE_MAXPERKS + "GetCoupons.aspx";
	/**
	 * Read with a plain GET and no parameters, unlike the POST endpoints built on the base
	 * address.
	 */
	private static final String URI_GET_OFFERS = "http://203.0.113.10/officemaxiphone/offers.json";
	private static final String URI_RECAPTCHA = URI_BASE_MAXPERKS + "ReCaptcha.aspx";
	private static final String URI_SIGNUP = URI_BASE_MAXPERKS + "Signup.aspx";
	private static final String URI_RECEIPTS_ONLINE = URI_BASE_MAXPERKS + "OnLineReceiptEntry.aspx";
	private static final String URI_RECEIPTS_IN_STORE = URI_BASE_MAXPERKS + "InStoreReceiptEntry.aspx";

	/**
	 * Passed to WebService in the constructor, together with the raw resource, as the keystore
	 * type and password.
	 */
	private static final String HTTPS_CERT_TYPE = "BKS";
	private static final String HTTPS_CERT_PASS = "KEYSTORE_PASSWORD";
	
	/**
	 * Sent as AppVersion with every POST below; the server can answer with code 7, which
	 * mapReturnCode turns into NON_COMPATIBLE_VERSION.
	 */
	private static final String APP_VERSION = "2.0";
	
	/**
	 * Created lazily by getInstance and then kept while the class stays loaded.
	 */
	private static MaxperksService maxperksService;

	private WebService service;
	/**
	 * Context from the first getInstance call, read again on each request that needs the device
	 * id.
	 */
	private Context ctx;
	/**
	 * One Gson shared by every response type of this service; the listing call builds its own
	 * instance.
	 */
	private Gson maxperksGson;
	
	private MaxperksService(Context ctx) {
		service = new WebService(ctx, R.raw.quanevan, HTTPS_CERT_TYPE, HTTPS_CERT_PASS, 0);
		this.ctx = ctx;
		maxperksGson = new Gson();
	}

	/**
	 * Only the first call's ctx builds the instance; later calls get the same object back whatever
	 * ctx they pass.
	 */
	public static MaxperksService getInstance(Context ctx) {
		if (maxperksService == null) maxperksService = new MaxperksService(ctx);
		return maxperksService;
	}

	/**
	 * Posts the device id, the version and the three credentials. Returns the converted coupon
	 * list only when a body arrives and its success is 0, otherwise null. For example, a body with
	 * success 2 yields null just as a missing body does, so callers cannot tell the two apart from
	 * the result.
	 */
	public List<Coupon> getCoupons(String email, String password, String maxPerksNumber) {
		List<Coupon> coupons = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>(5);
		params.add(new BasicNameValuePair(BasicParams.DEVICE_ID, MiscUtils.getUniqueDeviceId(ctx)));
		params.add(new BasicNameValuePair(BasicParams.APP_VERSION, APP_VERSION));
		params.add(new BasicNameValuePair(BasicParams.EMAIL, email));
		params.add(new BasicNameValuePair(BasicParams.PASSWORD, password));
		params.add(new BasicNameValuePair(BasicParams.MAXPERKS_NUMBER, maxPerksNumber));
		String json = service.post(URI_GET_COUPONS, params);
		if (json != null) {
			// A body that Gson cannot parse throws out of this method rather than producing null.
			CouponsResponse resp = maxperksGson.fromJson(json, CouponsResponse.class);
			int ret = resp.getSuccess();
			if (ret == 0) {
				coupons = Sanitizer.getCoupons(resp.getOffers());
			}
		}
		return coupons;
	}

	/**
	 * Fetches the offers feed with no query parameters and converts any non-null body, without
	 * checking a success code. Returns null only when no body arrives.
	 */
	public List<Offer> getOffers() {
		List<Offer> coupons = null;
		Map<String, String> params = new HashMap<String, String>(0);
		String json = service.get(URI_GET_OFFERS, params);
		if (json != null) {
			// The body is a bare JSON array, and erasure means a plain Class cannot express
			// List<OfferResponse>, so the anonymous TypeToken subclass captures the element type
			// for Gson.
			Type type = new TypeToken<List<OfferResponse>>(){}.getType();
			List<OfferResponse> offers = maxperksGson.fromJson(json, type);
			coupons = Sanitizer.getOffers(offers);
		}
		return coupons;
	}

	/**
	 * Queries the listing API for one category tree near citystatezip and asks for up to count
	 * listings with 120-pixel-wide images. The JSON shape depends on how many listings match, so
	 * two model shapes are tried in turn. Returns null when there is no body, when the content
	 * reports an error, or when the data list is null.
	 */
	public List<ShopLocalOffer> getShopLocalWalletOffers(String citystatezip, String count) {
		List<ShopLocalOffer> coupons = null;
		String SC_ID = "5117788";
		String CAMPAIGN_ID = "YOUR_CAMPAIGN_ID";
		
		Map<String, String> params = new HashMap<String, String>();
		String initialURI = "http://api.shoplocal.com/quanevan/2010.2/json/getcategorylistings.aspx";
		params.put("campaignid", CAMPAIGN_ID);
		params.put("citystatezip", citystatezip);
		params.put("cattreeid", SC_ID);
		params.put("resultset", "full");
		params.put("listingimagewidth", "120");
		params.put("listingcount", count);
		String json = service.get(initialURI, params);
		List<ProductInfoFullResponse> listings = null;
		if (json != null) {
			Gson shopLocalGson = new Gson();
			try {
				// Try the multi-listing shape first; if its data turns out to be a single object
				// rather than an array, Gson throws and the catch below takes over.
				CategoryRootResponse resp = shopLocalGson.fromJson(json, CategoryRootResponse.class);
				CategoryContentResponse cat = resp.getContent();
				if (cat.getError() != null) {
					LogUtils.d("MaxperksService", "error");
					return null;
				} else {
					// Reads only the first collection entry's data.
					listings = cat.getCollection().get(0).getData();
					if (listings == null) return null;
				}
			} catch (JsonParseException e) {
				// a single listing comes back as an object instead of an array
				CategoryRootSingleResponse resp = shopLocalGson.fromJson(json, CategoryRootSingleResponse.class);
				// This parse sits outside the try, so a body that matches neither shape throws out
				// of the method.
				CategoryContentSingleResponse cat = resp.getContent();
				if (cat.getError() != null) {
					LogUtils.d("MaxperksService", "error");
					return null;
				} else {
					// Wrap the lone listing in a one-element list so that both branches hand the
					// same list type to the conversion step below.
					listings = new ArrayList<ProductInfoFullResponse>();
					listings.add(cat.getCollection().get(0).getData());
					LogUtils.d("MaxperksService", "got one product");
				}
			}
			coupons = Sanitizer.getShopLocalOffers(listings);
		}
		return coupons;
	}

	/**
	 * Asks the server for a captcha and returns its sanitized captcha URL when success is 0,
	 * otherwise null. An expired captcha link is reported on sign-up as code 19,
	 * CAPTCHA_LINK_EXPIRED.
	 */
	public String recaptcha() {
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair(BasicParams.DEVICE_ID, MiscUtils.getUniqueDeviceId(ctx)));
		params.add(new BasicNameValuePair(BasicParams.APP_VERSION, APP_VERSION));
		String json = service.post(URI_RECAPTCHA, params);
		String uri = null;
		if (json != null) {
			RecaptchaResponse resp = maxperksGson.fromJson(json, RecaptchaResponse.class);
			int ret = resp.getSuccess();
			if (ret == 0) {
				uri = MiscUtils.getSanitized(resp.getCaptchaURL());
			}
		}
		return uri;
	}

	/**
	 * Posts every SignUpInfo field, including the captcha's encrypted string. The returned object
	 * always has ret set, and maxperks is filled only when the code is 0.
	 */
	public SignUpReturnInfo signUp(SignUpInfo maxperksInfo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(18);
		// device info
		params.add(new BasicNameValuePair(BasicParams.DEVICE_ID, MiscUtils.getUniqueDeviceId(ctx)));
		params.add(new BasicNameValuePair(BasicParams.APP_VERSION, APP_VERSION));
		// registration info
		params.add(new BasicNameValuePair(BasicParams.EMAIL, maxperksInfo.email));
		params.add(new BasicNameValuePair(BasicParams.PASSWORD, maxperksInfo.password));
		params.add(new BasicNameValuePair(SignUpParams.ACCOUNT_TYPE, maxperksInfo.accountType));
		params.add(new BasicNameValuePair(SignUpParams.FIRST_NAME, maxperksInfo.firstName));
		params.add(new BasicNameValuePair(SignUpParams.LAST_NAME, maxperksInfo.lastName));
		params.add(new BasicNameValuePair(SignUpParams.ADDRESS, maxperksInfo.address1));
		params.add(new BasicNameValuePair(SignUpParams.CITY, maxperksInfo.city));
		params.add(new BasicNameValuePair(SignUpParams.STATE, maxperksInfo.state));
		params.add(new BasicNameValuePair(SignUpParams.ZIP, maxperksInfo.zip));
		params.add(new BasicNameValuePair(SignUpParams.ADDRESS2, maxperksInfo.address2));
		params.add(new BasicNameValuePair(SignUpParams.MOBILE_NUMBER, maxperksInfo.mobileNumber));
		params.add(new BasicNameValuePair(SignUpParams.ESTATEMENT_FLAG, maxperksInfo.estatementFlag));
		params.add(new BasicNameValuePair(SignUpParams.SOLICIT_FLAG, maxperksInfo.solicitFlag));
		params.add(new BasicNameValuePair(SignUpParams.SOLICIT_EMAIL_FLAG, maxperksInfo.solicitEmailFlag));
		// captcha info
		params.add(new BasicNameValuePair(SignUpParams.ENCRYPTED_STRING, maxperksInfo.encryptedString));
		String json = service.post(URI_SIGNUP, params);
		SignUpReturnInfo retInfo = new SignUpReturnInfo();
		// Preset to the code 20 mapping, FAILURE, so that a missing body still returns an object
		// with a non-null ret.
		retInfo.ret = mapReturnCode(20);
		if (json != null) {
			SignUpResponse resp = maxperksGson.fromJson(json, SignUpResponse.class);
			int ret = resp.getSuccess();
			// Nonzero codes are kept for the caller; for example, 18 gives DUPLICATE_EMAIL_ADDRESS
			// and 3 gives ACCOUNT_EXISTS.
			retInfo.ret = mapReturnCode(ret);
			if (ret == 0) {
				retInfo.maxperks = resp.getMaxPerksNumber();
			}
		}
		return retInfo;
	}

	/**
	 * Submits an online order number and date against the account and returns the mapped code.
	 * Returns FAILURE when no body arrives. For example, code 8 becomes
	 * EXISTING_RECEIPT_THIS_ACCOUNT.
	 */
	public ReturnCodeType onlineReceipt(OnlineReceiptInfo rcptInfo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(7);
		// device info
		params.add(new BasicNameValuePair(BasicParams.DEVICE_ID, MiscUtils.getUniqueDeviceId(ctx)));
		params.add(new BasicNameValuePair(BasicParams.APP_VERSION, APP_VERSION));
		// registration info
		params.add(new BasicNameValuePair(BasicParams.EMAIL, rcptInfo.email));
		params.add(new BasicNameValuePair(BasicParams.PASSWORD, rcptInfo.password));
		params.add(new BasicNameValuePair(BasicParams.MAXPERKS_NUMBER, rcptInfo.maxPerksNumber));
		// receipt info
		params.add(new BasicNameValuePair(OnlineReceiptParams.ORDER_MAX_ORDER_NUMBER, rcptInfo.orderMaxOrderNumber));
		params.add(new BasicNameValuePair(OnlineReceiptParams.ORDER_MAX_ORDER_DATE, rcptInfo.orderMaxOrderDate));
		String json = service.post(URI_RECEIPTS_ONLINE, params);
		ReturnCodeType ret = ReturnCodeType.FAILURE;
		if (json != null) {
			BasicMaxperksResponse resp = maxperksGson.fromJson(json, BasicMaxperksResponse.class);
			ret = mapReturnCode(resp.getSuccess());
			
		}
		return ret;
	}

	/**
	 * Follows the same flow as onlineReceipt but sends the store, register and receipt numbers,
	 * the date and the total. Codes such as 10 (EXCEED_90_DAYS) or 13 (PRECEDES_ENROLLMENT_DATE)
	 * come back as their own constants.
	 */
	public ReturnCodeType inStoreReceipt(InStoreReceiptInfo rcptInfo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(10);
		// device info
		params.add(new BasicNameValuePair(BasicParams.DEVICE_ID, MiscUtils.getUniqueDeviceId(ctx)));
		params.add(new BasicNameValuePair(BasicParams.APP_VERSION, APP_VERSION));
		// registration info
		params.add(new BasicNameValuePair(BasicParams.EMAIL, rcptInfo.email));
		params.add(new BasicNameValuePair(BasicParams.PASSWORD, rcptInfo.password));
		params.add(new BasicNameValuePair(BasicParams.MAXPERKS_NUMBER, rcptInfo.maxPerksNumber));
		// receipt info
		params.add(new BasicNameValuePair(InStoreReceiptParams.STORE_NUMBER, rcptInfo.storeNumber));
		params.add(new BasicNameValuePair(InStoreReceiptParams.REGISTER_NUMBER, rcptInfo.registerNumber));
		params.add(new BasicNameValuePair(InStoreReceiptParams.RECEIPT_NUMBER, rcptInfo.receiptNumber));
		params.add(new BasicNameValuePair(InStoreReceiptParams.TRANSACTION_DATE, rcptInfo.transactionDate));
		params.add(new BasicNameValuePair(InStoreReceiptParams.TOTAL_PURCHASE_AMOUNT, rcptInfo.totalPurchaseAmount));
		String json = service.post(URI_RECEIPTS_IN_STORE, params);
		ReturnCodeType ret = ReturnCodeType.FAILURE;
		if (json != null) {
			BasicMaxperksResponse resp = maxperksGson.fromJson(json, BasicMaxperksResponse.class);
			ret = mapReturnCode(resp.getSuccess());
			
		}
		return ret;
	}

	/**
	 * Translates the server's numeric success field into ReturnCodeType. Codes 0 to 19 each get
	 * their own constant. Code 20, and any value without a case such as -1 or 21, leaves the
	 * FAILURE set before the switch.
	 */
	private static ReturnCodeType mapReturnCode(int ret) {
		ReturnCodeType returnCodeType = ReturnCodeType.FAILURE;
		switch (ret) {
		case 0:
			returnCodeType = ReturnCodeType.SUCCESS;
			break;
		case 1:
			returnCodeType = ReturnCodeType.REQUIRED_FIELDS;
			break;
		case 2:
			returnCodeType = ReturnCodeType.AUTH_FAILURE;
			break;
		case 3:
			returnCodeType = ReturnCodeType.ACCOUNT_EXISTS;
			break;
		case 4:
			returnCodeType = ReturnCodeType.INVALID_CALL;
			break;
		case 5:
			returnCodeType = ReturnCodeType.DATA_INVALID;
			break;
		case 6: 
			returnCodeType = ReturnCodeType.SERVER_ERROR;
			break;
		case 7:
			returnCodeType = ReturnCodeType.NON_COMPATIBLE_VERSION;
			break;
		case 8:
			returnCodeType = ReturnCodeType.EXISTING_RECEIPT_THIS_ACCOUNT;
			break;
		case 9:
			returnCodeType = ReturnCodeType.EXISTING_RECEIPT_ANOTHER_ACCOUNT;
			break;
		case 10:
			returnCodeType = ReturnCodeType.EXCEED_90_DAYS;
			break;
		case 11:
			returnCodeType = ReturnCodeType.RECEIPT_NOT_FOUND_TIMING_DELAY;
			break;
		case 12:
			returnCodeType = ReturnCodeType.RECEIPT_NOT_FOUND_UNKNOWN;
			break;
		case 13:
			returnCodeType = ReturnCodeType.PRECEDES_ENROLLMENT_DATE;
			break;
		case 14:
			returnCodeType = ReturnCodeType.IGNORE;
			break;
		case 15:
			returnCodeType = ReturnCodeType.SAME_DAY_REQUEST;
			break;
		case 16:
			returnCodeType = ReturnCodeType.LIMIT_5_FAILED_TRIES;
			break;
		case 17:
			returnCodeType = ReturnCodeType.LIMT_7_SUCCESSFUL_ADJUSTMENTS_MONTH;
			break;
		case 18:
			returnCodeType = ReturnCodeType.DUPLICATE_EMAIL_ADDRESS;
			break;
		case 19:
			returnCodeType = ReturnCodeType.CAPTCHA_LINK_EXPIRED;
			break;
		case 20:
			returnCodeType = ReturnCodeType.FAILURE;
			break;
		}
		return returnCodeType;
	}
	
	/**
	 * Form keys sent with every POST; each string has to match the key the server reads.
	 */
	private interface BasicParams {
		String DEVICE_ID = "DeviceID";
		String APP_VERSION = "AppVersion";
		String EMAIL = "Email";
		String PASSWORD = "Password";
		String MAXPERKS_NUMBER = "MaxPerksNumber";
	}

	/**
	 * Keys for the sign-up request; signUp takes its first four keys from BasicParams, which hold
	 * the same strings.
	 */
	private interface SignUpParams {
		String DEVICE_ID = "DeviceID";
		String APP_VERSION = "AppVersion";
		String EMAIL = "Email";
		String PASSWORD = "Password";
		String ACCOUNT_TYPE = "AccountType";
		String FIRST_NAME = "FirstName";
		String LAST_NAME = "LastName";
		String ADDRESS = "Address";
		String CITY = "City";
		String STATE = "State";
		String ZIP = "Zip";
		String ADDRESS2 = "Address2";
		String MOBILE_NUMBER = "MobileNumber";
		String ESTATEMENT_FLAG = "EstatementFlag";
		String SOLICIT_FLAG = "SolicitFlag";
		String SOLICIT_EMAIL_FLAG = "SolicitEmailFlag";
		String ENCRYPTED_STRING = "EncryptedString";
	}

	private interface OnlineReceiptParams extends BasicParams {
		String ORDER_MAX_ORDER_NUMBER = "OrderMaxOrderNumber";
		String ORDER_MAX_ORDER_DATE = "OrderMaxOrderDate";
	}

	/**
	 * Extends BasicParams so the receipt keys and the basic keys can be reached through one name.
	 */
	private interface InStoreReceiptParams extends BasicParams {
		String STORE_NUMBER = "StoreNumber";
		String REGISTER_NUMBER = "RegisterNumber";
		String RECEIPT_NUMBER = "ReceiptNumber";
		String TRANSACTION_DATE = "TransactionDate";
		String TOTAL_PURCHASE_AMOUNT = "TotalPurchaseAmount";
	}
}
