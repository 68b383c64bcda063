/*
 * Handles the main map screen's side features: searching stores inside the visible map region,
 * deciding when to show or preload an interstitial ad, sending purchases to one of three store
 * back ends, crediting store receipts, routing activity results and checking a version JSON reply.
 * Ads and premium state are linked. checkPremiumAndAds sets isPremium from stored credits or the
 * stored premium status and only then calls setupInterstitialAd, and showAdIfDue will not show an
 * ad while isPremium is true. Purchases start from card clicks in showStoreDialog and come back
 * through onActivityResult or handleAmazonReceipt, which marks the user premium and runs
 * checkPremiumAndAds again. Fields such as followingPosition, interactionCount, pageCount and
 * dialogFirst are shared across these paths.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Receipt;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationManager;
import com.zentatec.ngx.util.SKLogging;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.billing.AdManager;
import com.belrarix.gpsdrivingroute.billing.IabPurchase;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.helper.LocalDataLoader;
import com.belrarix.gpsdrivingroute.places.model.AlternativeRoute;
import com.belrarix.gpsdrivingroute.route.RouteEventListener;
import com.belrarix.gpsdrivingroute.share.ShareSearchFragment;
import com.belrarix.gpsdrivingroute.share.callback.ShareSearchListener;
import com.belrarix.gpsdrivingroute.store.PremiumSku;
import com.belrarix.gpsdrivingroute.ui.BackPressListener;
import com.belrarix.gpsdrivingroute.utils.AppConfig;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.ConnectionUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the callback target for the sensor, action bar navigation, map surface, POI
 * tracker, position, navigation UI, connectivity, route event and back-press interfaces it
 * implements.
 */
public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener, ActionBar.OnNavigationListener,
        SKMapSurfaceListener, SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener,
        ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener {

    private enum SpeechMode {
        TEXT_TO_SPEECH,
        AUDIO_FILES
    }

    /**
     * Screen states tracked in appScreen, which starts as NONE; startLoading switches it to
     * APP_LOADING.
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

    public enum DrawerMenuItem {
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

    public enum LocationSource {
        YOUR_LOCATION,
        SAVED_LOCATION,
        SAVED_FAVOURITE,
        QUICK_LOCATION,
        NONE
    }


    /**
     * Runs firstRunnable after value milliseconds and sets drawerSelection to 8. showMainView
     * removes the same runnable, so if the main view appears first, the delayed run is cancelled.
     * handler must already be set before this is called.
     */
    public void postFirstRunnable(int value) {
        handler.postDelayed(firstRunnable, value);
        drawerSelection = 8;
    }

    ProgressDialog progressDialog;

    /**
     * Shared handler for firstRunnable; postFirstRunnable and showMainView both need it to be
     * non-null.
     */
    Handler handler;
    Runnable firstRunnable;

    /**
     * Store-IAP Variables
     **/
    String analyticsCategory = "IAP Actions";
    /**
     * Static product ids. dialogTitle is passed as the subscription SKU, dialogMessage as the
     * small credits product and fourthProductId as the medium credits product. Because they are
     * static, every instance of the activity sees the same values.
     */
    static String dialogTitle, dialogMessage, fourthProductId;

    // IN-APP PURCHASE RELATED VARIABLES
    public Tracker analyticsTracker;                                   // Google Analytics tracker
    /**
     * Samsung billing helper; purchaseProduct shows an error instead of buying when this is still
     * null.
     */
    private com.samsung.android.sdk.iap.lib.a.a_2 iapHelper2 = null;   // Samsung in-App billing
    /**
     * When this is null, both purchase flows show an error, and onActivityResult returns early for
     * request codes it has no case for.
     */
    AdManager adManager;                                               // IAB for in app billing

    private boolean isNightMode;
    private boolean isBackHandled;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private LinearLayout placeSelectionLayout;
    private InterstitialAd interstitialAd;
    /**
     * Latest known position; ad requests copy it as a location, and openShareSearch refuses to
     * open without it.
     */
    public SKPosition currentPosition;
    CallbackManager callbackManager;
    com.facebook.FacebookCallback facebookCallback;

    public static String adviserVoiceCode;

    boolean mapReady = false;
    private SKToolsNavigationManager navigationManager;
    private int pendingRequestId = -1;
    boolean isPaused = false;

    /**
     * The initialized instance of map surface view
     */
    private SKMapSurfaceView mapSurfaceView;                            // Map View Variable
    FloatingActionButton fab;
    AnimationDrawable loadingAnimation;

    private SKCoordinate destinationCoordinate;

    /**
     * Replaced with an empty list whenever a region search cannot run.
     */
    ArrayList<AlternativeRoute> alternativeRoutes;
    /**
     * Holds at most one live region search; a new search cancels the previous task first.
     */
    RegionSearchTask routeTask;
    SKCoordinate currentLocation;
    /**
     * dialogFirst is the full-screen ad loading overlay, dismissed when the interstitial closes.
     */
    Dialog dialogFirst, dialogSecond;

    AdManager.QueryInventoryListener inventoryListener;
    AdManager.PurchaseFinishedListener purchaseFinishedListener;

    AlertDialogHelper dialogHelper = new AlertDialogHelper();
    int routeCount = 0;
    boolean isRouteShown = false;
    boolean followingPosition = false;
    boolean isFinishing = false;
    /**
     * Starts at 5 while showAdIfDue needs a value above 5, so no interstitial is shown until this
     * has been raised.
     */
    int interactionCount = 5;
    int routeIndex = 0;
    /**
     * Must exceed 5 for showAdIfDue to preload an ad, and is reset to 0 each time it does.
     */
    int pageCount = 0;
    com.samsung.android.sdk.iap.lib.b.e iapHelper;
    int drawerSelection = 0;
    AppScreen appScreen = AppScreen.NONE;
    boolean isPremium = false;
    /**
     * When true, showStoreDialog shows the premium alert section instead of the credit packs.
     */
    boolean isBackPressed = false;

    // IAB API listeners
    PurchasingListener purchasingListener;

    /**
     * Forwards clicks on drawer list rows to selectDrawerItem, using the row position.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

    /**
     * Searches only when categories are selected, the map view exists and the map returns a
     * bounding box. Otherwise it resets alternativeRoutes and clears recent POIs, so stale results
     * do not stay on the map.
     */
    public void searchStoresInRegion(SKCoordinateRegion mapRegion) {
        List<String> storeList = AppPreferences.getSelectedCategories(this);
        if (storeList == null || storeList.isEmpty() || mapSurfaceView == null) {
            alternativeRoutes = new ArrayList<AlternativeRoute>();
            clearRecentPois();
            return;
        }
        SKBoundingBox regionBBox = mapSurfaceView.getBoundingBoxForRegion(mapRegion);
        if (regionBBox == null) {
            alternativeRoutes = new ArrayList<AlternativeRoute>();
            clearRecentPois();
            return;
        }
        // The spans are half-extents: the absolute distance from the region centre to the top-left
        // corner. For a centre of (48.0, 11.0) and a top-left of (48.2, 10.7), latitudeSpan is 0.2
        // and longitudeSpan is 0.3.
        double centerLatitude = mapRegion.getCenter().getLatitude();
        double centerLongitude = mapRegion.getCenter().getLongitude();
        SKCoordinate topLeftCoordinate = regionBBox.getTopLeft();
        double latitudeSpan = topLeftCoordinate.getLatitude() - centerLatitude;
        double longitudeSpan = topLeftCoordinate.getLongitude() - centerLongitude;
        if (latitudeSpan < 0) latitudeSpan *= -1;
        if (longitudeSpan < 0) longitudeSpan *= -1;

        // Both branches create a fresh task, because a task can be executed only once. The else
        // branch first requests cancellation, with interruption, of the search still running.
        if (routeTask == null) {
            routeTask = new RegionSearchTask();
        } else {
            routeTask.cancel(true);
            routeTask = new RegionSearchTask();
        }
        // execute the region search asynchronous task
        routeTask.execute(centerLatitude, centerLongitude, latitudeSpan, longitudeSpan);
    }

    /**
     * Shows the interstitial only when it is loaded, the map is not following the position,
     * interactionCount is above 5, the user is not premium and the stored premium status is not 4.
     * When the ad is shown, the pending action runs later from onAdClosed with true. Otherwise it
     * runs right away with false.
     */
    public void showAdIfDue() {
        if (interstitialAd != null && interstitialAd.isLoaded() && !followingPosition && interactionCount > 5
                && !isPremium && AppPreferences.getPremiumStatus(this) != 4) {
            // Stores the show time before the ad opens, so the timestamp exists even if the ad
            // never reports closing.
            Date date = new Date();
            showAdLoadingDialog();
            interstitialAd.show();
            AppPreferences.setLastAdShownTime(this, date.getTime());
        } else {
            // Preload branch. For example, with no ad loaded, pageCount at 7, status 3 and a
            // connection, pageCount drops to 0 and a new request is sent.
            if (interstitialAd != null && !interstitialAd.isLoaded() && pageCount > 5
                    && AppPreferences.getPremiumStatus(this) != 4 && ConnectionUtils.isConnected(this)) {
                pageCount = 0;
                requestInterstitialAd(1);
            }
            performPendingAction(false);
        }
    }

    /**
     * Hides the loading visuals and removes firstRunnable, so the delayed runnable cannot fire
     * after the main view is visible. It then loads local data once, based on a stored flag,
     * centres the map and refreshes saved locations.
     */
    private void showMainView() {
        clearMapTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        handler.removeCallbacks(firstRunnable);
        if (loadingAnimation != null)
            loadingAnimation.stop();

        findViewById(R.id.chess_board_background).setVisibility(View.GONE);

        if (!AppPreferences.isLocalDataLoaded(this)) {
            loadLocalData();
        }
        centerOnCurrentPosition();
        updateSavedLocations();

        // Show the route option showcase once
        if (AppPreferences.shouldShowRouteOptionShowcase(this)) {
            showRouteOptionShowcase();
            AppPreferences.setShowRouteOptionShowcase(this, false);
        }
    }

    /**
     * Marks the loading screen and shows an interstitial when one is due
     */
    public void startLoading() {
        appScreen = AppScreen.APP_LOADING;
        showAdIfDue();
    }

    public void updateSavedLocations() {
        refreshSavedLocations();
    }

    /**
     * Creates a new loader on each call with the activity as context and starts it.
     */
    private void loadLocalData() {
        LocalDataLoader loader = new LocalDataLoader(StandardRouteActivity.this);
        loader.execute();
    }

    /**
     * Returns early while the activity is finishing. Otherwise it creates a new InterstitialAd,
     * replacing any earlier instance and its listener.
     */
    public void setupInterstitialAd() {
        if (isFinishing) return;

        // Create the interstitial.
        String adUnitId = AppConfig.getInterstitialAdUnitId(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // After an ad closes, it dismisses the loading overlay, runs the pending action
                // with true and preloads the next ad.
                if (dialogFirst != null && dialogFirst.isShowing()) {
                    dialogFirst.dismiss();
                }
                performPendingAction(true);
                requestInterstitialAd(1);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                switch (errorCode) {
                    case 0:
                        Log.e("Admob", "onAdFailedToLoad: Error Code - ERROR_CODE_INTERNAL_ERROR");
                        break;
                    case 1:
                        Log.e("TAG", "onAdFailedToLoad: ERROR_CODE_INVALID_REQUEST");
                        break;
                    case 2:
                        Log.e("TAG", "onAdFailedToLoad: ERROR_CODE_NETWORK_ERROR");
                        break;
                    case 3:
                        Log.e("TAG", "onAdFailedToLoad: ERROR_CODE_NO_FILL");
                        break;
                    default:
                        break;
                }
            }
        });

        // Begin loading your interstitial.
        int appLaunchCount = AppPreferences.getAppOpenCount(this);
        // The launch count decides whether to preload. A stored 0 becomes 1 and no ad is requested
        // on that launch. A stored 3 becomes 4, is logged, and an ad is requested.
        if (appLaunchCount == 0) {
            appLaunchCount = 1;
            AppPreferences.setAppOpenCount(this, appLaunchCount);
        } else {
            appLaunchCount = appLaunchCount + 1;
            AppPreferences.setAppOpenCount(this, appLaunchCount);
            Log.e("app_opened", "" + appLaunchCount);

            requestInterstitialAd(1);
        }


    }

    /**
     * Only code 1 does anything, and only once setupInterstitialAd has created interstitialAd; any
     * other code is ignored.
     */
    public void requestInterstitialAd(int code) {
        switch (code) {
            case 1:
                if (interstitialAd != null) {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    // Copies the current position into an android Location for ad targeting.
                    // Speed, accuracy and bearing are narrowed from double to float, as the
                    // Location setters require.
                    if (currentPosition != null) {
                        Location location = new Location("gps");
                        location.setLatitude(currentPosition.getCoordinate().getLatitude());
                        location.setLongitude(currentPosition.getCoordinate().getLongitude());
                        location.setAltitude(currentPosition.getAltitude());
                        location.setSpeed((float) currentPosition.getSpeed());
                        location.setAccuracy((float) currentPosition.getHorizontalAccuracy());
                        location.setBearing((float) currentPosition.getHeading());
                        builder.setLocation(location);
                    }
                    // Fixed test device identifiers registered on every request.
                    builder.addTestDevice("9566CFFA847D790ECFCD50D6168AFD9D");
                    builder.addTestDevice("D53214BA1A4623838156EC744453F56B");
                    builder.addTestDevice("1627F87482F9D34A5B988A574AF53336");
                    builder.addTestDevice("F627C1810B93570A4001D7AF3C333E57");
                    builder.addTestDevice("9F8A7EF113F99BA3E4D6F97E3060C3CB");
                    builder.addTestDevice("DD96FC6A768C8EF15F558B3970E336A2");

                    AdRequest adRequest = builder.build();
                    interstitialAd.loadAd(adRequest);
                }
                break;
        }
    }

    /**
     * Non-cancelable translucent full-screen overlay shown while the interstitial opens. Each call
     * replaces dialogFirst, so onAdClosed dismisses only the latest one.
     */
    public void showAdLoadingDialog() {
        dialogFirst = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogFirst.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFirst.setContentView(R.layout.dialog_adloading);
        dialogFirst.setCancelable(false);
        dialogFirst.show();
    }

    /**
     * When the premium check is disabled, ads are set up whatever the value of isPremium.
     */
    public void checkPremiumAndAds() {
        if (AppPreferences.isPremiumCheckDisabled(this))
        {
            setupInterstitialAd();
        }
        else
        {
            // Credits count only above 5. With 6 stored credits the user becomes premium. With 5,
            // the credits-purchased flag is cleared and the stored premium status decides instead.
            // Nothing here sets isPremium back to false.
            if (!isPremium && AppPreferences.isCreditsPurchased(this)) {
                int vmPoi = AppPreferences.getCredits(this);
                if (vmPoi > 5) isPremium = true;
                else AppPreferences.setCreditsPurchased(this, false);
            }


            if (!isPremium) isPremium = (AppPreferences.getPremiumStatus(this) == 4);
            if (!isPremium) setupInterstitialAd();
        }
    }

    /**
     * The annual card is always wired. The small and medium credit cards get listeners only when
     * isBackPressed is false, because in the other layout they stay hidden.
     */
    public void showStoreDialog() {
        final Dialog storeDialog = new Dialog(this, R.style.AppTheme);
        storeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        storeDialog.setContentView(R.layout.dialog_store_iap);
        storeDialog.setCancelable(true);

        CardView card_annual = (CardView) storeDialog.findViewById(R.id.card_annual_premium_pack);
        ImageView arrow = (ImageView) storeDialog.findViewById(R.id.iv_back_arrow);

        if (isBackPressed) {
            storeDialog.findViewById(R.id.ll_store_credits_items).setVisibility(View.GONE);
            storeDialog.findViewById(R.id.ll_premium_user_alert).setVisibility(View.VISIBLE);
        } else {
            storeDialog.findViewById(R.id.ll_store_credits_items).setVisibility(View.VISIBLE);
            storeDialog.findViewById(R.id.ll_premium_user_alert).setVisibility(View.GONE);
            CardView card_small = (CardView) storeDialog.findViewById(R.id.card_small_credits_packs);
            CardView card_normal = (CardView) storeDialog.findViewById(R.id.card_medium_credits_packs);

            card_small.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchaseProduct(dialogMessage);
                    storeDialog.dismiss();
                }
            });

            card_normal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchaseProduct(fourthProductId);
                    storeDialog.dismiss();
                }
            });
        }


        card_annual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only after the subscription flow starts. If another
                // billing operation is in progress, the error is only logged and the dialog stays
                // open.
                if (adManager == null) {
                    showError("Problem setting up in-app billing");
                    return;
                }
                try {
                    // Request code 10001 sends the result to the default branch of
                    // onActivityResult. The payload literal is the same one isBelrarixPurchase
                    // compares against.
                    adManager.launchSubscriptionPurchaseFlow(StandardRouteActivity.this, dialogTitle,
                            10001, purchaseFinishedListener, "belrarix");
                    storeDialog.dismiss();

                } catch (AdManager.AsyncInProgressException e1) {
                    SKLogging.writeLog("Standard Route Activity", "Error launching purchase flow. Another async operation in progress.", 0);
                }
            }
        });
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeDialog.dismiss();
            }
        });

        storeDialog.show();
    }

    /**
     * Picks the store by comparing the storeName_text resource, ignoring case, with three
     * store-name resources; if none matches, nothing happens.
     */
    private void purchaseProduct(String productId) {

        if (getResources().getString(R.string.storeName_text).equalsIgnoreCase(getResources().getString(R.string.storeName_all_store))) {
            if (adManager == null) {
                showError("Problem setting up in-app billing");
                return;
            }
            try {
                adManager.launchPurchaseFlow(StandardRouteActivity.this, productId,
                        10001, purchaseFinishedListener, "belrarix");

            } catch (AdManager.AsyncInProgressException e) {
                SKLogging.writeLog("Standard Route Activity", "Error launching purchase flow. Another async operation in progress.", 0);
            }
        }

        else if (getResources().getString(R.string.storeName_text).equalsIgnoreCase(getResources().getString(R.string.storeName_samsung))) {
            if (iapHelper2 == null) {
                showError("Problem setting up in-app billing");
                return;
            }
            // The Samsung call receives the product id, false and the iapHelper listener field.
            iapHelper2.a(productId, false, iapHelper);
        }

        else if (getResources().getString(R.string.storeName_text).equalsIgnoreCase(getResources().getString(R.string.storeName_amazon))) {
            // This purchase call is asynchronous; the outcome is delivered to the registered
            // PurchasingListener, not returned here.
            PurchasingService.purchase(productId);
        }
    }

    // Method to handle Amazon in-App Receipt
    public void handleAmazonReceipt(Receipt purchase) {
        if (purchase != null) {
            if (purchase.getSku().equalsIgnoreCase(PremiumSku.SMALL.getSku())) {
                int previous = AppPreferences.getCredits(this);
                AppPreferences.setCredits(this, previous + 100);
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory)
                        .setAction("Ad Removal Purchase").setLabel("Purchase consumable small successful(Amazon)")
                        .build());
            } else if (purchase.getSku().equalsIgnoreCase(PremiumSku.NORMAL.getSku())) {
                int previous = AppPreferences.getCredits(this);
                AppPreferences.setCredits(this, previous + 200);
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory)
                        .setAction("Ad Removal Purchase").setLabel("Purchase consumable normal successful(Amazon)")
                        .build());
            } else if (purchase.getSku().equalsIgnoreCase(PremiumSku.LARGE.getSku())) {
                int previous = AppPreferences.getCredits(this);
                AppPreferences.setCredits(this, previous + 300);
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory)
                        .setAction("Ad Removal Purchase").setLabel("Purchase consumable large successful(Amazon)")
                        .build());
            }

            // Runs for any non-null receipt, whichever SKU matched. Because isPremium is now true,
            // the following checkPremiumAndAds sets up ads only when the premium check is
            // disabled.
            isPremium = true;
            AppPreferences.setCreditsPurchased(this, true);
            checkPremiumAndAds();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Dispatches results by request code: 1234 for speech recognition, 1 for the location settings
     * resolution, and everything else to the login callback manager and then the billing helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SKLogging.writeLog("Standard Route Activity", "onActivityResult(" + requestCode + "," + resultCode + "," + intent + ")",
                0);

        switch (requestCode) {
            case 1234:
                if (resultCode == RESULT_OK) {
                    intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                }
                super.onActivityResult(requestCode, resultCode, intent);
                break;
            case 1:
                // user agreed to change Location settings
                switch (resultCode) {
                    case RESULT_OK:
                        SKLogging.writeLog("Standard Route Activity", "User agreed to make required location" +
                                " settings changes.", 0);
                        // Waits 4000 ms before centring, giving the newly enabled location
                        // settings time to produce a position.
                        centerOnPositionWithDelay(4000L);
                        break;
                    // user chose not to make required location settings changes
                    case RESULT_CANCELED:
                        SKLogging.writeLog("Standard Route Activity", "User chose not to make required location" +
                                " settings changes.", 0);
                        break;
                }

                break;
            default:
                // Purchase results with code 10001 arrive here. If adManager is null the method
                // returns without calling super.
                callbackManager.onActivityResult(requestCode, resultCode, intent);
                // Pass on the activity result to the helper for handling
                if (adManager == null) {
                    return;
                }
                if (!adManager.handleActivityResult(requestCode, resultCode, intent)) {
                    // not handled, so handle it ourselves
                    super.onActivityResult(requestCode, resultCode, intent);
                } else {
                    SKLogging.writeLog("Standard Route Activity", "onActivityResult handled by IABUtil.", 0);
                }
                break;
        }
    }

    /**
     * True only when the payload exactly equals the literal passed when purchase flows are
     * launched. Unlike the SKU checks, this comparison is case-sensitive.
     */
    boolean isBelrarixPurchase(IabPurchase payload) {
        return payload.getDeveloperPayload().equals("belrarix");
    }

    void showError(String message) {
        showAlert("Error: " + message);
    }

    /**
     * The neutral OK button has no listener, so pressing it just dismisses the dialog.
     */
    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);

        bld.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok), null);
        AlertDialog alertDialog = bld.create();
        alertDialog.show();
    }

    /**
     * The static isInitialized flag stops the share fragment from being added twice. It is set
     * only after the commit, and only when a position is known.
     */
    private void openShareSearch() {
        if (ShareSearchFragment.isInitialized) {
            Log.e("Standard Route Activity", "Share helper already Initialized");
        } else {
            if (currentPosition != null) {
                // The position is passed through a static setter before the fragment is created.
                ShareSearchFragment.setCurrentPosition(currentPosition);

                FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                final ShareSearchFragment fragment = new ShareSearchFragment();
                fragment.setListener(new ShareSearchListener() {

                    @Override
                    public void onTrackEvent(String category, String action, String label) {
                        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                                .setLabel(label).build());
                    }

                    @Override
                    public void onClose() {
                        toolbar.setVisibility(View.VISIBLE);
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                });
                // The fragment goes on the back stack, so back navigation can pop it. While it is
                // open the drawer is locked shut and the toolbar hidden; onClose reverses both.
                ft.add(R.id.fragment_layout, fragment, "Share_Search_Fragment");
                ft.addToBackStack("Share_Search_Fragment");
                ft.commit();
                ShareSearchFragment.isInitialized = true;
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                toolbar.setVisibility(View.INVISIBLE);
            } else
                Toast.makeText(this, getResources().getString(R.string.text_MyLocationNotFound), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any failure to start the view intent, such as no app being able to handle the URL, ends in a
     * toast instead of a crash.
     */
    public void openStorePage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getStoreUrl(this))));
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.text_ErrorTryLater), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * value true means a silent check: the up-to-date message and error toasts are suppressed, but
     * the update dialog still appears. If the "error" field is not "ok", nothing is shown.
     */
    public void handleVersionInfo(String versionInfo, boolean value) {
        try {

            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            int code = info.versionCode;
            int versionCode = info.versionCode;

            JSONObject obj = new JSONObject(versionInfo.toString());
            if (obj.getString("error").equalsIgnoreCase("ok")) {
                String version = obj.getString("version");
                // The code arrives as a string and is parsed; a non-numeric value lands in the
                // generic catch. With installed code 12, "13" shows the update dialog, while "12"
                // shows the info message only when value is false.
                int myCode = Integer.parseInt(obj.getString("code"));

                if (myCode > versionCode)
                    dialogHelper.showUpdateDialog(StandardRouteActivity.this, version);
                else if (!value)
                    dialogHelper.showMessageDialog(StandardRouteActivity.this, getResources().getString(R.string.text_Title_Info), getResources().getString(R.string.text_Update_StatusMsg), true);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!value)
                Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_ErrorTryLater), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            if (!value)
                Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_ErrorTryLater), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * While the map follows the position, the call reposts itself every 1000 ms with the same
     * arguments. It has no retry limit and proceeds once followingPosition becomes false.
     */
    public void addSearchPlace(final SKCoordinate coordinate, final String searchName, final String category, final String searchAddress) {

        if (followingPosition) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addSearchPlace(coordinate, searchName, category, searchAddress);
                }
            }, 1000L);
        } else {
            // In night mode with a navigation manager, the place selection panel and the route
            // calculation screen are removed first, and isBackHandled is set.
            if (isNightMode && navigationManager != null) {
                slideOutVertically(placeSelectionLayout, true);
                isBackHandled = true;
                navigationManager.removeRouteCalculationScreen();
            }
            // The annotation is added before the camera moves and the result is shown, so it is
            // already on the map when the animation reaches currentLocation. isPaused is set to
            // true on the way.
            addFeedAnnotation(10, searchName, searchAddress, coordinate);
            currentLocation = coordinate;
            isPaused = true;
            animateToLocation(currentLocation);
            showSearchResult(coordinate, searchName, category, 2);
        }
    }
}
