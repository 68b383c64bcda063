/*
 * Hosts the main map screen and serves as the listener for the map surface, the orientation
 * sensor, the position feed, the navigation UI manager, the POI tracker and the trip-tracking
 * screens. Most callbacks set mapMode or a navigation flag, then show or hide views and menu items
 * to match. onSingleTap, onConfigurationChanged and drawTripPath branch on that shared state, so
 * the order in which those callbacks fire decides what a tap, a rotation or a trip path does.
 * Position updates are passed to the SDK positioner, saved to preferences and drive the speed
 * label. View clicks go through one onClick switch that also sends an analytics event for most
 * actions.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.github.clans.fab.FloatingActionMenu;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKPolyline;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.poitracker.SKDetectedPOI;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.poitracker.SKPOITrackerManager;
import com.zentatec.ngx.poitracker.SKTrackablePOI;
import com.zentatec.ngx.poitracker.SKTrackablePOIType;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationManager;
import com.zentatec.ngx.sdktools.onebox.utils.SKToolsUtils;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.model.route.AlternativeRoute;
import com.belrarix.gpsdrivingroute.preferences.AppPreferences;
import com.belrarix.gpsdrivingroute.tracking.BackPressListener;
import com.belrarix.gpsdrivingroute.tracking.TripHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements nine listener interfaces, so every field below is shared by callbacks from all those
 * sources. For example, the flags written by the navigation callbacks decide what onSingleTap and
 * onConfigurationChanged do.
 */
public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener,
        ActionBar.OnNavigationListener, SKMapSurfaceListener,
        SKPOITrackerListener, SKCurrentPositionListener,
        SKToolsNavigationListener, ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener {

    /**
     * Static, so one value is shared by every instance of this activity for the life of the
     * process.
     */
    public static Typeface appTypeface;

    /**
     * These static fields keep their values across activity recreation within the same process.
     */
    public static String destinationName;
    public static String destinationLabel;
    public static SKMaps.SKLanguage mapLanguage;
    static String fifthProductId;
    ArrayList<String> pageDescriptions, recentSearches;
    Dialog dialog;

    Runnable locationRunnable;
    /**
     * Set only by initSensorListener: true when an orientation sensor was found and this listener
     * registered on it, false otherwise.
     */
    boolean isRecording = false;
    boolean mapReady = false;
    public ArrayList<String> listItems;
    /**
     * mapMode is the state most callbacks check before acting. previousMapMode is what
     * onTripTrackingClosed restores, and onTripReviewShown sets it to MAP_NORMAL first.
     */
    public MapMode mapMode, previousMapMode;

    public com.google.android.gms.analytics.Tracker analyticsTracker;

    /**
     * updateSpeedText uses this unit both to convert the raw speed and to choose the unit text
     * shown under it.
     */
    public SKMaps.SKDistanceUnitType distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;
    SensorManager sensorManager;
    /**
     * Rotated by onSensorChanged. Hidden while trip review is shown and made visible again when
     * trip tracking closes from review.
     */
    ImageView compassImage;
    private LinearLayout instructionLayout;
    private SKCoordinate pinCoordinate;
    /**
     * Replaced on every position update and null until the first one arrives, which is why the
     * position-me button falls back to checkGpsAndLocate.
     */
    public SKPosition currentPosition;
    /**
     * Wall-clock milliseconds of the latest position update.
     */
    private long lastPositionTime;
    private SKMapSurfaceView mapSurfaceView;
    private SKCalloutView calloutView;
    private Toolbar toolbar;
    private ActionBar actionBar;
    ViewGroup container;
    private LinearLayout bottomSheet;
    RouteTrackerHelper routeTask;
    ArrayList<AlternativeRoute> alternativeRoutes;
    private LinearLayout placeSelectionLayout;
    private LinearLayout alternativeRouteLayout;
    /**
     * Starts empty. The instruction button shows the route summary only when selectedRouteIndex2
     * is a valid index into this list.
     */
    private List<SKRouteInfo> routeInfos = new ArrayList<>();
    TextView speedDisplayText;
    /**
     * Slid out horizontally when navigation starts.
     */
    ImageView compassIcon;
    boolean followPosition = true;
    FloatingActionButton fab;
    CardView[] alternativeRouteCards;
    int routeIndex = 0;

    /**
     * Hidden when the user goes back from the bottom route summary to the alternative-route cards.
     */
    private LinearLayout bottomRouteInsLayout;
    /**
     * The index of the route which is selected
     */
    private int selectedRouteIndex2;
    boolean isRouteShown = false;
    /**
     * Starts at 5 and goes up by one each time the position-me button centres the map.
     */
    int interactionCount = 5;

    private SKToolsNavigationManager skToolsNavigationManager;
    /**
     * Set true when route calculation starts or completes. Set false when calculation is canceled
     * or navigation ends.
     */
    private boolean isNightMode;
    /**
     * True from onNavigationStarted until navigation ends or a calculation is canceled. While it
     * is true, a tap places no pin, the speed label stays hidden, and a configuration change is
     * handed to the navigation manager.
     */
    private boolean isNavigation;
    TripHelper settingsHelper;
    /**
     * Cleared whenever navigation ends. onRouteCalculationCanceled resets the map only while this
     * flag is true.
     */
    private boolean isBackHandled;
    Runnable pendingAction;
    boolean isPremium = false;
    private Menu optionsMenu;
    /**
     * Filled by createTrackablePois when navigation starts. Its values are pushed to the tracker
     * as speed cameras on each radius update.
     */
    private Map<Integer, SKTrackablePOI> trackablePOIs;
    private SKPOITrackerManager poiTrackerManager;
    FloatingActionMenu fabMenu, secondaryFabMenu;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // At most one of the three branches runs: active navigation wins over an open dialog, and
        // an open dialog wins over the trip screens.
        super.onConfigurationChanged(newConfig);

        if (skToolsNavigationManager != null && isNavigation) {

            skToolsNavigationManager.notifyOrientationChanged();

        } else if (dialog != null && dialog.isShowing()) {

            // An open dialog is dismissed and then reopened through reopenDialog, not left as it
            // was.
            dialog.dismiss();
            reopenDialog();

        } else if (mapMode == MapMode.MAP_TRIP_TRACKING || mapMode == MapMode.MAP_PRE_TRIP_TRACKING || mapMode == MapMode.MAP_TRIP_REVIEW) {
            // settingsHelper is null-checked before the change is forwarded; the other branches
            // never touch it.
            if (settingsHelper != null)
                settingsHelper.onConfigurationChanged();
        }

        // Runs after whichever branch ran, and only when the menu is shown.
        if (fabMenu.isShown()) {
            fabMenu.c(false);
        }

    }

    /**
     * Detected POI lists get no handling here.
     */
    @Override
    public void onReceivedPOIs(SKTrackablePOIType skTrackablePOIType, List<SKDetectedPOI> list) {

    }

    @Override
    public void onUpdatePOIsInRadius(final double latitude, final double longitude, final int radius) {
        // The latitude, longitude and radius arguments are not used. The whole set of tracked POIs
        // is resent as speed cameras on each call, and nothing is sent while trackablePOIs is
        // still null.
        if (trackablePOIs != null) {
            poiTrackerManager.setTrackedPOIs(SKTrackablePOIType.SPEEDCAM.getValue(), new ArrayList<SKTrackablePOI>(trackablePOIs.values()));
        }
    }


    @Override
    public void onActionPan() {
    }

    @Override
    public void onActionZoom() {
    }

    @Override
    public void onSingleTap(final SKScreenPoint point) {
        // A tap that arrives before the map surface exists only shows a wait toast. A true result
        // from hideCallouts also ends the tap before any pin logic runs.
        if (mapSurfaceView == null) {
            Toast.makeText(this, getResources().getString(R.string.text_wait), Toast.LENGTH_SHORT).show();
            return;
        } else if (hideCallouts()) {
            return;
        }

        // Trip-tracking, trip-review and heat-map modes ignore taps entirely.
        if (mapMode == MapMode.MAP_PRE_TRIP_TRACKING || mapMode == MapMode.MAP_TRIP_TRACKING || mapMode == MapMode.MAP_TRIP_REVIEW || mapMode == MapMode.MAP_HEAT_MAP) {
            return;
        }

        // Location-choosing and waypoint modes also return here, so no temporary pin is placed in
        // them.
        if (mapMode == MapMode.MAP_CHOOSE_LOCATION || mapMode == MapMode.MAP_ADD_WAY_POINT || mapMode == MapMode.MAP_EDIT_WAY_POINT) {
            return;
        }
        // Pins need zoom 5.0 or closer. At zoom 4.5 the user gets the error toast, while at 5.0
        // the else branch places the pin.
        if (mapSurfaceView.getZoomLevel() < 5.0f) {
            Toast.makeText(this,
                    getResources().getString(R.string.text_Parking_addpinError), Toast.LENGTH_SHORT).show();
        } else {
            // During navigation the tap does nothing, even at a valid zoom.
            if (!isNavigation) {

                int annId = 10;
                // Annotation 10 is removed and both bottom panels slide out before the map
                // animates to the tapped coordinate.
                deleteAnnotation(annId);
                slideOutVertically(bottomSheet, false);
                slideOutVertically(placeSelectionLayout, true);
                SKCoordinate coordinate = mapSurfaceView.pointToCoordinate(point);
                animateToLocation(coordinate);
                String text = "tmp pin";
                int annotationType = 33;
                boolean isFocus = false;

                // The temporary pin goes in as annotation 5 with type 33, and then the options for
                // that same coordinate are shown.
                addAnnotation(5, text, annotationType, coordinate, isFocus);


                showMapClickOptions(coordinate);
            }
        }

    }

    @Override
    public void onLongPress(final SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onRotateMap() {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Unreliable readings are only logged, so the compass keeps its last rotation until a
        // usable event arrives.
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            Log.d("SENSOR", "SENSOR STATUS UNRELIABLE ");
        } else {
            // values[0] is the azimuth in degrees for the orientation sensor. Negating it turns
            // the image opposite to the heading, and adding 360 keeps the angle non-negative: an
            // azimuth of 90 gives -90, then 270, while 0 stays 0.
            float rotation = 0 - event.values[0];
            if (rotation < 0) {
                rotation += 360;
            }
            // Any exception from the rotation call, including a null compassImage, is printed and
            // swallowed so sensor delivery goes on.
            try {
                compassImage.setRotation(rotation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCurrentPositionUpdate(SKPosition position) {
        // Time and position are stored first, so the SDK report and updateSpeedText below both
        // read this update.
        this.lastPositionTime = System.currentTimeMillis();
        this.currentPosition = position;
        // Feed the SDK with the new position
        SKPositionerManager.getInstance().reportNewGPSPosition(currentPosition);

        // The coordinate is saved as latitude and longitude joined by the "@##@" separator. For
        // example, 48.1 and 11.5 become "48.1@##@11.5", so any reader must split on the same
        // separator.
        AppPreferences.saveLastLocation(this, position.getCoordinate().getLatitude() + "@##@" + position.getCoordinate().getLongitude());

        // A fresh position stops the tint animation and refreshes the speed label.
        stopTintAnimation();
        updateSpeedText();
    }

    /**
     * Dereferences currentPosition without a check, which holds when it is called from
     * onCurrentPositionUpdate right after the assignment. A positive speed outside navigation is
     * shown converted to distanceUnit, with the unit text on a second line. Zero speed or active
     * navigation slides the label out instead.
     */
    private void updateSpeedText() {
        if (!isNavigation && currentPosition.getSpeed() > 0.0) {
            fadeInView(speedDisplayText);
            speedDisplayText.setText(String.valueOf(SKToolsUtils.getSpeedByUnit(currentPosition.getSpeed(), distanceUnit)) + "\n" + SKToolsUtils.getSpeedTextByUnit(this, distanceUnit));
        } else {
            slideOutHorizontally(speedDisplayText, false);
        }
    }

    @Override
    public void onViewChanged(int pID) {
        // View ids from the navigation UI: 1 hides place selection, 2 opens the compass and logs
        // it, 3 fades the toolbar in and 4 slides it out. Any other id is ignored.
        switch (pID) {
            case 1:
                hidePlaceSelection();
                break;
            case 2://compass
                openCompass();
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Compass Event").setAction("Compass Opened").setLabel("Compass navigation button").build());
                break;
            case 3://show toolbar
                fadeInView(toolbar);
                break;
            case 4:// hide toolbar
                slideOutVertically(toolbar, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNavigationStarted() {
        // Every map-screen overlay is put away (callout, both FAB menus, place selection, toolbar,
        // speed label and compass icon) as the mode switches to MAP_NAVIGATION.
        calloutView.hide();
        fabMenu.c(false);
        secondaryFabMenu.c(false);
        slideOutVertically(placeSelectionLayout, true);
        isNavigation = true;
        mapMode = MapMode.MAP_NAVIGATION;
        slideOutVertically(toolbar, true);
        slideOutHorizontally(speedDisplayText, false);
        slideOutHorizontally(compassIcon, true);
        // The POI tracker starts only when createTrackablePois produced at least one POI. Its
        // speed-camera warning rules are added after the tracker has started.
        createTrackablePois();
        if (!trackablePOIs.isEmpty()) {
            poiTrackerManager.startPOITrackerWithRadius(10000, 0.5);
            poiTrackerManager.addWarningRulesforPoiType(SKTrackablePOIType.SPEEDCAM.getValue());
        }


    }

    @Override
    public void onNavigationEnded() {
        // All three navigation flags are reset before the map state is restored, the usage ad
        // check runs with 1 and the toolbar returns. The POI tracker is stopped last.
        isNightMode = false;
        isNavigation = false;
        isBackHandled = false;
        resetMapState();
        showAdAfterUsage(1);
        fadeInView(toolbar);
        poiTrackerManager.stopPOITracker();
    }

    @Override
    public void onRouteCalculationCompleted() {
        // A finished calculation hides place selection and then runs the bonus-credit check.
        isNightMode = true;
        slideOutVertically(placeSelectionLayout, true);

        checkBonusCredits();
    }

    @Override
    public void onNavigationLogEvents(String type, String event, String desc) {
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(type).setAction(event).setLabel(desc).build());
    }

    @Override
    public void onRouteCalculationCanceled() {
        isNightMode = false;
        isNavigation = false;
        // Only while isBackHandled is set does a cancel reset the map and run the ad check. The
        // flag is cleared at once, so a later cancel does not repeat that work.
        if (isBackHandled) {
            isBackHandled = false;
            resetMapState();
            showAdAfterUsage(1);
        }
    }

    @Override
    public void onRouteCalculationStarted() {
        isNightMode = true;
        // The mode switches to route selection as soon as calculation starts, before any route
        // exists, and the menu is refreshed to match.
        mapMode = MapMode.MAP_SELECT_ALTERNATIVE;
        updateMenuVisibility();
    }

    @Override
    public void onPreTripTrackingShown() {
        // Both trip-tracking screens hide the main views and put the action bar in standard mode.
        // onTripTrackingClosed brings back list mode.
        hideMainViews();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mapMode = MapMode.MAP_PRE_TRIP_TRACKING;
        updateMenuVisibility();
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Trip Tracker").setAction("Pre trip tracker screen").setLabel("Pre Trip tracker screen Shown").build());
    }

    @Override
    public void onTripTrackingShown() {
        hideMainViews();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Same sequence as the pre-trip screen; only the mode and the analytics label differ.
        mapMode = MapMode.MAP_TRIP_TRACKING;
        updateMenuVisibility();
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Trip Tracker").setAction("Trip tracker screen").setLabel("Trip tracker screen Shown").build());
    }

    @Override
    public void onTripReviewShown() {
        // The map is reset first. previousMapMode is forced to MAP_NORMAL so that closing review
        // lands on the normal map, whatever mode was active before.
        resetMapState();
        previousMapMode = MapMode.MAP_NORMAL;
        hideMainViews();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mapMode = MapMode.MAP_TRIP_REVIEW;
        setupTripReviewMap();
        updateMenuVisibility();
        // Compass overlays are hidden only when the map surface exists. onTripTrackingClosed shows
        // them again under the same check.
        if (mapSurfaceView != null) {
            mapSurfaceView.getMapSettings().setCompassShown(false);
            compassImage.setVisibility(View.GONE);
            findViewById(R.id.view_magnetic_compass).setVisibility(View.GONE);
        }
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Trip Tracker").setAction("Trip review screen").setLabel("Trip review screen Shown").build());
    }

    @Override
    public void drawTripPath(SKPolyline polyline) {
        // While navigating, the trip path is not drawn, so the navigation overlays stay. Otherwise
        // every overlay is cleared and this single polyline replaces them.
        if (mapMode != MapMode.MAP_NAVIGATION) {
            mapSurfaceView.clearAllOverlays();
            mapSurfaceView.addPolyline(polyline);
        }
    }

    @Override
    public void showTripSummaryMarkers(SKCoordinate start, SKCoordinate end, SKCoordinate maxSpeedPoint, double maxSpeed) {
        // Earlier trip markers are cleared first. Start and end carry a speed of 0.0; only the
        // max-speed marker carries a real speed.
        clearTripMarkers();
        addTripMarker(start, "Starting Place", 0.0);
        addTripMarker(end, "Ending Place", 0.0);
        addTripMarker(maxSpeedPoint, "Max Speed", maxSpeed);
    }

    @Override
    public void showSelectedTripPoint(SKCoordinate coordinate, double speed) {
        // Callouts are hidden and the map focused on the point before its speed marker is added;
        // existing trip markers are not cleared here.
        hideCallouts();
        focusOnCoordinate(coordinate);
        addTripMarker(coordinate, "Speed", speed);
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Trip Tracker").setAction("Trip review screen").setLabel("Selected point shown map").build());
    }

    @Override
    public void onTripTrackingClosed() {
        // Markers and overlays are cleared and the main views shown before any review-specific
        // cleanup.
        clearTripMarkers();
        mapSurfaceView.clearAllOverlays();
        showMainViews();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // Only trip review hides the compass, so only that mode gets the map reset and the compass
        // restored.
        if (mapMode == MapMode.MAP_TRIP_REVIEW) {
            resetMapState();
            if (mapSurfaceView != null) {
                mapSurfaceView.getMapSettings().setCompassShown(true);
                compassImage.setVisibility(View.VISIBLE);
                findViewById(R.id.view_magnetic_compass).setVisibility(View.VISIBLE);
            }
        }
        // Restores the mode saved before the trip screens. After a review this is MAP_NORMAL, as
        // onTripReviewShown set it.
        mapMode = previousMapMode;
        updateMenuVisibility();
    }

    @Override
    public void onTripPaused() {
        // Needs optionsMenu to be set and to contain the pause/resume item. After a pause the item
        // offers resume, with the play icon.
        MenuItem item = optionsMenu.findItem(R.id.action_PauseResumeTracking);
        item.setIcon(R.drawable.ic_play_white_24dp);
        item.setTitle(getResources().getString(R.string.action_resumeTracking));
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Trip Tracker").setAction("Trip tracker screen").setLabel("Trip paused").build());
    }

    @Override
    public void onTripResumed() {
        // Mirrors onTripPaused: the same item switches back to the pause icon and title.
        MenuItem item = optionsMenu.findItem(R.id.action_PauseResumeTracking);
        item.setIcon(R.drawable.ic_pause_white_24dp);
        item.setTitle(getResources().getString(R.string.action_pauseTracking));
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Trip Tracker").setAction("Trip tracker screen").setLabel("Trip resumed").build());
    }

    public void initSensorListener() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Only the first orientation sensor in the list is used, at game rate. An empty list
        // leaves the compass image without rotation updates.
        List<Sensor> sensor_list = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensor_list.size() > 0) {
            Log.d("SENSOR", "Map Sensor Running");
            sensorManager.registerListener(this, sensor_list.get(0), SensorManager.SENSOR_DELAY_GAME);
            isRecording = true;
        } else {
            isRecording = false;
            Log.d("SENSOR", "Map Sensor Not Running");
        }
    }

    /**
     * Dispatches clicks by view id. Most branches also send an analytics event, and ids with no
     * case do nothing.
     */
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.chess_board_background:
                Toast.makeText(this, "Wait", Toast.LENGTH_SHORT).show();
                break;

            case R.id.position_me_fab:
                // Centring needs both the map surface and a known position. Without either, a GPS
                // check runs instead.
                if (mapSurfaceView != null && currentPosition != null) {
                    centerOnCurrentPosition();
                    // Each successful centre raises interactionCount, which starts at 5.
                    interactionCount++;
                    if (fabMenu.b()) {
                        fabMenu.c(false);
                    }
                } else {
                    checkGpsAndLocate();
                }
                break;

            // The three alternative-route cards select route indexes 0, 1 and 2 in order.
            case R.id.card_alternative_route1:
                selectRoute(0);
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Route Actions").setAction("Alternative route").setLabel("Alternative route one selected").build());
                break;
            case R.id.card_alternative_route2:
                selectRoute(1);
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Route Actions").setAction("Alternative route").setLabel("Alternative route two selected").build());
                break;
            case R.id.card_alternative_route3:
                selectRoute(2);
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Route Actions").setAction("Alternative route").setLabel("Alternative route three selected").build());
                break;

            // Going back from the bottom summary collapses the instructions, shows the card list
            // and hides the bottom summary layout.
            case R.id.iv_alternativeRoutes:
                setInstructionExpanded(false);
                alternativeRouteLayout.setVisibility(View.VISIBLE);
                bottomRouteInsLayout.setVisibility(View.GONE);
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Route Actions").setAction("Alternative route").setLabel("Return back from bottom route summary").build());
                break;

            case R.id.iv_magnetic_compass:
                openCompass();
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Compass Event").setAction("Compass Opened").setLabel("Compass magnetic button").build());
                break;

            case R.id.iv_show_instruction:
                ImageView alternativeRoutesButton = (ImageView) findViewById(R.id.iv_alternativeRoutes);
                // The summary opens only when a route exists and selectedRouteIndex2 falls inside
                // routeInfos. With two routes, index 1 is accepted and index 2 is rejected. The
                // analytics event is sent in both cases.
                if (routeInfos.size() > 0 && selectedRouteIndex2 >= 0 && selectedRouteIndex2 < routeInfos.size()) {
                    alternativeRoutesButton.setVisibility(View.VISIBLE);
                    showRouteSummary();
                }
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Route Actions").setAction("Show Route Instruction").setLabel("Bottom route summary shown").build());
                break;

            case R.id.view_magnetic_compass:
                openCompass();
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Compass Event").setAction("Compass Opened").setLabel("Compass north button").build());
                break;

            case R.id.tv_FindRoute:
                // The callout and both FAB menus are closed before requestRouteIfReady runs.
                calloutView.hide();
                fabMenu.c(false);
                secondaryFabMenu.c(false);
                requestRouteIfReady();
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Find Route Actions").setAction("Find Route").setLabel("Find route button").build());
                break;

            // Closing the instructions leaves the instruction layout visible but collapsed.
            case R.id.iv_instructionClose:
                instructionLayout.setVisibility(View.VISIBLE);
                setInstructionExpanded(false);
                break;

            case R.id.iv_instructionExpand:
                setInstructionExpanded(true);
                break;

            case R.id.iv_instructionCollapse:
                setInstructionExpanded(false);
                break;

            case R.id.iv_Interchange:
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Find Route Actions").setAction("Places Interchange").setLabel("Interchange origin and destination places").build());
                swapPlaces();
                break;

            case R.id.iv_routeSettings:
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Find Route Actions").setAction("Route settings").setLabel("settings before find route").build());
                openSettings();
                break;

            case R.id.ll_driving:
                // Each travel mode is saved to preferences and selected in the UI (index 0, 1 or
                // 2) before requestRouteIfReady runs again.
                AppPreferences.saveTravelMode(this, "driving");
                selectTravelMode(0);
                requestRouteIfReady();
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Find Route Actions").setAction("Travel Mode").setLabel("Driving").build());
                break;

            case R.id.ll_walking:
                AppPreferences.saveTravelMode(this, "walking");
                selectTravelMode(1);
                requestRouteIfReady();
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Find Route Actions").setAction("Travel Mode").setLabel("Walking").build());
                break;

            case R.id.ll_bicycling:
                AppPreferences.saveTravelMode(this, "bicycling");
                selectTravelMode(2);
                requestRouteIfReady();
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Find Route Actions").setAction("Travel Mode").setLabel("Bicycling").build());
                break;

            case R.id.tv_Via_Summary:
                // TextView.getMaxLines exists only from API level 16, so on older devices this tap
                // changes nothing.
                if (Build.VERSION.SDK_INT > 15) {
                    TextView viaText = (TextView) findViewById(R.id.tv_Via_Summary);
                    // Max lines cycle here: 1 expands the panel and opens 5, 5 drops to 2, and 2
                    // collapses the panel back to one line. Any other value also collapses it.
                    if ((viaText.getMaxLines() == 1)) {
                        setInstructionExpanded(true);
                        viaText.setSingleLine(false);
                        viaText.setMaxLines(5);
                    } else if ((viaText.getMaxLines() == 2)) {
                        setInstructionExpanded(false);
                        viaText.setSingleLine(true);
                        viaText.setMaxLines(1);
                    } else if ((viaText.getMaxLines() == 5)) {
                        viaText.setMaxLines(2);
                    } else {
                        setInstructionExpanded(false);
                        viaText.setSingleLine(true);
                        viaText.setMaxLines(1);
                    }
                }
                break;

            // Tapping the GPS-unavailable panel or its close icon hides the panel either way.
            case R.id.rlGPS_Unavailable_info:
            case R.id.ivGPS_Unavailable_info_close:
                hideGpsUnavailableInfo();
                break;

            case R.id.iv_POI_list:
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Business Actions").setAction("View Business Places").setLabel("Business Place list viewed").build());
                openBusinessList("open_business_list", null);
                break;
            default:
                break;
        }
    }

    public enum LocationSource {
        YOUR_LOCATION, SAVED_LOCATION, SAVED_FAVOURITE, QUICK_LOCATION, NONE
    }

    /**
     * The values held in mapMode. Trip, heat-map and location-picking modes block pin placement in
     * onSingleTap. The three trip modes route configuration changes to settingsHelper, and
     * MAP_NAVIGATION blocks trip path drawing.
     */
    public enum MapMode {
        MAP_NORMAL, MAP_CHOOSE_LOCATION, MAP_ADD_WAY_POINT, MAP_EDIT_WAY_POINT,
        MAP_SELECT_ALTERNATIVE, MAP_BOTTOM_INSTRUCTION, MAP_FULL_INSTRUCTION,
        MAP_NAVIGATION, MAP_HEAT_MAP, MAP_PRE_TRIP_TRACKING, MAP_TRIP_TRACKING, MAP_TRIP_REVIEW
    }

    public enum AppScreen {
        APP_LOADING, APP_SEARCH, APP_SEARCH_RETURN, APP_COMPASS, APP_LOCATION, APP_TRIP_TRACKING, APP_PARKING, APP_ABOUT_US, APP_EXIT,
        APP_HEAT_MAP, NONE
    }

    private enum SpeechMode {TEXT_TO_SPEECH, AUDIO_FILES}

    /**
     * getCount reads recentSearches while getItem also indexes pageDescriptions, so
     * pageDescriptions must be at least as long as recentSearches, or a page lookup goes out of
     * range.
     */
    public class HelpPagerAdapter extends FragmentStatePagerAdapter {
        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page position is passed on together with that position's description and search
            // text.
            return HelpPageFragment.newInstance(pageDescriptions.get(position), recentSearches.get(position), position);
        }

        @Override
        public int getCount() {
            return recentSearches.size();
        }
    }

    /**
     * Of the ad callbacks, only load failure is handled: it logs a readable reason. The overrides
     * a, b, c and d have empty bodies.
     */
    public class InterstitialAdListener extends com.google.android.gms.ads.AdListener {
        private Context context;

        public InterstitialAdListener(Context context) {
            this.context = context;
        }

        @Override
        public void a() {
        }

        @Override
        public void onAdFailedToLoad(int i) {
            String errorReason = "";
            // Codes 0 to 3 get a text, so 3 logs "No fill". Any other code, such as 7, logs an
            // empty reason.
            switch (i) {
                case 0:
                    errorReason = "Internal error";
                    break;
                case 1:
                    errorReason = "Invalid request";
                    break;
                case 2:
                    errorReason = "Network Error";
                    break;
                case 3:
                    errorReason = "No fill";
                    break;
                default:
                    break;
            }
            Log.d("AdMob Interstitial ads", "onAdFailedToLoad : " + errorReason);
        }

        @Override
        public void b() {
        }

        @Override
        public void c() {
        }

        @Override
        public void d() {
        }

    }

    /**
     * Passes the clicked row position to selectDrawerItem; the parent, view and id are not used.
     */
    private class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }

    }

}
