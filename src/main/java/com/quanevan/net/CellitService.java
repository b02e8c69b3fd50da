/*
 * Sends a SOAP 1.1 subscribe request for a phone number with fixed account values, a keyword and
 * accepted terms, then checks the first property of the reply. A call that hits an XML parse error
 * is retried once. An invalid reply surfaces as AssertionError("Invalid fields"), and any other
 * Exception, including a failed retry, becomes AssertionError("Internet communication problem").
 */
package com.quanevan.net;

import android.util.Log;

import com.lanbebex.utils.LogUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class CellitService {

	private static final String TAG = "CellitService";
	private static final String URL = "https://www.cellitstudio.com:443/internal/webservice.php";
	private static final String NAMESPACE = "urn:cellit";
	private static final String METHOD_NAME = "subscribe";
	private static final String SOAP_ACTION = NAMESPACE + "#" + METHOD_NAME;
	private static final String KEYWORD = "MAXANDROID";
	private static final String USERNAME = "demo_user";
	private static final String PASSWORD = "PASSWORD_PLACEHOLDER";

	private interface SubscribeParams {
		static final String USERID = "userid";
		static final String PASSWORD = "password";
		static final String PHONE = "phone";
		static final String KEYWORD = "keyword";
		static final String ACCEPT_TERMS = "acceptterms";
	}

	public void subscribe(String phone) {
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(SubscribeParams.USERID, USERNAME);
			request.addProperty(SubscribeParams.PASSWORD, PASSWORD);
			request.addProperty(SubscribeParams.PHONE, phone);
			request.addProperty(SubscribeParams.KEYWORD, KEYWORD);
			request.addProperty(SubscribeParams.ACCEPT_TERMS, 1);

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapEnvelope.setOutputSoapObject(request);

			AndroidHttpTransport transport = new AndroidHttpTransport(URL);
			transport.debug = true;
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");

			// Only XmlPullParserException triggers the single retry; IO or other exceptions from
			// the first call go straight to the outer catch.
			try {
				transport.call(SOAP_ACTION, soapEnvelope);
			} catch (XmlPullParserException e) {
				Log.e(TAG, "Retrying...");
				transport.call(SOAP_ACTION, soapEnvelope);
			}
			// the request dump carries the service credentials, so only the
			// response is logged
			LogUtils.d(TAG, "response=" + transport.responseDump);

			// AssertionError is an Error, not an Exception, so the three "Invalid fields" throws
			// below pass the outer catch unchanged and reach the caller as they are.
			int success;
			if (soapEnvelope.bodyIn != null) {
				SoapObject response = (SoapObject) soapEnvelope.bodyIn;
				LogUtils.d(TAG, "response=" + response.getPropertyCount()
						+ "-" + response.toString());
				if (response.getPropertyCount() > 0) {
					// The cast assumes the first property is an Integer; anything else throws
					// ClassCastException, which the outer catch reports as a communication
					// problem.
					success = (Integer) response.getProperty(0);
					LogUtils.d(TAG, "Success: " + success);
				} else {
					throw new AssertionError("Invalid fields");
				}
			} else {
				throw new AssertionError("Invalid fields");
			}
			// A zero first property counts as a rejection; for example, 0 fails and 1 passes.
			if (success == 0) {
				throw new AssertionError("Invalid fields");
			}
		} catch (Exception e) {
			Log.e(TAG, "Cellit exception=" + e.getMessage());
			throw new AssertionError("Internet communication problem");
		}
	}
}
