package com.quanevan;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder (the host's part): it places zip 60563 in Naperville, Illinois, and nothing
 * else, and has no reverse lookups; where it finds nothing it answers null, as the platform allows.
 * Robolectric's own ShadowGeocoder does not answer the blocking getFromLocationName.
 */
@Implements(Geocoder.class)
public class NapervilleGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        // Matches the exact string only: a zip with spaces or a zip+4 finds nothing.
        if ("60563".equals(name)) {
            Address address = new Address(Locale.US);
            address.setLatitude(41.7858);
            address.setLongitude(-88.1472);
            address.setLocality("Naperville");
            address.setAdminArea("Illinois");
            found.add(address);
        }
        // An empty result is returned as null, never as an empty list.
        return found.isEmpty() ? null : found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Every reverse lookup finds nothing, so a location fix never yields a zip from this
        // geocoder.
        return null;
    }
}
