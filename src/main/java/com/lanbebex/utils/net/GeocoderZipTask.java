/*
 * Reverse-geocodes a latitude and longitude to the postal code of the first Address the platform
 * Geocoder returns. The coordinates are passed as two Strings in params[0] and params[1]. success
 * is true only when that code is non-empty.
 */
package com.lanbebex.utils.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Tries to get zip code from geocoder.
 */
public class GeocoderZipTask extends BasicTask {
  public static final int GEOCODER_RETRIES = 3;
  public static final int GEOCODER_MAX_RESULTS = 5;

  public GeocoderZipTask(Context ctx, BasicTaskListener listener) {
    super(ctx, listener);
  }

  public GeocoderZipTask(Context ctx, BasicTaskListener listener, int id) {
    super(ctx, listener, id);
  }

  @Override
  protected BasicTaskResponse doTaskJob(Object... params) {
    String lat = (String)params[0];
    String lon = (String)params[1];

    GeocoderZipTaskResponse taskResponse = new GeocoderZipTaskResponse();
    taskResponse.success = false;
    Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
    // Unlike the address task, an IOException or a null or empty list retries, up to 3 calls; any
    // returned address ends the loop.
    for (int i=0; i<GEOCODER_RETRIES; i++) {
      try {
        // Both strings are parsed again on every attempt; a non-numeric value throws
        // NumberFormatException, which the IOException handler does not catch, so it leaves
        // doTaskJob.
        List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), GEOCODER_MAX_RESULTS);
        if (addresses == null || addresses.isEmpty()) {
          continue;
        }
        Address adr = addresses.get(0);
        String zip = adr.getPostalCode();
        // A first address without a postal code ends the loop with success false; the later
        // results in the list and the remaining retries are not tried.
        if (!TextUtils.isEmpty(zip)) {
          taskResponse.success = true;
          taskResponse.zip = zip;
        } else {
          taskResponse.success = false;
        }
        break;
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
    
    return taskResponse;
  }

}
