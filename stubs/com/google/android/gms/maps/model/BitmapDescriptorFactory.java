/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (Play services maps, a renderer, cannot run
 * here): makes the marker image descriptors the app asks for.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
