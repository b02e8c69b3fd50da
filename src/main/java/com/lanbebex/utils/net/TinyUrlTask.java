/*
 * Shortens a link via the TinyURL create API. doTaskJob takes the link as params[0], and
 * getShortUrl sends one GET with the link URL-encoded as the url query parameter. The raw response
 * body becomes shortUrl. A failure in encoding or in the request yields null, which doTaskJob
 * turns into success false.
 */
package com.lanbebex.utils.net;

import android.content.Context;
import android.util.Log;

import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.NetUtils;
import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.protocol.HTTP;

/**
 * Gets short url from tinyurl site.
 */
public class TinyUrlTask extends BasicTask {
  private static final String TAG = "TinyUrlTask";
  private static final String URI = "http://tinyurl.com/api-create.php";

  public TinyUrlTask(Context ctx, BasicTaskListener listener) {
    super(ctx, listener);
  }

  public TinyUrlTask(Context ctx, BasicTaskListener listener, int id) {
    super(ctx, listener, id);
  }

  @Override
  protected BasicTaskResponse doTaskJob(Object... params) {
    String link = (String)params[0];
    TinyUrlTaskResponse taskResponse = new TinyUrlTaskResponse();
    String shortUrl = getShortUrl(link);
    if (shortUrl != null) {
      taskResponse.success = true;
      taskResponse.shortUrl = shortUrl;
    } else {
      taskResponse.success = false;
    }
    return taskResponse;
  }

  /**
   * Returns the whole body as given by BasicResponseHandler, neither trimmed nor checked. A status
   * of 300 or more makes the handler throw, so that case returns null.
   */
  private String getShortUrl(String link) {
    HttpClient httpClient = NetUtils.getHttpClient(ctx);
    String uri = null;

    // prepare the uri
    try {
      // For example, the link a b&c becomes ?url=a+b%26c, since URLEncoder turns spaces into plus
      // signs and escapes the ampersand.
      uri = URI + "?url=" + URLEncoder.encode(link, HTTP.UTF_8);
    } catch (UnsupportedEncodingException e) {
      return null;
    }

    // make the request
    HttpGet httpGet = null;
    String response = null;
    try {
      LogUtils.d(TAG, "GET URI=" + uri);
      httpGet = new HttpGet(uri);
      ResponseHandler<String> responseHandler = new BasicResponseHandler();
      response = httpClient.execute(httpGet, responseHandler);
      LogUtils.d(TAG, "GET RESPONSE=" + response);
    } catch (Throwable t) {
      httpGet.abort();
      Log.e(TAG, "Exception in http get " + t.getMessage());
      return null;
    }

    return response;
  }

}
