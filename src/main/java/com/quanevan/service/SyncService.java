/*
 * Runs one network command per intent and reports its progress to an optional ResultReceiver.
 * onCreate builds the four client objects once, and onHandleIntent reuses them for each intent.
 * onHandleIntent sends STATUS_RUNNING, reads the command extra and runs the block whose command
 * value matches it. A thrown error becomes STATUS_ERROR with its message. STATUS_FINISHED is sent
 * last in every case, including after an error, so the receiver sees RUNNING, then possibly ERROR,
 * then FINISHED. The store-address command can also report ERROR without throwing, when geocoding
 * finds nothing.
 */
package com.quanevan.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.lanbebex.utils.LogUtils;
import com.quanevan.net.CellitService;
import com.quanevan.net.EdialogService;
import com.quanevan.net.ShcService;
import com.quanevan.net.ShopLocalService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Service to handle all network access. Runs commands one at a time on the IntentService worker
 * thread and reports progress through an optional ResultReceiver.
 */
public class SyncService extends IntentService {

	private static final String TAG = "SyncService";

	// status codes
	public static final int STATUS_RUNNING = 1;
	/**
	 * These are sent as the resultCode of ResultReceiver.send, with detail, when there is any, in
	 * the bundle under Intent.EXTRA_TEXT.
	 */
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_FINISHED = 3;

    // geocoder settings
    public static final int GEOCODER_RETRIES = 3;
    public static final String GEOCODER_PROVIDER = "geocoder";
    /**
     * Up to this many candidate addresses are requested, but only the first one is used.
     */
    public static final int GEOCODER_MAX_RESULTS = 5;

	/**
	 * All four clients are created in onCreate before any intent is handled, and every later
	 * command uses the same instances.
	 */
	private ShcService shcService;

    private ShopLocalService shopLocalService;

    private CellitService cellitService;

    private EdialogService edialogService;

	
	public SyncService() {
		super("SyncService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// shc
		shcService = new ShcService(this);

        // shop
        shopLocalService = new ShopLocalService(this);

        // cellit
        cellitService = new CellitService();

        // edialog
        edialogService = new EdialogService(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.d(TAG, "SyncService started");

		// Without a receiver this is null and every send below is skipped, but the command still
		// runs.
		ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra(ServiceParams.EXTRA_SERVICE_RECEIVER);
		if (receiver != null) {
			// RUNNING goes out before the command is read, so even a null command is reported. It
			// is sent as RUNNING, then ERROR from the NullPointerException at the first equals,
			// then FINISHED.
			receiver.send(STATUS_RUNNING, Bundle.EMPTY);
		}

		// parse connection params
		String command = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_COMMAND);

		// The blocks are separate ifs rather than else-ifs, but the command values are distinct,
		// so at most one block runs. An unknown command matches none and yields only RUNNING and
		// FINISHED.
		try {
			
			if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_SHC_LOGIN)) {
				LogUtils.d(TAG, "Handle login");
				
				String inputEmail = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_EMAIL);
                String inputMaxperks = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_MAXPERKS);
                String inputPass = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_PASS);

				// A false result is turned into an AssertionError carrying the
				// communication-problem text. It is not an Exception, which is why the catch below
				// takes Throwable, and its message becomes the receiver's EXTRA_TEXT.
				boolean isSuccess = shcService.login(inputEmail, inputMaxperks, inputPass);
				if (!isSuccess) {
					throw new AssertionError(ServiceErrors.INTERNET_COMMUNICATION_PROBLEM);
				}

				LogUtils.d(TAG, "Finish login");
			}

			if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_SHC_REWARDS)) {
				String inputEmail = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_EMAIL);
				String inputPass = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_PASS);
				String maxperksNo = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_MAXPERKS);
				
				// Any return value is ignored here, so the receiver sees this command as failed
				// only when a call throws.
				shcService.getRewards(inputEmail, inputPass, maxperksNo);
			}

			if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_SHC_PURCHASES)) {
				String inputEmail = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_EMAIL);
				String inputPass = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_PASS);
				String inputMaxperks = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_MAXPERKS);
				
				shcService.getChannelActivity(inputEmail, inputPass, inputMaxperks);
			}

			if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_SHC_RECEIPTS)) {
				String inputEmail = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_EMAIL);
				String inputPass = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_PASS);
				String inputMaxperks = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_MAXPERKS);
				String inputReceiptId = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_RECEIPTD_ID);

				shcService.getReceipts(inputEmail, inputPass, inputMaxperks, inputReceiptId);
			}

			if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_SHC_STORE)) {
				String inputLat = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_LATITUDE);
				String inputLong = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_LONGITUDE);
				String inputRadius = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_SEARCH_RADIUS);

				// The coordinates and radius are passed on as the raw strings from the intent,
				// without parsing or checking.
				shcService.getClosestStores(inputLat, inputLong, inputRadius);
			}

            if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_SHC_STORE_ADDRESS)) {
                String inputRadius = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_SEARCH_RADIUS);
                String inputAddress = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_ADDRESS);

                boolean foundLocation = false;
                // The Geocoder uses the device's default locale when resolving the free-text
                // address.
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                // Up to three attempts are made. An IOException is logged and a null or empty
                // result is simply retried, and the first non-empty result ends the loop. For
                // example, an IOException, then an empty list, then one match leads to a store
                // search on the third attempt.
                for (int i = 0; i < GEOCODER_RETRIES; i++) {
                    try {
                        List<Address> addresses = geocoder.getFromLocationName(inputAddress, GEOCODER_MAX_RESULTS);
                        if (addresses != null && !addresses.isEmpty()) {
                            foundLocation = true;

                            Address adr = addresses.get(0);
                            // Concatenating with "" yields the double's decimal text, so a
                            // latitude of 41.88 becomes "41.88", the same String form the plain
                            // store command receives.
                            String inputLat = "" + adr.getLatitude();
                            String inputLong = "" + adr.getLongitude();
                            // Only IOException is caught inside the loop, so any other exception
                            // here leaves the loop and goes to the outer catch as STATUS_ERROR.
                            shcService.getClosestStores(inputLat, inputLong, inputRadius);

                            break;
                        }
                    } catch (IOException ioe) {
                        Log.e(TAG, "Geocoder exception: " + ioe.getMessage());
                    }
                }

                // report an invalid address if geocoding found nothing
                if (!foundLocation) {
                    // The error goes out without throwing, so STATUS_FINISHED is still sent after
                    // it.
                    if (receiver != null) {
                        Bundle answerBundle = new Bundle();
                        answerBundle.putString(Intent.EXTRA_TEXT, ServiceErrors.SHC_ADDRESS_NOT_VALID);
                        receiver.send(STATUS_ERROR, answerBundle);
                    }
                }
            }

            if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_SHOP_STORE)) {
                String inputAddress = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_ADDRESS);

                shopLocalService.getStores(inputAddress);
            }

            if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_CELLIT_SUBSCRIBE)) {
                String inputPhone = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_PHONE);

                cellitService.subscribe(inputPhone);
            }

            if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_EDIALOG_SUBSCRIBE)) {
                String inputEmail = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_EMAIL);
                String inputZip = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_ZIP_CODE);

                edialogService.subscribe(inputEmail, inputZip);
            }

            if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_SHC_SHOP_CATEGORIES)) {
                LogUtils.d(TAG, "SHC/SHOP categories");

                String inputAddress = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_ADDRESS);

                // The category list is fetched first. If it throws, the offer count below is
                // skipped and the error is reported.
                shopLocalService.getCategories(inputAddress);
                // With justCount true the offers are only counted per category, pairing with the
                // category list just fetched; the "-1" category is not used then.
                shcService.getOffers(true, "-1");
            }

            if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_SHC_SHOP_PRODUCTS)) {
                LogUtils.d(TAG, "SHC/SHOP products");

                String inputAddress = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_ADDRESS);
                String inputCategory = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_CATEGORY_ID);
                String inputCount = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_LISTING_COUNT);

                // Listings and offers are fetched for the same category id in this order, so a
                // failure in the first call skips the second.
                shopLocalService.getCategoryListings(inputAddress, inputCategory, inputCount);
                shcService.getOffers(false, inputCategory);
            }
		} catch (Throwable t) {
			t.printStackTrace();
			if (receiver != null) {
				// Pass back error to surface listener
				Bundle answerBundle = new Bundle();
				// The Throwable's message is sent as-is and can be null, in which case the bundle
				// holds a null string.
				answerBundle.putString(Intent.EXTRA_TEXT, t.getMessage());
				receiver.send(STATUS_ERROR, answerBundle);
			}
		}

		// report that the work finished
		if (receiver != null) {
			// FINISHED follows RUNNING and any ERROR, so a receiver can treat it as the end of
			// this intent's reporting.
			receiver.send(STATUS_FINISHED, Bundle.EMPTY);
		}
		
	}  

}
