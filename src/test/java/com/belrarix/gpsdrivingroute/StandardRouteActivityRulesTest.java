package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the main map screen found faulty in an audit, each through the program's own start. */
@RunWith(RobolectricTestRunner.class)
public class StandardRouteActivityRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();
    private StandardRouteActivity main;

    @Before
    public void returningUser() throws Exception {
        host.returningUser();
    }

    private void start() {
        main = host.mainScreen();
    }

    /** With no route, the start fits the camera to the saved places (zoomMarkers' padding). */
    @Test
    public void savedPlacesAreBroughtIntoViewAtStart() {
        new DatabaseHandler(app).addLocationData(new LocationTable("Home", "51.51", "-0.13", 0));
        new DatabaseHandler(app).addLocationData(new LocationTable("Work", "51.53", "-0.09", 0));
        start();
        LatLng centre = main.mapView.getCameraPosition().target;
        assertEquals(51.52, centre.latitude, 1e-3);
        assertEquals(-0.11, centre.longitude, 1e-3);
    }
}
