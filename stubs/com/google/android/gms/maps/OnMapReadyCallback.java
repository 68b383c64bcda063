/*
 * Stand-in for Google Maps' OnMapReadyCallback (Play services maps, a renderer, cannot run
 * here): told once the map of a SupportMapFragment is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
