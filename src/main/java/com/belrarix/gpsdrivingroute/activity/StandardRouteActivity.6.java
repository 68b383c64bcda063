/*
 * Hosts the main map screen, handling its lifecycle, the navigation drawer, back presses and
 * route-list events. onStart, onResume, onPause, onStop and onDestroy start and stop the GPS
 * helper, the map view holder, the position provider, the sensor listener and, in the Amazon store
 * build only, the Amazon purchasing calls. Location updates are guarded by the isSimulated flag,
 * so repeated start and stop calls do nothing extra. Once the map surface exists, onSurfaceCreated
 * applies settings, replays the last position, centers the map on saved coordinates and then sets
 * mapReady. Back presses go through a fixed priority chain, drawer items send analytics events,
 * and route-list callbacks update map annotations and the shared OneBox search state.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.amazon.device.iap.PurchasingService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKMapSettings;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.navigation.SKAdvisorSettings;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKCurrentPositionProvider;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationManager;
import com.zentatec.ngx.sdktools.onebox.fragments.OneBoxFragment;
import com.zentatec.ngx.sdktools.onebox.fragments.OneBoxManager;
import com.zentatec.ngx.util.SKLogging;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.adapter.RoutePlacesAdapter.RouteViewHolder;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.fragment.ShareSearchFragment;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.iap.PremiumSku;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.model.RoutePoint;
import com.belrarix.gpsdrivingroute.model.RoutePoint.PlaceItemAction;
import com.belrarix.gpsdrivingroute.rating.AppRatingHelper;
import com.belrarix.gpsdrivingroute.trip.BackPressListener;
import com.belrarix.gpsdrivingroute.utils.AppInfo;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The activity implements these listener interfaces itself, so it can register itself directly as
 * a callback; for example, the position provider is given this, and the sensor manager unregisters
 * this.
 */
public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener,
        ActionBar.OnNavigationListener, SKMapSurfaceListener, SKPOITrackerListener,
        SKCurrentPositionListener, SKToolsNavigationListener, ConnectivityReceiver.ConnectivityListener,
        RouteEventListener, BackPressListener {

    /**
     * onBackPressed sorts these modes into groups: the three trip modes stop tracking, and the
     * choose, add and edit location modes restore the previous map mode.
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

    public enum LocationSource {
        YOUR_LOCATION,
        SAVED_LOCATION,
        SAVED_FAVOURITE,
        QUICK_LOCATION,
        NONE
    }

    /**
     * handleLeftPanelItem acts on every value from STORE_IAP through MAP_SETTINGS; APP_TITLE
     * reaches the default branch and does nothing.
     */
    public enum LeftPanelItem {
        APP_TITLE,
        STORE_IAP,
        MAP_DOWNLOAD,
        LANGUAGE_SELECTION,
        SHARE_MY_LOCATION,
        HELP,
        CHECK_APP_UPDATE,
        SEND_FEEDBACK,
        REPORT_ERROR,
        MAP_SETTINGS
    }

    /**
     * appScreen starts as NONE and is set to APP_EXIT on the back-press exit path just before
     * exitApp runs.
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

    // Activity
    private Toolbar toolbar;
    private ActionBar actionBar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * onDestroy removes firstRunnable from this handler; the null check covers a handler that was
     * never created.
     */
    Handler handler;
    Runnable firstRunnable;
    SensorManager sensorManager;

    // Announcer
    private TextToSpeech textToSpeech;

    private enum SpeechMode {
        TEXT_TO_SPEECH,
        AUDIO_FILES
    }

    // Map
    private SKMapSurfaceView mapSurfaceView;
    private SKMapViewHolder mapViewHolder;
    private SKCurrentPositionProvider positionProvider;
    /**
     * True while the position provider has an active update request: requestLocationUpdates sets
     * it, and both stop methods clear it, so duplicate requests or stops are skipped.
     */
    boolean isSimulated;

    public MapMode mapMode;
    // Routing
    private SKToolsNavigationManager navigationManager;
    /**
     * Together with isNightMode, this blocks language and settings changes and sends back presses
     * to the navigation manager.
     */
    private boolean navigationActive;

    com.github.a.a.l drawerHelper;

    private boolean isNightMode;

    public Tracker analyticsTracker;

    /**
     * Set to true just before a back press is handed to navigationManager.
     */
    private boolean isBackHandled;
    FloatingActionButton fab;

    // Bottom Sheet
    private LinearLayout bottomSheet;

    // Place selection
    private LinearLayout placeSelectionLayout;

    // Call-out
    private SKCalloutView calloutView;

    RecyclerView placesRecyclerView;

    private ItemTouchHelper itemTouchHelper;

    com.belrarix.gpsdrivingroute.gps.GpsHelper gpsHelper;
    /**
     * Cleared in onPause and set again only as the last step of onSurfaceCreated, so it is true
     * only while a surface is configured.
     */
    boolean mapReady = false;
    /**
     * One-shot flag: onSurfaceCreated centers the map on saved coordinates once and then clears
     * it; couponOpened sets it back to true.
     */
    boolean followPosition = true;
    com.belrarix.gpsdrivingroute.trip.TripHelper tripHelper;
    /**
     * When isPaused is true, onSurfaceCreated animates to currentLocation once and then clears the
     * flag.
     */
    boolean isPaused = false, couponOpened = false;
    com.belrarix.gpsdrivingroute.ads.AdManager adManager;
    /**
     * Starts at 5 and is incremented by several drawer actions, by the exit path and by each
     * onResume.
     */
    int interactionCount = 5;

    private int selectedPlaceIndex;

    ValueAnimator animator;

    private com.belrarix.gpsdrivingroute.iap.AmazonIapHelper amazonIapHelper;

    private int thresholdCount;


    /**
     * Passes the clicked drawer list position straight to selectDrawerItem.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

    /**
     * Each handled item performs its action and sends an analytics event in the "MapButton(Left
     * Panel)" category. Items that need the network check connectivity first, and when offline
     * they show a message and send no event.
     */
    protected void handleLeftPanelItem(LeftPanelItem leftPanelItem) {
        switch (leftPanelItem) {
            case STORE_IAP:
                analyticsTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MapButton(Left Panel)")
                        .setAction("Click")
                        .setLabel("Map page store")
                        .build());
                openStore();
                break;
            case MAP_DOWNLOAD:
                // Downloads are opened and counted only when connected; when offline, only the
                // internet-error toast appears.
                boolean bInternet = NetworkUtils.isConnected((Context) this);
                if (bInternet) {
                    interactionCount++;
                    openResourceDownloads();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("MapButton(Left Panel)")
                            .setAction("Click")
                            .setLabel("Map Downloads")
                            .build());
                } else {
                    Toast.makeText(this, getString(R.string.text_Internet_Error), Toast.LENGTH_SHORT).show();
                }
                break;
            case LANGUAGE_SELECTION:
                // Language changes are refused while the heat map is shown, and also during night
                // mode or active navigation, and each case shows its own message.
                if (!heatMapShown) {
                    if (!isNightMode && !navigationActive) {
                        interactionCount++;
                        openLanguageSelection();
                        analyticsTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("MapButton(Left Panel)")
                                .setAction("Click")
                                .setLabel("Language Selection")
                                .build());
                    } else {
                        Toast.makeText(this,
                                getResources().getString(R.string.text_Route_changLanguage),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.text_POI_changeLanguage),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case SHARE_MY_LOCATION:
                interactionCount++;
                analyticsTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MapButton(Left Panel)")
                        .setAction("Click")
                        .setLabel("Share my location")
                        .build());
                shareMyLocation();
                break;
            case HELP:
                boolean bInternetState = NetworkUtils.isConnected((Context) this);
                if (bInternetState) {
                    startActivity(new Intent(this, HelpActivity.class));
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("MapButton(Left Panel)")
                            .setAction("Click")
                            .setLabel("Help")
                            .build());
                } else {
                    Toast.makeText(this, getString(R.string.text_Internet_Error), Toast.LENGTH_SHORT).show();
                }
                break;
            case CHECK_APP_UPDATE:
                boolean bInterStatus = NetworkUtils.isConnected((Context) this);
                if (bInterStatus) {
                    // The update check runs StartupTask with false and an empty argument array;
                    // when offline, the dialog helper's dialog is shown instead of a toast.
                    new StartupTask(false).execute(new String[0]);
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("MapButton(Left Panel)")
                            .setAction("Click")
                            .setLabel("Update Check")
                            .build());
                } else {
                    dialogHelper.showDialog(this);
                }
                break;
            case SEND_FEEDBACK:
                startActivity(new Intent(this, UserAppFeedbackActivity.class));
                analyticsTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MapButton(Left Panel)")
                        .setAction("Click")
                        .setLabel("Send feedback")
                        .build());
                break;
            case REPORT_ERROR:
                startActivity(new Intent(this, ReportErrorActivity.class));
                analyticsTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MapButton(Left Panel)")
                        .setAction("Click")
                        .setLabel("Error Report")
                        .build());
                break;
            case MAP_SETTINGS:
                // Uses the same night-mode and navigation guard as language selection, but reports
                // through showMessage.
                if (!isNightMode && !navigationActive) {
                    interactionCount++;
                    openSettings();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("MapButton(Left Panel)")
                            .setAction("Click")
                            .setLabel("Map settings")
                            .build());
                } else {
                    showMessage(getResources().getString(R.string.text_Route_changSettings));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Locks the drawer closed and replaces the drawer indicator with the up arrow;
     * clearMapTitleBar unlocks the drawer and restores the indicator but leaves the action bar's
     * home-as-up settings unchanged.
     */
    public void applyMapTitleBar() {
        toolbar.setTitle(AppInfo.getAppTitle(this));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setDrawerIndicatorEnabled(false);
        // Show the up arrow in place of the drawer indicator
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    public void clearMapTitleBar() {
        toolbar.setTitle("");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Creates the provider only once, so later calls do nothing while it exists; the listener is
     * registered before updates are requested so that no callback is missed.
     */
    void startLocationProvider() {
        if (positionProvider == null) {
            positionProvider = new SKCurrentPositionProvider(this);
            positionProvider.setCurrentPositionListener(this);
            requestLocationUpdates();
        }
    }

    void requestLocationUpdates() {
        // Skips the request when there is no provider or updates are already active; the flag is
        // set before the call, so it stays true even if the request throws.
        if (positionProvider != null && !isSimulated) {
            isSimulated = true;
            try {
                // Minimum time and distance come from NetworkUtils; the provider is then asked to
                // report from its last position.
                positionProvider.requestLocationUpdates(NetworkUtils.getMinTime((Context) this),
                        NetworkUtils.getMinDistance((Context) this), false);
                positionProvider.requestUpdateFromLastPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onPause: updates stop only when AppPreferences holds no saved position, so a
     * saved position keeps updates running while the activity is paused.
     */
    void stopLocationIfIdle() {
        if (positionProvider != null) {
            if (isSimulated && AppPreferences.getSavedPosition(this) == null) {
                isSimulated = false;
                try {
                    positionProvider.stopLocationUpdates();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike stopLocationIfIdle, this stops active updates regardless of any saved position;
     * onDestroy uses it.
     */
    private void stopLocationUpdates() {
        if (positionProvider != null) {
            if (isSimulated) {
                isSimulated = false;
                try {
                    positionProvider.stopLocationUpdates();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (gpsHelper != null) gpsHelper.start();
        // The Amazon branch runs only when the storeName_text resource equals storeName_amazon,
        // ignoring case.
        if (getResources().getString(R.string.storeName_text).equalsIgnoreCase(getResources().getString(R.string.storeName_amazon))) {
            Log.d("Standard Route Activity", "onStart: call getProductData for skus: " + PremiumSku.values());

            // Collecting the SKU strings in a set removes duplicates before a single product-data
            // request is made.
            final Set<String> productSkus = new HashSet<String>();
            for (final PremiumSku sku : PremiumSku.values()) { productSkus.add(sku.getSku()); }
            PurchasingService.getProductData(productSkus);
        }
    }

    /**
     * Marks the activity as backgrounded: isBackPressed becomes true and mapReady false until the
     * surface is created again, and location updates stop last.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) sensorManager.unregisterListener(this);
        // mapViewHolder is used without a null check, so it must be set before the first pause.
        mapViewHolder.onPause();
        isBackPressed = true;
        mapReady = false;
        if (getResources().getString(R.string.storeName_text).equalsIgnoreCase(getResources().getString(R.string.storeName_amazon))) {
            amazonIapHelper.pause();
        }
        stopLocationIfIdle();
    }

    /**
     * The map holder resumes before position, POI and sensor updates start; the final
     * requestLocationUpdates restarts updates that onPause stopped and does nothing if no provider
     * exists or updates are already active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapViewHolder.onResume();
        interactionCount++;

        isBackPressed = false;

        startPositionUpdates();
        startPoiUpdates();
        initSensorListener();

        AppRatingHelper.onActivityResumed(this, analyticsTracker);
        if (getResources().getString(R.string.storeName_text).equalsIgnoreCase(getResources().getString(R.string.storeName_amazon))) {
            amazonIapHelper.resume();

            Log.d("Standard Route Activity", "onResume: call getUserData");
            // User data is requested first, then purchase updates with reset set to false.
            PurchasingService.getUserData();
            Log.d("Standard Route Activity", "onResume: getPurchaseUpdates");
            PurchasingService.getPurchaseUpdates(false);
        }
        VMMapApplication.getInstance().getTracker(this);

        requestLocationUpdates();
    }

    /**
     * Back presses are handled in priority order, and the first matching step handles the press:
     * OneBox search, share search, route info, map-mode handling, the bottom sheet, place
     * selection, navigation, and finally exiting the app. The chain runs only when drawerHelper is
     * null or its d() returns false.
     */
    @Override
    public void onBackPressed() {
        if (drawerHelper == null || !drawerHelper.d()) {
            OneBoxFragment fragment = (OneBoxFragment) getFragmentManager().findFragmentByTag("OneBoxFragment");
            // OneBox and share search are checked through static flags, and each fragment is then
            // looked up by tag before it is closed.
            if (OneBoxFragment.ONEBOX_ACTIVATED) {
                if (getFragmentManager().findFragmentByTag("OneBoxFragment") != null)
                    ((OneBoxFragment) getFragmentManager().
                            findFragmentByTag("OneBoxFragment")).handleBackButtonPressed();
            } else if (ShareSearchFragment.shareSearchActive) {
                if (getFragmentManager().findFragmentByTag("Share_Search_Fragment") != null)
                    ((ShareSearchFragment) getFragmentManager().
                            findFragmentByTag("Share_Search_Fragment")).close();
            } else if (hideRouteInfoIfShown()) {
            } else {
                if (mapMode == MapMode.MAP_TRIP_TRACKING || mapMode == MapMode.MAP_PRE_TRIP_TRACKING
                        || mapMode == MapMode.MAP_TRIP_REVIEW) {
                    // Trip modes stop tracking and hide callouts only when a trip helper exists;
                    // otherwise the press does nothing.
                    if (tripHelper != null) {
                        tripHelper.stopTracking();
                        hideCallouts();
                    }
                } else if (mapMode == MapMode.MAP_CHOOSE_LOCATION || mapMode == MapMode.MAP_ADD_WAY_POINT
                        || mapMode == MapMode.MAP_EDIT_WAY_POINT) {
                    restoreMapMode();
                } else if (bottomSheet.getVisibility() == View.VISIBLE) {
                    // Annotation 10 is removed before the bottom sheet slides out.
                    deleteAnnotation(10);
                    slideOutHorizontally(bottomSheet, false);
                } else if (placeSelectionLayout.getVisibility() == View.VISIBLE) {
                    hidePlaceSelection();
                } else {
                    // During navigation or night mode the press is handed to the navigation
                    // manager, and nothing happens if there is no manager; outside these modes the
                    // app exits.
                    if (navigationActive || isNightMode) {
                        if (navigationManager != null) {
                            isBackHandled = true;
                            navigationManager.handleBackButtonPressed();
                        }
                    } else {
                        prepareForExit();
                        appScreen = AppScreen.APP_EXIT;
                        interactionCount++;
                        exitApp();
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gpsHelper != null) gpsHelper.stop();
    }

    /**
     * Releases resources in turn: pending runnables, location updates, animator listeners, the GPS
     * timeout, the session time (reset to 0), the map engine, sensors, text-to-speech, ads and any
     * open dialogs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null) handler.removeCallbacks(firstRunnable);

        // Both handlers are set to null after their callbacks are removed, so a later onDestroy
        // skips them.
        if (locationHandler != null) {
            locationHandler.removeCallbacks(locationRunnable);
            locationHandler = null;
        }

        if (friendsHandler != null) {
            friendsHandler.removeCallbacks(friendsRunnable);
            friendsHandler = null;
        }
        stopLocationUpdates();
        if (animator != null) animator.removeAllListeners();
        cancelGpsTimeout();
        AppPreferences.setSessionTime(this, 0L);
        SKMaps.getInstance().destroySKMaps();
        if (isRecording && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Speech is stopped before the engine is shut down.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
        // Dialogs are dismissed only if they are showing, so closed dialogs are left alone.
        if (dialogFirst != null && dialogFirst.isShowing()) {
            dialogFirst.dismiss();
        }
        if (dialogSecond != null && dialogSecond.isShowing()) {
            dialogSecond.dismiss();
        }
    }

    /**
     * Starts the touch-helper drag, then fades the icon, title and subtitle of every visible row
     * to alpha 0 together over 200 ms. For example, four visible rows give twelve animators in one
     * set. Each holder is cast to RouteViewHolder.
     */
    @Override
    public void startItemDrag(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>(placesRecyclerView.getChildCount());

        int size = placesRecyclerView.getChildCount();
        for (int i = 0; i < size; i++) {
            RecyclerView.ViewHolder viewHolder = placesRecyclerView.getChildViewHolder(placesRecyclerView.getChildAt(i));
            if (viewHolder != null) {
                RouteViewHolder holder1 = (RouteViewHolder) viewHolder;
                animatorList.add(ObjectAnimator.ofFloat(holder1.iconView, "alpha", 0.0F));
                animatorList.add(ObjectAnimator.ofFloat(holder1.titleView, "alpha", 0.0F));
                animatorList.add(ObjectAnimator.ofFloat(holder1.subtitleView, "alpha", 0.0F));
            }
        }
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    /**
     * Stores the row position, sets the shared OneBoxManager static fields and then opens the
     * search. The action maps to a field number: source gives 1, destination 2, waypoint 3, and
     * any other action 4. The callout is hidden afterwards.
     */
    @Override
    public void onPlaceFieldSelected(int position, PlaceItemAction selectedAction) {
        selectedPlaceIndex = position;
        OneBoxManager.UI_MODE = 1;
        if (selectedAction == PlaceItemAction.PLACE_SOURCE)
            OneBoxManager.SELECTED_FIELD = 1;
        else if (selectedAction == PlaceItemAction.PLACE_DESTINATION)
            OneBoxManager.SELECTED_FIELD = 2;
        else if (selectedAction == PlaceItemAction.PLACE_WAYPOINT)
            OneBoxManager.SELECTED_FIELD = 3;
        else
            OneBoxManager.SELECTED_FIELD = 4;
        openOneBoxSearch();
        calloutView.hide();
    }

    /**
     * Each route event is passed on to an annotation method: a history entry adds one place, a
     * listing removes waypoint annotations, and an update refreshes all annotations.
     */
    @Override
    public void addHistoryEntry(RoutePoint place) {
        showPlaceAnnotation(place);
    }

    @Override
    public void onPlacesListed(List<RoutePoint> places) {
        removeWaypointAnnotation(places);
    }

    @Override
    public void onPlacesUpdated(List<RoutePoint> places) {
        refreshAnnotations(places);
    }

    boolean isMapUpdated;

    /**
     * The surface is taken from the mapViewHolder field rather than from the parameter. Settings
     * are applied first, and the heading mode is set to NONE unless navigating. Any known position
     * is reported to the positioner before the camera moves.
     */
    @Override
    public void onSurfaceCreated(SKMapViewHolder mapHolder) {
        SKLogging.writeLog("Standard Route ActivityMAPS TEST", "On Surface Created.", 0);

        mapSurfaceView = mapViewHolder.getMapSurfaceView();

        configureMapSettings();
        if (!navigationActive) {
            mapSurfaceView.getMapSettings().setHeadingMode(SKMapSettings.SKHeadingMode.NONE);
        }
        if (currentPosition != null) {
            SKPositionerManager.getInstance().reportNewGPSPosition(currentPosition);
        }

        // couponOpened forces the one-shot centering to run again on this surface.
        if (couponOpened) {
            couponOpened = false;
            followPosition = true;
        }
        if (followPosition) {
            followPosition = false;
            String location = AppPreferences.getSavedCoordinates(this);
            if (location != null) {
                // Saved coordinates have the form first@##@second. For example, "12.5@##@41.9"
                // becomes SKCoordinate(12.5, 41.9). Text that does not parse as a number throws
                // NumberFormatException.
                String locationArray[] = location.split("@##@");
                SKCoordinate coordinate = new SKCoordinate(Double.parseDouble(locationArray[0]),
                        Double.parseDouble(locationArray[1]));
                animateToLocation(coordinate);
            }
        }
        // When isPaused is set, the map animates to currentLocation after any saved-coordinate
        // centering.
        if (isPaused) {
            isPaused = false;
            animateToLocation(currentLocation);
        }
        // Deep-link data is handled after the camera has been positioned, and the heat map is
        // redrawn only when POI categories have been loaded.
        handleDeepLinkData();
        if (poiCategories != null) {
            showHeatMap();
        }
        // mapReady is set last, so it becomes true only after every step above has finished.
        mapReady = true;
    }

    /**
     * While true, handleLeftPanelItem refuses language selection.
     */
    private boolean heatMapShown = false;

    /**
     * This field and adviserVoiceCode are static, so every instance of the activity shares their
     * values.
     */
    public static SKAdvisorSettings.SKAdvisorLanguage advisorLanguage;

    public static String adviserVoiceCode;

    boolean isRecording = false;

    public ArrayList<String> apiKeys;

    ArrayList<String> recentSearches;

    public static Typeface typeface;

    public SKPosition currentPosition;

    ArrayList<com.belrarix.gpsdrivingroute.routing.model.AlternativeRoute> alternativeRoutes;

    /**
     * When non-null at surface creation, the heat map is shown again.
     */
    public SKCategories.SKPOICategory[] poiCategories;
    SKCoordinate currentLocation;
    com.belrarix.gpsdrivingroute.helper.AlertDialogHelper dialogHelper = new AlertDialogHelper();
    int routeCount = 0;
    boolean followingPosition = false;
    View footerView;
    com.facebook.FacebookCallback facebookCallback;

    /**
     * True between onPause and onResume.
     */
    boolean isBackPressed = false;
    AppScreen appScreen = AppScreen.NONE;


    com.samsung.android.sdk.iap.lib.b.a_2 iapPurchaseListener;


    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Both dialogs are dismissed in onDestroy if they are showing.
     */
    Dialog dialogFirst, dialogSecond;
    /**
     * Both handlers have their runnables removed and are set to null in onDestroy.
     */
    Handler locationHandler, friendsHandler;
    Runnable locationRunnable, friendsRunnable;
    Runnable pendingAction;
}
