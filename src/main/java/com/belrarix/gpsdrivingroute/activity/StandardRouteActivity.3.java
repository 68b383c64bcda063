/*
 * The main map activity. When it is created it checks that the map SDK is ready and sends the user
 * back to the splash screen if it is not. Otherwise it applies the saved language and builds the
 * layout, the drawer and the analytics and Facebook hooks. It then sets up the in-app billing
 * service chosen by the store-name resource and starts its background tasks. Static fields hold
 * the instance, fonts and language codes for other code to read. applyLocale fills the language
 * fields that configureAdvisor later reads, and configureAdvisor also needs the application
 * reference that onCreate sets.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.navigation.SKAdvisorSettings;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.poitracker.SKPOITrackerManager;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.util.SKLogging;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.amazon.AmazonIapHelper;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.billing.AdManager;
import com.belrarix.gpsdrivingroute.billing.BillingResult;
import com.belrarix.gpsdrivingroute.callback.BackPressListener;
import com.belrarix.gpsdrivingroute.data.store.LocationStore;
import com.belrarix.gpsdrivingroute.dialog.DialogHelper;
import com.belrarix.gpsdrivingroute.fragment.MainMenuFragment;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.server.tasks.RouteFetcher;
import com.belrarix.gpsdrivingroute.util.AppInfo;
import com.belrarix.gpsdrivingroute.util.AppPreferences;
import com.belrarix.gpsdrivingroute.util.NetworkUtils;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener, ActionBar.OnNavigationListener, SKMapSurfaceListener,
        SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener, ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener {

    /**
     * instance of this class, used for singleton
     */
    private static StandardRouteActivity instance;

    /**
     * Both fonts are loaded from assets in onCreate, so they stay null until an activity has
     * passed the map-SDK check.
     */
    public static Typeface typeface, appTypeface;

    /**
     * map status variable
     */
    public MapMode mapMode;

    boolean mapReady = false;

    public com.google.android.gms.analytics.Tracker analyticsTracker;

    /**
     * Set by applyLocale and never null afterwards; resolveSdkLanguages switches on it, and a
     * switch on a null String throws NullPointerException.
     */
    public static String languageCode;

    public static SKMaps.SKLanguage mapLanguage;

    public static SKAdvisorSettings.SKAdvisorLanguage advisorLanguage;

    public static String adviserVoiceCode;

    /**
     * Starts as kilometres and metres; updateDistanceUnit replaces it from preferences.
     */
    public SKMaps.SKDistanceUnitType distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;

    private SKMapViewHolder mapViewHolder;

    private SKMapSurfaceView mapSurfaceView;

    private SKPOITrackerManager poiTrackerManager;

    boolean followPosition = true;

    private VMMapApplication mapApplication;

    private TextToSpeech textToSpeech;

    private DialogHelper adController;

    AdManager adManager;

    FloatingActionButton fab;

    int routeCount = 0;

    int interactionCount = 5;

    int actionCount = 0;

    public int screenWidth;
    
    public int screenHeight;

    private DrawerLayout drawerLayout;

    private ListView drawerList;

    private AmazonIapHelper amazonIapHelper;

    private com.samsung.android.sdk.iap.lib.a.a_2 samsungIapHelper = null;

    String analyticsCategory = "IAP Actions";

    /**
     * The placeholder value is replaced in onCreate by AppInfo.getProductId before any billing
     * service is set up.
     */
    static String productId = "product_id";

    /**
     * These four IDs are also filled from AppInfo in onCreate; the Samsung query there joins
     * productId, thirdProductId, fourthProductId and fifthProductId, but not this one.
     */
    static String secondProductId;

    static String thirdProductId;

    static String fourthProductId;

    static String fifthProductId;

    /**
     * Passed to queryInventory once billing setup succeeds; purchasingListener is registered with
     * the Amazon PurchasingService, facebookCallback with LoginManager, and iapPurchaseListener
     * with the Samsung helper, all in onCreate.
     */
    AdManager.InventoryListener inventoryListener;

    PurchasingListener purchasingListener;

    FacebookCallback facebookCallback;

    AdManager.PurchaseFinishedListener purchaseFinishedListener;

    com.samsung.android.sdk.iap.lib.b.a_2 iapPurchaseListener;

    public static enum DrawerMenuItem {
        APP_TITLE, STORE_IAP, MAP_DOWNLOAD, LANGUAGE_SELECTION, SHARE_MY_LOCATION, HELP, CHECK_APP_UPDATE, SEND_FEEDBACK, REPORT_ERROR, MAP_SETTINGS
    }

    LocationStore historyStore;

    List<String> businessCategoryIds;

    List<String> businessCategoryImageIds;

    Runnable firstRunnable;

    /**
     * enum for map mode status
     */
    public static enum MapMode {
        /**
         * onCreate resets the activity to MAP_NORMAL on every creation, including recreation after
         * a configuration change.
         */
        MAP_NORMAL, MAP_CHOOSE_LOCATION, MAP_ADD_WAY_POINT, MAP_EDIT_WAY_POINT, MAP_SELECT_ALTERNATIVE, MAP_BOTTOM_INSTRUCTION,
        MAP_FULL_INSTRUCTION, MAP_NAVIGATION, MAP_HEAT_MAP, MAP_PRE_TRIP_TRACKING, MAP_TRIP_TRACKING,
        MAP_TRIP_REVIEW
    }

    public static enum LocationSource {
        YOUR_LOCATION, SAVED_LOCATION, SAVED_FAVOURITE, QUICK_LOCATION, NONE
    }

    public static enum AppScreen {
        APP_LOADING, APP_SEARCH, APP_SEARCH_RETURN, APP_COMPASS, APP_LOCATION, APP_TRIP_TRACKING, APP_PARKING, APP_ABOUT_US, APP_EXIT, APP_HEAT_MAP, NONE
    }

    CallbackManager callbackManager;

    /**
     * Each true event starts a new RouteFetcher, so repeated reconnects fetch repeatedly; a lost
     * connection does nothing.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            (new RouteFetcher()).fetch(this);
        }
    }

    /**
     * Returns the activity stored by the last onCreate that got past the map-SDK check; null if
     * none has.
     */
    public static StandardRouteActivity getInstance() {
        return instance;
    }
    
    /**
     * Falls back to the default language when none is saved and stores it, so later launches read
     * the same code. It then replaces the process default Locale and the base resources
     * configuration before resolving the SDK languages, which need languageCode to be set.
     */
    public void applyLocale() {
        languageCode = AppPreferences.getLanguage(this);
        if (languageCode == null) {
            languageCode = AppPreferences.getDefaultLanguage(this);
            AppPreferences.setLanguage(this, languageCode);
        }
        Locale newLocale = new Locale(languageCode);
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        resolveSdkLanguages();
    }

    private void resolveSdkLanguages() {
        // Defaults are assigned first so that every branch below leaves all three fields set, and
        // the voice code starts as the raw language code.
        mapLanguage = SKMaps.SKLanguage.LANGUAGE_EN;
        advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_EN;
        adviserVoiceCode = languageCode;

        // Worked cases: "de" gives map and advisor German with voice "de"; "pt" keeps the English
        // map and sets a Portuguese advisor with voice "pt"; "ko" keeps English map and advisor
        // with voice "kor"; an unlisted code such as "ar" falls to voice "en".
        switch (languageCode) {
            case "de":
                mapLanguage = SKMaps.SKLanguage.LANGUAGE_DE;
                advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_DE;
                break;
            case "en":
                mapLanguage = SKMaps.SKLanguage.LANGUAGE_EN;
                advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_EN;
                break;
            case "es":
                mapLanguage = SKMaps.SKLanguage.LANGUAGE_ES;
                advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_ES;
                break;
            case "fr":
                mapLanguage = SKMaps.SKLanguage.LANGUAGE_FR;
                advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_FR;
                break;
            case "it":
                mapLanguage = SKMaps.SKLanguage.LANGUAGE_IT;
                advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_IT;
                break;
            case "ru":
                mapLanguage = SKMaps.SKLanguage.LANGUAGE_RU;
                advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_RU;
                break;
            case "tr":
                mapLanguage = SKMaps.SKLanguage.LANGUAGE_TR;
                advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_TR;
                break;
            default:
                // languages without their own map language only change the advisor settings
                switch (languageCode) {
                    case "da":
                        advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_DA;
                        break;
                    case "en_us":
                        advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_EN_US;
                        break;
                    case "hu":
                        advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_HU;
                        break;
                    case "nl":
                        advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_NL;
                        break;
                    case "pl":
                        advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_PL;
                        break;
                    case "pt":
                        advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_PT;
                        break;
                    case "ro":
                        advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_RO;
                        break;
                    case "sv":
                        advisorLanguage = SKAdvisorSettings.SKAdvisorLanguage.LANGUAGE_SV;
                        break;
                    case "th":
                        break;
                    case "vi":
                        break;
                    case "hi":
                        break;
                    case "in":
                        break;
                    case "ko":
                        adviserVoiceCode = "kor";
                        break;
                    case "zh":
                        adviserVoiceCode = "ch_can";
                        break;
                    case "ja":
                        adviserVoiceCode = "jap";
                        break;
                    default:
                        adviserVoiceCode = "en";
                        break;
                }
                break;
        }
    }

    /**
     * Reads advisorLanguage and adviserVoiceCode from the static fields, so applyLocale must have
     * run, and mapApplication must already be assigned by onCreate. The advisor config and
     * language resources sit in "Advisor" and "Advisor/Languages" under the map resources path.
     */
    public void configureAdvisor() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SKAdvisorSettings advisorSettings = new SKAdvisorSettings();
        advisorSettings.setLanguage(advisorLanguage);
        advisorSettings.setAdvisorConfigPath(mapApplication.getMapResourcesPath() + "/Advisor");
        advisorSettings.setResourcePath(mapApplication.getMapResourcesPath() + "/Advisor/Languages");
        advisorSettings.setAdvisorVoice(adviserVoiceCode);
        // A missing preference defaults to "0", which selects text-to-speech; any other stored
        // value selects audio files.
        String text = settings.getString("pref_navigation_voice_type", "0");

        if (text.equals("0")) {
            // Text to Speech
            advisorSettings.setAdvisorType(SKAdvisorSettings.SKAdvisorType.TEXT_TO_SPEECH);
            // An earlier engine is shut down before a new one is created, so repeated calls keep
            // only one text-to-speech engine alive.
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
            // The engine initializes asynchronously, so onInit may run after this method has
            // already handed the settings to the route manager below.
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int arg0) {
                    if (arg0 == TextToSpeech.SUCCESS) {

                        String localeForTextToSpeech;

                        // Some languages use their plain code for the speech locale instead of the
                        // advisor voice code: "ko" gives Locale("ko") rather than "kor". Others
                        // use the voice code, so "de" gives "de" and an unlisted "ar" gives "en".
                        switch (languageCode) {
                            case "en":
                            case "es":
                            case "fr":
                            case "ja":
                            case "zh":
                            case "ko":
                                localeForTextToSpeech = languageCode;
                                break;
                            default:
                                // other languages use the advisor voice code
                                localeForTextToSpeech = adviserVoiceCode;
                                break;
                        }

                        Locale locale = new Locale(localeForTextToSpeech);
                        int result = textToSpeech.setLanguage(locale);
                        // Only the missing-data and not-supported results count as failures; any
                        // other result from setLanguage is accepted silently.
                        boolean languageIsSupported = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
                        if (!languageIsSupported) {
                            Toast.makeText(StandardRouteActivity.this, "This Language is not supported", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(StandardRouteActivity.this, StandardRouteActivity.this.getString(R.string.text_to_speech_engine_not_initialized), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        } else {
            // Audio files
            advisorSettings.setAdvisorType(SKAdvisorSettings.SKAdvisorType.AUDIO_FILES);
        }
        // Applied to the route manager singleton whether or not text-to-speech later initializes.
        SKRouteManager.getInstance().setAdvisorSettings(advisorSettings);
    }

    public void updateDistanceUnit() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String distanceFormat = preferences.getString("pref_distance_format", "0");
        // "1" selects miles and feet and "2" miles and yards; a value outside 0–2 leaves the
        // current unit unchanged because there is no default branch.
        switch (distanceFormat) {
            case "0":
                distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;
                break;
            case "1":
                distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET;
                break;
            case "2":
                distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_YARDS;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the SDK is not ready, none of the fields below are set and instance is not assigned,
        // because the activity finishes at once.
        if (!SKMaps.getInstance().isSKMapsInitialized()) {
            // the map SDK is not initialized
            // go back to the splash screen
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            // The locale is applied before setContentView, so the inflated layout resolves its
            // strings in the chosen language.
            applyLocale();
            setContentView(R.layout.activity_standardroute);
            mapMode = MapMode.MAP_NORMAL;
            mapReady = false;
            // The menu fragment is added only on first creation; on recreation the fragment
            // manager restores it, and adding it again would stack a second copy.
            if (savedInstanceState == null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_layout, new MainMenuFragment(), null);
                transaction.commit();
            }

            instance = this;
            historyStore = new LocationStore(this);
            // Keeps the display on for as long as this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            adController = new DialogHelper(this);

            // Pixel size of the display when the activity is created.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            VMMapApplication application = (VMMapApplication) getApplication();
            mapApplication = application;
            // One screen-view hit is sent each time onCreate runs past the SDK check.
            analyticsTracker = application.getTracker(VMMapApplication.TrackerType.APP_TRACKER);
            analyticsTracker.setScreenName("GDR_StandardRouteActivity");
            analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
            analyticsTracker.enableExceptionReporting(true);

            // The Facebook SDK is initialized before the callback manager is created and the login
            // callback is registered.
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

            String billingKey = AppInfo.getBillingKey(this);
            productId = AppInfo.getProductId(this);
            secondProductId = AppInfo.getSecondProductId(this);
            thirdProductId = AppInfo.getThirdProductId(this);
            fourthProductId = AppInfo.getFourthProductId(this);
            fifthProductId = AppInfo.getFifthProductId(this);
            analyticsCategory = AppInfo.getAnalyticsCategory(this);
            // Arrays.asList returns fixed-size lists backed by the resource arrays.
            businessCategoryIds = Arrays.asList(getResources().getStringArray(R.array.business_category_unique_id));
            businessCategoryImageIds = Arrays.asList(getResources().getStringArray(R.array.business_category_image_id));
            // The stored selection is seeded with every category ID only when nothing is saved, so
            // a user's existing selection is kept.
            if (AppPreferences.getBusinessCategories(this) == null) {
                AppPreferences.setBusinessCategories(this, businessCategoryIds);
            }

            poiTrackerManager = new SKPOITrackerManager(this);
            appTypeface = Typeface.createFromAsset(getAssets(), "fonts/gillsons.ttf");

            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_standardRoute);
            drawerList = (ListView) findViewById(R.id.left_drawer_list);
            initDrawerMenu();

            // The store-name resource picks one billing path. Each store path also requires one of
            // two app-name IDs; any other combination, for example the Amazon store with a
            // different app ID, goes to initWithoutStore.
            String in_app_purchase = getResources().getString(R.string.storeName_text);
            if (in_app_purchase.equals(getResources().getString(R.string.storeName_all_store))
                    && (getResources().getString(R.string.appNameId).equals("GPSDrivingRoute")
                    || getResources().getString(R.string.appNameId).equals("OfflineMapNavigationTracker"))) {
                try {
                    adManager = new AdManager(this, billingKey);
                    adManager.enableDebugLogging(true);
                    SKLogging.writeLog("Standard Route Activity", "Starting setup.", 0);
                    adManager
                            .startSetup(new AdManager.SetupFinishedListener() {
                                @Override
                                public void onSetupFinished(BillingResult result) {
                                    SKLogging.writeLog("Standard Route Activity", "Setup finished.", 0);

                                    if (!result.isSuccess()) {
                                        // Oh no, there was a problem.
                                        onBillingSetupFailed();
                                        return;
                                    }

                                    // The field is checked again because the callback runs later
                                    // than the assignment above.
                                    if (adManager == null)
                                        return;

                                    SKLogging.writeLog("Standard Route Activity", "Setup successful. Querying inventory.", 0);
                                    // If another billing operation is still running, the query is
                                    // only logged and not retried here.
                                    try {
                                        adManager.queryInventory(inventoryListener);
                                    } catch (AdManager.AsyncInProgressException e) {
                                        SKLogging.writeLog("Standard Route Activity", "Error querying inventory. Another async operation in progress.", 0);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (in_app_purchase.equals(getResources().getString(R.string.storeName_samsung)) && (getResources().getString(R.string.appNameId).equals("GPSDrivingRoute")
                    || getResources().getString(R.string.appNameId).equals("OfflineMapNavigationTracker"))) {

                // Samsung IAP
                samsungIapHelper = com.samsung.android.sdk.iap.lib.a.a_2.a(this, 0);
                // Returning here ends onCreate early: the crash reporter, network tasks, intent
                // handling, usage tracking, push-token steps and the startup task below are all
                // skipped.
                if (samsungIapHelper == null) {
                    return;
                }

                // Comma-joined list, for example "p1,p3,p4,p5" from productId, thirdProductId,
                // fourthProductId and fifthProductId.
                String tempPrimary = productId + "," + thirdProductId + "," + fourthProductId + "," + fifthProductId;
                samsungIapHelper.a(tempPrimary, iapPurchaseListener, false);

            } else if (in_app_purchase.equals(getResources().getString(R.string.storeName_amazon)) && (getResources().getString(R.string.appNameId).equals("GPSDrivingRoute")
                    || getResources().getString(R.string.appNameId).equals("OfflineMapNavigationTracker"))) {
                amazonIapHelper = new AmazonIapHelper(this);
                amazonIapHelper.setup();

                Log.d("Standard Route Activity", "onCreate: registering PurchasingListener");
                // Registered with the application context so that the listener is tied to the
                // process and not to this activity's context.
                PurchasingService.registerListener(getApplicationContext(), purchasingListener);
                Log.d("Standard Route Activity", "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
            } else {
                initWithoutStore();
            }

            // Replaces the process-wide default uncaught-exception handler once per process. The
            // previous one is passed to the new handler.
            if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.google.android.gms.analytics.ExceptionReporter)) {
                Thread.UncaughtExceptionHandler myHandler = new com.google.android.gms.analytics.ExceptionReporter(analyticsTracker, Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext());
                Thread.setDefaultUncaughtExceptionHandler(myHandler);
            }

            // These tasks run only if the network is available at creation; onConnectivityChanged
            // restarts RouteFetcher, not these.
            if (NetworkUtils.isNetworkAvailable((Context) this)) {
                new ApiKeyTask().execute(new String[0]);
                new PromotionAppsTask().execute(new String[0]);
            }

            // Intent handling runs after billing and the UI are set up, so it can rely on the
            // drawer, fonts and instance.
            handleIntent();

            trackAppUsageDay();

            registerPushToken();
            sendPushToken();

            // Runs on every creation past the SDK check, whether or not the network is available.
            new StartupTask(true).execute(new String[0]);
        }
    }

    
    private enum SpeechMode {
        TEXT_TO_SPEECH, AUDIO_FILES
    }

    /**
     * The page count comes from recentSearches, and getItem reads pageDescriptions at the same
     * index, so pageDescriptions needs at least as many entries. Off-screen pages are destroyed
     * and their state is saved by the base adapter.
     */
    public class HelpPagerAdapter extends FragmentStatePagerAdapter {

        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HelpPageFragment.newInstance(pageDescriptions.get(position), recentSearches.get(position), position);
        }

        @Override
        public int getCount() {
            return recentSearches.size();
        }
    }

    /**
     * Passes the tapped row's zero-based position from the drawer list to selectDrawerItem.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

}
