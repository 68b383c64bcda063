/*
 * Checks that Step decodes its encoded polyline into the points it keeps in pDetails, and keeps
 * none for an empty polyline.
 */
package com.belrarix.maprouteview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class StepTest {

    @Test
    public void decodesTheEncodedPolylineIntoItsPoints() {
        // The last argument is the encoded polyline; its three decoded points begin and end at the
        // start and end positions given before it.
        Step step = new Step("1 km", "2 mins", new LatLng(38.5, -120.2), new LatLng(43.252, -126.453),
                "Head <b>north</b>", "_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, step.pDetails.size());
        assertEquals(38.5, step.pDetails.get(0).latitude, 1e-9);
        assertEquals(-120.2, step.pDetails.get(0).longitude, 1e-9);
        assertEquals(40.7, step.pDetails.get(1).latitude, 1e-9);
        assertEquals(-120.95, step.pDetails.get(1).longitude, 1e-9);
        assertEquals(43.252, step.pDetails.get(2).latitude, 1e-9);
        assertEquals(-126.453, step.pDetails.get(2).longitude, 1e-9);
        // Null positions and an empty polyline still build a Step, with an empty point list.
        assertTrue(new Step("", "", null, null, "", "").pDetails.isEmpty());
    }
}
