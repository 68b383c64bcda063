package com.belrarix.gpsdrivingroute;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.belrarix.gpsdrivingroute.helper.MultiDirectionSlidingDrawer;
import com.belrarix.gpsdrivingroute.helper.MultiDirectionSlidingDrawer_menu;
import com.belrarix.gpsdrivingroute.publicplaces.NearestPlcaeDetails_Adapter;
import com.belrarix.gpsdrivingroute.publicplaces.PlaceDetails_List_Adapter;
import com.belrarix.gpsdrivingroute.publicplaces.Places;
import com.belrarix.gpsdrivingroute.publicplaces.PublicPlaces;
import com.belrarix.iap.util.IabHelper;
import com.belrarix.iap.util.IabResult;
import com.belrarix.iap.util.Inventory;
import com.belrarix.iap.util.Purchase;
import com.belrarix.maprouteview.MyPath;
import com.belrarix.maprouteview.Preferences;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Standard GPS route screen: map, speed display, speed alerts, compass and
 * in-app purchase callbacks.
 */
public class StandardRouteActivity extends FragmentActivity implements View.OnClickListener,
		TextToSpeech.OnInitListener {

	Tracker mTracker;

	public static StandardRouteActivity mapObject;
	public StandardRouteActivity SRActivity;
	Animation animShake;
	public TextView alert_messasge;
	TextView warning_sensor;
	public LocationView Location_view;

	// mapview 3D visible or invisible
	RadioButton mapview_3d_visible;
	RadioButton mapview_3d_invisible;
	public RadioButton Sound_inVisible_radiobutton, Sound_visible_Radiobutton;
	public PublicPlaces publicPlaces;
	public PublicPlacesList Public_places_list;
	public Favourite_Places_List favouriteplaces_class;
	public MultiDirectionSlidingDrawer multi;
	RelativeLayout menuRelative_handle;
	MultiDirectionSlidingDrawer_menu multi_menu;
	LinearLayout menu_ll_infosetting, menu_ll_language, menu_ll_SpeedAlert,
			menu_ll_Help, menu_ll_send_report, menu_ll_share_currentPlace,
			menu_ll_updatestatus, menu_ll_parking;
	public ListView Places_ListView, fav_places_List;
	NearestPlcaeDetails_Adapter NearestPlaceList_adapter;
	ImageButton route_Next_ImageButton, route_Prevoius_ImageButton;
	public LinearLayout route_options_LinearLayout;
	// TabLayout
	private ViewPager mViewPager;
	private SwipeyTabs mTabs;

	// Screen Size
	public int dScreenSizeHeight, dScreenSizeWidth;
	public static List<Address> address_searchLocation;
	String Reference;
	public String travelMode;
	public static Geocoder gcd;
	public static String activeTargetLocationId;
	Geocoder geoCoder;
	public static LatLng activeSourceLatLng, stating_point;
	public static String activeLocationName, activeTargetLocationName;
	public static LatLng In_activeTargetlatlng;
	public static String search_formatted_address;
	public static String targetlat, targetlon;
	private static final String LOG_TAG = "AdMob Interstitial ads Details";
	private static final String LOG_TAG_SMART_BANNER = " SMART_BANNER AdMob ads Details";
	public static LatLng activeTargetLatLng;

	// Map styles

	Button trafficButton, satelliteButton, standardButton;

	// Map View
	public GoogleMap mapView;
	GoogleMap map_publicplaces;
	public String selected_categoery, selected_categoery_locale,
			Radius_value;

	// user current location
	public static Location currentUserLocation;
	LatLng templatlng;

	boolean isFound = false, isNetworkorGPSChanged = false,
			isSensorRunning = false, isRouteAvailable = false,
			isRFProgress = false, isAutoRoutefind = true;

	public String isMapStatus = "OK";

	public RelativeLayout location_relative;
	ImageView magnectic_compass, iv_LeftArrow, iv_RightArrow;
	RelativeLayout magnectic_compass_bg;
	ImageView CompassSettings;

	float newCompassWidth = 0, newCompassHeight = 0;

	Handler handlerAdLoading;
	Runnable runnableAdLoading;

	// steps display
	public ImageView imageView_stepType;

	ImageButton ib_showimage_kmp, ib_showimage_mph, searchClearImageButton;
	public TextView km_text, tv_slash;

	public ImageButton imageView_travelmode;

	int stepsIndex = 0;

	ArrayList<Places> places_array;
	PlaceDetails_List_Adapter placeDetailsListAdpter;
	List<FAVORITE_PLACES> fav_placces_arrayList;
	DatabaseHandler db;
	// My Location Image
	ImageView imageView_myLocation;
	Bitmap myImg, rotated;
	BitmapDrawable newBitmap;

	// For getting network status
	ConnectionDetector cd;
	boolean isInternetPresent = false;
	// GPSTracker class
	GPSTracker gps_tracker;

	// Alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	public Boolean travelmode_close = false;
	private float currentDegree = 0f;

	// imageview warning
	ImageView imageView_warning_map, imageview_parkingIcon;

	Boolean mg_compass = true, mg_compass1 = true;
	boolean isShowHide = false, mScreenShotMode = false, isInfoShown = false;
	AutoCompleteTextView searchEditText;
	public RelativeLayout menu_relative;
	TextView textviewRouteIns, textviewDistance, SelectcategryTextview;
	public TextView textrad_miles, radius_value_miles;
	public EditText radius_value;

	public ImageView iconTextToSpeech, radius_interchange;
	Marker markerEnd, markerMyLocation;
	public Marker markerStart, markerSearch;
	Circle myLocationCircle;
	public RelativeLayout layout_show_distance;
	public RelativeLayout layout_show_speed;
	public LinearLayout layout_show_Instruction;
	public TextToSpeech mTextToSpeech;
	public String Speak_instruction;
	String address = null, city = null, country = null;
	int keyId;
	int status;
	// Interstitial Ad
	private InterstitialAd interstitialAd;
	// SmartBanner AdView
	private AdView adView_CUSTOM_SIZE;
	LinearLayout adView_smartbanner_ll;
	RelativeLayout mapview_Relative;
	String version;
	int version_code;
	CountDownTimer counttime;
	public static int Route_No = 0;
	ImageView ivSpeedAlert_OnOff, ivSpeedAlert_WarningAlert;
	public Boolean souhnd = true;
	private final ArrayList<Marker> mLocationMarker = new ArrayList<Marker>();
	ArrayList<Polyline> polyLine_Route;
	public boolean isActiveTargetChanged = false;
	ArrayList<Polyline> Route_Polyline_optional_Path = new ArrayList<Polyline>();
	public Boolean alternatives = false;
	public final ArrayList<Marker> mFavPlacesMarker = new ArrayList<Marker>();
	public int gravity_dirction = 3;
	// ViewFlipper
	ViewFlipper mViewFlipper;
	public Boolean check_update = false,
			check_googlePlay_update = false;
	Button route_Not_TextView;
	public TableLayout t1;
	// SpeedOMeter
	TextView show_speed;
	static final String TAG = "GPS Route Activity";
	SensorManager mySensorManager;
	Animation myScaleAnimation, myFadeInAnimation;
	ArrayList<MyPath> placeal;
	// IAP
	IabHelper mHelper;
	boolean mIsPremium = false;
	// SKU of the ad removal upgrade (non-consumable)
	static final String SKU_PREMIUM = "adremovalpack";
	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	String fontPath = "fonts/DigitalRegular.ttf";
	public static String language_code;

	/**
	 * Each alert kind uses its own SET, RUNNING and CLEAR states. NONESET means that kind is
	 * disabled.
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

	SpeedAlertMode mBlinkMode = SpeedAlertMode.NONESET;
	SpeedAlertMode mSoundMode = SpeedAlertMode.NONESET;
	SpeedAlertMode mVibrationMode = SpeedAlertMode.NONESET;
	MediaPlayer mpSpeedAlert_Sound;

	public String sScreenSize = null;
	float mAlertVolume = 0f;
	boolean isPaused = false;

	// Stops the menu handle animation after a few seconds or once the menu is open
	CountDownTimer test1_animation = new CountDownTimer(5000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			if (MultiDirectionSlidingDrawer_menu.drawer_opened) {
				menuRelative_handle.clearAnimation();
			}
		}

		@Override
		public void onFinish() {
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
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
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
			// Unreliable readings are dropped so the needle does not jump.
			if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
				Log.d("SENSOR", "SENSOR STATUS UNRELIABLE ");
				return;
			}
			// The image is turned by the negative azimuth, wrapped into 0..360, so it
			// counter-rotates against the heading. An azimuth of 90 gives 270.
			float azimuth = event.values[0];
			float baseAzimuth = 0f;
			baseAzimuth -= azimuth;
			if (baseAzimuth < 0) {
				baseAzimuth += 360f;
			}
			try {
				// Only the first character of the release string is parsed. setRotation needs API
				// 11. Any parse error falls back to the rotate animation.
				if (Float.parseFloat(Build.VERSION.RELEASE.substring(0, 1)) >= 3.0) {
					magnectic_compass.setRotation(baseAzimuth);
				} else {
					magnectic_compass.startAnimation(CalculateRotateAnimation(
							currentDegree, baseAzimuth));
					// The animation needs the previous angle as its start, so it is stored after
					// each animated step.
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
			// Nothing is updated once mHelper is null.
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}
			Log.d(TAG, "Query inventory was successful.");
			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
			// Premium needs both an owned SKU_PREMIUM purchase and a passing payload check.
			// Otherwise the flag is reset to false.
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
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
					// The about screen is refreshed only when an instance of it exists.
					if (AboutusActivity.aboutusObject != null) {
						AboutusActivity.aboutusObject.updateUI();
					}
				}
				return;
			}
			// An unverified purchase does not grant premium.
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}
			Log.d(TAG, "Purchase successful.");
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

	public String Places_status = "OK";
	private final ArrayList<Marker> place_Marker = new ArrayList<Marker>();

	public void getGPSLocation(){
		// Checking status of GPS and Network
		if (gps_tracker.canGetLocation()) {
			// GPS is usable but there is no fix yet. The toast appears only when info display is
			// on.
			if (currentUserLocation == null) {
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
				// With a fix but no network, the warning icon is kept pulsing. It is cleared only
				// when both are available.
				if (!isInternetPresent) {
					imageView_warning_map.setVisibility(View.VISIBLE);
					imageView_warning_map.startAnimation(myFadeInAnimation);
					return;
				}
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
		// Keeps the source position from before this fix, before currentUserLocation is replaced.
		templatlng = activeSourceLatLng;
		currentUserLocation = location;
		GetDistancebetweenLocations();
		drawMylocationMarker();
		displaySpeed();
		isInternetPresent = cd.isConnectingToInternet();
		// The route is only requested again when there is no path, no search is already running,
		// auto-find is on, a target exists, the device is online and the map status is "OK".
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
		// 0..63 raises red to 252 at full green (30 gives rgb(120,254,0)). 64..126 lowers green
		// from 251 (100 gives green 107). Above 126 is pure red.
		if (speeddata <= 63) {
			show_speed.setTextColor(Color.rgb(speeddata * 4, 254, 0));
		} else if (speeddata > 63 && speeddata <= 126) {
			int tmp = 255 - (speeddata - 63) * 4;
			show_speed.setTextColor(Color.rgb(255, tmp, 0));
		} else {
			show_speed.setTextColor(Color.rgb(255, 0, 0));
		}
	}

	public void displaySpeed() {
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
			// The tag "1" selects the km/h display. "##.##" shows at most two decimals.
			if (ib_showimage_kmp.getTag().equals("1")) {
				show_speed.setText(new DecimalFormat("##.##").format(speedkmph)+" Kph");
				show_speed.setTypeface(tf);
				colorset((int) speedkmph);
			} else {
				show_speed.setText(new DecimalFormat("##.##").format(speedmph)+ " Mph");
				show_speed.setTypeface(tf);
				colorset((int) speedkmph);
			}
			// The alert check receives both units and picks one by the speed format preference.
			CheckSpeedAlert(speedkmph, speedmph);
			Log.v("displaySpeed", speedkmph + "KMph  : " + speedmph + " Mph");
		} else {
			layout_show_speed.setVisibility(View.GONE);
		}
	}

	Typeface tf;

	private static final String[] unusedPlaceholder = null;
	public static final String[] TITLES = new String[] { "My Locations",
			"Search Places", "My Favourites" };

	final Context context = this;

	public void CheckSpeedAlert(double speedKMPH, double speedMPH) {
		// While paused, the alert modes and colours are left unchanged.
		if (isPaused)
			return;

		// With alerts off, the plain speed colour scale is restored in case an alert had
		// recoloured it.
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

		// The current speed is truncated to whole units in the same unit as the preference,
		// because alertSpeed is compared against it directly.
		if (sFormat.equals("MPH"))
			currentSpeed = (int) speedMPH;
		else
			currentSpeed = (int) speedKMPH;

		// The alert band starts at about 91% of the alert speed. For an alert speed of 100, it
		// starts at 90.9 and is 9.09 wide. The band is alertSpeed / 11 wide, so the blink band
		// below needs an alert speed of at least 22.
		float alertStartSpeed = (float) alertSpeed / 1.1f;
		float alertSpeedVariation = (float) alertSpeed - alertStartSpeed;
		if (alertLight == 1) {
			// Inside the band, the warning colour is set before the alert speed is reached. With a
			// narrow band (alert speed under 22), blinking starts only at the alert speed itself,
			// in the branch below.
			if ((alertSpeedVariation >= 2) && (currentSpeed > alertStartSpeed)) {
				if (mBlinkMode != SpeedAlertMode.BLINKMODERUNNING)
					mBlinkMode = SpeedAlertMode.BLINKMODESET;

				if (currentSpeed > alertStartSpeed
						&& (currentSpeed < alertStartSpeed + alertSpeedVariation)) {
					// The green channel falls from 255 to 0 across the band. At 95 with an alert
					// speed of 100: 255 - (95 - 90.9) * 28.05 ≈ 140.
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
				if (mBlinkMode == SpeedAlertMode.BLINKMODERUNNING)
					mBlinkMode = SpeedAlertMode.BLINKMODECLEAR;

				// Below the band, the green-to-yellow scale is stretched to the band start, so the
				// colour reaches full yellow just as the warning colours take over.
				int speeddata = (int) (currentSpeed * (255.0f / alertStartSpeed));
				show_speed.setTextColor(Color.rgb(speeddata, 255, 0));
			}
		} else {
			mBlinkMode = SpeedAlertMode.NONESET;
		}

		if (alertSound == 1) {
			if (currentSpeed >= alertSpeed) {
				if (currentSpeed >= alertSpeed
						&& currentSpeed < alertSpeed + alertSpeedVariation) {
					// This ratio is always one half. Sound plays at half volume from the alert
					// speed up to the alert speed plus the band width (100 to about 109), and at
					// full volume beyond that.
					mAlertVolume = alertSpeedVariation
							/ (alertSpeedVariation * 2.0f);
				} else
					mAlertVolume = 1.0f;

				// A new SET is only requested when no sound is running. While the sound runs, only
				// its volume follows the speed.
				if (mSoundMode != SpeedAlertMode.SOUNDMODERUNNING) {
					mSoundMode = SpeedAlertMode.SOUNDMODESET;
				} else if (mSoundMode == SpeedAlertMode.SOUNDMODERUNNING) {
					if (mpSpeedAlert_Sound != null)
						mpSpeedAlert_Sound.setVolume(mAlertVolume,
								mAlertVolume);
				}
			} else {
				// CLEAR is only set from RUNNING, so a sound that never started is not cleared.
				if (mSoundMode == SpeedAlertMode.SOUNDMODERUNNING)
					mSoundMode = SpeedAlertMode.SOUNDMODECLEAR;
			}
		} else
			mSoundMode = SpeedAlertMode.NONESET;

		// This runs after the blink and sound modes have both been decided, so it sees the states
		// from this reading.
		ShowSpeedAlert();
	}
}
