/*
 * Stand-in for Google Maps' BitmapDescriptor (Play services maps, a renderer, cannot run here):
 * names the image a marker is drawn with; here it just keeps the drawable resource id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource the marker image comes from. */
    public int getResourceId() {
        return resourceId;
    }
}
