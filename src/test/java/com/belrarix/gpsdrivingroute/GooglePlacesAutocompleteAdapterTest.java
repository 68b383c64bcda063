package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePlacesAutocompleteAdapterTest {

    @Test
    public void typedTextListsThePlacesWhoseNamesHoldIt() throws InterruptedException {
        GooglePlacesAutocompleteAdapter adapter = new GooglePlacesAutocompleteAdapter(
                RuntimeEnvironment.getApplication(), R.layout.auto_complete_adapter);

        adapter.getFilter().filter("brit");
        for (int i = 0; i < 400 && adapter.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, adapter.getCount());
        assertEquals("British Museum, Great Russell Street, London", adapter.getItem(0));
    }
}
