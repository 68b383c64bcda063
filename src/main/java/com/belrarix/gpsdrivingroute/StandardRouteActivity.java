/*
 * Drives the main map screen: it tracks the device position, draws saved and favourite
 * destinations from a local database, fetches routes in a background task and walks the user
 * through route steps, with optional speech. Each location update flows through
 * updateLocationChanged, then drawMylocationMarker and displaySpeed, then CheckSpeedAlert and
 * ShowSpeedAlert, where SpeedAlertMode values act as a small state machine for the blink and sound
 * alerts. Static fields such as activeSourceLatLng, activeTargetLatLng, Route_No and mapObject are
 * shared with other screens and survive activity recreation. Markers carry their identity in
 * snippets of the form "id@##@status@##@kind", which the click, drag and info-window handlers
 * split and compare. onCreate defers the real map setup to create_MapFields, which runs after
 * seven seconds or when an interstitial closes or fails to load. In-app billing, when the store
 * resource says "allStore", decides whether ads are created.
 */
package com.belrarix.gpsdrivingroute;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.helper.CustomDialogManager;
import com.belrarix.gpsdrivingroute.helper.FavouritePlacesCustomInfoWindowAdapter;
import com.belrarix.gpsdrivingroute.helper.MainMapCustomInfoWindowAdapter;
import com.belrarix.gpsdrivingroute.helper.MultiDirectionSlidingDrawer;
import com.belrarix.gpsdrivingroute.helper.MultiDirectionSlidingDrawer_menu;
import com.belrarix.gpsdrivingroute.helper.ShareLocationManager;
import com.belrarix.gpsdrivingroute.publicplaces.GetPlacesList;
import com.belrarix.gpsdrivingroute.publicplaces.NearestPlcaeDetails_Adapter;
import com.belrarix.gpsdrivingroute.publicplaces.PlaceDetails_List_Adapter;
import com.belrarix.gpsdrivingroute.publicplaces.Places;
import com.belrarix.gpsdrivingroute.publicplaces.Places_Constant;
import com.belrarix.gpsdrivingroute.publicplaces.PublicPlaces;
import com.belrarix.iap.util.IabHelper;
import com.belrarix.iap.util.IabResult;
import com.belrarix.iap.util.Inventory;
import com.belrarix.iap.util.Purchase;
import com.belrarix.maprouteview.GetDirectionAPI;
import com.belrarix.maprouteview.MyPath;
import com.belrarix.maprouteview.Preferences;
import com.belrarix.maprouteview.Request;
import com.belrarix.maprouteview.Step;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Standard GPS route screen: map, speed display, speed alerts, compass and
 * in-app purchase callbacks.
 *
 * Shows one route from placeal step by step on the map. Route_No picks the route and stepsIndex
 * picks the step; both must be valid indexes before zoomStep or displayBottomRouteInfo runs.
 *
 * Map screen that finds routes, searches addresses and lists nearby places. Results are handled in
 * the async tasks below.
 */
public class StandardRouteActivity extends FragmentActivity implements View.OnClickListener,
		TextToSpeech.OnInitListener {

	/**
	 * Google Analytics tracker fetched from the application object in onCreate; many click
	 * handlers and the async tasks send events and non-fatal exceptions through it, so it must
	 * exist before any listener can fire.
	 */
	Tracker mTracker;

	/**
	 * Static handle to the live activity, assigned in onCreate; changeSelectedLanguage and the
	 * places list click reach the tracker and preferences context through it.
	 */
	public static StandardRouteActivity mapObject;
	/**
	 * The same instance as this, kept as a field so the alert helpers and the update task can be
	 * passed an activity reference from inside inner classes.
	 */
	public StandardRouteActivity SRActivity;
    /*
     * Shake variable declaration*/
	Animation animShake;
	public TextView alert_messasge;
	TextView warning_sensor;
	/**
	 * Created in onCreate with this activity as its argument.
	 */
	public LocationView Location_view;

	// mapview 3D visible or invisible
	RadioButton mapview_3d_visible;
	RadioButton mapview_3d_invisible;
	public RadioButton Sound_inVisible_radiobutton, Sound_visible_Radiobutton;
	public PublicPlaces publicPlaces;
	/**
	 * Created in onCreate alongside Location_view and favouriteplaces_class, each receiving this
	 * activity.
	 */
	public PublicPlacesList Public_places_list;
	public Favourite_Places_List favouriteplaces_class;
    // side menu
	public MultiDirectionSlidingDrawer multi;
	RelativeLayout menuRelative_handle;
	MultiDirectionSlidingDrawer_menu multi_menu;
	LinearLayout menu_ll_infosetting, menu_ll_language, menu_ll_SpeedAlert,
			menu_ll_Help, menu_ll_send_report, menu_ll_share_currentPlace,
			menu_ll_updatestatus, menu_ll_parking;
	/**
	 * Public so other classes can attach them; create_places and display_favourite_Places use them
	 * without a null check, so they must be assigned before those methods run.
	 */
	public ListView Places_ListView, fav_places_List;
	NearestPlcaeDetails_Adapter NearestPlaceList_adapter;
	ImageButton route_Next_ImageButton, route_Prevoius_ImageButton;
	public LinearLayout route_options_LinearLayout;
	// TabLayout
	private ViewPager mViewPager;
	private SwipeyTabs mTabs;

	// Screen Size
	public int dScreenSizeHeight, dScreenSizeWidth;
	/**
	 * Filled by performSearch with at most one Geocoder match; the web-search fallback in
	 * SearchAddAsyncTask sets it back to null.
	 */
	public static List<Address> address_searchLocation;
	String Reference;
	public String travelMode;
	/**
	 * Locale-aware Geocoder used for reverse lookup in current_address; geoCoder below does the
	 * forward name search in performSearch.
	 */
	public static Geocoder gcd;
	/**
	 * Id of the active destination as text; "-1" marks a quick route drawn by a map tap rather
	 * than a saved row.
	 */
	public static String activeTargetLocationId;
	Geocoder geoCoder;
	/**
	 * activeSourceLatLng is the device position last drawn by drawMylocationMarker; stating_point
	 * is the first step start of the chosen route, set in routeMarker.
	 */
	public static LatLng activeSourceLatLng, stating_point;
	public static String activeLocationName, activeTargetLocationName;
	public static LatLng In_activeTargetlatlng;
	/**
	 * Formatted address of the last web-search result, set in SearchAddAsyncTask.
	 */
	public static String search_formatted_address;
	public static String targetlat, targetlon;
	private static final String LOG_TAG = "AdMob Interstitial ads Details";
	private static final String LOG_TAG_SMART_BANNER = " SMART_BANNER AdMob ads Details";
	/**
	 * Destination passed to the directions request; null when nothing is active, which stops
	 * createMapFielsds from starting a route fetch.
	 */
	public static LatLng activeTargetLatLng;

	// Map styles

	Button trafficButton, satelliteButton, standardButton;

	// Map View
	public GoogleMap mapView;
	/**
	 * Separate map inside the nearest-places dialog; it is looked up each time that dialog opens.
	 */
	GoogleMap map_publicplaces;
	/**
	 * Set by the places list click: the API category with spaces turned into underscores, its
	 * localised label, and the radius in metres as text.
	 */
	public String selected_categoery, selected_categoery_locale,
			Radius_value;

	// user current location
	public static Location currentUserLocation;
	/**
	 * Position from before the latest update, saved before drawMylocationMarker overwrites
	 * activeSourceLatLng.
	 */
	LatLng previousSourceLatLng;

	/**
	 * isRFProgress is true while MyAsyncTask runs, so new fixes do not start a second fetch;
	 * isAutoRoutefind turns false after a failed fetch so later fixes stop retrying; isFound
	 * becomes true once a destination exists.
	 */
	boolean isFound = false, isNetworkorGPSChanged = false,
			isSensorRunning = false, isRouteAvailable = false,
			isRFProgress = false, isAutoRoutefind = true;

	/**
	 * updateLocationChanged starts an automatic route only while this equals "OK".
	 */
	public String isMapStatus = "OK";

	public RelativeLayout location_relative;
	ImageView magnectic_compass, iv_LeftArrow, iv_RightArrow;
	RelativeLayout magnectic_compass_bg;
	ImageView CompassSettings;

	/**
	 * Both are set to 1 on every branch of initializeMapCompass.
	 */
	float newCompassWidth = 0, newCompassHeight = 0;

	/**
	 * Posts runnableAdLoading after seven seconds; createAds and create_MapFields remove it so the
	 * map setup runs once.
	 */
	Handler handlerAdLoading;
	Runnable runnableAdLoading;

	// steps display
	public ImageView imageView_stepType;

    // speed unit buttons
	ImageButton ib_showimage_kmp, ib_showimage_mph, searchClearImageButton;
	public TextView km_text, tv_slash;

    /**
     * Route Options Initialization
     */
	public ImageButton imageView_travelmode;

	/**
	 * Index into placeal.get(Route_No).steps; redrawMap and the route arrows reset it to 0, the
	 * step arrows and the route dialog move it.
	 */
	int stepsIndex = 0;

	ArrayList<Places> places_array;
	PlaceDetails_List_Adapter placeDetailsListAdpter;
	List<FAVORITE_PLACES> fav_placces_arrayList;
	DatabaseHandler db;
	// My Location Image
    // imageview current location
	ImageView imageView_myLocation;
	Bitmap myImg, rotated;
	BitmapDrawable newBitmap;

	// For getting network status
	ConnectionDetector cd;
	/**
	 * Refreshed from the connection detector right before each network-dependent action rather
	 * than trusted from earlier.
	 */
	boolean isInternetPresent = false;
	// GPSTracker class
	GPSTracker gps_tracker;

	// Alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * One-shot flag: the travel-mode button sets it so dialog_SelectTravelMode shows its close
	 * button, and that dialog clears it at once.
	 */
	public Boolean travelmode_close = false;
	/**
	 * Start angle for the next compass animation on devices without View.setRotation.
	 */
	private float currentDegree = 0f;

	// imageview warning
	ImageView imageView_warning_map, imageview_parkingIcon;

	Boolean mg_compass = true, mg_compass1 = true;
	/**
	 * mScreenShotMode comes from a string resource; when true, displaySpeed shows a random speed
	 * and drawMylocationMarker uses a fixed position per language.
	 */
	boolean isShowHide = false, mScreenShotMode = false, isInfoShown = false;
	AutoCompleteTextView searchEditText;
	public RelativeLayout menu_relative;
	TextView textviewRouteIns, textviewDistance, SelectcategryTextview;
	public TextView textrad_miles, radius_value_miles;
	public EditText radius_value;

	public ImageView iconTextToSpeech, radius_interchange;
	/**
	 * markerEnd is the quick-route destination; markerMyLocation is the device dot, created once
	 * and then moved.
	 */
	Marker markerEnd, markerMyLocation;
	public Marker markerStart, markerSearch;
	/**
	 * Circle around the device dot whose radius follows the reported accuracy in metres.
	 */
	Circle myLocationCircle;
	public RelativeLayout layout_show_distance;
	public RelativeLayout layout_show_speed;
	public LinearLayout layout_show_Instruction;
	public TextToSpeech mTextToSpeech;
	/**
	 * Plain text of the current step, spoken by SpeakOut_TextToSpeech.
	 */
	public String Speak_instruction;
	/**
	 * Filled by current_address from the first reverse-geocode result and read by
	 * showAlertDialog_noFriends.
	 */
	String address = null, city = null, country = null;
	/**
	 * Location id captured when a delete button is tapped, read later by the confirm dialog's Yes
	 * handler.
	 */
	int keyId;
	int status;
	// Interstitial Ad
	private InterstitialAd interstitialAd;
	// SmartBanner AdView
	private AdView adView_CUSTOM_SIZE;
	LinearLayout adView_smartbanner_ll;
	RelativeLayout mapview_Relative;
	/**
	 * Version string returned by the update request in the background, compared in onPostExecute.
	 */
	String version;
	int version_code;
	CountDownTimer counttime;
	/**
	 * Static index of the chosen route in placeal; MyAsyncTask resets it to 0 after each
	 * successful fetch.
	 */
	public static int Route_No = 0;
	ImageView ivSpeedAlert_OnOff, ivSpeedAlert_WarningAlert;
	public Boolean souhnd = true;
	private final ArrayList<Marker> mLocationMarker = new ArrayList<Marker>();
	/**
	 * One polyline per step of the selected route, in step order, so selectPolyLine can highlight
	 * the one at stepsIndex.
	 */
	ArrayList<Polyline> polyLine_Route;
	/**
	 * When true, the next redrawMap reloads the destination from the database once and clears the
	 * flag.
	 */
	public boolean isActiveTargetChanged = false;
	/**
	 * Blue lines for the routes that are not selected; kept apart from polyLine_Route so each set
	 * can be removed separately.
	 */
	ArrayList<Polyline> Route_Polyline_optional_Path = new ArrayList<Polyline>();
	/**
	 * Whether the directions request asks for alternative routes; set by the travel-mode dialog
	 * and turned off by DrawQuickRoute.
	 */
	public Boolean alternatives = false;
	public final ArrayList<Marker> mFavPlacesMarker = new ArrayList<Marker>();
	/**
	 * Text and arrow direction; SetAppLanguage makes it RIGHT for Arabic on API levels above 16.
	 */
	public int gravity_dirction = Gravity.LEFT;
	// ViewFlipper
	ViewFlipper mViewFlipper;
	/**
	 * check_update is true only for a check started from the menu, which makes the update task
	 * show a progress dialog and an "up to date" message.
	 */
	public Boolean check_update = false,
			check_googlePlay_update = false;
	/**
	 * Shows the selected route as a 1-based number.
	 */
	Button route_Not_TextView;
	/**
	 * Table of saved locations rebuilt by createObjects; redrawEverything skips clearing it while
	 * it is null.
	 */
	public TableLayout t1;
	// SpeedOMeter
	TextView show_speed;
	static final String TAG = "GPS Route Activity";
	SensorManager mySensorManager;
	Animation myScaleAnimation, myFadeInAnimation;
	/* List of MyPath object which will have list of steps in each MyPath object */
	ArrayList<MyPath> placeal;
	// IAP
	IabHelper mHelper;
	/**
	 * Set by the inventory query or a completed purchase; Check_IAPAdremoval hides ads when true.
	 */
	boolean mIsPremium = false;
	// SKU of the ad removal upgrade (non-consumable)
	static final String SKU_PREMIUM = "adremovalpack";
	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	String fontPath = "fonts/DigitalRegular.ttf";
	/**
	 * Static language code set by SetAppLanguage; used for text-to-speech, the directions request,
	 * the places request and screenshot positions.
	 */
	public static String language_code;

	/**
	 * Each alert channel moves through SET (start on next ShowSpeedAlert), RUNNING (active), CLEAR
	 * (stop on next ShowSpeedAlert) and back to NONESET; the VIBRATION values are not assigned in
	 * this class.
	 */
	public enum SpeedAlertMode {
		BLINKMODESET,
		BLINKMODERUNNING,
		BLINKMODECLEAR,
		SOUNDMODESET,
		SOUNDMODERUNNING,
		SOUNDMODECLEAR,
		VIBRATIONMODESET,
		VIBRATIONMODERUNNING,
		VIBRATIONMODECLEAR,
		NONESET
	}

	/**
	 * Light and sound alert states, changed by CheckSpeedAlert and the speed alert dialog and
	 * acted on by ShowSpeedAlert.
	 */
	SpeedAlertMode mBlinkMode = SpeedAlertMode.NONESET;
	SpeedAlertMode mSoundMode = SpeedAlertMode.NONESET;
	SpeedAlertMode mVibrationMode = SpeedAlertMode.NONESET;
	/**
	 * Looping beep created on SOUNDMODESET and released on SOUNDMODECLEAR or in onPause.
	 */
	MediaPlayer mpSpeedAlert_Sound;

	/**
	 * Size class name from onCreate; createObjects and display_nearest_Places switch to larger
	 * text on "LARGE" and "XLARGE".
	 */
	public String sScreenSize = null;
	/**
	 * Beep volume chosen by CheckSpeedAlert, 0.5 just above the limit and 1.0 further above.
	 */
	float mAlertVolume = 0f;
	/**
	 * Set in onPause and cleared in onResume; CheckSpeedAlert returns early and the interstitial
	 * is not shown while it is true.
	 */
	boolean isPaused = false;

	// Stops the menu handle animation after a few seconds or once the menu is open
	CountDownTimer menuShake_stopTimer = new CountDownTimer(5000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// drawer_opened is a static flag of the menu drawer; polling it each second stops the
			// shake soon after the menu opens.
			if (MultiDirectionSlidingDrawer_menu.drawer_opened) {
				menuRelative_handle.clearAnimation();
			}
		}

		@Override
		public void onFinish() {
			// After five seconds the shake stops whether or not the menu was opened.
			menuRelative_handle.clearAnimation();
		}
	};

	// Checks for an app update after a delay when online
	CountDownTimer version_update = new CountDownTimer(30000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Connectivity is read when the 30-second timer ends; if offline then, no automatic
			// check runs in this activity instance.
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				// check_update is normally false here, so the task shows no progress dialog and
				// stays silent when no newer version exists.
				new Getupdate_AsyncTask().execute(new String[0]);
			}
		}
	};

	// Rotates the compass image with the device azimuth
	SensorEventListener myMapSensorEventListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		@TargetApi(11)
		public void onSensorChanged(SensorEvent event) {
			// Unreliable readings are dropped so the compass image does not jump.
			if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
				Log.d("SENSOR", "SENSOR STATUS UNRELIABLE ");
				return;
			}
			// Orientation value 0 is the azimuth in degrees; negating it and adding 360 when
			// negative keeps 0 to 360, so azimuth 90 gives 270 and the image turns against the
			// device heading.
			float azimuth = event.values[0];
			float baseAzimuth = 0f;
			baseAzimuth -= azimuth;
			if (baseAzimuth < 0) {
				baseAzimuth += 360f;
			}
			try {
				// setRotation needs API 11 (Android 3.0); older releases use the rotate animation.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// A failure on setRotation drops to the catch below, which uses the rotate
					// animation instead.
					magnectic_compass.setRotation(baseAzimuth);
				} else {
					// The animation runs from the last angle to the new one and keeps its end
					// pose, so currentDegree must be stored for the next reading.
					magnectic_compass.startAnimation(CalculateRotateAnimation(
							currentDegree, baseAzimuth));
					currentDegree = baseAzimuth;
				}
			} catch (Exception e) {
				magnectic_compass.startAnimation(CalculateRotateAnimation(
						currentDegree, baseAzimuth));
				currentDegree = baseAzimuth;
			}
		}
	};

	// Called when the owned items have been queried
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			// mHelper is set to null in onDestroy, so a callback arriving after the activity is
			// gone returns here.
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}
			Log.d(TAG, "Query inventory was successful.");
			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
			// The user counts as premium only when a purchase for the ad-removal SKU exists and
			// its payload matches the expected string.
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			// Recomputes the ad state with the new flag; it also runs in the setup-failure path
			// with mIsPremium still false.
			Check_IAPAdremoval();
			Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
		}
	};

	// Called when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				// 7: item already owned
				if (result.getResponse() == 7) {
					mIsPremium = true;
					Check_IAPAdremoval();
					// The about screen exposes a static instance that is null while it is not
					// open, so its refresh is optional.
					if (AboutusActivity.aboutusObject != null) {
						AboutusActivity.aboutusObject.updateUI();
					}
				}
				return;
			}
			// A successful purchase with the wrong payload is rejected and the premium flag stays
			// unchanged.
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}
			Log.d(TAG, "Purchase successful.");
			// Only the ad-removal SKU changes state; other SKUs fall through with no effect.
			if (purchase.getSku().equals(SKU_PREMIUM)) {
				Log.d(TAG, "Purchase is Ad removal upgrade. Congratulating user.");
				alert("Thank you for upgrading to Ad removal!");
				mIsPremium = true;
				Check_IAPAdremoval();
				if (AboutusActivity.aboutusObject != null) {
					AboutusActivity.aboutusObject.updateUI();
				}
			}
		}
	};

	/**
	 * Status text of the nearby-places lookup; GooglePlaces_AsyncTask does not assign it and picks
	 * its message from this value.
	 */
	public String Places_status = "OK";
	private final ArrayList<Marker> place_Marker = new ArrayList<Marker>();

	/**
	 * Shows or hides the warning icon and speed panel from provider and network state: no provider
	 * means warning and no speed, a provider without a fix gives a toast once the help popup was
	 * shown, and a fix without internet shows the warning.
	 */
	public void getGPSLocation(){
		// Checking status of GPS and Network
		if (gps_tracker.canGetLocation()) {
			if (currentUserLocation == null) {
				// isInfoShown is set by checkfirst, so this toast is held back during the first
				// setup.
				if (isInfoShown) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.text_MyLocationNotFound),
							Toast.LENGTH_LONG).show();
					layout_show_speed.setVisibility(View.GONE);
				}
				return;
			} else {
				// getting network status
				isInternetPresent = cd.isConnectingToInternet();
				if (!isInternetPresent) {
					imageView_warning_map.setVisibility(View.VISIBLE);
					imageView_warning_map.startAnimation(myFadeInAnimation);
					return;
				}
				// Fix present and online: the blinking warning is stopped and hidden.
				imageView_warning_map.clearAnimation();
				imageView_warning_map.setVisibility(View.GONE);
				return;
			}
		} else {
			// Location is not available
			// Show an warning icon to indicate the GPS is not available
			imageView_warning_map.setVisibility(View.VISIBLE);
			imageView_warning_map.startAnimation(myFadeInAnimation);
			layout_show_speed.setVisibility(View.GONE);
		}
		
	}
	/**
	 * This part updates the current "user" location on the map based on GPS
	 * positioning coordinates
	 **/
	public void updateLocationChanged(Location location) {
		// Saves the old source first because drawMylocationMarker replaces activeSourceLatLng with
		// the new fix.
		previousSourceLatLng = activeSourceLatLng;
		currentUserLocation = location;
		GetDistancebetweenLocations();
		drawMylocationMarker();
		displaySpeed();
		isInternetPresent = cd.isConnectingToInternet();
		// An automatic route starts only when there is no route yet, no fetch running, retrying
		// still allowed, a destination, internet and map status "OK"; a failed fetch clears
		// isAutoRoutefind so each new fix does not repeat it.
		if ((placeal == null || placeal.size() == 0) && isRFProgress == false
				&& isAutoRoutefind == true && activeTargetLatLng != null
				&& isInternetPresent && isMapStatus.equals("OK")) {
			/**
			 * Update Path
			 */
			redrawMap();
		}
	}
	/* Speed text colour from green to red */
	public void colorset(int speeddata) {
		// Speed colour ramps green to red: 30 gives rgb(120,254,0), 100 gives green 255-(37*4)=107
		// so rgb(255,107,0), and anything above 126 is pure red.
		if (speeddata <= 63) {
			show_speed.setTextColor(Color.rgb(speeddata * 4, 254, 0));
		} else if (speeddata > 63 && speeddata <= 126) {
			int green = 255 - (speeddata - 63) * 4;
			show_speed.setTextColor(Color.rgb(255, green, 0));
		} else {
			show_speed.setTextColor(Color.rgb(255, 0, 0));
		}
	}

	public void displaySpeed() {
		// Without a speed value on the fix the speed panel is hidden.
		if (currentUserLocation != null && currentUserLocation.hasSpeed()) {
			// m/s to km/h and mph
			double speedkmph = currentUserLocation.getSpeed() * 3600.0f / 1000.0f;
			double speedmph = currentUserLocation.getSpeed() * 2.2369;
			layout_show_speed.setVisibility(View.VISIBLE);
			if (mScreenShotMode) {
				Random randomGenerator = new Random();// Construct a Random
														// number generator
				int randomInt = randomGenerator.nextInt(30) + 50;
				speedkmph = randomInt;
				speedmph = randomInt;
			}
			// The km/h button tag is "1" when km/h is the chosen display unit; onClick sets the
			// tags.
			if (ib_showimage_kmp.getTag().equals("1")) {
				show_speed.setText(new DecimalFormat("##.##").format(speedkmph)+" Kph");
				show_speed.setTypeface(tf);
				colorset((int) speedkmph);
			} else {
				show_speed.setText(new DecimalFormat("##.##").format(speedmph)+ " Mph");
				show_speed.setTypeface(tf);
				colorset((int) speedkmph);
			}
			// Called after colorset so the alert ramp colour replaces the plain one when alerts
			// are on.
			CheckSpeedAlert(speedkmph, speedmph);
			Log.v("displaySpeed", speedkmph + "KMph  : " + speedmph + " Mph");
		} else {
			layout_show_speed.setVisibility(View.GONE);
		}
	}

    // change custom font style
	Typeface tf;

	private static final String[] unusedPlaceholder = null;
	public static final String[] TITLES = new String[] { "My Locations",
			"Search Places", "My Favourites" };

	final Context context = this;

	/**
	 * Compares the current speed with the saved alert speed in the saved unit and updates the
	 * light colours and the blink and sound modes, then lets ShowSpeedAlert apply any pending
	 * start or stop.
	 */
	public void CheckSpeedAlert(double speedKMPH, double speedMPH) {
		// While paused nothing changes, so the beep is not restarted in the background.
		if (isPaused)
			return;

		// With alerts off the display falls back to the plain green-to-red colouring.
		if (Preferences.getSpeedAlertOnOff(StandardRouteActivity.this) == 0) {
			// back to normal speed meter colours
			colorset((int) speedKMPH);
			return;
		}
		int alertLight = Preferences.getSpeedAlertLight(StandardRouteActivity.this);
		int alertSound = Preferences.getSpeedAlertSound(StandardRouteActivity.this);
		Preferences.getSpeedAlertVibration(StandardRouteActivity.this);
		int alertSpeed = Preferences.getSpeedAlertSpeed(StandardRouteActivity.this);
		String sFormat = Preferences.getSpeedFormat(StandardRouteActivity.this);

		int currentSpeed = 0;

		// The comparison uses the same unit as the saved alert speed, not the unit shown on
		// screen.
		if (sFormat.equals("MPH"))
			currentSpeed = (int) speedMPH;
		else
			currentSpeed = (int) speedKMPH;

		// Alert 100 gives start 100/1.1 = 90.91 and variation 9.09, so the light alert begins
		// about nine percent below the limit; variation reaches 2 only from an alert speed of 22
		// upward.
		float alertStartSpeed = (float) alertSpeed / 1.1f;
		float alertSpeedVariation = (float) alertSpeed - alertStartSpeed;
		if (alertLight == 1) {
			// For alert speeds of 15 to 21 the variation is below 2, so this ramp is skipped and
			// the red branch below takes over at the limit.
			if ((alertSpeedVariation >= 2) && (currentSpeed > alertStartSpeed)) {
				if (mBlinkMode != SpeedAlertMode.BLINKMODERUNNING)
					mBlinkMode = SpeedAlertMode.BLINKMODESET;

				if (currentSpeed > alertStartSpeed
						&& (currentSpeed < alertStartSpeed + alertSpeedVariation)) {
					// With alert 100 and speed 95, (95-90.91)*(255/9.09) is about 114, so green is
					// 140 and the colour rgb(255,140,0); green reaches 0 at the limit.
					int speeddata = (int) (255 - (currentSpeed - alertStartSpeed)
							* (255.0f / alertSpeedVariation));
					ivSpeedAlert_WarningAlert.setBackgroundColor(Color.rgb(255,
							speeddata, 0));
					show_speed.setTextColor(Color.rgb(255, speeddata, 0));
				} else {
					ivSpeedAlert_WarningAlert.setBackgroundColor(Color.rgb(255,
							0, 0));
					show_speed.setTextColor(Color.rgb(255, 0, 0));
				}
			} else if (currentSpeed >= alertSpeed) {
				if (mBlinkMode != SpeedAlertMode.BLINKMODERUNNING)
					mBlinkMode = SpeedAlertMode.BLINKMODESET;
				ivSpeedAlert_WarningAlert.setBackgroundColor(Color.rgb(255, 0,
						0));
				show_speed.setTextColor(Color.rgb(255, 0, 0));
			} else {
				// Dropping below the start speed queues the blink to stop only if it was running.
				if (mBlinkMode == SpeedAlertMode.BLINKMODERUNNING)
					mBlinkMode = SpeedAlertMode.BLINKMODECLEAR;

				// Below the ramp the green-to-yellow colour scales with speed: speed 45 with start
				// 90.91 gives red 126, so rgb(126,255,0).
				int speeddata = (int) (currentSpeed * (255.0f / alertStartSpeed));
				show_speed.setTextColor(Color.rgb(speeddata, 255, 0));
			}
		} else {
			mBlinkMode = SpeedAlertMode.NONESET;
		}

		if (alertSound == 1) {
			if (currentSpeed >= alertSpeed) {
				// variation/(variation*2) is 0.5 whenever variation is non-zero, so alert 100
				// beeps at half volume from 100 to 109 and at full volume from 110 upward.
				if (currentSpeed >= alertSpeed
						&& currentSpeed < alertSpeed + alertSpeedVariation) {
					mAlertVolume = alertSpeedVariation
							/ (alertSpeedVariation * 2.0f);
				} else
					mAlertVolume = 1.0f;

				// The first overspeed reading queues the player to start; later readings while it
				// runs only change its volume.
				if (mSoundMode != SpeedAlertMode.SOUNDMODERUNNING) {
					mSoundMode = SpeedAlertMode.SOUNDMODESET;
				} else if (mSoundMode == SpeedAlertMode.SOUNDMODERUNNING) {
					if (mpSpeedAlert_Sound != null)
						mpSpeedAlert_Sound.setVolume(mAlertVolume,
								mAlertVolume);
				}
			} else {
				// Falling below the limit queues the beep to stop.
				if (mSoundMode == SpeedAlertMode.SOUNDMODERUNNING)
					mSoundMode = SpeedAlertMode.SOUNDMODECLEAR;
			}
		} else
			mSoundMode = SpeedAlertMode.NONESET;

		ShowSpeedAlert();
	}

	/**
	 * Applies pending light and sound transitions: SET starts the blink or beep and moves to
	 * RUNNING, CLEAR stops it and moves to NONESET; RUNNING and NONESET are left as they are.
	 */
	public void ShowSpeedAlert() {
		if (mBlinkMode == SpeedAlertMode.BLINKMODESET) {
			ivSpeedAlert_WarningAlert.setVisibility(View.VISIBLE);
			ivSpeedAlert_WarningAlert.startAnimation(myFadeInAnimation);
			mBlinkMode = SpeedAlertMode.BLINKMODERUNNING;
		} else if (mBlinkMode == SpeedAlertMode.BLINKMODECLEAR) {
			ivSpeedAlert_WarningAlert.clearAnimation();
			ivSpeedAlert_WarningAlert.setVisibility(View.GONE);
			mBlinkMode = SpeedAlertMode.NONESET;
		}

		if (mSoundMode == SpeedAlertMode.SOUNDMODESET) {
			try {
				// MediaPlayer.create returns null when it cannot build the player, so start throws
				// and the catch resets the mode to NONESET.
				mpSpeedAlert_Sound = MediaPlayer.create(this,R.raw.warningbeep);
				mpSpeedAlert_Sound.start();
				mpSpeedAlert_Sound.setLooping(true);
				mpSpeedAlert_Sound.setVolume(mAlertVolume, mAlertVolume);

				mSoundMode = SpeedAlertMode.SOUNDMODERUNNING;
			} catch (Exception ec) {
				ec.printStackTrace();
				mSoundMode = SpeedAlertMode.NONESET;
			}
		} else if (mSoundMode == SpeedAlertMode.SOUNDMODECLEAR) {
			// The player is released and dropped only when it is still playing; the mode is reset
			// in any case.
			if (mpSpeedAlert_Sound != null && mpSpeedAlert_Sound.isPlaying()) {
				if (mpSpeedAlert_Sound.isPlaying())
					mpSpeedAlert_Sound.stop();
				mpSpeedAlert_Sound.reset();
				mpSpeedAlert_Sound.release();
				mpSpeedAlert_Sound = null;
			}
			mSoundMode = SpeedAlertMode.NONESET;
		}

	}

	/* Set GPS Complete Details in Marker on Mylocation */
	public void drawMylocationMarker() {
		// Moves or creates the device dot and accuracy circle at the latest fix, and removes both
		// when the fix is gone.
		if (currentUserLocation != null) {
			activeSourceLatLng = new LatLng(currentUserLocation.getLatitude(),
					currentUserLocation.getLongitude());

			// Screenshot mode swaps in a fixed coordinate per language code; unlisted codes keep
			// the real position.
			if (mScreenShotMode) {
				if (language_code.equals("ar")) {
					activeSourceLatLng = new LatLng(25.189228, 55.262949);
				} else if (language_code.equals("en")) {
					activeSourceLatLng = new LatLng(40.714671, -74.000085);
				} else if (language_code.equals("de")) {
					activeSourceLatLng = new LatLng(52.514960, 13.373166);
				} else if (language_code.equals("es")) {
					activeSourceLatLng = new LatLng(40.408141, -3.689171);
				} else if (language_code.equals("fr")) {
					activeSourceLatLng = new LatLng(48.856366, 2.352290);
				} else if (language_code.equals("hi")) {
					activeSourceLatLng = new LatLng(19.055782, 72.925397);
				} else if (language_code.equals("in")) {
					activeSourceLatLng = new LatLng(-6.204304, 106.814283);
				} else if (language_code.equals("it")) {
					activeSourceLatLng = new LatLng(41.893989, 12.497149);
				} else if (language_code.equals("ja")) {
					activeSourceLatLng = new LatLng(35.695837, 139.697042);
				} else if (language_code.equals("ko")) {
					activeSourceLatLng = new LatLng(37.549995, 126.992554);
				} else if (language_code.equals("ms")) {
					activeSourceLatLng = new LatLng(3.154706, 101.708646);
				} else if (language_code.equals("pt")) {
					activeSourceLatLng = new LatLng(-15.818659, -47.929479);
				} else if (language_code.equals("ro")) {
					activeSourceLatLng = new LatLng(44.432675, 26.105656);
				} else if (language_code.equals("ru")) {
					activeSourceLatLng = new LatLng(55.760657, 37.619808);
				} else if (language_code.equals("th")) {
					activeSourceLatLng = new LatLng(13.735106, 100.542474);
				} else if (language_code.equals("vi")) {
					activeSourceLatLng = new LatLng(21.038960, 105.829582);
				} else if (language_code.equals("zh")) {
					activeSourceLatLng = new LatLng(39.880404, 116.320404);
				} else {
					activeSourceLatLng = new LatLng(
							currentUserLocation.getLatitude(),
							currentUserLocation.getLongitude());
				}
			}

			// The snippet has three "@##@" parts with "-1" in both trailing fields, which matches
			// none of the status cases the info-window handler acts on.
			String sAccuracy = "";
			if (currentUserLocation.hasAccuracy())
				sAccuracy = getResources().getString(
						R.string.text_Markers_AccurateTo)
						+ currentUserLocation.getAccuracy()
						+ getResources().getString(
								R.string.text_Markers_AccurateTo_Meters)
						+ "@##@" + "-1" + "@##@" + "-1";
			// Created once and then moved, so updates do not pile up markers.
			if (markerMyLocation == null) {
				markerMyLocation = mapView
						.addMarker(new MarkerOptions()
								.position(activeSourceLatLng)
								.anchor(0.5f, 0.5f)
								.title(getResources().getString(
										R.string.text_Markers_MyLocation))
								.snippet(sAccuracy)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.mylocationdot))
								.draggable(false));
			} else {
				markerMyLocation.setPosition(activeSourceLatLng);
				markerMyLocation.setSnippet(sAccuracy);
			}

			if (myLocationCircle == null) {
				// The radius is the fix accuracy in metres; stroke and fill are translucent.
				myLocationCircle = mapView.addCircle(new CircleOptions()
						.center(activeSourceLatLng)
						.radius(currentUserLocation.getAccuracy())
						.strokeWidth(2f)
						.strokeColor(0x601484CF)
						.fillColor(0x1019A3FF));

			} else {
				myLocationCircle.setCenter(activeSourceLatLng);
				myLocationCircle.setRadius(currentUserLocation.getAccuracy());

			}
		} else {
			// Clearing both fields lets the next valid fix create them again.
			if (markerMyLocation != null) {
				markerMyLocation.remove();
				markerMyLocation = null;
			}

			if (myLocationCircle != null) {
				myLocationCircle.remove();
				myLocationCircle = null;
			}
		}

	}

	/**
	 * Loads the active destination into the static fields: a saved location with status 1 wins, a
	 * favourite with status 1 is used only when no saved location is active, and both marker sets
	 * are redrawn along the way.
	 */
	public void assignLocationDetails() { // Method for Assigning Active
											// Location details to global
											// variables.

		LocationTable Active_LocationData = db.getLocationDataUsingStatusId(1);
		if (Active_LocationData != null) {
			Log.d("status:", "reading active location");
			// The numeric id is stored as text to match the other id fields.
			activeTargetLocationId = ""
					+ Active_LocationData.getLocationID();
			activeTargetLocationName = Active_LocationData.getLocationName();
			activeTargetLatLng = new LatLng(
					Double.parseDouble(Active_LocationData
							.getLocationLatitude()),
					Double.parseDouble(Active_LocationData
							.getLocationLongitude()));

			Log.d("Active Location Details", " Id :" + activeTargetLocationId
					+ ", Name :" + activeTargetLocationName + ", latlng :"
					+ activeTargetLatLng);

		} else {
			activeTargetLocationId = null;
			activeTargetLocationName = null;
			activeTargetLatLng = null;
		}

		// Redrawn here so the active pin reflects the status just read.
		drawMarker();
		FAVORITE_PLACES activefavoritePlace = db
				.getFavouritePlaceDataUsingStatusId(1);

		// Favourites are consulted only when no saved location is active.
		if (activeTargetLatLng == null) {
			if (activefavoritePlace != null) {
				activeTargetLocationId = ""
						+ activefavoritePlace.getlocationid();
				activeTargetLocationName = ""
						+ activefavoritePlace.getPlacename();

				activeTargetLatLng = new LatLng(Double
						.parseDouble(activefavoritePlace.getLatitude()), Double
						.parseDouble(activefavoritePlace.getLongitude()));

				Log.d("Active Favourite Location Details", " Id :"
						+ activeTargetLocationId + ", Name :"
						+ activeTargetLocationName + ", latlng :"
						+ activeTargetLatLng);

			} else {
				activeTargetLocationId = null;
				activeTargetLocationName = null;
				activeTargetLatLng = null;
			}

		}

		// Redraws favourite markers after the destination is known, since their pin depends on
		// placeal.
		drawPublicPlacesMarker();
	}

	public void createMapFielsds() {
		// Hides all route UI first, then starts MyAsyncTask when both destination and source are
		// known; isRFProgress is set before execute so location updates do not start a second
		// fetch.
		getGPSLocation();

		// The marker is removed from the map but the field keeps the old reference until
		// routeMarker assigns a new one.
		if (markerStart != null) {
			markerStart.remove();
		}

		layout_show_distance.setVisibility(View.GONE);
		imageView_stepType.setVisibility(View.GONE);
		layout_show_Instruction.setVisibility(View.GONE);
		iconTextToSpeech.setVisibility(View.GONE);
		route_options_LinearLayout.setVisibility(View.INVISIBLE);
		imageView_travelmode.setVisibility(View.GONE);

		if (activeTargetLatLng != null) {
			isFound = true;
			if (activeSourceLatLng != null) {
				isRFProgress = true;
				MyAsyncTask getRoute = new MyAsyncTask();
				getRoute.execute(new String[0]);
			}
		}

		isInternetPresent = cd.isConnectingToInternet();
		// Offline, the route panels are hidden again; a fetch started just above still runs.
		if (!isInternetPresent) {
			layout_show_distance.setVisibility(View.GONE);
			layout_show_Instruction.setVisibility(View.GONE);
			route_options_LinearLayout.setVisibility(View.INVISIBLE);
			imageView_travelmode.setVisibility(View.GONE);
		}

	}

	/**
	 * Rebuilds every saved-location marker from the database: the active one gets the destination
	 * pin when a route is loaded and the active pin otherwise, the rest get the inactive pin.
	 */
	public void drawMarker() {// it draws a Main Marker Location on the maps.

		if (mLocationMarker.size() > 0) {
			for (Marker mMarker : mLocationMarker) {
				mMarker.remove();
			}
			mLocationMarker.clear();
		}

		// The quick-route pin is removed because a saved destination replaces it.
		RemoveQuickRouteEndMarker();

		// location id, location name, latitude and longitude details
		List<LocationTable> allLocations = db.getAllLocationsData();
		if (allLocations.size() > 0) {
			Marker mMarker;
			for (LocationTable cn : allLocations) {
				LatLng tempTarget = new LatLng(Double.parseDouble(cn
						.getLocationLatitude()), Double.parseDouble(cn
						.getLocationLongitude()));

				int markerPin = R.drawable.pin_inactive;
				if (cn.getLocationStatusId() == 1) {
					if (placeal != null) {
						markerPin = R.drawable.pin_destination;
					} else {
						markerPin = R.drawable.pin_active;
					}
				}
				// Third field 0 tells the info-window handler this marker belongs to the
				// saved-location table.
				String sSnippt = cn.getLocationID() + "@##@"
						+ cn.getLocationStatusId() + "@##@" + "0";
				mMarker = mapView.addMarker(new MarkerOptions()
						.position(tempTarget).title(cn.getLocationName())
						.snippet(sSnippt).draggable(true)
						.icon(BitmapDescriptorFactory.fromResource(markerPin)));
				mLocationMarker.add(mMarker);
			}
			// With no route loaded zoomRoute throws internally and falls back to fitting these
			// markers.
			zoomRoute();
		}
	}

	/**
	 * Rebuilds the favourite markers from the database, skipping favourites whose visibility is
	 * not 1; the active favourite gets the active or destination pin depending on whether placeal
	 * is null.
	 */
	public void drawPublicPlacesMarker() {
		if (mFavPlacesMarker.size() > 0) {
			for (Marker mMarker : mFavPlacesMarker) {
				mMarker.remove();
			}
			mFavPlacesMarker.clear();
		}

		// address details and latlng details of the favourite places
		List<FAVORITE_PLACES> fevorite_places = db
				.getAllFavoriteplacesData();
		if (fevorite_places.size() > 0) {
			Marker mMarker;
			for (FAVORITE_PLACES cn : fevorite_places) {
				LatLng tempTarget = new LatLng(Double.parseDouble(cn
						.getLatitude()), Double.parseDouble(cn.getLongitude()));
				int markerpin = R.drawable.favourite_marker;
				if (cn.getVisibiltiy() == 1) {
					// Third field 1 marks the favourites table for the info-window handler.
					String sSnippt = cn.getlocationid() + "@##@"
							+ cn.getstatus() + "@##@" + "1";
					if (cn.getstatus() != 1) {

						mMarker = mapView.addMarker(new MarkerOptions()
								.position(tempTarget).title(cn.getPlacename())
								.snippet(sSnippt).draggable(false)
								.icon(BitmapDescriptorFactory
										.fromResource(markerpin)));
						mFavPlacesMarker.add(mMarker);
					} else {

						if (placeal == null) {
							markerpin = R.drawable.pin_active;
							mMarker = mapView.addMarker(new MarkerOptions()
									.position(tempTarget)
									.title(cn.getPlacename()).snippet(sSnippt)
									.draggable(false)
									.icon(BitmapDescriptorFactory
											.fromResource(markerpin)));
							mFavPlacesMarker.add(mMarker);
						} else {
							markerpin = R.drawable.pin_destination;
							mMarker = mapView.addMarker(new MarkerOptions()
									.position(tempTarget)
									.title(cn.getPlacename()).snippet(sSnippt)
									.draggable(false)
									.icon(BitmapDescriptorFactory
											.fromResource(markerpin)));
							mFavPlacesMarker.add(mMarker);
						}

					}
				}

			}

			zoomRoute();
		}

	}

	/**
	 * Demotes any active saved-location marker to inactive in its snippet and icon, without
	 * touching the database.
	 */
	public void updateMarker() {// resets the active location marker to inactive
		RemoveQuickRouteEndMarker();
		if (mLocationMarker.size() > 0) {
			for (Marker mMarker : mLocationMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");

					// Index 1 is the status field; a snippet without it would throw here.
					if (snipptDetails[1].equals("1")) {
						mMarker.setSnippet(snipptDetails[0] + "@##@0" + "@##@0");
						mMarker.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.pin_inactive));

					}

				}

			}

		}
	}

	/**
	 * Same demotion for favourite markers, keeping the trailing 1 that marks the favourites table.
	 */
	public void update_Place_Marker() {
		RemoveQuickRouteEndMarker();
		if (mFavPlacesMarker.size() > 0) {
			for (Marker mMarker : mFavPlacesMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");

					if (snipptDetails[1].equals("1")) {
						mMarker.setSnippet(snipptDetails[0] + "@##@0" + "@##@1");
						mMarker.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.favourite_marker));

					}

				}

			}

		}
	}

	/**
	 * Removes the quick-route pin and clears the field so DrawQuickRoute creates a new one next
	 * time.
	 */
	void RemoveQuickRouteEndMarker() {
		if (markerEnd != null) {
			markerEnd.remove();
			markerEnd = null;
		}
	}

	/* Removing a target marker from Edit location screen or FavPlaces screen */
	public void RemoveLocationMarker(int keyId) {
		// Finds the saved-location marker whose first snippet field equals keyId and removes it
		// from the map and the list.
		if (mLocationMarker.size() > 0) {
			for (Marker mMarker : mLocationMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");
					if (snipptDetails[0].equals(keyId + "")) {
						// Removing during the for-each is followed at once by break, so the
						// iterator is not advanced again and no ConcurrentModificationException
						// occurs.
						mLocationMarker.remove(mMarker);
						mMarker.remove();
						break;
					}

				}

			}

		}
	}

	/* Removing a marker from Map Screen favourite places */
	public void Remove_Place_Marker(int keyId) {
		// Favourite counterpart of RemoveLocationMarker, with the same remove-then-break pattern.
		if (mFavPlacesMarker.size() > 0) {
			for (Marker mMarker : mFavPlacesMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");
					if (snipptDetails[0].equals(keyId + "")) {
						mFavPlacesMarker.remove(mMarker);
						mMarker.remove();
						break;
					}

				}

			}

		}
	}

	// After route is calculated successfully
	public void routeMarker() {

		// Requires placeal to hold a route at Route_No with at least one step; the start pin goes
		// at that route's first step start.
		markerStart = mapView.addMarker(new MarkerOptions()
				.position(placeal.get(Route_No).steps.get(0).startLocation)
				.title(getResources().getString(R.string.text_Markers_StartingPlace))
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_origin)));
		if (markerEnd != null) {
			markerEnd.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.pin_destination));

		}

		stating_point = placeal.get(Route_No).steps.get(0).startLocation;
		Log.e("Test start", "" + stating_point);

		Log.e("test marker ", "the fav place" + mFavPlacesMarker.size());
		Log.e("test marker ", " the location place marker"
				+ mLocationMarker.size());

		// Active saved and favourite markers switch to the destination pin now that a route
		// exists.
		if (mLocationMarker.size() > 0) {
			for (Marker mMarker : mLocationMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");

					if (snipptDetails[1].equals("1")) {
						mMarker.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.pin_destination));

					}

				}

			}

		}
		if (mFavPlacesMarker.size() > 0) {
			for (Marker mMarker : mFavPlacesMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");

					if (snipptDetails[1].equals("1")) {
						Log.e("test fav place", "there is is a active place");
						mMarker.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.pin_destination));
					}
				}
			}

		}

		zoomRoute(); // Zooming the map to the route
	}

	/**
	 * Fits the camera to all saved-location markers after the map view has been laid out, since
	 * bounds with padding need the view size.
	 */
	public void zoomMarkers() {// It serves for zooming the map through it's all
								// marker Locations.
		if (mLocationMarker.size() > 0) {
			final View mView = getSupportFragmentManager()
					.findFragmentById(R.id.map).getView();
			// The listener removes itself on first call, so the fit happens once per zoomMarkers
			// call.
			if (mView.getViewTreeObserver().isAlive()) {
				mView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								try {
									LatLngBounds.Builder builder = new LatLngBounds.Builder();
									for (Marker mMarker : mLocationMarker)
										builder.include(mMarker.getPosition());
									LatLngBounds bounds = builder.build();

									// removeGlobalOnLayoutListener is the pre-API-16 name of the
									// same call.
									if (Build.VERSION.SDK_INT < 16) {
										mView.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
									} else {
										mView.getViewTreeObserver()
												.removeOnGlobalLayoutListener(
														this);
									}
									// An eighth of the screen width as padding, for example 1080 px
									// wide gives 135 px on each side.
									int padding = dScreenSizeWidth / 8;
									CameraUpdate cu = CameraUpdateFactory
											.newLatLngBounds(bounds, padding);
									mapView.animateCamera(cu);
								} catch (Exception ec) {
									Log.i("Catch Error Log ",
											"Zoom Markers method");
									ec.printStackTrace();
								}
							}
						});
			}
		}
	}

	/**
	 * Recentres at the current zoom on the destination and then on the source; the second
	 * animation replaces the first, so the camera ends on the source when both exist.
	 */
	public void zoomPoints() {
		if (activeTargetLatLng != null) {
			float zoomLevel = mapView.getCameraPosition().zoom;
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					activeTargetLatLng, zoomLevel);
			mapView.animateCamera(cameraUpdate);
		}
		if (activeSourceLatLng != null) {
			float zoomLevel = mapView.getCameraPosition().zoom;
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					activeSourceLatLng, zoomLevel);
			mapView.animateCamera(cameraUpdate);
		}
	}

	/**
	 * Frames the start pin and the last step end of the selected route with a quarter-width
	 * padding, 270 px on a 1080 px screen.
	 */
	public void zoomRoute() {// Main method for zooming the map position
								// according to route path
		try {
			LatLng sLatLng = markerStart.getPosition();
			LatLng eLatLng;

			eLatLng = placeal.get(Route_No).steps.get(placeal.get(Route_No).steps.size()-1).endLocation;
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(sLatLng);
			builder.include(eLatLng);
			LatLngBounds bounds = builder.build();

			int padding = dScreenSizeWidth / 4;

			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
					padding);
			mapView.animateCamera(cu);
		} catch (Exception ec) {
			ec.printStackTrace();
			// no route yet: fall back to fitting the location markers
			zoomMarkers();
		}
	}

    /**
     * Frames the current step; in tilted mode the camera is first fitted without padding to learn
     * the zoom, then tilted and rotated along the step and scrolled vertically by a third of the
     * screen width.
     */
    public void zoomStep() {
        LatLng startingLatLng = placeal.get(Route_No).steps.get(stepsIndex).startLocation;
        LatLng endingLatLng = placeal.get(Route_No).steps.get(stepsIndex).endLocation;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(startingLatLng);
        builder.include(endingLatLng);
        LatLngBounds bounds = builder.build();

        int padding = (dScreenSizeWidth / 4); // offset from edges of the map in pixels
        int paddingneg = -(dScreenSizeWidth / 3);
        // Tag "1" on the step-type icon means tilted view; onClick and dialogRouteinfo toggle it.
        if (imageView_stepType.getTag().equals("1")) {
            Location startingPoint = new Location("starting point");
            startingPoint.setLatitude(startingLatLng.latitude);
            startingPoint.setLongitude(startingLatLng.longitude);

            Location endingPoint = new Location("ending point");
            endingPoint.setLatitude(endingLatLng.latitude);
            endingPoint.setLongitude(endingLatLng.longitude);

            // bearingTo gives degrees east of true north from the step start to its end, used as
            // the camera bearing.
            float targetBearing = startingPoint.bearingTo(endingPoint);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            mapView.moveCamera(cu);

            float zoomMax = mapView.getMaxZoomLevel();
            float zoomValue = mapView.getCameraPosition().zoom;
            // Tilt grows with zoom: zoom 15 on a map with maximum 21 gives 90/(21/15) = 64.3
            // degrees; the map clamps values it cannot show.
            float tiltValue = (float) 90 / (zoomMax / zoomValue);

            mapView.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(startingLatLng)
                    .zoom(mapView.getCameraPosition().zoom).bearing(targetBearing).tilt(tiltValue).build()));


            // Recolours the lines so the current step is green and the rest red.
            selectPolyLine();

            mapView.animateCamera(CameraUpdateFactory.scrollBy(0, paddingneg));

        }
        else{
            try {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mapView.animateCamera(cu);
                selectPolyLine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the step text with number, instruction, distance and duration, updates the step
     * arrows and speaks the instruction when sound is on; needs valid Route_No and stepsIndex.
     */
    public void displayBottomRouteInfo() {

        float meter = Float.valueOf(placeal.get(Route_No).steps.get(stepsIndex).distance);
        float km = (float) (meter * 0.001);
        float miles = (float) (meter * 0.000621371);
        float seconds = Float.valueOf(placeal.get(Route_No).steps.get(stepsIndex).duration);
        String dis, dur;
        // Under 500 m the distance is in metres; 1200 m shows 0.75 Mi and 1.2 Km.
        if (meter < 500) {
            dis = "<br> <b>" + getResources().getString(R.string.text_RouteIns_Distance) + new DecimalFormat("##.##").format(meter)
                    + "</b>" + getResources().getString(R.string.text_RouteIns_Meters) + " </br> ";

        } else {
            dis = "<br> <b>" + getResources().getString(R.string.text_RouteIns_Distance) + new DecimalFormat("##.##").format(miles)
                    + "</b> " + "Mi ( <b>" + new DecimalFormat("##.##").format(km) + "</b>" + " Km )" + " </br>";
        }

        // 3725 s gives 1 hour, 2 minutes and 5 seconds; under 60 s only seconds are shown, under
        // 3600 s minutes and seconds.
        int hours = (int) (seconds / 3600);
        int mins = (int) ((seconds % 3600) / 60);
        int sec = (int) (seconds % 60);

        if (seconds < 60) {
            dur = "<br><b>" + getResources().getString(R.string.text_RouteIns_Duration) + sec + "</b>"
                    + getResources().getString(R.string.text_RouteIns_Seconds) + "</br>";
        } else if (seconds < 3600) {
            dur = "<br><b>" + getResources().getString(R.string.text_RouteIns_Duration) + mins + "</b> "
                    + getResources().getString(R.string.text_RouteIns_Minutes)
                    + " <b>" + sec + "</b> " + getResources().getString(R.string.text_RouteIns_Seconds) + " </br>";
        } else {
            dur = "<br><b>" + getResources().getString(R.string.text_RouteIns_Duration) + hours + "</b>" + "  "
                    + getResources().getString(R.string.text_RouteIns_Hour)
                    + " <b>" + mins + "</b> " + getResources().getString(R.string.text_RouteIns_Minutes)
                    + "<b>" + sec + "</b> " + getResources().getString(R.string.text_RouteIns_Seconds) + "</br>";
        }

        String ins = "<div> <b>" + (stepsIndex + 1) + ".</b> " +
                placeal.get(Route_No).steps.get(stepsIndex).html_instructions + "</div>" + dis + dur;

        // The spoken text is the instruction HTML with tags removed through Html.fromHtml.
        Spanned spd1 = Html.fromHtml(placeal.get(Route_No).steps.get(stepsIndex).html_instructions);
        Spanned spd = Html.fromHtml(ins);
        Speak_instruction=spd1.toString();
        textviewRouteIns.setText(spd);

        // The first step shows a start icon and disables going back; the last shows a finish icon
        // and disables going forward.
        if (stepsIndex == 0) {
            iv_LeftArrow.setImageResource(R.drawable.icon_start);
            iv_LeftArrow.setEnabled(false);

        } else {
            // Right-to-left layouts swap the arrow images so back points right.
            if (Gravity.RIGHT == gravity_dirction) {
                iv_LeftArrow.setImageResource(R.drawable.icon_right_arrow);
            }
            else{
                iv_LeftArrow.setImageResource(R.drawable.icon_left_arrow);
            }
            iv_LeftArrow.setEnabled(true);
        }

        if (stepsIndex == placeal.get(Route_No).steps.size() - 1) {
            iv_RightArrow.setImageResource(R.drawable.icon_finish);
            iv_RightArrow.setEnabled(false);
        } else {
            if (Gravity.RIGHT == gravity_dirction) {
                iv_RightArrow.setImageResource(R.drawable.icon_left_arrow);
            }
            else{
                iv_RightArrow.setImageResource(R.drawable.icon_right_arrow);
            }
            iv_RightArrow.setEnabled(true);
        }

        if(Preferences.getSound_volume_on(this)){
            SpeakOut_TextToSpeech();
        }

    }

    /**
     * Opens the full step list with route summary; tapping a step jumps to it, closing returns to
     * the flat whole-route view.
     */
    public void dialogRouteinfo() {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("Shown").setLabel("Full Route Instruction").build());

        final Dialog dialog = new Dialog(this,R.style.InstructionDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.showroute);

        // Size classes 3 and 4 are SCREENLAYOUT_SIZE_LARGE and XLARGE, so larger screens get
        // medium black text despite the variable names.
        boolean xlarge= ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean isNormal = ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3);

        TextView tvFrom = (TextView) dialog.findViewById(R.id.tvFrom);
        TextView tvTo = (TextView) dialog.findViewById(R.id.tvTo);
        TextView tvVia = (TextView) dialog.findViewById(R.id.tvVia);
        TextView tvDistance = (TextView) dialog.findViewById(R.id.tvDistance);
        TextView tvDuration = (TextView) dialog.findViewById(R.id.tvDuration);

        if((isNormal || xlarge) == true) {

            tvFrom.setTextAppearance(this, R.style.style_tMedium);
            tvTo.setTextAppearance(this, R.style.style_tMedium);
            tvVia.setTextAppearance(this, R.style.style_tMedium);
            tvDistance.setTextAppearance(this, R.style.style_tMedium);
            tvDuration.setTextAppearance(this, R.style.style_tMedium);

            tvFrom.setTextColor(Color.BLACK);
            tvTo.setTextColor(Color.BLACK);
            tvVia.setTextColor(Color.BLACK);
            tvDistance.setTextColor(Color.BLACK);
            tvDuration.setTextColor(Color.BLACK);
        }
        tvFrom.setText(Html.fromHtml("<b>" + getResources().getString(R.string.text_RouteIns_From) + "</b><i>" + placeal.get(Route_No).getRoute().start_address + "</i>"));
        tvTo.setText(Html.fromHtml("<b> " + getResources().getString(R.string.text_RouteIns_To) + " </b><i>" + placeal.get(Route_No).getRoute().end_address + "</i>"));
        tvVia.setText(Html.fromHtml("<b> " + getResources().getString(R.string.text_RouteIns_Via) + "</b><i>" + placeal.get(Route_No).getRoute().summary + "</i>"));
        // Route distance is in metres, shown with three decimals in miles and kilometres.
        float km = (float) (Float.valueOf(placeal.get(Route_No).getRoute().distance) * 0.001);
        float miles = (float) (Float.valueOf(placeal.get(Route_No).getRoute().distance) * 0.000621371);
        tvDistance.setText(Html.fromHtml("<b> " + getResources().getString(R.string.text_RouteIns_Distance) + " " + new DecimalFormat("##.###").format(miles)
                + "</b> " + "Mi ( <b>" + new DecimalFormat("##.###").format(km) + "</b>" + " Km )"));
        tvDuration.setText(Html.fromHtml("<b> " + getResources().getString(R.string.text_RouteIns_Duration) + placeal.get(Route_No).getRoute().duration + "</b>"));

        ListView listview_RouteInfo = (ListView) dialog
                .findViewById(R.id.listview_RouteInfo);

        final RouteInfoAdapter insAdapter = new RouteInfoAdapter(this,
                placeal.get(Route_No).steps);
        listview_RouteInfo.setAdapter(insAdapter);
        // Opens the list scrolled to the current step, a tenth of the screen height from the top.
        listview_RouteInfo.setSelectionFromTop(stepsIndex, dScreenSizeHeight / 10);
        insAdapter.notifyDataSetChanged();

        listview_RouteInfo.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Route Step in Dialog").build());

                // Selecting a step updates the shared index before zoomStep and
                // displayBottomRouteInfo read it.
                stepsIndex = position;
                zoomStep();
                displayBottomRouteInfo();

                dialog.dismiss();

            }
        });
        ImageView imageView_ins_close = (ImageView) dialog
                .findViewById(R.id.imageView_ins_close);

        // Closing resets the tilted view to normal and frames the whole route.
        imageView_ins_close.setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageView_stepType.setTag("0");
                imageView_stepType.setImageResource(R.drawable.mapnormal);
                zoomRoute();
                dialog.dismiss();

            }
        });
        // Re-enables the instruction text, which onClick disables to stop a second dialog opening.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                textviewRouteIns.setEnabled(true);
            }
        });

        dialog.show();

    }

    /**
     * Searches a place name with the platform Geocoder, drops a search pin and zooms to it; an
     * IOException falls back to the HTTP geocoding service through SearchAddAsyncTask.
     */
    private void performSearch() {
        String place_name = searchEditText.getText().toString();
        // getText().toString() does not return null, so the trim check is what rejects blank
        // input.
        if (place_name == null || place_name.trim().length() == 0) {
            searchEditText.setError("Place name wrong!!");
            searchEditText.requestFocus();
        } else {
            searchEditText.setError(null);
            // The previous search pin is removed first, on both the Geocoder and the web fallback
            // path.
            if (markerSearch != null) {
                markerSearch.remove();
            }
            try {
                address_searchLocation = geoCoder.getFromLocationName(
                        place_name, 1);
                if(address_searchLocation.size()>0) {
                    LatLng result_SearchValues = new LatLng(
                            address_searchLocation.get(0).getLatitude(),
                            address_searchLocation.get(0).getLongitude());

                    CameraPosition CP_SearchValues = new CameraPosition.Builder()
                            .target(result_SearchValues).zoom(15.5F)
                            .bearing(0).tilt(0).build();

                    // Status field 2 makes the info-window handler offer to save this result as a
                    // location.
                    String sAccuracy = result_SearchValues + "@##@2@##@2";

                    markerSearch = mapView.addMarker(new MarkerOptions()
                            .position(result_SearchValues).title(place_name)
                            .snippet(sAccuracy)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.search_marker))
                            .draggable(false));
                    mapView.animateCamera(CameraUpdateFactory
                            .newCameraPosition(CP_SearchValues));

                    searchEditText.setText("");

                    searchEditText.clearFocus();
                    // Focus is dropped until the next touch, where the touch listener makes the
                    // field focusable again.
                    searchEditText.setFocusableInTouchMode(false);
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                else {
                    alert.showAlertDialog(this, getResources().
                            getString(R.string.text_Title_Info), getResources().getString(R.string.text_Search_WrongPlace), false);
                }
            } catch (IOException e) {
                e.printStackTrace();

                // tracking exception on google analytics
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(this, null)
                                .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                // The one-argument encode uses the platform default charset.
                String enPlace_name = URLEncoder.encode(place_name);

                String AddURL = "http://maps.googleapis.com/maps/api/geocode/json?sensor=false&language=" + Locale.getDefault().getLanguage() + "&address=" + enPlace_name;
                new SearchAddAsyncTask().execute(AddURL);
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }

    }

    // Check is this first time app is opening
    public void checkfirst() {
        // First launch shows the language chooser and clears the flag; later calls show the help
        // popup once when no destination was found.
        boolean checkFirstLoad = Preferences.getFirstLaunch(this);

        if (checkFirstLoad) {

            CustomDialogManager.customdialogchooselanguage(this, true);
            Preferences.saveFirstLaunch(this, false);
        } else {
             if (!isFound && !isInfoShown) {
                 //show popup alert for Add Location & add Quick Route function from Map view
                 alert.showAlertDialogInfo(StandardRouteActivity.this, getResources().
                         getString(R.string.text_Title_Info), getResources().getString(R.string.text_AddLocationAlert) + "\n" + "\n" + getResources().getString(R.string.text_AddQuickRouteAlert), true);
             }
            // Set even when the popup was not needed, which also lets getGPSLocation show its
            // toast.
            isInfoShown = true;
         }
    }

    /**
     * Moves a destination stored in preferences as "lat,lng" into the database as the active row;
     * the preference is cleared before the insert, so a failed insert is not retried.
     */
    public void changeSPtoDB() {
        String target_LatLng = Preferences.
                getTargetLatLng(this);

        if (target_LatLng != null) {
            // "12.5,45.25" splits into "12.5" and "45.25"; a value without a comma would throw at
            // index 1.
            String[] sLatLng = target_LatLng.split(",");
            String latitude = sLatLng[0];
            String longitude = sLatLng[1];
            String place_name = Preferences.
                    getTargetName(this);
            if (place_name == null) {
                place_name = "No Name";
            }
            LocationTable activeLocationData = new LocationTable(place_name, latitude, longitude, 1);
            Preferences.saveTargetLatLng(this, null);
            try {
                db.addLocationData(activeLocationData);
            } catch (Exception e) {
                Log.i("Sqlite exception", "Error while inserting data...");
            }
        }
    }

    /**
     * Builds the whole screen: locale, analytics, tabs, sensors, map, listeners and billing; the
     * route and markers are drawn later by create_MapFields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get default language code
        String deafult_language_name = "English";
        String deafult_language_code = "en";
        // The "android" package resources report the device locale, which differs from the app
        // locale once SetAppLanguage overrides it; it is saved as the fallback.
        PackageManager pm = context.getPackageManager();
        try {
            Resources res = pm.getResourcesForApplication("android");
            deafult_language_code = res.getConfiguration().locale.getLanguage();
            deafult_language_name = res.getConfiguration().locale.getDisplayLanguage(Locale.ENGLISH);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        Preferences.saveDeviceLanguageCode(StandardRouteActivity.this, deafult_language_code);
        Preferences.saveDeviceLanguageName(StandardRouteActivity.this, deafult_language_name);
        // Runs before setContentView so the layout inflates with the chosen language's strings.
        SetAppLanguage(); // method to set application language by default.

        setContentView(R.layout.activity_standard_route);
        mapObject = this;
        SRActivity = this;

        // Get the Tracker class to send out data to be tracked.
        mTracker = ((VMMapApplication) this.getApplication())
                .getTracker(VMMapApplication.TrackerType.APP_TRACKER);

        // AppLaunbcher Views and Screen
        mTracker.setScreenName("Main Map Activity");
        // Exception reporting is enabled right after the screen view so later failures are tagged
        // to this screen.
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        mTracker
                .enableExceptionReporting(true); // Include Exception Reporting

        // Getting mode of Screen shot or not..
        if (getResources().getString(R.string.text_ScreenShotMode).equals("true")) {
            mScreenShotMode = true;
        }

        // Route options Steps Creation
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabs = (SwipeyTabs) findViewById(R.id.swipeytabs);

        route_Prevoius_ImageButton = (ImageButton) findViewById(R.id.route_Left_arrow);
        route_Next_ImageButton = (ImageButton) findViewById(R.id.route_Right_arrow);
        route_Not_TextView = (Button) findViewById(R.id.route_No_TextView);
        route_Not_TextView.setTextAppearance(this, R.style.style_tMedium);
        route_Not_TextView.setTypeface(null, Typeface.BOLD);
        route_Not_TextView.setTextColor(Color.WHITE);

        route_options_LinearLayout = (LinearLayout) findViewById(R.id.Route_options_LinearLayout);

        imageView_travelmode = (ImageButton) findViewById(R.id.imageView_travelmode);
        imageView_travelmode.setOnClickListener(this);
        route_Prevoius_ImageButton.setOnClickListener(this);
        route_Next_ImageButton.setOnClickListener(this);
        // get travel mode details
        travelMode = Preferences.get_TravelMode(StandardRouteActivity.this);

        // Define the titles of the tabs
        TITLES[0] = getString(R.string.text_MyLocationTab);
        TITLES[1] = getString(R.string.text_SearchPlaceTab);
        TITLES[2] = getString(R.string.text_MyFavourtieTab);

        SwipeyTabsPagerAdapter adapter = new SwipeyTabsPagerAdapter(this,
                getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Set the adapter for the TabView
        mTabs.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // Set the ViewPager.OnPageChangeListener to the TabView
        mViewPager.setOnPageChangeListener(mTabs);
        mViewPager.setCurrentItem(0); // scroll view to 0th position

        // All routes Class Instance()
        Location_view = new LocationView(this);
        Public_places_list = new PublicPlacesList(this);
        favouriteplaces_class = new Favourite_Places_List(this);
        places_array = new ArrayList<Places>(); // Place Search Array list

        // Keeps the screen on while this activity is visible, for driving use.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // side menu option
        multi_menu = (MultiDirectionSlidingDrawer_menu) findViewById(R.id.drawer1);
        multi = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
        menuRelative_handle = (RelativeLayout) findViewById(R.id.handle1);
        // intialize Shake animation
        animShake = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.shake);
        // The menu handle shakes until the timer or an opened menu stops it.
        menuRelative_handle.startAnimation(animShake);
        menuShake_stopTimer.start();
        String base64EncodedPublicKey = getResources().getString(R.string.base64EncodedPublicKey);

        Log.d("GPS Route Activity", "Creating IAB helper.");
        String storeName = getResources().getString(R.string.storeName_text);

        // Database Object Intiialization
        db = new DatabaseHandler(this);

        mapview_Relative = (RelativeLayout) findViewById(R.id.map_relative);
        menu_relative = (RelativeLayout) findViewById(R.id.MenuOptionRelative);

		/*TTS Object tntialization*/
        mTextToSpeech = new TextToSpeech(this, this);

		/*
         * Method to get Screen and its resolutions
		 */
        final DisplayMetrics dDisplayMetrics = getResources().getDisplayMetrics();
        // Screen pixel sizes drive most paddings and sizes below and in the table builder.
        dScreenSizeWidth = dDisplayMetrics.widthPixels;
        dScreenSizeHeight = dDisplayMetrics.heightPixels;

        // Getting type of Screen SMALL, NORMAL, LARGE, XLARGE
        int screenSize = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sScreenSize = "LARGE";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sScreenSize = "NORMAL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sScreenSize = "SMALL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sScreenSize = "XLARGE";
                break;
            default:
                sScreenSize = "NORMAL";
                break;
        }

        tf = Typeface.createFromAsset(getAssets(), fontPath);
        // intialize animation
        myScaleAnimation = AnimationUtils.loadAnimation(this,
                R.drawable.scale_animation);
        myFadeInAnimation = AnimationUtils.loadAnimation(this,
                R.drawable.shape_alpha);
        // Getting User Current Location
        gps_tracker = new GPSTracker(this);

        // check for network status and gps Status
        cd = new ConnectionDetector(this);
        cd.Authentication_process("all");

        // These statics survive recreation in the same process, so they are cleared before the map
        // is rebuilt.
        currentUserLocation = null;
        activeSourceLatLng = null;
        activeTargetLatLng = null;
        activeLocationName = null;

        // Splash visibility for first time application run
        mViewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
        RelativeLayout rl_appLoading = (RelativeLayout) findViewById(R.id.rl_appLoading);

        ImageView ImageView_VMSplash = new ImageView(this);
        ImageView_VMSplash.setBackgroundResource(R.drawable.splash);
        ImageView_VMSplash.setScaleType(ImageView.ScaleType.CENTER);

        // Splash image box is two thirds of the width and a tenth of the height, centred.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth / 1.5),
                dScreenSizeHeight / 10);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_appLoading.addView(ImageView_VMSplash, params);

        mapView = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();

		/* changing map padding and disable zoom control */
        mapView.clear();
        mapView.setPadding(0, 0, 0, 0);
        mapView.getUiSettings().setZoomControlsEnabled(false);
        mapView.getUiSettings().setMapToolbarEnabled(false);

        geoCoder = new Geocoder(this);
        gcd = new Geocoder(this, Locale.getDefault());

        magnectic_compass_bg = (RelativeLayout) findViewById(R.id.rl_compass_bg);
        magnectic_compass = (ImageView) findViewById(R.id.iv_compass_img);

        // The compass box is a seventh of the width square, 154 px on a 1080 px screen, offset by
        // 1/50 of the width and 1/12 of the height.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                (int) (dScreenSizeWidth / 7),
                (int) (dScreenSizeWidth / 7));
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlParams.setMargins(dScreenSizeWidth / 50, dScreenSizeHeight / 12, 0, 0);

        magnectic_compass_bg.setLayoutParams(rlParams);
        RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams(
                (int) (dScreenSizeWidth / 7),
                (int) (dScreenSizeWidth / 7));
        rlParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        magnectic_compass.setLayoutParams(rlParams1);

        // Center current user location object initialization
        imageView_myLocation = (ImageView) findViewById(R.id.imageView_myLocation);
        imageView_myLocation.setOnClickListener(this);

        // Map Type buttons
        standardButton = (Button) findViewById(R.id.standardButton);
        trafficButton = (Button) findViewById(R.id.trafficButton);
        satelliteButton = (Button) findViewById(R.id.satelliteButton);

        standardButton.setOnClickListener(this);
        trafficButton.setOnClickListener(this);
        satelliteButton.setOnClickListener(this);

        // Normal map type without traffic is set here and again further down with buildings
        // enabled.
        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapView.setTrafficEnabled(false);

        // Layout for speed and distance, and for instruction display
        // initialization
        layout_show_speed = (RelativeLayout) findViewById(R.id.layout_show_speed);
        layout_show_distance = (RelativeLayout) findViewById(R.id.layout_show_distance);
        layout_show_Instruction = (LinearLayout) findViewById(R.id.layout_show_Instruction);

        show_speed = (TextView) findViewById(R.id.show_speed);
        // Starting text before the first fix; displaySpeed replaces it.
        show_speed.setText("0 Kph");
        show_speed.setTypeface(tf);

        // speed alert Intialization

        ib_showimage_kmp = (ImageButton) findViewById(R.id.ib_showimage_kmp);
        ib_showimage_mph = (ImageButton) findViewById(R.id.ib_showimage_mph);

        ib_showimage_kmp.setOnClickListener(this);
        ib_showimage_mph.setOnClickListener(this);

        ivSpeedAlert_WarningAlert = (ImageView) findViewById(R.id.ivSpeedAlert_WarningAlert);

        // Route distance and instruction views
        textviewDistance = (TextView) findViewById(R.id.textviewDistance);
        textviewRouteIns = (TextView) findViewById(R.id.textviewRouteIns);
        textviewRouteIns.setPadding(dScreenSizeWidth / 50, dScreenSizeWidth / 50,
                dScreenSizeWidth / 50, dScreenSizeWidth / 50);
        textviewRouteIns.setOnClickListener(this);

        iv_LeftArrow = (ImageView) findViewById(R.id.iv_LeftArrow);
        iv_RightArrow = (ImageView) findViewById(R.id.iv_RightArrow);
        iv_LeftArrow.setOnClickListener(this);
        iv_RightArrow.setOnClickListener(this);

        // direction image view
        imageView_stepType = (ImageView) findViewById(R.id.imageView_stepType);
        imageView_stepType.setOnClickListener(this);

        // safety mode icon image
        imageView_warning_map = (ImageView) findViewById(R.id.imageView_warning_map);
        imageView_warning_map.setOnClickListener(this);

        // Menu Options Initialization
        menu_ll_language = (LinearLayout) findViewById(R.id.menu_ll_language);
        menu_ll_language.setOnClickListener(this);

        menu_ll_parking = (LinearLayout) findViewById(R.id.menu_ll_parking);
        menu_ll_parking.setOnClickListener(this);

        menu_ll_SpeedAlert = (LinearLayout) findViewById(R.id.menu_ll_SpeedAlert);
        menu_ll_SpeedAlert.setOnClickListener(this);

        menu_ll_share_currentPlace = (LinearLayout) findViewById(R.id.menu_ll_share_currentPlace);
        menu_ll_share_currentPlace.setOnClickListener(this);

        menu_ll_infosetting = (LinearLayout) findViewById(R.id.menu_ll_infosetting);
        menu_ll_infosetting.setOnClickListener(this);

        menu_ll_updatestatus = (LinearLayout) findViewById(R.id.menu_ll_updatestatus);
        menu_ll_updatestatus.setOnClickListener(this);

        menu_ll_Help = (LinearLayout) findViewById(R.id.menu_ll_Help);
        menu_ll_Help.setOnClickListener(this);

        menu_ll_send_report = (LinearLayout) findViewById(R.id.menu_ll_send_report);
        menu_ll_send_report.setOnClickListener(this);

        ivSpeedAlert_OnOff = (ImageView) findViewById(R.id.ivSpeedAlert_OnOff);
        // The menu on/off icon mirrors the saved speed alert switch.
        if (Preferences.getSpeedAlertOnOff(StandardRouteActivity.this) == 1) {
            ivSpeedAlert_OnOff
                    .setBackgroundResource(R.drawable.icon_on);
        } else {
            ivSpeedAlert_OnOff
                    .setBackgroundResource(R.drawable.icon_off);
        }

        // Parking Icon View and Slection of parking visibility
        imageview_parkingIcon = (ImageView) findViewById(R.id.imageview_Icon_parking);
        imageview_parkingIcon.setOnClickListener(this);
        changeImageForParkingIcon();

        // Enabling 3D map view
        mapview_3d_visible = (RadioButton) findViewById(R.id.mapview_enable);
        mapview_3d_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.set3dmapview_Icon_visible(StandardRouteActivity.this, true);
                // The 3D icon appears at once only while a route is shown; MyAsyncTask applies the
                // preference when the next route loads.
                if (layout_show_Instruction.getVisibility() == View.VISIBLE) {
                    Enable_MapView3DIcon(true);
                }
            }
        });

        mapview_3d_invisible = (RadioButton) findViewById(R.id.mapview_disable);
        mapview_3d_invisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences
                        .set3dmapview_Icon_visible(StandardRouteActivity.this, false);
                Enable_MapView3DIcon(false);
            }
        });

        // Enabling Sound in map information
        Sound_inVisible_radiobutton = (RadioButton) findViewById(R.id.sound_invisible);
        Sound_visible_Radiobutton = (RadioButton) findViewById(R.id.sound_visible);

        Sound_visible_Radiobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.setSound_Icon_visible(StandardRouteActivity.this, true);
                if (layout_show_Instruction.getVisibility() == View.VISIBLE) {
                    Enable_TextToSpeechIcon(true);
                }

            }
        });

        Sound_inVisible_radiobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.setSound_Icon_visible(StandardRouteActivity.this, false);
                Enable_TextToSpeechIcon(false);
            }
        });

        // TextToSpeech Icon functionality to its ON$OFF
        iconTextToSpeech = (ImageView) findViewById(R.id.imageview_sound_on);
        iconTextToSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unsupported language only triggers a toast; the sound toggle below still
                // runs.
                Locale locale = new Locale(language_code);
                int iCheckTTS = mTextToSpeech.setLanguage(locale);
                Log.e("", "language not suppport" + TextToSpeech.LANG_NOT_SUPPORTED
                        + " missing data " + TextToSpeech.LANG_MISSING_DATA + " total languages" +
                        0);

                if (iCheckTTS == TextToSpeech.LANG_MISSING_DATA
                        || iCheckTTS == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(StandardRouteActivity.this,
                            getResources().getString(R.string.text_TTS_NotSupport),
                            Toast.LENGTH_SHORT).show();
                }
                if (Preferences.getSound_volume_on(
                        StandardRouteActivity.this)) {
                    SoundOnOff_TextToSpeech(false);
                    Preferences.setSound_volume_on(
                            StandardRouteActivity.this, false);
                    mTextToSpeech.stop();
                } else {
                    SoundOnOff_TextToSpeech(true);
                    Preferences.setSound_volume_on(
                            StandardRouteActivity.this, true);
                    SpeakOut_TextToSpeech();
                }
            }

        });

        searchClearImageButton = (ImageButton) findViewById(R.id.searchClear);
        searchEditText = (AutoCompleteTextView) findViewById(R.id.search);

        // For right-to-left the search icon moves to the right edge.
        searchEditText.setGravity(gravity_dirction);
        if (Gravity.RIGHT == gravity_dirction) {
            searchEditText
                    .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.icon_search,
                            0);
        } else {
            searchEditText
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_search,
                            0,
                            0,
                            0);
        }

        // Setting of an adapter for the AutoCompleteTextView
        searchEditText.setAdapter(new GooglePlacesAutocompleteAdapter(this,
                R.layout.auto_complete_adapter));

        searchEditText
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Picking an autocomplete entry searches the filled-in text at once.
                        performSearch();
                    }
                });

        // control over different layout
        location_relative = (RelativeLayout) findViewById(R.id.WeatherMainRelative);
        location_relative.bringToFront();
        RelativeLayout handle = (RelativeLayout) findViewById(R.id.handle);
        handle.bringToFront();

        searchClearImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchClearImageButton.setVisibility(View.GONE);
            }
        });

        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MapButton").setAction("click")
                        .setLabel("Search Box").build());
                searchEditText.setFocusableInTouchMode(true);
                // Returning false lets the text field handle the touch normally.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchEditText.getText().toString().length() <= 0) {
                    searchClearImageButton.setVisibility(View.GONE);
                } else {
                    searchClearImageButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Only the keyboard search action triggers a search; other actions are left to the
                // system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });

        // Setting up custom information window adapter
        mapView.setInfoWindowAdapter(new MainMapCustomInfoWindowAdapter(this));

        // Request for map type
        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapView.setTrafficEnabled(false);
        mapView.setBuildingsEnabled(true);
        standardButton.setBackgroundResource(R.drawable.shape_mapselect);
        trafficButton.setBackgroundColor(Color.parseColor("#00000000"));
        satelliteButton.setBackgroundColor(Color.parseColor("#00000000"));

        // map click listener
        mapView.setOnMapClickListener(new OnMapClickListener() {
            // A tap draws a quick route directly only when there is no active saved location, no
            // active favourite and no quick-route pin; otherwise it asks first.
            @Override
            public void onMapClick(final LatLng arg0) {
                // calculate for all active places
                if (db.getLocationDataUsingStatusId(1) == null
                        && db.getFavouritePlaceDataUsingStatusId(1) == null && markerEnd == null) {
                    DrawQuickRoute(arg0);
                } else {
                    AlertDialog.Builder QuickRouteAlert = new AlertDialog.Builder(
                            context);
                    QuickRouteAlert
                            .setMessage(getResources().getString(R.string.text_Marker_ChangeQuickRoute));
                    QuickRouteAlert.setCancelable(true);
                    QuickRouteAlert
                            .setPositiveButton(
                                    getResources().getString(
                                            R.string.text_AlertOption_Yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            // Saved locations are checked first; a favourite is
                                            // deactivated only when no saved location is active.
                                            if (db.getLocationDataUsingStatusId(1) != null) {
                                                db.updateAllLocationStatusId(0);
                                                updateMarker();
                                                redrawEverything();
                                            } else if (db.getFavouritePlaceDataUsingStatusId(1) != null) {
                                                db.updateAllFavouriteplacesStatusId(0);
                                                update_Place_Marker();
                                                if (fav_places_List != null) {
                                                    display_favourite_Places();
                                                }
                                            }
                                            DrawQuickRoute(arg0);
                                            dialog.cancel();
                                        }
                                    });

                    QuickRouteAlert
                            .setNegativeButton(
                                    getResources().getString(
                                            R.string.text_AlertOption_No),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    });

                    QuickRouteAlert.show();
                }
            }
        });

        // map long click listener
        mapView.setOnMapLongClickListener(new OnMapLongClickListener() {
            @Override
            public void onMapLongClick(final LatLng arg0) {
                // Long press offers to save the point by name, either as the new active
                // destination or as an inactive location.
                Log.i("Info", "Map long click event");
                final LatLng latlng_addPlace = arg0;
                final Dialog dialog_marker = new Dialog(StandardRouteActivity.this, R.style.InstructionDialog);
                dialog_marker.setContentView(R.layout.marker_prompt);
                dialog_marker.setCancelable(true);

                TextView addpoint_dialog_textview_latitude = (TextView) dialog_marker
                        .findViewById(R.id.addPoint_textview_latitude);
                TextView addpoint_dialog_textview_longitude = (TextView) dialog_marker
                        .findViewById(R.id.addPoint_textview_longitude);

                final Double Latitude1 = latlng_addPlace.latitude;
                final Double Longitude1 = latlng_addPlace.longitude;
                // Up to seven decimals, about a centimetre of latitude.
                DecimalFormat df = new DecimalFormat("###.#######");

                addpoint_dialog_textview_latitude.setText(getResources().getString(R.string.text_Markers_Latitude)
                        + df.format(Latitude1));
                addpoint_dialog_textview_longitude.setText(getResources().getString(R.string.text_Markers_Longitude)
                        + df.format(Longitude1));

                final EditText inputEdittext = (EditText) dialog_marker
                        .findViewById(R.id.addPoint_edittext_placeName);

                Button addpoint_dialog_button_add_active = (Button) dialog_marker
                        .findViewById(R.id.addPoint_button_addactivate);
                addpoint_dialog_button_add_active.setText(getResources().getString(R.string.text_Markers_AddActivate));
                addpoint_dialog_button_add_active.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View arg0) {
                        String place_name = inputEdittext.getText().toString();

                        if (place_name != null && place_name.trim().length() != 0) {

                            // All rows are deactivated first so the new row is the one
                            // getLocationDataUsingStatusId(1) returns just after the insert.
                            db.updateAllLocationStatusId(0);
                            db.updateAllFavouriteplacesStatusId(0);
                            Log.d("GESTURE",
                                    "PRESSED OK..." + place_name + ", "
                                            + latlng_addPlace);
                            String latitude = String.valueOf(latlng_addPlace.latitude);
                            String longitude = String.valueOf(latlng_addPlace.longitude);
                            LocationTable activeLocationData = new LocationTable(
                                    place_name, latitude, longitude, 1);
                            try {
                                db.addLocationData(activeLocationData);
                                // Re-read to obtain the id the database assigned, which goes into
                                // the marker snippet.
                                activeLocationData = db
                                        .getLocationDataUsingStatusId(1);
                                if (activeLocationData != null) {
                                    updateMarker();
                                    update_Place_Marker();
                                    String sSnippt = activeLocationData
                                            .getLocationID() + "@##@" + activeLocationData.getLocationStatusId()
                                            + "@##@0";
                                    Log.i("ADD ACTIVATE", sSnippt);
                                    mLocationMarker
                                            .add(mapView
                                                    .addMarker(new MarkerOptions()
                                                            .position(
                                                                    latlng_addPlace)
                                                            .title(place_name)
                                                            .snippet(sSnippt)
                                                            .draggable(true)
                                                            .icon(BitmapDescriptorFactory
                                                                    .fromResource(R.drawable.pin_active))));
                                    activeTargetLocationId = activeLocationData.getLocationID() + "";
                                    activeTargetLocationName = place_name;
                                    activeTargetLatLng = latlng_addPlace;
                                    // The travel-mode dialog sets the mode and calls redrawMap;
                                    // redrawEverything then rebuilds the location table.
                                    dialog_SelectTravelMode();
                                    redrawEverything();
                                    if (fav_places_List != null) {
                                        display_favourite_Places();
                                    }
                                }
                            } catch (Exception e) {
                                Log.i("Sqlite exception", "Error while inserting data...");
                                dialog_marker.dismiss();
                            }
                            dialog_marker.dismiss();
                        } else {
                            inputEdittext.setError(getResources().getString(R.string.text_Markers_et_Errormsg));
                            inputEdittext.requestFocus();
                        }
                    }
                });

                Button addpoint_dialog_button_add = (Button) dialog_marker
                        .findViewById(R.id.addPoint_button_add);
                addpoint_dialog_button_add
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final View arg0) {
                                String place_name = inputEdittext.getText()
                                        .toString();

                                if (place_name != null
                                        && place_name.trim().length() != 0) {

                                    String latitude = String.valueOf(latlng_addPlace.latitude);
                                    String longitude = String.valueOf(latlng_addPlace.longitude);
                                    LocationTable locationData = new LocationTable(
                                            place_name, latitude, longitude, 0);
                                    try {
                                        db.addLocationData(locationData);
                                        // The last row of getAllLocationsData is taken as the one
                                        // just inserted, to get its id.
                                        List<LocationTable> locationDatas = db.getAllLocationsData();
                                        locationData = locationDatas.get(locationDatas.size() - 1);
                                        String sSnippt = locationData.getLocationID() + "@##@" + locationData.getLocationStatusId()
                                                + "@##@0";
                                        mLocationMarker
                                                .add(mapView
                                                        .addMarker(new MarkerOptions()
                                                                .position(
                                                                        latlng_addPlace)
                                                                .title(place_name)
                                                                .snippet(sSnippt)
                                                                .draggable(true)
                                                                .icon(BitmapDescriptorFactory
                                                                        .fromResource(R.drawable.pin_inactive))));
                                        redrawEverything();
                                        dialog_marker.dismiss();
                                    } catch (Exception e) {
                                        dialog_marker.dismiss();
                                        Log.i("Sqlite exception",
                                                "Error while inserting data...");
                                    }
                                } else {
                                    inputEdittext.setError(getResources().getString(R.string.text_Markers_et_Errormsg));
                                    inputEdittext.requestFocus();
                                }
                            }
                        });

                ImageView addPoint_imageview_close = (ImageView) dialog_marker
                        .findViewById(R.id.addPoint_imageview_close);
                addPoint_imageview_close
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final View arg0) {
                                dialog_marker.dismiss();
                            }
                        });

                dialog_marker.show();
            }
        });

        // Marker dragged listener
        mapView.setOnMarkerDragListener(new OnMarkerDragListener() {
            // Only saved-location markers are created draggable, so the snippet's first field is a
            // saved-location id.
            @Override
            public void onMarkerDragStart(final Marker arg0) {

            }

            @Override
            public void onMarkerDragEnd(Marker arg0) {
                LatLng tLatLng = arg0.getPosition();
                String mSnippet = arg0.getSnippet();
                if (mSnippet != null) {
                    String[] snipptDetails = mSnippet.split("@##@");
                    // The new position is written to the database; if the marker was active the
                    // destination moves too and the travel-mode dialog leads to a new route.
                    db.updateLocationLatLng(String.valueOf(tLatLng.latitude),
                            String.valueOf(tLatLng.longitude), snipptDetails[0]);
                    if (snipptDetails[1].equals("1")) {
                        activeTargetLatLng = tLatLng;
                        dialog_SelectTravelMode();
                    }
                    redrawEverything();
                }
            }

            @Override
            public void onMarkerDrag(final Marker arg0) {
            }
        });

        // Marker on InforWindow click
        mapView.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
            // Dispatches on the snippet's status field: "0" offers to activate a saved or
            // favourite place, "2" offers to save a search result, "3" offers to name and save the
            // quick-route point.
            @Override
            public void onInfoWindowClick(final Marker marker) {
                String mSnippet = marker.getSnippet();
                if (mSnippet != null) {
                    final String[] snipptDetails = mSnippet.split("@##@");
                    if (snipptDetails[1].equals("0")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(StandardRouteActivity.this);
                        alertDialog
                                .setTitle(getResources()
                                        .getString(R.string.text_Title_Attention));
                        alertDialog
                                .setMessage(getResources().getString(
                                        R.string.text_Marker_ActivateMsg)
                                        + " ("
                                        + marker.getTitle()
                                        + ")?");
                        alertDialog.setIcon(R.drawable.tab_info_light);

                        alertDialog
                                .setPositiveButton(
                                        getResources().getString(
                                                R.string.text_AlertOption_Yes),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                db.updateAllLocationStatusId(0);
                                                db.updateAllFavouriteplacesStatusId(0);

                                                // The third field chooses the table to activate: 0
                                                // for saved locations, 1 for favourites.
                                                if (snipptDetails[2].equals("0")) {
                                                    db.updateLocationStatusId(Integer.parseInt(snipptDetails[0]), 1);
                                                } else if (snipptDetails[2].equals("1")) {
                                                    db.updateFavouriteStatusId(Integer.parseInt(snipptDetails[0]), 1);
                                                }

                                                Log.i("info window click", snipptDetails[0] + ",  " + snipptDetails[1]);
                                                updateMarker();
                                                update_Place_Marker();
                                                // The snippet and icon are updated locally so the
                                                // map shows the change before any full redraw.
                                                marker.setSnippet(snipptDetails[0] + "@##@1" + "@##@0");
                                                marker.setIcon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.pin_active));
                                                marker.hideInfoWindow();

                                                activeTargetLocationId = snipptDetails[0];
                                                activeTargetLocationName = marker.getTitle();
                                                activeTargetLatLng = marker.getPosition();

                                                dialog_SelectTravelMode();
                                                redrawEverything();

                                                if (fav_places_List != null) {
                                                    display_favourite_Places();
                                                }

                                                dialog.dismiss();
                                            }
                                        });

                        alertDialog
                                .setNegativeButton(
                                        getResources().getString(
                                                R.string.text_AlertOption_No),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    final DialogInterface dialog,
                                                    final int which) {
                                                dialog.dismiss();
                                            }
                                        });

                        alertDialog.show();

                    } else if (snipptDetails[1].equals("2")) {
                        AlertDialog.Builder alertdialog = new AlertDialog.Builder(StandardRouteActivity.this);
                        alertdialog
                                .setTitle(getResources()
                                        .getString(R.string.text_Title_Attention));
                        alertdialog
                                .setMessage(getResources().getString(
                                        R.string.text_Places_AddMyLocation));
                        alertdialog.setIcon(R.drawable.tab_info_light);

                        alertdialog
                                .setPositiveButton(
                                        getResources().getString(
                                                R.string.text_Markers_AddActivate),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                // The search pin is removed because a saved marker
                                                // takes its place.
                                                if (markerSearch != null) {
                                                    markerSearch.remove();
                                                }
                                                String place_name = marker
                                                        .getTitle();

                                                // Clearing every active flag before the insert keeps
                                                // a single active destination.
                                                db.updateAllLocationStatusId(0);
                                                db.updateAllFavouriteplacesStatusId(0);
                                                String latitude = String.valueOf(marker.getPosition().latitude);
                                                String longitude = String.valueOf(marker.getPosition().longitude);
                                                LocationTable activeLocationData = new LocationTable(
                                                        place_name, latitude, longitude, 1);
                                                try {
                                                    db.addLocationData(activeLocationData);
                                                    activeLocationData = db
                                                            .getLocationDataUsingStatusId(1);
                                                    if (activeLocationData != null) {
                                                        updateMarker();
                                                        update_Place_Marker();
                                                        String sSnippt = activeLocationData
                                                                .getLocationID() + "@##@" + activeLocationData.getLocationStatusId()
                                                                + "@##@0";
                                                        Log.i("ADD ACTIVATE", sSnippt);
                                                        mLocationMarker
                                                                .add(mapView
                                                                        .addMarker(new MarkerOptions()
                                                                                .position(
                                                                                        marker.getPosition())
                                                                                .title(place_name)
                                                                                .snippet(sSnippt)
                                                                                .draggable(true)
                                                                                .icon(BitmapDescriptorFactory
                                                                                        .fromResource(R.drawable.pin_active))));
                                                        activeTargetLocationId = activeLocationData.getLocationID() + "";
                                                        activeTargetLocationName = place_name;
                                                        activeTargetLatLng = marker.getPosition();
                                                        redrawEverything();
                                                        if (fav_places_List != null) {
                                                            display_favourite_Places();
                                                        }
                                                        dialog_SelectTravelMode();
                                                    }
                                                } catch (Exception e) {
                                                    Log.i("Sqlite exception", "Error while inserting data...");
                                                    dialog.dismiss();
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                        alertdialog
                                .setNeutralButton(
                                        getResources().getString(
                                                R.string.text_Markers_Add),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                // The neutral button saves without activating, so
                                                // the current destination and route stay.
                                                if (markerSearch != null) {
                                                    markerSearch.remove();
                                                }
                                                String place_name = marker
                                                        .getTitle();
                                                String latitude = String.valueOf(marker.getPosition().latitude);
                                                String longitude = String.valueOf(marker.getPosition().longitude);
                                                LocationTable locationData = new LocationTable(
                                                        place_name, latitude, longitude, 0);
                                                try {
                                                    db.addLocationData(locationData);
                                                    List<LocationTable> locationDatas = db.getAllLocationsData();
                                                    locationData = locationDatas.get(locationDatas.size() - 1);
                                                    String sSnippt = locationData.getLocationID() + "@##@" + locationData.getLocationStatusId()
                                                            + "@##@0";
                                                    mLocationMarker
                                                            .add(mapView
                                                                    .addMarker(new MarkerOptions()
                                                                            .position(
                                                                                    marker.getPosition())
                                                                            .title(place_name)
                                                                            .snippet(sSnippt)
                                                                            .draggable(true)
                                                                            .icon(BitmapDescriptorFactory
                                                                                    .fromResource(R.drawable.pin_inactive))));
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    dialog.dismiss();
                                                    Log.i("Sqlite exception",
                                                            "Error while inserting data...");
                                                }
                                                redrawEverything();
                                                dialog.dismiss();
                                            }
                                        });
                        alertdialog.show();
                    } else if (snipptDetails[1].equals("3")) {
                        // The quick-route point can only be saved, not activated, since it already
                        // is the destination.
                        final LatLng latlng_addPlace = marker.getPosition();

                        final Dialog dialog_marker = new Dialog(
                                StandardRouteActivity.this,
                                R.style.InstructionDialog);
                        dialog_marker.setContentView(R.layout.marker_prompt);
                        dialog_marker.setCancelable(true);

                        TextView addpoint_dialog_textview_latitude = (TextView) dialog_marker
                                .findViewById(R.id.addPoint_textview_latitude);
                        TextView addpoint_dialog_textview_longitude = (TextView) dialog_marker
                                .findViewById(R.id.addPoint_textview_longitude);

                        final Double Latitude1 = latlng_addPlace.latitude;
                        final Double Longitude1 = latlng_addPlace.longitude;
                        DecimalFormat df = new DecimalFormat("###.#######");

                        addpoint_dialog_textview_latitude
                                .setText(getResources()
                                        .getString(
                                                R.string.text_Markers_Latitude)
                                        + df.format(Latitude1));
                        addpoint_dialog_textview_longitude.setText(getResources()
                                .getString(R.string.text_Markers_Longitude)
                                + df.format(Longitude1));

                        final EditText inputEdittext = (EditText) dialog_marker
                                .findViewById(R.id.addPoint_edittext_placeName);

                        // only plain adding is offered for this marker
                        Button addpoint_dialog_button_add_active = (Button) dialog_marker
                                .findViewById(R.id.addPoint_button_addactivate);
                        addpoint_dialog_button_add_active.setVisibility(View.GONE);

                        Button addpoint_dialog_button_add = (Button) dialog_marker
                                .findViewById(R.id.addPoint_button_add);
                        addpoint_dialog_button_add
                                .setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(final View arg0) {
                                        String place_name = inputEdittext
                                                .getText().toString();
                                        if (place_name != null
                                                && place_name.trim()
                                                .length() != 0) {
                                            String latitude = String.valueOf(latlng_addPlace.latitude);
                                            String longitude = String.valueOf(latlng_addPlace.longitude);
                                            // Saved with status 1 and a destination pin, because
                                            // the quick route is the current target.
                                            LocationTable locationData = new LocationTable(
                                                    place_name, latitude, longitude, 1);
                                            try {
                                                db.addLocationData(locationData);
                                                List<LocationTable> locationDatas = db.getAllLocationsData();
                                                locationData = locationDatas.get(locationDatas.size() - 1);

                                                String sSnippt = locationData.getLocationID() + "@##@" + locationData.getLocationStatusId()
                                                        + "@##@ 0";

                                                mLocationMarker
                                                        .add(mapView
                                                                .addMarker(new MarkerOptions()
                                                                        .position(
                                                                                latlng_addPlace)
                                                                        .title(place_name)
                                                                        .snippet(sSnippt)
                                                                        .draggable(true)
                                                                        .icon(BitmapDescriptorFactory
                                                                                .fromResource(R.drawable.pin_destination))));
                                                // The quick-route pin is removed now that a saved
                                                // marker marks the same point.
                                                RemoveQuickRouteEndMarker();
                                                dialog_marker.dismiss();
                                            } catch (Exception e) {
                                                dialog_marker.dismiss();
                                                Log.i("Sqlite exception",
                                                        "Error while inserting data...");
                                            }
                                        } else {
                                            inputEdittext
                                                    .setError(getResources()
                                                            .getString(
                                                                    R.string.text_Markers_et_Errormsg));
                                            inputEdittext.requestFocus();
                                        }
                                        redrawEverything();
                                    }
                                });

                        ImageView addPoint_imageview_close = (ImageView) dialog_marker
                                .findViewById(R.id.addPoint_imageview_close);
                        addPoint_imageview_close
                                .setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(final View arg0) {
                                        dialog_marker.dismiss();
                                    }
                                });

                        dialog_marker.show();
                    }
                }
            }
        });

        // Fallback that builds the map fields if no interstitial has taken over within seven
        // seconds.
        runnableAdLoading = new Runnable() {

            @Override
            public void run() {
                create_MapFields();
            }
        };

        handlerAdLoading = new Handler();
        handlerAdLoading.postDelayed(runnableAdLoading, 7000); // Running above code after 7 sec

        // Billing runs only for the build whose store name is "allStore"; other builds create ads
        // directly.
        if (storeName.equals("allStore")) {
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            mHelper.enableDebugLogging(false);

            Log.d("GPS Route Activity", "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(final IabResult result) {
                    Log.d("GPS Route Activity", "Setup finished.");

                    if (!result.isSuccess()) {
                        // there was a problem setting up billing
                        complain("Problem setting up in-app billing: "
                                + result);
                        // Setup failure still evaluates the ad state, with the premium flag still
                        // false.
                        Check_IAPAdremoval();
                        return;
                    }

                    // IAB is set up; query the owned items.
                    if (mHelper != null) {
                        Log.d("GPS Route Activity", "Setup successful. Querying inventory.");
                        // The inventory answer arrives in mGotInventoryListener, which sets
                        // mIsPremium and the ads.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });
        } else {
            createAds();
        }
        Log.d("App", "Loaded.......................");

        magnectic_compass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MapButton").setAction("click")
                        .setLabel("Compass Image").build());
                // Move to Compass Activity
                if (activeSourceLatLng != null) {
                    if (activeTargetLatLng != null) {
                        mTextToSpeech.stop();
                        Intent in = new Intent(StandardRouteActivity.this,
                                CompassActivity.class);
                        startActivity(in);
                    } else {
                        alert.showAlertDialogInfo(StandardRouteActivity.this,
                                getResources().getString(R.string.text_Title_Info),
                                getResources().getString(
                                        R.string.text_LocationActivationAlert),
                                false);
                    }
                } else {
                    Toast.makeText(
                            StandardRouteActivity.this,
                            getResources().getString(
                                    R.string.text_MyLocationNotAvailable),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Wraps the current handler once; the instanceof check stops a second wrap when the
        // activity is recreated.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(mTracker,
                    Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()));
        }

        // Schedules the silent update check 30 seconds from now.
        version_update.start();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // open the parking screen when requested by the launching intent
            try {
                // A launch with "paramName" set to "open_parking" opens the parking screen
                // straight away.
                String myParam = extras.getString("paramName");
                Log.e("Get the value", myParam + "");
                if (myParam != null && myParam.equals("open_parking")) {
                    calling_Parking_Activity();
                }
            } catch (Exception ex) {
            }
        } else {
            Log.e("Get the value", extras + "");
        }
    }
	
	/**
	 * Single click handler for the views registered with setOnClickListener(this), dispatched on
	 * view id.
	 */
	@Override
	public void onClick(View v) 
	{
			switch (v.getId()) 
		   {
		   case R.id.standardButton:
			   mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Standard Map").build());
				mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mapView.setTrafficEnabled(false);
				mapView.setBuildingsEnabled(true);
				standardButton.setBackgroundResource(R.drawable.shape_mapselect);	
				trafficButton.setBackgroundColor(Color.parseColor("#00000000"));
				satelliteButton.setBackgroundColor(Color.parseColor("#00000000"));
				break;
			case R.id.trafficButton:	
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Traffic Map").build());
				// Traffic keeps the current map type, so it can be layered on the satellite view.
				mapView.setTrafficEnabled(true);
				mapView.setBuildingsEnabled(false);
				standardButton.setBackgroundColor(Color.parseColor("#00000000"));
				trafficButton.setBackgroundResource(R.drawable.shape_mapselect);	
				satelliteButton.setBackgroundColor(Color.parseColor("#00000000"));
				
				break;
			case R.id.satelliteButton:
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Satellite Map").build());
				mapView.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				mapView.setTrafficEnabled(false);
				standardButton.setBackgroundColor(Color.parseColor("#00000000"));
				trafficButton.setBackgroundColor(Color.parseColor("#00000000"));
				satelliteButton.setBackgroundResource(R.drawable.shape_mapselect);	
				break;

			case R.id.ib_showimage_kmp:
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Speed Kph").build());
				// The tags record the chosen display unit, which displaySpeed reads.
				ib_showimage_kmp.setTag("1");
				ib_showimage_mph.setTag("0");
				ib_showimage_kmp.setBackgroundResource(R.drawable.kph_h);
				ib_showimage_mph.setBackgroundResource(R.drawable.mph);
				displaySpeed();
				break;
			case R.id.ib_showimage_mph:	
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Speed Mph").build());
				ib_showimage_kmp.setTag("0");
				ib_showimage_mph.setTag("1");
				ib_showimage_kmp.setBackgroundResource(R.drawable.kph);
				ib_showimage_mph.setBackgroundResource(R.drawable.mph_h);
				displaySpeed();
				break;
			case R.id.imageView_myLocation:
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Mylocation Image").build());
				if(activeSourceLatLng != null)
				{
					// Zoom 18 shows a street-level view around the device.
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(activeSourceLatLng, 18);
					mapView.animateCamera(cameraUpdate);
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.text_MyLocationNotAvailable), Toast.LENGTH_SHORT).show();
				}
				break;			
				
		case R.id.menu_ll_language:
			CustomDialogManager.customdialogchooselanguage(this,false);
			break;
			
			case R.id.menu_ll_parking:
				{
					Intent parking_intent=new Intent(this,ParkingNavigationActivity.class);
					startActivity(parking_intent);
					multi_menu.close();
				}
			 break;
			case R.id.menu_ll_SpeedAlert:
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Speed Alert").build());
				dialog_DisplaySpeedAlert();
				multi_menu.close();
			 break;
			case R.id.menu_ll_share_currentPlace:
					current_address();
				 multi_menu.close();
				break;	
				
			case R.id.menu_ll_infosetting:
				{
					Intent info_intent=new Intent(this,AboutusActivity.class);
					startActivity(info_intent);
					multi_menu.close();
				}
				break;	
				case R.id.menu_ll_updatestatus:
					{
						getResources().getString(R.string.appVersionName);
						
						// check_update is set before the task starts, so its onPreExecute shows the
						// progress dialog.
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							check_update = true;
							new Getupdate_AsyncTask().execute();
						}
						else {
							alert.showInternetAlertMessage(SRActivity);
						}
						multi_menu.close();
					}
				break;
				
			case R.id.menu_ll_Help:
					alert.showAlertDialogInfo(this, getResources().getString(R.string.text_Title_Info),
					getResources().getString(R.string.text_AddLocationAlert)+"\n\n"+
					getResources().getString(R.string.text_AddQuickRouteAlert), true);
				break;
				case R.id.menu_ll_send_report:
					Send_Report send_Report=new Send_Report();
					send_Report.send_Reportdialog(this);
					break;
			case R.id.iv_LeftArrow:
				// Lower bound check: the first step cannot go back.
				if(stepsIndex>0)
				{
					stepsIndex--;
					multi.close();
					multi_menu.close();
					zoomStep();
					displayBottomRouteInfo();
				}
				break;
				
			case R.id.textviewRouteIns:
				// Disabled until the route dialog is dismissed, so a second tap cannot open
				// another.
				textviewRouteIns.setEnabled(false);

				dialogRouteinfo();
				break;
				
			case R.id.iv_RightArrow:		
				// Upper bound check against the selected route's step count.
				if(stepsIndex<placeal.get(Route_No).steps.size()-1)
				{
					stepsIndex++;
					multi.close();
					multi_menu.close();
					zoomStep();
					displayBottomRouteInfo();
				}
				break;
			case R.id.imageView_stepType:	
				
					// Tag "0" means flat; switching to "1" tilts onto the current step, switching
					// back frames the whole route.
					if(imageView_stepType.getTag().equals("0"))
					{
						imageView_stepType.setTag("1");
						imageView_stepType.setImageResource(R.drawable.maptilt);
						zoomStep();
					}
					else
					{
						imageView_stepType.setTag("0");
						imageView_stepType.setImageResource(R.drawable.mapnormal);
						zoomRoute();
					}
				
				break;		

			case R.id.imageView_travelmode:
				// Opened from this button the travel-mode dialog can be closed without choosing.
				travelmode_close = true;
				dialog_SelectTravelMode();
				break;
				
		case R.id.imageView_warning_map:
				imageView_warning_map.clearAnimation();
				imageView_warning_map.setVisibility(View. GONE);
				// Hides the warning and calls the connection detector with "all", as onCreate
				// does.
				cd.Authentication_process("all");
				break;
					
		case R.id.imageview_Icon_parking:
			
			// Parking needs a position; with no stored parking spot the user is asked to save one
			// here.
			if(activeSourceLatLng != null)
			{
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Map Parking icon").build());
				String sLocation = Preferences.getActiveParkingLatLng(this);
				if(sLocation == null)
				{
					AlertParkingAddPlace();
				}
				else
				{
					Intent callParking_Intent=new Intent(this,ParkingNavigationActivity.class);
					startActivity(callParking_Intent);
				}
			}
			else
				{
					Toast.makeText(this, getResources().getString(R.string.text_MyLocationNotFound), Toast.LENGTH_LONG).show();
				}
			break;
			case R.id.route_Left_arrow:
				// redraw_optionalRoute paints the other routes blue and, for route 0, also draws
				// it through drawPath; removePolyLine then clears those lines so drawPath adds the
				// selected route once and polyLine_Route matches its steps.
				if(Route_No>0)
				{
					Route_No--;
					display_arrow();
					multi.close();
					multi_menu.close();
					redraw_optionalRoute();
					removePolyLine();
					drawPath(placeal.get(Route_No).steps);
					stepsIndex = 0;
					displayBottomRouteInfo();
					route_Not_TextView.setText(""+ (Route_No+1));
					zoomRoute();
				}
				break;					
			case R.id.route_Right_arrow:
				// Same order as the left arrow, moving to the next route.
				if(Route_No<placeal.size()-1)
				{
					Route_No++;
					display_arrow();
					redraw_optionalRoute();
					removePolyLine();
					drawPath(placeal.get(Route_No).steps);
					stepsIndex = 0;
					displayBottomRouteInfo();
					multi.close();
					multi_menu.close();
				    route_Not_TextView.setText(""+ (Route_No+1));
				    zoomRoute();
				}
				break;			
				
			default:
				break;
			}

	
	}

	
	/**
	 * Chooses the saved language, else the device language, sets right-to-left gravity for Arabic
	 * above API 16, and applies the locale to the base context resources.
	 */
	public   void SetAppLanguage()
	   {
		
	   	language_code = Preferences.getSelectedLanguage(context);
		if(language_code== null)
			language_code = Preferences.getDeviceLanguageCode(this);
		
		gravity_dirction = Gravity.LEFT;
		// API levels above 16 are the ones with right-to-left layout support.
		if (Build.VERSION.SDK_INT > 16)
		{
			if(language_code.equals("ar"))
				gravity_dirction = Gravity.RIGHT;
	    }
		Locale locale = new Locale(language_code);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
	   }
	
	
	/**
	 * Shows a full-screen loading message, reapplies the newly selected locale and restarts
	 * through TransitionActivity so every view inflates again in that language.
	 */
	public void changeSelectedLanguage()
	{
		final Dialog dialog = new Dialog(this,R.style.InstructionDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mapObject.mTracker.send(new HitBuilders.EventBuilder().setCategory("Language Button").setAction("Click").setLabel("Language changed to : "+language_code).build());
		
		
		RelativeLayout relativeLayout_TransitionMain = new RelativeLayout(this);
		relativeLayout_TransitionMain.setBackgroundResource(R.drawable.shape_insdialog);
		RelativeLayout.LayoutParams mRLParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		relativeLayout_TransitionMain.setLayoutParams(mRLParams);
		
		TextView TextView_Loading = new TextView(this);
		// A fixed id lets the progress bar be placed above the text with RelativeLayout.ABOVE.
		TextView_Loading.setId(1);
		TextView_Loading.setText(getResources().getString(R.string.text_TransitionMsg));
		TextView_Loading.setTextAppearance(this, R.style.style_tLarge);
		TextView_Loading.setTextColor(Color.BLACK);
		TextView_Loading.setTypeface(Typeface.SERIF, Typeface.BOLD);
		TextView_Loading.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams mRLParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mRLParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout_TransitionMain.addView(TextView_Loading, mRLParams1);

		ProgressBar ProgressBar_Loading = new ProgressBar(this,null,android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams mRLParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mRLParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRLParams2.addRule(RelativeLayout.ABOVE, TextView_Loading.getId());
		relativeLayout_TransitionMain.addView(ProgressBar_Loading, mRLParams2);
		
		dialog.setContentView(relativeLayout_TransitionMain);
		
		dialog.show();
		
		
		
		language_code = Preferences.getSelectedLanguage(context);
		{
			Locale locale1 = new Locale(language_code);
			Locale.setDefault(locale1);
			Configuration config = new Configuration();
			config.locale = locale1;
			getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
		 
		}
		
		Intent in = new Intent(this, TransitionActivity.class);
		startActivity(in);
		// This instance ends so the restarted screen builds fresh views.
		finish();
	}

	/**
	 * Makes a tapped point the destination of a driving route without alternatives, reusing the
	 * quick-route pin; id "-1" and snippet status 3 mark it as unsaved.
	 */
	public void DrawQuickRoute(LatLng latlng_addPlace)
	{
		travelMode = "driving"; 
		Preferences.set_TravelMode(this,travelMode);
		alternatives = false;
		if(markerEnd == null)
		{
			markerEnd  = mapView.addMarker(new MarkerOptions()
			.position(latlng_addPlace)
			.title(getResources().getString(R.string.text_QuickRoute))
			.draggable(false)
			.snippet("-1@##@3@##@2")
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_active)));
		}
		else
		{
			markerEnd.setPosition(latlng_addPlace);
			markerEnd.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_active));
		}
		
		activeTargetLocationId = "-1";
		activeTargetLocationName = getResources().getString(R.string.text_QuickRoute);
		activeTargetLatLng = latlng_addPlace;

		// redrawMap clears the old lines and starts a new fetch when a source position exists.
		redrawMap();
	}
	
	/**
	 * Resets step state and removes both line sets, reloads the destination if flagged, then hands
	 * over to createMapFielsds.
	 */
	public void redrawMap()
	{
		// Any instruction being spoken is stopped because the route is about to change.
		if(mTextToSpeech!=null)
		{
			mTextToSpeech.stop();
		}
		stepsIndex = 0;
		removePolyLine();
		removePolyLine_optionalRoute();
		
		if(isActiveTargetChanged == true)
		{
			isActiveTargetChanged = false;
			assignLocationDetails();
		}
		createMapFielsds();
	}
	/**
	 * Draws one polyline per step in a fresh list, the first green and the rest red, so
	 * polyLine_Route indexes match step indexes.
	 */
	public void drawPath(ArrayList<Step> steps)
	{
		polyLine_Route = new ArrayList<Polyline>();
		int col = Color.GREEN;
		for (Iterator<Step> iterator = steps.iterator(); iterator.hasNext();) 
		{
			Step stepPoints = (Step) iterator.next();
			drawPolyLine(stepPoints.pDetails, col);
			col = Color.RED;
        }
	
	}
		/**
		 * Draws every step of a non-selected route in one light blue, adding to the optional list
		 * without resetting it.
		 */
		public void drawPath_optional(ArrayList<Step> steps)
		{
			
			
			int col = Color.parseColor("#00B2EE");
			for (Iterator<Step> iterator = steps.iterator(); iterator.hasNext();) 
			{
				Step stepPoints = (Step) iterator.next();
				drawPolyLine_optionalPath(stepPoints.pDetails, col);
	        }
		
		}
	/**
	 * Width 5 px; each line is kept so it can be recoloured or removed later.
	 */
	private void drawPolyLine(ArrayList<LatLng> points, int color)
	{ 
		PolylineOptions rectLine = new PolylineOptions().width(5).color(color);
		rectLine.addAll(points);
		Polyline polylins = mapView.addPolyline(rectLine);
		polyLine_Route.add(polylins);
	}
	private void drawPolyLine_optionalPath(ArrayList<LatLng> points, int color)
	{ 
		PolylineOptions rectLine = new PolylineOptions().width(5).color(color);
		rectLine.addAll(points);
		Polyline polylins = mapView.addPolyline(rectLine);
		
		Route_Polyline_optional_Path.add(polylins);
		
	}
	/**
	 * Turns every step red and the current one green; needs at least stepsIndex+1 lines in
	 * polyLine_Route.
	 */
	public void selectPolyLine()
	{	
			for (Iterator<Polyline> iterator = polyLine_Route.iterator(); iterator.hasNext();) 
			{
				Polyline polyline = (Polyline) iterator.next();
				polyline.setColor(Color.RED);
			}
			
			polyLine_Route.get(stepsIndex).setColor(Color.GREEN);
	}
	/**
	 * Removes the lines from the map; the list object stays and drawPath later replaces it.
	 */
	public void removePolyLine()
	{
		if (polyLine_Route != null)
		{	
			for (Iterator<Polyline> iterator = polyLine_Route.iterator(); iterator.hasNext();) 
			{
				Polyline polylins = (Polyline) iterator.next();
				polylins.remove();
			}
		}
	}
	/**
	 * Removes the blue lines from the map; the list is not emptied here.
	 */
	public void removePolyLine_optionalRoute()
	{
		if (Route_Polyline_optional_Path != null)
		{	
			for (Iterator<Polyline> iterator = Route_Polyline_optional_Path.iterator(); iterator.hasNext();) 
			{
				Polyline polylins = (Polyline) iterator.next();
				polylins.remove();
			}
		}
	}
	
	/**
	 * Registers the orientation sensor for the compass when one exists and records that in
	 * isSensorRunning; every size class branch loads the same bitmap with the same sizes.
	 */
	@SuppressWarnings("deprecation")
	public void initializeMapCompass()
	{
		
		mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		List<Sensor> mySensors = mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		
		if (mySensors.size() > 0) 
		{
			Log.d("SENSOR", "Map Sensor Running");
			switch (getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK)
			{
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;
				case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;

				default:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;
			}
		
			// SENSOR_DELAY_GAME gives a fast update rate; onPause unregisters the listener when
			// isSensorRunning is set.
			mySensorManager.registerListener(myMapSensorEventListener, mySensors.get(0), SensorManager.SENSOR_DELAY_GAME);
			isSensorRunning = true;
		} 
		else 
		{
			isSensorRunning = false;
			Log.d("SENSOR", "Map Sensor Not Running");
		}
	}
	
	/**
	 * Rotation pivots on the image centre, lasts 210 ms and keeps its final angle.
	 */
	public RotateAnimation CalculateRotateAnimation(float startDegrees,float endDegrees) 
	{
		final RotateAnimation ra = new RotateAnimation(startDegrees, endDegrees,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(210);
		ra.setFillAfter(true);
		return ra;
	}
	/**
	 * Builds the map fields once the splash is finished: reached from the seven-second runnable,
	 * interstitial close or interstitial failure.
	 */
	public void create_MapFields()
	{
		// Only acts while the flipper is not on child 1; after showPrevious later callers find
		// child 1 and return.
		if(mViewFlipper.getDisplayedChild() !=1)
		{
				// Cancels the pending runnable so it does not run the setup a second time.
				handlerAdLoading.removeCallbacks(runnableAdLoading);
				assignLocationDetails();
				createMapFielsds();
				checkfirst();
				mViewFlipper.showPrevious();	
		}
	}

	/**
	 * Decides ads and the purchase prompt: first launch stores the day and schedules the prompt,
	 * later non-premium launches prompt again when the stored day differs, and premium users have
	 * the ad view hidden.
	 */
	public  void Check_IAPAdremoval()
	{
		boolean checkFirstLoad = Preferences.getFirstLaunch(this);
		if(checkFirstLoad)
		{
			Date todayDate = new Date();
			Log.i("Date", "day : "+todayDate.getDay()+", hours : "+todayDate.getHours()+
				", minutes : "+todayDate.getMinutes()+", month : "+todayDate.getMonth()+
				", time : "+todayDate.getTime()+", date : "+todayDate.getDate()+", year : "+todayDate.getYear());
		
			// The stored day of month lets later launches prompt at most once per day.
			Preferences.saveIAPAdRemovalGoogleStatus(this,false);	
			Preferences.saveInfoDate(this, todayDate.getDate());
			
			// Schedules the purchase prompt 30 minutes later.
			MakeDelay(30);
			createAds();
		}
		else
		{
			if(mIsPremium ==false)
			{
				int tDate = Preferences.getInfoDate(this);
				Date todayDate = new Date();
				// getDate returns the day of the month, 1 to 31.
				if(todayDate.getDate()!=tDate){
					Preferences.saveInfoDate(this, todayDate.getDate());	
					MakeDelay(30);
							
				}
				createAds();
			}
			else
			{
				try
				{
					if(adView_CUSTOM_SIZE != null)
					{
						adView_CUSTOM_SIZE.setVisibility(View.GONE);
					}
					
				} catch (Exception ex)
				{
					Log.w("Error destroy Ads", ex);
				}
			}
		}
	}

	// Logs the reason an ad failed to load; other ad events are ignored.
	public class ToastAdListener extends AdListener {
		/**
		 * Context stored for subclasses; the base methods here do not use it.
		 */
		private Context mContext;

		public ToastAdListener(Context context) {
			mContext = context;
		}

		@Override
		public void onAdLoaded() {
			// Code to be executed when an ad finishes loading.
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Maps the AdRequest error codes to readable text for the log; unknown codes leave it
			// empty.
			String errorReason = "";
			switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
			}
			Log.d(" SMART_BANNER AdMob ads Details(or)AdMob Interstitial ads Details", "onAdFailedToLoad : " + errorReason);
		}

		@Override
		public void onAdOpened() {
			// Code to be executed when the ad is displayed.
		}

		@Override
		public void onAdClosed() {
			// Code to be executed when the interstitial ad is closed.
		}

		@Override
		public void onAdLeftApplication() {
			// Code to be executed when the user has left the app.
		}
	}

	/**
	 * Loads a medium-rectangle banner and prepares an interstitial; nothing is created in
	 * screenshot mode.
	 */
	public void createAds() {
		if (!mScreenShotMode) {
			adView_smartbanner_ll = (LinearLayout) findViewById(R.id.adView_smartbanner_ll);
			final LinearLayout adView_customSize_ll = (LinearLayout) findViewById(R.id.adView_customSize_ll);
			
			final String AdMob_CustomSizeID = getResources().getString(R.string.adMob_customsize_id);
			String AdMob_InterstitialID = getResources().getString(R.string.adMob_interstitialid);
			
			adView_CUSTOM_SIZE = new AdView(this);
			adView_CUSTOM_SIZE.setAdUnitId(AdMob_CustomSizeID);
			adView_CUSTOM_SIZE.setAdSize(AdSize.MEDIUM_RECTANGLE);
			adView_CUSTOM_SIZE.loadAd(new AdRequest.Builder().build());
			adView_CUSTOM_SIZE.setAdListener(new ToastAdListener(this) {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The banner is inserted only after it has loaded, replacing any earlier one.
					adView_customSize_ll.removeAllViews();
					adView_customSize_ll.addView(adView_CUSTOM_SIZE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.d(" SMART_BANNER AdMob ads Details", "onAdFailedToLoad : " + errorCode);
					adView_customSize_ll.removeAllViews();
				}
			});

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AdMob_InterstitialID);
			interstitialAd.setAdListener(new ToastAdListener(this) {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The interstitial shows only over the splash child and while not paused; the
					// seven-second fallback is cancelled so the map is built when the ad closes.
					if (interstitialAd.isLoaded() && mViewFlipper.getDisplayedChild() == 0 && !isPaused) {
						
						interstitialAd.show();
						Date currentTime = new Date();
						Preferences.saveAdShownTime(StandardRouteActivity.this,
								currentTime.getTime());
						handlerAdLoading.removeCallbacks(runnableAdLoading);

					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.d("AdMob Interstitial ads Details", "onAdFailedToLoad : " + errorCode);
					// A failed interstitial starts the map setup at once instead of waiting for
					// the timer.
					create_MapFields();

				}

				@Override
				public void onAdClosed() {
					create_MapFields();
				};
			});
			// The first launch only records a count of 1 and loads no interstitial; from the
			// second launch on the count grows and one is requested.
			int mAppLoadedCount = Preferences.getAppLoadedCount(this);
			if (mAppLoadedCount == 0) {
				Preferences.saveAppLoadedCount(this, 1);
			} else {
				mAppLoadedCount++;
				Preferences.saveAppLoadedCount(this, mAppLoadedCount);
				Log.e("app_opened", "" + mAppLoadedCount);
				show_ads(1);
				
			}
		}
	}

	/**
	 * Requests another interstitial when both the last show time and the interval are positive and
	 * the interval has passed; an interval of 300 s after a show at time t triggers after t+300000
	 * ms.
	 */
	public void CheckAdTimer() {

		if (interstitialAd != null) {
			long adShownTime = Preferences.getAdShownTime(this);
			int adIntervalTime = Preferences.getAdIntervalTime(this);
			if (adShownTime > 0 && adIntervalTime > 0) {
				Date currentTime = new Date();
				long nextAdTime = adShownTime + adIntervalTime * 1000;

				if (currentTime.getTime() > nextAdTime) {
					show_ads(1);
				}
			}
		}

	}

	/**
	 * Type 1 loads an interstitial, which the onAdLoaded listener shows; other types do nothing.
	 */
	public void show_ads(int typeofAd) {
		switch (typeofAd) {
		case 1:
			if (interstitialAd != null) {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with reportActivityStop so analytics can track this screen's visible time.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	/**
	 * Stops the compass, the beep and speech and the GPS, and marks the activity paused so speed
	 * alerts stop changing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isSensorRunning)
			mySensorManager.unregisterListener(myMapSensorEventListener);
		if (mpSpeedAlert_Sound != null && mpSpeedAlert_Sound.isPlaying()) {
			if (mpSpeedAlert_Sound.isPlaying())
				mpSpeedAlert_Sound.stop();
			mpSpeedAlert_Sound.reset();
			mpSpeedAlert_Sound.release();
			mpSpeedAlert_Sound = null;
		}
		// Resetting to NONESET means a continued overspeed after resume goes through SET again and
		// creates a new player.
		mSoundMode = SpeedAlertMode.NONESET;
		isPaused = true;
		mTextToSpeech.stop();
		gps_tracker.stopUsingGPS();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		// Restarts location updates that onPause stopped.
		gps_tracker.setLocationsProvider();
		// A pending provider change triggers a redraw after one second, unless a route fetch is
		// already running.
		if (isNetworkorGPSChanged) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isRFProgress) {
						redrawMap();
						Log.v("REDRAW", "is onresume redraw");
					}
					isNetworkorGPSChanged = false;
					Log.v("REDRAW", "runnable check redraw");

				}
			}, 1000);

		}
		// Registered again here because onPause unregistered it.
		initializeMapCompass();
	}

	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		int mAppLoadedCount = Preferences.getAppLoadedCount(this);
		// After more than five loads the back key shows the rating dialog instead of closing
		// directly.
		if (mAppLoadedCount > 5) {
			alert.rate_us_dialog(this);
		} else {
			gps_tracker.stopUsingGPS();
			finish();
		}
	}

	/**
	 * Cancels deferred work, releases the banner, sensor, billing helper and speech engine, and
	 * resets the ad time so the next session starts without a shown-time.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handlerAdLoading.removeCallbacks(runnableAdLoading);
		version_update.cancel();
		menuShake_stopTimer.cancel();
		Preferences.saveAdShownTime(this, 0);
		gps_tracker.stopUsingGPS();
		Log.v("ondestroy", "destroy map");
		if (adView_CUSTOM_SIZE != null)
			adView_CUSTOM_SIZE.destroy();
		if (isSensorRunning && mySensorManager != null)
			mySensorManager.unregisterListener(myMapSensorEventListener);
		Log.d("GPS Route Activity", "Destroying helper.");
		try {
			if (mHelper != null) {
				// dispose can throw IllegalArgumentException; the field is nulled in both paths so
				// late billing callbacks return early.
				mHelper.dispose();
				mHelper = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mHelper = null;
		}
		if (mTextToSpeech != null) {
			if (mTextToSpeech.isSpeaking()) {
				mTextToSpeech.stop();
			}
			mTextToSpeech.shutdown();
		}

		finish();

	}

	/**
	 * Adds four rows per saved location to t1: name and active toggle, latitude and delete,
	 * longitude and share, then a divider; each row and button carries the location id as its tag.
	 */
	public void createObjects() 
	{
		List<LocationTable> locationDatas = db.getAllLocationsData(); 
		Log.e("Location details", ""+locationDatas);

		DecimalFormat df = new DecimalFormat("###.######");
		if (locationDatas != null && locationDatas.size() > 0) 
		{
			Log.e("Location data", "there is datas are predent");
			for (LocationTable locationData : locationDatas) 
			{
				Log.i("Reading data", locationData.getLocationID() + ", " + locationData.getLocationName() + ", " + locationData.getLocationLatitude() + ", "
						+ locationData.getLocationLongitude() + ", " + locationData.getLocationStatusId());
				status = locationData.getLocationStatusId();
				
				TableRow tableRow1 = new TableRow(this);
				tableRow1.setPadding(dScreenSizeWidth / 100, dScreenSizeHeight / 100, dScreenSizeWidth / 100, dScreenSizeHeight / 200);
				tableRow1.setTag(locationData.getLocationID());
				TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
				rowParams.width = TableRow.LayoutParams.MATCH_PARENT;
				rowParams.height = TableRow.LayoutParams.WRAP_CONTENT ;
				tableRow1.setSelected(true);

				TextView labelLocationTextView = new TextView(this);
				labelLocationTextView.setText(getResources().getString(R.string.text_LocationTab_Location));
				labelLocationTextView.setTextAppearance(this, R.style.style_tSmall);
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					labelLocationTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				labelLocationTextView.setTypeface(Typeface.SERIF, Typeface.BOLD);
				labelLocationTextView.setSingleLine(true);
				labelLocationTextView.setTextColor(Color.WHITE);
				TableRow.LayoutParams rowColumn_Params = new TableRow.LayoutParams();
				// Columns are width/2.7, 400 px on a 1080 px screen.
				rowColumn_Params.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow1.addView(labelLocationTextView, rowColumn_Params);

				TextView nameLocationTextView = new TextView(this);
				nameLocationTextView.setText("" + locationData.getLocationName());
				nameLocationTextView.setTextAppearance(this, R.style.style_tSmall);
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					nameLocationTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				nameLocationTextView.setTypeface(Typeface.SANS_SERIF);
				nameLocationTextView.setSingleLine(true);
				nameLocationTextView.setTextColor(Color.WHITE);
				TableRow.LayoutParams rowColumn_Params1 = new TableRow.LayoutParams();
				rowColumn_Params1.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params1.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params1.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow1.addView(nameLocationTextView, rowColumn_Params1);

				ToggleButton activeinactiveToggleButton = new ToggleButton(this);
				activeinactiveToggleButton.setTag(locationData.getLocationID());
				activeinactiveToggleButton.setTextOff("");
				activeinactiveToggleButton.setTextOn("");
				activeinactiveToggleButton.setLines(0);
				if (locationData.getLocationStatusId()==1)
				{
					activeinactiveToggleButton.setBackgroundResource(R.drawable.icon_active);
					activeinactiveToggleButton.setChecked(true);
				}
				else
				{
					activeinactiveToggleButton.setBackgroundResource(R.drawable.icon_inactive);
					activeinactiveToggleButton.setChecked(false);
				}
				
				TableRow.LayoutParams rowColumn_Params2 = new TableRow.LayoutParams();
				rowColumn_Params2.width = (dScreenSizeWidth / 10);
				rowColumn_Params2.height = (dScreenSizeWidth / 10);
				rowColumn_Params2.gravity = 0x11;
				tableRow1.addView(activeinactiveToggleButton, rowColumn_Params2);
				// Changing the toggle clears every active flag and then sets this row; turning it
				// on prompts for travel mode, turning it off clears the route through redrawMap;
				// the table is rebuilt afterwards.
				activeinactiveToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{
					@Override
					public void onCheckedChanged(CompoundButton v, boolean isChecked) 
					{
						 Log.d("switch state", "1");
						// The later steps run only if clearing changed at least one row.
						if (db.updateAllLocationStatusId(0) > 0) 
						{
							isActiveTargetChanged = true;
							int keyId = (Integer) v.getTag();
							if (db.updateLocationStatusId(keyId, (isChecked ? 1 : 0)) > 0) 
							{
								Log.d("Location update", "updatedddd.. tag=" + v.getTag() + " " + isChecked);
								if(isChecked)
								{
									v.setBackgroundResource(R.drawable.icon_active);
									dialog_SelectTravelMode();
									db.updateAllFavouriteplacesStatusId(0);
									Log.d("update", "toggle button active " + isChecked);
									multi.close();
								}
								else
								{
									v.setBackgroundResource(R.drawable.icon_inactive);
									mapView.setPadding(0, 0, 0, 0);
									redrawMap();
									 Log.d("update", "toggle button inactive");
								}
							}
						}
						redrawEverything();
					}
				});
				
				// Tapping any of the location's rows activates it through
				// ActivateScelectedLocation.
				tableRow1.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ActivateScelectedLocation(v);
					}
				});
				
				t1.addView(tableRow1, rowParams);

				TableRow tableRow2 = new TableRow(this);
				tableRow2.setPadding(dScreenSizeWidth / 100, dScreenSizeHeight / 200, dScreenSizeWidth / 100, dScreenSizeHeight / 200);
				tableRow2.setTag(locationData.getLocationID());
				TableRow.LayoutParams rowColumn_Params3 = new TableRow.LayoutParams();
				rowColumn_Params3.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params3.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params3.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;

				TextView labelLatitudeTextView = new TextView(this);
				labelLatitudeTextView.setText(getResources().getString(R.string.text_LocationTab_Latitude));
				labelLatitudeTextView.setTextAppearance(this, R.style.style_tSmall);
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					labelLatitudeTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				labelLatitudeTextView.setTypeface(Typeface.SERIF, Typeface.BOLD);
				labelLatitudeTextView.setSingleLine(true);
				labelLatitudeTextView.setTextColor(Color.WHITE);
				TableRow.LayoutParams rowColumn_Params4 = new TableRow.LayoutParams();
				rowColumn_Params4.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow2.addView(labelLatitudeTextView, rowColumn_Params4);

				TextView valueLatitudeTextView = new TextView(this);
				Double Latitude_db = Double.parseDouble(locationData.getLocationLatitude());
				valueLatitudeTextView.setText("" + df.format(Latitude_db));
				valueLatitudeTextView.setTextAppearance(this, R.style.style_tSmall);
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					valueLatitudeTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				valueLatitudeTextView.setTypeface(Typeface.SANS_SERIF);
				valueLatitudeTextView.setSingleLine(true);
				valueLatitudeTextView.setTextColor(Color.WHITE);
				TableRow.LayoutParams rowColumn_Params5 = new TableRow.LayoutParams();
				rowColumn_Params5.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params5.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params5.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow2.addView(valueLatitudeTextView, rowColumn_Params5);

				Button deleteButton = new Button(this);
				deleteButton.setBackgroundResource(R.drawable.icon_delete);
				deleteButton.setSingleLine(true);
				deleteButton.setTag(locationData.getLocationID());
				TableRow.LayoutParams rowColumn_Params6 = new TableRow.LayoutParams();
				rowColumn_Params6.width = (dScreenSizeWidth / 10);
				rowColumn_Params6.height = (dScreenSizeWidth / 10);
				rowColumn_Params6.gravity = 0x11;
				tableRow2.addView(deleteButton, rowColumn_Params6);
				deleteButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						Log.i("delete data", "------- delete clicked --------");
						// The id goes into a field because the confirm handler runs later and
						// reads it from there.
						keyId = (Integer) v.getTag();
						
						AlertDialog.Builder deleteAlert = new AlertDialog.Builder(context);
						deleteAlert.setMessage(getResources().getString(R.string.text_Marker_DeleteMsg));
						deleteAlert.setCancelable(true);

						// Setting Positive "Yes" Button
						deleteAlert.setPositiveButton(getResources().getString(R.string.text_AlertOption_Yes), new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
								// The row is read again at confirm time to know whether the active
								// destination is being deleted.
								LocationTable LocationDataStatus = db.getLocationDataUsingId(keyId);
								if (LocationDataStatus != null) 
								{
									int status_in = LocationDataStatus._statusId;
									Log.e("in Location", "Delete Marker status" + status_in);
									if (db.deleteLocationData(keyId) > 0) 
									{
										// Deleting the active location reloads the destination and
										// clears the route; an inactive one only loses its marker.
										if(status_in ==1)
										{
											isActiveTargetChanged = true;
											mapView.setPadding(0, 0, 0, 0);
											redrawMap();
										}
										else
										{
											RemoveLocationMarker(keyId);
										}
										redrawEverything();
										Log.d("location delete", " success.. tag=" + keyId);
									}
								}
								dialog.cancel();
							}
						});
						// Setting Negative "NO" Button
						deleteAlert.setNegativeButton(getResources().getString(R.string.text_AlertOption_No), new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
								dialog.cancel();
							}
						});
						deleteAlert.show();
					}
				});
				t1.addView(tableRow2, rowParams);

				TableRow tableRow3 = new TableRow(this);
				tableRow3.setPadding(dScreenSizeWidth / 100, dScreenSizeHeight / 200, dScreenSizeWidth / 100, dScreenSizeHeight / 100);
				tableRow3.setTag(locationData.getLocationID());
				TableRow.LayoutParams rowParams1 = new TableRow.LayoutParams();
				rowParams1.width = TableRow.LayoutParams.MATCH_PARENT;
				rowParams1.height = TableRow.LayoutParams.WRAP_CONTENT ;

				TextView labelLongitudeTextView = new TextView(this);
				labelLongitudeTextView.setTextAppearance(this, R.style.style_tSmall);
				labelLongitudeTextView.setText(getResources().getString(R.string.text_LocationTab_Longitude));
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					labelLongitudeTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				labelLongitudeTextView.setTypeface(Typeface.SERIF, Typeface.BOLD);
				labelLongitudeTextView.setSingleLine(true);
				labelLongitudeTextView.setTextColor(Color.WHITE);
				TableRow.LayoutParams rowColumn_Params7 = new TableRow.LayoutParams();
				rowColumn_Params7.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params7.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params7.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow3.addView(labelLongitudeTextView, rowColumn_Params7);

				TextView valueLongitudeTextView = new TextView(this);
				Double Longitude_db = Double.parseDouble(locationData.getLocationLongitude());
				valueLongitudeTextView.setText("" + df.format(Longitude_db));
				valueLongitudeTextView.setTextAppearance(this, R.style.style_tSmall);
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					valueLongitudeTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				valueLongitudeTextView.setTypeface(Typeface.SANS_SERIF);
				valueLongitudeTextView.setSingleLine(true);
				valueLongitudeTextView.setTextColor(Color.WHITE);
				valueLongitudeTextView.setEms(5);
				TableRow.LayoutParams rowColumn_Params8 = new TableRow.LayoutParams();
				rowColumn_Params8.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params8.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params8.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow3.addView(valueLongitudeTextView, rowColumn_Params8);

				Button shareButton = new Button(this);
				shareButton.setBackgroundResource(R.drawable.icon_share);
				shareButton.setSingleLine(true);
				shareButton.setTag(locationData.getLocationID());
				TableRow.LayoutParams rowColumn_Params9 = new TableRow.LayoutParams();
				rowColumn_Params9.width = (dScreenSizeWidth / 10);
				rowColumn_Params9.height = (dScreenSizeWidth / 10);
				rowColumn_Params9.gravity = 0x11;
				tableRow3.addView(shareButton, rowColumn_Params9);
				shareButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						Log.i("share clicked", "------- share location data to friends ------");
						int keyId = (Integer) v.getTag();
						LocationTable LocationDataStatus = db.getLocationDataUsingId(keyId);
						if (LocationDataStatus != null) 
						{
							// Shares the stored name and coordinates through the share helper.
							ShareLocationManager.find_location_address(StandardRouteActivity.this, LocationDataStatus.getLocationName(), LocationDataStatus.getLocationLatitude(), LocationDataStatus.getLocationLongitude());
						}
					}
				});

				t1.addView(tableRow3, rowParams1);
				TableRow tableRow4 = new TableRow(this);
				tableRow4.setBackgroundResource(R.drawable.divider);
				// Divider height is 1/800 of the screen height above and below.
				tableRow4.setPadding(0, dScreenSizeHeight / 800, 0, dScreenSizeHeight / 800);
				
				TableRow.LayoutParams rowParams2 = new TableRow.LayoutParams();
				rowParams2.width = TableRow.LayoutParams.MATCH_PARENT;
				rowParams2.height = TableRow.LayoutParams.WRAP_CONTENT ;
				
				TextView line = new TextView(this);
				line.setTextSize(1);
				line.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				tableRow4.addView(line);
				
				t1.addView(tableRow4, rowParams2);
			
				tableRow2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ActivateScelectedLocation(v);
					}
				});
				
				tableRow3.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ActivateScelectedLocation(v);
					}
				});
			}
		} 
		else 
		{
			Log.e("Location data", "there is datas are null");
		
		}
		Log.d("row state", "9");
	}
	
	/**
	 * Activates the location named by the view's tag when it is inactive, clearing favourites and
	 * prompting for travel mode, then rebuilds the table in every case.
	 */
	public void ActivateScelectedLocation(View view)
	{
		int keyId = (Integer) view.getTag();
		LocationTable LocationDataStatus = db.getLocationDataUsingId(keyId);
		if (LocationDataStatus != null) 
		{
			if (LocationDataStatus.getLocationStatusId() == 0) 
			{
				if (db.updateAllLocationStatusId(0) > 0) 
				{
					if (db.updateLocationStatusId(keyId, 1) > 0) 
					{
						isActiveTargetChanged = true;
						dialog_SelectTravelMode();
						db.updateAllFavouriteplacesStatusId(0);
						multi.close();
					}
				}
			}
		}
		redrawEverything();
	}

	/**
	 * Clears the location table and rebuilds it from the database so toggles and markers match
	 * stored state.
	 */
	public void redrawEverything() 
	{
		if (t1 != null) 
		{
			t1.invalidate();
			t1.removeAllViews();
			t1.refreshDrawableState();
		}
		createObjects();
	}

	/**
	 * Shares the current position as plain text with coordinates, the address from current_address
	 * and a map link built from the coordinates; needs a non-null currentUserLocation.
	 */
	public void showAlertDialog_noFriends()
	{
		String share_current_LocationURL = "\n To view this location on google maps :  \n" + "https://maps.google.com/maps?q=" + currentUserLocation.getLatitude()
				+ "," + currentUserLocation.getLongitude() + " ( Current Location )";

		String sharing_Address = "\nApproximate Address \n" + " - - - - - - - - - - - - - - - - - - -" + "\n\t " + address + "," + city + "," + country + "\n";
		String sharing_latlng = "\n\tLatitude : " + currentUserLocation.getLatitude() + "\n\tLongitude : " + currentUserLocation.getLongitude() + "\n";
		String sharing_text = "\n\n\n\n\nThis Location details was shared through '" + getResources().getString(R.string.appName)
				+ "' app.\n To view and download that app click the following Link \n" + getResources().getString(R.string.share_play_text);
		String shareLocationURL = "I was at this Location  " + sharing_latlng + sharing_Address + share_current_LocationURL + "\n" + sharing_text;

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, " Sharing Current Location ");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareLocationURL);
		Log.e("entering", "" + sharingIntent);
		startActivity(Intent.createChooser(sharingIntent, "Share Location using "));
	}

	/**
	 * Sets the speech language once the engine is ready; an unsupported language is only logged,
	 * and SpeakOut_TextToSpeech sets the language again before each phrase.
	 */
	@Override
	public void onInit(int status) 
	{
		if (status == TextToSpeech.SUCCESS) 
		{
			Locale locale = new Locale(language_code);
			int result = mTextToSpeech.setLanguage(locale);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) 
			{
				Log.e("TTS", "Language is not supported");
			}
			else
			{
				Log.i("entering", "oninit");
			}
		}
	}

	/**
	 * Shows the speaker icon with the saved on or off image, or hides it.
	 */
	public void Enable_TextToSpeechIcon(boolean status)
	{
		if(status)
		{
			iconTextToSpeech.setVisibility(View.VISIBLE);
			SoundOnOff_TextToSpeech(Preferences.getSound_volume_on(this)); 
		}
		else
		{
			iconTextToSpeech.setVisibility(View.GONE);	
		}
	}

	public void SoundOnOff_TextToSpeech(boolean status)
	{
		if(status)
		{
			iconTextToSpeech.setImageResource(R.drawable.sound__on);
		}
		else
		{
			iconTextToSpeech.setImageResource(R.drawable.sound_off);
		}
	}

	/**
	 * QUEUE_FLUSH drops any phrase still queued, so only the current step is spoken.
	 */
	public void SpeakOut_TextToSpeech()
	{
		Locale locale = new Locale(language_code);
		mTextToSpeech.setLanguage(locale);
		mTextToSpeech.speak(Speak_instruction, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	/**
	 * Shows or hides the tilt toggle for step view.
	 */
	public void Enable_MapView3DIcon(boolean status)
	{
		if(status)
		{
			imageView_stepType.setVisibility(View.VISIBLE);
		}
		else
		{
			imageView_stepType.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * Brings the menu forward and sets its radio buttons from the saved sound and 3D preferences,
	 * hiding the tilt icon when 3D is off.
	 */
	public void Define_LeftMenu_SlidingDrawer()
	{
		location_relative.setVisibility(View.GONE);
		menu_relative.bringToFront();
		if(Preferences.getSound_Icon_visible(this))
		{
			Sound_visible_Radiobutton.setChecked(true);
		}
		else
		{
			Sound_inVisible_radiobutton.setChecked(true);
		}
		if(Preferences.get3dmapview_Icon_visible(this))
		{
			mapview_3d_visible.setChecked(true);
		}
		else
		{
			imageView_stepType.setVisibility(View.GONE);
			mapview_3d_invisible.setChecked(true);
		}
	}

	/**
	 * Starts the purchase of the ad-removal item with request code 10001, the same value as
	 * RC_REQUEST, and the fixed payload that verifyDeveloperPayload expects.
	 */
	public void AdRemovalButtonClicked() {
		Log.d("GPS Route Activity", "Upgrade button clicked; launching purchase flow for upgrade.");
		String payload = "belrarix";
		if (mHelper != null) {
			mHelper.launchPurchaseFlow(this, "adremovalpack", 10001,
					mPurchaseFinishedListener, payload);
		}
	}

	/*
	 * Method to handle result of Purchase process
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper consumes its own purchase results; other results go to the superclass
		// only while a helper exists.
		Log.d("GPS Route Activity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		if (mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				Log.d("GPS Route Activity", "onActivityResult handled by IABUtil.");
			}
		}
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		// A purchase counts as genuine here when its payload equals the fixed string sent at
		// purchase time.
		String payload = p.getDeveloperPayload();
		String identiFy = "belrarix";

		return payload.equals(identiFy);
	}

	/**
	 * Logs the billing error and shows it to the user.
	 */
	void complain(String message) {
		Log.e("GPS Route Activity", "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	/* Alert to show result message */
	void alert(String message) {
		// Plain message dialog with a single OK button that only closes it.
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton(
				getResources().getString(R.string.text_AlertOption_Ok), null);
		Log.d("GPS Route Activity", "Showing alert dialog: " + message);
		bld.create().show();
	}



	/**
	 * Shows the purchase prompt after the given number of minutes; 30 gives 1800000 ms, and the
	 * int product overflows above 35791 minutes.
	 */
	public void MakeDelay(int delayTime) {
		// runOnUiThread makes the Handler attach to the main looper even when called from a
		// billing callback.
		runOnUiThread(new Runnable() {
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {

							alert.showIAPAlertMessage(StandardRouteActivity.this,
									getResources().getString(
											R.string.text_Title_Info),getResources().getString(
											R.string.text_Ads_PurchaseMsg));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 60 * 1000 * delayTime);// delayTime in minutes
			}
		});

	}

	// GetDistance Between Two Locations
	public double GetDistancebetweenLocations() {
		// Straight-line distance in metres from source to destination, or 0 when either is
		// missing.
		double distanceBtwLocation = 0;
		if (activeSourceLatLng != null && activeTargetLatLng != null) {
			Location selected_location = new Location("locationA");
			selected_location.setLatitude(activeSourceLatLng.latitude);
			selected_location.setLongitude(activeSourceLatLng.longitude);
			Location target_location = new Location("locationA");
			target_location.setLatitude(activeTargetLatLng.latitude);
			target_location.setLongitude(activeTargetLatLng.longitude);
			distanceBtwLocation = selected_location.distanceTo(target_location);
		}

		return distanceBtwLocation;
	}

	/* Current Address method for getting current address */

	public void current_address() {

		// get Internet status
		isInternetPresent = cd.isConnectingToInternet();

		// check for Internet status
		if (isInternetPresent) {

			// Reverse-geocodes the fix to its first address; getAddressLine returns null past the
			// last line, which the string concatenation turns into the text "null".
			if (currentUserLocation != null) {
				double targetLetitude = currentUserLocation.getLatitude();
				double targetLongitude = currentUserLocation.getLongitude();

				Log.e("targetLetitude", "" + targetLetitude);
				Log.e("targetLetitude", "" + targetLongitude);

				try {
					List<Address> addresses = gcd.getFromLocation(
							targetLetitude, targetLongitude, 1);
					if (addresses.size() != 0) {
						address = "" + addresses.get(0).getAddressLine(0);
						city = ""+ addresses.get(0).getAddressLine(1);
						country = ""+ addresses.get(0).getAddressLine(2);
						showAlertDialog_noFriends();
					} else {
						// No address list
						alert.showAlertDialogInfo(this,getResources().getString(
								R.string.text_Title_Info),
								getResources().getString(
										R.string.text_AddressNotFoundAlert),
								true);
					}

				} catch (IOException e) {
					e.printStackTrace();
					// IOException
					Toast.makeText(
							this,
							getResources().getString(
									R.string.text_AddressNotFoundAlert),
							Toast.LENGTH_LONG).show();
				}

			} else {
				// No current user location
				Toast.makeText(
						this,
						getResources().getString(
								R.string.text_MyLocationNotFound),
						Toast.LENGTH_LONG).show();

			}
		} else {
			// No internet
			alert.showInternetAlertMessage(SRActivity);
		}
	}
	/* create_places method to create a local places list */

	public void create_places() {

		// The localised labels in the resource array and the API keywords in Places_Constant.Plces
		// are matched by position, so both lists need the same order and length.
		String[] tPublicPlaces = getResources().getStringArray(
				R.array.Places_API_List);
		ArrayList<String> places_arralist = new ArrayList<String>(
				Arrays.asList(tPublicPlaces));

		publicPlaces = new PublicPlaces(this, places_arralist);
		Places_ListView.setAdapter(publicPlaces);
		publicPlaces.notifyDataSetChanged();

		Places_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("MapButton").setAction("click")
				.setLabel("Public Places").build());


				selected_categoery = Places_Constant.Plces[position];
				selected_categoery_locale = tPublicPlaces[position];

				// "gas station" becomes "gas_station", the form the places request uses.
				selected_categoery = selected_categoery.replace(" ", "_");
				// radius unit preference (true: km, false: miles)
				boolean radiuus_in_mi_km = Preferences
						.get_radius_in_km_mi(mapObject);

				// getText().toString() is not null, so the trim check is what rejects an empty
				// radius.
				if (radius_value.getText().toString() != null
						&& radius_value.getText().toString().trim().length() != 0) {
					double radius_meter;
					if (radiuus_in_mi_km) {
						// Radius becomes metres: 2 km gives 2000, 5 miles gives 5 * 1609 = 8045.
						radius_meter = Double.parseDouble(radius_value.getText().toString()) * 1000;
						Radius_value = "" + radius_meter;

					} else {
						radius_meter = Double.parseDouble(radius_value.getText().toString()) * 1609;
						Radius_value = "" + radius_meter;

					}

					/* Checking for the internet connection */
					isInternetPresent = cd.isConnectingToInternet();
					if(isInternetPresent){
						if (activeSourceLatLng != null) {
							new GooglePlaces_AsyncTask()
							.execute();

						} else {
							// No source location
							Toast.makeText(
									StandardRouteActivity.this,
									getResources().getString(
											R.string.text_MyLocationNotFound),
											Toast.LENGTH_LONG).show();

						}
					}else{
					alert.showInternetAlertMessage(StandardRouteActivity.this);
				}
				} else {
					radius_value
					.setError(getResources()
							.getString(
									R.string.text_SearchPlaceTab_EnterRadius));

				}
			}
		});

	}

	/* Method to display the nearest place information in a dailog view */

	@SuppressWarnings("deprecation")
	public void display_nearest_Places() {

		// Opens the nearest-places dialog with a list and a map view of places_array; saving a
		// place from its info window adds a favourite.
		final Dialog dialog = new Dialog(StandardRouteActivity.this,
				R.style.InstructionDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.places_list);

		final RelativeLayout mapviewRelativelayout = (RelativeLayout) dialog
				.findViewById(R.id.mapview_relativelayout);

		/* Init the map for places list */
		map_publicplaces = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapview_PublicPlaces)).getMap();

		map_publicplaces.getUiSettings().setZoomControlsEnabled(true);
		map_publicplaces.getUiSettings().setMapToolbarEnabled(false);

		final Button mapview_button = (Button) dialog
				.findViewById(R.id.mapview_button);

		final Button listview_button = (Button) dialog
				.findViewById(R.id.listview_button);

		final ImageView mylocation_publicplaces = (ImageView) dialog
				.findViewById(R.id.imageView_myLocation_public_places);

		SelectcategryTextview = (TextView) dialog.findViewById(R.id.heading);

		SelectcategryTextview.setText(getString(R.string.text_SearchPlaceTab_Nearest) + " "
				+ selected_categoery_locale	);
		if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) {
			SelectcategryTextview.setTextAppearance(StandardRouteActivity.this,
					R.style.style_tLarge);
			SelectcategryTextview.setTypeface(null, Typeface.BOLD);

		} else {
			SelectcategryTextview.setTextAppearance(StandardRouteActivity.this,
					R.style.style_tMedium);
			SelectcategryTextview.setTypeface(null, Typeface.BOLD);
		}
		final ImageView closeImageview = (ImageView) dialog
				.findViewById(R.id.closeImageview);

		closeImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();

			}
		});

		/* Showing the places information in listview format */

		final ListView listview_RouteInfo = (ListView) dialog
				.findViewById(R.id.Places_List);

		NearestPlaceList_adapter = new NearestPlcaeDetails_Adapter(this,
				places_array);

		listview_RouteInfo.setAdapter(NearestPlaceList_adapter);

		NearestPlaceList_adapter.notifyDataSetChanged();

		// Markers are drawn even while the map view is hidden behind the list.
		draw_marker_places();

		// Click listener for Centre My location Image button
		mylocation_publicplaces.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (activeSourceLatLng != null) {

					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(activeSourceLatLng, 18);
					map_publicplaces.animateCamera(cameraUpdate);

				} else {
					Toast.makeText(
							StandardRouteActivity.this,
							getResources().getString(
									R.string.text_MyLocationNotAvailable),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		map_publicplaces.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(final Marker marker) {
				final String sSnippet = marker.getSnippet();
				if(sSnippet!=null){
				// Snippet is "index@##@flag"; flag "0" means the place is not yet a favourite.
				final String snippetDetails[] = sSnippet.split("@##@");
				if (snippetDetails[1].equals("0")) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					StandardRouteActivity.this);

					alertDialog.setTitle(getResources().getString(
							R.string.text_Title_Attention));
					alertDialog.setMessage(getResources().getString(
							R.string.text_Places_AddFavouritePlace));
					alertDialog.setIcon(R.drawable.tab_info_light);
					alertDialog.setPositiveButton(
							getResources().getString(
									R.string.text_AlertOption_Yes),
									new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Save the selected place as a favourite

									int place_position = Integer
											.parseInt(snippetDetails[0]);
									FAVORITE_PLACES favouriteplaces = new FAVORITE_PLACES(
											selected_categoery,
											places_array.get(place_position)
											.getPlacename(),
											places_array.get(place_position)
											.getaddress(),
											places_array.get(place_position)
											.getlatitude(),
											places_array.get(place_position)
											.getLongitude(),
											places_array.get(place_position)
											.getIcon(), 1);
									db.addfavourteplacesdata(favouriteplaces);
									NearestPlaceList_adapter = new NearestPlcaeDetails_Adapter(
											StandardRouteActivity.this,
											places_array);
									listview_RouteInfo
									.setAdapter(NearestPlaceList_adapter);
									NearestPlaceList_adapter
									.notifyDataSetChanged();

									display_favourite_Places();
									drawPublicPlacesMarker();
									// Flag 1 and the favourite icon stop a second tap from
									// offering to save it again.
									marker.setSnippet(snippetDetails[0]+"@##@"+"1");
									marker.setIcon(BitmapDescriptorFactory
											.fromResource(R.drawable.favourite_marker_2));
									marker.hideInfoWindow();

									dialog.cancel();

								}
							});
					alertDialog.setNegativeButton(
							getResources().getString(
									R.string.text_AlertOption_No),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});


					alertDialog.show();
				}
				}
			}
		});
		map_publicplaces
		.setInfoWindowAdapter(new FavouritePlacesCustomInfoWindowAdapter(
				StandardRouteActivity.this));

		// Click listener for view Button (Map view)
		mapview_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mapviewRelativelayout.getVisibility() != View.VISIBLE) {

					// Hide listview and Show the map view
					mapviewRelativelayout.setVisibility(View.VISIBLE);
					listview_RouteInfo.setVisibility(View.GONE);
					draw_marker_places();

				}

			}
		});

		// Click listener for view Button (List view)
		listview_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listview_RouteInfo.getVisibility() != View.VISIBLE) {

					// Show listview and Hide the map view
					mapviewRelativelayout.setVisibility(View.GONE);
					listview_RouteInfo.setVisibility(View.VISIBLE);
				}

			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				// The map fragment is removed on dismiss so the next dialog's layout can create it
				// again.
				mapviewRelativelayout.removeAllViews();
				try {
					Fragment fragment = (getSupportFragmentManager()
							.findFragmentById(R.id.mapview_PublicPlaces));
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.remove(fragment);
					ft.commitAllowingStateLoss();
				} catch (Exception e) {

				}
			}
		});

		dialog.show();

	}

	/*
	 * Method to Zoom the map based on all markers
	 */
	public void zoomMarkers_places() {

		// Fits the places map to all its markers once the view has been laid out, removing the
		// listener after the first call.
		if (place_Marker.size() > 0) {

			final View mView = (getSupportFragmentManager()
					.findFragmentById(R.id.mapview_PublicPlaces)).getView();
			if (mView.getViewTreeObserver().isAlive()) {
				mView.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							// Fit the camera to all markers once the map view is laid out
							@SuppressLint("NewApi")
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								try {

									LatLngBounds.Builder builder = new LatLngBounds.Builder();
									for (Marker mMarker : place_Marker) {
										builder.include(mMarker
												.getPosition());
									}
									LatLngBounds bounds = builder
											.build();

									if (Build.VERSION.SDK_INT < 16) {
										mView.getViewTreeObserver()
										.removeGlobalOnLayoutListener(
												this);
									} else {
										mView.getViewTreeObserver()
										.removeOnGlobalLayoutListener(
												this);
									}
									int padding = dScreenSizeWidth / 8;

									CameraUpdate cu = CameraUpdateFactory
											.newLatLngBounds(
													bounds,
													padding);
									map_publicplaces
									.animateCamera(cu);

								} catch (Exception e) {

									Log.i("Catch Error Log ",
											"Zoom Markers method");

									e.printStackTrace();
								}
							}
						});
			}
		}
	}

	/* Draw Markers for all places and my location dot */

	public void draw_marker_places() {

		// Redraws the places map: the device dot, then each nearby place, drawn as a favourite
		// when a stored place matches its name, latitude and longitude exactly as text; needs
		// currentUserLocation.
		if (place_Marker.size() > 0) {

			for (Marker marker : place_Marker) {
				marker.remove();
			}
			place_Marker.clear();
		}
		// my location dot

		LatLng places_map_Mylocation = new LatLng(
				currentUserLocation.getLatitude(),
				currentUserLocation.getLongitude());
		String sAccuracy = getResources().getString(R.string.text_Markers_AccurateTo) + " "+ currentUserLocation.getAccuracy() + " "+ getResources().getString(R.string.text_Markers_AccurateTo_Meters)+ "@##@"+"-1"+"@##@"+"-1";
		int markerPin1 = R.drawable.mylocationdot;
		place_Marker.add(map_publicplaces.addMarker(new MarkerOptions()
		.position(places_map_Mylocation)
		.title(getResources().getString(R.string.text_Markers_MyLocation))
		.snippet(sAccuracy).draggable(false)
		.icon(BitmapDescriptorFactory.fromResource(markerPin1))));


		if (places_array != null) {

			// Get all the Favourite places from DB
			ArrayList<Places> DB_NearestPlaceList = db
					.getAllplacesData();

			for (int i = 0; i < places_array.size(); i++) {
				// All the nearest places with marker icon

				LatLng places_marker_postion = new LatLng(Double
						.parseDouble((places_array.get(i).latitude)),
						Double.parseDouble((places_array.get(i).longitude)));

				int markerPin = R.drawable.favourite_marker;

				// Display the marker as favourite marker if matches with
				// DB details

				int status = 0;
				// The loop stops at the first match; with no stored places the default icon and
				// flag 0 stay.
				for (Places places : DB_NearestPlaceList) {

					if (places.getPlacename().equals(
							places_array.get(i).Place_name)
							&& places.getlatitude().equals(
									places_array.get(i).latitude)
									&& places.getLongitude().equals(
											places_array.get(i).longitude)) {
						markerPin = R.drawable.favourite_marker_2;
						status = 1;

						break;
					} else {
						markerPin = R.drawable.favourite_marker;
						status = 0;
					}
				}
				String Ssnippet = i + "@##@" + status;
				place_Marker.add(map_publicplaces.addMarker(new MarkerOptions()
				.position(places_marker_postion)
				.snippet(Ssnippet)
				.title(places_array.get(i).Place_name)
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromResource(markerPin))));

			}
			zoomMarkers_places();
		}

	}

	// Convert the Degrees value
	public String calculateLatLng_degree(double lat, double lng) {
		// Formats both coordinates as degrees, minutes and seconds; 12.5 becomes 12°30'0" N, and a
		// negative value keeps the minus sign on the degrees while also getting S or W.
		String degree_latlng;
		int deg = (int) lat;
		float dif = (float) (lat - deg);
		int min = (int) (dif * 60);
		// Casting to int truncates toward zero, so minutes and seconds of negative values come out
		// negative and are flipped below.
		float sec = ((dif * 60) - min) * 60;
		if (min < 0) {
			min *= -1;
		}
		if (sec < 0) {
			sec *= -1;
		}

		int lngDeg = (int) lng;
		float lngDif = (float) (lng - lngDeg);
		int lngMin = (int) (lngDif * 60);
		float lngSec = ((lngDif * 60) - lngMin) * 60;
		if (lngMin < 0) {
			lngMin *= -1;
		}
		if (lngSec < 0) {
			lngSec *= -1;
		}

		boolean isSouth = false;
		boolean isWest = false;

		if (lat < 0) {
			isSouth = true;
		}

		if (lng < 0) {
			isWest = true;
		}

		degree_latlng = "( " + deg + "\u00b0" + min + "'"
				+ new DecimalFormat("###.###").format(sec) + "\" "
				+ (isSouth ? ("S") : ("N")) + "    " + lngDeg + "\u00b0" + lngMin + "'"
				+ new DecimalFormat("###.###").format(lngSec) + "\" "
				+ (isWest ? "W" : "E") + " )";
		return degree_latlng;
	}

    /**
     * Refills the favourites list from the database; callers check that fav_places_List exists.
     */
    public void display_favourite_Places()
    {
        ArrayList<FAVORITE_PLACES> favouritrplaces=db.getAllFavoriteplacesData();
        Log.i("Favourite place ", "" + favouritrplaces.size());
        placeDetailsListAdpter = new PlaceDetails_List_Adapter(this, db.getAllFavoriteplacesData());
        fav_places_List.setAdapter(placeDetailsListAdpter);
        placeDetailsListAdpter.notifyDataSetChanged();


    }


    // This AsyncTask is used to get the update information from server
    public class Getupdate_AsyncTask extends AsyncTask<String, Void, Void> {

        /**
         * Created in onPreExecute only when the check came from the menu.
         */
        ProgressDialog mProgressDialog;

        /**
         * Compares the app's version with the fetched one and shows the update dialog when the
         * fetched one is newer; any parse error is caught and only closes the progress dialog.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e("MyAsyncTask", "sucess Preexected");
                String appVersionName = getResources().getString(
                        R.string.appVersionName);
                if (version != null) {
                    // Despite the names, serverversionName holds the app's own version and
                    // onlineversionName the fetched one.
                    String serverversionName[] = appVersionName.trim().split(
                            "\\.");
                    String onlineversionName[] = version.trim().split("\\.");
                    Log.v("test", version + " "
                            + onlineversionName.length + " " + appVersionName
                            + serverversionName.length);
                    int versionName_Server[] = new int[serverversionName.length];
                    int versionName_Online[] = new int[onlineversionName.length];
                    boolean Current_version;

                    for (int i = 0; i < serverversionName.length; i++) {
                        versionName_Server[i] = Integer
                                .parseInt(serverversionName[i]);
                    }
                    for (int i = 0; i < onlineversionName.length; i++) {
                        versionName_Online[i] = Integer
                                .parseInt(onlineversionName[i]);
                    }

                    Current_version = false;
                    // An update is flagged as soon as an online part is greater than the local
                    // part at the same index. A lesser part stops the scan.
                    if (versionName_Server.length > versionName_Online.length) {
                        for (int i = 0; i < versionName_Online.length; i++) {
                            if (versionName_Online[i] > versionName_Server[i]) {
                                Current_version = true;
                                break;
                            } else if (versionName_Online[i] < versionName_Server[i]) {
                                break;
                            }
                        }
                    } else if (versionName_Server.length < versionName_Online.length) {
                        for (int i = 0; i < versionName_Server.length; i++) {
                            if (versionName_Online[i] > versionName_Server[i]) {
                                Current_version = true;
                                break;
                            } else if (versionName_Online[i] < versionName_Server[i]) {
                                break;
                            } else if ((i + 1) == versionName_Server.length) {
                                Current_version = true;
                                break;
                            }

                        }

                    } else {
                        for (int i = 0; i < versionName_Online.length; i++) {
                            if (versionName_Online[i] > versionName_Server[i]) {

                                Current_version = true;
                                break;
                            } else if (versionName_Online[i] < versionName_Server[i]) {
                                break;
                            }
                        }
                    }

                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    // The update dialog shows for both silent and manual checks; the "up to date"
                    // message only for manual ones, which also reset check_update.
                    if (Current_version) {
                        alert.show_update_alert(SRActivity, version);
                    } else {
                        if (check_update) {
                            alert.showAlertDialog(
                                    SRActivity,
                                    getResources().getString(
                                            R.string.text_Title_Info),
                                    getResources()
                                            .getString(
                                                    R.string.text_Update_StatusMsg),
                                    true);
                            check_update = false;
                        }

                    }

                } else {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                Log.e("PostExecute error", " " + e);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            try {
                if (check_update) {
                    mProgressDialog = new ProgressDialog(
                            StandardRouteActivity.this);
                    mProgressDialog.setMessage(getResources().getString(
                            R.string.text_ProgressBar_Loading));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                }

            } catch (Exception e) {
                Log.e("Pre Exception Error", " " + e);
            }
        }

        /**
         * Picks the request variant from the store name resource; the fetched text is stored in
         * version for onPostExecute.
         */
        @Override
        protected Void doInBackground(String... params) {

            Request request;
            if (getResources().getString(R.string.storeName_text).equals("allStore")) {
            	request = new Request(
            			"http://versions.example/iphone/versioninfo.php?appname=gpsdrivingroute&storename=googleplay");
			} else {
				request = new Request(
            			"http://versions.example/iphone/versioninfo.php?appname=gpsdrivingroute&storename=samsung");
			}

            version = request.sendRequest();

            return null;
        }

    }

    /**
     * Opens the store page whose address comes from the string resource matching storeName_text;
     * other store names do nothing.
     */
    public void updat_appVersion() {
        try {
            if (getResources().getString(R.string.storeName_text).equals("allStore")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_play_text)));		
                startActivity(browserIntent);
            } else if (getResources().getString(R.string.storeName_text).equals("samsungApps")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_samsung_text)));
                startActivity(browserIntent);
            }
        } catch (Exception e) {
            Toast.makeText(this,getResources().getString(R.string.text_ErrorTryLater), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows the route arrows that have a neighbour and writes the selected route's length; with
     * one route both arrows are hidden, and 12000 m shows as 7.46 Mi and 12 Km.
     */
    public void display_arrow() {
        if (Gravity.RIGHT == gravity_dirction) {
            route_Next_ImageButton.setBackgroundResource(R.drawable.icon_left_arrow);
            route_Prevoius_ImageButton.setBackgroundResource(R.drawable.icon_right_arrow);

        } else {
            route_Prevoius_ImageButton.setBackgroundResource(R.drawable.icon_left_arrow);
            route_Next_ImageButton.setBackgroundResource(R.drawable.icon_right_arrow);
        }
        if (Route_No == 0) {
            route_Prevoius_ImageButton.setVisibility(View.INVISIBLE);
            if(placeal.size()>1) {
                route_Next_ImageButton.setVisibility(View.VISIBLE);
            } else {
                route_Next_ImageButton.setVisibility(View.INVISIBLE);
            }

        } else if (Route_No == placeal.size() - 1) {
            route_Prevoius_ImageButton.setVisibility(View.VISIBLE);
            route_Next_ImageButton.setVisibility(View.INVISIBLE);
        } else {
            route_Next_ImageButton.setVisibility(View.VISIBLE);
            route_Prevoius_ImageButton.setVisibility(View.VISIBLE);
        }
        float distance_km = (float) (Float.valueOf(placeal.get(Route_No)
                .getRoute().distance)*0.001);
        float distance_miles = (float) (Float.valueOf(placeal.get(Route_No)
                .getRoute().distance)*0.000621371);
        textviewDistance.setText(new DecimalFormat("##.##")
                .format(distance_miles)
                + " Mi"
                + "\n"
                + new DecimalFormat("##.##").format(distance_km)+" Km");
    }

    /**
     * Removes both line sets, then paints routes 1 to 3 in blue except the selected one, and route
     * 0 blue unless it is selected, in which case drawPath draws it in step colours; routes past
     * index 3 are not drawn.
     */
    public void redraw_optionalRoute() {
        removePolyLine_optionalRoute();
        removePolyLine();
        if (placeal.size() > 1) {
            if (Route_No != 1) {
                drawPath_optional(placeal.get(1).steps);
            }
            if (placeal.size() > 2 && Route_No != 2) {
                drawPath_optional(placeal.get(2).steps);
            }
            if (placeal.size() > 3 && Route_No != 3) {
                drawPath_optional(placeal.get(3).steps);
            }
        }

        if (Route_No != 0) {
            drawPath_optional(placeal.get(0).steps);
        } else if (Route_No == 0) {
            drawPath(placeal.get(0).steps);
        }

    }

    /**
     * Full-screen travel-mode dialog that cannot be dismissed by back; its Find Route button
     * stores the mode and alternatives choice and calls redrawMap.
     */
    public void dialog_SelectTravelMode() {

        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_routefindoptions);

        dialog.setCancelable(false);

        final RadioGroup radiogroup_TravelMode = (RadioGroup) dialog
                .findViewById(R.id.radiogroup_TravelMode);

        final CheckBox checkbox_EnableAlternative = (CheckBox) dialog
                .findViewById(R.id.checkbox_EnableAlternative);

        RelativeLayout alternative_RelativeLayout = (RelativeLayout) dialog
                .findViewById(R.id.alternative_RelativeLayout);

        ImageView close_imageview = (ImageView) dialog
                .findViewById(R.id.dialouge_imageview_close);
        if (travelmode_close) {
            close_imageview.setVisibility(View.VISIBLE);
            travelmode_close = false;
        } else {
            close_imageview.setVisibility(View.GONE);
        }
        close_imageview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Alternatives are offered only when the straight distance is under 400 km.
        if (GetDistancebetweenLocations() < 400000) {
            alternative_RelativeLayout.setVisibility(View.VISIBLE);
        } else {
            alternative_RelativeLayout.setVisibility(View.GONE);
        }
        Button button_FindRoute = (Button) dialog
                .findViewById(R.id.button_FindRoute);
        button_FindRoute.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int selectedId = radiogroup_TravelMode.getCheckedRadioButtonId();
                switch (selectedId) {
                    case R.id.radiobutton_Driving:
                        travelMode = "driving";
                        Preferences.set_TravelMode(StandardRouteActivity.this,
                                travelMode);
                        break;

                    case R.id.radiobutton_Walking:
                        travelMode = "walking";
                        Preferences.set_TravelMode(StandardRouteActivity.this,
                                travelMode);
                        break;

                    case R.id.radiobutton_Bycycling:
                        travelMode = "bicycling";
                        Preferences.set_TravelMode(StandardRouteActivity.this,
                                travelMode);
                        break;
                    // With no radio checked the mode falls back to driving without saving it.
                    default:
                        travelMode = "driving";
                        break;
                }

                if (checkbox_EnableAlternative.isChecked()) {
                    alternatives = true;
                } else {
                    alternatives = false;
                }

                redrawMap();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Shows the active parking icon while a parking position is stored.
     */
    public void changeImageForParkingIcon() {
        String sLocation = Preferences
                .getActiveParkingLatLng(StandardRouteActivity.this);
        if (sLocation == null) {
            imageview_parkingIcon
                    .setImageResource(R.drawable.icon_parking_inactive);

        } else {
            imageview_parkingIcon
                    .setImageResource(R.drawable.icon_parking_active);
        }
    }

    /**
     * Asks to save the current position as the parking spot, recording the start time and clearing
     * the alert time and notes; needs activeSourceLatLng, which the caller checks.
     */
    public void AlertParkingAddPlace() {

        AlertDialog.Builder ParkLongClickAlert = new AlertDialog.Builder(this);
        ParkLongClickAlert
                .setMessage(getResources().getString(
                        R.string.text_ParkingMode_AddMsgMylocation));
        ParkLongClickAlert.setCancelable(true);

        ParkLongClickAlert.setPositiveButton(
                getResources().getString(R.string.text_AlertOption_Park),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Preferences.saveActiveParkingStartTime(
                                StandardRouteActivity.this,
                                new Date().getTime());
                        Preferences.saveAlertParkingStartTime(
                                StandardRouteActivity.this, 0L);
                        Preferences.saveActiveParkingNotes(
                                StandardRouteActivity.this, null);

                        Preferences.saveActiveParkingLatLng(
                                StandardRouteActivity.this,
                                activeSourceLatLng.latitude + ","
                                        + activeSourceLatLng.longitude);

                        changeImageForParkingIcon();
                        dialog.cancel();
                    }
                });

        ParkLongClickAlert.setNegativeButton(
                getResources().getString(R.string.text_AlertOption_Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        ParkLongClickAlert.show();
    }

    /**
     * Handles a new launch of this running activity, opening the parking screen when its extras
     * ask for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent instead of the original launch intent.
        setIntent(intent);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                String myParam = extras.getString("paramName");
                Log.e("Get the value", "" + myParam);
                if (myParam != null) {
                    if (myParam.equals("open_parking")) {
                        calling_Parking_Activity();

                    }
                }
            } catch (Exception e) {
            }
        } else {
            Log.e("Get the value", "" + extras);
        }
    }

    public void calling_Parking_Activity() {
        Intent call_parking = new Intent(this, ParkingNavigationActivity.class);
        startActivity(call_parking);
    }

    /**
     * Edits the speed alert: unit, light and sound options and a minimum speed of 15; turning both
     * options off switches alerts off whatever speed is entered.
     */
    public void dialog_DisplaySpeedAlert() {

        int alertSpeedValue = Preferences
                .getSpeedAlertSpeed(StandardRouteActivity.this);
        String speedFormatValue = Preferences
                .getSpeedFormat(StandardRouteActivity.this);

        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_speedalert);

        dialog.setCancelable(false);
        final EditText etSpeedAlert_InputSpeed = (EditText) dialog
                .findViewById(R.id.etSpeedAlert_InputSpeed);

        if (alertSpeedValue > 0) {
            etSpeedAlert_InputSpeed.setText(alertSpeedValue + "");
        }

        final RadioButton rbSpeedAlert_FormatKMPH = (RadioButton) dialog
                .findViewById(R.id.rbSpeedAlert_FormatKMPH);
        // KMPH is checked first and MPH replaces it when that unit is saved; unit clicks save
        // immediately, even if the dialog is later cancelled.
        rbSpeedAlert_FormatKMPH.setChecked(true);
        rbSpeedAlert_FormatKMPH.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rbSpeedAlert_FormatKMPH.setChecked(true);
                Preferences.saveSpeedFormat(StandardRouteActivity.this, "KMPH");
            }
        });

        final RadioButton rbSpeedAlert_FormatMPH = (RadioButton) dialog
                .findViewById(R.id.rbSpeedAlert_FormatMPH);
        if (speedFormatValue.equals("MPH")) {
            rbSpeedAlert_FormatMPH.setChecked(true);
        }
        rbSpeedAlert_FormatMPH.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rbSpeedAlert_FormatMPH.setChecked(true);
                Preferences.saveSpeedFormat(StandardRouteActivity.this, "MPH");
            }
        });

        final CheckBox checkbox_EnableLightAlert = (CheckBox) dialog
                .findViewById(R.id.checkbox_EnableLightAlert);

        final CheckBox checkbox_EnableSoundAlert = (CheckBox) dialog
                .findViewById(R.id.checkbox_EnableSoundAlert);

        checkbox_EnableLightAlert.setChecked(true);
        checkbox_EnableSoundAlert.setChecked(true);

        if (Preferences.getSpeedAlertLight(StandardRouteActivity.this) == 0) {
            checkbox_EnableLightAlert.setChecked(false);
        }
        if (Preferences.getSpeedAlertSound(StandardRouteActivity.this) == 0) {
            checkbox_EnableSoundAlert.setChecked(false);
        }

        Button btSpeedAlert_Set = (Button) dialog
                .findViewById(R.id.btSpeedAlert_Set);
        btSpeedAlert_Set.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String inputSpeed = etSpeedAlert_InputSpeed.getText()
                        .toString();
                if (inputSpeed == null || inputSpeed.trim().length() == 0) {

                    etSpeedAlert_InputSpeed
                            .setError(getResources()
                                    .getString(
                                            R.string.text_SpeedAlert_WrongSpeedInput));
                    etSpeedAlert_InputSpeed.requestFocus();
                } else {
                    if (checkbox_EnableLightAlert.isChecked() == false
                            && checkbox_EnableSoundAlert.isChecked() == false) {
                        ivSpeedAlert_OnOff
                                .setBackgroundResource(R.drawable.icon_off);
                        Preferences.saveSpeedAlertOnOff(
                                StandardRouteActivity.this, 0);
                        // Clearing both modes and calling ShowSpeedAlert stops a running blink or
                        // beep at once.
                        mBlinkMode = SpeedAlertMode.BLINKMODECLEAR;
                        mSoundMode = SpeedAlertMode.SOUNDMODECLEAR;
                        ShowSpeedAlert();
                        dialog.dismiss();
                    } else {

                        // Non-digit input makes parseInt throw; speeds below 15 show the input
                        // error instead.
                        int val = Integer.parseInt(inputSpeed);
                        if (val >= 15) {

                            if (checkbox_EnableLightAlert.isChecked()) {
                                Preferences.saveSpeedAlertLight(
                                        StandardRouteActivity.this, 1);
                                if (mBlinkMode != SpeedAlertMode.BLINKMODERUNNING) {
                                    mBlinkMode = SpeedAlertMode.BLINKMODESET;
                                }
                            } else {
                                Preferences.saveSpeedAlertLight(
                                        StandardRouteActivity.this, 0);
                                mBlinkMode = SpeedAlertMode.BLINKMODECLEAR;
                            }

                            if (checkbox_EnableSoundAlert.isChecked()) {
                                Preferences.saveSpeedAlertSound(
                                        StandardRouteActivity.this, 1);
                                // A sound that is already running is left running.
                                if (mSoundMode != SpeedAlertMode.SOUNDMODERUNNING) {
                                    mSoundMode = SpeedAlertMode.SOUNDMODESET;

                                }

                            } else {
                                Preferences.saveSpeedAlertSound(
                                        StandardRouteActivity.this, 0);
                                mSoundMode = SpeedAlertMode.SOUNDMODECLEAR;
                            }
                            ivSpeedAlert_OnOff
                                    .setBackgroundResource(R.drawable.icon_on);
                            Preferences.saveSpeedAlertOnOff(
                                    StandardRouteActivity.this, 1);

                            Preferences.saveSpeedAlertSpeed(
                                    StandardRouteActivity.this, val);

                            ShowSpeedAlert();
                            dialog.dismiss();
                        } else {

                            etSpeedAlert_InputSpeed
                                    .setError(getResources()
                                            .getString(
                                                    R.string.text_SpeedAlert_WrongSpeedInput));
                            etSpeedAlert_InputSpeed.requestFocus();
                        }
                    }

                }
            }
        });

        Button btSpeedAlert_Cancel = (Button) dialog
                .findViewById(R.id.btSpeedAlert_Cancel);
        btSpeedAlert_Cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
	
	/**
	 * Supplies one fragment and one clickable tab label per TITLES entry to the pager and tab
	 * strip.
	 */
	private class SwipeyTabsPagerAdapter extends FragmentPagerAdapter implements  SwipeyTabsAdapter {
	    private final Context mContext;

	    public SwipeyTabsPagerAdapter(Context context, FragmentManager fm) {
	        super(fm);
	        mContext = context;
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	Log.e("Swipy item", "" +position);
	        return SwipeyTabFragment.newInstance(TITLES[position]);
	    }

	    @Override
	    public int getCount() {
	        return TITLES.length;
	    }

	    @Override
	    public TextView getTab(final int position, SwipeyTabs root) {
	        TextView view = (TextView) LayoutInflater.from(mContext)
	                .inflate(R.layout.swipey_tab_indicator, root, false);

	        view.setText(TITLES[position]);
	        view.setTextAppearance(StandardRouteActivity.this, R.style.style_tMedium);
	        view.setTypeface(tf, Typeface.BOLD);

	        view.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Log.e("swipe clicing", "" +position);
	                mViewPager.setCurrentItem(position);
	            }
	        });

	        return view;
	    }
	}
	/**
	 * Fetches routes in the background and then shows the first one, or hides the route UI and
	 * warns when none was found.
	 */
	public class MyAsyncTask extends AsyncTask<String, Void, Void> {

		ProgressDialog mProgressDialog;

		/**
		 * isRFProgress is cleared after the try block, so even an exception here lets the next
		 * fetch start.
		 */
		@Override
		protected void onPostExecute(Void result) {
				
			try{

				Log.e("MyAsyncTask","sucess Preexected");
				mProgressDialog.dismiss();
				
				if (placeal != null && placeal.size() != 0) {
					isAutoRoutefind = true;
					imageView_warning_map.clearAnimation();
					imageView_warning_map.setVisibility(View.GONE);
					displaySpeed();
					// A new route list always starts on its first route.
					Route_No = 0;
					routeMarker();
					route_Not_TextView.setText("" + 1);
					
					if (alternatives) {
						redraw_optionalRoute();
					} else {
						drawPath(placeal.get(0).steps);
					}
					if (travelMode.equals("driving")) {
						imageView_travelmode
								.setBackgroundResource(R.drawable.drivingmode);
					} else if (travelMode.equals("walking")) {
						imageView_travelmode
								.setBackgroundResource(R.drawable.walkmode);
					}else if (travelMode.equals("bicycling")) {
						imageView_travelmode
								.setBackgroundResource(R.drawable.bicycling);
					}

					route_Prevoius_ImageButton.setVisibility(View.INVISIBLE);
					
				
					float distanceKM = (float) (Float.valueOf(placeal.get(0).getRoute().distance)*0.001);
					float distanceMiles = (float) (Float.valueOf(placeal.get(0).getRoute().distance)*0.000621371);
					
					textviewDistance.setText(new DecimalFormat("##.##").format(distanceMiles)+" Mi\n"+new DecimalFormat("##.##").format(distanceKM)+" Km");
				
					isRouteAvailable = true;
					imageView_travelmode.setVisibility(View.VISIBLE);
					layout_show_distance.setVisibility(View.VISIBLE);
					if(alternatives){
						route_options_LinearLayout.setVisibility(View.VISIBLE);
						display_arrow();
					}
					layout_show_Instruction.setVisibility(View.VISIBLE);
					Enable_TextToSpeechIcon((Preferences.getSound_Icon_visible(StandardRouteActivity.this)));
					Enable_MapView3DIcon(Preferences.get3dmapview_Icon_visible(StandardRouteActivity.this));
					imageView_stepType.setTag("0");
					imageView_stepType.setImageResource(R.drawable.mapnormal);
					// Bottom padding of 15 percent of the height, 288 px on a 1920 px screen,
					// keeps map content above the instruction panel.
					mapView.setPadding(0, 0, 0, (int) (dScreenSizeHeight * 0.15));
					
					displayBottomRouteInfo();

				} else {
					
					
					// A failed fetch stops location updates from requesting again until a
					// successful route resets this flag.
					isAutoRoutefind = false;
					layout_show_distance.setVisibility(View.GONE);
					layout_show_Instruction.setVisibility(View.GONE);
					route_options_LinearLayout.setVisibility(View.INVISIBLE);
					imageView_travelmode.setVisibility(View.GONE);
					iconTextToSpeech.setVisibility(View.GONE);
					alert.showAlertDialogRoute(StandardRouteActivity.this,
							getResources().getString(R.string.text_Title_Info),
							getResources().getString(R.string.text_Route_UnabletoFind),
							true);

					// The endpoints are sent as a non-fatal exception so failing requests can be
					// looked up.
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription("Location details : "+activeSourceLatLng+" : "+activeTargetLatLng)
					.setFatal(false)
					.build());
					
					if (markerEnd != null) {
						markerEnd
								.setIcon(BitmapDescriptorFactory
												.fromResource(R.drawable.pin_active));
					}
				}
				
				
			}catch(Exception e){
				 Log.e("PostExecute error" , " "+e);
			}
			isRFProgress = false;
		}

		/**
		 * A progress dialog that cannot be cancelled blocks input while the route is fetched.
		 */
		@Override
		protected void onPreExecute() {

			try{
				mProgressDialog = new ProgressDialog(StandardRouteActivity.this);
				mProgressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			
		  }catch(Exception e){
			  Log.e("Pre Exception Error", " "+e);
			  
		  }
		}

		/**
		 * Runs on a worker thread; source and destination are passed as "lat lng" text with mode,
		 * language and the alternatives flag.
		 */
		@Override
		protected Void doInBackground(String... url) {
			try {
				GetDirectionAPI getpath = new GetDirectionAPI(
						activeSourceLatLng.latitude + " "
								+ activeSourceLatLng.longitude,
						activeTargetLatLng.latitude + " "
								+ activeTargetLatLng.longitude, travelMode,
						language_code, alternatives);

				// placeal is written on the worker thread and read in onPostExecute. If
				// GetDirectionAPI throws, the exception is logged and placeal is cleared.
				placeal = getpath.getResult();
				
				Log.e("Route finder"," sucessfully route finded");
			} catch (Exception e) {
				Log.v("route finder error", "" + e);
				placeal = null;
			}
			return null;
		}
	}

	
	
	/**
	 * Geocodes a place name over HTTP when the platform Geocoder failed, then drops a search pin
	 * and zooms to the first result.
	 */
	public class SearchAddAsyncTask extends AsyncTask<String, Void, Void> {
 
	     String jString;
		 ProgressDialog mProgressDialog;
		
		
		@Override
	     protected void onPostExecute(Void result) {

	    	
	    	
	    	if(mProgressDialog != null && mProgressDialog.isShowing()){
	            mProgressDialog.dismiss();
	         
	    	 }
	   
	      // A null response means the request threw, so a network error toast is shown.
	      if (jString == null) 	{
	    	  Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Search_NetworkError), Toast.LENGTH_LONG).show();	}
	      
	      else 
	      {
	    	
	    	 
	    	  try 
	    	  {
				JSONObject jObject = new JSONObject(jString);

				// "NOT_FOUND" and "ZERO_RESULTS" show the wrong-place alert; other non-OK statuses
				// fail on the missing results and reach the JSON catch.
				if (jObject.getString("status").equals("NOT_FOUND")
						|| jObject.getString("status").equals("ZERO_RESULTS")) {

					alert.showAlertDialog(StandardRouteActivity.this, getResources()
							.getString(R.string.text_Title_Info),
							getResources().getString(R.string.text_Search_WrongPlace), false);
				}else{
				
				   double longitute = ((JSONArray)jObject .get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
				   double latitude = ((JSONArray)jObject .get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
	    	        	   
	    	    LatLng result_SearchValues = new LatLng(latitude, longitute);
				CameraPosition CP_SearchValues = new CameraPosition.Builder().target(result_SearchValues).zoom(15.5f).bearing(0).tilt(0).build();
				
	    	    
				 String place_name = searchEditText.getText().toString();
				
				 search_formatted_address = ""+ ((JSONArray)jObject .get("results")).getJSONObject(0).getString("formatted_address");
				 
				 // Cleared so no stale Geocoder result stays next to this web result.
				 address_searchLocation = null;
				
				 String sAccuracy= ""+result_SearchValues + "@##@"+  2 +"@##@"+ 2;
				 markerSearch = mapView.addMarker(new MarkerOptions().position(result_SearchValues).title(place_name).snippet(sAccuracy).icon(BitmapDescriptorFactory.fromResource(R.drawable.search_marker)).draggable(false));
	    	     mapView.animateCamera(CameraUpdateFactory.newCameraPosition(CP_SearchValues));
	    	        
	    	     
			     searchEditText.setText("");
			     searchEditText.clearFocus();
			     searchEditText.setFocusableInTouchMode(false);
	    	   }
			} catch (JSONException e) {
				
				 mTracker.send(new HitBuilders.ExceptionBuilder()
	              .setDescription(       		
	                  new StandardExceptionParser(StandardRouteActivity.this, null)
	                      .getDescription(Thread.currentThread().getName(), e))
	              .setFatal(false)
	              .build()); 

	      	    Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Search_NetworkError), Toast.LENGTH_LONG).show();	    
	        	e.printStackTrace();
			}
	      
	      }     
		}  

	
	    @Override
	   protected void onPreExecute() {
	     
	    	
	    	 mProgressDialog = new ProgressDialog(StandardRouteActivity.this);
	         mProgressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Searching));
	         mProgressDialog.setCancelable(false);
	         mProgressDialog.show();
	       
	    }    
	 
	     /**
	      * Stores the raw response for onPostExecute; a failure leaves jString null and is
	      * reported to analytics.
	      */
	     @Override
	     protected Void doInBackground(String... url) {
	    
	         try
	         {
	             Request request = new Request(url[0]);
	             
	         	 jString = request.sendRequest();
	          
	         } catch (Exception e) 
	           {
	        	 
	        	 mTracker.send(new HitBuilders.ExceptionBuilder()
	             .setDescription(       		
	                 new StandardExceptionParser(StandardRouteActivity.this, null)
	                     .getDescription(Thread.currentThread().getName(), e))
	             .setFatal(false)
	             .build()); 
	        	 e.printStackTrace();
	          }
	         
	         return null;
	         
	     }
	     
	}
	  
 

	  /*****************nearest place finder******************************/
	  
	  class GooglePlaces_AsyncTask extends AsyncTask<String, Void, Void> {

			ProgressDialog mProgressDialog;

			/**
			 * Shows the nearest-places dialog when Places_status is "OK" and an alert matching the
			 * status otherwise.
			 */
			@Override
			protected void onPostExecute(Void result) {
				try
				{
					Log.e("Places Status",""+Places_status);
					mProgressDialog.cancel();
					
					if(Places_status.equals("OK")){
						
						Log.e("MyAsyncTask","sucess Preexected");

						mProgressDialog.cancel();	
						display_nearest_Places();
						
					}
					else if(Places_status.equals("ZERO_RESULTS")){
				
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_NotFound),false);			
					}	
					else if(Places_status.equals("UNKNOWN_ERROR")){
						
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_UnknownError),false);			
					}
					else if(Places_status.equals("OVER_QUERY_LIMIT")){
						
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_OverQueryLimit),false);			
					}
					else if(Places_status.equals("REQUEST_DENIED")){
						
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_RequestDenied),false);			
					}
					else if(Places_status.equals("INVALID_REQUEST")){
						
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_InvalidRequest),false);			
					}
					else {
						
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_UnknownError),false);	
					}
				}catch(Exception e){
					 Log.e("PostExecute error" , " "+e);
				}
			}

			/**
			 * A progress dialog that cannot be cancelled blocks input during the places request.
			 */
			@Override
			protected void onPreExecute() {

				try{
					mProgressDialog = new ProgressDialog(StandardRouteActivity.this);
					mProgressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				
			  }catch(Exception e){
				  Log.e("Pre Exception Error", " "+e);
			  }
			}

			/**
			 * Requests places around the source with the radius in metres, the lowercased category
			 * and the app language; on failure places_array keeps its previous list.
			 */
			@Override
			protected Void doInBackground(String... url) {
				try {

					GetPlacesList getpath = new GetPlacesList(getResources().getString(R.string.Places_api), activeSourceLatLng.latitude+","+ activeSourceLatLng.longitude,Radius_value,selected_categoery.toLowerCase(),language_code);

					places_array = getpath.getResult();
					Log.e("Places Value",""+places_array.size());

					Log.e("Get Places"," sucessfully Places finded");
				} catch (Exception e) {
					Log.v("route finder error", "" + e);
				}
				return null;
			}
		}
}
