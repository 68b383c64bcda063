/*
 * Declares the main map-and-route activity as one holder of screen state. Nested enums name the
 * current map mode, app screen and drawer entry, and a large set of fields keeps views, handlers,
 * billing and ad helpers, route data and flags. Because the class itself implements the sensor,
 * map surface, POI tracker, position, navigation, connectivity, route-event and back-press
 * listener interfaces, all those events arrive on this one object and work on the same fields.
 * Public static fields hold language, typeface and destination values at class level, so they are
 * shared by every instance and outlive any single one. Two inner listeners carry outside callbacks
 * in: drawer list clicks go to selectDrawerItem, and interstitial ad load failures become a
 * readable reason in the debug log.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingListener;
import com.facebook.CallbackManager;
import com.github.clans.fab.FloatingActionMenu;
import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.navigation.SKAdvisorSettings;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.poitracker.SKPOITrackerManager;
import com.zentatec.ngx.poitracker.SKTrackablePOI;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKCurrentPositionProvider;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationManager;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each listener interface listed here makes this activity the callback target for that source, so
 * any handler it implements can read and change the fields below directly.
 */
public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener, ActionBar.OnNavigationListener,
        SKMapSurfaceListener, SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener,
        ConnectivityReceiver.ConnectivityListener, com.belrarix.gpsdrivingroute.listener.RouteEventListener,
        com.belrarix.gpsdrivingroute.callback.BackPressListener {

    /**
     * Only the first product id has a starting value; the other four static ids are null until
     * something assigns them, so code reading them must allow for null.
     */
    static String primaryProductId = "product_id";
    static String secondaryProductId;
    static String thirdProductId;
    static String fourthProductId;
    static String fifthProductId;
    /**
     * These public statics belong to the class rather than to an activity instance, so a value set
     * by one instance is seen by every later one until it is reassigned.
     */
    public static Typeface typeface;
    public static Typeface appTypeface;
    public static SKMaps.SKLanguage mapLanguage;
    public static SKAdvisorSettings.SKAdvisorLanguage advisorLanguage;
    public static String languageCode;
    public static String adviserVoiceCode;
    public static String destinationName;
    public static String destinationLabel;


    /**
     * The current and previous values of this enum are kept together in mapMode and
     * previousMapMode, so a mode can be left and later returned to.
     */
    public enum MapMode {
        MAP_NORMAL, MAP_CHOOSE_LOCATION, MAP_ADD_WAY_POINT, MAP_EDIT_WAY_POINT, MAP_SELECT_ALTERNATIVE,
        MAP_BOTTOM_INSTRUCTION, MAP_FULL_INSTRUCTION, MAP_NAVIGATION, MAP_HEAT_MAP,
        MAP_PRE_TRIP_TRACKING, MAP_TRIP_TRACKING, MAP_TRIP_REVIEW
    }

    /**
     * The appScreen field starts at NONE, the member that stands for no particular screen.
     */
    public enum AppScreen {
        APP_LOADING, APP_SEARCH, APP_SEARCH_RETURN, APP_COMPASS, APP_LOCATION,
        APP_TRIP_TRACKING, APP_PARKING, APP_ABOUT_US, APP_EXIT, APP_HEAT_MAP, NONE
    }

    /**
     * These constants serve as keys of drawerItemMap, whose insertion order sets the order in
     * which entries come back on iteration.
     */
    public enum MenuItem2 {
        APP_TITLE, STORE_IAP, MAP_DOWNLOAD,
        LANGUAGE_SELECTION, SHARE_MY_LOCATION, HELP, CHECK_APP_UPDATE,
        SEND_FEEDBACK, REPORT_ERROR, MAP_SETTINGS
    }

    /**
     * Declared final with no initializer, each of these request codes must be assigned exactly
     * once in every constructor, or the class fails to compile.
     */
    private final int locationPermissionRequest;
    private final int storagePermissionRequest;
    private final int searchRequest;
    private final int speechInputRequest;
    private final int settingsRequest;
    private final int purchaseRequest;
    /**
     * Holds the four ids 16 to 19; final fixes only the array reference, so its elements can still
     * be reassigned.
     */
    public static final int[] annotationIds = new int[]{16, 17, 18, 19};
    /**
     * Being static, this reference is shared at class level rather than owned by any one activity
     * object.
     */
    private static StandardRouteActivity instance;
    ProgressDialog progressDialog;
    boolean isAppLoaded;
    ArrayList<String> languageNames;
    ArrayList<String> languageCodes;
    com.belrarix.gpsdrivingroute.utils.AppUtils appUtils;
    AnimationDrawable loadingAnimation;
    ValueAnimator valueAnimator;
    List<com.belrarix.gpsdrivingroute.route.RoutePoint> routePoints;
    RecyclerView routePointList;
    com.belrarix.gpsdrivingroute.adapter.RoutePointAdapter routePointAdapter;
    com.belrarix.gpsdrivingroute.database.local.LocalDatabase localDatabase;
    public int screenWidth;
    public int screenHeight;
    CallbackManager callbackManager;
    com.belrarix.gpsdrivingroute.billing.BillingHelper billingHelper;
    View headerView;
    private VMMapApplication mapApplication;
    private SKMapSurfaceView mapSurfaceView;
    private SKMapViewHolder mapViewHolder;
    public MapMode mapMode, previousMapMode;
    /**
     * Three separate coordinates track the route start, the destination, and one held back as
     * pending.
     */
    private SKCoordinate startCoordinate, destinationCoordinate, pendingCoordinate;
    private int pendingRouteIndex;
    private SKCalloutView calloutView;
    Dialog exitDialog;
    Dialog rateDialog;
    Dialog loadingDialog;
    /**
     * Each Handler is paired with the Runnable it posts, so the matching Runnable is what would be
     * passed when removing pending callbacks.
     */
    Handler adHandler;
    Runnable adRunnable;
    Handler speedHandler;
    Runnable speedRunnable;
    Handler compassHandler;
    Runnable compassRunnable;
    Handler mainHandler;
    public ArrayList<String> categoryNames;
    public com.google.android.gms.analytics.Tracker tracker;
    com.github.a.a.l guideView;
    private RelativeLayout bottomBar, instructionBar;
    private LinearLayout bottomRouteInsLayout, instructionLayout;
    private Menu optionsMenu;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView distanceText, durationText;
    private ImageView turnArrowImage;
    private TextView distanceToDestinationText, roadNameText, currentSpeedText, compassText;
    private LinearLayout calloutButtons;
    private TextView popupTitleText, coordinateText;
    private TextView popupRatingAverageText, popupRatingUsersCountText;
    private RatingBar popupRatingBar;
    private View calloutDivider;
    private ImageView nextTurnIcon;
    private RelativeLayout annotationLayout;
    SensorManager sensorManager;
    private SKCurrentPositionProvider positionProvider;
    private long lastPositionTime;
    private int pendingRequestId;
    /**
     * Drawable resource ids are stored as ints, so the icon used for a pin can be switched by
     * changing one field.
     */
    private int activePinIcon = R.drawable.pin_active;
    private int inactivePinIcon = R.drawable.pin_inactive;
    private int starIcon = R.drawable.ic_star_24dp;
    private int originPinIcon = R.drawable.pin_origin;
    private int destinationPinIcon = R.drawable.pin_destination;
    private int searchMarkerIcon = R.drawable.search_marker;
    /**
     * Starting at -1, a value outside every zero-based list index, this field cannot be mistaken
     * for the first route.
     */
    private int selectedRouteIndex = -1;
    /**
     * Java sets these five boolean fields to false until assigned.
     */
    private boolean isFollowing, navigationActive, isNightMode, isBackHandled, isVoiceMuted;
    private ViewPager helpViewPager;
    private TextToSpeech textToSpeech;
    private SKToolsNavigationManager navigationManager;
    /**
     * Route display starts on and recording starts off; other boolean fields default to false.
     */
    boolean isRouteShown = true;
    boolean isRecording = false;
    private ArrayList<com.belrarix.gpsdrivingroute.model.NavigationItem> mapStyleItems;
    /**
     * A LinkedHashMap keeps keys in insertion order, so drawer entries come back in the order they
     * were put in, and putting an existing key again replaces its value without moving it.
     */
    private LinkedHashMap<MenuItem2, com.belrarix.gpsdrivingroute.model.RouteStatus> drawerItemMap;
    private com.belrarix.gpsdrivingroute.adapter.NavigationAdapter drawerAdapter;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private com.belrarix.gpsdrivingroute.adapter.DrawerAdapter drawerAdapter2;
    private ActionBarDrawerToggle drawerToggle;
    private LinearLayout routeInfoLayout, alternativeRoutesLayout, navigationLayout;
    private Button actionButton;
    /**
     * Tracked POIs are keyed by an Integer id, and a second put with the same id replaces the
     * earlier entry.
     */
    private Map<Integer, SKTrackablePOI> trackablePois;
    private SKPOITrackerManager poiTrackerManager;
    private ArrayList<com.belrarix.gpsdrivingroute.model.RouteStatus> drawerEntries;
    private ItemTouchHelper itemTouchHelper;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private com.belrarix.gpsdrivingroute.dialog.DialogHelper adController;
    private com.belrarix.gpsdrivingroute.iap.AmazonIapHelper amazonIapHelper;
    private int selectedCategoryIndex;
    ImageView compassImage;
    public String currentAddress;
    boolean isMapLoaded;
    public SKPosition currentPosition;
    TextView titleText;
    ViewGroup rootLayout;
    FloatingActionMenu mapTypeMenu;
    FloatingActionButton locationButton;
    CardView[] routeCards;
    com.belrarix.gpsdrivingroute.callback.EventDispatcher eventDispatcher;
    BackgroundTask backgroundTask;
    ArrayList<com.belrarix.gpsdrivingroute.places.model.Place> places;
    ImageView menuImage;
    List<String> recentSearches;
    List<String> favoritePlaces;
    public SKCategories.SKPOICategory[] poiCategories;
    FloatingActionMenu poiMenu;
    SKCoordinate lastCoordinate;
    boolean isDrawerOpen = false;
    boolean isSearchMode = false;
    /**
     * Distances start in kilometers and meters until another SKDistanceUnitType is assigned.
     */
    public SKMaps.SKDistanceUnitType distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;
    /**
     * Created empty up front, so routeInfos is never null before the first route result arrives.
     */
    private List<SKRouteInfo> routeInfos = new ArrayList<>();
    private boolean isCalloutShown = false;
    public int launchCount = 0;
    boolean isPremium = false;
    /**
     * Eight marker icons, a through h, sit at indexes 0 to 7; index 8 or above would throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] pointIcons = new int[]{
            R.drawable.ic_point_a, R.drawable.ic_point_b, R.drawable.ic_point_c,
            R.drawable.ic_point_d, R.drawable.ic_point_e, R.drawable.ic_point_f,
            R.drawable.ic_point_g, R.drawable.ic_point_h
    };
    com.belrarix.gpsdrivingroute.helper.LocationHelper locationHelper = new com.belrarix.gpsdrivingroute.helper.LocationHelper();
    int routeCount = 0;
    boolean isTrafficEnabled = false;
    boolean isRatingShown = false;
    boolean isUpdateChecked = false;
    /**
     * The interval starts at 5 and the counter at 0, both plain instance fields reset with each
     * new activity object.
     */
    int adInterval = 5;
    int adCounter = 0;
    int searchCount = 0;
    int alternativeCount = 0;
    /**
     * Starts as an empty list rather than null, so it can be iterated or appended to at once.
     */
    List<String> productIds = new ArrayList<>();
    boolean isIapReady = false;
    /**
     * NONE is the starting value before any screen is chosen.
     */
    AppScreen appScreen = AppScreen.NONE;
    boolean isPurchaseFlowActive = false;
    boolean isRestoring = false;
    String iapActionsCategory = "IAP Actions";
    private com.samsung.android.sdk.iap.lib.a.a_2 samsungIapHelper = null;
    Runnable hideRunnable;
    com.belrarix.gpsdrivingroute.billing.BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener;
    PurchasingListener amazonPurchasingListener;
    com.facebook.FacebookCallback facebookCallback;
    com.belrarix.gpsdrivingroute.billing.BillingHelper.QueryInventoryFinishedListener inventoryListener;
    com.belrarix.gpsdrivingroute.billing.BillingHelper.OnConsumeFinishedListener consumeListener;
    com.samsung.android.sdk.iap.lib.b.e samsungPurchaseListener;
    com.samsung.android.sdk.iap.lib.b.a_2 samsungInventoryListener;
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Being a non-static inner class, this listener holds a reference to the enclosing activity
     * and calls its selectDrawerItem with the adapter position alone, ignoring the clicked view
     * and row id.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is passed on as given, so it must line up with the order of items in
            // the drawer's adapter.
            selectDrawerItem(position);
        }
    }

    /**
     * The AdListener subclass keeps the Context passed in at construction and turns failure codes
     * into log text.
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
        public void onAdFailedToLoad(int errorCode) {
            // Starts empty so that a code outside 0 to 3 still logs, only with no reason after the
            // colon.
            String message = "";
            // The cases follow the AdRequest error codes; for example errorCode 3 takes the last
            // case and logs "onAdFailedToLoad : No fill", while 7 matches no case and logs
            // "onAdFailedToLoad : ".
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
            // Log.d writes at debug priority under the tag "AdMob Interstitial ads", so the
            // failure is only logged and nothing on screen changes.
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

}
