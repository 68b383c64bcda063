/*
 * Part of a map and route activity: the deep-link handlers parse coordinates from a string array
 * or a JSON payload, look up a place name for each one, and rebuild the shared `places` route list
 * by clearing it and then calling addWaypoint and replaceLastDestination. The help pager, the heat
 * map toggle, the analytics usage and delay events, the push token upload and the country-based
 * bonus credits are driven from stored preferences. Business entries are loaded from a list of
 * AlternativeRoute objects as custom POIs on the map. They are kept in `alternativeRoutes`, which
 * also controls whether the compass icon is shown. `currentLocationName` carries a business id
 * from a caller to loadRecentPois, which opens that business's coupon once its places have loaded.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKMapCustomPOI;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.reversegeocode.SKReverseGeocoderManager;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.search.SKSearchResult;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.callbacks.BackPressListener;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.helper.PushRegistrationTask;
import com.belrarix.gpsdrivingroute.helper.PushTokenTask;
import com.belrarix.gpsdrivingroute.model.RoutePoint;
import com.belrarix.gpsdrivingroute.poi.RatedPoi;
import com.belrarix.gpsdrivingroute.routing.RouteEventListener;
import com.belrarix.gpsdrivingroute.server.model.AlternativeRoute;
import com.belrarix.gpsdrivingroute.utils.AppInfo;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the sensor, map surface, POI tracker, current position, navigation,
 * connectivity, route event and back-press listener interfaces, so it receives all of these
 * callbacks itself instead of through separate listener objects.
 */
public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener, ActionBar.OnNavigationListener, SKMapSurfaceListener, SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener, ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener {

    private SKMapSurfaceView mapSurfaceView;
    private SKMapViewHolder mapViewHolder;
    /**
     * Start and destination points of the current route.
     */
    private SKCoordinate startCoordinate, destinationCoordinate;
    FloatingActionButton fab;
    /**
     * Current interaction mode of the map; showHeatMap sets it to MAP_HEAT_MAP and hideHeatMap
     * resets it to MAP_NORMAL, each followed by updateMenuVisibility so the menu matches the mode.
     */
    public MapMode mapMode;
    /**
     * Business id waiting to have its coupon opened; loadRecentPois compares it with each loaded
     * entry's business id and sets it back to null after the check, whether or not a match was
     * found.
     */
    public String currentLocationName;
    private ViewPager helpViewPager;
    private Button actionButton;
    /**
     * Mirrors whether the heat map is displayed; it changes together with mapMode in showHeatMap
     * and hideHeatMap.
     */
    private boolean heatMapShown = false;
    private boolean navigationActive;
    private VMMapApplication mapApplication;
    /**
     * In the code shown, recentSearches holds the help page titles and pageDescriptions holds the
     * matching texts, so both lists must keep the same length and order for HelpPagerAdapter to
     * pair them by index.
     */
    ArrayList<String> recentSearches, pageDescriptions;
    public Tracker analyticsTracker;
    /**
     * Categories shown in the heat map; a null value makes showHeatMap do nothing, and hideHeatMap
     * sets it back to null.
     */
    public SKCategories.SKPOICategory[] poiCategories;
    Dialog dialog;
    ViewGroup container;
    /**
     * businessCategoryIds is the default category selection when none is stored;
     * businessCategoryImageIds is indexed by a numeric category id and holds, as a string, the
     * integer that picks the POI icon category.
     */
    List<String> businessCategoryIds, businessCategoryImageIds;
    /**
     * Business entries from loadRecentPois whose category the user has selected; entries are
     * appended across calls, and an empty list hides the compass icon.
     */
    ArrayList<AlternativeRoute> alternativeRoutes;
    Handler handler;
    /**
     * Set to true when loadRecentPois opens a business coupon.
     */
    boolean couponOpened = false;
    boolean mapLoaded = false;
    boolean routeShown = false;
    SKCoordinate selectedCoordinate;
    ViewPager.OnPageChangeListener helpPageChangeListener;

    /**
     * Enabled and animated in once at least one business entry has been kept, and slid out by
     * clearRecentPois when no entries remain.
     */
    ImageView compassIcon;
    int pendingRouteIndex = 0;


    /**
     * Reports an update only once per version change, because it stores the current version code
     * before returning true. For example, with a stored code of 12 and an installed code of 14 it
     * returns true and stores 14, so the next call sees 14 against 14 and returns false. A
     * negative stored code returns false and leaves the stored value unchanged.
     */
    public boolean isAppUpdated() {

        VMMapApplication app = (VMMapApplication) getApplication();


        int previousVersion = app.getSettings().getInt("currentVersionCode");
        int currentVersion = NetworkUtils.getAppVersionCode(this);

        if (previousVersion >= 0 && previousVersion < currentVersion) {
            app.getSettings().setVersionCode(currentVersion);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Expects the latitude at index 1, the longitude at index 2 and the place name at index 3;
     * index 0 is not read. A short array or a number that cannot be parsed throws to the caller
     * before the route list is cleared, because the parsing happens first.
     */
    public void addCaPlaceRoute(String[] arrayOfLineData) {

        double finalLat = Double.parseDouble(arrayOfLineData[1]);
        double finalLong = Double.parseDouble(arrayOfLineData[2]);

        // Clearing and refreshing before setting the destination makes the deep-linked place
        // replace the whole route instead of extending it.
        places.clear();
        updatePlaces();
        replaceLastDestination(arrayOfLineData[3], new SKCoordinate(finalLat, finalLong), false, -1);

        analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("DeepLink Actions"))
                .setAction("CA DeepLink").setLabel("Added marker from CA place").build());
    }

    /**
     * Reads the source latitude and longitude from indices 1 and 2 and the destination from
     * indices 3 and 4. Every exception is logged and swallowed. Since the route list is cleared
     * first, bad input can leave it empty or holding only the source point.
     */
    public void processDrfDeepLink(String[] data) {

        try {

            places.clear();
            updatePlaces();

            double src_lat = Double.parseDouble(data[1]);
            double src_lng = Double.parseDouble(data[2]);

            SKCoordinate src_cordlatLng = new SKCoordinate(src_lat, src_lng);
            // Reverse geocoding turns the coordinate into a display name; when there is no result
            // or no name, the unknown-place text is used instead.
            SKSearchResult reverseGeocodeResult = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(src_cordlatLng);
            String name = getResources().getString(R.string.text_unknown_place);
            if (reverseGeocodeResult != null && reverseGeocodeResult.getName() != null) {
                name = reverseGeocodeResult.getName();
            }
            addWaypoint(name, src_cordlatLng, false, -1);

            double des_lat = Double.parseDouble(data[3]);
            double des_lng = Double.parseDouble(data[4]);

            SKCoordinate des_cordlatLng = new SKCoordinate(des_lat, des_lng);
            SKSearchResult revGeoResult = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(des_cordlatLng);
            // The destination falls back to the quick-route label rather than the unknown-place
            // text used for the source.
            String name1 = getResources().getString(R.string.text_QuickRoute);
            if (revGeoResult != null && revGeoResult.getName() != null) {
                name1 = revGeoResult.getName();
            }
            replaceLastDestination(name1, des_cordlatLng, false, -1);

            analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("DeepLink Actions"))
                    .setAction("DRF DeepLink").setLabel("Assign location details success(old)").build());

        } catch (Exception e) {
            Log.v("Deep Linking", "Error during driving route finder deep linking parsing");
            e.printStackTrace();
        }

    }

    /**
     * Runs on the UI thread, so it may be called from a background thread. The payload needs the
     * keys isWayPoint, SrcLat, SrcLng, DstLat and DstLng, plus a WayPoints array of Lat/Lng
     * objects when isWayPoint is true.
     */
    public void processDeepLinkJson(final String jsonData, final String appName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String quickRoute = getResources().getString(R.string.text_QuickRoute);
                double des_lat = 0, des_lng = 0;
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonData);

                    // A missing isWayPoint key throws here, before the place list is cleared, so
                    // the current route stays as it was. A key missing later in the payload leaves
                    // a partly rebuilt route.
                    boolean isWpAvailable = json.getBoolean("isWayPoint");
                    JSONArray wayPointsArray = null;

                    // clear place list
                    places.clear();
                    updatePlaces();

                    // source point
                    SKCoordinate coordLatLng = new SKCoordinate(json.getDouble("SrcLat"), json.getDouble("SrcLng"));
                    SKSearchResult revGeocode = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(coordLatLng);
                    String unknownPlace = getResources().getString(R.string.text_unknown_place);
                    String name = unknownPlace;
                    if (revGeocode != null && revGeocode.getName() != null) {
                        name = revGeocode.getName();
                    }
                    addWaypoint(name, coordLatLng, false, -1);

                    // waypoints, added only while fewer than 11 points are set
                    if (isWpAvailable) {
                        wayPointsArray = json.getJSONArray("WayPoints");
                        for (int i = 0; i < wayPointsArray.length(); i++) {
                            // The size check is made for every array element and the loop does not
                            // stop early. For example, with the source already set and 15
                            // waypoints, and assuming each addWaypoint adds one entry, the first
                            // 10 waypoints are added and the remaining 5 are skipped.
                            if (places.size() < 11) {
                                coordLatLng = new SKCoordinate(wayPointsArray.getJSONObject(i).getDouble("Lat"),
                                        wayPointsArray.getJSONObject(i).getDouble("Lng"));
                                revGeocode = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(coordLatLng);

                                unknownPlace = getResources().getString(R.string.text_unknown_place);
                                name = unknownPlace;
                                if (revGeocode != null && revGeocode.getName() != null) {
                                    name = revGeocode.getName();
                                }
                                addWaypoint(name, coordLatLng, false, -1);
                            }
                        }
                    }

                    // destination end point
                    des_lat = json.getDouble("DstLat");
                    des_lng = json.getDouble("DstLng");
                    coordLatLng = new SKCoordinate(des_lat, des_lng);
                    revGeocode = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(coordLatLng);
                    quickRoute = getResources().getString(R.string.text_QuickRoute);
                    name = quickRoute;
                    if (revGeocode != null && revGeocode.getName() != null) {
                        name = revGeocode.getName();
                    }
                    // The destination is set with replaceLastDestination after all waypoints, so
                    // it becomes the final route point.
                    replaceLastDestination(name, coordLatLng, false, -1);

                    String appTag = "DRF DeepLink";
                    // The analytics action names which app sent the link, with DRF as the default.
                    // A null appName throws here and is caught below, so the route is already set
                    // but no analytics event is sent.
                    if (appName.equals("from_gpsdrivingdirection")) {
                        appTag = "GDD DeepLink";
                    } else if (appName.equals("from_gpstools")) {
                        appTag = "GPS Tools DeepLink";
                    }

                    analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("DeepLink Actions"))
                            .setAction(appTag).setLabel("Assign location details success").build());

                } catch (JSONException e) {
                    Log.v("Deep Linking", "Error during driving route finder deep linking JSON parsing");
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.v("Deep Linking", "Error during driving route finder deep linking parsing");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Builds seven titles and seven descriptions in matching order, then attaches a new pager
     * adapter and shows the pager and its action button. helpViewPager and actionButton must
     * already be set.
     */
    public void setupHelpPages() {

        recentSearches = new ArrayList<>();
        // The first page title joins the app name and version on two lines.
        recentSearches.add(AppInfo.getAppName(this) + "\n" + getResources().getString(R.string.appVersion) + " : " + getResources().getString(R.string.appVersionName));
        recentSearches.add(getResources().getString(R.string.text_title_userInterface));
        recentSearches.add(getResources().getString(R.string.text_title_RouteInstruction));
        recentSearches.add(getResources().getString(R.string.text_title_Navigation));
        recentSearches.add(getResources().getString(R.string.text_title_OfflineMaps));
        recentSearches.add(getResources().getString(R.string.text_title_TrackingFriends));
        recentSearches.add(getResources().getString(R.string.text_title_BusinessPlaces));

        pageDescriptions = new ArrayList<>();
        pageDescriptions.add(getResources().getString(R.string.text_description_more_feature));
        pageDescriptions.add(getResources().getString(R.string.text_description_userInterface));
        pageDescriptions.add(getResources().getString(R.string.text_description_route_instruction));
        pageDescriptions.add(getResources().getString(R.string.text_description_Navigation));
        pageDescriptions.add(getResources().getString(R.string.text_description_Offline_maps));
        pageDescriptions.add(getResources().getString(R.string.text_description_TrackingFriends));
        pageDescriptions.add(getResources().getString(R.string.text_description_BusinessPlaces));

        HelpPagerAdapter adapter = new HelpPagerAdapter(getSupportFragmentManager());
        helpViewPager.setAdapter(adapter);
        helpViewPager.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called after setupHelpPages, because it uses the title count to find the last page.
     * With seven pages, position 6 shows the finish label and saves the preference that stops the
     * help pages from showing again. The preference is saved as soon as the last page is reached,
     * not when the button is pressed.
     */
    public void updateNextButton(int position) {

        if (position == (recentSearches.size() - 1)) {
            actionButton.setText(getResources().getString(R.string.text_AlertOption_Finish));
            AppPreferences.setShowHelpPages(StandardRouteActivity.this, false);
        } else {
            actionButton.setText(getResources().getString(R.string.text_AlertOption_Next));
        }
    }

    /**
     * Friend ids kept by the activity; nothing shown here reads or writes them.
     */
    List<String> friendIds = new ArrayList<>();

    /**
     * Does nothing until poiCategories has been set, so callers must assign categories before
     * asking for the heat map.
     */
    private void showHeatMap() {
        if(poiCategories!=null) {
            mapSurfaceView.showHeatMapsWithPoiType(poiCategories);
            mapMode = MapMode.MAP_HEAT_MAP;
            updateMenuVisibility();
            heatMapShown = true;
        }
    }

    /**
     * Clears the heat map and always returns to MAP_NORMAL, whatever the mode was before. Dropping
     * the categories means showHeatMap will not work again until new ones are assigned.
     */
    private void hideHeatMap() {
        mapSurfaceView.clearHeatMapsDisplay();
        poiCategories = null;
        // Only a request to the runtime to collect garbage; the JVM may ignore it.
        System.gc();
        mapMode = MapMode.MAP_NORMAL;
        updateMenuVisibility();
        heatMapShown = false;
    }

    /**
     * Sends at most one usage event per 24 hours, labelled with the number of days since first
     * use. A stored first-use time of 0 counts as the first run: both timestamps are saved and
     * "Day 1" is sent.
     */
    private void trackAppUsageDay() {

        long firstUsedTime = AppPreferences.getFirstUsedTime(this);

        long currentTime = 0, savedTime = 0;

        if (firstUsedTime == 0) {
            AppPreferences.setFirstUsedTime(this, Calendar.getInstance().getTimeInMillis());
            AppPreferences.setLastUsageReportTime(this, Calendar.getInstance().getTimeInMillis());

            analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("App Actions")).setAction("App Usage").setLabel("Day 1").build());


        } else {
            savedTime = AppPreferences.getLastUsageReportTime(this);

            currentTime = Calendar.getInstance().getTimeInMillis() - savedTime;
            // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int. The event fires only when
            // more than a full day has passed since the last report.
            if (currentTime > (24 * 3600 * 1000)) {
                AppPreferences.setLastUsageReportTime(this, Calendar.getInstance().getTimeInMillis());
                // Whole days since first use, counted from zero. For example, a first use 3.5 days
                // ago gives dayIndex 3 and the label "Day 4". Math.abs keeps the index
                // non-negative if the clock now reads earlier than the first-use time.
                int dayIndex = (int) (Math.abs(Calendar.getInstance().getTimeInMillis() - firstUsedTime) / (24 * 3600 * 1000));
                analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("App Actions")).setAction("App Usage")
                        .setLabel("Day " + (dayIndex + 1)).build());

            }
        }
    }

    /**
     * Starts registration only when the network is up, the token is not yet marked registered and
     * the stored status is neither 4 nor 5. A null token, which Firebase returns when no token is
     * available yet, skips the attempt so a later call can retry.
     */
    private void registerPushToken() {

        int apiStatus = AppPreferences.getPushRegistrationStatus(this);
        if (NetworkUtils.isNetworkAvailable((Context) this) && !AppPreferences.isPushTokenRegistered(this) && apiStatus != 4 && apiStatus != 5) {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshedToken != null) {
                PushRegistrationTask task = new PushRegistrationTask(this);
                task.execute(refreshedToken);
            }
        }
    }

    /**
     * Uploads the token unless the bonus status is 3, which checkBonusCredits stores after
     * granting credits. The status is reset to 0 before the task starts, and only when a token
     * exists.
     */
    private void sendPushToken() {
        int appStatus = AppPreferences.getBonusCreditsStatus(this);
        if (NetworkUtils.isNetworkAvailable((Context) this) && appStatus != 3) {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshedToken != null) {
                AppPreferences.setBonusCreditsStatus(this, 0);
                PushTokenTask pushTokenTask = new PushTokenTask(this);
                pushTokenTask.execute(refreshedToken);
            }
        }
    }

    /**
     * Acts only when the bonus status is 1. It reverse geocodes the last stored location and
     * compares the country code with the stored list of bonus countries. Every exception,
     * including bad numbers or lists of different lengths, is printed and swallowed.
     */
    private void checkBonusCredits() {

        try {
            int appChoreoApi = AppPreferences.getBonusCreditsStatus(this);

            if (appChoreoApi == 1) {
                String locationString = AppPreferences.getLastKnownLocation(this);

                if (locationString != null) {

                    // the stored location is "latitude@##@longitude"
                    String[] parts = locationString.split("@##@");
                    SKCoordinate coordinate = new SKCoordinate(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                    SKSearchResult searchResult = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(coordinate);
                    if (searchResult != null && searchResult.getAddress().getCountryCode() != null) {
                        // The country list and the value list are parallel: entry i of the values
                        // is the credit amount for country i.
                        List<String> countryIds = AppPreferences.getBonusCountryCodes(this);
                        List<String> countryBonusValues = AppPreferences.getBonusCreditValues(this);
                        if (countryIds != null && !countryIds.isEmpty() && countryBonusValues != null && !countryBonusValues.isEmpty()) {
                            int index = 0;
                            for (index = 0; index < countryIds.size(); index++) {
                                // Country codes are compared without case. For example, with codes
                                // [US, IN], values [50, 30] and a geocoded country "in", the match
                                // is at index 1, so 30 is added to the stored credits and the
                                // status becomes 3.
                                if (countryIds.get(index).equalsIgnoreCase(searchResult.getAddress().getCountryCode())) {
                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                                    alertBuilder.setMessage(getResources().getString(R.string.text_bonues_credits_earnings, countryBonusValues.get(index)));
                                    alertBuilder.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok), null);
                                    alertBuilder.show();
                                    AppPreferences.setBonusCreditsStatus(this, 3);
                                    int bonusCredit = AppPreferences.getCredits(this);
                                    AppPreferences.setCredits(this, Integer.parseInt(countryBonusValues.get(index)) + bonusCredit);

                                    analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("App promotion")).setAction("Bonus Credits Country " + searchResult.getAddress().getCountryCode())
                                            .setLabel("Bonus credits value " + countryBonusValues.get(index)).build());

                                    // Breaking out leaves index below the list size, and that is
                                    // how the check after the loop tells a match from no match.
                                    break;
                                }
                            }
                            // Only a loop that ends without a match reaches the list size, and
                            // that case stores status 2. A matched country has already stored 3.
                            if (index == countryIds.size()) {
                                AppPreferences.setBonusCreditsStatus(this, 2);

                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Buckets the elapsed milliseconds into five labels using upper bounds that do not include the
     * limit. For example, 4,200 ms gives "< 5 sec", 20,000 ms gives ">= 20 sec", and a negative
     * value gives "< 3 sec".
     */
    public void reportServerDelay(long timetaken) {
        if (timetaken < 3000) {
            analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("Server Actions")).setAction("Server Delay").setLabel("< 3 sec").build());
        } else if (timetaken < 5000) {
            analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("Server Actions")).setAction("Server Delay").setLabel("< 5 sec").build());
        } else if (timetaken < 10000) {
            analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("Server Actions")).setAction("Server Delay").setLabel("< 10 sec").build());
        } else if (timetaken < 20000) {
            analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("Server Actions")).setAction("Server Delay").setLabel("< 20 sec").build());
        } else {
            analyticsTracker.send((new HitBuilders.EventBuilder().setCategory("Server Actions")).setAction("Server Delay").setLabel(">= 20 sec").build());
        }
    }



    /**
     * Ordered route points; the deep-link handlers clear it and rebuild it from the source point
     * to the destination.
     */
    List<RoutePoint> places;


    /**
     * Animates only views that are GONE; visible or INVISIBLE views are left as they are. The view
     * is made visible and transparent first, so the fade from alpha 0 to 1 is seen, and any
     * vertical offset is animated back to 0 at the same time.
     */
    private void fadeInView(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup.getVisibility() == View.GONE) {
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.bringToFront();
            viewGroup.setAlpha(0);
            final ViewGroup finalViewGroup = viewGroup;
            viewGroup.animate().translationY(0).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Sets the view visible again when the animation ends.
                    finalViewGroup.setVisibility(View.VISIBLE);
                }
            });
        }
    }



    /**
     * Every custom POI on the map is deleted first, not only the business ones, so the map then
     * shows just the newly matched entries. An empty input list only clears the map and changes
     * nothing else.
     */
    private void loadRecentPois(ArrayList<AlternativeRoute> alternativeRoutesList) {
        if (mapSurfaceView != null) {

            List<SKMapCustomPOI> pois = mapSurfaceView.getAllCustomPOIS();
            for (SKMapCustomPOI poi : pois) {
                mapSurfaceView.deleteCustomPOI(poi.getUniqueID());
            }
        }
        if (!alternativeRoutesList.isEmpty()) {
            List<String> userSelectedBusinessIds = AppPreferences.getSelectedBusinessCategories(this);

            // With no stored selection, every known business category counts as selected, and that
            // default is saved so later calls read it back.
            if (userSelectedBusinessIds == null) {
                userSelectedBusinessIds = businessCategoryIds;
                AppPreferences.setSelectedBusinessCategories(this, userSelectedBusinessIds);
            }

            int id = 0;
            for (AlternativeRoute data : alternativeRoutesList) {
                String businessCategoryId = data.getCategoryId();
                if (userSelectedBusinessIds.contains(businessCategoryId)) {
                    // The category id string is used as a list index: it selects an icon entry,
                    // which is parsed again to get the POI category number. A category id that is
                    // not a number, or is out of range, throws from this line.
                    int iconPosition = Integer.parseInt(businessCategoryImageIds.get(Integer.parseInt(businessCategoryId)));

                    RatedPoi poi = new RatedPoi();
                    // POI ids start at 100000 and go up by one only for entries that are added, so
                    // each call numbers its POIs 100000, 100001 and so on.
                    poi.setUniqueID(100000 + id);
                    poi.setCategory(SKCategories.SKPOICategory.forInt(iconPosition));
                    poi.setLocation(new SKCoordinate(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude())));
                    poi.setPoiType(SKMapCustomPOI.SKPoiType.SK_POI_TYPE_RECENTS);
                    poi.setPlaceName(data.getName());
                    poi.setRating(Float.parseFloat(data.getRating()));
                    poi.setRatingCount(Integer.parseInt(data.getRatingCount()));
                    poi.setBusinessId(data.getBusinessId());
                    mapSurfaceView.addCustomPOI(poi);
                    id = id + 1;
                    alternativeRoutes.add(data);
                }
            }

            // The check is on the list kept so far, not on this call's input, so entries kept by
            // earlier calls also keep the compass icon shown.
            if (alternativeRoutes.isEmpty()) {
                clearRecentPois();
            }else{

                compassIcon.setEnabled(true);
                // The compass icon is enabled in every case but animated in only when navigation
                // is not running.
                if (!navigationActive)
                    animateIn(compassIcon);

                // open the coupon of the pending business if it is among the loaded places
                if (currentLocationName != null) {

                    // Looks for the pending business id among this call's input entries and opens
                    // at most one coupon list, for the first match.
                    for (AlternativeRoute data : alternativeRoutesList) {

                        if (data.getBusinessId().equals(currentLocationName)) {
                            couponOpened = true;
                            openBusinessList("open_user_business_coupon", currentLocationName);
                            currentLocationName = null;
                            break;
                        }
                    }
                    // The loading indicator is hidden and the pending id cleared only in this
                    // branch. A null currentLocationName skips both.
                    hideLoading();
                    currentLocationName = null;
                }
            }
        }


    }

    /**
     * The compass icon slides out only if it is visible and no business entries are kept. All
     * custom POIs are then removed and the loading indicator is hidden.
     */
    private void clearRecentPois() {

        if (compassIcon.getVisibility() == View.VISIBLE && alternativeRoutes.isEmpty()) {
            slideOutHorizontally(compassIcon, true);
        }
        if (mapSurfaceView != null) {
            List<SKMapCustomPOI> pois = mapSurfaceView.getAllCustomPOIS();
            for (SKMapCustomPOI poi : pois) {
                mapSurfaceView.deleteCustomPOI(poi.getUniqueID());
            }
        }
        hideLoading();
    }

    /**
     * The flag is passed on unchanged to openBusinessManagement, both after the help dialog and
     * when the help is skipped.
     */
    private void showBusinessPlacesHelp(final int flag) {

        if (AppPreferences.shouldShowBusinessPlacesHelp(this)) {
            // Full-screen dialog built from the friends-tracking help layout, with the business
            // places title, description and disclaimer.
            final Dialog dialog = new Dialog(this, R.style.AppTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_friends_tracking_help);
            // Dismissing the dialog with back neither opens business management nor clears the
            // help preference, so the help appears again next time.
            dialog.setCancelable(true);
            TextView tvHelpTitle = (TextView) dialog.findViewById(R.id.tv_help_title);
            TextView tvHelpDescription = (TextView) dialog.findViewById(R.id.tv_help_description);
            TextView tvHelpDisclaimer = (TextView) dialog.findViewById(R.id.tv_help_disclaimer);

            tvHelpTitle.setText(getResources().getString(R.string.text_title_BusinessPlaces));
            tvHelpDescription.setText(getResources().getString(R.string.text_description_BusinessPlaces));
            tvHelpDisclaimer.setText(getResources().getString(R.string.text_disclaimer_BusinessPlaces));


            Button btHelpGetStarted = (Button) dialog.findViewById(R.id.bt_help_get_started);
            btHelpGetStarted.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Pressing the button opens business management, saves that the help has been
                    // seen, and then dismisses the dialog.
                    openBusinessManagement(flag, null, null);
                    AppPreferences.setShowBusinessPlacesHelp(StandardRouteActivity.this, false);
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            openBusinessManagement(flag, null, null);
        }
    }




    /**
     * Passes the clicked drawer row position straight to selectDrawerItem.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }


    }

    /**
     * One help page per entry in the titles list. FragmentStatePagerAdapter may destroy pages that
     * are off screen and build them again through getItem, so each page is created from the lists
     * every time.
     */
    public class HelpPagerAdapter extends FragmentStatePagerAdapter {

        public HelpPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {

            // The title and the description are taken at the same index, so the two lists filled
            // in setupHelpPages must stay aligned.
            return HelpPageFragment.newInstance(pageDescriptions.get(position), recentSearches.get(position), position);

        }

        @Override
        public int getCount() {
            return recentSearches.size();
        }
    }


    /**
     * The enum Menu item.
     */
    public enum DrawerMenuItem {
        /**
         * App title menu item.
         */
        APP_TITLE,

        /**
         * Store iap menu item.
         */
        STORE_IAP,

        /**
         * Map download menu item.
         */
        MAP_DOWNLOAD,

        /**
         * Select Language
         */
        LANGUAGE_SELECTION,

        /**
         * Share my location
         */
        SHARE_MY_LOCATION,

        /**
         * Help menu item.
         */
        HELP,

        /**
         * App update menu item.
         */
        CHECK_APP_UPDATE,

        /**
         * Send feedback menu item.
         */
        SEND_FEEDBACK,

        /**
         * Report error menu item.
         */
        REPORT_ERROR,

        /**
         * Map Settings menu item
         */
        MAP_SETTINGS;

    }

    /**
     * The enum App screen.
     */
    public enum AppScreen {
        /**
         * App loading app screen.
         */
        APP_LOADING,

        /**
         * App search app screen.
         */
        APP_SEARCH,

        /**
         * App search return app screen.
         */
        APP_SEARCH_RETURN,

        /**
         * App compass app screen.
         */
        APP_COMPASS,

        /**
         * App location app screen.
         */
        APP_LOCATION,

        /**
         * App trip tracking app screen.
         */
        APP_TRIP_TRACKING,

        /**
         * App parking app screen.
         */
        APP_PARKING,

        /**
         * App about us app screen.
         */
        APP_ABOUT_US,

        /**
         * App exit app screen.
         */
        APP_EXIT,

        /**
         * App heat map screen
           */
        APP_HEAT_MAP,

        /**
         * None app screen.
         */
        NONE
    }

    /**
     * The enum Map mode.
     */
    public enum MapMode {
        /**
         * Map normal map mode.
         */
        MAP_NORMAL,

        /**
         * Map choose location map mode.
         */
        MAP_CHOOSE_LOCATION,

        /**
         * Map add way point map mode.
         */
        MAP_ADD_WAY_POINT,

        /**
         * Map edit way point map mode.
         */
        MAP_EDIT_WAY_POINT,

        /**
         * Map select alternative map mode.
         */
        MAP_SELECT_ALTERNATIVE,

        /**
         * Map bottom instruction map mode.
         */
        MAP_BOTTOM_INSTRUCTION,

        /**
         * Map full instruction map mode.
         */
        MAP_FULL_INSTRUCTION,

        /**
         * Map navigation map mode.
         */
        MAP_NAVIGATION,

        /**
         *Map heat map mode
         */
        MAP_HEAT_MAP,

        /**
         * Map pre trip tracking map mode.
         */
        MAP_PRE_TRIP_TRACKING,

        /**
         * Map trip tracking map mode.
         */
        MAP_TRIP_TRACKING,

        /**
         * Map trip review map mode.
         */
        MAP_TRIP_REVIEW,
    }
}
