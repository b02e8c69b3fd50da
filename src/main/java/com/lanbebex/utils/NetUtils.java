package com.lanbebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Network helpers: Apache HTTP clients that go through the device's proxy setting, and a check
 * for an active connection.
 */
public class NetUtils {
    /**
     * Used both as the connect timeout and as the wait for data on the socket, 30 seconds each.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Plain client for http URLs. It goes through the device proxy when one is set.
     */
    public static HttpClient getHttpClient(Context ctx) {
        SchemeRegistry registry = new SchemeRegistry();
        // Only http is registered, so an https URL has no scheme on this client and fails.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        return newClient(registry);
    }

    /**
     * Client for https URLs that trusts only the certificates in the raw key store certRawId,
     * read as storeType with storePass. It goes through the device proxy when one is set; https
     * then runs through a CONNECT tunnel. type is accepted for the callers and not used.
     */
    public static HttpClient getHttpsClient(Context ctx, int certRawId, String storeType,
            String storePass, int type) {
        SSLSocketFactory sslFactory;
        InputStream in = ctx.getResources().openRawResource(certRawId);
        try {
            KeyStore trustStore = KeyStore.getInstance(storeType);
            // A null storePass throws here and, like any load failure, comes out as the
            // IllegalStateException below.
            trustStore.load(in, storePass.toCharArray());
            sslFactory = new SSLSocketFactory(trustStore);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the trusted certificates", e);
        } finally {
            // The stream is closed whether or not loading succeeded. A failing close changes
            // nothing, so it is ignored.
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        SchemeRegistry registry = new SchemeRegistry();
        // http stays registered, so this client can also fetch plain URLs.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sslFactory, 443));
        return newClient(registry);
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isInternetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static HttpClient newClient(SchemeRegistry registry) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
        // These read the device-wide proxy setting. A null host or a port of -1 means there is
        // none, so no proxy is set.
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        if (proxyHost != null && proxyPort > 0) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
        }
        // ThreadSafeClientConnManager lets one client run requests from several threads at once.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
        return new DefaultHttpClient(manager, params);
    }
}
