/*
 * Stand-in for Google Maps' CameraUpdateFactory (Play services maps, a renderer, cannot run
 * here): the camera moves the app makes, on the stand-in's plain linear projection.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((map, current) -> position);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((map, current) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate((map, current) -> new CameraPosition(
                map.fromScreen(map.centerX() + xPixel, map.centerY() + yPixel), current.zoom, current.tilt, current.bearing));
    }

    /** Fits the bounds into the map view less {@code padding} pixels on each side; the view must have a size. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((map, current) -> {
            float width = map.paddedWidth() - 2f * padding;
            float height = map.paddedHeight() - 2f * padding;
            if (map.paddedWidth() <= 0 || map.paddedHeight() <= 0) {
                throw new IllegalStateException("the map view has no size yet: it is not laid out");
            }
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("the padding leaves no room for the bounds");
            }
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
            float zoom = map.getMaxZoomLevel();
            if (lngSpan > 0) zoom = Math.min(zoom, map.zoomShowing(lngSpan, width));
            if (latSpan > 0) zoom = Math.min(zoom, map.zoomShowing(latSpan, height));
            return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
        });
    }
}
