/*
 * Carries the postal code found by GeocoderZipTask; zip stays null unless success is true.
 */
package com.lanbebex.utils.net;

import com.lanbebex.utils.ui.BasicTaskResponse;

public class GeocoderZipTaskResponse extends BasicTaskResponse {
  public String zip;
}
