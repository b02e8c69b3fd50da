/*
 * Holds the short link from TinyUrlTask, null when success is false.
 */
package com.lanbebex.utils.net;

import com.lanbebex.utils.ui.BasicTaskResponse;

public class TinyUrlTaskResponse extends BasicTaskResponse {
  public String shortUrl;
}
