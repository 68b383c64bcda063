/*
 * Renders a parked-car marker and then a second marker through one
 * ParkingMapCustomInfoWindowAdapter, and checks the title, position text, parking line and badge
 * that each render writes into the adapter's window.
 */
package com.belrarix.gpsdrivingroute.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrarix.gpsdrivingroute.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParkingMapCustomInfoWindowAdapterTest {

    @Test
    public void parkingInfoWindowShowsTheMarkerAndItsParkedState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParkingMapCustomInfoWindowAdapter adapter = new ParkingMapCustomInfoWindowAdapter(activity);
        GoogleMap map = SupportMapFragment.newInstance().getMap();
        Marker parked = map.addMarker(new MarkerOptions().position(new LatLng(12.5000001, 77.25))
                .title("My car").snippet("0@##@0@##@1"));
        Marker place = map.addMarker(new MarkerOptions().position(new LatLng(-33.8688, 151.2093))
                .snippet("4@##@0@##@0"));

        View window = adapter.getInfoWindow(parked);
        assertEquals("My car", text(window, R.id.title));
        // The position is written as "latitude, longitude" with extra digits dropped: 12.5000001
        // shows as 12.5, while 77.25 stays as given.
        assertEquals("12.5, 77.25", text(window, R.id.snippet));
        // With this title and snippet the parking line reads as parked; the second marker, with
        // the other snippet, gets the park text instead.
        assertEquals(activity.getString(R.string.text_ParkingMode_MarkerParked), text(window, R.id.info));

        // the one window is reused: the next marker's render replaces every field
        window = adapter.getInfoWindow(place);
        // A marker with no title gets the unknown-marker text rather than an empty title.
        assertEquals(activity.getString(R.string.text_Markers_Unknown), text(window, R.id.title));
        assertEquals("-33.8688, 151.2093", text(window, R.id.snippet));
        assertEquals(activity.getString(R.string.text_ParkingMode_MarkerPark), text(window, R.id.info));
        assertEquals(View.VISIBLE, window.findViewById(R.id.badge).getVisibility());
    }

    /**
     * Reads a TextView's text from the window by id; a missing id or a view that is not a TextView
     * fails the test with an exception.
     */
    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }
}
