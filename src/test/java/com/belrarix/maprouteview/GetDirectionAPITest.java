package com.belrarix.maprouteview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetDirectionAPITest {

    @Test
    public void alternativesGiveSeveralRoutesWhoseStepsJoinOriginToDestination() {
        ArrayList<MyPath> paths = new GetDirectionAPI("51.5080 -0.1247", "51.5194 -0.1270", "driving", "en", true)
                .getResult();

        assertTrue(paths.size() > 1);
        for (MyPath path : paths) {
            ArrayList<Step> steps = path.getStep();
            assertTrue(steps.size() > 1);
            assertEquals(51.5080, steps.get(0).startLocation.latitude, 1e-5);
            LatLng end = steps.get(steps.size() - 1).endLocation;
            assertEquals(51.5194, end.latitude, 1e-5);
            assertEquals(-0.1270, end.longitude, 1e-5);
            float metres = 0;
            for (Step step : steps) {
                metres += Float.valueOf(step.distance);
                assertTrue(step.pDetails.size() > 1);
            }
            // 1.27 km in a straight line; the route's total is the sum of its steps
            assertEquals(Float.valueOf(path.getRoute().distance), metres, steps.size());
            assertTrue(metres >= 1260);
        }
        assertEquals("Great Russell Street, London", paths.get(0).getRoute().end_address);
    }
}
