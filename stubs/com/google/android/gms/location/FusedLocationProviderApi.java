// Stand-in for Play services' FusedLocationProviderApi (the fused location provider lives in the Play services app of a device): hands on the device's own GPS fixes from LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    FusedLocationProviderApi() {
    }

    /**
     * Gives the listener the last known GPS fix (posted to the main looper) if there is one,
     * then each new GPS fix, until removeLocationUpdates. Throws SecurityException without the
     * location permission.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = locationManager(client);
        final Forwarder forwarder = new Forwarder(manager, listener);
        synchronized (forwarders) {
            Forwarder old = forwarders.remove(listener);
            if (old != null) {
                old.stop();
            }
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, forwarder,
                    Looper.getMainLooper());
            forwarders.put(listener, forwarder);
        }
        final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    forwarder.onLocationChanged(last);
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Forwarder forwarder;
        synchronized (forwarders) {
            forwarder = forwarders.remove(listener);
        }
        if (forwarder != null) {
            forwarder.stop();
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        Context context = client.getContext();
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The android listener registered with LocationManager on behalf of one gms listener. */
    private static class Forwarder implements android.location.LocationListener {
        private final LocationManager manager;
        private final LocationListener listener;
        private volatile boolean active = true;

        Forwarder(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        void stop() {
            active = false;
            manager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (active) {
                listener.onLocationChanged(location);
            }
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
}
