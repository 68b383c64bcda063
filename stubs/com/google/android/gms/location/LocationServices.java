/*
 * Stand-in for Google Play services' LocationServices and its FusedLocationApi (Play services
 * cannot run here). Fused updates are handed on to Android's LocationManager: a request listens to
 * the GPS provider (high accuracy only) and the network provider, and each fix they report reaches
 * the fused listener until it is removed or its client disconnects.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();

        private FusedLocationProviderApi() {
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                final LocationListener listener) {
            // This stub does not require the client to be connected, unlike the real API, which
            // throws IllegalStateException when it is not.
            removeLocationUpdates(client, listener);
            LocationManager manager = (LocationManager) client.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            Forwarder forwarder = new Forwarder(manager, listener);
            // Only the interval reaches LocationManager: the fastest interval is ignored, and GPS
            // and network locations arrive separately rather than fused.
            long minTime = request.getInterval();
            if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    && manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 0f, forwarder,
                        Looper.getMainLooper());
            }
            if (manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, 0f, forwarder,
                        Looper.getMainLooper());
            }
            forwarders.put(listener, forwarder);
            final GoogleApiClient owner = client;
            client.addOnDisconnect(new Runnable() {
                @Override
                public void run() {
                    removeLocationUpdates(owner, listener);
                }
            });
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            Forwarder forwarder = forwarders.remove(listener);
            if (forwarder != null) {
                forwarder.manager.removeUpdates(forwarder);
            }
        }
    }

    private static final class Forwarder implements android.location.LocationListener {
        final LocationManager manager;
        final LocationListener listener;

        Forwarder(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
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
