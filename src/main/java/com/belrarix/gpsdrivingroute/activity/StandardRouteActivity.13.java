/*
 * Runs the main map screen and implements listener interfaces for sensors, map surface, POI
 * tracking, position, navigation UI, connectivity, route events and back presses. The code here
 * handles several jobs: a timed GPS-unavailable panel with error handling, launching the search
 * fragment with its callbacks, and camera helpers that retry each second until the map or a
 * position is ready. It also builds an exit dialog with promotion, share and rate actions, and an
 * exit path that pauses a running download before closing. These pieces share currentPosition,
 * mapSurfaceView, mapReady and followingPosition, and the gpsTimeoutHandler/pendingAction pair.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.CallbackManager;
import com.google.android.gms.analytics.HitBuilders;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.navigation.SKAdvisorSettings;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadItem;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadListener;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadManager;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.onebox.VMRecentSearchResult;
import com.zentatec.ngx.sdktools.onebox.fragments.OneBoxFragment;
import com.zentatec.ngx.sdktools.onebox.fragments.OneBoxManager;
import com.zentatec.ngx.sdktools.onebox.listeners.OnVMSearchListener;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.adapter.PlaceAdapter;
import com.belrarix.gpsdrivingroute.ads.AdManager;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.callback.BackPressListener;
import com.belrarix.gpsdrivingroute.database.history.LocationRecord;
import com.belrarix.gpsdrivingroute.database.history.LocationStore;
import com.belrarix.gpsdrivingroute.database.history.RecentSearch;
import com.belrarix.gpsdrivingroute.download.DownloadItem2;
import com.belrarix.gpsdrivingroute.gps.GpsHelper;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.helper.ReverseGeocodeTask;
import com.belrarix.gpsdrivingroute.helper.SearchFailureReportTask;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.model.VMMapPlace;
import com.belrarix.gpsdrivingroute.model.VMMapPlace.PlaceItemAction;
import com.belrarix.gpsdrivingroute.promo.AppRatingHelper;
import com.belrarix.gpsdrivingroute.promo.PromoApp;
import com.belrarix.gpsdrivingroute.promo.PromoRegistry;
import com.belrarix.gpsdrivingroute.utils.AppInfo;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;
import java.util.ArrayList;
import java.util.List;

public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener, ActionBar.OnNavigationListener
        , SKMapSurfaceListener, SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener,
        ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener {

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

    /**
     * Static fields hold values for the whole process, so any code can read them without a
     * reference to the activity.
     */
    public static Typeface appTypeface;
    public static String currentLanguage;
    public static String currentVoiceLanguage;
    public static SKMaps.SKLanguage mapLanguage;
    public static SKAdvisorSettings.SKAdvisorLanguage advisorLanguage;

    private SKMapSurfaceView mapSurfaceView;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;

    boolean isRecording = false;
    private boolean isNightMode;

    public int alternativeCount;
    public int selectedRouteIndex;
    /**
     * Last known position; it stays null until one arrives, and the search, centering and GPS
     * checks all branch on that null.
     */
    public SKPosition currentPosition;


    /**
     * Must be true before zoomToLocationWhenReady changes the visible region; until then that
     * method keeps retrying each second.
     */
    boolean mapReady = false;
    private SKCoordinate pendingCoordinate;

    /**
     * Source of the recent searches and saved locations shown in the search fragment, and the
     * target for new history entries.
     */
    LocationStore historyStore;


    AdManager adManager;

    ArrayList<String> recentSearches;

    private VMMapApplication mapApplication;


    public com.google.android.gms.analytics.Tracker analyticsTracker;

    FloatingActionButton fab;

    CardView[] cardViews;

    CallbackManager callbackManager;

    private int selectedPlaceIndex;

    GpsHelper gpsHelper;

    /**
     * Read by getPlannedRoutePoints, which skips entries whose action is PLACE_WAYPOINT_ADD.
     */
    List<VMMapPlace> places;

    RecyclerView placesRecyclerView;

    PlaceAdapter placeAdapter;

    View footerView;

    /**
     * Not null only while a GPS timeout is pending; cancelGpsTimeout sets it back to null.
     */
    Handler gpsTimeoutHandler;

    ViewGroup containerLayout;

    List<String> itemNames;

    AlertDialogHelper dialogHelper = new AlertDialogHelper();

    int counter = 0;

    boolean isUpdating = false;

    /**
     * While true, each animateToLocationRepeatedly call schedules another call one second later,
     * so the camera keeps returning to the same coordinate.
     */
    boolean followingPosition = false;

    /**
     * Passed to the downloads screen as the "premiumStatus" extra.
     */
    boolean isBackPressed = false;

    String iapCategory = "IAP Actions";

    /**
     * The task run when the GPS timeout expires, and the task removed when it is cancelled.
     */
    Runnable pendingAction;


    /**
     * Creates and connects the helper only on first use, so later calls reuse the same connection.
     */
    void ensureGpsHelper() {
        if (gpsHelper == null) {
            gpsHelper = new GpsHelper(this);
            gpsHelper.connect();
        }
    }

    /**
     * Picks one of three paths: if the helper reports it is available, it resolves the error
     * itself. If not and the code is GPS_SETTINGS_REQUIRED, a 4000 ms timeout starts on the
     * activity returned by getInstance(). Any other code shows the GPS settings dialog, with the
     * code passed through.
     */
    void handleLocationError(int resolution) {
        ensureGpsHelper();
        // ensureGpsHelper has run just above, so gpsHelper is not null here.
        if (gpsHelper.isAvailable()) {
            gpsHelper.resolveError(resolution);
        } else if (resolution == GpsHelper.GPS_SETTINGS_REQUIRED) {
            StandardRouteActivity.getInstance().startGpsTimeout(4000);
        } else {
            dialogHelper.showDialog(this, getResources().getString(R.string.text_GPS_Settings), getResources().getString(R.string.text_Location_Disabled), resolution);
        }

    }

    /**
     * Fades in the info panel and arms a 10000 ms timer for pendingAction.
     */
    void showGpsUnavailableInfo() {
        fadeInView(findViewById(R.id.rlGPS_Unavailable_info));
        // Cancels any earlier timer first, so repeated calls leave only one pendingAction
        // scheduled instead of stacking them.
        cancelGpsTimeout();
        gpsTimeoutHandler = new Handler();
        gpsTimeoutHandler.postDelayed(pendingAction, 10000);
    }

    /**
     * Ad listener that only logs load failures; it holds the context passed to it.
     */
    public class InterstitialAdListener extends com.google.android.gms.ads.AdListener {

        private Context context;

        public InterstitialAdListener(Context context) {
            this.context = context;
        }

        @Override
        public void a() {
        }

        /**
         * Callback method, called when an ad request has failed.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The message stays empty for any error code other than 0 to 3, so the log line then
            // ends after the colon.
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
     * Sends the clicked list position to the enclosing activity's selectDrawerItem.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StandardRouteActivity.this.selectDrawerItem(position);
        }
    }

    private void openAboutUs() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    /**
     * Latitude and longitude default to 0 when no position is known, so the downloads screen
     * always receives both extras.
     */
    private void openResourceDownloads() {
        double latitude = 0, longitude = 0;
        if (currentPosition != null) {
            latitude = currentPosition.getCoordinate().getLatitude();
            longitude = currentPosition.getCoordinate().getLongitude();
        }
        Intent intent = new Intent(this, ResourceDownloadsListActivity.class);
        intent.putExtra("premiumStatus", isBackPressed);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        startActivity(intent);
    }

    /**
     * Adds the search fragment once, guarded by the static ONEBOX_ACTIVATED flag. It fills the
     * fragment with recent and saved entries and wires its callbacks. While the fragment is open,
     * the toolbar is hidden and the drawer is locked closed.
     */
    private void openOneBoxSearch() {

        FragmentManager fragmentManager = getFragmentManager();
        OneBoxFragment oneBoxFragment = (OneBoxFragment) fragmentManager
                .findFragmentByTag("OneBoxFragment");

        // Once the flag is set, later calls only log an error and change nothing.
        if (OneBoxFragment.ONEBOX_ACTIVATED) {
            Log.e("Standard Route Activity", "One box already Initialized");
        } else {
            // With a live position, the search is centred there; without one, the map moves to the
            // last stored location if there is one.
            if (currentPosition != null) {
                OneBoxManager.setCurrentPosition(currentPosition.getCoordinate());
            } else {
                // The last location is stored as "latitude@##@longitude"
                String lastLoc = AppPreferences.getLastLocation(this);
                if (lastLoc != null) {
                    final String[] split = lastLoc.split("@##@");
                    animateToLocation(new SKCoordinate(Double.parseDouble(split[0]),
                            Double.parseDouble(split[1])));
                }
            }

            // Each stored recent search becomes a result entry with the same name, coordinates,
            // address and subtitle.
            ArrayList<RecentSearch> rSearch = historyStore.getRecentSearches();
            ArrayList<VMRecentSearchResult> rsSearch = new ArrayList<VMRecentSearchResult>();

            for (RecentSearch search : rSearch) {
                rsSearch.add(new VMRecentSearchResult(search.getName(), search
                        .getLatitude(), search.getLongitude(), search
                        .getAddress(), search.getSubtitle()));
            }

            // Saved locations are added only when UI_MODE is 1; otherwise this list goes to the
            // fragment empty. Each entry's subtitle joins the longitude and the address, for
            // example "23.5, Main St".
            ArrayList rsSavedSearch = new ArrayList<VMRecentSearchResult>();

            if (OneBoxManager.UI_MODE == 1) {
                for (LocationRecord save : historyStore.getSavedLocations()) {
                    rsSavedSearch.add(new VMRecentSearchResult(save.getName(),
                            save.getLatitude(), save.getLongitude(), save
                            .getAddress(), save.getLongitude() + ", "
                            + save.getAddress()));
                }
            }
            // The transaction is added to the back stack under the same tag, so pressing back
            // removes the fragment.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            oneBoxFragment = new OneBoxFragment();
            // Callbacks from the search fragment send results, location requests, image loads,
            // analytics events and failures back to this activity.
            oneBoxFragment.setOnVMSearchListener(new OnVMSearchListener() {

                @Override
                public void onSearchSuccess(VMRecentSearchResult arg0,
                                            int selectedType, int value, int searchType) {

                    ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask();
                    // A reverse geocode runs for every successful result, whatever its
                    // selectedType. The coordinates are passed as strings.
                    reverseGeocodeTask.execute(new String[]{
                            String.valueOf(arg0.getLocationLatitude()),
                            String.valueOf(arg0.getLocationLongitude())});

                    // Type 0 shows the result on the map and saves it as a recent search; type 1
                    // hands it to applySearchResult; other types get only the geocode above.
                    if (selectedType == 0) {
                        SKCoordinate coordinate = new SKCoordinate(Double.parseDouble(arg0.getLocationLatitude()),
                                Double.parseDouble(arg0.getLocationLongitude()));
                        showSearchResult(coordinate, arg0.getLocationName(), arg0.getLocationAddress(), 1);
                        RecentSearch recentSearch = new RecentSearch(arg0.getLocationName(),
                                Double.toString(coordinate.getLatitude()),
                                Double.toString(coordinate.getLongitude()),
                                arg0.getLocationAddress());
                        addHistoryEntry(recentSearch);
                    } else if (selectedType == 1) {
                        applySearchResult(arg0, searchType, value);
                    }
                }

                @Override
                public void onChooseYourLocation(int requestCode) {
                    // With a known position, applySearchResult gets a null result, the request
                    // code and 3; otherwise a GPS check and locate starts.
                    if (currentPosition != null) {
                        applySearchResult(null, requestCode, 3);
                    } else {
                        checkGpsAndLocate();
                    }
                }

                // Shows the overlay for picking a point on the map, tagged with the request code.
                @Override
                public void onChooseFromMap(int requestCode) {
                    showChooseLocationOverlay(requestCode);
                }

                // Loads the remote image into the given view, with the default launcher icon as
                // fallback.
                @Override
                public void onLoadImage(String url, ImageView imageView) {
                    Uri imageUri = Uri.parse(url);

                    loadImage(imageUri, imageView, R.drawable.default_app_launcher);
                }

                // Forwards fragment events to the analytics tracker unchanged.
                @Override
                public void onLogEvents(String category, String action, String label) {
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                            .setLabel(label).build());
                }

                // Sends the failure message to a background report task.
                @Override
                public void onSearchFailed(String message) {
                    SearchFailureReportTask reportTask = new SearchFailureReportTask();
                    reportTask.execute(message);
                }

                // Undoes the toolbar and drawer changes made when the fragment opened. The
                // ONEBOX_ACTIVATED flag is not reset here.
                @Override
                public void onSearchClosed() {
                    toolbar.setVisibility(View.VISIBLE);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            });
            oneBoxFragment.setRecentSearchResult(rsSearch);
            oneBoxFragment.setSavedLocationResult(rsSavedSearch);
            // add, addToBackStack and commit must run in this order on one transaction; calls made
            // after commit would throw.
            ft.add(R.id.fragment_layout, oneBoxFragment, "OneBoxFragment");
            ft.addToBackStack("OneBoxFragment");
            ft.commit();

            oneBoxFragment = (OneBoxFragment) fragmentManager.findFragmentByTag("OneBoxFragment");
            // Set after the commit so that a second call to this method takes the early, log-only
            // branch.
            OneBoxFragment.ONEBOX_ACTIVATED = true;

            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toolbar.setVisibility(View.INVISIBLE);
        }
    }

    public void openParking() {
        startActivity(new Intent(this, ParkingNavigationActivity.class));
    }

    public void openPoiCategories() {
        startActivity(new Intent(this, POI_CategoryListActivity.class));
    }

    private void openSettings() {
        Intent settings = new Intent(this, SettingsActivity.class);
        startActivity(settings);
    }

    /**
     * Kept as a field so each click listener can dismiss the dialog that showExitDialog built.
     */
    Dialog dialog;

    /**
     * Returns a new list. It stays empty unless places is not null and isNightMode is true, and it
     * leaves out the add-waypoint placeholder entries.
     */
    public List<VMMapPlace> getPlannedRoutePoints() {
        List<VMMapPlace> wayPoints = new ArrayList<>();
        if (places != null && isNightMode) {
            for (VMMapPlace item : places) {
                if (item.getAction() != PlaceItemAction.PLACE_WAYPOINT_ADD) {
                    wayPoints.add(item);
                }
            }
        }
        return wayPoints;
    }

    /**
     * Builds a dialog without a title bar and with four actions. It shows the first promoted app
     * that is not yet installed, records each choice in analytics, and dismisses the dialog after
     * every action.
     */
    public void showExitDialog() {

        dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_appexit_rateus);


        TextView textView_heading = (TextView) dialog.findViewById(R.id.textView_heading);
        textView_heading.setText(AppInfo.getAppName(this));


        TextView textView_more_Apps = (TextView) dialog.findViewById(R.id.textView_more_Apps);
        TextView textView_share_us = (TextView) dialog.findViewById(R.id.textView_share_us);
        TextView textView_rate_us = (TextView) dialog.findViewById(R.id.textView_rate_us);
        TextView textView_exit = (TextView) dialog.findViewById(R.id.textView_exit);

        LinearLayout linearLayout_CheckoutGame = (LinearLayout) dialog.findViewById(R.id.linearLayout_CheckoutGame);
        ImageView imageView_CheckoutGame_image = (ImageView) dialog.findViewById(R.id.imageView_CheckoutGame_image);
        TextView textView_CheckoutGame_name = (TextView) dialog.findViewById(R.id.textView_CheckoutGame_name);
        TextView textView_CheckoutGame = (TextView) dialog.findViewById(R.id.textView_CheckoutGame);

        // Shows the first promoted app that is not installed yet
        int i;
        // If the list is null or empty, i is set to 0 so that it is assigned before pos is built.
        if (PromoRegistry.apps != null && PromoRegistry.apps.size() > 0) {
            for (i = 0; i < PromoRegistry.apps.size(); i++) {
                PromoApp app = PromoRegistry.apps.get(i);

                // The loop stops at the first app that is not installed, leaving i at its index.
                // If every app is installed, i ends equal to the list size.
                if (!AppInstalledChecker.isInstalled(this, app.getPackageName())) {
                    imageView_CheckoutGame_image.setImageResource(R.drawable.default_app_launcher);
                    loadImage(Uri.parse(app.getImageUrl()), imageView_CheckoutGame_image, R.drawable.default_app_launcher);
                    textView_CheckoutGame_name.setText(app.getName());
                    textView_CheckoutGame.setText(app.getDescription());
                    linearLayout_CheckoutGame.setVisibility(View.VISIBLE);

                    break;
                }
            }
        } else {
            i = 0;
        }
        // A final copy of i, so the click listener below can read the index of the app that was
        // shown.
        final int pos = i;

        // More Apps tries the market-style URL first; if starting that intent throws, it falls
        // back to the web URL.
        textView_more_Apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the first startActivity sends control to the web fallback,
                // which itself has no catch.
                try {
                    Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getMoreAppsUrl(StandardRouteActivity.this)));
                    startActivity(moreAppsIntent);
                } catch (Exception ignore) {
                    Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getMoreAppsWebUrl(StandardRouteActivity.this)));
                    startActivity(moreAppsIntent);
                }
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("BackPressed")
                        .setAction("Click").setLabel("More Apps").build());
                dialog.dismiss();
            }
        });
        // Share adds a fixed sentence to the app's share text and opens a plain-text chooser with
        // the app name as the subject.
        textView_share_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("BackPressed")
                        .setAction("Click").setLabel("Share Us").build());
                String shareText = AppInfo.getShareText(StandardRouteActivity.this) + "\n This app is easy to find the locations and saving the location details ";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppInfo.getAppName(StandardRouteActivity.this));
                startActivity(Intent.createChooser(shareIntent, "Share Location using "));
                dialog.dismiss();
            }
        });
        // Rate Us logs the click and hands the tracker to the rating prompt helper.
        textView_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("BackPressed")
                        .setAction("Click").setLabel("Rate Us").build());
                AppRatingHelper.showRatingPrompt(StandardRouteActivity.this, analyticsTracker);
                dialog.dismiss();
            }
        });
        // Exit is logged before exitApp runs; dismiss comes after exitApp, which may already have
        // called finish.
        textView_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("BackPressed")
                        .setAction("Click").setLabel("Exit").build());
                exitApp();
                dialog.dismiss();
            }
        });
        // Reads the promoted app again at pos when clicked. A failure to open its URL shows a
        // toast, and both outcomes are logged.
        linearLayout_CheckoutGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PromoApp app = PromoRegistry.apps.get(pos);

                try {
                    Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl()));
                    startActivity(playStoreIntent);
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("App promotion").setAction("Open from beck pressed")
                            .setLabel("Check out this game" + app.getName() + " - Success").build());
                } catch (Exception ignore) {
                    Toast.makeText(StandardRouteActivity.this, "Error Try again later", Toast.LENGTH_LONG).show();
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("App promotion").setAction("Open from beck pressed")
                            .setLabel("Check out this game" + app.getName() + " - Failed").build());
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Closes the app. If the download store exists and a download is running, it pauses the
     * download and closes only in the paused callback; in every other case it finishes and kills
     * its own process at once.
     */
    public void exitApp() {
        if (ResourceDownloadsListActivity.resourceStore != null) {
            // Only onDownloadPaused has a body in this listener; every other event is ignored
            // while the app exits.
            SKToolsDownloadManager downloadManager = SKToolsDownloadManager.getInstance(new SKToolsDownloadListener() {
                @Override
                public void onDownloadProgress(SKToolsDownloadItem downloadItem) {
                }

                @Override
                public void onDownloadPaused(SKToolsDownloadItem downloadItem) {
                    // Persists the paused download state before closing
                    DownloadItem2 item = ResourceDownloadsListActivity.resourcesByCode.get(
                            downloadItem.getItemCode());
                    item.setDownloadState(downloadItem.getDownloadState());
                    item.setDownloadedBytes(downloadItem.getNoDownloadedBytes());
                    ResourceDownloadsListActivity.resourceStore.saveResource(item);
                    mapApplication.getSettings().saveStepIndex(downloadItem.getCurrentStepIndex());
                    // On this path the activity is finished but the process is not killed, unlike
                    // the other two exit paths.
                    StandardRouteActivity.this.finish();
                }

                @Override
                public void onDownloadCancelled(String itemCode) {
                }

                @Override
                public void onInternetConnectionFailed(SKToolsDownloadItem downloadItem, boolean connectionFlag) {
                }

                @Override
                public void onAllDownloadsCancelled() {
                }

                @Override
                public void onNotEnoughMemoryOnCurrentStorage(SKToolsDownloadItem downloadItem) {
                }

                @Override
                public void onInstallStarted(SKToolsDownloadItem downloadItem) {
                }

                @Override
                public void onInstallFinished(SKToolsDownloadItem downloadItem) {
                }
            });
            // Pausing is asynchronous, so the activity stays open until onDownloadPaused fires.
            if (downloadManager.isDownloadProcessRunning()) {
                downloadManager.pauseDownloadThread();
            } else {
                finish();
                Process.killProcess(Process.myPid());
            }
        } else {
            finish();
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Assigned only inside the posted runnable, so it stays null until that runnable has run.
     */
    AnimationDrawable loadingAnimation;

    /**
     * Starts the frame animation set as the background of the footer's loading image.
     */
    public void startGpsLoadingAnimation() {
        final ImageView loadingAnimationImage = (ImageView) footerView.findViewById(R.id.iv_GPSLoading);
        // Posted to the view's queue, so the background is read and started on the UI thread after
        // the current pass.
        loadingAnimationImage.post(new Runnable() {
            @Override
            public void run() {
                loadingAnimation = (AnimationDrawable) loadingAnimationImage.getBackground();
                loadingAnimation.start();
            }
        });
    }

    /**
     * Does nothing unless both a position and the map view exist; otherwise it starts the
     * repeating zoom-17 animation to the current coordinate.
     */
    public void centerOnCurrentPosition() {
        if (currentPosition != null && mapSurfaceView != null) {
            animateToLocationRepeatedly(currentPosition.getCoordinate());
        }
    }

    // Retries every second until the position and the map are available or the time runs out
    public void centerOnPositionWithDelay(final long millis) {
        // Each retry passes a value one second lower, and any value of 0 or less stops retrying.
        // For example, 3000 leads to checks at 3000, 2000, 1000 and 0 ms left: four checks over
        // three seconds, centering at the first one that finds both position and map ready.
        if (currentPosition != null && mapSurfaceView != null) {
            centerOnCurrentPosition();
        } else if (millis > 0) {
            Handler centerDelay = new Handler();
            centerDelay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerOnPositionWithDelay(millis - 1000);
                }
            }, 1000);
        }
    }

    /**
     * Sets zoom 17 and animates to the coordinate with duration 0. It reuses the coordinate
     * captured on the first call, not later updates of currentPosition.
     */
    public void animateToLocationRepeatedly(final SKCoordinate location) {
        // The next call is scheduled before the animation runs, so the loop continues even if the
        // map view is null now; setting followingPosition to false stops it at the next tick.
        if (followingPosition) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateToLocationRepeatedly(location);
                }
            }, 1000);
        }
        if (mapSurfaceView != null) {
            mapSurfaceView.setZoom(17);
            mapSurfaceView.animateToLocation(location, 0);
        }
    }
    /**
     * Moves the camera without changing the zoom; it does nothing while the map view is null.
     */
    public void animateToLocation(SKCoordinate location) {
        if (mapSurfaceView != null) {
            mapSurfaceView.animateToLocation(location, 0);
        }
    }

    /**
     * Retries every second with no upper limit until mapReady is true and the map view exists,
     * then shows a region around the coordinate.
     */
    public void zoomToLocationWhenReady(final SKCoordinate frontPosition) {
        if (mapReady&&mapSurfaceView != null) {
            float zoom = 17.0F;
            // If the current zoom is exactly 17.0, 18.0 is used instead. For example, a map at
            // 17.0 goes to 18.0, and a map at 15.0 goes to 17.0.
            if (mapSurfaceView.getZoomLevel() == zoom) {
                zoom = 18.0F;
            }

            SKCoordinateRegion coordinateRegion = new SKCoordinateRegion(frontPosition, zoom);
            mapSurfaceView.changeMapVisibleRegion(coordinateRegion,false);

            // showCallout is given the new region and is followed at once by hideCallouts, in that
            // order.
            showCallout(coordinateRegion);
            hideCallouts();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    zoomToLocationWhenReady(frontPosition);
                }
            }, 1000);
        }
    }

    /**
     * Created lazily by checkGpsAndLocate on first use and reused after that.
     */
    ValueAnimator animator;
    /**
     * When offline, it goes to handleLocationError with GPS_DISABLED. When online with a known
     * position, it returns at once and skips the tint animation. When online without a position,
     * it shows the GPS info panel and its timeout. Both non-returning paths then start the tint
     * animation.
     */
    void checkGpsAndLocate(){
        if (!NetworkUtils.isOnline(this)) {
            handleLocationError(GpsHelper.GPS_DISABLED);
        } else {
            // This is the only early return, so a call with a known position and a connection
            // changes nothing.
            if (currentPosition != null)
                return;
            showGpsUnavailableInfo();
        }
        // The animator is built only once; later calls restart the same one.
        if (animator == null) {
            initTintAnimator();
        }
        startTintAnimation();
    }

    /**
     * Cancels the pending timeout before fading the panel out, so pendingAction does not fire
     * after the panel is gone.
     */
    void hideGpsUnavailableInfo() {
        cancelGpsTimeout();
        fadeOutView(findViewById(R.id.rlGPS_Unavailable_info), true);
    }

    /**
     * A second call does nothing, because the handler is set to null after its callback is
     * removed.
     */
    void cancelGpsTimeout() {
        if (gpsTimeoutHandler != null) {
            // Removes only pendingAction; anything else posted to this handler stays queued.
            gpsTimeoutHandler.removeCallbacks(pendingAction);
            gpsTimeoutHandler = null;
        }
    }

}
