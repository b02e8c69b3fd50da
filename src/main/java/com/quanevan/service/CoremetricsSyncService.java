/*
 * Sends one analytics tag event per intent through the tagging HTTP client. On the IntentService
 * worker thread, onHandleIntent checks that the command extra is the coremetrics command. It then
 * reads the tag-type extra and calls the one TaggingRequest fire method whose tag matches, passing
 * that tag's string extras. Each call also passes the device and session ids held as fields on the
 * application object. The service returns no result, and any failure inside the dispatch is
 * dropped silently.
 */
package com.quanevan.service;

import android.app.IntentService;
import android.content.Intent;

import com.ibm.android.tagging.TaggingHttpClient;
import com.ibm.android.tagging.TaggingRequest;
import com.lanbebex.utils.LogUtils;
import com.quanevan.ui.misc.QuanevanApplication;

public class CoremetricsSyncService extends IntentService {

    private static final String TAG = "CoremetricsSyncService";

    /**
     * The name passed to IntentService names its worker thread, on which each intent is handled
     * one at a time.
     */
    public CoremetricsSyncService() {
        super("CoremetricsSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.d(TAG, "CoremetricsService started");

        // The cast assumes the application class is QuanevanApplication; any other class throws
        // ClassCastException inside no catch.
        QuanevanApplication application = (QuanevanApplication) getApplicationContext();

        // parse connection params
        String command = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_COMMAND);

        // Every Throwable from here on is caught and discarded, including a NullPointerException
        // from a missing command or tag extra and any error from the tagging client, so senders
        // get no report of failure.
        try {

            // Any other non-null command falls through and sends nothing.
            if (command.equals(ServiceParams.EXTRA_SERVICE_COMMAND_COREMETRICS)) {

                String coremetricsTag = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_TAG);

                // The request is built before the tag is checked, so a tag matching none of the
                // four branches leaves it unused and sends nothing.
                TaggingRequest request = TaggingHttpClient.getInstance()
                        .createRequest();

                LogUtils.d(TAG, "COREMETRICS (" + coremetricsTag + ")");

                if (coremetricsTag.equals(ServiceParams.EXTRA_SERVICE_ARGS_TAG_LINK_CLICK)) {
                    String pi = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_LINK_CLICK_PI);
                    String nm = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_LINK_CLICK_NM);
                    String hr = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_LINK_CLICK_HR);

                    // Extras missing from the intent arrive here as null, since getStringExtra
                    // returns null for absent keys. The device and session ids are read from the
                    // application fields when the event fires.
                    request.fireLinkClick(pi, nm, hr, application.coremetricsDeviceId, application.coremetricsSessionId);
                } else if (coremetricsTag.equals(ServiceParams.EXTRA_SERVICE_ARGS_TAG_CONVERSION)) {
                    String cid = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_CONVERSION_CID);
                    String cat = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_CONVERSION_CAT);
                    String ccid = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_CONVERSION_CCID);
                    String cpt = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_CONVERSION_CPT);

                    request.fireConversionEvent(cid, cat, ccid, cpt, application.coremetricsDeviceId, application.coremetricsSessionId);
                } else if (coremetricsTag.equals(ServiceParams.EXTRA_SERVICE_ARGS_TAG_ELEMENT)) {
                    String eid = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_ELEMENT_EID);
                    String ecat = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_ELEMENT_ECAT);

                    request.fireElement(eid, ecat, application.coremetricsDeviceId, application.coremetricsSessionId);
                } else if (coremetricsTag.equals(ServiceParams.EXTRA_SERVICE_ARGS_TAG_PAGE_VIEW)) {
                    String pi = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_PAGE_VIEW_PI);
                    String cg = intent.getStringExtra(ServiceParams.EXTRA_SERVICE_ARGS_PAGE_VIEW_CG);

                    request.firePageview(pi, cg, application.coremetricsDeviceId, application.coremetricsSessionId);
                }

            }

        } catch (Throwable t) {
        }

    }  

}
