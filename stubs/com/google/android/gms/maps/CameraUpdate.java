/*
 * Stand-in for Google Maps' CameraUpdate (Play services maps, a renderer, cannot run here): a
 * camera move, worked out against the map's current camera and view size when it is applied.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(GoogleMap map, CameraPosition current);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
