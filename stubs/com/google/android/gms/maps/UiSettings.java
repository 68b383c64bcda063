/*
 * Stand-in for Google Maps' UiSettings (Play services maps, a renderer, cannot run here): the
 * map's on-screen controls; the stand-in draws none, so the settings change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
