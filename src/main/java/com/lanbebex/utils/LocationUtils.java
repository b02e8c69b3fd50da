package com.lanbebex.utils;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Location updates from the network and GPS providers, handed to a LocationUpdateListener.
 */
public class LocationUtils {

    /**
     * A fix older than this is not good enough.
     */
    private static final long MAX_AGE_MILLIS = 5 * 60 * 1000;

    /**
     * A fix whose accuracy radius is larger than this (or unknown) is not good enough.
     */
    private static final float MAX_ACCURACY_METERS = 1000;

    /**
     * A time and distance of zero ask for every fix the provider produces, with no throttling.
     */
    private static final long MIN_TIME_MILLIS = 0;
    private static final float MIN_DISTANCE_METERS = 0;

    /**
     * Receives every fix of the providers while updates are requested.
     */
    public interface LocationUpdateListener {
        void onLocationUpdate(Location location);
    }

    /**
     * The framework listener registered for each app listener, with the manager it was
     * registered on.
     */
    private static final Map<LocationUpdateListener, Registration> registrations =
            new HashMap<LocationUpdateListener, Registration>();

    /**
     * A single Registration serves both providers, so one removeUpdates call stops all of its
     * updates.
     */
    private static class Registration implements LocationListener {
        private final LocationManager manager;
        private final LocationUpdateListener listener;

        Registration(LocationManager manager, LocationUpdateListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationUpdate(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * True for a fix that is recent and accurate; false for null.
     */
    public static boolean isGoodEnough(Location location) {
        if (location == null) {
            return false;
        }
        // Example: a fix taken 6 minutes ago has an age of 360000 ms. That is above the 300000 ms
        // limit, so the fix fails.
        long age = System.currentTimeMillis() - location.getTime();
        // hasAccuracy is checked first because getAccuracy returns 0.0 when no accuracy is known,
        // and 0.0 would pass the limit.
        return age <= MAX_AGE_MILLIS && location.hasAccuracy()
                && location.getAccuracy() <= MAX_ACCURACY_METERS;
    }

    /**
     * Starts updates from every enabled provider, replacing any earlier request of the same
     * listener. Fixes arrive on the calling thread's looper. Returns false when no provider is
     * enabled.
     */
    public static boolean requestLocationUpdates(Context ctx, LocationUpdateListener listener) {
        // Removing first keeps at most one Registration per listener. Without it, the replaced map
        // entry would leave the old one registered and out of reach.
        removeLocationUpdates(listener);
        LocationManager manager = (LocationManager) ctx
                .getSystemService(Context.LOCATION_SERVICE);
        Registration registration = new Registration(manager, listener);
        boolean requested = false;
        // Every enabled provider in this list is asked, so with both enabled the listener gets
        // fixes from the network and from GPS.
        for (String provider : new String[] { LocationManager.NETWORK_PROVIDER,
                LocationManager.GPS_PROVIDER }) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METERS,
                        registration);
                requested = true;
            }
        }
        // Only a registration that was actually requested is kept, so removeLocationUpdates only
        // calls removeUpdates for running ones.
        if (requested) {
            registrations.put(listener, registration);
        }
        return requested;
    }

    /**
     * Stops the updates requested for the listener; does nothing when none are running.
     */
    public static void removeLocationUpdates(LocationUpdateListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            registration.manager.removeUpdates(registration);
        }
    }
}
