/*
 * Wraps the loyalty server's endpoints: most public methods build a form parameter list headed by
 * the device identifier read at construction. They post it through one shared WebService, decode
 * the JSON reply with a Gson set for upper-camel-case keys, and on a success code of zero hand the
 * decoded data to SyncHelper to write through the content resolver. On a null reply or a nonzero
 * code the fetch methods throw AssertionError, while login and updateAccount return false.
 * getOffers breaks the pattern: it fetches a JSON array by GET from a separate host and parses it
 * with a default Gson.
 */
package com.quanevan.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanbebex.utils.net.WebService;
import com.quanevan.R;
import com.quanevan.net.json.shc.AccountResponse;
import com.quanevan.net.json.shc.ActivityResponse;
import com.quanevan.net.json.shc.BasicResponse;
import com.quanevan.net.json.shc.OfferResponse;
import com.quanevan.net.json.shc.ReceiptDetailResponse;
import com.quanevan.net.json.shc.ReceiptResponse;
import com.quanevan.net.json.shc.RecentPurchaseResponse;
import com.quanevan.net.json.shc.RewardsResponse;
import com.quanevan.net.json.shc.StoreResponse;
import com.quanevan.net.json.shc.StoresResponse;
import com.quanevan.net.json.shc.TopItemsResponse;
import com.quanevan.provider.SyncHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShcService {
	/**
	 * Every endpoint constant except URI_GET_OFFERS appends a page name to this base, so changing
	 * it moves all of them together.
	 */
	private static final String URI_BASE_SHC = "https://mmp.loyalty.example/";
	/**
	 * Sent as AppVersion by every request that uses BasicParams or its sub-interfaces, except
	 * updateAccount, which sends its own MajorVersion and MinorVersion fields instead.
	 */
	private static final String APP_VERSION = "2.0";
	
	private static final String URI_LOGIN = URI_BASE_SHC + "Login.aspx";
	private static final String URI_GET_RECEIPTS = URI_BASE_SHC + "getReceiptSku.aspx";
	private static final String URI_UPDATE_ACCOUNT = URI_BASE_SHC + "updateAccountInfo.aspx";
	private static final String URI_GET_CLOSEST_STORES = URI_BASE_SHC + "getClosestStores.aspx";
	/**
	 * Offers come from a different host than the other endpoints and are fetched with GET in
	 * getOffers rather than POST.
	 */
	private static final String URI_GET_OFFERS = "http://203.0.113.70/mobile/offers.json";
	private static final String URI_GET_CHANNEL_ACTIVITY = URI_BASE_SHC + "getChannelActivity.aspx";
	private static final String URI_GET_REWARDS = URI_BASE_SHC + "getRewards.aspx";

	/**
	 * Keystore format name passed to WebService together with the raw keystore resource in the
	 * constructor.
	 */
	private static final String HTTPS_CERT_TYPE = "BKS"; 
	private static final String HTTPS_CERT_PASS = "KEYSTORE_PASSWORD";

	private WebService service;
	private Context ctx;
	// IMEI of the device
	private String deviceId;
	/**
	 * Used for every reply except offers; the UPPER_CAMEL_CASE policy maps a Java field such as
	 * firstName to the JSON key FirstName.
	 */
	private Gson shcGson;
	
	/**
	 * The Context is kept because every method later needs its content resolver to hand results to
	 * SyncHelper.
	 */
	public ShcService(Context ctx) {
		service = new WebService(ctx, R.raw.quanevan, HTTPS_CERT_TYPE, HTTPS_CERT_PASS, 0);
		this.ctx = ctx;
		
		// extract the telephony manager which will be use to retrieve the IMEI
		TelephonyManager tm = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
		// Read once here, so every later request from this instance carries the same identifier.
		deviceId = tm.getDeviceId();
		
		shcGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
	}
	
	/**
	 * Fetches the rewards summary and its reward cards in one call and stores both; throws
	 * AssertionError instead of returning a status.
	 */
	public void getRewards(String email, String pwd, String maxperks) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(BasicParams.DEVICE_ID, deviceId));
        params.add(new BasicNameValuePair(BasicParams.APP_VERSION, APP_VERSION));
        params.add(new BasicNameValuePair(BasicParams.EMAIL, email));
        params.add(new BasicNameValuePair(BasicParams.PASSWORD, pwd));
        params.add(new BasicNameValuePair(BasicParams.MAXPERKS_NUMBER, maxperks));
        
		// A null reply is handled the same as a nonzero success code: both fall through to the
		// AssertionError at the end.
		String res = service.post(URI_GET_REWARDS, params);
		RewardsResponse rewardsResponse;
		if (res != null) {
			rewardsResponse = shcGson.fromJson(res, RewardsResponse.class);
			int ret = rewardsResponse.getSuccess();
			if (ret == 0) {
				// The summary is written before its cards, both taken from the same decoded
				// response.
				SyncHelper.updateRewards(ctx.getContentResolver(), rewardsResponse);
				SyncHelper.updateRewardCards(ctx.getContentResolver(), rewardsResponse.getRewardCards());
				return;
			}
		} 
		// AssertionError is an Error, not an Exception, so a caller that wants to recover from a
		// failed request must catch it explicitly.
		throw new AssertionError("Internet communication problem");
	}

	/**
	 * One reply carries two lists, recent purchases and top items, and each is written through its
	 * own SyncHelper call before returning.
	 */
	public void getChannelActivity(String email, String pwd, String maxperks) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(BasicParams.DEVICE_ID, deviceId));
        params.add(new BasicNameValuePair(BasicParams.APP_VERSION, APP_VERSION));
        params.add(new BasicNameValuePair(BasicParams.EMAIL, email));
        params.add(new BasicNameValuePair(BasicParams.PASSWORD, pwd));
        params.add(new BasicNameValuePair(BasicParams.MAXPERKS_NUMBER, maxperks));
        
		String res = service.post(URI_GET_CHANNEL_ACTIVITY, params);
		ActivityResponse activityResponse;
		if (res != null) {
			activityResponse = shcGson.fromJson(res, ActivityResponse.class);
			int ret = activityResponse.getSuccess();
			if (ret == 0) {
				// Recent purchases are stored through updateReceipts here, while getReceipts
				// stores receipt details through updateRecentPurchases, so follow the calls rather
				// than the method names.
				List<RecentPurchaseResponse> purchases = activityResponse.getRecentPurchases(); 
				SyncHelper.updateReceipts(ctx.getContentResolver(), 
						purchases);
				List<TopItemsResponse> topItems = activityResponse.getTopItems();
				SyncHelper.updateTopItems(ctx.getContentResolver(), topItems);
				return;
			}
		} 
		throw new AssertionError("Internet communication problem");
	}
	
	/**
	 * Sends credentials plus every field of account, and on success stores the caller's account
	 * object locally; unlike the fetch methods it reports failure by returning false rather than
	 * throwing.
	 */
	public boolean updateAccount(String email, String pwd, String maxperks, 
			AccountResponse account) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Version fields go out as fixed strings here rather than through APP_VERSION, so a
        // version change must be made in both places.
        params.add(new BasicNameValuePair(UpdateAccountParams.MAJOR_VERSION, "2"));
        params.add(new BasicNameValuePair(UpdateAccountParams.MINOR_VERSION, "0"));
        params.add(new BasicNameValuePair(UpdateAccountParams.REPOSITORY_VERSION, "31"));
        params.add(new BasicNameValuePair(UpdateAccountParams.DEVICE_ID, deviceId));
        params.add(new BasicNameValuePair(UpdateAccountParams.EMAIL, email));
        params.add(new BasicNameValuePair(UpdateAccountParams.PASSWORD, pwd));
        params.add(new BasicNameValuePair(UpdateAccountParams.MAXPERKS_NUMBER, maxperks));
        // Every getter is called on account, so it must be non-null; the getter values are sent as
        // returned.
        params.add(new BasicNameValuePair(UpdateAccountParams.TITLE, account.getTitle()));
        params.add(new BasicNameValuePair(UpdateAccountParams.FIRST_NAME, account.getFirstName()));
        params.add(new BasicNameValuePair(UpdateAccountParams.MIDDLE_INITIAL, account.getMiddleInitial()));
        params.add(new BasicNameValuePair(UpdateAccountParams.LAST_NAME, account.getLastName()));
        params.add(new BasicNameValuePair(UpdateAccountParams.BIRTHDAY, account.getBirthday()));
        params.add(new BasicNameValuePair(UpdateAccountParams.COMPANY_NAME, account.getCompanyName()));
        params.add(new BasicNameValuePair(UpdateAccountParams.PHONE_NUMBER, account.getPhoneNumber()));
        params.add(new BasicNameValuePair(UpdateAccountParams.PHONE_EXTENSION, account.getPhoneExtension()));
        params.add(new BasicNameValuePair(UpdateAccountParams.FAX_NUMBER, account.getFaxNumber()));
        params.add(new BasicNameValuePair(UpdateAccountParams.ADDRESS1, account.getAddress1()));
        params.add(new BasicNameValuePair(UpdateAccountParams.ADDRESS2, account.getAddress2()));
        params.add(new BasicNameValuePair(UpdateAccountParams.CITY, account.getCity()));
        params.add(new BasicNameValuePair(UpdateAccountParams.STATE, account.getState()));
        params.add(new BasicNameValuePair(UpdateAccountParams.ZIP, account.getZip()));
        params.add(new BasicNameValuePair(UpdateAccountParams.MAILING_ADDRESS1, account.getMailingAddress1()));
        params.add(new BasicNameValuePair(UpdateAccountParams.MAILING_ADDRESS2, account.getMailingAddress2()));
        params.add(new BasicNameValuePair(UpdateAccountParams.MAILING_CITY, account.getMailingCity()));
        params.add(new BasicNameValuePair(UpdateAccountParams.MAILING_STATE, account.getMailingState()));
        params.add(new BasicNameValuePair(UpdateAccountParams.MAILING_ZIP, account.getMailingZIP()));
        params.add(new BasicNameValuePair(UpdateAccountParams.MAILING_PHONE_NUMBER, account.getMailingPhoneNumber()));
        params.add(new BasicNameValuePair(UpdateAccountParams.MAILING_PHONE_EXTENSION, account.getMailingPhoneExtension()));
        params.add(new BasicNameValuePair(UpdateAccountParams.EMAIL_ADDRESS, account.getEmailAddress()));
        params.add(new BasicNameValuePair(UpdateAccountParams.ESTATEMENT_FLAG, account.getEstatementFlag()));
        params.add(new BasicNameValuePair(UpdateAccountParams.SOLICIT_FLAG, account.getSolicitFlag()));
        params.add(new BasicNameValuePair(UpdateAccountParams.SOLICIT_EMAIL_FLAG, account.getSolicitEmailFlag()));
        
		String res = service.post(URI_UPDATE_ACCOUNT, params);
		BasicResponse basicResponse;
		if (res != null) {
			// Only the success code is read from this reply; the local copy written next is the
			// account passed in, not data from the server.
			basicResponse = shcGson.fromJson(res, BasicResponse.class);
			int ret = basicResponse.getSuccess();
			if (ret == 0) {
				SyncHelper.updateAccount(ctx.getContentResolver(), account);
				return true;
			}
		} 
		return false;
	}
	
	/**
	 * Coordinates and radius are taken as strings and sent unchanged, so any formatting is up to
	 * the caller.
	 */
	public void getClosestStores(String lat, String lon, String radius) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(StoreParams.DEVICE_ID, deviceId));
        params.add(new BasicNameValuePair(StoreParams.APP_VERSION, APP_VERSION));
        params.add(new BasicNameValuePair(StoreParams.LATITUDE, lat));
        params.add(new BasicNameValuePair(StoreParams.LONGITUDE, lon));
        params.add(new BasicNameValuePair(StoreParams.SEARCH_RADIUS, radius));
        
		String res = service.post(URI_GET_CLOSEST_STORES, params);
		StoresResponse storeResponse;
		if (res != null) {
			storeResponse = shcGson.fromJson(res, StoresResponse.class);
			int ret = storeResponse.getSuccess();
			if (ret == 0) {
				List<StoreResponse> stores = storeResponse.getStores();
				// Stores go through updateStoresShc, a separate path from the updateStores call in
				// ShopLocalService.
				SyncHelper.updateStoresShc(ctx.getContentResolver(), stores);
				return;
			}
		} 
		throw new AssertionError("Internet communication problem");
	}

	/**
	 * The parameter map stays empty, so the request has no query parameters; category is only used
	 * when justCount is false.
	 */
	public void getOffers(boolean justCount, String category) {
        Map<String, String> params = new HashMap<String, String>();
		String resOffers = service.get(URI_GET_OFFERS, params);
		if (resOffers == null) {
			throw new AssertionError("Internet communication problem");
		}
		
		// A default Gson is used, so offer JSON keys must match OfferResponse field names exactly.
		// The TypeToken subclass keeps the List element type that erasure would lose.
		Gson myGson = new Gson();
		Type collectionType = new TypeToken<List<OfferResponse>>(){}.getType();
		List<OfferResponse> offers = myGson.fromJson(resOffers, collectionType);
		// justCount picks the target: true refreshes offer categories, false replaces the offers
		// for the given category.
		if (justCount) {
			SyncHelper.updateOffersCategories(ctx.getContentResolver(), offers);
		} else {
			SyncHelper.updateOffers(ctx.getContentResolver(), offers, category);
		}
	}
	
	/**
	 * Parameter order here is email, maxperks, pwd, unlike the other methods' email, pwd,
	 * maxperks. Either email or maxperks may be null and is then left out of the request, while
	 * the password is always sent.
	 */
	public boolean login(String email, String maxperks, String pwd) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(BasicParams.DEVICE_ID, deviceId));
        params.add(new BasicNameValuePair(BasicParams.APP_VERSION, APP_VERSION));
        if (email != null)
        	params.add(new BasicNameValuePair(BasicParams.EMAIL, email));
        if (maxperks != null)
        	params.add(new BasicNameValuePair(BasicParams.MAXPERKS_NUMBER, maxperks));
        params.add(new BasicNameValuePair(BasicParams.PASSWORD, pwd));
        
		String res = service.post(URI_LOGIN, params);
		boolean ret = false;
		if (res != null) {
            // The login reply itself decodes as an AccountResponse, so on success the server's
            // account data is what gets stored.
            AccountResponse account = shcGson.fromJson(res, AccountResponse.class);
            int loginRet = account.getSuccess();
            if (loginRet == 0) {
            	SyncHelper.updateAccount(ctx.getContentResolver(), account);
            	ret = true;
            }
		}
		return ret;
	}

	/**
	 * receiptId is both sent to the server and passed to SyncHelper along with the returned detail
	 * lines.
	 */
	public void getReceipts(String email, String pwd, String maxperks, String receiptId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ReceiptParams.DEVICE_ID, deviceId));
        params.add(new BasicNameValuePair(ReceiptParams.APP_VERSION, APP_VERSION));
        params.add(new BasicNameValuePair(ReceiptParams.EMAIL, email));
        params.add(new BasicNameValuePair(ReceiptParams.PASSWORD, pwd));
        params.add(new BasicNameValuePair(ReceiptParams.MAXPERKS_NUMBER, maxperks));
        params.add(new BasicNameValuePair(ReceiptParams.RECEIPT_ID, receiptId));
        
		String res = service.post(URI_GET_RECEIPTS, params);
		ReceiptResponse receiptsResponse;
		if (res != null) {
			receiptsResponse = shcGson.fromJson(res, ReceiptResponse.class);
			int ret = receiptsResponse.getSuccess();
			if (ret == 0) {
				List<ReceiptDetailResponse> purchases = receiptsResponse.getDetail(); 
				SyncHelper.updateRecentPurchases(ctx.getContentResolver(), 
						purchases, receiptId);
				return;
			}
		} 
		throw new AssertionError("Internet communication problem");
	}

	/**
	 * Form keys shared by most requests. Interface constants are implicitly public static final,
	 * and the sub-interfaces inherit them, so StoreParams.DEVICE_ID is also DeviceID.
	 */
	private interface BasicParams {
		String DEVICE_ID = "DeviceID";
		String APP_VERSION = "AppVersion";
		String EMAIL = "Email";
		String PASSWORD = "Password";
		String MAXPERKS_NUMBER = "MaxPerksNumber";
	}
	/**
	 * Carries the inherited DeviceID, Email, Password and MaxPerksNumber keys plus one key per
	 * AccountResponse field sent in updateAccount.
	 */
	private interface UpdateAccountParams extends BasicParams {
		String MAJOR_VERSION = "MajorVersion";
		String MINOR_VERSION = "MinorVersion";
		String REPOSITORY_VERSION = "RepositoryVersion";
		String TITLE = "Title";
		String FIRST_NAME = "FirstName";
		String MIDDLE_INITIAL = "MiddleInitial";
		String LAST_NAME = "LastName";
		String BIRTHDAY = "Birthday";
		String COMPANY_NAME = "CompanyName";
		String PHONE_NUMBER = "PhoneNumber";
		String PHONE_EXTENSION = "PhoneExtension";
		String FAX_NUMBER = "FaxNumber";
		String ADDRESS1 = "Address1";
		String ADDRESS2 = "Address2";
		String CITY = "City";
		String STATE = "State";
		String ZIP = "Zip";
		String MAILING_ADDRESS1 = "MailingAddress1";
		String MAILING_ADDRESS2 = "MailingAddress2";
		String MAILING_CITY = "MailingCity";
		String MAILING_STATE = "MailingState";
		String MAILING_ZIP = "MailingZIP";
		String MAILING_PHONE_NUMBER = "MailingPhoneNumber";
		String MAILING_PHONE_EXTENSION = "MailingPhoneExtension";
		String EMAIL_ADDRESS = "EmailAddress";
		String ESTATEMENT_FLAG = "EstatementFlag";
		String SOLICIT_FLAG = "SolicitFlag";
		String SOLICIT_EMAIL_FLAG = "SolicitEmailFlag";
	}
	
	/**
	 * Adds the search keys used by getClosestStores to the inherited device and version keys.
	 */
	private interface StoreParams extends BasicParams {
		String LATITUDE = "Latitude";
		String LONGITUDE = "Longitude";
		String SEARCH_RADIUS = "SearchRadius";
	}
	
	/**
	 * Adds the receipt key used by getReceipts.
	 */
	private interface ReceiptParams extends BasicParams {
		String RECEIPT_ID = "ReceiptID";
	}
}
