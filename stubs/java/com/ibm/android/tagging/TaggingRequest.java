/*
 * Stand-in for the IBM Coremetrics Android tagging library: TaggingRequest, which fires one
 * analytics tag as an HTTP GET over java.net.HttpURLConnection (so the JVM http.proxyHost/Port
 * setting applies) to http://tags.analytics.example/tag?tid=<type>&<argument>=<value>...
 */
package com.ibm.android.tagging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fires page view, element, link click and conversion tags.
 */
public class TaggingRequest {
    private static final String ENDPOINT = "http://tags.analytics.example/tag";

    TaggingRequest() {
    }

    /**
     * @return true when the tag server accepted the tag (HTTP 2xx)
     */
    public boolean firePageview(String pi, String cg, String deviceId, String sessionId) throws IOException {
        return fire("pageview", "pi", pi, "cg", cg, "deviceId", deviceId, "sessionId", sessionId);
    }

    public boolean fireElement(String eid, String ecat, String deviceId, String sessionId) throws IOException {
        return fire("element", "eid", eid, "ecat", ecat, "deviceId", deviceId, "sessionId", sessionId);
    }

    public boolean fireLinkClick(String pi, String nm, String hr, String deviceId, String sessionId)
            throws IOException {
        return fire("linkclick", "pi", pi, "nm", nm, "hr", hr, "deviceId", deviceId, "sessionId", sessionId);
    }

    public boolean fireConversionEvent(String cid, String cat, String ccid, String cpt, String deviceId,
            String sessionId) throws IOException {
        return fire("conversion", "cid", cid, "cat", cat, "ccid", ccid, "cpt", cpt, "deviceId", deviceId,
                "sessionId", sessionId);
    }

    /**
     * Sends one GET with tid=type and the name/value pairs; a null value is sent empty.
     */
    private static boolean fire(String type, String... namesAndValues) throws IOException {
        StringBuilder url = new StringBuilder(ENDPOINT).append("?tid=").append(type);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String value = namesAndValues[i + 1];
            url.append('&').append(namesAndValues[i]).append('=')
                    .append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            int status = connection.getResponseCode();
            InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (is != null) {
                is.close();
            }
            return status >= 200 && status < 300;
        } finally {
            connection.disconnect();
        }
    }
}
