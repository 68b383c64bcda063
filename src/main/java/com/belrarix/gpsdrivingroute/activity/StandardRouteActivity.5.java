/*
 * Runs the toolbar, options menu and left drawer of the route map activity. initToolbar makes the
 * toolbar the action bar and gives it a two-entry dropdown (day, night). Picking an entry calls
 * onNavigationItemSelected, which applies the matching map style. It also ties a drawer toggle to
 * the drawer layout. initDrawerMenu builds the ten drawer rows in a fixed order, and a tap goes
 * through ItemClickListener and selectDrawerItem to handleLeftPanelItem. onCreateOptionsMenu
 * stores the menu so updateMenuVisibility can show or hide each action by mapMode, and
 * onOptionsItemSelected dispatches each action.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationManager;
import com.zentatec.ngx.sdktools.onebox.fragments.OneBoxManager;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.adapter.DrawerAdapter;
import com.belrarix.gpsdrivingroute.adapter.NavigationAdapter;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.model.NavigationItem;
import com.belrarix.gpsdrivingroute.model.RouteStatus;
import com.belrarix.gpsdrivingroute.rating.AppRatingHelper;
import com.belrarix.gpsdrivingroute.route.RoutePoint;
import com.belrarix.gpsdrivingroute.tracking.BackPressListener;
import com.belrarix.gpsdrivingroute.tracking.TripHelper;
import com.belrarix.gpsdrivingroute.utils.AppInfo;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The activity is its own listener for many roles; here it is passed to
 * setListNavigationCallbacks, so map-style picks from the toolbar dropdown arrive in
 * onNavigationItemSelected.
 */
public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener, ActionBar.OnNavigationListener, SKMapSurfaceListener,
        SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener, ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener {

    /**
     * Screens that menu actions ask openAppScreen to show; NONE is the value appScreen holds
     * before any action sets it.
     */
    public enum AppScreen {
        APP_LOADING, APP_SEARCH, APP_SEARCH_RETURN, APP_COMPASS, APP_LOCATION, APP_TRIP_TRACKING, APP_PARKING, APP_ABOUT_US, APP_EXIT, APP_HEAT_MAP, NONE
    }

    /**
     * Static, so these three values and sharedText belong to the class and are shared by every
     * instance of the activity rather than held per instance.
     */
    static String selectedAddress;
    static String selectedCity;
    static String selectedCountry;
    public static String sharedText;
    ArrayList<String> placeNames;

    /**
     * Chooses which group of options-menu actions updateMenuVisibility shows; updateMenuVisibility
     * switches on it directly, so it must be non-null when that method runs.
     */
    public MapMode mapMode;
    public ArrayList<String> apiKeys;
    /**
     * Receives the analytics events sent by the clear-route, compass and night-style actions, so
     * it must be set before those handlers run.
     */
    public Tracker analyticsTracker;

    /**
     * Optional; the clear-route action only slides out the place selection and removes the route
     * calculation screen when this is set.
     */
    private SKToolsNavigationManager navigationManager;

    List<RoutePoint> places;
    private LinearLayout instructionLayout;
    /**
     * Read here only by updateMenuVisibility: in MAP_PRE_TRIP_TRACKING the review-tracking action
     * is shown only while this is false.
     */
    private boolean navigationActive;
    /**
     * Set to true by the clear-route action just before the route calculation screen is removed.
     */
    private boolean isBackHandled;
    private VMMapApplication mapApplication;


    // toolbar and map style selection
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Menu saved by onCreateOptionsMenu; updateMenuVisibility reads every item from it, so that
     * method cannot run before the menu has been created.
     */
    private Menu optionsMenu;
    /**
     * Order matters: index 0 is the day entry and index 1 the night entry, matching the positions
     * onNavigationItemSelected maps to style files.
     */
    private ArrayList<NavigationItem> mapStyleItems;
    private NavigationAdapter mapStyleAdapter;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    // ui components for the left panel drawer
    private LinkedHashMap<DrawerMenuItem, RouteStatus> drawerItemMap;
    /**
     * The drawer map's values in insertion order; a row's on-screen position is its index in this
     * list, which is how selectDrawerItem finds the tapped menu item.
     */
    private ArrayList<RouteStatus> drawerEntries;
    private DrawerAdapter drawerAdapter;

    /**
     * Panel toggled by the route-option action and slid out by the clear-route action.
     */
    private LinearLayout placeSelectionLayout;
    ViewGroup container;
    FloatingActionButton fab;
    View footerView;
    boolean mapReady = false;
    int routeIndex = 0;
    int stateCounter = 0;
    /**
     * Screen requested from openAppScreen; menu actions assign it just before each openAppScreen
     * call, and clear-map leaves it as it was.
     */
    AppScreen appScreen = AppScreen.NONE;

    /**
     * The trip tracking helper.
     */
    TripHelper settingsHelper;


    /**
     * Items of the left drawer menu.
     */
    public enum DrawerMenuItem {
        /**
         * The Constant APP_TITLE.
         */
        APP_TITLE,
        /**
         * The Constant STORE_IAP.
         */
        STORE_IAP,
        /**
         * The Constant MAP_DOWNLOAD.
         */
        MAP_DOWNLOAD,
        /**
         * The Constant LANGUAGE_SELECTION.
         */
        LANGUAGE_SELECTION,
        /**
         * The Constant SHARE_MY_LOCATION.
         */
        SHARE_MY_LOCATION,
        /**
         * The Constant HELP.
         */
        HELP,
        /**
         * The Constant CHECK_APP_UPDATE.
         */
        CHECK_APP_UPDATE,
        /**
         * The Constant SEND_FEEDBACK.
         */
        SEND_FEEDBACK,
        /**
         * The Constant REPORT_ERROR.
         */
        REPORT_ERROR,
        /**
         * The Constant MAP_SETTINGS.
         */
        MAP_SETTINGS,
    }

    /**
     * Inits the toolbar.
     */
    private void initToolbar() {
        // toolbar and drawerLayout must already be assigned; after setSupportActionBar,
        // getSupportActionBar returns the action bar backed by this toolbar.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // List mode turns the action bar into a dropdown, which is why the title is hidden on the
        // line above: the dropdown takes the title's place.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        mapStyleItems = new ArrayList<>();
        mapStyleItems.add(new NavigationItem(getResources().getString(R.string.map_style_day), R.drawable.ic_action_day));
        mapStyleItems.add(new NavigationItem(getResources().getString(R.string.map_style_night), R.drawable.ic_action_night));
        mapStyleAdapter = new NavigationAdapter(getApplicationContext(), mapStyleItems);
        // Each dropdown pick calls onNavigationItemSelected on this activity with the picked
        // position, 0 for day and 1 for night.
        actionBar.setListNavigationCallbacks(mapStyleAdapter, this);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // The toggle drives the toolbar's navigation icon from the drawer state; the two strings
        // are its accessibility descriptions for opening and closing.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        // ActionBarDrawerToggle calls this listener instead of opening the drawer when its drawer
        // indicator is turned off; with no trip helper the tap does nothing.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsHelper != null) {
                    settingsHelper.onNavigationIconClicked();
                    hideCallouts();
                }
            }
        });
        // Registering the toggle as the drawer listener keeps its icon in step as the drawer
        // slides open and closed.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Inits the drawer menu.
     */
    public void initDrawerMenu() {
        // A LinkedHashMap keeps insertion order, so the drawer shows rows in the order of these
        // put calls; putting an existing key again would replace its entry and keep its original
        // place.
        drawerItemMap = new LinkedHashMap<DrawerMenuItem, RouteStatus>();
        // The title row is the only one created with view type 3; every other row uses view type
        // 1.
        drawerItemMap.put(DrawerMenuItem.APP_TITLE, StandardRouteActivity.createDrawerItem(DrawerMenuItem.APP_TITLE, AppInfo.getAppName(this), 3));
        drawerItemMap.put(DrawerMenuItem.STORE_IAP,
                StandardRouteActivity.createDrawerItem(DrawerMenuItem.STORE_IAP, getResources().getString(R.string.drawer_LeftPanel_Store), 1));
        drawerItemMap.put(DrawerMenuItem.MAP_DOWNLOAD,
                StandardRouteActivity.createDrawerItem(DrawerMenuItem.MAP_DOWNLOAD, getResources().getString(R.string.drawer_LeftPanel_MapDownloads), 1));
        drawerItemMap.put(DrawerMenuItem.LANGUAGE_SELECTION,
                StandardRouteActivity.createDrawerItem(DrawerMenuItem.LANGUAGE_SELECTION, getResources().getString(R.string.drawer_LeftPanel_Language), 1));
        drawerItemMap.put(DrawerMenuItem.SHARE_MY_LOCATION,
                StandardRouteActivity.createDrawerItem(DrawerMenuItem.SHARE_MY_LOCATION, getResources().getString(R.string.drawer_LeftPanel_CurrentAddress), 1));
        drawerItemMap.put(DrawerMenuItem.HELP, StandardRouteActivity.createDrawerItem(DrawerMenuItem.HELP, getResources().getString(R.string.drawer_LeftPanel_Help), 1));
        drawerItemMap.put(DrawerMenuItem.CHECK_APP_UPDATE,
                StandardRouteActivity.createDrawerItem(DrawerMenuItem.CHECK_APP_UPDATE, getResources().getString(R.string.drawer_LeftPanel_CheckUpdate), 1));
        drawerItemMap.put(DrawerMenuItem.SEND_FEEDBACK,
                StandardRouteActivity.createDrawerItem(DrawerMenuItem.SEND_FEEDBACK, getResources().getString(R.string.drawer_LeftPanel_SendFeedback), 1));
        drawerItemMap.put(DrawerMenuItem.REPORT_ERROR,
                StandardRouteActivity.createDrawerItem(DrawerMenuItem.REPORT_ERROR, getResources().getString(R.string.drawer_LeftPanel_ReportError), 1));
        drawerItemMap.put(DrawerMenuItem.MAP_SETTINGS, StandardRouteActivity.createDrawerItem(DrawerMenuItem.MAP_SETTINGS, getResources().getString(R.string.action_settings), 1));
        // new ArrayList copies the values, so later changes to drawerItemMap do not reach the
        // adapter's list. Here position 0 is APP_TITLE and position 9 is MAP_SETTINGS.
        drawerEntries = new ArrayList<RouteStatus>(drawerItemMap.values());
        drawerAdapter = new DrawerAdapter(this, R.layout.element_menu_drawer_item, drawerEntries);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored before updateMenuVisibility reads it, so the first visibility pass
        // already matches the current mapMode.
        getMenuInflater().inflate(R.menu.menu_standardroute_actions, menu);
        optionsMenu = menu;
        updateMenuVisibility();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // The menu key opens the toolbar overflow only while the toolbar is visible, but the
            // key is reported handled either way, so the superclass never sees it.
            case KeyEvent.KEYCODE_MENU: {
                if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
                    toolbar.showOverflowMenu();
                }
                handled = true;
                break;
            }
            default: {
                handled = super.onKeyUp(keyCode, event);
                break;
            }
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every recognised action returns true; only unknown ids fall through to the superclass,
        // whose result is returned instead.
        boolean handled = true;
        // Callouts are hidden before any action runs, including items the superclass ends up
        // handling.
        hideCallouts();
        switch (item.getItemId()) {
            case R.id.action_search: {
                // Search is set up through two static OneBoxManager fields, both reset to 0 before
                // openOneBoxSearch runs.
                OneBoxManager.UI_MODE = 0;
                OneBoxManager.SELECTED_FIELD = 0;
                openOneBoxSearch();
                break;
            }

            case R.id.action_RouteOption: {
                // Toggles the place-selection panel: hide it if it is visible, otherwise show it.
                if (placeSelectionLayout.getVisibility() == View.VISIBLE) {
                    hidePlaceSelection();
                } else {
                    showPlaceSelection(false);
                }
                break;
            }
            case R.id.action_clearRoute: {
                // The analytics event is sent whether or not a navigation manager exists, and the
                // rating request after the block runs in both cases too.
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Route Actions").setAction("Clear Route").setLabel("Clear route(From action menu)").build());
                if (navigationManager != null) {
                    slideOutVertically(placeSelectionLayout, true);
                    isBackHandled = true;
                    navigationManager.removeRouteCalculationScreen();
                }
                AppRatingHelper.requestRating(this, 5, analyticsTracker);
                break;
            }
            case R.id.action_routeInstruction: {
                // Hides the instruction layout, then switches to the expanded instruction view.
                instructionLayout.setVisibility(View.GONE);
                setInstructionExpanded(true);
                break;
            }
            case R.id.action_snap_feed: {
                startActivity(new Intent(this, SnapFeedActivity.class));
                break;
            }
            case R.id.action_locations: {
                // appScreen is assigned before openAppScreen is called; the trip-tracking,
                // parking, heat-map and about actions follow the same order.
                appScreen = AppScreen.APP_LOCATION;
                openAppScreen();
                break;
            }
            case R.id.action_compass: {
                openCompass();
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Compass Event").setAction("Compass Opened").setLabel("Compass action button").build());
                break;
            }
            case R.id.action_friendsTracker: {
                onFriendsTrackerClicked();
                break;
            }
            case R.id.action_tripTracking: {
                appScreen = AppScreen.APP_TRIP_TRACKING;
                openAppScreen();
                break;
            }
            case R.id.action_myBusiness_places: {
                // Needs a network connection; offline, a short toast with the internet error text
                // is shown and the business-places help is not opened.
                if (NetworkUtils.isConnected((Context) this)) {
                    showBusinessPlacesHelp(2);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.text_Internet_Error), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.action_Business_places_filter: {
                openBusinessCategoryFilter();
                break;
            }
            case R.id.action_Business_saved_coupons: {
                openSavedCoupons();
                break;
            }
            case R.id.action_parkingmode: {
                appScreen = AppScreen.APP_PARKING;
                openAppScreen();
                break;
            }
            case R.id.action_heatmap: {
                appScreen = AppScreen.APP_HEAT_MAP;
                openAppScreen();
                break;
            }


            case R.id.action_aboutus: {
                appScreen = AppScreen.APP_ABOUT_US;
                openAppScreen();
                break;
            }
            case R.id.action_reviewTracking: {
                // The tracking actions (review, pause/resume, share, stop) do nothing while
                // settingsHelper is null.
                if (settingsHelper != null) {
                    settingsHelper.reviewTracking();
                }
                break;
            }
            case R.id.action_PauseResumeTracking: {
                if (settingsHelper != null) {
                    settingsHelper.pauseResumeTracking();
                }
                break;
            }

            case R.id.action_ShareTracking: {
                if (settingsHelper != null) {
                    settingsHelper.shareTracking();
                }
                break;
            }
            case R.id.action_stopTracking: {
                if (settingsHelper != null) {
                    settingsHelper.stopTracking();
                }
                break;
            }
            case R.id.action_clearmap: {
                // appScreen is not changed here, so openAppScreen runs with whatever screen was
                // last chosen, for example APP_HEAT_MAP after the heat-map action.
                hideHeatMap();
                openAppScreen();
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }

    /**
     * Update menu visibility.
     */
    public void updateMenuVisibility() {
        // Every id must exist in menu_standardroute_actions, because each found item is used later
        // without a check.
        MenuItem searchItem = optionsMenu.findItem(R.id.action_search);
        MenuItem routeOptionItem = optionsMenu.findItem(R.id.action_RouteOption);
        MenuItem locationsItem = optionsMenu.findItem(R.id.action_locations);
        MenuItem clearRouteItem = optionsMenu.findItem(R.id.action_clearRoute);
        MenuItem compassItem = optionsMenu.findItem(R.id.action_compass);
        MenuItem routeInstructionItem = optionsMenu.findItem(R.id.action_routeInstruction);
        MenuItem parkingItem = optionsMenu.findItem(R.id.action_parkingmode);
        MenuItem aboutItem = optionsMenu.findItem(R.id.action_aboutus);
        MenuItem heatmapItem = optionsMenu.findItem(R.id.action_heatmap);
        MenuItem clearMapItem = optionsMenu.findItem(R.id.action_clearmap);
        MenuItem friendsTrackerItem = optionsMenu.findItem(R.id.action_friendsTracker);
        MenuItem snapFeedItem = optionsMenu.findItem(R.id.action_snap_feed);
        MenuItem tripTrackingItem = optionsMenu.findItem(R.id.action_tripTracking);
        MenuItem businessPlacesItem = optionsMenu.findItem(R.id.action_myBusiness_places);
        MenuItem businessFilterItem = optionsMenu.findItem(R.id.action_Business_places_filter);
        MenuItem businessCouponsItem = optionsMenu.findItem(R.id.action_Business_saved_coupons);
        MenuItem reviewTrackingItem = optionsMenu.findItem(R.id.action_reviewTracking);
        MenuItem pauseResumeItem = optionsMenu.findItem(R.id.action_PauseResumeTracking);
        MenuItem shareTrackingItem = optionsMenu.findItem(R.id.action_ShareTracking);
        MenuItem stopTrackingItem = optionsMenu.findItem(R.id.action_stopTracking);

        // Each listed mode sets all twenty items, so the result never depends on earlier
        // visibility; any other mode value reaches default and leaves every item as it was.
        switch (mapMode) {
            // Plain map shows all browsing actions and hides the route, instruction, clear-map and
            // tracking actions.
            case MAP_NORMAL: {
                snapFeedItem.setVisible(true);
                searchItem.setVisible(true);
                routeOptionItem.setVisible(true);
                locationsItem.setVisible(true);
                compassItem.setVisible(true);
                friendsTrackerItem.setVisible(true);
                tripTrackingItem.setVisible(true);
                businessPlacesItem.setVisible(true);
                businessFilterItem.setVisible(true);
                businessCouponsItem.setVisible(true);
                parkingItem.setVisible(true);
                aboutItem.setVisible(true);
                heatmapItem.setVisible(true);
                clearRouteItem.setVisible(false);
                routeInstructionItem.setVisible(false);
                clearMapItem.setVisible(false);
                reviewTrackingItem.setVisible(false);
                pauseResumeItem.setVisible(false);
                shareTrackingItem.setVisible(false);
                stopTrackingItem.setVisible(false);
                break;
            }
            // The three route-display modes share one branch: route options and clear-route
            // appear, while search, locations, parking, heat map and friends tracker are hidden.
            case MAP_BOTTOM_INSTRUCTION:
            case MAP_FULL_INSTRUCTION:
            case MAP_SELECT_ALTERNATIVE: {
                snapFeedItem.setVisible(true);
                routeOptionItem.setVisible(true);
                clearRouteItem.setVisible(true);
                tripTrackingItem.setVisible(true);
                compassItem.setVisible(true);
                businessPlacesItem.setVisible(true);
                businessFilterItem.setVisible(true);
                businessCouponsItem.setVisible(true);
                aboutItem.setVisible(true);
                searchItem.setVisible(false);
                locationsItem.setVisible(false);
                parkingItem.setVisible(false);
                routeInstructionItem.setVisible(false);
                heatmapItem.setVisible(false);
                clearMapItem.setVisible(false);
                friendsTrackerItem.setVisible(false);
                reviewTrackingItem.setVisible(false);
                pauseResumeItem.setVisible(false);
                shareTrackingItem.setVisible(false);
                stopTrackingItem.setVisible(false);
                break;
            }
            // During navigation only the compass and the route-instruction action stay visible.
            case MAP_NAVIGATION: {
                compassItem.setVisible(true);
                routeInstructionItem.setVisible(true);
                snapFeedItem.setVisible(false);
                searchItem.setVisible(false);
                routeOptionItem.setVisible(false);
                locationsItem.setVisible(false);
                clearRouteItem.setVisible(false);
                parkingItem.setVisible(false);
                aboutItem.setVisible(false);
                heatmapItem.setVisible(false);
                clearMapItem.setVisible(false);
                friendsTrackerItem.setVisible(false);
                tripTrackingItem.setVisible(false);
                reviewTrackingItem.setVisible(false);
                pauseResumeItem.setVisible(false);
                shareTrackingItem.setVisible(false);
                stopTrackingItem.setVisible(false);
                businessPlacesItem.setVisible(false);
                businessFilterItem.setVisible(false);
                businessCouponsItem.setVisible(false);
                break;
            }
            // The heat map leaves clear-map as the single visible action; that action runs
            // hideHeatMap and then openAppScreen.
            case MAP_HEAT_MAP: {
                clearMapItem.setVisible(true);
                snapFeedItem.setVisible(false);
                compassItem.setVisible(false);
                routeInstructionItem.setVisible(false);
                searchItem.setVisible(false);
                routeOptionItem.setVisible(false);
                locationsItem.setVisible(false);
                clearRouteItem.setVisible(false);
                parkingItem.setVisible(false);
                aboutItem.setVisible(false);
                heatmapItem.setVisible(false);
                friendsTrackerItem.setVisible(false);
                tripTrackingItem.setVisible(false);
                reviewTrackingItem.setVisible(false);
                pauseResumeItem.setVisible(false);
                shareTrackingItem.setVisible(false);
                stopTrackingItem.setVisible(false);
                businessPlacesItem.setVisible(false);
                businessFilterItem.setVisible(false);
                businessCouponsItem.setVisible(false);
                break;
            }
            // Before tracking starts, review-tracking is the only item that can appear, and only
            // while navigationActive is false, so at most one item is visible.
            case MAP_PRE_TRIP_TRACKING: {
                if (!navigationActive) {
                    reviewTrackingItem.setVisible(true);
                } else {
                    reviewTrackingItem.setVisible(false);
                }
                snapFeedItem.setVisible(false);
                searchItem.setVisible(false);
                routeOptionItem.setVisible(false);
                locationsItem.setVisible(false);
                parkingItem.setVisible(false);
                aboutItem.setVisible(false);
                clearRouteItem.setVisible(false);
                compassItem.setVisible(false);
                routeInstructionItem.setVisible(false);
                heatmapItem.setVisible(false);
                clearMapItem.setVisible(false);
                friendsTrackerItem.setVisible(false);
                tripTrackingItem.setVisible(false);
                pauseResumeItem.setVisible(false);
                shareTrackingItem.setVisible(false);
                stopTrackingItem.setVisible(false);
                businessPlacesItem.setVisible(false);
                businessFilterItem.setVisible(false);
                businessCouponsItem.setVisible(false);
                break;
            }
            // While tracking runs, pause/resume and stop are the only visible actions.
            case MAP_TRIP_TRACKING: {
                pauseResumeItem.setVisible(true);
                stopTrackingItem.setVisible(true);
                snapFeedItem.setVisible(false);
                searchItem.setVisible(false);
                routeOptionItem.setVisible(false);
                locationsItem.setVisible(false);
                parkingItem.setVisible(false);
                aboutItem.setVisible(false);
                clearRouteItem.setVisible(false);
                compassItem.setVisible(false);
                routeInstructionItem.setVisible(false);
                heatmapItem.setVisible(false);
                clearMapItem.setVisible(false);
                friendsTrackerItem.setVisible(false);
                tripTrackingItem.setVisible(false);
                reviewTrackingItem.setVisible(false);
                shareTrackingItem.setVisible(false);
                businessPlacesItem.setVisible(false);
                businessFilterItem.setVisible(false);
                businessCouponsItem.setVisible(false);
                break;
            }
            // Trip review hides every item, share included.
            case MAP_TRIP_REVIEW: {
                shareTrackingItem.setVisible(false);
                snapFeedItem.setVisible(false);
                compassItem.setVisible(false);
                routeInstructionItem.setVisible(false);
                searchItem.setVisible(false);
                routeOptionItem.setVisible(false);
                locationsItem.setVisible(false);
                clearRouteItem.setVisible(false);
                parkingItem.setVisible(false);
                aboutItem.setVisible(false);
                heatmapItem.setVisible(false);
                clearMapItem.setVisible(false);
                friendsTrackerItem.setVisible(false);
                tripTrackingItem.setVisible(false);
                reviewTrackingItem.setVisible(false);
                pauseResumeItem.setVisible(false);
                stopTrackingItem.setVisible(false);
                businessPlacesItem.setVisible(false);
                businessFilterItem.setVisible(false);
                businessCouponsItem.setVisible(false);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Positions follow mapStyleItems: 0 is day, 1 is night, and any other position returns
        // false without changing the style.
        boolean handled = true;
        switch (itemPosition) {
            case 0: {
                // The style folder is appended straight onto getMapResourcesPath, so that path
                // must already end with a separator for "daystyle/" to land inside it.
                applyMapStyle(new SKMapViewStyle(mapApplication.getMapResourcesPath() + "daystyle/", "daystyle.json"));
                break;
            }
            case 1: {
                applyMapStyle(new SKMapViewStyle(mapApplication.getMapResourcesPath() + "nightstyle/", "nightstyle.json"));
                // Only the night choice sends an analytics event; switching back to day sends
                // none.
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Map Actions").setAction("Map Type Changed").setLabel("Night style").build());
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }


    /**
     * Creates the drawer item.
     *
     * @param item     the item
     * @param title    the title
     * @param viewType the view type
     * @return the route status
     */
    public static RouteStatus createDrawerItem(DrawerMenuItem item, String title, int viewType) {
        // The drawer key is passed to the RouteStatus constructor; selectDrawerItem later
        // dispatches on the value the entry's getMenuItem returns.
        RouteStatus routeStatus = new RouteStatus(item);
        routeStatus.setTitle(title);
        routeStatus.setViewType(viewType);
        return routeStatus;
    }

    /**
     * Select drawer item.
     *
     * @param position the position
     */
    public void selectDrawerItem(int position) {
        // Checks the row, closes the drawer if it is open, then dispatches. position must index
        // drawerEntries, 0 to 9 once initDrawerMenu has run, or get throws.
        drawerList.setItemChecked(position, true);
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        }
        handleLeftPanelItem(drawerEntries.get(position).getMenuItem());
    }

    /**
     * ItemClickListener for left drawer elements.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter position indexes drawerEntries directly; tapping the third row gives 2,
            // which dispatches MAP_DOWNLOAD.
            selectDrawerItem(position);
        }
    }

}
