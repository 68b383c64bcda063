package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPSTrackerTest {

    @Test
    public void aFixFromTheLocationManagerReachesTheTrackerAndTheMapScreen() {
        StandardRouteActivity activity = Robolectric.buildActivity(StandardRouteActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setTime(System.currentTimeMillis());

        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(51.5, activity.gps_tracker.getLatitude(), 1e-9);
        assertEquals(-0.12, activity.gps_tracker.getLongitude(), 1e-9);
        assertEquals(51.5, StandardRouteActivity.currentUserLocation.getLatitude(), 1e-9);
    }
}
