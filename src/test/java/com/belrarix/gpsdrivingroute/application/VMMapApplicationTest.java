package com.belrarix.gpsdrivingroute.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.belrarix.maprouteview.PreferenceConstants;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VMMapApplicationTest {

    @Test
    public void theManifestsApplicationHandsOutItsTrackersAndSettings() {
        VMMapApplication app = (VMMapApplication) RuntimeEnvironment.getApplication();
        assertSame(app, VMMapApplication.getInstance());

        Tracker tracker = app.getTracker(VMMapApplication.TrackerType.APP_TRACKER);
        assertNotNull(tracker);
        assertSame(tracker, app.getTracker(VMMapApplication.TrackerType.APP_TRACKER));

        app.getSharedPreferences(PreferenceConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString("mapResourcesPath", "/maps/").commit();
        assertEquals("/maps/", app.getSettings().getString("mapResourcesPath"));
        assertEquals("/maps/", app.getMapResourcesPath());
        app.setMapResourcesPath("/sdcard/maps/");
        assertEquals("/sdcard/maps/", app.getMapResourcesPath());
    }
}
