package com.belrarix.gpsdrivingroute.publicplaces;

import static org.junit.Assert.assertEquals;

import com.belrarix.gpsdrivingroute.StandardRouteActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetPlacesListTest {

    @Test
    public void nearbySearchGivesThePlacesOfTheCategoryWithinTheRadius() {
        StandardRouteActivity.mapObject = Robolectric.buildActivity(StandardRouteActivity.class).get();
        String charingCross = "51.508,-0.1247";

        ArrayList<Places> none = new GetPlacesList("key", charingCross, "300.0", "hospital", "en").getResult();
        assertEquals(0, none.size());
        assertEquals("ZERO_RESULTS", StandardRouteActivity.mapObject.Places_status);

        ArrayList<Places> cafes = new GetPlacesList("key", charingCross, "500.0", "cafe", "en").getResult();
        assertEquals("OK", StandardRouteActivity.mapObject.Places_status);
        assertEquals(1, cafes.size());
        assertEquals("Trafalgar Coffee House", cafes.get(0).Place_name);
        assertEquals("6 Duncannon Street, London", cafes.get(0).address);
        assertEquals("51.5088", cafes.get(0).latitude);
    }
}
