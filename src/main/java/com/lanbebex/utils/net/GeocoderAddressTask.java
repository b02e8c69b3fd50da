/*
 * Looks up a place name through the platform Geocoder and returns the locality and admin area of
 * the first match as city and state. The name comes as params[0] and must be a String. success
 * starts false and turns true only when a match is found.
 */
package com.lanbebex.utils.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Tries to get city and state from geocoder.
 */
public class GeocoderAddressTask extends BasicTask {
  public static final int GEOCODER_RETRIES = 2;
  public static final int GEOCODER_MAX_RESULTS = 5;

  public GeocoderAddressTask(Context ctx, BasicTaskListener listener) {
    super(ctx, listener);
  }

  public GeocoderAddressTask(Context ctx, BasicTaskListener listener, int id) {
    super(ctx, listener, id);
  }

  @Override
  protected BasicTaskResponse doTaskJob(Object... params) {
    String input = (String)params[0];
    GeocoderAddressTaskResponse taskResponse = new GeocoderAddressTaskResponse();
    taskResponse.success = false;
    
    Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
    // A null or empty result list retries, up to 2 calls in all; any hit or IOException breaks
    // out at once.
    for (int i=0; i<GEOCODER_RETRIES; i++) {
      try {
        // Up to GEOCODER_MAX_RESULTS (5) candidates are requested, but only the first one is read.
        List<Address> addresses = geocoder.getFromLocationName(input, GEOCODER_MAX_RESULTS);
        if (addresses == null || addresses.isEmpty()) {
          continue;
        }
        Address adr = addresses.get(0);
        taskResponse.success = true;
        // Either field can still be null when the Address lacks that part, even though success is
        // true.
        taskResponse.city = adr.getLocality();
        taskResponse.state = adr.getAdminArea();
      } catch (IOException ioe) {
        ioe.printStackTrace();
        taskResponse.success = false;
      }
      break;
    }

    return taskResponse;
  }

}
