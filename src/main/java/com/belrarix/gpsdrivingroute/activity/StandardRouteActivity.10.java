/*
 * Plans and drives routes on a map surface from the mapping library used here. configureNavigation
 * turns the stored preferences and the places list into a navigation configuration and starts
 * route calculation. selectRoute then highlights one alternative route card and makes that route
 * current. setInstructionExpanded, resetPanels, showRouteSummary and stopNavigation2 switch panels
 * and mapMode and then call updateMenuVisibility. showMapClickOptions places the floating menu
 * that setupFabMenu built, so setupFabMenu must run first. routeInfos and cardViews are indexed in
 * parallel, and selectedRouteIndex points into both.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKMapSettings;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.navigation.SKNavigationManager;
import com.zentatec.ngx.navigation.SKNavigationSettings;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.poitracker.SKPOITrackerManager;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.reversegeocode.SKReverseGeocoderManager;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.routing.SKRouteSettings;
import com.zentatec.ngx.routing.SKViaPoint;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationConfiguration;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationManager;
import com.zentatec.ngx.sdktools.navigationui.adapters.SelectedRouteInfo;
import com.zentatec.ngx.search.SKSearchResult;
import com.zentatec.ngx.util.SKLogging;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.callback.RouteEventListener;
import com.belrarix.gpsdrivingroute.database.location.LocationRecord;
import com.belrarix.gpsdrivingroute.database.location.LocationStore;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.listener.BackPressListener;
import com.belrarix.gpsdrivingroute.model.RoutePoint;
import com.belrarix.gpsdrivingroute.util.AppPreferences;
import java.util.ArrayList;
import java.util.List;

public class StandardRouteActivity extends AppCompatActivity implements
        SensorEventListener,
        ActionBar.OnNavigationListener,
        SKMapSurfaceListener,
        SKPOITrackerListener,
        SKCurrentPositionListener,
        SKToolsNavigationListener,
        ConnectivityReceiver.ConnectivityListener,
        RouteEventListener,
        BackPressListener {
    
    /**
     * Voice code copied into every configuration that configureNavigation builds; it is static, so
     * all instances share one value.
     */
    public static String adviserVoiceCode;
    
    private VMMapApplication mapApplication;
    private SKMapSurfaceView mapSurfaceView;
    private SKMapViewHolder mapViewHolder;
    private LinearLayout alternativeRouteLayout;
    private LinearLayout bottomRouteInsLayout;
    private LinearLayout instructionLayout;
    private RelativeLayout instructionBar;
    private RelativeLayout bottomBar;
    ProgressDialog progressDialog;
    private Toolbar toolbar;
    private SKToolsNavigationManager navigationManager;
    
    private SKCoordinate startCoordinate;
    private SKCoordinate destinationCoordinate;
    /**
     * Alternative routes in card order. selectRoute and showRouteSummary index it with
     * selectedRouteIndex, and the quick-route button only acts while it is empty.
     */
    private List<SKRouteInfo> routeInfos = new ArrayList<SKRouteInfo>();
    /**
     * Route places read by configureNavigation. The first entry decides the starting-coordinate
     * mode, and each entry's role makes it source, destination or waypoint.
     */
    List<RoutePoint> places;
    View footerView;
    
    /**
     * When set, stopNavigation2 clears it and resets the map state instead of sending the
     * "Navigation Ends" analytics event.
     */
    private boolean isVoiceMuted;
    /**
     * Picks the branch in setInstructionExpanded: while true, mapMode stays MAP_NAVIGATION and
     * only the close icon is toggled.
     */
    private boolean navigationActive;
    
    /**
     * Index of the highlighted route; it must stay below both routeInfos.size() and
     * cardViews.length.
     */
    private int selectedRouteIndex;
    /**
     * Icon drawn for each saved location in addSavedLocationsToMap.
     */
    private int starIcon = R.drawable.ic_star_24dp;
    
    private TextToSpeech textToSpeech;
    LocationStore historyStore;
    
    /**
     * Unit passed with the advice-list request in logRouteDetails; configureNavigation sets its
     * own unit from preferences and does not change this field.
     */
    public SKMaps.SKDistanceUnitType distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;
    
    public com.google.android.gms.analytics.Tracker analyticsTracker;
    
    public static enum MapMode {
        MAP_NORMAL, MAP_CHOOSE_LOCATION, MAP_ADD_WAY_POINT,
        MAP_EDIT_WAY_POINT, MAP_SELECT_ALTERNATIVE, MAP_BOTTOM_INSTRUCTION, MAP_FULL_INSTRUCTION,
        MAP_NAVIGATION, MAP_HEAT_MAP, MAP_PRE_TRIP_TRACKING, MAP_TRIP_TRACKING, MAP_TRIP_REVIEW;
    }
    
    /**
     * Current screen state, written by the panel and navigation methods below, each followed by
     * updateMenuVisibility so the menu matches it.
     */
    public MapMode mapMode;
    public MapMode previousMapMode;
    
    boolean mapReady = false;
    
    public static enum AppScreen {
        APP_LOADING, APP_SEARCH, APP_SEARCH_RETURN, APP_COMPASS, APP_LOCATION, APP_TRIP_TRACKING, APP_PARKING, APP_ABOUT_US, APP_EXIT, APP_HEAT_MAP, NONE;
        
    }
    
    boolean followPosition = true;
    boolean isPaused = false;
    
    public int currentPage = 0;
    int previousRouteIndex = 0;
    AppScreen appScreen = AppScreen.NONE;
    
    private SKPOITrackerManager poiTrackerManager;
    
    ArrayList<String> pageDescriptions;
    
    /**
     * Coordinate captured by the save-location button just before the add-location dialog opens,
     * so the dialog's handler can read it later.
     */
    private SKCoordinate pendingCoordinate;
    SKCoordinate currentLocation;
    
    /**
     * One card per alternative route, recoloured by selectRoute and resetRouteCardColors.
     */
    CardView[] cardViews;
    
    FloatingActionMenu fabMenu;
    FloatingActionButton fab;
    /**
     * Wrapper inflated by setupFabMenu and repositioned by showMapClickOptions on every map click.
     */
    ViewGroup container;
    
    public class InterstitialAdListener extends AdListener {
        
        private Context context;
        
        public InterstitialAdListener(Context context) {
            this.context = context;
        }
        
        @Override
        public void a() {
        }
        
        /**
         * Maps error codes 0 to 3 to a label for the debug log; any other code logs an empty
         * message.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {
            String message = "";
            switch (errorCode) {
                case 0:
                    message = "Internal error";
                    break;
                case 1:
                    message = "Invalid request";
                    break;
                case 2:
                    message = "Network Error";
                    break;
                case 3:
                    message = "No fill";
                    break;
            }
            Log.d("AdMob Interstitial ads", "onAdFailedToLoad : " + message);
            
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
     * Builds a fresh configuration on each call and replaces navigationManager, so values not
     * written here keep the configuration's defaults. Requires places to be non-empty when the
     * navigation-type preference is "0".
     */
    private void configureNavigation() {
        int travelMode = -1;
        
        // Clears the calculation screen of any earlier manager before a new manager is created
        // further down.
        if (navigationManager != null) {
            navigationManager.removeRouteCalculationScreen();
        }
        
        SKToolsNavigationConfiguration configuration = new SKToolsNavigationConfiguration();
        
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        String navigationTypesArray = preferences.getString("pref_navigation_types", "0");
        // "0" means real navigation, with the start taken from the device position only when the
        // first place is the user's location. "1" means simulation. Any other value leaves the
        // navigation type unset.
        if (navigationTypesArray.equals("0")) {
            configuration.setNavigationType(SKNavigationSettings.SKNavigationType.REAL);
            if (places.get(0).getPlaceType() == RoutePoint.PlaceType.PLACE_YOUR_LOCATION) {
                configuration.setStartingCoordinateFrom(SKToolsNavigationConfiguration.FROM_YOUR_LOCATION);
            } else {
                configuration.setStartingCoordinateFrom(SKToolsNavigationConfiguration.NOT_FROM_YOUR_LOCATION);
            }
        } else {
            if (navigationTypesArray.equals("1")) {
                configuration.setNavigationType(SKNavigationSettings.SKNavigationType.SIMULATION);
            }
        }
        
        String travelingMode = AppPreferences.getTravelMode(this);
        
        // Walking maps straight to pedestrian routing. Bicycling maps the preference in two steps:
        // "3"→0→fastest, "4"→1→shortest, "5" (the default)→2→quietest. An unknown string keeps
        // travelMode at -1, so no route type is set. Any other travel mode counts as driving.
        switch (travelingMode) {
            case "walking":
                configuration.setRouteType(SKRouteSettings.SKRouteMode.PEDESTRIAN);
                break;
            case "bicycling":
                String bicycleRouteTypesArray = preferences.getString("pref_bicycling_route_type", "5");
                switch (bicycleRouteTypesArray) {
                    case "3":
                        travelMode = 0;
                        break;
                    case "4":
                        travelMode = 1;
                        break;
                    case "5":
                        travelMode = 2;
                        break;
                }
                switch (travelMode) {
                    case 0:
                        configuration.setRouteType(SKRouteSettings.SKRouteMode.BICYCLE_FASTEST);
                        break;
                    case 1:
                        configuration.setRouteType(SKRouteSettings.SKRouteMode.BICYCLE_SHORTEST);
                        break;
                    case 2:
                        configuration.setRouteType(SKRouteSettings.SKRouteMode.BICYCLE_QUIETEST);
                        break;
                }
                break;
            default:
                String routeTypesArray = preferences.getString("pref_driving_route_type", "2");
                // Driving preference: "0" shortest, "1" fastest, "2" (the default) efficient;
                // other values leave the route type unset.
                switch (routeTypesArray) {
                    case "0":
                        configuration.setRouteType(SKRouteSettings.SKRouteMode.CAR_SHORTEST);
                        break;
                    case "1":
                        configuration.setRouteType(SKRouteSettings.SKRouteMode.CAR_FASTEST);
                        break;
                    case "2":
                        configuration.setRouteType(SKRouteSettings.SKRouteMode.EFFICIENT);
                        break;
                }
                break;
        }
        
        String distanceFormatArray = preferences.getString("pref_distance_format", "0");
        
        // "0" is kilometres/metres and "1" is miles/feet; every other value, including unexpected
        // ones, falls through to miles/yards.
        if (distanceFormatArray.equals("0")) {
            configuration.setDistanceUnitType(SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS);
        } else if (distanceFormatArray.equals("1")) {
            configuration.setDistanceUnitType(SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET);
        } else {
            configuration.setDistanceUnitType(SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_YARDS);
        }
        
        String speedWarningsInTown = preferences.getString("pref_speed_warnings_in_town", "0");
        // Each option n from "0" to "3" gives a threshold of 5·(n+1), so "2" gives 15. An unlisted
        // value leaves the configuration default.
        if (speedWarningsInTown.equals("0")) {
            configuration.setSpeedWarningThresholdInCity(5);
        } else if (speedWarningsInTown.equals("1")) {
            configuration.setSpeedWarningThresholdInCity(10);
        } else if (speedWarningsInTown.equals("2")) {
            configuration.setSpeedWarningThresholdInCity(15);
        } else if (speedWarningsInTown.equals("3")) {
            configuration.setSpeedWarningThresholdInCity(20);
        }
        
        String speedWarningsOutTown = preferences.getString("pref_speed_warnings_out_town", "0");
        // Same 5·(n+1) mapping as the in-town threshold, applied outside cities.
        if (speedWarningsOutTown.equals("0")) {
            configuration.setSpeedWarningThresholdOutsideCity(5);
        } else if (speedWarningsOutTown.equals("1")) {
            configuration.setSpeedWarningThresholdOutsideCity(10);
        } else if (speedWarningsOutTown.equals("2")) {
            configuration.setSpeedWarningThresholdOutsideCity(15);
        } else if (speedWarningsOutTown.equals("3")) {
            configuration.setSpeedWarningThresholdOutsideCity(20);
        }
        
        boolean automaticDayNight = preferences.getBoolean("check_pref_automatic_day_night", true);
        // Only non-default choices are written: day/night switching is changed only when turned
        // off, and each avoid flag only when it is checked.
        if (!automaticDayNight) {
            configuration.setAutomaticDayNight(false);
        }
        
        boolean tollRoads = preferences.getBoolean("check_pref_avoid_toll_roads", false);
        if (tollRoads) {
            configuration.setTollRoadsAvoided(true);
        }
        
        boolean ferries = preferences.getBoolean("check_pref_avoid_ferries", false);
        if (ferries) {
            configuration.setFerriesAvoided(true);
        }
        
        boolean highways = preferences.getBoolean("check_pref_avoid_highways", false);
        if (highways) {
            configuration.setHighWaysAvoided(true);
        }
        
        configuration.setContinueFreeDriveAfterNavigationEnd(false);
        
        List<SKViaPoint> viaPoints = new ArrayList<SKViaPoint>();
        // A later source or destination overwrites an earlier one. Waypoints keep the order of
        // places, and the same list object is handed over again after each add, so the last call
        // carries all of them.
        for (RoutePoint place : places) {
            switch (place.getRole()) {
                case PLACE_SOURCE:
                    configuration.setStartCoordinate(place.getCoordinate());
                    break;
                case PLACE_DESTINATION:
                    configuration.setDestinationCoordinate(place.getCoordinate());
                    break;
                case PLACE_WAYPOINT:
                    viaPoints.add(new SKViaPoint(place.getId(), place.getCoordinate()));
                    configuration.setViaPointCoordinateList(viaPoints);
                    break;
            }
        }
        
        // Day and night styles load from subfolders of the application's map resources path.
        configuration.setDayStyle(new SKMapViewStyle(mapApplication.getMapResourcesPath() + "daystyle/", "daystyle.json"));
        configuration.setNightStyle(new SKMapViewStyle(mapApplication.getMapResourcesPath() + "nightstyle/", "nightstyle.json"));
        
        configuration.setAdviserVoiceCode(adviserVoiceCode);
        
        // The new manager is bound to the map root layout and reports back to this activity
        // through SKToolsNavigationListener.
        navigationManager = new SKToolsNavigationManager(this, R.id.map_layout_root);
        navigationManager.setNavigationListener(this);
        // If places has no source or no destination, the manager is still created and wired, but
        // no calculation starts.
        if (configuration.getStartCoordinate() != null && configuration.getDestinationCoordinate() != null) {
            navigationManager.launchRouteCalculation(configuration, mapViewHolder);
        }
        
    }
    
    /**
     * Indexes at or beyond the number of routes are ignored. Otherwise every card is reset to
     * white, the chosen card is tinted, and the route with the same index becomes current and is
     * zoomed to.
     */
    private void selectRoute(int index) {
        if (routeInfos.size() > index) {
            resetRouteCardColors();
            selectedRouteIndex = index;
            cardViews[selectedRouteIndex].setCardBackgroundColor(getResources().getColor(R.color.alternative_selected));
            SKRouteManager.getInstance().setCurrentRouteByUniqueId(routeInfos.get(selectedRouteIndex).getRouteID());
            SKRouteManager.getInstance().zoomToRoute(1, 1, 8, 8, 8, 8, 0);
        }
    }
    
    /**
     * Whitens every card, including any card beyond the current number of routes.
     */
    private void resetRouteCardColors() {
        for (CardView cardView : cardViews) {
            cardView.setCardBackgroundColor(Color.WHITE);
        }
    }
    
    /**
     * Hands the clicked list position to selectDrawerItem.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selectDrawerItem(i);
        }
    }
    
    /**
     * Collapses the panels first; this also sets mapMode and refreshes the menu. It then stops POI
     * tracking, any speech in progress and the navigation manager, and returns the map to 2D.
     */
    private void stopNavigation2() {
        resetPanels();
        poiTrackerManager.stopPOITracker();
        mapMode = MapMode.MAP_BOTTOM_INSTRUCTION;
        updateMenuVisibility();
        // Speech is stopped only when an engine exists and is currently speaking.
        if (textToSpeech != null) {
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
        }
        if (isVoiceMuted) {
            isVoiceMuted = false;
            resetMapState();
        } else {
            analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Navigation Actions").setAction("Navigation Ends")
                    .setLabel("User stopped").build());
        }
        SKNavigationManager.getInstance().stopNavigation();
        mapSurfaceView.getMapSettings().setMapDisplayMode(SKMapSettings.SKMapDisplayMode.MODE_2D);
    }
    
    /**
     * Requires selectedRouteIndex to be valid in routeInfos, because the chosen route is read
     * before any panel changes.
     */
    public void showRouteSummary() {
        mapMode = MapMode.MAP_BOTTOM_INSTRUCTION;
        updateMenuVisibility();
        logRouteDetails(routeInfos.get(selectedRouteIndex));
        alternativeRouteLayout.setVisibility(View.GONE);
        bottomRouteInsLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        instructionBar.setVisibility(View.GONE);
    }
    
    /**
     * setInstructionExpanded(false) runs first, so mapMode is set and the menu refreshed before
     * the layouts switch to the bottom summary.
     */
    public void resetPanels() {
        setInstructionExpanded(false);
        alternativeRouteLayout.setVisibility(View.GONE);
        bottomRouteInsLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        instructionBar.setVisibility(View.GONE);
        instructionLayout.setVisibility(View.GONE);
    }
    
    /**
     * Reverse-geocodes the route's start and end, falling back to the unknown-place string when
     * there is no result or no name. It joins the route's street names and finally requests the
     * advice list for the route's id in distanceUnit.
     */
    public void logRouteDetails(SKRouteInfo route) {
        SelectedRouteInfo selectedRouteInfo = new SelectedRouteInfo();
        int distance = route.getDistance();
        int duration = route.getEstimatedTime();
        String srcName;
        String dstName;
        
        // Uses the startCoordinate and destinationCoordinate fields, not coordinates stored in the
        // route.
        SKSearchResult startPoint = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(startCoordinate);
        SKSearchResult destinationPoint = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(destinationCoordinate);
        srcName = getResources().getString(R.string.text_unknown_place);
        dstName = getResources().getString(R.string.text_unknown_place);
        if (startPoint != null) {
            if (startPoint.getName() != null) {
                srcName = startPoint.getName();
            }
        }
        if (destinationPoint != null) {
            if (destinationPoint.getName() != null) {
                dstName = destinationPoint.getName();
            }
        }
        String[] summary = route.getRouteSummary();
        // Joins the street names into a "Via a, b and c" text
        String routeSummary = "Via ";
        if (summary != null) {
            int length = summary.length;
            // Trace for ["A","B","C"]: i=0 gives "Via A, ", i=1 (length-2) gives "Via A, B", i=2
            // gives "Via A, B and C". A single street replaces the text with just "A". An empty
            // array leaves "Via ".
            for (int i = 0; i < length; i++) {
                String item = summary[i];
                if (length > 1) {
                    if (length - 2 == i) {
                        routeSummary = routeSummary + item;
                    } else if (length - 1 == i) {
                        routeSummary = routeSummary + " and " + item;
                    } else {
                        routeSummary = routeSummary + item + ", ";
                    }
                } else if (length == 1) {
                    routeSummary = item;
                }
                // Each street is also written to the library log at level 2.
                SKLogging.writeLog("Standard Route Activity", " Route Summary street = " + item, 2);
            }
        } else {
            SKLogging.writeLog("Standard Route Activity", "Route summary is null ", 2);
        }
        
        SKRouteManager.getInstance().getAdviceListForRouteByUniqueId(route.getRouteID(), distanceUnit);
        
    }
    
    /**
     * Expanding hides the toolbar and shows the route-point list; collapsing reverses both. Every
     * path ends in updateMenuVisibility, so callers need not refresh the menu themselves.
     */
    public void setInstructionExpanded(boolean expand) {
        TextView routeVia = (TextView) findViewById(R.id.tv_Via_Summary);
        ImageView instrExpand = (ImageView) findViewById(R.id.iv_instructionExpand);
        ImageView instrCollapse = (ImageView) findViewById(R.id.iv_instructionCollapse);
        ImageView instrClose = (ImageView) findViewById(R.id.iv_instructionClose);
        RelativeLayout vmListRoutePoint = (RelativeLayout) findViewById(R.id.rlMain_listRouteInfo);
        
        if (expand) {
            toolbar.setVisibility(View.GONE);
            vmListRoutePoint.setVisibility(View.VISIBLE);
            if (navigationActive) {
                mapMode = MapMode.MAP_NAVIGATION;
                instrClose.setVisibility(View.VISIBLE);
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Route Actions")
                        .setAction("Show Route Instruction").setLabel("Full route instruction shown(Navigation)").build());
            } else {
                mapMode = MapMode.MAP_FULL_INSTRUCTION;
                instrExpand.setVisibility(View.GONE);
                instrCollapse.setVisibility(View.VISIBLE);
                // TextView.getMaxLines exists only from API 16, so older devices set two lines
                // directly. Newer ones switch to multi-line only while the text is still limited
                // to one line.
                if (Build.VERSION.SDK_INT <= 15) {
                    routeVia.setMaxLines(2);
                } else {
                    if (routeVia.getMaxLines() == 1) {
                        routeVia.setSingleLine(false);
                        routeVia.setMaxLines(2);
                    }
                }
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Route Actions")
                        .setAction("Show Route Instruction").setLabel("Full route instruction shown(Route)").build());
            }
        } else {
            toolbar.setVisibility(View.VISIBLE);
            vmListRoutePoint.setVisibility(View.GONE);
            if (navigationActive) {
                mapMode = MapMode.MAP_NAVIGATION;
                instrClose.setVisibility(View.GONE);
            } else {
                // Outside navigation, collapsing restores the bottom-instruction mode, the expand
                // icon and a single-line via text.
                mapMode = MapMode.MAP_BOTTOM_INSTRUCTION;
                instrExpand.setVisibility(View.VISIBLE);
                instrCollapse.setVisibility(View.GONE);
                routeVia.setMaxLines(1);
                routeVia.setSingleLine(true);
            }
        }
        updateMenuVisibility();
    }
    
    /**
     * Returns true only when the route-point list was visible and has now been collapsed; when it
     * was hidden, nothing changes.
     */
    public boolean hideRouteInfoIfShown() {
        RelativeLayout vmListRoutePoint = (RelativeLayout) findViewById(R.id.rlMain_listRouteInfo);
        boolean shown = false;
        if (vmListRoutePoint.getVisibility() == View.VISIBLE) {
            setInstructionExpanded(false);
            shown = true;
        }
        return shown;
    }
    
    /**
     * footerView must already be inflated: the menu container is added to its map viewport, and
     * the menu is then looked up in footerView.
     */
    private void setupFabMenu() {
        container = (ViewGroup) getLayoutInflater().inflate(R.layout.element_fab_menu_up, null, false);
        
        RelativeLayout rlMainViewPort = (RelativeLayout) footerView.findViewById(R.id.rl_mapViewHolder);
        rlMainViewPort.addView(container);
        
        fabMenu = (FloatingActionMenu) footerView.findViewById(R.id.menu4);
        // When the menu closes, it calls e(true) and, if the menu is then no longer shown, removes
        // annotation 5.
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (!opened) {
                    fabMenu.e(true);
                    if (!fabMenu.isShown()) {
                        deleteAnnotation(5);
                    }
                }
            }
        });
        fabMenu.e(true);
    }
    
    /**
     * Runs on the UI thread because it measures and moves views. The menu is placed at the map
     * centre, while each button's handler acts on the clicked coordinate.
     */
    private void showMapClickOptions(final SKCoordinate coordinate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SKScreenPoint centerPoint = mapSurfaceView.coordinateToPoint(mapSurfaceView.getMapCenter());
                // Measuring with spec 0 (unspecified) gives the container's natural size, which is
                // needed before it has been laid out.
                container.measure(0, 0);
                int mWidth = container.getMeasuredWidth();
                int mHeight = container.getMeasuredHeight();
                // Centres the menu horizontally and puts its bottom just above the centre point.
                // Example: centre (540, 960), size 200×300 gives x = 440 and y = 960 − 315 = 645.
                int x = (int) centerPoint.getX() - mWidth / 2;
                int y = (int) centerPoint.getY() - (int) (mHeight * 1.05);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(x, y, 0, 0);
                container.setLayoutParams(params);
                fabMenu.d(false);
                fabMenu.b(true);
                com.github.clans.fab.FloatingActionButton fabQuickRoute = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabQuickRoute);
                // Listeners are reassigned on every map click, so each button always uses the
                // latest clicked coordinate.
                fabQuickRoute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Map Actions")
                                .setAction("Quick Route Added").setLabel("From map single click").build());
                        // A quick route replaces the last destination only while no alternative
                        // routes exist; annotation 5 is removed and the menu closed either way.
                        if (routeInfos.size() == 0) {
                            replaceLastDestination(null, coordinate, false, -1);
                        }
                        deleteAnnotation(5);
                        fabMenu.e(true);
                    }
                });
                com.github.clans.fab.FloatingActionButton fabWayPoint = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabAddWaypoint);
                fabWayPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Map Actions")
                                .setAction("Way Point Added").setLabel("From map single click").build());
                        deleteAnnotation(5);
                        addWaypoint(null, coordinate, false, -1);
                        fabMenu.e(true);
                        showPlaceSelection(false);
                    }
                });
                com.github.clans.fab.FloatingActionButton fabSaveLocation = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabSaveLocation);
                fabSaveLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAnnotation(5);
                        // Stored before the dialog opens so the dialog's save path can read it.
                        pendingCoordinate = coordinate;
                        showAddLocationDialog(0, null, -1);
                        fabMenu.e(true);
                    }
                });
            }
        });
    }
    
    public void refreshSavedLocations() {
        addSavedLocationsToMap();
    }
    
    /**
     * Draws every stored location, adding them again on each call, with annotation id = record id
     * + 100 (record 7 becomes 107). Latitude and longitude are stored as strings, so a non-numeric
     * value makes Double.parseDouble throw NumberFormatException.
     */
    public void addSavedLocationsToMap() {
        List<LocationRecord> locationRecords = historyStore.getAll();
        if (locationRecords.size() > 0) {
            for (LocationRecord locationRecord : locationRecords) {
                double latitude = Double.parseDouble(locationRecord.getLatitude());
                double longitude = Double.parseDouble(locationRecord.getLongitude());
                SKCoordinate coordinate = new SKCoordinate(latitude, longitude);
                addAnnotation(locationRecord.getId() + 100, locationRecord.getName(), starIcon, coordinate, true);
            }
        }
    }
}
