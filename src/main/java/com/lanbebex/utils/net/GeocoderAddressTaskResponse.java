/*
 * Holds the city and state found by GeocoderAddressTask; both stay null on failure.
 */
package com.lanbebex.utils.net;

import com.lanbebex.utils.ui.BasicTaskResponse;

public class GeocoderAddressTaskResponse extends BasicTaskResponse {
  public String city;
  public String state;
}
