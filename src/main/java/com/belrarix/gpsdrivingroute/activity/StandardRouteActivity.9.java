/*
 * Route planning for the map screen: it sets up the map surface's gestures, compass, scale bar and
 * label languages, and keeps the list of route places shown in the place-selection panel. The list
 * holds a source row, an add-waypoint row and a destination row. applySearchResult writes a search
 * result, saved location or the current position into the row at selectedPlaceIndex, redraws the
 * list, drops a pin and calls scheduleRouteCheck. About 100 ms later requestRouteIfReady looks for
 * a filled source and destination, saves both to AppPreferences, pins them and calls
 * configureNavigation. places, selectedPlaceIndex, mapMode and currentPosition are shared by all
 * these methods, so places must be built by createDefaultPlaces or updatePlaces before the list is
 * edited, swapped or turned into a route.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKMapInternationalizationSettings;
import com.zentatec.ngx.map.SKMapScaleView;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationManager;
import com.zentatec.ngx.sdktools.onebox.VMRecentSearchResult;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.adapter.RouteAdapter;
import com.belrarix.gpsdrivingroute.callback.BackPressListener;
import com.belrarix.gpsdrivingroute.database.model.RecentSearch;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.model.RoutePoint;
import com.belrarix.gpsdrivingroute.model.RoutePoint.PlaceItemAction;
import com.belrarix.gpsdrivingroute.model.RoutePoint.PlaceStatus;
import com.belrarix.gpsdrivingroute.model.RouteStop;
import com.belrarix.gpsdrivingroute.preferences.AppPreferences;
import java.util.ArrayList;
import java.util.Collections;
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

    public ArrayList<String> apiKeys;

    /**
     * Written by requestRouteIfReady from the destination row's name each time both route ends are
     * filled; being static, it is shared by every instance of the activity.
     */
    public static String destinationName = null;

    /**
     * Primary label language passed to the map in configureMapLanguage; it is read when the map is
     * configured, so it should be set before configureMapSettings runs.
     */
    public static SKMaps.SKLanguage mapLanguage;

    boolean loggedIn = false;
    ProgressDialog progressDialog;



    /**
     * enum for the map mode in which the application currently is
     */
    public enum MapMode {
        MAP_NORMAL, MAP_CHOOSE_LOCATION, MAP_ADD_WAY_POINT, MAP_EDIT_WAY_POINT, MAP_SELECT_ALTERNATIVE, MAP_BOTTOM_INSTRUCTION, MAP_FULL_INSTRUCTION, MAP_NAVIGATION, MAP_HEAT_MAP, MAP_PRE_TRIP_TRACKING, MAP_TRIP_TRACKING, MAP_TRIP_REVIEW
    }

    /**
     * enum for current loaded screen
     */
    public enum AppScreen{
        APP_LOADING,APP_SEARCH,APP_SEARCH_RETURN,APP_COMPASS,APP_LOCATION , APP_TRIP_TRACKING , APP_PARKING, APP_ABOUT_US, APP_EXIT, APP_HEAT_MAP, NONE
    }

    /**
     * enum for location source
     */
    public enum LocationSource{
        YOUR_LOCATION, SAVED_LOCATION, SAVED_FAVOURITE, QUICK_LOCATION, NONE
    }


    /**
     * map mode that was active before the current one
     */
    public MapMode previousMapMode;
    /**
     * flag to know whether it comes from start or point destination option
     */
    private int chooseMode;
    /**
     * current map mode in which application is running
     */
    public MapMode mapMode;
    private Toolbar toolbar;

    private DrawerLayout drawerLayout;

    private LinearLayout bottomSheet;
    /**
     * current position retrieved
     */
    public SKPosition currentPosition;

    private LinearLayout placeSelectionLayout;

    private SKMapSurfaceView mapSurfaceView;
    private SKMapViewHolder mapViewHolder;
    private SKToolsNavigationManager navigationManager;


    /**
     * Applied to the map scale view in configureMapSettings, so a change made after that call does
     * not reach the scale bar unless it is applied again.
     */
    public SKMaps.SKDistanceUnitType distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;

    private boolean isNightMode;

    /**
     * Pin used for the origin both when the user picks it in applySearchResult and when
     * requestRouteIfReady re-pins the start.
     */
    private int originPinResId = R.drawable.pin_origin;

    Handler friendsHandler;
    Runnable friendsRunnable;

    public Tracker analyticsTracker;

    ImageView compassIcon;

    FloatingActionButton floatingActionButton;
    List<String> names;
    public SKCategories.SKPOICategory[] poiCategories;
    List<String> recentItems = new ArrayList<>();
    boolean isActive = false;
    AppScreen currentScreen = AppScreen.NONE;

    Handler gpsTimeoutHandler;

    private SKCoordinate startCoordinate, destinationCoordinate;
    /**
     * Row of places that applySearchResult overwrites; it must be a valid index into places when a
     * result arrives.
     */
    private int selectedPlaceIndex;


    /**
     * initializes the map
     */
    private void configureMapSettings() {
        /**
         * enable rotation, zooming, panning, zoom-with-anchor, inertia rotating, inertia zooming, inertia panning
         */
        mapSurfaceView.getMapSettings().setMapRotationEnabled(true);
        mapSurfaceView.getMapSettings().setMapZoomingEnabled(true);
        mapSurfaceView.getMapSettings().setMapPanningEnabled(true);
        mapSurfaceView.getMapSettings().setZoomWithAnchorEnabled(true);
        mapSurfaceView.getMapSettings().setInertiaRotatingEnabled(true);
        mapSurfaceView.getMapSettings().setInertiaZoomingEnabled(true);
        mapSurfaceView.getMapSettings().setInertiaPanningEnabled(true);
        /**
         * set compass position and show compass
         */
        Point screenSize = AppInstalledChecker.getScreenSize(StandardRouteActivity.this);
        // Margins scale with the screen, e.g. a 1080x1920 screen gives spaceX 54 and spaceY 76
        // (1920/25 with integer division), so the compass sits at (27, 38).
        int spaceX = screenSize.x / 20;
        int spaceY = screenSize.y / 25;
        mapSurfaceView.getMapSettings().setCompassPosition(new SKScreenPoint(spaceX / 2, spaceY / 2));
        mapSurfaceView.getMapSettings().setCompassShown(true);

        /**
         * add scale view to map
         */
        mapViewHolder.setScaleViewEnabled(true);
        // The scale bar reuses the same margins as the compass, with spaceY negated.
        mapViewHolder.setScaleViewPosition(-spaceY, spaceX, 11, 12);

        SKMapScaleView scaleView = mapViewHolder.getScaleView();
        scaleView.setLighterColor(Color.argb(255, 10, 200, 253));
        // With fade-out turned off, the scale bar stays visible instead of hiding after the map
        // stops moving.
        scaleView.setFadeOutEnabled(false);

        scaleView.setDistanceUnit(distanceUnit);
        // Language settings go last, so they are applied on top of the gesture and view settings
        // above.
        configureMapLanguage();
    }

    /**
     * initializes map language
     */
    private void configureMapLanguage() {
        SKMapInternationalizationSettings mapLanguage1 = new SKMapInternationalizationSettings();
        //Set here your preferred language
        mapLanguage1.setPrimaryLanguage(mapLanguage);
        // English labels are used wherever the primary language has no text for a feature.
        mapLanguage1.setFallbackLanguage(SKMaps.SKLanguage.LANGUAGE_EN);
        mapLanguage1.setFirstLabelOption(SKMapInternationalizationSettings.SKMapInternationalizationOption.MAP_INTERNATIONALIZATION_OPTION_INTL);
        mapLanguage1.setSecondLabelOption(SKMapInternationalizationSettings.SKMapInternationalizationOption.MAP_INTERNATIONALIZATION_OPTION_LOCAL);
        // Each label shows the international name first and the local name second.
        mapLanguage1.setShowBothLabels(true);
        mapSurfaceView.getMapSettings().setMapInternationalizationSettings(mapLanguage1);
    }

    /**
     * Sets the style of the map
     *
     * @param style the style to be used for the map
     */
    private void setMapStyle2(SKMapViewStyle style) {
        // Before the map surface exists this does nothing, and the style request is dropped rather
        // than saved for later.
        if (mapSurfaceView != null) {
            mapSurfaceView.getMapSettings().setMapStyle(style);
        }
    }

    /**
     * default places list
     */
    List<RoutePoint> places;
    RecyclerView placesRecyclerView;
    RouteAdapter placesAdapter;

    /**
     * Builds a fresh three-row list and assigns it to the places field as well as returning it.
     * The rows are a source row, the add-waypoint row and a destination hint row. The source row
     * is filled with the current position when one is known; otherwise it is an empty hint.
     */
    private List<RoutePoint> createDefaultPlaces() {
        places = new ArrayList<>();

        if (currentPosition != null) {
            RoutePoint placeItem = new RoutePoint(getResources().getString(R.string.text_yourLocation), RoutePoint.PlaceStatus.PLACE_YOUR_LOCATION, RoutePoint.PlaceItemAction.PLACE_SOURCE);
            placeItem.setCoordinate(currentPosition.getCoordinate());
            // Kind 2 is the same value applySearchResult uses as the annotation type for an
            // origin.
            placeItem.setKind(2);
            places.add(placeItem);
        } else {
            places.add(new RoutePoint(getResources().getString(R.string.text_choose_starting_point_hint), RoutePoint.PlaceStatus.PLACE_EMPTY, RoutePoint.PlaceItemAction.PLACE_SOURCE));
        }

        places.add(new RoutePoint(getResources().getString(R.string.text_add_waypoint_hint), RoutePoint.PlaceStatus.PLACE_WAYPOINT_ADD, RoutePoint.PlaceItemAction.PLACE_WAYPOINT_ADD));
        places.add(new RoutePoint(getResources().getString(R.string.text_choose_destination_hint), RoutePoint.PlaceStatus.PLACE_EMPTY, RoutePoint.PlaceItemAction.PLACE_DESTINATION));

        return places;
    }

    /**
     * Makes sure places holds a usable list before the panel is shown. A null list gets the
     * default rows, and an emptied list gets the same three rows again. Otherwise the list is
     * kept, and only an empty first row may be replaced by the current position.
     */
    private List<RoutePoint> updatePlaces() {
        if (places == null) {
            createDefaultPlaces();
        }
        if (places.isEmpty()) {
            if (currentPosition != null) {
                RoutePoint placeItem = new RoutePoint(getResources().getString(R.string.text_yourLocation), RoutePoint.PlaceStatus.PLACE_YOUR_LOCATION, RoutePoint.PlaceItemAction.PLACE_SOURCE);
                placeItem.setCoordinate(currentPosition.getCoordinate());
                placeItem.setKind(2);
                places.add(placeItem);
            } else {
                places.add(new RoutePoint(getResources().getString(R.string.text_choose_starting_point_hint), RoutePoint.PlaceStatus.PLACE_EMPTY, RoutePoint.PlaceItemAction.PLACE_SOURCE));
            }
            places.add(new RoutePoint(getResources().getString(R.string.text_add_waypoint_hint), RoutePoint.PlaceStatus.PLACE_WAYPOINT_ADD, RoutePoint.PlaceItemAction.PLACE_WAYPOINT_ADD));
            places.add(new RoutePoint(getResources().getString(R.string.text_choose_destination_hint), RoutePoint.PlaceStatus.PLACE_EMPTY, RoutePoint.PlaceItemAction.PLACE_DESTINATION));

        } else {
            int lastPosition = places.size() - 1;
            // Taken together, this test passes when the first row is empty and the last row is not
            // the current location; an empty last row also passes.
            if (places.get(0).getStatus() == PlaceStatus.PLACE_EMPTY
                    && (places.get(lastPosition).getStatus() == PlaceStatus.PLACE_EMPTY || places.get(lastPosition).getStatus() != PlaceStatus.PLACE_YOUR_LOCATION)) {
                // With no known position, the empty source row is left as a hint.
                if (currentPosition != null) {
                    RoutePoint placeItem = new RoutePoint(getResources().getString(R.string.text_yourLocation), RoutePoint.PlaceStatus.PLACE_YOUR_LOCATION, RoutePoint.PlaceItemAction.PLACE_SOURCE);
                    placeItem.setCoordinate(currentPosition.getCoordinate());
                    placeItem.setKind(2);
                    places.set(0, placeItem);
                }
            }
        }

        return places;
    }


    /**
     * Height of the three-row list, caught from the first layout that reports a height above zero
     * and kept from then on.
     */
    int listHeight = 0;

    /**
     * Sizes the list from how many rows it has, but only while the panel is visible. If the list
     * has never been laid out, listHeight is still 0 and nothing is changed. With exactly three
     * rows the list gets its base height. With four or more it grows by one sixth, e.g. 300 px
     * becomes 350 px, and does not grow further for more rows.
     */
    private void adjustPlacesListHeight() {
        if (placeSelectionLayout.getVisibility()==View.VISIBLE) {
            if (placesRecyclerView.getHeight() > 0 && listHeight == 0){
                listHeight = placesRecyclerView.getHeight();
            }

            if (listHeight!=0){
                if (places.size()==3){
                    ViewGroup.LayoutParams params =  placesRecyclerView.getLayoutParams();
                    params.height = listHeight;
                    placesRecyclerView.setLayoutParams(params);
                } else if (places.size()>=4){
                    ViewGroup.LayoutParams params =  placesRecyclerView.getLayoutParams();
                    params.height = listHeight + listHeight/6;
                    placesRecyclerView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Opens the place-selection panel. It tells the navigation manager the panel is open, slides
     * the bottom sheet away, refreshes the rows, marks the saved travel mode and fades the panel
     * in. The list height is adjusted only after the fade-in starts, so it runs while the panel
     * counts as visible.
     */
    private void showPlaceSelection(boolean refreshRoute) {
        if(navigationManager != null) {
            navigationManager.setPlaceSelectionOpenedStatus(true);
        }
        deleteAnnotation(10);

        slideOutVertically(bottomSheet, false);

        updatePlaces();
        placesAdapter.notifyDataSetChanged();

        String mode = AppPreferences.getTravelMode(this);
        // The saved mode names map to the selector order driving 0, walking 1, bicycling 2; any
        // other string leaves the selectors as they were.
        switch (mode) {
            case "driving":
                selectTravelMode(0);
                break;
            case "walking":
                selectTravelMode(1);
                break;
            case "bicycling":
                selectTravelMode(2);
                break;
        }

        fadeInView(placeSelectionLayout);

        adjustPlacesListHeight();

        // When asked, a route is requested again for whatever rows are already filled.
        if (refreshRoute){
            scheduleRouteCheck();
        }
    }

    /**
     * Closes the panel and clears the open flag that showPlaceSelection set on the navigation
     * manager.
     */
    private void hidePlaceSelection() {
        slideOutVertically(placeSelectionLayout, true);
        if(navigationManager != null) {
            navigationManager.setPlaceSelectionOpenedStatus(false);
        }
    }

    /**
     * searchMode: 1 origin, 2 destination, 3 waypoint, 4 new waypoint;
     * searchStatus: 0 search result, 1 recent search, 2 saved location, 3 current location
     */
    private void applySearchResult(VMRecentSearchResult locationInfo, int searchMode, int searchStatus){
        // placeItem is the same object held in places, so the status changes below take effect in
        // the list right away.
        RoutePoint placeItem = places.get(selectedPlaceIndex);
        int annotationType = 0;
        SKCoordinate coordinate = null;
        String placeName = null;

        boolean isOrigin = false;
        boolean isSavedLocation = false;
        int customPinResId = 0;
        String actionLabel = "None";
        String selectedFor = "";

        // searchMode picks the pin image, the annotation type and the analytics label. Mode 4 sets
        // none of them, because it adds a new waypoint instead of editing a row.
        switch (searchMode){
            case 1:
                actionLabel = "Origin";
                customPinResId = originPinResId;
                isOrigin = true;
                annotationType = 2;

                break;
            case 2:
                actionLabel = "Destination";
                customPinResId = 47;
                annotationType = 3;
                break;
            case 3:
                actionLabel = "Waypoint";
                // A waypoint keeps the pin image chosen by its row's image index, and keeps the
                // row's current kind as its annotation type.
                customPinResId = pinResIds[placeItem.getImageIndex()];
                isOrigin = true;
                annotationType = placeItem.getKind();
                break;
            case 4:
                actionLabel = "Waypoint add";
                break;
        }

        // searchStatus picks where the name and coordinate come from. Latitude and longitude
        // strings go through Double.parseDouble, which throws on text that is not a number and on
        // null.
        switch (searchStatus){
            case 0:
                placeName = locationInfo.getLocationName();
                selectedFor = "From search result";
                String latitude = locationInfo.getLocationLatitude();
                String longitude = locationInfo.getLocationLongitude();

                coordinate = new SKCoordinate(Double.parseDouble(latitude), Double.parseDouble(longitude));
                placeItem.setStatus(PlaceStatus.PLACE_USER_SELECTED);
                break;
            case 1:
                placeName = locationInfo.getLocationName();
                selectedFor = "From recent search";
                String latitude1 = locationInfo.getLocationLatitude();
                String longitude1 = locationInfo.getLocationLongitude();

                coordinate = new SKCoordinate(Double.parseDouble(latitude1), Double.parseDouble(longitude1));
                placeItem.setStatus(PlaceStatus.PLACE_USER_SELECTED);
                break;
            case 2:
                // Delete existing pin from map
                deleteAnnotation(locationInfo.getLocationID() + 100);

                placeName = locationInfo.getLocationName();
                selectedFor = "From saved location";
                latitude = locationInfo.getLocationLatitude();
                longitude = locationInfo.getLocationLongitude();

                coordinate = new SKCoordinate(Double.parseDouble(latitude), Double.parseDouble(longitude));
                placeItem.setStatus(PlaceStatus.PLACE_USER_SELECTED);

                placeItem.setLocationId(locationInfo.getLocationID());
                placeItem.setLabel(placeName);
                isSavedLocation = true;

                break;
            case 3:
                // Without a known position, the method returns before any pin, list, history or
                // analytics change, though the route panel stays as it was.
                if (currentPosition != null) {
                    placeName = getResources().getString(R.string.text_yourLocation);
                    selectedFor = "From your current location";
                    coordinate = currentPosition.getCoordinate();
                    placeItem.setStatus(PlaceStatus.PLACE_YOUR_LOCATION);

                } else {
                    return;
                }
                break;
        }

        // In night mode the camera is not moved at this point.
        if (!isNightMode) {
            if (coordinate != null) {
                animateToLocationRepeatedly(coordinate);
            }
        }

        if (searchMode != 4) {
            // This runs before the assignments below, so it gets the row with its new status but
            // its old kind, name and coordinate.
            showPlaceAnnotation(places.get(selectedPlaceIndex));

            placeItem.setKind(annotationType);
            placeItem.setName(placeName);
            placeItem.setSavedLocation(isSavedLocation);
            placeItem.setCoordinate(coordinate);

            // The object is written back to the same index and the adapter is told, so the list
            // shows the new name.
            places.set(selectedPlaceIndex, placeItem);
            placesAdapter.notifyDataSetChanged();

            addPlaceAnnotation(annotationType, placeName, customPinResId, coordinate, placeItem, isOrigin);

            animateToLocationRepeatedly(coordinate);

            // Every edit to a route end or existing waypoint queues a route check.
            scheduleRouteCheck();
        } else {
            // The add-waypoint row goes back to its hint status, and the picked place becomes a
            // separate waypoint.
            placeItem.setStatus(PlaceStatus.PLACE_WAYPOINT_ADD);


            // Only saved locations pass their id on to the new waypoint; every other source passes
            // -1.
            if (searchStatus == 2) {
                addWaypoint(placeName, coordinate, true, locationInfo.getLocationID());
            } else {
                addWaypoint(placeName, coordinate, false, -1);
            }
        }

        // Only search results and recent searches are written to history; saved locations and the
        // current position are not.
        if (searchStatus == 0 || searchStatus == 1) {
            addHistoryEntry(new RecentSearch(locationInfo.getLocationName(), locationInfo.getLocationLatitude(), locationInfo.getLocationLongitude(), locationInfo.getLocationAddress()));
        }

        // The action joins the text with no space, e.g. "place Selected ForOrigin".
        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Find Route Actions").setAction("place Selected For" + actionLabel).setLabel(selectedFor).build());
    }

    /**
     * Puts the map into pick-on-map mode for a start (mode 1), a destination (mode 2) or any other
     * value for a waypoint. It keeps the mode being left in previousMapMode, hides the toolbar and
     * the place panel, and locks the drawer closed while the user chooses.
     */
    public void showChooseLocationOverlay(int mode) {
        chooseMode = mode;
        String desc;
        switch (mode) {
            case 1:
                desc = getResources().getString(R.string.text_ChooseOption_HintStart);
                break;
            case 2:
                desc = getResources().getString(R.string.text_ChooseOption_HintEnd);
                break;
            default:
                desc = getResources().getString(R.string.text_ChooseOption_HintWaypoint);
                break;
        }

        View parent = findViewById(R.id.choose_location_from_map_layout);
        parent.setVisibility(View.VISIBLE);
        TextView desc1 = (TextView) findViewById(R.id.tv_choose_heading);
        assert desc1 != null;
        desc1.setText(desc);
        ImageView mapIcon = (ImageView) findViewById(R.id.iv_marker_icon);
        mapIcon.setImageResource(R.drawable.ic_choose_location_pin);
        mapIcon.setBackgroundColor(Color.BLACK);

        ImageView chooseIcon = (ImageView) findViewById(R.id.iv_LocationSelector);
        chooseIcon.setImageResource(R.drawable.ic_choose_location_pin);

        // previousMapMode must be saved before mapMode is overwritten on the next lines, or the
        // mode being left is lost.
        previousMapMode = mapMode;
        toolbar.setVisibility(View.INVISIBLE);
        mapMode = MapMode.MAP_CHOOSE_LOCATION;

        slideOutVertically(placeSelectionLayout, true);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Swaps origin and destination only when the list has exactly three rows, meaning there are no
     * waypoints. A route check is queued in every case, even when no swap happens.
     */
    public void swapPlaces() {
        ImageView interchange = (ImageView) findViewById(R.id.iv_Interchange);
        if (places != null && places.size()==3){
            Collections.swap(places,0,places.size()-1);

            // The kinds are swapped back after the rows move, so each end keeps the kind that fits
            // its position. For example, a source of kind 2 and a destination of kind 3 still read
            // 2 and 3 after the swap.
            int sourceKind = places.get(0).getKind();
            places.get(0).setKind(places.get(places.size()-1).getKind());
            places.get(places.size()-1).setKind(sourceKind);

            // The actions are reset as well, because requestRouteIfReady picks the route ends by
            // action rather than by position.
            places.get(0).setAction(PlaceItemAction.PLACE_SOURCE);
            places.get(places.size()-1).setAction(PlaceItemAction.PLACE_DESTINATION);

            placesAdapter.notifyDataSetChanged();

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anim);
            interchange.startAnimation(animation);
        }
        scheduleRouteCheck();
    }

    /**
     * index must be 0, 1 or 2 in the order driving, walking, bicycling; any other value throws
     * ArrayIndexOutOfBoundsException. All three selectors are cleared first, so only one stays
     * selected.
     */
    public void selectTravelMode(int index) {
        View[] mTravelModeIcons = new View[]{
                findViewById(R.id.driving_selector),
                findViewById(R.id.walking_selector),
                findViewById(R.id.bicycling_selector),
        };

        clearTravelModeSelection(mTravelModeIcons);

        mTravelModeIcons[index].setSelected(true);
    }

    public void clearTravelModeSelection(View[] mTravelModeIcons) {
        for (View icon : mTravelModeIcons){
            icon.setSelected(false);
        }
    }

    /**
     * shows the progress dialog
     */
    public void showLoading() {
        // Each call creates a new dialog and replaces the field, so hideLoading dismisses only the
        // one created last.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
        // Not cancelable, so the back button does not close it; hideLoading must be called to
        // close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideLoading() {
        // Safe to call when no dialog was ever shown or when it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The Handler is bound to the calling thread's looper, so the check runs there about 100 ms
     * after the caller returns. Each call queues its own check, so several quick edits each lead
     * to a separate route request.
     */
    public void scheduleRouteCheck() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                requestRouteIfReady();
            }
        }, 100);
    }

    /**
     * Scans all rows and takes the last row with PLACE_SOURCE as start and the last with
     * PLACE_DESTINATION as destination; waypoint rows are not read here. Only when both are filled
     * are they saved, pinned and handed to configureNavigation.
     */
    public void requestRouteIfReady() {
        RouteStop start = null;
        RouteStop destination = null;

        for (RoutePoint item : places) {
            switch (item.getAction()) {
                case PLACE_SOURCE:
                    if (item.getStatus() != PlaceStatus.PLACE_EMPTY) {
                        // Any filled source other than the device position is recorded as a quick
                        // location.
                        LocationSource locationSource = LocationSource.QUICK_LOCATION;
                        if (item.getStatus() == PlaceStatus.PLACE_YOUR_LOCATION){
                            locationSource = LocationSource.YOUR_LOCATION;
                        }
                        // Coordinates are turned into strings here and parsed back into doubles
                        // further down.
                        start = new RouteStop(item.getLabel(), item.getName(), item.getCoordinate().getLatitude() + "", item.getCoordinate().getLongitude() + "", 1, item.getAddress(), locationSource);
                    } else {
                        start = null;
                    }
                    break;
                case PLACE_DESTINATION:
                    if (item.getStatus() != PlaceStatus.PLACE_EMPTY) {
                        destination = new RouteStop(item.getLabel(), item.getName(), item.getCoordinate().getLatitude() + "", item.getCoordinate().getLongitude() + "", 1, item.getAddress(), LocationSource.QUICK_LOCATION);
                    } else {
                        destination = null;
                    }
                    break;
            }
        }

        // When one end is still empty and night mode is off, nothing happens here.
        if (start != null && destination != null){
            if (start != null) {
                // Saved as one string joined by "@@": label, name, address, latitude, longitude,
                // type, source. The type is always 1 here.
                AppPreferences.saveOrigin(this, start.getLabel() + "@@" + start.getName() + "@@" + start.getAddress() + "@@" + start.getLatitude() + "@@" + start.getLongitude() + "@@" + start.getType() + "@@" + start.getSource());

                startCoordinate = new SKCoordinate(Double.parseDouble(start.getLatitude()), Double.parseDouble(start.getLongitude()));

                // The start is pinned from the row at index 0, even though it was found by its
                // action during the scan.
                addPlaceAnnotation(2, start.getName(), originPinResId, startCoordinate, places.get(0), true);
            }

            if (destination != null) {
                destinationName = destination.getName();
                AppPreferences.saveDestination(this,destination.getLabel() + "@@" + destination.getName() + "@@" + destination.getAddress() + "@@" + destination.getLatitude() + "@@" + destination.getLongitude() + "@@" + destination.getType() + "@@" + destination.getSource());

                destinationCoordinate = new SKCoordinate(Double.parseDouble(destination.getLatitude()), Double.parseDouble(destination.getLongitude()));
                // The destination is pinned from the last row of the list.
                addPlaceAnnotation(3, destination.getName(), 47, destinationCoordinate, places.get(places.size()-1), false);
            }

            configureNavigation();
        } else if (isNightMode) {
            if(navigationManager != null) {
                navigationManager.removeRouteCalculationScreen();
            }
            mapMode = MapMode.MAP_NORMAL;
            updateMenuVisibility();
        }
    }

    /**
     * Passes the clicked drawer row's position on to selectDrawerItem.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

}
