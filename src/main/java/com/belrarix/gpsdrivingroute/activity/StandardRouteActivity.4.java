/*
 * Builds the route-planning map screen: initialize either sends the user to SplashActivity when
 * the map SDK is not yet initialized, or binds every view under the supplied top view and installs
 * the handlers that drive the screen. Taps on map markers open a callout whose floating action
 * menu carries tags: a marker kind, a name, a unique id and, for rated POIs, the POI itself. Each
 * menu button reads those tags and dispatches by kind to saving, activating, adding waypoints,
 * deleting or clearing. A place list and a confirm/cancel pair for picking a spot from the map
 * share the places list, selectedPlaceIndex, chooseMode and the mapMode pair. A Handler-driven
 * runnable then polls once a second, counting ticks in drawerSelection, and starts location and
 * search work once the map surface appears.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.CallbackManager;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.adapter.RouteAdapter;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.billing.AdManager;
import com.belrarix.gpsdrivingroute.database.store.LocationStore;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.listener.BackPressListener;
import com.belrarix.gpsdrivingroute.model.RoutePoint;
import com.belrarix.gpsdrivingroute.poi.RatedPoi;
import com.belrarix.gpsdrivingroute.preferences.AppPreferences;
import com.belrarix.gpsdrivingroute.touch.ItemTouchCallback;
import com.belrarix.gpsdrivingroute.touch.RouteEventListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StandardRouteActivity extends AppCompatActivity implements
        SensorEventListener, ActionBar.OnNavigationListener,
        SKMapSurfaceListener, SKPOITrackerListener,
        SKCurrentPositionListener, SKToolsNavigationListener,
        ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener {

    public static Typeface appTypeface;
    public static String sharedText;
    boolean isMapReady;
    ArrayList<String> recentSearches;
    List<RoutePoint> places;
    RecyclerView placesRecyclerView;
    RouteAdapter placesAdapter;
    LocationStore historyStore;
    public int alternativeCount;
    CallbackManager callbackManager;
    View footerView;
    private VMMapApplication mapApplication;
    private SKMapSurfaceView mapSurfaceView;
    private SKMapViewHolder mapViewHolder;
    /**
     * Coordinate of the marker whose save action was chosen; captured before the save dialog
     * opens, because the callout is hidden straight after.
     */
    private SKCoordinate pendingCoordinate;
    /**
     * Index into places of the entry being picked from the map; the confirm handler reads and
     * overwrites that entry, so it must be a valid index while mapMode is MAP_CHOOSE_LOCATION.
     */
    private int selectedPlaceIndex;
    private SKCalloutView calloutView;
    Dialog dialog;
    Handler handler;
    Runnable instructionChecker;
    Handler gpsTimeoutHandler;
    /**
     * The confirm handler acts only when this is MAP_CHOOSE_LOCATION, and afterwards sets it back
     * from previousMapMode.
     */
    public MapMode mapMode;
    public MapMode previousMapMode;
    public Tracker analyticsTracker;
    private RelativeLayout rlMain_RouteSummary;
    private RelativeLayout rlMain_navigationSummary;
    private LinearLayout bottom_route_ins_ui_layout;
    private LinearLayout nav_step_instruction_ui_layout;
    private TextView tv_StepInstruction;
    private TextView tv_StepDistance;
    private ImageView iv_StepDirection;
    private TextView tv_DistanceToDestination;
    private TextView tv_TimeToDestination;
    private TextView tv_CurrentSpeed;
    private TextView tv_CurrentSpeedUnit;
    private TextView popup_title_text;
    private TextView popup_description_text;
    private ImageView popup_left_image;
    private LinearLayout popup_callout_buttons;
    private TextView tv_popup_rating_average;
    private TextView tv_popup_rating_users_count;
    private RatingBar popup_ratingBar_average_rating;
    private View fabDownMenuBGColor;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private LinearLayout search_result_ui_layout;
    private LinearLayout navigation_placeselection_ui_layout;
    private LinearLayout alternative_routeselection_ui_layout;
    private ViewPager helpInstruction_viewPager;
    private Button helpInstruction_nextButton;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Decides what the map-picked point becomes on confirm: 1 origin, 2 destination, 3 the
     * existing waypoint at the selected entry, 4 a newly appended waypoint; any other value
     * overwrites the entry with no pin and the title "None".
     */
    private int chooseMode;
    ImageView iv_magnetic_compass;
    TextView tv_speed_display;
    FloatingActionButton position_me_fab;
    CardView[] cardViews;
    ImageView iv_POIList;
    public SKCategories.SKPOICategory[] poiCategories;
    FloatingActionMenu fabDownMenu;
    SKCoordinate currentLocation;
    boolean mapReady = false;
    /**
     * Origin pin used by the confirm handler when chooseMode is 1.
     */
    private int originPinResId = R.drawable.pin_origin;
    /**
     * Compared by the help Next button against recentSearches.size() - 1 to decide when to hide
     * the help pager.
     */
    public int currentPage = 0;
    /**
     * While true, the polling runnable keeps rescheduling itself without acting on the map.
     */
    boolean couponOpened = false;
    int selectedRouteIndex = 0;
    /**
     * When true, the polling runnable skips the reopen dialog at tick 60 and at ticks 91 to 95,
     * and keeps polling.
     */
    boolean followingPosition = false;
    /**
     * Tick counter of the polling runnable; initialize starts it at 3 and each reschedule adds
     * one.
     */
    int drawerSelection = 0;
    AdManager.QueryInventoryListener inventoryListener;
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * AdMob listener for interstitial ads; of its overridden callbacks, only onAdFailedToLoad has
     * a body.
     */
    public class InterstitialAdListener extends AdListener {
        private Context context;

        public InterstitialAdListener(Context context) {
            this.context = context;
        }

        @Override
        public void a() {
        }

        /**
         * Turns AdMob error codes 0 to 3 into short text for the debug log; for example, code 3
         * logs "onAdFailedToLoad : No fill", and any other code is logged with no reason text.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {
            String reason = "";
            switch (errorCode) {
                case 0:
                    reason = "Internal error";
                    break;
                case 1:
                    reason = "Invalid request";
                    break;
                case 2:
                    reason = "Network Error";
                    break;
                case 3:
                    reason = "No fill";
                    break;
                default:
                    break;
            }
            Log.d("AdMob Interstitial ads", "onAdFailedToLoad : " + reason);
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
     * Forwards the tapped drawer row position to selectDrawerItem unchanged.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StandardRouteActivity.this.selectDrawerItem(position);
        }
    }

    public enum AppScreen {
        APP_LOADING, APP_SEARCH, APP_SEARCH_RETURN, APP_COMPASS, APP_LOCATION,
        APP_TRIP_TRACKING, APP_PARKING, APP_ABOUT_US, APP_EXIT, APP_HEAT_MAP, NONE
    }

    public enum LocationSource {
        YOUR_LOCATION, SAVED_LOCATION, SAVED_FAVOURITE, QUICK_LOCATION, NONE
    }

    public enum MenuOption {
        APP_TITLE, STORE_IAP, MAP_DOWNLOAD, LANGUAGE_SELECTION, SHARE_MY_LOCATION,
        HELP, CHECK_APP_UPDATE, SEND_FEEDBACK, REPORT_ERROR, MAP_SETTINGS
    }

    /**
     * Needs a root view that holds every id looked up below. If SKMaps is not initialized, the
     * activity starts SplashActivity and finishes, and none of the view fields are set. Otherwise
     * it sets up location, the help pages, the marker callout and its actions, the place list, the
     * choose-from-map controls and the polling task, in that order.
     */
    public void initialize(View topView) {
        if (!SKMaps.getInstance().isSKMapsInitialized()) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Assigned first because every later lookup goes through footerView, including the
            // lookups inside the click handlers.
            footerView = topView;
            mapApplication = ((VMMapApplication) getApplication());
            configureAdvisor();
            updateDistanceUnit();
            startGpsLoadingAnimation();
            position_me_fab = (FloatingActionButton) footerView.findViewById(R.id.position_me_fab);
            startLocationProvider();
            helpInstruction_viewPager = (ViewPager) footerView.findViewById(R.id.helpInstruction_viewPager);
            helpInstruction_viewPager.setOnPageChangeListener(pageChangeListener);
            helpInstruction_nextButton = (Button) footerView.findViewById(R.id.help_instruction_nextButton);
            // Next hides the pager and itself on the last page, judged by currentPage against
            // recentSearches.size() - 1. For example, with three entries, pressing Next on page 2
            // hides both views, while on page 0 or 1 the pager advances one page.
            helpInstruction_nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentPage == recentSearches.size() - 1) {
                        helpInstruction_viewPager.setVisibility(View.GONE);
                        helpInstruction_nextButton.setVisibility(View.GONE);
                    } else {
                        helpInstruction_viewPager.setCurrentItem(helpInstruction_viewPager.getCurrentItem() + 1);
                    }
                }
            });
            // Help pages are built and raised above the map only during a trial or after an app
            // update; otherwise the pager keeps its layout visibility, which also decides
            // isMapReady further down.
            if (AppPreferences.isTrialActive(this) || isAppUpdated()) {
                setupHelpPages();
                helpInstruction_viewPager.bringToFront();
                helpInstruction_viewPager.requestFocus();
                helpInstruction_nextButton.bringToFront();
                helpInstruction_nextButton.requestFocus();
            }
            // The activity registers itself as the map surface listener, and the callout taken
            // from this holder hosts the custom popup inflated next.
            mapViewHolder = (SKMapViewHolder) footerView.findViewById(R.id.map_surface_holder);
            mapViewHolder.setMapSurfaceListener(this);
            calloutView = mapViewHolder.getCalloutView();
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because it becomes the callout's custom view; all popup
            // widgets, including the action menu, are found in this view rather than in
            // footerView.
            View popupView = inflater.inflate(R.layout.layout_custom_popup, null);
            popup_left_image = (ImageView) popupView.findViewById(R.id.popup_left_image);
            popup_callout_buttons = (LinearLayout) popupView.findViewById(R.id.popup_mid_ratings_layout);
            tv_popup_rating_average = (TextView) popupView.findViewById(R.id.tv_popup_rating_average);
            tv_popup_rating_users_count = (TextView) popupView.findViewById(R.id.tv_popup_rating_users_count);
            popup_ratingBar_average_rating = (RatingBar) popupView.findViewById(R.id.popup_ratingBar_average_rating);
            fabDownMenuBGColor = popupView.findViewById(R.id.fabDownMenuBGColor);
            popup_title_text = (TextView) popupView.findViewById(R.id.popup_title_text);
            popup_description_text = (TextView) popupView.findViewById(R.id.popup_description_text);
            fabDownMenu = (FloatingActionMenu) popupView.findViewById(R.id.fabDownMenu);
            com.github.clans.fab.FloatingActionButton fabDownSaveLocation = (com.github.clans.fab.FloatingActionButton) popupView.findViewById(R.id.fabDownSaveLocation);
            com.github.clans.fab.FloatingActionButton fabDownActivate = (com.github.clans.fab.FloatingActionButton) popupView.findViewById(R.id.fabDownActivate);
            com.github.clans.fab.FloatingActionButton fabDownAddWayPoint = (com.github.clans.fab.FloatingActionButton) popupView.findViewById(R.id.fabDownAddWayPoint);
            com.github.clans.fab.FloatingActionButton fabDownDeleteLocation = (com.github.clans.fab.FloatingActionButton) popupView.findViewById(R.id.fabDownDeleteLocation);
            com.github.clans.fab.FloatingActionButton fabDownClearAnnotation = (com.github.clans.fab.FloatingActionButton) popupView.findViewById(R.id.fabDownClearAnnotation);
            com.github.clans.fab.FloatingActionButton fabDownViewDetails = (com.github.clans.fab.FloatingActionButton) popupView.findViewById(R.id.fabDownViewDetails);

            calloutView.setCustomView(popupView);
            // When the toggle reports false, fabDownMenu.c(true) is called, and annotation id 5 is
            // removed only if the menu is then no longer shown.
            fabDownMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean b) {

                    if (!b) {
                        fabDownMenu.c(true);
                        if (!fabDownMenu.isShown()) {
                            deleteAnnotation(5);
                        }
                    }
                }
            });
            // Save location: the kind tag picks the first argument to showAddLocationDialog and
            // whether the unique id is passed. Kinds 2 and 3 pass 5 with the marker's name and id;
            // kind 4 passes 5 with no name and id -1, then removes annotation 4; 10 passes 1, 20
            // passes 3, 50 passes 4 with name and id, and 100000 passes 2. Any other kind shows a
            // try-again toast.
            fabDownSaveLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Every menu handler expects the kind tag, and for some kinds the name and
                    // unique-id tags, to be set on fabDownMenu before the menu is used, since it
                    // reads them without checks.
                    int ID = (Integer) fabDownMenu.getTag(R.integer.TAG_ID_KEY);
                    switch (ID) {
                        case 2:
                        case 3: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            int uniqueId = (int) fabDownMenu.getTag(R.integer.TAG_ID_UNIQUE_KEY);
                            // Captured before the dialog opens, because the callout is hidden at
                            // the end of this handler.
                            pendingCoordinate = calloutView.getCoordinates();
                            showAddLocationDialog(5, pointName, uniqueId);
                            break;
                        }
                        case 4: {
                            pendingCoordinate = calloutView.getCoordinates();
                            showAddLocationDialog(5, null, -1);
                            deleteAnnotation(4);
                            break;
                        }
                        case 10: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            pendingCoordinate = calloutView.getCoordinates();
                            showAddLocationDialog(1, pointName, -1);
                            break;
                        }
                        case 20: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            pendingCoordinate = calloutView.getCoordinates();
                            showAddLocationDialog(3, pointName, -1);
                            break;
                        }
                        case 50: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            int uniqueId = (int) fabDownMenu.getTag(R.integer.TAG_ID_UNIQUE_KEY);
                            pendingCoordinate = calloutView.getCoordinates();
                            showAddLocationDialog(4, pointName, uniqueId);
                            break;
                        }
                        case 100000: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            pendingCoordinate = calloutView.getCoordinates();
                            showAddLocationDialog(2, pointName, -1);
                            break;
                        }
                        default:
                            Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_AlertOption_TryAgain), Toast.LENGTH_SHORT).show();
                    }
                    // Every path, the toast included, ends by calling c(false) on the menu and
                    // hiding the callout.
                    fabDownMenu.c(false);
                    calloutView.hide();
                }
            });
            // Activate makes the marker the last destination through replaceLastDestination. Kinds
            // 10 (search marker), 20 (map POI marker) and 100000 (custom POI marker) pass
            // saved=false and id -1; of these, only kind 10 also removes its annotation by unique
            // id.
            fabDownActivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int ID = (Integer) fabDownMenu.getTag(R.integer.TAG_ID_KEY);
                    switch (ID) {
                        case 10: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            replaceLastDestination(pointName, calloutView.getCoordinates(), false,
                                    -1);
                            deleteAnnotation((int) fabDownMenu.getTag(R.integer.TAG_ID_UNIQUE_KEY));
                            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                                    .setAction("Quick Route Added").setLabel("From search marker").build());
                            break;
                        }
                        case 20: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            replaceLastDestination(pointName, calloutView.getCoordinates(), false,
                                    -1);
                            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                                    .setAction("Quick Route Added").setLabel("From sk map POI marker").build());
                            break;
                        }
                        // Saved-location markers carry unique ids offset by 100, so the stored
                        // location id is uniqueId - 100. For example, unique id 112 removes
                        // annotation 112 and then activates saved location 12; the annotation goes
                        // before replaceLastDestination runs.
                        case 100: {
                            int uniqueId = (int) fabDownMenu.getTag(R.integer.TAG_ID_UNIQUE_KEY);
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            deleteAnnotation(uniqueId);
                            replaceLastDestination(pointName, calloutView.getCoordinates(), true, uniqueId - 100);
                            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                                    .setAction("Location Activated").setLabel("From saved location marker").build());
                            break;
                        }
                        case 100000: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            replaceLastDestination(pointName, calloutView.getCoordinates(), false,
                                    -1);
                            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                                    .setAction("Quick Route Added").setLabel("From custom POI marker").build());

                            break;
                        }
                        default:
                            Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_AlertOption_TryAgain), Toast.LENGTH_SHORT).show();
                    }
                    fabDownMenu.c(false);
                    calloutView.hide();
                }
            });
            // Add waypoint mirrors Activate but calls addWaypoint. Kind 100 keeps its annotation
            // and passes uniqueId - 100 as the saved id.
            fabDownAddWayPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int ID = (Integer) fabDownMenu.getTag(R.integer.TAG_ID_KEY);
                    switch (ID) {
                        case 10: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            // Kind 10 removes the fixed annotation id 10, not the tagged unique id
                            // used by the Activate and Clear handlers.
                            deleteAnnotation(10);
                            addWaypoint(pointName, calloutView.getCoordinates(), false,
                                    -1);
                            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                                    .setAction("Way Point Added").setLabel("From search marker").build());
                            break;
                        }
                        case 20: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            addWaypoint(pointName, calloutView.getCoordinates(), false,
                                    -1);
                            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                                    .setAction("Way Point Added").setLabel("From sk map POI marker").build());
                            break;
                        }
                        case 100: {
                            int uniqueId = (int) fabDownMenu.getTag(R.integer.TAG_ID_UNIQUE_KEY);
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            addWaypoint(pointName, calloutView.getCoordinates(), true, uniqueId - 100);
                            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                                    .setAction("Way Point Added").setLabel("From saved location marker").build());
                            break;
                        }
                        case 100000: {
                            String pointName = fabDownMenu.getTag(R.integer.TAG_ID_NAME_KEY).toString();
                            addWaypoint(pointName, calloutView.getCoordinates(), false,
                                    -1);
                            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                                    .setAction("Way Point Added").setLabel("From custom POI marker").build());
                            break;
                        }
                        default:
                            Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_AlertOption_TryAgain), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every kind, including the unknown-kind toast, so the
                    // place-selection panel is always updated with false.
                    showPlaceSelection(false);
                    fabDownMenu.c(false);
                    calloutView.hide();
                }
            });
            // Delete has no kind check and assumes a saved-location marker. It deletes stored id
            // uniqueId - 100 from historyStore, then removes annotation uniqueId; for example, 103
            // deletes location 3 and annotation 103.
            fabDownDeleteLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                            .setAction("Saved Location Deleted").setLabel("From saved location marker").build());
                    historyStore.deleteLocation((int) fabDownMenu.getTag(R.integer.TAG_ID_UNIQUE_KEY) - 100);
                    deleteAnnotation((int) fabDownMenu.getTag(R.integer.TAG_ID_UNIQUE_KEY));
                    fabDownMenu.c(false);
                    calloutView.hide();
                }
            });
            // Clear: kinds 2, 3 and 50 reset the place with the tagged unique id, and kind 10 only
            // removes the search annotation.
            fabDownClearAnnotation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int ID = (Integer) fabDownMenu.getTag(R.integer.TAG_ID_KEY);
                    switch (ID) {
                        case 2:
                        case 3:
                        case 50: {
                            resetPlace((Integer) fabDownMenu.getTag(R.integer.TAG_ID_UNIQUE_KEY));
                            // Turns the kind into analytics text; for example, kind 50 sends the
                            // action "Way Point Cleared" with the label "From way point marker".
                            // Each key looked up here is one of the three case values, so get
                            // never returns null.
                            HashMap<Integer, String> pointName = new HashMap<>();
                            pointName.put(2, "Source Point");
                            pointName.put(3, "Destination Point");
                            pointName.put(50, "Way Point");
                            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                                    .setAction(pointName.get(ID) + " Cleared").setLabel("From " + pointName.get(ID).toLowerCase() + " marker").build());
                            break;
                        }
                        case 10: {
                            deleteAnnotation((int) fabDownMenu.getTag(R.integer.TAG_ID_UNIQUE_KEY));
                            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                                    .setAction("Search Marker Cleared").setLabel("From search marker").build());
                            break;
                        }
                        default:
                            Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_AlertOption_TryAgain), Toast.LENGTH_SHORT).show();
                    }
                    fabDownMenu.c(false);
                    calloutView.hide();
                }
            });
            // View details reads the RatedPoi stored under the annotation tag and opens the
            // business list on its id. It has no kind check, so it relies on that tag being set
            // for the marker shown.
            fabDownViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions")
                            .setAction("POI Details Viewed").setLabel("From custom POI marker").build());
                    RatedPoi annotation = (RatedPoi) fabDownMenu.getTag(R.integer.TAG_ID_ANNOTATION_KEY);
                    openBusinessList("open_selected_business", annotation.getId());
                    fabDownMenu.c(false);
                    calloutView.hide();
                }
            });
            iv_magnetic_compass = (ImageView) footerView.findViewById(R.id.iv_magnetic_compass);
            iv_POIList = (ImageView) footerView.findViewById(R.id.iv_POI_list);
            tv_speed_display = (TextView) footerView.findViewById(R.id.tv_speed_display);
            // The speed display and, below, the current-speed value and unit share the typeface
            // loaded by AppInstalledChecker.
            tv_speed_display.setTypeface(AppInstalledChecker.loadTypeface(this));
            search_result_ui_layout = (LinearLayout) footerView.findViewById(R.id.search_result_ui_layout);
            navigation_placeselection_ui_layout = (LinearLayout) footerView.findViewById(R.id.navigation_placeselection_ui_layout);
            alternative_routeselection_ui_layout = (LinearLayout) footerView.findViewById(R.id.alternative_routeselection_ui_layout);
            bottom_route_ins_ui_layout = (LinearLayout) footerView.findViewById(R.id.bottom_route_ins_ui_layout);

            rlMain_RouteSummary = (RelativeLayout) footerView.findViewById(R.id.rlMain_RouteSummary);
            rlMain_navigationSummary = (RelativeLayout) footerView.findViewById(R.id.rlMain_navigationSummary);
            nav_step_instruction_ui_layout = (LinearLayout) footerView.findViewById(R.id.nav_step_instruction_ui_layout);
            tv_StepInstruction = (TextView) footerView.findViewById(R.id.tv_StepInstruction);
            tv_StepDistance = (TextView) footerView.findViewById(R.id.tv_StepDistance);
            tv_DistanceToDestination = (TextView) footerView.findViewById(R.id.tv_DistanceToDestination);
            tv_TimeToDestination = (TextView) footerView.findViewById(R.id.tv_TimeToDestination);
            tv_CurrentSpeed = (TextView) footerView.findViewById(R.id.tv_CurrentSpeed);
            tv_CurrentSpeedUnit = (TextView) footerView.findViewById(R.id.tv_CurrentSpeedUnit);
            tv_CurrentSpeed.setTypeface(AppInstalledChecker.loadTypeface(this));
            tv_CurrentSpeedUnit.setTypeface(AppInstalledChecker.loadTypeface(this));
            iv_StepDirection = (ImageView) footerView.findViewById(R.id.iv_StepDirection);

            // Vertical RecyclerView over createDefaultPlaces. ItemTouchHelper wraps the adapter in
            // ItemTouchCallback, so touch gestures on rows are handed to that callback.
            placesRecyclerView = (RecyclerView) footerView.findViewById(R.id.place_selection_recycler_view);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            placesRecyclerView.setLayoutManager(mLayoutManager);
            placesAdapter = new RouteAdapter(this, createDefaultPlaces(), this);
            placesRecyclerView.setAdapter(placesAdapter);
            ItemTouchCallback callback = new ItemTouchCallback(placesAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(placesRecyclerView);

            TextView tv_ChooseOption_FromMap_cancel = (TextView) footerView.findViewById(R.id.tv_ChooseOption_FromMap_cancel);
            assert tv_ChooseOption_FromMap_cancel != null;
            tv_ChooseOption_FromMap_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel leaves choose-from-map mode through restoreMapMode.
                    restoreMapMode();
                }
            });
            TextView tv_ChooseOption_FromMap_ok = (TextView) footerView.findViewById(R.id.tv_ChooseOption_FromMap_ok);
            assert tv_ChooseOption_FromMap_ok != null;
            // Confirm acts only in MAP_CHOOSE_LOCATION and takes the map center as the chosen
            // point; in other modes it does nothing.
            tv_ChooseOption_FromMap_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (mapMode) {
                        case MAP_CHOOSE_LOCATION: {
                            RoutePoint place = places.get(selectedPlaceIndex);
                            int state = place.getState();
                            boolean isMarker = true;
                            int pinResourceId = 0;
                            String title = "None";
                            // chooseMode picks the pin, the new state and the analytics title.
                            // Origin and destination set state 2 and 3, the same codes the Clear
                            // handler labels Source Point and Destination Point. Waypoints keep
                            // their state and take the pin at their own index, so a place with
                            // index 1 gets waypointPinResIds[1].
                            switch (chooseMode) {
                                case 1: {
                                    pinResourceId = originPinResId;
                                    state = 2;
                                    title = "Origin";
                                    break;
                                }
                                case 2: {
                                    pinResourceId = 47;
                                    state = 3;
                                    title = "Destination";
                                    // Only the origin and waypoint cases pass isMarker=true; the
                                    // destination, add and unknown cases pass false.
                                    isMarker = false;
                                    break;
                                }
                                case 3: {
                                    pinResourceId = waypointPinResIds[place.getIndex()];
                                    title = "Waypoint";
                                    break;
                                }
                                case 4: {
                                    isMarker = false;
                                    pinResourceId = 0;
                                    title = "Waypoint add";
                                    break;
                                }
                                default: {
                                    isMarker = false;
                                    pinResourceId = 0;
                                    title = "None";
                                    break;
                                }
                            }
                            String name = getResources().getString(R.string.text_QuickRoute);
                            SKCoordinate coordinate = mapSurfaceView.getMapCenter();
                            // Modes other than 4 rewrite the selected entry in place.
                            // showPlaceAnnotation is called with it before its fields change; it
                            // then becomes an unsaved, user-selected Quick Route point at the map
                            // center. After that the list refreshes, the new annotation is added,
                            // the camera animates to it and a route check is scheduled. Mode 4
                            // instead appends a waypoint and leaves the selected entry untouched.
                            if (chooseMode != 4) {
                                showPlaceAnnotation(places.get(selectedPlaceIndex));
                                place.setState(state);
                                place.setPlaceType(RoutePoint.PlaceType.PLACE_USER_SELECTED);
                                place.setName(name);
                                place.setSaved(false);
                                place.setCoordinate(coordinate);
                                places.set(selectedPlaceIndex, place);
                                placesAdapter.notifyDataSetChanged();
                                addPlaceAnnotation(state, name, pinResourceId, coordinate, place, isMarker);
                                animateToLocationRepeatedly(coordinate);
                                scheduleRouteCheck();
                            } else {
                                addWaypoint(name, coordinate, false, -1);
                            }
                            // Leaving the mode restores the previous map mode, the panel, the
                            // toolbar and the drawer lock. The toolbar field is assigned later in
                            // initialize, which works because this code runs only on a click.
                            mapMode = previousMapMode;
                            fadeInView(navigation_placeselection_ui_layout);
                            // The action is built by plain concatenation, so origin sends "place
                            // Selected ForOrigin".
                            analyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Find Route Actions").setAction("place Selected For" + title).setLabel("From map location").build());
                            toolbar.setVisibility(View.VISIBLE);
                            findViewById(R.id.choose_location_from_map_layout).setVisibility(View.GONE);

                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            // The three alternative-route cards, in order 1, 2, 3.
            cardViews = new CardView[]{(CardView) footerView.findViewById(R.id.card_alternative_route1),
                    (CardView) footerView.findViewById(R.id.card_alternative_route2),
                    (CardView) footerView.findViewById(R.id.card_alternative_route3)};
            setupFabMenu();
            // Looked up before initToolbar and applyMapTitleBar run.
            toolbar = (Toolbar) footerView.findViewById(R.id.toolbar_StandardRoute);
            initToolbar();
            applyMapTitleBar();
            // In trial mode the poller waits until tick 61 before acting. So the tick-30 toast and
            // the tick-60 dialog never fire, and only ticks 91 to 95 can show the reopen dialog.
            final boolean extended = AppPreferences.isTrialActive(this);

            // Starts true while the help pager is visible, which holds the poller back until the
            // help pages are dismissed.
            isMapReady = helpInstruction_viewPager.getVisibility() == View.VISIBLE;
            // Polls once a second until the map surface exists; asks the user to reopen the app if it never does
            instructionChecker = new Runnable() {
                @Override
                public void run() {
                    // Acts only when the tick threshold is reached, the help pager is hidden and
                    // couponOpened is false. Otherwise the else branch reschedules, counts a tick
                    // and re-reads the pager visibility.
                    if (drawerSelection >= (extended ? 61 : 0) && !isMapReady && !couponOpened) {
                        // Once the surface exists, the map work runs once and nothing is reposted,
                        // which ends the polling.
                        if (mapSurfaceView != null) {
                            checkGpsAndLocate();
                            openOneBoxSearch();
                            refreshMapView();
                        } else {
                            // Tick 30 only shows a preparing-map toast and then keeps polling.
                            // Because polling starts at tick 3 after 3 seconds, tick 30 comes
                            // roughly 30 seconds after initialize.
                            if (drawerSelection == 30) {
                                Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.toastMsg_preparingMap), Toast.LENGTH_LONG).show();
                            } else if ((drawerSelection == 60 || (drawerSelection > 90 && drawerSelection < 96))
                                    && !followingPosition) {
                                // The dialog's button dismisses it, finishes the activity and
                                // kills the process; the return stops polling, so the dialog is
                                // shown once.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(StandardRouteActivity.this);
                                alertDialog.setTitle(getResources().getString(R.string.text_AlertOption_Warning));
                                alertDialog.setMessage(getResources().getString(R.string.text_app_reOPEN));
                                alertDialog.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            }
                                        });
                                alertDialog.show();
                                return;
                            }
                            // Reschedules and then counts a tick, so the next run sees a value one
                            // higher.
                            handler.postDelayed(instructionChecker, 1000);
                            drawerSelection++;
                        }
                    } else {
                        handler.postDelayed(instructionChecker, 1000);
                        drawerSelection++;
                        isMapReady = helpInstruction_viewPager.getVisibility() == View.VISIBLE;
                    }
                }
            };
            // Created after the runnable, which reads this field only when it runs; Handler()
            // binds to the looper of the calling thread.
            handler = new Handler();
            handler.postDelayed(instructionChecker, 3000);
            // Set after posting but before the first run 3 seconds later, so the first run sees 3
            // and the counter roughly matches the seconds elapsed.
            drawerSelection = 3;
            ensureGpsHelper();
        }
    }
}
