package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.belrarix.gpsdrivingroute.GPSDrivingRouteGoogleAnalytics.TrackerName;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GPSDrivingRouteGoogleAnalytics.class)
public class GPSDrivingRouteGoogleAnalyticsTest {

    @Test
    public void eachTrackerNameGetsOneTrackerMadeOnFirstRequest() {
        GPSDrivingRouteGoogleAnalytics app = (GPSDrivingRouteGoogleAnalytics) RuntimeEnvironment.getApplication();
        Tracker appTracker = app.getTracker(TrackerName.APP_TRACKER);
        Tracker global = app.getTracker(TrackerName.GLOBAL_TRACKER);
        Tracker ecommerce = app.getTracker(TrackerName.ECOMMERCE_TRACKER);
        assertNotNull(appTracker);
        assertNotNull(global);
        assertNotNull(ecommerce);
        assertNotSame(appTracker, global);
        assertNotSame(global, ecommerce);
        assertSame(appTracker, app.getTracker(TrackerName.APP_TRACKER));
        assertSame(global, app.getTracker(TrackerName.GLOBAL_TRACKER));
    }
}
