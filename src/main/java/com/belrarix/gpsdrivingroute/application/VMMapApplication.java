/*
 * Holds process-wide state for the app: a static instance set in onCreate, an AppSettings object,
 * a map-resources path and a lazily filled cache of analytics trackers. MultiDex is installed in
 * attachBaseContext, which Android calls before onCreate, so classes from secondary dex files can
 * be loaded by the time onCreate runs. Other code reaches this state through getInstance, which
 * returns null until onCreate has run.
 */
package com.belrarix.gpsdrivingroute.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;

import java.util.HashMap;

public class VMMapApplication extends MultiDexApplication {

    public static int sessionCount = 0;
    public enum TrackerType { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER };
    public HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();
    private static VMMapApplication instance;
    private AppSettings settings;
    private String mapResourcesPath;

    @Override
    public void onCreate() {
        super.onCreate();
        this.settings = new AppSettings(this);
        instance =this;

    }

    public void setMapResourcesPath(String mapResourcesPath) {
        this.mapResourcesPath = mapResourcesPath;
    }

    /**
     * A path set through the setter wins; otherwise the value stored under mapResourcesPath in
     * settings is read, so the setter alone never changes what settings hold.
     */
    public String getMapResourcesPath() {
        return this.mapResourcesPath != null ? this.mapResourcesPath : this.getSettings().getString("mapResourcesPath");
    }

    public AppSettings getSettings() {
        return this.settings;
    }

    /**
     * Synchronized so two threads asking for the same type at once build a single tracker; every
     * later call returns the cached one.
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {

        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;

            // The app tracker is built from a fixed id string, the global and ecommerce trackers
            // from their XML resources.
            if (trackerId == TrackerType.APP_TRACKER) {
                tracker = analytics.newTracker("UA-00000000-0");
            } else if (trackerId == TrackerType.GLOBAL_TRACKER) {
                tracker = analytics.newTracker(R.xml.global_tracker);
            } else {
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            trackers.put(trackerId, tracker);

        }
        return trackers.get(trackerId);
    }

    public static synchronized VMMapApplication getInstance() {
        return instance;
    }

    /**
     * Writes the static field of ConnectivityReceiver, so only one listener is held and each call
     * replaces the previous one.
     */
    public  void setConnectivityListener( ConnectivityReceiver.ConnectivityListener listener) {
        ConnectivityReceiver.connectivityListener = listener;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
