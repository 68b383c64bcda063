/*
 * Routes incoming intents and search results into the map screen: shared images go to feed
 * creation, push-notification extras open business, parking, tracking or credit flows, and URI
 * deep links from companion apps or Facebook app links draw routes or zoom to a place. Deep-link
 * handlers read shared state (mapMode, navigationActive, isNightMode, settingsHelper) to decide
 * whether to act at once, ask the user first, or reset the map before acting. Handled extras and
 * data are cleared from the current intent so a later pass over the same intent does not repeat
 * the action. Search picks go through showSearchResult or addPlace, which record history and set
 * the pending destination.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.onebox.utils.SKToolsUtils;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.adapter.PlaceAdapter;
import com.belrarix.gpsdrivingroute.data.history.LocationStore;
import com.belrarix.gpsdrivingroute.data.history.RecentSearch;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.inapp.util.InAppCallback;
import com.belrarix.gpsdrivingroute.inapp.util.InAppHelper;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.model.Place;
import com.belrarix.gpsdrivingroute.settings.BackPressListener;
import com.belrarix.gpsdrivingroute.settings.SettingsHelper;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Acts as its own listener for sensor, action bar navigation, map surface, POI tracker, position,
 * navigation UI, connectivity, route and back-press events, so this one instance receives all of
 * those callbacks.
 */
public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener, ActionBar.OnNavigationListener,
        SKMapSurfaceListener, SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener,
        ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener {

    /**
     * Static, so one value is shared by every instance of the activity and outlives a single
     * activity instance within the process.
     */
    public static String sharedValue;
    ArrayList<String> nameList;
    ArrayList<String> addressList;
    List<Place> places;
    PlaceAdapter placeAdapter;
    /**
     * Recent-search history; addHistoryEntry keeps it free of duplicate keys and caps its size.
     */
    LocationStore historyStore;
    /**
     * Set when the user taps the find-route button on the search result panel, just before the
     * destination is replaced.
     */
    private SKCoordinate pendingCoordinate;
    private SKCalloutView calloutView;
    public ArrayList<String> apiKeys;
    /**
     * Deep-link handlers branch on this: MAP_NORMAL acts immediately, the three trip-tracking
     * modes reset settings first, and any other mode may ask for confirmation.
     */
    public MapMode mapMode;
    public MapMode previousMapMode;
    public Tracker analyticsTracker;
    private boolean isFollowing;
    private boolean isNightMode;
    /**
     * While true, an incoming route deep link asks before stopping navigation, and the
     * route-finder path polls this flag until it turns false.
     */
    private boolean navigationActive;
    private ActionBar actionBar;
    private LinearLayout bottomSheet;
    public String currentLocationName;
    /**
     * Null until a position is known; showSearchResult then shows the generic route label instead
     * of a distance.
     */
    public SKPosition currentPosition;
    FloatingActionMenu fabMenu;
    FloatingActionButton actionButton;
    SettingsHelper settingsHelper;
    public SKCategories.SKPOICategory[] poiCategories;
    FloatingActionMenu secondaryFabMenu;
    SKCoordinate currentLocation;
    boolean isActive = false;
    /**
     * Unit used to format the distance shown in the search result panel.
     */
    public SKMaps.SKDistanceUnitType distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;
    private int searchMarkerIcon = R.drawable.search_marker;
    /**
     * Cleared whenever a deep link moves the camera to a place other than the user's own position.
     */
    boolean followPosition = true;
    /**
     * Set by the parking, friends-tracking and business deep links once they open their screen.
     */
    boolean couponOpened = false;
    int selectedIndex = 0;
    boolean followingPosition = false;
    /**
     * Starts at 5 and is incremented once per addPlace or showSearchResult call.
     */
    int interactionCount = 5;
    /**
     * NONE until a flow sets it; both search paths set APP_SEARCH_RETURN.
     */
    AppScreen appScreen = AppScreen.NONE;
    InAppHelper inAppHelper;
    InAppCallback inAppCallback;
    com.samsung.android.sdk.iap.lib.b.e iapHandler;
    public com.samsung.android.sdk.iap.lib.b.a_2 iapPurchaseListener;

    /**
     * Map interaction states; deep-link handling treats MAP_NORMAL, the three trip modes
     * (pre-trip, tracking, review) and all remaining modes as three separate cases.
     */
    public enum MapMode {
        MAP_NORMAL,
        MAP_CHOOSE_LOCATION,
        MAP_ADD_WAY_POINT,
        MAP_EDIT_WAY_POINT,
        MAP_SELECT_ALTERNATIVE,
        MAP_BOTTOM_INSTRUCTION,
        MAP_FULL_INSTRUCTION,
        MAP_NAVIGATION,
        MAP_HEAT_MAP,
        MAP_PRE_TRIP_TRACKING,
        MAP_TRIP_TRACKING,
        MAP_TRIP_REVIEW
    }

    /**
     * Which top-level screen the user is on; NONE is the starting value.
     */
    public enum AppScreen {
        APP_LOADING,
        APP_SEARCH,
        APP_SEARCH_RETURN,
        APP_COMPASS,
        APP_LOCATION,
        APP_TRIP_TRACKING,
        APP_PARKING,
        APP_ABOUT_US,
        APP_EXIT,
        APP_HEAT_MAP,
        NONE
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before handleIntent, because every handler reads getIntent(); without it they
        // would see the intent that first launched the activity.
        setIntent(intent);
        handleIntent();
        hideRouteInfoIfShown();
    }

    /**
     * A MIME type beginning with "image/", such as "image/jpeg", means an image was shared into
     * the app; a null or other type falls through to the extras-based deep links.
     */
    private void handleIntent() {
        String type = getIntent().getType();
        if(type != null && type.startsWith("image/"))
            handleSharedImage();
        else
            handleDeepLinkExtras();
    }

    private void handleSharedImage() {
        // The image arrives as a Uri in EXTRA_STREAM; if it is absent nothing happens and no feed
        // screen opens.
        Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        if(imageUri != null) {
            Intent addFeedIntent = new Intent(this, SnapFeedCreateActivity.class);
            addFeedIntent.putExtra("paramName", "add_snap_feed");
            // Passed on as a string with a fixed paramName so the feed screen knows it was opened
            // to add a post.
            addFeedIntent.putExtra("imageUri", imageUri.toString());
            startActivity(addFeedIntent);
        }
    }

    /**
     * Dispatches on the "paramName" extra set by push notifications; an unknown or missing value
     * does nothing and leaves the extras in place.
     */
    private void handleDeepLinkExtras() {
        Bundle extras = getIntent().getExtras();
        try {
            if (extras != null) {
                String paramName = extras.getString("paramName");
                if (paramName != null && paramName.equals("open_parking")) {
                    couponOpened = true;
                    openParking();
                    // Clearing the extras stops a later handleIntent on the same intent from
                    // opening the parking screen again.
                    getIntent().replaceExtras((Bundle) null);
                } else if (paramName != null && paramName.equals("open_tracking_friends")) {
                    couponOpened = true;
                    onFriendsTrackerClicked();
                    getIntent().replaceExtras((Bundle) null);
                    // Analytics is sent only after the friends tracker opened without throwing; an
                    // exception skips both the event and the extras clearing.
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Push Notification")
                            .setAction("Friend Location Request")
                            .setLabel("Friend location request accepted")
                            .build());
                } else if (paramName != null && paramName.equals("open_my_business_places")) {
                    // When offline only a toast is shown, yet the extras are still cleared below,
                    // so the request is dropped rather than retried later.
                    if (!NetworkUtils.isOnline(StandardRouteActivity.this))
                        Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Internet_Error), Toast.LENGTH_SHORT).show();
                    else {
                        couponOpened = true;
                        // The first argument differs per branch (2, 3 or 4); branches 3 and 4 also
                        // pass the store id and, for feedback, the coupon id from the extras.
                        openBusinessManagement(2, null, null);
                        analyticsTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Push Notification")
                                .setAction("My Business")
                                .setLabel("Business approved/rejected")
                                .build());
                    }
                    getIntent().replaceExtras((Bundle) null);
                } else if (paramName != null && paramName.equals("open_my_business_coupon")) {
                    if (!NetworkUtils.isOnline(StandardRouteActivity.this))
                        Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Internet_Error), Toast.LENGTH_SHORT).show();
                    else {
                        couponOpened = true;
                        openBusinessManagement(3, extras.getString("storeuniqueid"), null);
                        analyticsTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Push Notification")
                                .setAction("My Business")
                                .setLabel("Business coupon live")
                                .build());
                    }
                    getIntent().replaceExtras((Bundle) null);
                } else if (paramName != null && paramName.equals("open_my_business_coupon_feedback")) {
                    if (!NetworkUtils.isOnline(StandardRouteActivity.this))
                        Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Internet_Error), Toast.LENGTH_SHORT).show();
                    else {
                        couponOpened = true;
                        openBusinessManagement(4, extras.getString("storeuniqueid"), extras.getString("couponid"));
                        analyticsTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Push Notification")
                                .setAction("My Business")
                                .setLabel("Business coupon feedback")
                                .build());
                    }
                    getIntent().replaceExtras((Bundle) null);
                } else if (paramName != null && paramName.equals("open_user_business_coupon")) {
                    if (!NetworkUtils.isOnline(StandardRouteActivity.this))
                        Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Internet_Error), Toast.LENGTH_SHORT).show();
                    else {
                        // This branch zooms to the store instead of opening a management screen,
                        // so it sets followPosition rather than couponOpened.
                        followPosition = false;
                        String storeUniqueId = extras.getString("storeuniqueid");
                        String storeLat = extras.getString("storelat");
                        // Coordinates arrive as strings; a missing or non-numeric value makes
                        // parseDouble throw, the catch below logs it, and the extras are not
                        // cleared.
                        String storeLng = extras.getString("storelng");
                        // The store id is kept as the current location name so the place shown
                        // after zooming can be matched to the store.
                        currentLocationName = storeUniqueId;
                        zoomToLocationWhenReady(new SKCoordinate(Double.parseDouble(storeLat), Double.parseDouble(storeLng)));
                        analyticsTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Push Notification")
                                .setAction("Business Places")
                                .setLabel("Business coupon opened")
                                .build());
                    }
                    getIntent().replaceExtras((Bundle) null);
                } else if (paramName != null && paramName.equals("earned_credits")) {
                    // The value is used as text in analytics and the dialog before it is parsed,
                    // so a bad value still shows the dialog and sends the event before the parse
                    // throws.
                    String creditsValue = extras.getString("creditsvalue");
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Push Notification")
                            .setAction("Credits Earned")
                            .setLabel("credits value : " + creditsValue)
                            .build());
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setMessage(getResources().getString(R.string.text_ResourceDownload_dailyCredits, creditsValue));
                    alertDialog.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok), null);
                    alertDialog.show();
                    int remainingCredits = AppPreferences.getCredits(this);
                    // Adds to the stored balance; for example a creditsvalue of "20" with 5
                    // credits stored saves 25.
                    AppPreferences.setCredits(this, Integer.parseInt(creditsValue) + remainingCredits);
                    getIntent().replaceExtras((Bundle) null);
                }
            }
        } catch (Exception e) {
            // Same message for every branch, so the stack trace is the only hint of which deep
            // link failed.
            Log.v("Deep Linking", "Error during open parking screen deep linking");
            e.printStackTrace();
        }
    }

    /**
     * Handles URI deep links; every branch needs extras, so a URI arriving without extras is only
     * logged at the end.
     */
    private void handleDeepLinkData() {
        Intent intent = getIntent();
        Uri deppLinkData = intent.getData();
        String deepLinkScheme = intent.getScheme();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            try {
                String paramName = extras.getString("paramName");
                // Career-assist links need both data and a scheme equal to "GPSDrivingRoute",
                // compared ignoring case.
                if(paramName != null && paramName.equals("from_careerassist")) {
                    if((deppLinkData != null && deepLinkScheme.equalsIgnoreCase("GPSDrivingRoute"))) {
                        try {
                            String query = deppLinkData + "";
                            String[] qData = query.split("@#");
                            if (qData != null) {
                                followPosition = false;
                                // In MAP_NORMAL the route is drawn at once; in other non-trip
                                // modes the user is asked only while navigating or in night mode,
                                // and in neither case is anything drawn, though the intent is
                                // still cleared below.
                                if(mapMode == MapMode.MAP_NORMAL)
                                    addCaPlaceRoute(qData);
                                else if (mapMode != MapMode.MAP_TRIP_TRACKING && mapMode != MapMode.MAP_PRE_TRIP_TRACKING
                                        && mapMode != MapMode.MAP_TRIP_REVIEW) {
                                    if(navigationActive) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(StandardRouteActivity.this);
                                        builder.setTitle(getResources().getString(R.string.text_Title_Attention));
                                        builder.setMessage("Received an external request for showing route from other application. Do you want to allow that?");
                                        builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_Yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                actionBar.setDisplayHomeAsUpEnabled(true);
                                                actionBar.setHomeButtonEnabled(true);
                                                // Unlike the route-finder path, the route is added
                                                // straight after stopping navigation, without
                                                // waiting for navigationActive to turn false.
                                                stopNavigation2();
                                                resetMapState();
                                                addCaPlaceRoute(qData);
                                            }
                                        });
                                        builder.setNegativeButton(getResources().getString(R.string.text_AlertOption_No), null);
                                        builder.show();
                                    } else if(isNightMode) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(StandardRouteActivity.this);
                                        builder.setTitle(getResources().getString(R.string.text_Title_Attention));
                                        builder.setMessage("Received an external request for showing route from other application. Do you want to allow that?");
                                        builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_Yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                resetMapState();
                                                addCaPlaceRoute(qData);
                                            }
                                        });
                                        builder.setNegativeButton(getResources().getString(R.string.text_AlertOption_No), null);
                                        builder.show();
                                    }
                                } else if (settingsHelper != null) {
                                    settingsHelper.reset();
                                    hideCallouts();
                                    resetMapState();
                                    addCaPlaceRoute(qData);
                                }
                            } else {
                                Log.e("gps", "error for getting query");
                            }
                            // Clearing both extras and data stops the same link from drawing the
                            // route again if the intent is handled once more.
                            getIntent().replaceExtras((Bundle) null);
                            getIntent().setData(null);
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("DeepLink Actions")
                                    .setAction("CA DeepLink")
                                    .setLabel("Location Shown on map")
                                    .build());
                        } catch (Exception e) {
                            Log.v("Deep Linking", "Error during career assist deep linking");
                            e.printStackTrace();
                        }
                    }
                } else if(paramName != null && (paramName.equals("from_drivingroutefinder") || paramName.equals("from_gpsdrivingdirection") || paramName.equals("from_gpstools"))) {
                    // No null check on the scheme here; a null scheme throws, and the catch below
                    // logs it.
                    if(deepLinkScheme.equalsIgnoreCase("GPSDrivingRoute")) {
                        try {
                            String query = deppLinkData + "";
                            String[] qData = query.split("@#");
                            if(qData != null) {
                                // A single piece means no payload, so the user gets a retry toast
                                // and the intent is left uncleared.
                                if(qData.length > 1) {
                                    followPosition = false;
                                    if(mapMode == MapMode.MAP_NORMAL) {
                                        // Exactly five pieces, for example "x@#a@#b@#c@#d", use
                                        // the positional format; any other count of two or more
                                        // treats piece 1 as JSON.
                                        if(qData.length == 5)
                                            processDrfDeepLink(qData);
                                        else
                                            processDeepLinkJson(qData[1], paramName);
                                    } else if (mapMode != MapMode.MAP_TRIP_TRACKING && mapMode != MapMode.MAP_PRE_TRIP_TRACKING
                                            && mapMode != MapMode.MAP_TRIP_REVIEW) {
                                        if(navigationActive) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(StandardRouteActivity.this);
                                            builder.setTitle(getResources().getString(R.string.text_Title_Attention));
                                            builder.setMessage(getResources().getString(R.string.text_DeepLinking_Route));
                                            builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_Yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    actionBar.setDisplayHomeAsUpEnabled(true);
                                                    actionBar.setHomeButtonEnabled(true);
                                                    // Follow mode is turned off only on this path before
                                                    // navigation is stopped.
                                                    isFollowing = false;
                                                    stopNavigation2();
                                                    // Polls every second until navigation has stopped, then shows the route
                                                    final Handler handler = new Handler();
                                                    // The runnable reposts itself every 1000 ms until
                                                    // navigationActive is false, then resets the map and
                                                    // draws the route; there is no retry limit.
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!navigationActive) {
                                                                resetMapState();
                                                                if (qData.length == 5) {
                                                                    processDrfDeepLink(qData);
                                                                } else {
                                                                    processDeepLinkJson(qData[1], paramName);
                                                                }
                                                            } else
                                                                handler.postDelayed(this, 1000);
                                                        }
                                                    }, 1000);
                                                }
                                            });
                                            builder.setNegativeButton(getResources().getString(R.string.text_AlertOption_No), null);
                                            builder.show();
                                        } else if(isNightMode) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(StandardRouteActivity.this);
                                            builder.setTitle(getResources().getString(R.string.text_Title_Attention));
                                            builder.setMessage(getResources().getString(R.string.text_DeepLinking_Route));
                                            builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_Yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    resetMapState();
                                                    if (qData.length == 5)
                                                        processDrfDeepLink(qData);
                                                    else
                                                        processDeepLinkJson(qData[1], paramName);
                                                }
                                            });
                                            builder.setNegativeButton(getResources().getString(R.string.text_AlertOption_No), null);
                                            builder.show();
                                        }
                                    } else if (settingsHelper != null) {
                                        settingsHelper.reset();
                                        hideCallouts();
                                        resetMapState();
                                        if (qData.length == 5)
                                            processDrfDeepLink(qData);
                                        else
                                            processDeepLinkJson(qData[1], paramName);
                                    }
                                    // Cleared only when a payload was found; the prompt branches
                                    // clear here even if the user later answers No.
                                    getIntent().replaceExtras((Bundle) null);
                                    getIntent().setData(null);
                                } else
                                    Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_reTryNavigation), Toast.LENGTH_LONG).show();
                            } else {
                                Log.e("gps", "error for getting query");
                            }
                        } catch (Exception e) {
                            Log.v("Deep Linking", "Error during driving route finder deep linking");
                            e.printStackTrace();
                        }
                    }
                } else if(deepLinkScheme != null && (deepLinkScheme.equalsIgnoreCase(getResources().getString(R.string.GDR_Facebook_DeepLink_Scheme)) ||
                        deepLinkScheme.equalsIgnoreCase(getResources().getString(R.string.OMNT_Facebook_DeepLink_Scheme)))) {
                    // The bundle's "target_url" holds a URL-encoded link whose "al_applink_data"
                    // query parameter carries a JSON payload.
                    Bundle appLinkData = a.a_2.a(intent);
                    String targetUrl = appLinkData.getString("target_url");
                    // Decoding is needed before parsing, because the query parameter would stay
                    // unreadable inside an encoded URL.
                    targetUrl = URLDecoder.decode(targetUrl);
                    Uri data = Uri.parse(targetUrl);
                    String appLinkDataString = data.getQueryParameter("al_applink_data");
                    if(appLinkDataString != null) {
                        JSONObject appLinkDataJson = new JSONObject(appLinkDataString);
                        // "open_snap_feed" drops a feed marker at the given coordinates; every
                        // other payload is treated as a shared business coupon.
                        if(appLinkDataJson.has("paramName") && appLinkDataJson.getString("paramName").equals("open_snap_feed")) {
                            double feedLat = appLinkDataJson.getDouble("feedLat");
                            double feedLng = appLinkDataJson.getDouble("feedLng");
                            addSnapFeedPlace(new SKCoordinate(feedLat, feedLng), getResources().getString(R.string.action_snap_feed), appLinkDataJson.getString("placeDetails"), appLinkDataJson.getString("placeImage"));
                        } else {
                            // Store coordinates are JSON strings, not numbers; a missing key or
                            // bad number throws and is only printed by the outer catch.
                            double latitude = Double.parseDouble(appLinkDataJson.getString("storeLat"));
                            double longitude = Double.parseDouble(appLinkDataJson.getString("storeLng"));
                            String storeId = appLinkDataJson.getString("storeUniqueId");
                            if(!NetworkUtils.isOnline(StandardRouteActivity.this))
                                Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Internet_Error), Toast.LENGTH_SHORT).show();
                            else {
                                followPosition = false;
                                currentLocationName = storeId;
                                zoomToLocationWhenReady(new SKCoordinate(latitude, longitude));
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Push Notification")
                                        .setAction("Business Places")
                                        .setLabel("FB shared business coupon opened")
                                        .build());
                            }
                        }
                        // Reached only when "al_applink_data" exists, and also after the offline
                        // toast, so an offline coupon link is not retried.
                        getIntent().replaceExtras((Bundle) null);
                        getIntent().setData(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Get the value", "Extras is null");
        }
    }

    /**
     * Records the place in history, remembers it as the current location, then makes it the last
     * destination; if the history step throws, the destination is not changed and the error text
     * is toasted.
     */
    public void addPlace(SKCoordinate coordinate, String name, String address) {
        interactionCount++;
        followingPosition = false;
        appScreen = AppScreen.APP_SEARCH_RETURN;
        resetSearch();
        try {
            // Coordinates are stored as decimal strings; a latitude of 48.85 is saved as "48.85".
            addHistoryEntry(new RecentSearch(name, Double.toString(coordinate.getLatitude()), Double.toString(coordinate.getLongitude()), address));
            currentLocation = coordinate;
            replaceLastDestination(name, coordinate, false, -1);
        } catch(Exception e) {
            Toast.makeText(this, "Error for adding annotation " + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Forwards the tapped row position in the drawer list to selectDrawerItem.
     */
    private class ItemClicklistener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

    /**
     * An entry whose key already exists is removed and added again, so there is never a duplicate;
     * new keys are added while the store holds fewer than 11 entries, so it grows to 11.
     */
    public void addHistoryEntry(RecentSearch recentSearch) {
        if(this.historyStore.contains(recentSearch.getKey())) {
            historyStore.remove(recentSearch.getKey());
            historyStore.add(recentSearch);
        } else if(historyStore.size() < 11)
            historyStore.add(recentSearch);
        else {
            // At the cap the oldest entry goes first; for example 11 entries drop to 10, then the
            // new one brings them back to 11.
            historyStore.removeOldest();
            historyStore.add(recentSearch);
        }
    }

    /**
     * A flag of 2 skips the marker and camera move, showing only the panel; any other value drops
     * a marker with annotation id 10 and animates to it.
     */
    private void showSearchResult(final SKCoordinate coordinate, final String name, String address, int flag){
        interactionCount++;
        followingPosition = false;
        appScreen = AppScreen.APP_SEARCH_RETURN;
        resetSearch();
        try {
            if(flag != 2) {
                addAnnotation(10, name, searchMarkerIcon, coordinate, true);
                animateToLocation(coordinate);
            }
            TextView placeName = (TextView) findViewById(R.id.tv_search_place_name);
            TextView placeAddress = (TextView) findViewById(R.id.tv_search_place_address);
            TextView placeDistance = (TextView) findViewById(R.id.tv_search_place_distance);
            placeName.setText(name);
            placeAddress.setText(address);
            // Starts as the route label and is replaced by a formatted distance only when a
            // position is known and the distance is above zero, so a result at the user's own spot
            // keeps the label.
            placeDistance.setText(getResources().getString(R.string.text_Route));
            if(currentPosition != null) {
                double distance = SKToolsUtils.distanceBetween(currentPosition.getCoordinate(), coordinate);
                if(distance > 0)
                    placeDistance.setText(SKToolsUtils.convertAndformatDistance(distance, distanceUnit));
            }
            // name and coordinate are final because this click listener captures them and uses
            // them when the button is tapped.
            final FloatingActionButton findRoute = (FloatingActionButton) findViewById(R.id.find_route_fab);
            findRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calloutView.hide();
                    fabMenu.c(false);
                    secondaryFabMenu.c(false);
                    animateView(bottomSheet, false);
                    // Stored before the destination is replaced, so later route code can read the
                    // target that was picked here.
                    pendingCoordinate = coordinate;
                    replaceLastDestination(name, coordinate, false, -1);
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Find Route Actions").setAction("Search Result panel").setLabel("find route").build());
                }
            });
            // "walking" and "bicycling" get their own icons; any other stored mode, including
            // unknown values, shows the driving icon.
            switch (AppPreferences.getTravelMode(this)) {
                case "walking":
                    findRoute.setImageResource(R.drawable.ic_menu_walkmode);
                    break;
                case "bicycling":
                    findRoute.setImageResource(R.drawable.ic_menu_bicycle);
                    break;
                default:
                    findRoute.setImageResource(R.drawable.ic_menu_drivingmode);
            }
            fadeInView(bottomSheet);
            // Shown only after the panel is filled; any exception along the way lands in the catch
            // and shows its text in a toast.
            hidePlaceSelection();
        } catch(Exception e) {
            Toast.makeText(this, "Error for adding annotation " + e, Toast.LENGTH_LONG).show();
        }
    }
}
