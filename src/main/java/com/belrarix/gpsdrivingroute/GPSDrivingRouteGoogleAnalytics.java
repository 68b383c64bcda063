/*
 * Application subclass that hands out analytics trackers. Each tracker is created on first request
 * and cached per TrackerName, so repeat calls return the same instance.
 */
package com.belrarix.gpsdrivingroute;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GPSDrivingRouteGoogleAnalytics extends Application {
	public static int GENERAL_TRACKER = 0;

	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
	}
	
	private static final String PROPERTY_ID = "UA-00000000-0";

	public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public GPSDrivingRouteGoogleAnalytics() {
		super();
	}

	/**
	 * Synchronized so two threads asking for the same name cannot both miss the cache and build
	 * separate trackers. APP_TRACKER uses the property id, GLOBAL_TRACKER loads the global XML
	 * config, and any other name loads the ecommerce one.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			Log.v("Splash", "Splash splash test");
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Log.v("Splash", "Splash splash test");
			Tracker t;
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(PROPERTY_ID);
			} 
			else if (trackerId == TrackerName.GLOBAL_TRACKER) {				
				t = analytics.newTracker(R.xml.global_tracker);
			}
            else {				
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			mTrackers.put(trackerId, t);
			Log.v("Splash", "Splash splash test");
		}
		return mTrackers.get(trackerId);
	}

}
