/*
 * Wraps one HttpClient, either plain or built for HTTPS from a raw certificate resource, and sends
 * GET and POST requests. Each request returns the response body as a String, or null on any
 * failure. The short get and post overloads fill the remaining arguments with nulls and delegate
 * to the full versions. Those log the request, set headers and optional Basic credentials, then
 * execute with BasicResponseHandler.
 */
package com.lanbebex.utils.net;

import android.content.Context;
import android.util.Log;

import com.lanbebex.utils.DebugUtils;
import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.NetUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WebService {
  private static final String TAG = "WebService";
  /**
   * Built once in the constructor and reused by every request made through this instance.
   */
  private final HttpClient httpClient;

  public WebService(Context ctx) {
    this.httpClient = NetUtils.getHttpClient(ctx);
  }

  /**
   * certRawId, storeType, storePass and type are passed straight to NetUtils.getHttpsClient, which
   * builds the client.
   */
  public WebService(Context ctx, int certRawId, String storeType, String storePass, int type) {
    this.httpClient = NetUtils.getHttpsClient(ctx, certRawId, storeType, storePass, type);
  }

  public String get(final String uri) {
    return get(uri, null, null, null);
  }

  public String get(final String uri, Header[] headers) {
    return get(uri, headers, null, null);
  }

  public String get(final String uri, Map<String, String> params) {
    return get(uri, null, params, null);
  }

  public String get(final String uri, Header[] headers, Map<String, String> params) {
    return get(uri, headers, params, null);
  }

  /**
   * Params are appended in the Map's iteration order, with ? before the first and & before the
   * rest. Only values are URL-encoded, so keys must already be valid in a query. For example, a
   * LinkedHashMap {q=a b, n=1} gives uri?q=a+b&n=1, and an empty map leaves the uri unchanged.
   */
  public String get(final String uri, Header[] headers, Map<String, String> params,  String base64Credentials) {
    String out = uri;
    String response = null;

    // add params to uri
    if (params != null) {
      int c = 0;
      for (Map.Entry<String, String> entry: params.entrySet()) {
        if (c==0) {
          out += "?";
        } else {
          out += "&";
        }
        try {
          out += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), HTTP.UTF_8);
        } catch (UnsupportedEncodingException ueee) {
          return null;
        }
        c++;
      }
    }

    // make the request
    HttpGet httpGet = null;
    try {
      LogUtils.d(TAG, "GET URI=" + out);
      httpGet = new HttpGet(out);
      if (headers != null) httpGet.setHeaders(headers);
      // Set after the custom headers, so it replaces the first Authorization header among them, if
      // there is one.
      if (base64Credentials != null) httpGet.setHeader("Authorization", "Basic " + base64Credentials);
      DebugUtils.logHeaders(httpGet);
      ResponseHandler<String> responseHandler = new BasicResponseHandler();
      // BasicResponseHandler throws for a status of 300 or more, so any error status ends in the
      // catch block and returns null.
      response = httpClient.execute(httpGet, responseHandler);
      LogUtils.d(TAG, "GET RESPONSE=" + response);
    } catch (Throwable t) {
      // httpGet is still null if the HttpGet constructor itself threw on a malformed uri, hence
      // the check before aborting.
      if (httpGet != null) httpGet.abort();
      Log.e(TAG, "Exception in http get " + t.getMessage());
      response = null;
    }
    return response;
  }

  public String post(final String uri, List<NameValuePair> params) {
    return post(uri, null, params, null, null, null);
  }

  public String post(final String uri, String jsonParams) {
    return post(uri, null, null, jsonParams, null, null);
  }

  public String post(final String uri, Header[] headers, String jsonParams) {
    return post(uri, headers, null, jsonParams, null, null);
  }

  public String post(final String uri, File file) {
    return post(uri, null, null, null, file, null);
  }

  public String post(final String uri, Header[] headers, File file) {
    return post(uri, headers, null, null, file, null);
  }

  /**
   * Only one body is sent, chosen in the order params, jsonParams, file. With all three null the
   * POST goes out with no entity.
   */
  public String post(final String uri, Header[] headers, List<NameValuePair> params, String jsonParams, File file, String base64Credentials) {
    // make the request
    HttpPost httpPost = null;
    try {
      LogUtils.d(TAG, "POST URI=" + uri);
      httpPost = new HttpPost(uri);
      if (headers != null) httpPost.setHeaders(headers);
      if (params != null) {
        // UrlEncodedFormEntity and StringEntity encode in UTF-8, so any character reaches the
        // server.
        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        // Reading the entity back for the log leaves it sendable, because string-based entities
        // are repeatable; the file entity is not read here.
        LogUtils.d(TAG, "POST PARAMS=" + EntityUtils.toString(httpPost.getEntity()));
      } else if (jsonParams != null) {
        httpPost.setEntity(new StringEntity(jsonParams, HTTP.UTF_8));
        LogUtils.d(TAG, "POST PARAMS=" + EntityUtils.toString(httpPost.getEntity()));
      } else if (file != null) {
        FileEntity entity = new FileEntity(file, "binary/octet-stream");
        httpPost.setEntity(entity);
        LogUtils.d(TAG, "Sending file hopefully...");
      }
      if (base64Credentials != null) httpPost.setHeader("Authorization", "Basic " + base64Credentials);
      DebugUtils.logHeaders(httpPost);
      ResponseHandler<String> responseHandler = new BasicResponseHandler();
      String response = httpClient.execute(httpPost, responseHandler);
      LogUtils.d(TAG, "POST RESPONSE=" + response);
      return response;
    } catch (HttpResponseException hre) {
      httpPost.abort();
      hre.printStackTrace();
      Log.e(TAG, "Exception in http post ("+hre.getStatusCode()+") " + hre.getMessage());
    } catch (Throwable t) {
      if (httpPost != null) httpPost.abort();
      t.printStackTrace();
      Log.e(TAG, "Exception in http post " + t.getMessage());
    }
    return null;
  }
  
}
