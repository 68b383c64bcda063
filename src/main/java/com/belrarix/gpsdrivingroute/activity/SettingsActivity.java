/*
 * Shows the app's routing and navigation preferences from an XML resource and sends an analytics
 * event each time one is changed. Each list preference writes its own new value, updates its
 * summary, and returns false so that the framework does not store the value a second time. Two of
 * these list preferences also call StandardRouteActivity, so that the new distance unit or voice
 * type takes effect there. The checkbox preferences let the framework store the value by returning
 * true. In onPostCreate, a toolbar is inserted above the list because the theme used has no action
 * bar.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;

public class SettingsActivity extends PreferenceActivity {


    /**
     * Obtained from the application in onCreate and used by every change listener below, so it
     * must be set before any preference can change.
     */
    public Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate for it to affect the window. NoActionBar
        // is chosen because onPostCreate adds its own Toolbar.
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);

        // The screen-view hit is sent once per onCreate, so recreating the activity, for example
        // on rotation, sends it again.
        tracker = ((VMMapApplication) getApplication()).getTracker(
                VMMapApplication.TrackerType.APP_TRACKER);
        tracker.setScreenName("GDR_Settings Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.enableExceptionReporting(true);


        final ListPreference routeType = (ListPreference) findPreference("pref_driving_route_type");
        routeType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value is stored here directly, and the false return then stops the framework
                // from storing it again. Here the summary is updated only on a change; for
                // example, picking the second entry shows that entry's label as the summary.
                routeType.setValue(newValue.toString());
                preference.setSummary(routeType.getEntry());

                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Settings Options")
                                .setAction("Route Type")
                                .setLabel("Route : " + preference.getSummary())
                                .build());

                return false;
            }
        });

        // Same store, summary and event pattern as the driving route type, with the same category
        // and action, so the two can be told apart only by the label.
        final ListPreference bicycleRouteType = (ListPreference) findPreference("pref_bicycling_route_type");

        bicycleRouteType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                bicycleRouteType.setValue(newValue.toString());
                preference.setSummary(bicycleRouteType.getEntry());

                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Settings Options")
                                .setAction("Route Type")
                                .setLabel("Route : " + preference.getSummary())
                                .build());

                return false;
            }
        });


        final ListPreference distanceFormat = (ListPreference) findPreference("pref_distance_format");
        // With nothing stored yet, the first entry is selected, so getEntry() and code that reads
        // this preference always find a value.
        if (distanceFormat.getValue() == null) {
            // to ensure we don't get a null value
            // set first value by default
            distanceFormat.setValueIndex(0);
        }

        distanceFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                distanceFormat.setValue(newValue.toString());
                preference.setSummary(distanceFormat.getEntry());
                // Tells the route screen to pick up the new unit right after the value is stored,
                // so the order of the setValue call and this call matters.
                StandardRouteActivity.getInstance().updateDistanceUnit();

                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Settings Options")
                                .setAction("Distance Unit")
                                .setLabel("Unit : " + preference.getSummary())
                                .build());
                return false;
            }
        });

        final ListPreference navigationType = (ListPreference) findPreference("pref_navigation_types");
        // Same first-entry default as the distance format.
        if (navigationType.getValue() == null) {
            // to ensure we don't get a null value
            // set first value by default
            navigationType.setValueIndex(0);
        }

        navigationType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                navigationType.setValue(newValue.toString());
                preference.setSummary(navigationType.getEntry());

                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Settings Options")
                                .setAction("Navigation Type")
                                .setLabel("Type : " + preference.getSummary())
                                .build());

                return false;
            }
        });

        final ListPreference navigationAdvice = (ListPreference) findPreference("pref_navigation_voice_type");
        // Same first-entry default as the distance format.
        if (navigationAdvice.getValue() == null) {
            // to ensure we don't get a null value
            // set first value by default
            navigationAdvice.setValueIndex(0);
        }

        navigationAdvice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                navigationAdvice.setValue(newValue.toString());
                preference.setSummary(navigationAdvice.getEntry());
                // Reconfigures the route screen's voice advice using the value that was just
                // stored above.
                StandardRouteActivity.getInstance().configureAdvisor();

                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Settings Options")
                                .setAction("Advice Type")
                                .setLabel("Type : " + preference.getSummary())
                                .build());
                return false;
            }
        });


        // Unlike the list listeners, these return true, so the framework itself stores the new
        // checked state after the event is sent. newValue is the new Boolean, and it is logged and
        // used as the label.
        CheckBoxPreference chkPref = (CheckBoxPreference) findPreference("check_pref_avoid_toll_roads");
        chkPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                Log.d("MyApp", "Pref " + preference.getKey() + " changed to " + newValue.toString());


                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Settings Options")
                                .setAction("Avoid Toll Roads")
                                .setLabel("Toll : " + newValue.toString())
                                .build());

                return true;
            }
        });

        // The same local variable is reused for each checkbox. Each listener is attached before
        // the variable is reassigned, so each preference keeps its own listener.
        chkPref = (CheckBoxPreference) findPreference("check_pref_avoid_ferries");
        chkPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                Log.d("MyApp", "Pref " + preference.getKey() + " changed to " + newValue.toString());


                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Settings Options")
                                .setAction("Avoid Ferries")
                                .setLabel("Ferries : " + newValue.toString())
                                .build());

                return true;
            }
        });

        chkPref = (CheckBoxPreference) findPreference("check_pref_avoid_highways");
        chkPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                Log.d("MyApp", "Pref " + preference.getKey() + " changed to " + newValue.toString());


                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Settings Options")
                                .setAction("Avoid Highways")
                                .setLabel("Highways : " + newValue.toString())
                                .build());

                return true;

            }
        });


        // The previous default handler is passed in, so uncaught exceptions on any thread reach
        // ExceptionReporter and are then passed on to that handler. It is installed only once,
        // with the application context.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()));
        }


    }


    /**
     * The toolbar is added here rather than in onCreate because the preference list view must
     * already exist to find where to insert it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The code relies on the platform's preference layout, in which the LinearLayout to extend
        // is exactly three parents above the list. If that layout differs, the cast fails.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        // The root is passed only so the toolbar's layout parameters are resolved; attachToRoot is
        // false because addView below inserts it at index 0, above the list.
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar_settings, root, false);
        root.addView(bar, 0); // insert at top

        // The toolbar's navigation icon closes the settings screen, the same way the Up button
        // does on other screens.
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
