/*
 * Stand-in for Google Play services' fused-location LocationListener (Play services cannot run
 * here): hears the fixes that LocationServices.FusedLocationApi hands on.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
