/*
 * Runs a parking screen that keeps one saved parking spot and guides the user back to it with a
 * sensor compass, a map, a route and a parking timer. onCreate builds every view in code, restores
 * the spot stored in Preferences and asks for the map. onResume starts the orientation sensor and
 * GPS, and onSensorChanged turns the dial and needle toward targetLocation, which drawParkedMarker
 * sets. Shared fields hold the state: activeSourceLatLng is the user's position,
 * activeParkingLatLng the spot, and the CompassMode, ViewMode and SaveDeleteMode enums decide what
 * the screen shows and what the save button does. Two AsyncTasks fetch nearby parking places and a
 * route in the background and draw the results on the map once they finish.
 */
package com.belrarix.gpsdrivingroute;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.helper.ParkingMapCustomInfoWindowAdapter;
import com.belrarix.gpsdrivingroute.publicplaces.GetPlacesList;
import com.belrarix.gpsdrivingroute.publicplaces.Places;
import com.belrarix.maprouteview.GetDirectionAPI;
import com.belrarix.maprouteview.MyPath;
import com.belrarix.maprouteview.Preferences;
import com.belrarix.maprouteview.Step;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One activity holds the compass, the map and the parking dialogs, and it listens for map
 * callbacks, button clicks and sensor events itself. Most of its state lives in instance fields
 * that the lifecycle methods, the click handlers and the sensor callback all read and write. Every
 * one of these runs on the main thread, except the doInBackground methods of the two inner tasks.
 */
@SuppressLint("NewApi")
public class ParkingNavigationActivity extends FragmentActivity implements GoogleMap.OnMyLocationButtonClickListener,
		OnMapReadyCallback, View.OnClickListener, SensorEventListener {
	/**
	 * Latest fix passed to updateLocationChanged. onSensorChanged reads it for the magnetic
	 * declination and the bearing, setAltitudeValue reads it for the altitude, and
	 * onMyLocationButtonClick checks it for null. It stays null until the first fix arrives.
	 */
	public static Location currentUserLocation;
	private static final String MAP_FRAGMENT_TAG = "map";
	/**
	 * Rotating dial of the compass. It is rotated by minus the heading on each sensor event so
	 * that its north mark stays pointing north.
	 */
	public ImageView outerLayer_compass;
	// Sensor variables
	private SensorManager mSensorManager;
	/**
	 * Angle the outer dial finished at in the last RotateAnimation. Devices below API 11 need it
	 * as the next animation's start angle because setRotation does not exist there; each frame
	 * overwrites it.
	 */
	private float currentDegree = 0f;
	/**
	 * Same idea for the needle: the angle its last RotateAnimation ended at. resetImageRotation
	 * sets it back to 0.
	 */
	private float currentDegreeNeedle = 0f;
	Tracker mTracker;
	ConnectionDetector cDetector;
	/**
	 * Display density, set in onCreate. The help page divides pixel widths by it so that image
	 * widths in the WebView come out in density-independent units.
	 */
	float dScreenDisplayMetrics = 1.5f;
	float dDensity = 0f;
	ImageView InnerLayer_compass;
	/**
	 * Screen size in pixels, read once in onCreate. Almost every view size, margin, padding and
	 * line width in the class is a fraction of the width, so the layout scales with the device.
	 */
	int dScreenSizeWidth, dScreenSizeHeight;
	/**
	 * Static geocoder used by ShareParking_Address to turn the parking coordinates into an address
	 * line.
	 */
	public static Geocoder mGeocoder;
	/**
	 * activeParkingLatLng is the saved spot and is null when nothing is parked. activeSourceLatLng
	 * is the user's last position and is null before the first fix. Route, distance, zoom and
	 * search code check both for null before using them.
	 */
	public LatLng activeParkingLatLng, activeSourceLatLng;
	// compass elements
	RelativeLayout rl_CompassNavigationLayout;
	/**
	 * Buttons of the top bar and the map bar. onClick tells them apart by comparing each one's id
	 * with the id of the clicked view.
	 */
	ImageButton ib_ParkingNotes, ib_ParkingTimer, ib_ParkingMore, ib_ParkedPlaceViewOption, ib_SearchParking,
			ib_ClearSearchParkingMarkers, ib_ParkingSaveDelete, ib_LocateParking, ib_NavigateParking,
			ib_ReturnBackToMainMap;
	TextView locationNameTextView, TargetHeading_TextValue, MyHeading_TextValue, targetValueTextView,
			latlanValueTextView, gpsvalueTextView, sensor_warning;
	public ImageView needle_imageview;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only if it
	 * still points at this instance. ShareParking_Address passes it to the internet alert.
	 */
	public static ParkingNavigationActivity parkingObject;
	/**
	 * Screen size class flags, used to choose larger text sizes and text styles for the compass
	 * labels.
	 */
	boolean xlarge = false, large = false;
	/**
	 * Orientation sensors found on the device. An empty list means no compass, and
	 * initializeMapCompass then switches to UNAVAILABLE and a map-only view.
	 */
	List<Sensor> mySensors;
	/**
	 * Starting modes: both panels shown, heading-only compass, save button in save state, and the
	 * traffic toggle ready to turn traffic on.
	 */
	ViewMode mViewMode = ViewMode.ALL;
	CompassMode mCompassMode = CompassMode.DIRECTION;
	SaveDeleteMode mSaveDeleteMode = SaveDeleteMode.SAVE;
	TrafficView mTrafficView = TrafficView.ENABLE;
	Marker markerParked;
	/**
	 * Markers from the last nearby-parking search. They are kept so that a new search or the clear
	 * button can remove all of them from the map before the list is emptied.
	 */
	private final ArrayList<Marker> markerPublicParking = new ArrayList<>();
	/**
	 * Becomes true once a fix is known. updateLocationChanged uses the change from false to true
	 * to switch the compass out of DATAUNAVAILABLE through CheckCompassMode.
	 */
	boolean isLocationAvailable = false;
	// Location of destination
	Location targetLocation;
	/**
	 * Shared by the map-mode and travel-mode dialogs; their buttons dismiss whichever dialog was
	 * created last.
	 */
	AlertDialog mAlertDialog;
	DatabaseHandler db;
	AlertDialogManager alert = new AlertDialogManager();
	BitmapDrawable newBitmap;
	Bitmap bMapRotate;
	Display display;
	/**
	 * Routes returned by GetDirectionAPI. The route task writes this in doInBackground, sets it to
	 * null on failure, and reads it in onPostExecute.
	 */
	ArrayList<MyPath> PlaceRouteList;
	public GoogleMap parkingMapView;

	RelativeLayout rl_MapNavigationLayout;

	/**
	 * Polylines of the route on screen. drawPath replaces the list and removePolyLine takes its
	 * lines off the map.
	 */
	ArrayList<Polyline> polyLine_Route;
	/**
	 * GPS helper taken from the main map activity. onResume starts its providers and onPause stops
	 * them.
	 */
	GPSTracker gps_tracker;
	/**
	 * Nearby-place results filled by GooglePlaces_AsyncTask and turned into markers by
	 * drawPlacesParkingMarker. It stays null if the lookup throws.
	 */
	ArrayList<Places> places_array;
	/**
	 * Builds the whole screen in code: a top bar of six buttons, then a vertical split with the
	 * compass panel above and the map panel below. It then attaches the map fragment, restores any
	 * saved parking spot and applies the view mode. The location check runs before the views
	 * exist, so the order of the steps matters.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		outerLayer_compass = null;

		super.onCreate(savedInstanceState);
		// Published before any other work so that code holding the static reference can reach this
		// instance while setup is still going on.
		parkingObject = this;

		// Analytics: the screen view is sent once per creation, and exception reporting is
		// switched on for this tracker.
		mTracker = ((VMMapApplication) getApplication())
				.getTracker(VMMapApplication.TrackerType.APP_TRACKER);

		mTracker.setScreenName("GPS Driving Route Parking Activity");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		mTracker.enableExceptionReporting(true);

		cDetector = new ConnectionDetector(this);

		// Check for the Location from the GPS
		gps_tracker = StandardRouteActivity.mapObject.gps_tracker;
		if (gps_tracker.compass_current_Loccation != null) {
			// The flag is set before updateLocationChanged so that its first-fix branch is
			// skipped. That branch calls CheckCompassMode, which touches views not built yet at
			// this point.
			isLocationAvailable = true;
			updateLocationChanged(gps_tracker.compass_current_Loccation);
		} else {
			// With no fix yet the compass has nothing to show, so the mode starts as
			// DATAUNAVAILABLE. initializeMapCompass keeps it that way until a first fix arrives
			// through updateLocationChanged.
			mCompassMode = CompassMode.DATAUNAVAILABLE;
		}

		db = new DatabaseHandler(this);
		// Get the Geocode from context
		mGeocoder = new Geocoder(this, Locale.getDefault());

		// Setting content view of relative layout
		RelativeLayout MainRelative_Layout = new RelativeLayout(this);
		MainRelative_Layout.setBackgroundResource(R.drawable.bg_layout);
		// Fixed ids are needed because RelativeLayout rules such as BELOW and RIGHT_OF refer to
		// sibling views by id.
		MainRelative_Layout.setId(1);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setContentView(MainRelative_Layout, mainParams);

		// Keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Loading Sensor
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The deprecated orientation sensor reports azimuth in degrees in values[0], which
		// onSensorChanged uses directly as the heading.
		mySensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		// The masked screenLayout size is 3 for the large size class and 4 for xlarge, so each
		// flag tests for one of those two values.
		xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3);
		int screenLayout = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		DisplayMetrics dDisplayMetrics = getResources().getDisplayMetrics();
		dScreenDisplayMetrics = dDisplayMetrics.density;
		dScreenSizeWidth = dDisplayMetrics.widthPixels;
		dScreenSizeHeight = dDisplayMetrics.heightPixels;
		dDensity = dDisplayMetrics.density;

		/***** parking options top layer ...... *****/
		RelativeLayout RelativeLayout_OptionsLayoutTop = new RelativeLayout(this);
		RelativeLayout_OptionsLayoutTop.setId(11);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		MainRelative_Layout.addView(RelativeLayout_OptionsLayoutTop, params);
		// Parking Notes Button
		ib_ParkingNotes = new ImageButton(this);
		ib_ParkingNotes.setId(1101);
		ib_ParkingNotes.setImageResource(R.drawable.icon_parkingnotes);
		ib_ParkingNotes.setBackgroundResource(R.drawable.shape_heading_parking);
		ib_ParkingNotes.setScaleType(ScaleType.FIT_CENTER);
		ib_ParkingNotes.setOnClickListener(this);
		// Each top button is one sixth of the screen width wide and one seventh of it high. On a
		// 1080 px wide screen that is 180 by 154 px, so six buttons fill the row.
		params = new RelativeLayout.LayoutParams(dScreenSizeWidth / 6, dScreenSizeWidth / 7);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout_OptionsLayoutTop.addView(ib_ParkingNotes, params);
		// Parking Timer Button
		ib_ParkingTimer = new ImageButton(this);
		ib_ParkingTimer.setId(1102);
		ib_ParkingTimer.setImageResource(R.drawable.icon_parkingtimer);
		ib_ParkingTimer.setBackgroundResource(R.drawable.shape_heading_parking);
		ib_ParkingTimer.setScaleType(ScaleType.FIT_CENTER);
		ib_ParkingTimer.setOnClickListener(this);
		params = new RelativeLayout.LayoutParams(dScreenSizeWidth / 6, dScreenSizeWidth / 7);
		// Chained RIGHT_OF rules place the buttons left to right in the order they are added:
		// notes, timer, view option, save/delete, home, more.
		params.addRule(RelativeLayout.RIGHT_OF, ib_ParkingNotes.getId());
		RelativeLayout_OptionsLayoutTop.addView(ib_ParkingTimer, params);
		// Parking compass Button
		ib_ParkedPlaceViewOption = new ImageButton(this);
		ib_ParkedPlaceViewOption.setId(1103);
		ib_ParkedPlaceViewOption.setImageResource(R.drawable.icon_parkingcompass);
		ib_ParkedPlaceViewOption.setBackgroundResource(R.drawable.shape_heading_parking);
		ib_ParkedPlaceViewOption.setScaleType(ScaleType.FIT_CENTER);
		ib_ParkedPlaceViewOption.setOnClickListener(this);
		params = new RelativeLayout.LayoutParams(dScreenSizeWidth / 6, dScreenSizeWidth / 7);
		params.addRule(RelativeLayout.RIGHT_OF, ib_ParkingTimer.getId());
		RelativeLayout_OptionsLayoutTop.addView(ib_ParkedPlaceViewOption, params);
		// Parking Save Delete Button
		ib_ParkingSaveDelete = new ImageButton(this);
		ib_ParkingSaveDelete.setId(1104);
		ib_ParkingSaveDelete.setImageResource(R.drawable.icon_parkingsave);
		ib_ParkingSaveDelete.setBackgroundResource(R.drawable.shape_heading_parking);
		ib_ParkingSaveDelete.setScaleType(ScaleType.FIT_CENTER);
		ib_ParkingSaveDelete.setOnClickListener(this);
		params = new RelativeLayout.LayoutParams(dScreenSizeWidth / 6, dScreenSizeWidth / 7);
		params.addRule(RelativeLayout.RIGHT_OF, ib_ParkedPlaceViewOption.getId());
		RelativeLayout_OptionsLayoutTop.addView(ib_ParkingSaveDelete, params);
		// Return Navigation Button
		ib_ReturnBackToMainMap = new ImageButton(this);
		ib_ReturnBackToMainMap.setId(1106);
		ib_ReturnBackToMainMap.setImageResource(R.drawable.icon_home);
		ib_ReturnBackToMainMap.setBackgroundResource(R.drawable.shape_heading_parking);
		ib_ReturnBackToMainMap.setScaleType(ScaleType.FIT_CENTER);
		ib_ReturnBackToMainMap.setOnClickListener(this);
		params = new RelativeLayout.LayoutParams(dScreenSizeWidth / 6, dScreenSizeWidth / 7);
		params.addRule(RelativeLayout.RIGHT_OF, ib_ParkingSaveDelete.getId());
		RelativeLayout_OptionsLayoutTop.addView(ib_ReturnBackToMainMap, params);
		// ...More options Button
		ib_ParkingMore = new ImageButton(this);
		ib_ParkingMore.setId(1105);
		ib_ParkingMore.setImageResource(R.drawable.icon_moredots);
		ib_ParkingMore.setBackgroundResource(R.drawable.shape_heading_parking);
		ib_ParkingMore.setScaleType(ScaleType.FIT_CENTER);
		ib_ParkingMore.setOnClickListener(this);
		params = new RelativeLayout.LayoutParams(dScreenSizeWidth / 6, dScreenSizeWidth / 7);
		params.addRule(RelativeLayout.RIGHT_OF, ib_ReturnBackToMainMap.getId());
		RelativeLayout_OptionsLayoutTop.addView(ib_ParkingMore, params);

		// Main Linear layout with compass and map layout...
		LinearLayout ll_MainNavigationLayout = new LinearLayout(this);
		ll_MainNavigationLayout.setOrientation(LinearLayout.VERTICAL);
		ll_MainNavigationLayout.setId(12);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, RelativeLayout_OptionsLayoutTop.getId());
		MainRelative_Layout.addView(ll_MainNavigationLayout, params);

		/** Compass Layout in Main Linear Layout **/
		rl_CompassNavigationLayout = new RelativeLayout(this);
		rl_CompassNavigationLayout.setId(121);

		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Both panels get weight 0.5, so they split the height under the top bar evenly when both
		// are visible. When one is GONE, the other takes the whole height.
		ll_params.weight = 0.5f;
		ll_MainNavigationLayout.addView(rl_CompassNavigationLayout, ll_params);

		// Top Location name text
		locationNameTextView = new TextView(this);
		locationNameTextView.setId(12101);
		locationNameTextView.setText(getResources().getString(R.string.text_LeftPanel_ParkingMode));

		locationNameTextView.setTextColor(Color.WHITE);
		locationNameTextView.setGravity(Gravity.CENTER);
		locationNameTextView.setBackgroundResource(R.drawable.shape_compassbar);
		if (large || xlarge) {// for large screen
			locationNameTextView.setTextSize(25);
		} else {
			locationNameTextView.setTextSize(15);
		}
		// The title bar is 15% of the screen width high, for example 162 px on a 1080 px wide
		// screen.
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (dScreenSizeWidth * 0.15));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl_CompassNavigationLayout.addView(locationNameTextView, params);
		// HeadingTextView to shown static text
		TextView TargetHeading_TextView = new TextView(this);
		TargetHeading_TextView.setId(12102);
		TargetHeading_TextView.setText(getResources().getString(R.string.text_Compass_TargetHeadding));
		TargetHeading_TextView.setTypeface(null, Typeface.ITALIC);
		if (large || xlarge) {
			TargetHeading_TextView.setTextAppearance(this, R.style.style_tLarge);
		} else {
			TargetHeading_TextView.setTextAppearance(this, R.style.style_tMedium);
		}
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, locationNameTextView.getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Margins are 1% of the screen width and height, for example 10 px left and 19 px top on a
		// 1080 by 1920 screen.
		params.setMargins(dScreenSizeWidth / 100, dScreenSizeHeight / 100, 0, 0);
		rl_CompassNavigationLayout.addView(TargetHeading_TextView, params);
		// HeadingTextView to shown dynamic text
		TargetHeading_TextValue = new TextView(this);
		TargetHeading_TextValue.setId(12103);
		TargetHeading_TextValue.setTextAppearance(this, R.style.style_tMedium);
		TargetHeading_TextValue.setTypeface(null, Typeface.BOLD);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, TargetHeading_TextView.getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(dScreenSizeWidth / 100, dScreenSizeHeight / 100, 0, 0);
		rl_CompassNavigationLayout.addView(TargetHeading_TextValue, params);
		// MyHeadingTextView to shown static text
		TextView MyHeading_TextView = new TextView(this);
		MyHeading_TextView.setId(12104);
		MyHeading_TextView.setText(getResources().getString(R.string.text_Compass_MyHeadding));
		MyHeading_TextView.setTypeface(null, Typeface.ITALIC);
		if (large || xlarge) {
			MyHeading_TextView.setTextAppearance(this, R.style.style_tLarge);
		} else {
			MyHeading_TextView.setTextAppearance(this, R.style.style_tMedium);
		}
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, rl_CompassNavigationLayout.getId());
		params.addRule(RelativeLayout.BELOW, locationNameTextView.getId());
		params.setMargins(0, dScreenSizeHeight / 100, dScreenSizeWidth / 100, 0);
		rl_CompassNavigationLayout.addView(MyHeading_TextView, params);
		// MyHeadingTextView to shown dynamic text
		MyHeading_TextValue = new TextView(this);
		TargetHeading_TextValue.setId(12105);
		MyHeading_TextValue.setTextAppearance(this, R.style.style_tMedium);
		MyHeading_TextValue.setTypeface(null, Typeface.BOLD);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, rl_CompassNavigationLayout.getId());
		params.addRule(RelativeLayout.BELOW, MyHeading_TextView.getId());
		params.setMargins(0, dScreenSizeHeight / 100, dScreenSizeWidth / 100, 0);
		rl_CompassNavigationLayout.addView(MyHeading_TextValue, params);
		// Inner Layer image view
		InnerLayer_compass = new ImageView(this);
		InnerLayer_compass.setScaleType(ScaleType.CENTER);
		InnerLayer_compass.setBackgroundResource(R.drawable.centerbg);
		// Starting sizes of the compass layers are 60% of the width for the inner disc, 80% for
		// the dial and 37% by 50% for the needle. ModifyCompassView swaps them for smaller ones
		// when the map is shown as well.
		params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.6), (int) (dScreenSizeWidth * 0.6));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl_CompassNavigationLayout.addView(InnerLayer_compass, params);
		// Outer Layer image view
		outerLayer_compass = new ImageView(this);
		outerLayer_compass.setBackgroundResource(R.drawable.mainbg);
		outerLayer_compass.setScaleType(ScaleType.CENTER);
		params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.8), (int) (dScreenSizeWidth * 0.8));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl_CompassNavigationLayout.addView(outerLayer_compass, params);
		// Needle
		needle_imageview = new ImageView(this);
		needle_imageview.setBackgroundResource(R.drawable.needle);
		needle_imageview.setScaleType(ScaleType.CENTER);
		params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.37), (int) (dScreenSizeWidth * 0.5));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl_CompassNavigationLayout.addView(needle_imageview, params);
		Log.e("sensor purpose", "" + MyHeading_TextValue.getText());
		// Below Altitude value TextView
		targetValueTextView = new TextView(this);
		targetValueTextView.setId(12106);
		targetValueTextView.setBackgroundResource(R.drawable.shape_compassbar);
		targetValueTextView.setGravity(Gravity.CENTER);
		targetValueTextView.setTextColor(Color.WHITE);
		if (large || xlarge) {// for large screen
			targetValueTextView.setTextSize(30);
		} else {
			targetValueTextView.setTextSize(15);
		}

		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (dScreenSizeWidth * 0.1));
		// The three info bars stack from the bottom up: altitude at the bottom, distance above it,
		// the coordinates above that, and the sensor warning on top.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_CompassNavigationLayout.addView(targetValueTextView, params);
		// Below Distance value TextView
		gpsvalueTextView = new TextView(this);
		gpsvalueTextView.setId(12107);
		gpsvalueTextView.setBackgroundResource(R.drawable.shape_compassbar);
		gpsvalueTextView.setTextColor(Color.WHITE);
		// Placeholder shown until both positions are known; setDistanceValue writes the same text
		// whenever the distance is -1.
		gpsvalueTextView.setText("-- Mi /  -- Km");
		if (large || xlarge) {// for large screen
			gpsvalueTextView.setTextSize(25);
		} else {
			gpsvalueTextView.setTextSize(15);
		}
		gpsvalueTextView.setGravity(Gravity.CENTER);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (dScreenSizeWidth * 0.1));
		params.addRule(RelativeLayout.ABOVE, targetValueTextView.getId());
		rl_CompassNavigationLayout.addView(gpsvalueTextView, params);

		// Below Lat Lng value TextView
		latlanValueTextView = new TextView(this);
		latlanValueTextView.setId(12108);
		latlanValueTextView.setBackgroundResource(R.drawable.shape_compassbar);
		latlanValueTextView.setGravity(Gravity.CENTER);
		latlanValueTextView.setTextColor(Color.WHITE);
		if (large || xlarge) {// for large screen
			latlanValueTextView.setTextSize(25);
		} else {
			latlanValueTextView.setTextSize(15);
		}
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (dScreenSizeWidth * 0.1));
		params.addRule(RelativeLayout.ABOVE, gpsvalueTextView.getId());
		rl_CompassNavigationLayout.addView(latlanValueTextView, params);

		// Sensor warning TextView
		sensor_warning = new TextView(this);
		sensor_warning.setId(12109);
		sensor_warning.setBackgroundResource(R.drawable.shape_compassbar);
		sensor_warning.setGravity(Gravity.CENTER);
		sensor_warning.setTextColor(Color.RED);
		// Hidden at first; initializeMapCompass shows it only when no orientation sensor exists
		// and a compass view is selected.
		sensor_warning.setVisibility(View.GONE);
		sensor_warning.setText(getResources().getString(R.string.text_Compass_Sensornotfound));
		if (large || xlarge) {// for large screen
			sensor_warning.setTextSize(25);
		} else {
			sensor_warning.setTextSize(15);
		}
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (dScreenSizeWidth * 0.1));
		params.addRule(RelativeLayout.ABOVE, latlanValueTextView.getId());
		rl_CompassNavigationLayout.addView(sensor_warning, params);

		/** Map Layout in Main Linear Layout **/
		rl_MapNavigationLayout = new RelativeLayout(this);
		rl_MapNavigationLayout.bringToFront();
		rl_MapNavigationLayout.setId(131);
		ll_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_params.weight = 0.5f;
		ll_MainNavigationLayout.addView(rl_MapNavigationLayout, ll_params);

		LinearLayout ll_MapViewButtonsLayout = new LinearLayout(this);
		ll_MapViewButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		ll_MapViewButtonsLayout.setId(1311);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_MapNavigationLayout.addView(ll_MapViewButtonsLayout, params);
		// Search Parking Button
		ib_SearchParking = new ImageButton(this);
		ib_SearchParking.setId(131101);
		ib_SearchParking.setImageResource(R.drawable.icon_parkingsearch);
		ib_SearchParking.setBackgroundResource(R.drawable.shape_insdialog);
		ib_SearchParking.setScaleType(ScaleType.FIT_CENTER);
		ib_SearchParking.bringToFront();
		ib_SearchParking.setOnClickListener(this);
		// Map buttons are one ninth of the width high and share the row by equal weight, for
		// example 120 px on a 1080 px wide screen.
		ll_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dScreenSizeWidth / 9);
		ll_params.weight = 0.5f;
		ll_MapViewButtonsLayout.addView(ib_SearchParking, ll_params);
		// Clear All Markers in Places Button
		ib_ClearSearchParkingMarkers = new ImageButton(this);
		ib_ClearSearchParkingMarkers.setId(131102);
		ib_ClearSearchParkingMarkers.setImageResource(R.drawable.icon_parkingmarkerclear);
		ib_ClearSearchParkingMarkers.setBackgroundResource(R.drawable.shape_insdialog);
		ib_ClearSearchParkingMarkers.setScaleType(ScaleType.FIT_CENTER);
		ib_ClearSearchParkingMarkers.bringToFront();
		// Hidden until drawPlacesParkingMarker places search markers, and hidden again by
		// clearPlacesParkingMarker.
		ib_ClearSearchParkingMarkers.setVisibility(View.GONE);
		ib_ClearSearchParkingMarkers.setOnClickListener(this);
		ll_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dScreenSizeWidth / 9);
		ll_params.weight = 0.5f;
		ll_MapViewButtonsLayout.addView(ib_ClearSearchParkingMarkers, ll_params);
		// Locate Parking Button
		ib_LocateParking = new ImageButton(this);
		ib_LocateParking.setId(131103);
		ib_LocateParking.setImageResource(R.drawable.icon_parkinglocate);
		ib_LocateParking.setBackgroundResource(R.drawable.shape_insdialog);
		ib_LocateParking.setScaleType(ScaleType.FIT_CENTER);
		ib_LocateParking.bringToFront();
		ib_LocateParking.setOnClickListener(this);
		ll_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dScreenSizeWidth / 9);
		ll_params.weight = 0.5f;
		ll_MapViewButtonsLayout.addView(ib_LocateParking, ll_params);
		// Navigate Parking Button
		ib_NavigateParking = new ImageButton(this);
		ib_NavigateParking.setId(131104);
		ib_NavigateParking.setImageResource(R.drawable.icon_parkingnavigate);
		ib_NavigateParking.setBackgroundResource(R.drawable.shape_insdialog);
		ib_NavigateParking.setScaleType(ScaleType.FIT_CENTER);
		ib_NavigateParking.bringToFront();
		ib_NavigateParking.setOnClickListener(this);
		ll_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dScreenSizeWidth / 9);
		ll_params.weight = 0.5f;
		ll_MapViewButtonsLayout.addView(ib_NavigateParking, ll_params);

		// Layout for map fragement
		RelativeLayout rl_MapViewLayout = new RelativeLayout(this);
		rl_MapViewLayout.setId(1312);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ABOVE, ll_MapViewButtonsLayout.getId());
		rl_MapNavigationLayout.addView(rl_MapViewLayout, params);
		// Attach mapFragment
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag(
				MAP_FRAGMENT_TAG);
		if (mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(rl_MapViewLayout.getId(), mapFragment, MAP_FRAGMENT_TAG);
			fragmentTransaction.commit();
		}
		// The map arrives later in onMapReady, so parkingMapView stays null until then and
		// map-dependent code must check it.
		mapFragment.getMapAsync(this);

		// Get the Parked lat lng date
		String sLocation = Preferences.getActiveParkingLatLng(this);
		if (sLocation != null) {
			String[] sLatLng = sLocation.split(",");
			Log.v("startLocation", "lat = " + sLatLng[0] + ", lng = " + sLatLng[1]);
			activeParkingLatLng = new LatLng(Double.parseDouble(sLatLng[0]), Double.parseDouble(sLatLng[1]));
			// SET makes SaveDeleteParkingPlace show the saved spot and switch to DELETE without
			// writing the preferences again or resetting the timer and notes.
			mSaveDeleteMode = SaveDeleteMode.SET;
			SaveDeleteParkingPlace();
		}
		// Change Map compass View
		ModifyCompassView();
		// Google analytics of exception handling
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(mTracker, Thread.getDefaultUncaughtExceptionHandler(),
					getApplicationContext()));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics activity tracking needs a start for each onStart and a stop for each onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		// Back closes this screen straight away, without going through the default back handling.
		finish();
	}

	@Override
	protected void onDestroy() { // call when activity destroys
		super.onDestroy();
		// Only clears the static reference if no newer instance has replaced it in the meantime.
		if (parkingObject == this)
			parkingObject = null;
		finish();
	}

	@Override
	protected void onResume() { // call when activity on resume
		super.onResume();
		// The sensor listener is registered here and removed in onPause, and the same goes for the
		// GPS providers. Sensor and location updates therefore only arrive while the screen is in
		// the foreground.
		initializeMapCompass();
		gps_tracker.setLocationsProvider();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the sensor callbacks and GPS use while the screen is hidden; onResume starts both
		// again.
		mSensorManager.unregisterListener(this);
		gps_tracker.stopUsingGPS();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action; other items go to the default handler.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores a new position. On the first fix after the screen started without one, it runs
	 * CheckCompassMode so the compass leaves DATAUNAVAILABLE and both panels are shown. Later
	 * fixes only update currentUserLocation and activeSourceLatLng, which the sensor callback and
	 * the info bars read.
	 */
	public void updateLocationChanged(Location location) {
		if (!isLocationAvailable) {
			CheckCompassMode();
			isLocationAvailable = true;
		}
		currentUserLocation = location;
		activeSourceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Map setup: the my-location layer, zoom controls and no map toolbar, then the map type
		// saved for this screen.
		parkingMapView = googleMap;
		parkingMapView.setMyLocationEnabled(true);
		parkingMapView.setOnMyLocationButtonClickListener(this);
		parkingMapView.getUiSettings().setZoomControlsEnabled(true);
		parkingMapView.getUiSettings().setMapToolbarEnabled(false);

		int iMapMode = Preferences.getParkingMapMode(this);
		setMapViewMode(iMapMode);

		// onCreate may have restored a spot before the map existed, in which case drawParkedMarker
		// could not add the marker; it is drawn again here.
		if (activeParkingLatLng != null) {
			drawParkedMarker(activeParkingLatLng);
		}

		parkingMapView.setInfoWindowAdapter(new ParkingMapCustomInfoWindowAdapter(ParkingNavigationActivity.this));
		// Click From Marker InfoWindow..
		parkingMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// Snippets hold three fields joined by "@##@". The third field is "1" for the
				// parked-spot marker and "0" for search results, so only a search result's info
				// window offers to park there.
				String mSnippet = marker.getSnippet();
				if (mSnippet != null) {
					String sSnippet[] = mSnippet.split("@##@");
					String sParkStatus = sSnippet[2];
					if (sParkStatus.equals("0")) {
						LatLng markerPlcaeLatLng = marker.getPosition();
						AlertParkingAddPlace(markerPlcaeLatLng);
						marker.hideInfoWindow();
					} else {
						marker.hideInfoWindow();
					}
				}
			}
		});

		// Long Press at Map
		parkingMapView.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng latLng) {
				Log.i("Info", "Map long click event");
				AlertParkingAddPlace(latLng);
			}
		});

	}

	@Override
	public boolean onMyLocationButtonClick() {
		if (currentUserLocation == null) {
			Toast.makeText(this, getResources().getString(R.string.text_MyLocationNotFound), Toast.LENGTH_SHORT).show();
		}

		// Returning false lets the map still run its default my-location camera move after the
		// toast.
		return false;
	}

	public void setMapViewMode(int iMapMode) {
		// Maps the stored index to a map type: 0 normal, 1 hybrid, 2 terrain, matching the order
		// of the items in alertdialog_DisplayMapModes.
		switch (iMapMode) {
		case 0: { // Standard Map View...
			parkingMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			parkingMapView.setBuildingsEnabled(true);
			break;
		}

		case 1: { // Satellite Map View...
			parkingMapView.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			parkingMapView.setBuildingsEnabled(true);
			break;
		}

		case 2: { // Terrain Map View...
			parkingMapView.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			parkingMapView.setBuildingsEnabled(true);
			break;
		}

		// Any other stored value falls back to the normal map and writes 0 back, so the next read
		// gets a valid index.
		default: {
			parkingMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			parkingMapView.setBuildingsEnabled(true);
			Preferences.saveParkingMapMode(this, 0);
			break;
		}
		}
	}

	/**
	 * Asks whether to park at the given point. The message says "add" when nothing is saved and
	 * "replace" otherwise.
	 */
	public void AlertParkingAddPlace(final LatLng latLng) {
		AlertDialog.Builder ParkLongClickAlert = new AlertDialog.Builder(ParkingNavigationActivity.this);
		int sMessage;
		if (mSaveDeleteMode == SaveDeleteMode.SAVE) {
			sMessage = R.string.text_ParkingMode_AddMsg;
		} else {
			sMessage = R.string.text_ParkingMode_ReplaceMsg;
		}
		ParkLongClickAlert.setMessage(getResources().getString(sMessage));
		ParkLongClickAlert.setCancelable(true);

		ParkLongClickAlert.setPositiveButton(getResources().getString(R.string.text_AlertOption_Park),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// SAVE is forced even when a spot already exists (DELETE mode), so
						// SaveDeleteParkingPlace overwrites the saved spot instead of asking to
						// delete it. Search markers are cleared because the user has picked a
						// spot.
						activeParkingLatLng = latLng;
						mSaveDeleteMode = SaveDeleteMode.SAVE;
						SaveDeleteParkingPlace();
						clearPlacesParkingMarker();
						dialog.cancel();
					}
				});

		ParkLongClickAlert.setNegativeButton(getResources().getString(R.string.text_AlertOption_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog mParkLongClickAlertDialog = ParkLongClickAlert.create();
		mParkLongClickAlertDialog.show();
	}

	/**
	 * Routes every button click by comparing view ids and logs an analytics event for most
	 * actions.
	 */
	@Override
	public void onClick(View v) {
		int viewID = v.getId();

		if (viewID == ib_ParkingNotes.getId()) {
			mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
					.setLabel("Parking Notes").build());
			dialog_DisplayParkingNotes();
		} else if (viewID == ib_ParkingTimer.getId()) {
			mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
					.setLabel("Parking Timer").build());
			dialog_DisplayParkingTime();
		} else if (viewID == ib_ParkedPlaceViewOption.getId()) {
			// Without a sensor or a fix the view button can only show the map. Otherwise it cycles
			// ALL to COMPASS to MAP and back to ALL, and each button icon shows the view the next
			// press gives.
			if (CompassMode.UNAVAILABLE == mCompassMode || CompassMode.DATAUNAVAILABLE == mCompassMode) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
						.setLabel("Only Map View Shown").build());
				setMapModeVisible();
			} else if (ViewMode.ALL == mViewMode) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
						.setLabel("Compass View Shown").build());
				// Show only compass
				mViewMode = ViewMode.COMPASS;
				rl_CompassNavigationLayout.setVisibility(View.VISIBLE);
				rl_MapNavigationLayout.setVisibility(View.GONE);
				ib_ParkedPlaceViewOption.setImageResource(R.drawable.icon_parkingmap);
			} else if (ViewMode.COMPASS == mViewMode) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
						.setLabel("Map View Shown").build());
				// Show only map
				mViewMode = ViewMode.MAP;
				rl_CompassNavigationLayout.setVisibility(View.GONE);
				rl_MapNavigationLayout.setVisibility(View.VISIBLE);
				ib_ParkedPlaceViewOption.setImageResource(R.drawable.icon_parkingcompassmap);
			} else if (ViewMode.MAP == mViewMode) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
						.setLabel("Compass + Map View Shown").build());
				// Show compass and Map
				mViewMode = ViewMode.ALL;
				rl_CompassNavigationLayout.setVisibility(View.VISIBLE);
				rl_MapNavigationLayout.setVisibility(View.VISIBLE);
				ib_ParkedPlaceViewOption.setImageResource(R.drawable.icon_parkingcompass);
			}
			// Applies the sizes for the new mode and fills the info bars after the visibility
			// change.
			ModifyCompassView();
		} else if (viewID == ib_ParkingSaveDelete.getId()) {
			// Saving by button needs a known position. If no spot was picked, the current position
			// becomes the spot. In DELETE mode the click goes straight to the confirmation dialog.
			if (mSaveDeleteMode == SaveDeleteMode.SAVE) {
				if (activeSourceLatLng == null) {
					Toast.makeText(this, getResources().getString(R.string.text_MyLocationNotFound), Toast.LENGTH_LONG)
							.show();
					return;
				} else if (activeParkingLatLng == null) {
					activeParkingLatLng = activeSourceLatLng;
				}
			}
			SaveDeleteParkingPlace();
		} else if (viewID == ib_ReturnBackToMainMap.getId()) { // Return to the main map
			mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
					.setLabel("Return Back").build());
			finish();
		} else if (viewID == ib_ParkingMore.getId()) {
			mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
					.setLabel("More Option").build());
			dialog_DisplayParkingMore();
		} else if (viewID == ib_SearchParking.getId()) {
			if (activeSourceLatLng != null) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
						.setLabel("Search Nearby Parking").build());
				// A new task is created for each search, since an AsyncTask can only run once.
				new GooglePlaces_AsyncTask().execute();
			} else {
				Toast.makeText(this, getResources().getString(R.string.text_MyLocationNotFound), Toast.LENGTH_LONG)
						.show();
			}
		} else if (viewID == ib_ClearSearchParkingMarkers.getId()) {
			mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
					.setLabel("Clear Nearby Parking").build());
			clearPlacesParkingMarker();
		} else if (viewID == ib_LocateParking.getId()) {
			if (activeParkingLatLng != null) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
						.setLabel("Locate Parking").build());
				// Zoom level 18 shows a street-level view around the parked spot.
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(activeParkingLatLng, 18);
				parkingMapView.animateCamera(cameraUpdate);

			} else {
				Toast.makeText(this, getResources().getString(R.string.text_ParkingMode_parkingMiss), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (viewID == ib_NavigateParking.getId()) {
			mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
					.setLabel("Navigate Parking").build());
			GetRoutePath();
		} else {
			// Reached only if the clicked view matches none of the known ids.
			Toast.makeText(this, "Click again", Toast.LENGTH_SHORT).show();
		}
	}

	/******************************
	 *************************
	 ************************* 
	 Compass Methods.....
	 *************************
	 ************************* 
	 ******************************/
	public void initializeMapCompass() {
		// Check if sensor present

		if (mySensors.size() > 0) {
			// Picks the compass mode when the screen resumes. With a sensor and a fix, it is
			// TARGET if a spot is saved and DIRECTION if not. DATAUNAVAILABLE is left alone until
			// a fix arrives.
			if (mCompassMode != CompassMode.DATAUNAVAILABLE) {
				if (activeParkingLatLng != null) {
					// My Location and Destination available
					mCompassMode = CompassMode.TARGET;
				} else {
					// Only My Location Available
					mCompassMode = CompassMode.DIRECTION;
				}
			}
			sensor_warning.setVisibility(View.GONE);
			// Listens to the first orientation sensor at game rate, which is fast enough for
			// smooth dial movement; onPause unregisters it.
			mSensorManager.registerListener(this, mySensors.get(0), SensorManager.SENSOR_DELAY_GAME);
		} else {
			// Not available cannot get sensor event
			mCompassMode = CompassMode.UNAVAILABLE;
			// With no sensor, the warning only matters if a compass view is selected.
			if (mViewMode == ViewMode.COMPASS || mViewMode == ViewMode.ALL) {
				sensor_warning.setVisibility(View.VISIBLE);
				// When the screenshot resource flag is "true", the warning is hidden and the
				// compass is forced into DIRECTION, so the compass layout still shows on a device
				// without the sensor.
				if ((getResources().getString(R.string.text_ScreenShotMode)).equals("true")) {
					sensor_warning.setVisibility(View.GONE);
					mCompassMode = CompassMode.DIRECTION;
				} else {
					Log.d("SENSOR", " Not Running");
					// Otherwise it falls back to map only, matching what setMapModeVisible does
					// but without its toast.
					mViewMode = ViewMode.MAP;

					rl_CompassNavigationLayout.setVisibility(View.GONE);
					rl_MapNavigationLayout.setVisibility(View.VISIBLE);
					ib_ParkedPlaceViewOption.setImageResource(R.drawable.icon_parkingmap);
				}

			}
		}
	}

	/**
	 * Turns each orientation reading into screen rotation and text. In TARGET mode it turns the
	 * dial by the heading and points the needle at the parked spot, after correcting magnetic
	 * north to true north. In DIRECTION mode only the dial turns and the target heading shows
	 * "Nil". In both cases it then refreshes the coordinate, distance and altitude bars.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mCompassMode == CompassMode.TARGET) {
			// Returns without drawing until the user's position, the spot and the user's location
			// are all known, because the bearing and declination need them.
			if (activeSourceLatLng == null || activeParkingLatLng == null || currentUserLocation == null) {
				return;
			}
			// The azimuth is rounded to whole degrees, which keeps the dial from jittering on tiny
			// changes.
			float degree = Math.round(event.values[0]);
			float tDegree = degree;
			Location myLocation = currentUserLocation;
			Double lattitude = myLocation.getLatitude();
			Double longitude = myLocation.getLongitude();
			Double altitude = myLocation.getAltitude();
			// GeomagneticField gives the magnetic declination at the user's position and the
			// current time. Adding it to the magnetic heading gives a heading relative to true
			// north.
			GeomagneticField geoField = new GeomagneticField(Double.valueOf(lattitude).floatValue(), Double.valueOf(longitude)
					.floatValue(), Double.valueOf(altitude).floatValue(), System.currentTimeMillis());
			tDegree += geoField.getDeclination(); // converts magnetic north
													// into true north
			float targetDegree = myLocation.bearingTo(targetLocation);
			if (targetDegree < 0) {
				targetDegree = targetDegree + 360;
			}
			// Bearing relative to the device heading
			float relDegree = targetDegree - tDegree;
			// The needle angle is the bearing to the spot minus the true heading, wrapped into 0
			// to 360. For example, bearing 270 and heading 100 give 170, so the needle points down
			// and to the right on the dial.
			if (relDegree < 0) {
				relDegree = relDegree + 360;
			}

			// ************ rotating needle and animation *****************
			try {
				// API level 11 (Android 3.0) or later uses setRotation; otherwise a
				// RotateAnimation is used, starting from the angle stored by the previous frame.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// From API 11 the views are rotated directly to the new absolute angles, so no
					// previous angle is needed.
					outerLayer_compass.setRotation(-degree);
					needle_imageview.setRotation(relDegree);
				} else {
					// Below API 11 each frame animates from the last stored angle to the new one
					// and then stores the new angle as the next start.
					outerLayer_compass.startAnimation(CalculateRotateAnimation(currentDegree, -degree));
					needle_imageview.startAnimation(CalculateRotateAnimation(currentDegreeNeedle, relDegree));
					currentDegree = -degree;
					currentDegreeNeedle = relDegree;
				}
			} catch (Exception e) {
				// If direct rotation throws, the animation path is used as a fallback and the same
				// stored angles are updated.
				outerLayer_compass.startAnimation(CalculateRotateAnimation(currentDegree, -degree));
				needle_imageview.startAnimation(CalculateRotateAnimation(currentDegreeNeedle, relDegree));
				currentDegree = -degree;
				currentDegreeNeedle = relDegree;
			}

			// The first label shows the uncorrected rounded azimuth. The second gets degree plus
			// relDegree, which AssignTargetHeadingValue wraps if it passes 360.
			AssignMyHeadingValue(degree);
			AssignTargetHeadingValue(degree + relDegree);

		} else if (mCompassMode == CompassMode.DIRECTION) {
			// Set the MyHeading_TextValue Value
			float degree = Math.round(event.values[0]);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					outerLayer_compass.setRotation(-degree);
				} else {
					outerLayer_compass.startAnimation(CalculateRotateAnimation(currentDegree, -degree));
					currentDegree = -degree;
				}
			} catch (Exception e) {
				outerLayer_compass.startAnimation(CalculateRotateAnimation(currentDegree, -degree));
				currentDegree = -degree;
			}
			AssignMyHeadingValue(degree);
			// -1 makes AssignTargetHeadingValue print "Nil", since there is no target in DIRECTION
			// mode.
			AssignTargetHeadingValue(-1);
		}
		// Runs in every mode, including UNAVAILABLE and DATAUNAVAILABLE, so the distance and
		// altitude bars refresh on each sensor event.
		AssaignValestoFields();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Puts the dial and needle back to 0 degrees before a compass mode change, so the needle does
	 * not keep an old target angle. Below API 11 only the needle animation is reset.
	 */
	public void resetImageRotation() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				outerLayer_compass.setRotation(0);
				needle_imageview.setRotation(0);
			} else {
				needle_imageview.startAnimation(CalculateRotateAnimation(currentDegreeNeedle, 0));
				currentDegreeNeedle = 0;
			}
		} catch (Exception e) {
			needle_imageview.startAnimation(CalculateRotateAnimation(currentDegreeNeedle, 0));
			currentDegreeNeedle = 0;
		}
	}

	/**
	 * Rotates around the view's centre (pivot 0.5, 0.5 relative to itself) over 210 ms. Fill-after
	 * keeps the view at the end angle until the next animation starts.
	 */
	public RotateAnimation CalculateRotateAnimation(float fromDegree, float toDegree) {
		RotateAnimation ra = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(210);
		ra.setFillAfter(true);
		return ra;
	}

	/**
	 * Labels the heading with one of eight compass points, each covering 45 degrees around its
	 * direction. For example 100 falls in 67.5 to 112.5 and shows as "100° E", and 350 wraps into
	 * N. Values outside these ranges show "?".
	 */
	public void AssignMyHeadingValue(float degree) {
		if (degree >= 337.5 && degree <= 360 || degree >= 0 && degree < 22.5) {
			DecimalFormat df = new DecimalFormat("###.##");
			String s = String.valueOf(df.format(degree));
			MyHeading_TextValue.setText(s + "\u00b0 N");
		} else if (degree >= 22.5 && degree < 67.5) {
			DecimalFormat df = new DecimalFormat("###.##");
			String s = String.valueOf(df.format(degree));
			MyHeading_TextValue.setText(s + "\u00b0 NE");
		} else if (degree >= 67.5 && degree < 112.5) {
			DecimalFormat df = new DecimalFormat("###.##");
			String s = String.valueOf(df.format(degree));
			MyHeading_TextValue.setText(s + "\u00b0 E");
		} else if (degree >= 112.5 && degree < 157.5) {
			DecimalFormat df = new DecimalFormat("###.##");
			String s = String.valueOf(df.format(degree));
			MyHeading_TextValue.setText(s + "\u00b0 SE");
		} else if (degree >= 157.5 && degree < 202.5) {
			DecimalFormat df = new DecimalFormat("###.##");
			String s = String.valueOf(df.format(degree));
			MyHeading_TextValue.setText(s + "\u00b0 S");
		} else if (degree >= 202.5 && degree < 247.5) {
			DecimalFormat df = new DecimalFormat("###.##");
			String s = String.valueOf(df.format(degree));
			MyHeading_TextValue.setText(s + "\u00b0 SW");
		} else if (degree >= 247.5 && degree < 292.5) {
			DecimalFormat df = new DecimalFormat("###.##");
			String s = String.valueOf(df.format(degree));
			MyHeading_TextValue.setText(s + "\u00b0 W");
		}

		else if (degree > 292.5 && degree < 337.5) {
			DecimalFormat df = new DecimalFormat("###.##");
			String s = String.valueOf(df.format(degree));
			MyHeading_TextValue.setText(s + "\u00b0 NW");
		}

		else {
			MyHeading_TextValue.setText("?");
		}
	}

	/**
	 * Same eight-point labelling with one decimal place. Sums above 360 are brought back once, so
	 * 350 + 30 = 380 becomes 20 and shows "20° N". Negative input, the -1 sent in DIRECTION mode,
	 * shows "Nil".
	 */
	public void AssignTargetHeadingValue(float targetheadingDegree) {
		if (targetheadingDegree > 360) {
			targetheadingDegree = targetheadingDegree - 360;
		}

		if (targetheadingDegree >= 337.5 && targetheadingDegree <= 360 || targetheadingDegree >= 0
				&& targetheadingDegree < 22.5) {

			DecimalFormat df = new DecimalFormat("###.#");
			String s = String.valueOf(df.format(targetheadingDegree));
			TargetHeading_TextValue.setText(s + '\u00b0' + " N");

		} else if (targetheadingDegree >= 22.5 && targetheadingDegree < 67.5) {

			DecimalFormat df = new DecimalFormat("###.#");
			String s = String.valueOf(df.format(targetheadingDegree));
			TargetHeading_TextValue.setText(s + '\u00b0' + " NE");

		} else if (targetheadingDegree >= 67.5 && targetheadingDegree < 112.5) {

			DecimalFormat df = new DecimalFormat("###.#");
			String s = String.valueOf(df.format(targetheadingDegree));
			TargetHeading_TextValue.setText(s + '\u00b0' + " E");

		} else if (targetheadingDegree >= 112.5 && targetheadingDegree < 157.5) {

			DecimalFormat df = new DecimalFormat("###.#");
			String s = String.valueOf(df.format(targetheadingDegree));
			TargetHeading_TextValue.setText(s + '\u00b0' + " SE");

		} else if (targetheadingDegree >= 157.5 && targetheadingDegree < 202.5) {

			DecimalFormat df = new DecimalFormat("###.#");
			String s = String.valueOf(df.format(targetheadingDegree));
			TargetHeading_TextValue.setText(s + '\u00b0' + " S");

		} else if (targetheadingDegree >= 202.5 && targetheadingDegree < 247.5) {

			DecimalFormat df = new DecimalFormat("###.#");
			String s = String.valueOf(df.format(targetheadingDegree));
			TargetHeading_TextValue.setText(s + '\u00b0' + " SW");

		} else if (targetheadingDegree >= 247.5 && targetheadingDegree < 292.5) {

			DecimalFormat df = new DecimalFormat("###.#");
			String s = String.valueOf(df.format(targetheadingDegree));
			TargetHeading_TextValue.setText(s + '\u00b0' + " W");

		} else if (targetheadingDegree > 292.5 && targetheadingDegree < 337.5) {
			DecimalFormat df = new DecimalFormat("###.#");
			String s = String.valueOf(df.format(targetheadingDegree));
			TargetHeading_TextValue.setText(s + '\u00b0' + " NW");

		} else if (targetheadingDegree < 0) {

			TargetHeading_TextValue.setText("Nil");

		} else {
			TargetHeading_TextValue.setText("?");
		}
	}

	// calculate location in degree, minute, second format
	public void calculateLatLng(double lat, double lng) {
		// Writes a coordinate pair as degrees, minutes and seconds with N/S and E/W letters. The
		// casts truncate toward zero, so negative parts are made positive and the sign is shown by
		// the letter. For example -33.8688 gives deg -33, min -52 and sec about -7.68, shown as
		// 33°52'7.68" S.
		int deg, min;
		float dif, sec;
		deg = (int) lat;
		dif = (float) (lat - deg);
		min = (int) (dif * 60.0);
		sec = (float) ((dif * 60.0 - min) * 60.0);
		if (min < 0) {
			min *= -1;
		}
		if (sec < 0) {
			sec *= -1;
		}

		int lngDeg, lngMin;
		float lngDif, lngSec;
		lngDeg = (int) lng;
		lngDif = (float) (lng - lngDeg);
		lngMin = (int) (lngDif * 60.0);
		lngSec = (float) ((lngDif * 60.0 - lngMin) * 60.0);
		if (lngMin < 0) {
			lngMin *= -1;
		}
		if (lngSec < 0) {
			lngSec *= -1;
		}

		// The hemisphere comes from the sign of the original value, because for values between -1
		// and 0 the truncated degree is 0 and carries no sign.
		boolean isSouth = (lat < 0), isWest = (lng < 0);

		latlanValueTextView.setText(new StringBuilder().append(Math.abs(deg)).append("\u00b0").append(min).append("'")
				.append(new DecimalFormat("###.###").format(sec)).append("\" ").append(isSouth ? "S" : "N").append(
						"    ").append(Math.abs(lngDeg)).append("\u00b0").append(lngMin).append("'").append(
				new DecimalFormat("###.###").format(lngSec)).append("\" ").append(isWest ? "W" : "E"));
	}

	/**
	 * Shows the straight-line distance from the user to the spot in miles and kilometres. For
	 * example 1500 m gives 1.5 Km and 0.93 Mi; -1 means a position is missing.
	 */
	public void setDistanceValue() {
		// Distance Calculation
		double distance_meter = GetDistancebetweenLocations();
		if (distance_meter >= 0) {
			// 1 m is 0.001 km, and 0.0006213 mi is about one metre in miles.
			double kilometers = distance_meter * 0.001;
			double miles = distance_meter * 0.0006213;
			DecimalFormat df = new DecimalFormat("###.##");
			String s = String.valueOf(df.format(miles));
			String distance_str = s + " Mi" + " / " + new DecimalFormat("###.##").format(kilometers) + " Km";
			gpsvalueTextView.setText(distance_str);
		} else {
			gpsvalueTextView.setText("-- Mi /  -- Km");
		}
	}

	public void setAltitudeValue() {
		// Altitude is 0 before the first fix. Metres are multiplied by 3.2808 for feet, so 100 m
		// shows as 328.08 Ft.
		float alt_meter = (float) ((currentUserLocation != null) ? currentUserLocation.getAltitude() : 0);
		String alt_feet = new DecimalFormat("###.### ").format(alt_meter * 3.2808);
		targetValueTextView.setText(getResources().getString(R.string.text_Compass_Altitude)
				+ new DecimalFormat("###.### ").format(alt_meter) + "M (" + alt_feet + " Ft)");
	}

	/**
	 * Distance in metres from distanceTo between the user's position and the spot, or -1 if either
	 * is unknown. Callers use -1 as the "no distance" signal.
	 */
	public double GetDistancebetweenLocations() {
		double locDistance = -1;
		if (activeSourceLatLng != null && activeParkingLatLng != null) {
			Location selected_location = new Location("locationA");
			selected_location.setLatitude(activeSourceLatLng.latitude);
			selected_location.setLongitude(activeSourceLatLng.longitude);
			Location parking_location = new Location("locationA");
			parking_location.setLatitude(activeParkingLatLng.latitude);
			parking_location.setLongitude(activeParkingLatLng.longitude);
			locDistance = selected_location.distanceTo(parking_location);
		}
		return locDistance;
	}

	/**
	 * Applies the panel layout for the current modes. Without a sensor or a fix it falls back to
	 * map only. COMPASS uses the large dial and shows the four text bars. ALL shrinks the dial to
	 * fit half the screen and hides the bars. MAP changes nothing here.
	 */
	public void ModifyCompassView() {
		if (mCompassMode == CompassMode.UNAVAILABLE || CompassMode.DATAUNAVAILABLE == mCompassMode) {
			setMapModeVisible();

		} else if (mViewMode == ViewMode.COMPASS) {
			// Show Compass

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.6),
					(int) (dScreenSizeWidth * 0.6));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			InnerLayer_compass.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.8), (int) (dScreenSizeWidth * 0.8));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			outerLayer_compass.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.37), (int) (dScreenSizeWidth * 0.5));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			needle_imageview.setLayoutParams(params);

			locationNameTextView.setVisibility(View.VISIBLE);
			latlanValueTextView.setVisibility(View.VISIBLE);
			gpsvalueTextView.setVisibility(View.VISIBLE);
			targetValueTextView.setVisibility(View.VISIBLE);

		} else if (mViewMode == ViewMode.ALL) {
			// Show Compass and Map
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.45),
					(int) (dScreenSizeWidth * 0.45));
			// In the shared view the sizes drop to 45%, 60% and 27% by 37% of the width, so the
			// dial fits in half the height.
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			InnerLayer_compass.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.6), (int) (dScreenSizeWidth * 0.6));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			outerLayer_compass.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.27), (int) (dScreenSizeWidth * 0.37));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			needle_imageview.setLayoutParams(params);

			locationNameTextView.setVisibility(View.GONE);
			latlanValueTextView.setVisibility(View.GONE);
			gpsvalueTextView.setVisibility(View.GONE);
			targetValueTextView.setVisibility(View.GONE);
		}
		// The info bars are refreshed in every branch, even when they are hidden.
		AssaignValestoFields();
	}

	/**
	 * Forces the map-only view and explains why with a toast: a missing sensor or a missing
	 * location.
	 */
	public void setMapModeVisible() {
		mViewMode = ViewMode.MAP;
		rl_CompassNavigationLayout.setVisibility(View.GONE);
		rl_MapNavigationLayout.setVisibility(View.VISIBLE);
		ib_ParkedPlaceViewOption.setImageResource(R.drawable.icon_parkingmap);
		if (CompassMode.UNAVAILABLE == mCompassMode) {
			Toast.makeText(this, getResources().getString(R.string.text_ParkingMode_SensorMiss), Toast.LENGTH_SHORT)
					.show();
		} else if (CompassMode.DATAUNAVAILABLE == mCompassMode) {
			Toast.makeText(this, getResources().getString(R.string.text_MyLocationNotFound), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Fills the coordinate bar with the spot in TARGET mode or with the user's position in
	 * DIRECTION mode, then refreshes distance and altitude, which need no mode.
	 */
	public void AssaignValestoFields() {
		if (mCompassMode == CompassMode.TARGET) {
			if (activeParkingLatLng != null) {
				calculateLatLng(activeParkingLatLng.latitude, activeParkingLatLng.longitude);
			}
		} else if (mCompassMode == CompassMode.DIRECTION) {
			if (activeSourceLatLng != null) {
				calculateLatLng(activeSourceLatLng.latitude, activeSourceLatLng.longitude);
			}
		}
		setDistanceValue();
		setAltitudeValue();
	}

	/**
	 * Runs on the first fix. Unless no sensor exists, it picks TARGET or DIRECTION by whether a
	 * spot is saved, shows both panels and resizes the compass for the shared view.
	 */
	public void CheckCompassMode() {
		if (mCompassMode == CompassMode.UNAVAILABLE) {
			return;
		}
		if (activeParkingLatLng != null) {
			// My Location and Destination available
			resetImageRotation();
			mCompassMode = CompassMode.TARGET;
			mViewMode = ViewMode.ALL;
			rl_CompassNavigationLayout.setVisibility(View.VISIBLE);
			rl_MapNavigationLayout.setVisibility(View.VISIBLE);
			ib_ParkedPlaceViewOption.setImageResource(R.drawable.icon_parkingcompass);
			ModifyCompassView();
		} else {
			// Only My Location Available
			resetImageRotation();
			mCompassMode = CompassMode.DIRECTION;
			mViewMode = ViewMode.ALL;
			rl_CompassNavigationLayout.setVisibility(View.VISIBLE);
			rl_MapNavigationLayout.setVisibility(View.VISIBLE);
			ib_ParkedPlaceViewOption.setImageResource(R.drawable.icon_parkingcompass);
			ModifyCompassView();
		}
	}

	/**
	 * Changes the compass mode only when both a sensor and a fix exist, so a save or delete cannot
	 * switch the compass on when there is nothing to draw.
	 */
	public void modifyCompassMode(CompassMode cMode) {
		if (mCompassMode != CompassMode.UNAVAILABLE && mCompassMode != CompassMode.DATAUNAVAILABLE) {
			resetImageRotation();
			mCompassMode = cMode;
		}
	}

	/**
	 * Acts as a three-state button. SET shows a spot restored from preferences. SAVE stores
	 * activeParkingLatLng as the new spot. DELETE asks before removing it. SET and SAVE both leave
	 * the mode at DELETE.
	 */
	public void SaveDeleteParkingPlace() {
		if (mSaveDeleteMode == SaveDeleteMode.SET) {
			mSaveDeleteMode = SaveDeleteMode.DELETE;
			ib_ParkingSaveDelete.setImageResource(R.drawable.icon_parkingdelete);
			drawParkedMarker(activeParkingLatLng);
			modifyCompassMode(CompassMode.TARGET);

		} else if (mSaveDeleteMode == SaveDeleteMode.SAVE) {
			// Saving starts a new parking session: the start time is now, there is no alarm, the
			// notes are cleared and the coordinates are stored as "lat,lng". A non-null
			// activeParkingLatLng is required here.
			mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
					.setLabel("Parking Saved by button").build());
			mSaveDeleteMode = SaveDeleteMode.DELETE;
			ib_ParkingSaveDelete.setImageResource(R.drawable.icon_parkingdelete);
			// Save the parking data
			Preferences.saveActiveParkingStartTime(this, new Date().getTime());
			Preferences.saveAlertParkingStartTime(this, 0);
			Preferences.saveActiveParkingNotes(this, null);
			Preferences.saveActiveParkingLatLng(this, activeParkingLatLng.latitude + "," + activeParkingLatLng.longitude);
			drawParkedMarker(activeParkingLatLng);
			modifyCompassMode(CompassMode.TARGET);
			// -1 cancels any pending parking alarm, since a new spot starts with no alarm.
			alarm_representaion(-1);
			// Change image of main
			StandardRouteActivity.mapObject.changeImageForParkingIcon();
		} else if (mSaveDeleteMode == SaveDeleteMode.DELETE) {
			AlertDialog.Builder deleteAlert = new AlertDialog.Builder(ParkingNavigationActivity.this);

			deleteAlert.setMessage(getResources().getString(R.string.text_Marker_DeleteMsg));
			deleteAlert.setCancelable(true);

			deleteAlert.setPositiveButton(getResources().getString(R.string.text_AlertOption_Yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton")
									.setAction("Click").setLabel("Parking Deleted").build());
							// Deleting clears the spot, the session times, the notes and the
							// stored coordinates, removes the marker and route, and sets the
							// compass back to heading only.
							activeParkingLatLng = null;
							mSaveDeleteMode = SaveDeleteMode.SAVE;
							ib_ParkingSaveDelete.setImageResource(R.drawable.icon_parkingsave);
							// Delete the parking data
							Preferences.saveAlertParkingStartTime(ParkingNavigationActivity.this, 0);
							Preferences.saveActiveParkingStartTime(ParkingNavigationActivity.this, 0);
							Preferences.saveActiveParkingNotes(ParkingNavigationActivity.this, null);
							Preferences.saveActiveParkingLatLng(ParkingNavigationActivity.this, null);
							drawParkedMarker(null);
							modifyCompassMode(CompassMode.DIRECTION);
							alarm_representaion(-1);
							// Change image of main
							StandardRouteActivity.mapObject.changeImageForParkingIcon();
							dialog.dismiss();
						}
					});

			deleteAlert.setNegativeButton(getResources().getString(R.string.text_AlertOption_No),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = deleteAlert.create();
			alertDialog.show();

		}
	}

	/**
	 * Replaces the parked marker. The old route and marker are always removed. A non-null point
	 * also becomes targetLocation for the needle and, once the map exists, a marker and a camera
	 * move. Passing null only clears.
	 */
	public void drawParkedMarker(LatLng latLng) {
		removePolyLine();
		if (markerParked != null)
			markerParked.remove();
		if (latLng != null) {
			// Set Target Location for Sensor Calculation
			targetLocation = new Location("Parked Spot");
			targetLocation.setLatitude(latLng.latitude);
			targetLocation.setLongitude(latLng.longitude);
			if (parkingMapView != null) {
				// Index "0", status "0" and park flag "1". The last field tells the info window
				// click that this marker is the parked spot.
				String sSnippet = "0@##@0@##@1";
				markerParked = parkingMapView.addMarker(new MarkerOptions().position(latLng)
						.title(getResources().getString(R.string.text_ParkingMode_Myparking)).snippet(sSnippet)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_parking)).draggable(false));
				zoomRoute();
			}
		}
	}

	/******************************
	 ********************** 
	 **********************
	 * * Showing Nearest Parking Places in
	 * Map
	 **********************
	 **********************
	 ******************************/
	// .......... clear the places markers
	public void clearPlacesParkingMarker() {
		// Removes every search marker from the map, empties the list and hides the clear button.
		if (markerPublicParking.size() > 0) {
			for (Marker mMarker : markerPublicParking) {
				mMarker.remove();
			}
			markerPublicParking.clear();
		}
		ib_ClearSearchParkingMarkers.setVisibility(View.GONE);
	}

	// Add marker to google map
	public void drawPlacesParkingMarker() {
		// Redraws the search results: old markers are removed first, then at most the first 10
		// places become markers.
		if (markerPublicParking.size() > 0) {
			for (Marker mMarker : markerPublicParking) {
				mMarker.remove();
			}
			markerPublicParking.clear();
		}

		if (places_array != null) {
			// Saved places come from the local database. A result whose name, latitude and
			// longitude strings all match a saved one gets the saved pin and status 1.
			ArrayList<Places> DB_NearestPlaceList = db.getAllplacesData();
			for (int i = 0; i < (places_array.size() > 10 ? 10 : places_array.size()); i++) {
				int markerPin = R.drawable.marker_parkingunsaved;
				boolean status = false;
				LatLng places_marker_postion = new LatLng(Double.parseDouble(places_array.get(i).latitude),
						Double.parseDouble(places_array.get(i).longitude));
				for (Places places : DB_NearestPlaceList) {
					if (places.getPlacename().equals(places_array.get(i).Place_name)
							&& places.getlatitude().equals(places_array.get(i).latitude)
							&& places.getLongitude().equals(places_array.get(i).longitude)) {
						markerPin = R.drawable.marker_parkingsaved;
						status = true;
						break;
					}
				}
				// The snippet is the result index, the saved status (1 or 0) and a park flag of 0,
				// for example "3@##@1@##@0". The info window adapter and the click handler both
				// split it on "@##@".
				String sSnippet = i + "@##@" + ((status) ? 1 : 0) + "@##@0";
				// A result exactly at the parked spot gets no marker, so the parked marker is not
				// covered.
				if (activeParkingLatLng == null
						|| !(places_marker_postion.latitude == activeParkingLatLng.latitude && places_marker_postion.longitude == activeParkingLatLng.longitude)) {
					markerPublicParking.add(parkingMapView.addMarker(new MarkerOptions().position(
							places_marker_postion).snippet(sSnippet).title(places_array.get(i).Place_name).draggable(
							false).icon(BitmapDescriptorFactory.fromResource(markerPin))));
				}
			}
			// The camera move and the clear button follow even when every result was skipped.
			zoomMarkers_places();
			ib_ClearSearchParkingMarkers.setVisibility(View.VISIBLE);

		}
	}

	// To Zoom In Displaying Markers in the Map
	public void zoomMarkers_places() {
		// Fits the camera around all search markers. newLatLngBounds needs the map view to have a
		// size, so the move is done in a global layout callback.
		if (markerPublicParking.size() > 0) {
			final View mView = getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG).getView();
			if (mView.getViewTreeObserver().isAlive()) {
				mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					@SuppressLint("NewApi")
					// We check which build version we are using.
					public void onGlobalLayout() {
						try {
							LatLngBounds.Builder builder = new LatLngBounds.Builder();
							for (Marker mMarker : markerPublicParking) {
								builder.include(mMarker.getPosition());
							}
							LatLngBounds bounds = builder.build();
							// The listener removes itself on its first run so the camera is only
							// moved once. removeGlobalOnLayoutListener is the name the method has
							// below API 16.
							if (Build.VERSION.SDK_INT < 16) {
								mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							// Padding is one eighth of the screen width, for example 135 px on a
							// 1080 px wide screen.
							int padding = dScreenSizeWidth / 8;
							CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
							parkingMapView.animateCamera(cu);
						} catch (Exception e) {
							Log.i("Catch Error Log ", "Zoom Markers method");
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Frames the user and the spot together with padding of a quarter of the width, or zooms to
	 * level 18 on whichever one is known. It does nothing if neither is known.
	 */
	public void zoomRoute() {
		if (activeSourceLatLng != null && activeParkingLatLng != null) {
			try {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				builder.include(activeSourceLatLng);
				builder.include(activeParkingLatLng);
				LatLngBounds bounds = builder.build();
				int padding = dScreenSizeWidth / 4;
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				parkingMapView.animateCamera(cu);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (activeSourceLatLng != null) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(activeSourceLatLng, 18);
			parkingMapView.animateCamera(cameraUpdate);
		} else if (activeParkingLatLng != null) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(activeParkingLatLng, 18);
			parkingMapView.animateCamera(cameraUpdate);
		}

	}

	/******************************
	 ********************** 
	 **********************
	 * Calculate the Nearest Route path
	 **********************
	 **********************
	 ******************************/
	public void GetRoutePath() {
		// Needs both positions. Any drawn route is removed before a new request starts; otherwise
		// a toast names the missing position.
		if (activeSourceLatLng != null && activeParkingLatLng != null) {
			removePolyLine();
			new ParkingRouteNavigationAsyncTask().execute();
		} else if (activeSourceLatLng == null) {
			Toast.makeText(this, getResources().getString(R.string.text_MyLocationNotFound), Toast.LENGTH_SHORT).show();
		} else if (activeParkingLatLng == null) {
			Toast.makeText(this, getResources().getString(R.string.text_ParkingMode_parkingMiss), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Draws each route step as its own blue polyline and collects them all in a fresh
	 * polyLine_Route list.
	 */
	public void drawPath(ArrayList<Step> steps) {
		polyLine_Route = new ArrayList<Polyline>();
		int col = Color.BLUE;
		for (Step stepPoints : steps) {
			drawPolyLine(stepPoints.pDetails, col);
			col = Color.BLUE;
		}
	}

	// draw a sub path in the given color
	private void drawPolyLine(ArrayList<LatLng> points, int color) {
		// Line width is 1/80 of the screen width, for example 13 px on a 1080 px wide screen.
		PolylineOptions rectLine = new PolylineOptions().width(dScreenSizeWidth / 80).color(color);
		rectLine.addAll(points);
		Polyline polylins = parkingMapView.addPolyline(rectLine);
		polyLine_Route.add(polylins);
	}

	// to clear the searched polyLine
	public void removePolyLine() {
		// Removes the lines from the map but keeps the list; drawPath creates a new list for the
		// next route.
		if (polyLine_Route != null) {
			for (Polyline polylins : polyLine_Route) {
				polylins.remove();
			}
		}
	}

	/******************************
	 *****************************
	 * Parking Timer Dialog *****************************
	 ******************************/

	TextView tvParkingTimer_DisplayTime, tvParkedTimer_ParkedTime, tvParkedTimer_text;
	/**
	 * Views of the timer dialog, kept in fields because the timer runnable and the button
	 * listeners update them after dialog_DisplayParkingTime returns.
	 */
	EditText etParkeredTime;
	LinearLayout llParkedTimer_DisplayParkedTime;
	/**
	 * Handler on the main thread, so the timer runnable can change the dialog views directly.
	 */
	private Handler customHandler = new Handler();
	/**
	 * Reposts itself every second while the timer dialog is open; the dialog's Ok button and a
	 * successful Set remove it. The top line shows the time since parking. For example, 90061000 ms shows as "1
	 * Days" followed by "01:01:01".
	 */
	private Runnable updateTimerThread = new Runnable() {
		public void run() {
			// Calculate for ParkingTimer Interval
			long parkingStartTime = Preferences.getActiveParkingStartTime(ParkingNavigationActivity.this);
			Date currentTime = new Date();
			long parkedTime = currentTime.getTime() - parkingStartTime;
			long mseconds_s = 1000;
			long mseconds_m = 1000 * 60;
			long mseconds_h = 1000 * 60 * 60;
			long mseconds_d = 1000 * 60 * 60 * 24;
			// time elapsed since parking
			long parked_days = parkedTime / (mseconds_d), parked_belowDay = parkedTime % (mseconds_d);
			long parked_hours = parked_belowDay / (mseconds_h), parked_belowHour = parked_belowDay % (mseconds_h);
			long parked_minutes = parked_belowHour / (mseconds_m), parked_belowMinute = parked_belowHour % (mseconds_m);
			long parked_seconds = parked_belowMinute / (mseconds_s);
			String displayTime = (parked_days > 0 ? parked_days + " Days\n" : "") + String.format("%02d", parked_hours) + ":"
					+ String.format("%02d", parked_minutes) + ":" + String.format("%02d", parked_seconds);
			tvParkingTimer_DisplayTime.setText(displayTime);

			// time remaining until the alarm, or overtime once it passed
			if (alert_ParkingTime_in_milliseconds != 0) {
				// The alarm preference holds the absolute due time in ms, so the remaining time is
				// that value minus now and is negative once the alarm has passed.
				long alertparkingStartTime = Preferences.getAlertParkingStartTime(ParkingNavigationActivity.this);
				long timeToAlarm = alertparkingStartTime - currentTime.getTime();
				long alarm_days = timeToAlarm / (mseconds_d), alarm_belowDay = timeToAlarm % (mseconds_d);
				long alarm_hours = alarm_belowDay / (mseconds_h), alarm_belowHour = alarm_belowDay % (mseconds_h);
				long alarm_minutes = alarm_belowHour / (mseconds_m), alarm_belowMinute = alarm_belowHour % (mseconds_m);
				long alarm_seconds = alarm_belowMinute / (mseconds_s);

				String displayTime_park = (alarm_days > 0 ? alarm_days + " Days\n" : "") + String.format("%02d", alarm_hours) + ":"
						+ String.format("%02d", alarm_minutes) + ":" + String.format("%02d", alarm_seconds);
				if (timeToAlarm < 0) {
					// Division and remainder keep the sign, so overtime parts come out negative
					// and are shown as absolute values in red. For example -3725000 ms gives 0
					// days, -1 h, -2 min and -5 s, shown as "01:02:05".
					displayTime_park = (alarm_days < 0 ? Math.abs(alarm_days) + " Days\n" : "")
							+ String.format("%02d", (Math.abs(alarm_hours))) + ":" + String.format("%02d", (Math.abs(alarm_minutes)))
							+ ":" + String.format("%02d", (Math.abs(alarm_seconds)));
					tvParkedTimer_text.setText(getResources().getString(R.string.text_ParkingMode_AlarmOverTime));
					tvParkedTimer_text.setTextColor(Color.RED);
					tvParkedTimer_ParkedTime.setText(displayTime_park);
					tvParkedTimer_ParkedTime.setTextColor(Color.RED);
				} else {
					tvParkedTimer_text.setText(getResources().getString(R.string.text_ParkingMode_AlarmRemainingTime));
					tvParkedTimer_ParkedTime.setText(displayTime_park);
					tvParkedTimer_text.setTextColor(Color.parseColor("#008000"));
					tvParkedTimer_ParkedTime.setTextColor(Color.parseColor("#008000"));
				}
			}
			// Posts itself again every second; only removeCallbacks in the Ok or Set handlers
			// stops it.
			customHandler.postDelayed(this, 1000);
		}
	};
	/**
	 * Copy of the alarm due time read when the timer dialog opens; 0 means no alarm. The runnable
	 * and the Set button both test it, and Edit sets it to 0.
	 */
	long alert_ParkingTime_in_milliseconds;

	/**
	 * Opens the full-screen timer dialog, but only while a parking session exists (a start time
	 * above 0). It shows elapsed time and, if an alarm is set, the remaining or overtime
	 * countdown; otherwise it shows a minutes field to set one.
	 */
	public void dialog_DisplayParkingTime() {
		if (Preferences.getActiveParkingStartTime(this) > 0) {
			final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_parkingtimer);
			// Not cancelable, so the Ok and Set buttons are the only ways out, and both stop the
			// timer runnable.
			dialog.setCancelable(false);
			String fontPath = "fonts/DigitalRegular.ttf";
			Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
			etParkeredTime = (EditText) dialog.findViewById(R.id.etParkeredTime);
			llParkedTimer_DisplayParkedTime = (LinearLayout) dialog.findViewById(R.id.llParkedTimer_DisplayParkedTime);
			tvParkedTimer_ParkedTime = (TextView) dialog.findViewById(R.id.tvParkedTimer_ParkedTime);
			tvParkedTimer_ParkedTime.setTypeface(tf);
			tvParkedTimer_text = (TextView) dialog.findViewById(R.id.tvParkedTimer_text);
			final Button button_ParkingTimer_set = (Button) dialog.findViewById(R.id.btParkingTimer_set);
			// A stored due time decides the layout: countdown shown with an Edit button, or the
			// input field with a Set button.
			alert_ParkingTime_in_milliseconds = Preferences.getAlertParkingStartTime(this);
			// to get set time in milliseconds
			if (alert_ParkingTime_in_milliseconds != 0) {
				llParkedTimer_DisplayParkedTime.setVisibility(View.VISIBLE);
				etParkeredTime.setVisibility(View.GONE);
				button_ParkingTimer_set.setText(getResources().getString(R.string.text_AlertOption_Edit));
			} else {
				llParkedTimer_DisplayParkedTime.setVisibility(View.GONE);
				etParkeredTime.setEnabled(true);

				etParkeredTime.setVisibility(View.VISIBLE);
				button_ParkingTimer_set.setText(getResources().getString(R.string.text_AlertOption_Set));
			}

			// display how much time spend parked place
			tvParkingTimer_DisplayTime = (TextView) dialog.findViewById(R.id.tvParkingTimer_DisplayTime);
			tvParkingTimer_DisplayTime.setTypeface(tf);
			// The first tick runs after one second, so the elapsed-time view is blank until then.
			customHandler.postDelayed(updateTimerThread, 1000);
			Button button_ParkingTimer_Ok = (Button) dialog.findViewById(R.id.btParkingTimer_Ok);
			button_ParkingTimer_Ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					customHandler.removeCallbacks(updateTimerThread);
					dialog.dismiss();
				}
			});

			button_ParkingTimer_set.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The Set/Edit button does two jobs. With no alarm it checks the minutes
					// entered and schedules the alarm. With an alarm it switches the dialog back
					// to input mode.
					if (alert_ParkingTime_in_milliseconds == 0) {
						if (etParkeredTime.getText() == null || etParkeredTime.getText().length() == 0) {

							etParkeredTime.setError(getResources().getString(R.string.text_ParkingMode_AlarmError));

						} else {
							// Fractional minutes are rejected with an error on the field, since
							// the value must parse as a whole integer.
							if (etParkeredTime.getText().toString().contains(".")) {
								etParkeredTime.setError(getResources().getString(
										R.string.text_ParkingMode_ParkingAlarm));
							} else {
								// Minutes become milliseconds as a long, for example 30 becomes
								// 1800000. The alarm is set relative to now, and the stored value
								// is the absolute due time.
								int parkingTime = Integer.parseInt(etParkeredTime.getText().toString());
								long ParkingTime_in_milliseconds = (parkingTime * 60L * 1000);
								alarm_representaion(ParkingTime_in_milliseconds);
								Date currentTime = new Date();
								ParkingTime_in_milliseconds += currentTime.getTime();
								Preferences.saveAlertParkingStartTime(ParkingNavigationActivity.this,
										ParkingTime_in_milliseconds);
								customHandler.removeCallbacks(updateTimerThread);
								dialog.dismiss();
							}
						}
					} else {
						// Edit only resets the dialog to input and clears the local copy; the next
						// Set replaces both the alarm and the stored due time.
						button_ParkingTimer_set.setText(getResources().getString(R.string.text_AlertOption_Set));
						llParkedTimer_DisplayParkedTime.setVisibility(View.GONE);
						etParkeredTime.setVisibility(View.VISIBLE);
						etParkeredTime.setEnabled(true);

						etParkeredTime.setText("");
						etParkeredTime.setHint(getResources().getString(R.string.text_ParkingMode_ParkingAlarm));
						alert_ParkingTime_in_milliseconds = 0;
					}
				}
			});

			dialog.show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.text_ParkingMode_parkingMiss), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/******************************
	 *****************************
	 * Save Parking Notes Dailog *****************************
	 ******************************/
	public void dialog_DisplayParkingNotes() {
		// Notes are only offered when a spot is saved. Any stored note is loaded into the field
		// for editing.
		String parkingNotes = Preferences.getActiveParkingNotes(this);
		String parkinglatlng = Preferences.getActiveParkingLatLng(this);

		if (parkinglatlng != null) {
			final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_parkingnotes);
			dialog.setCancelable(false);
			// fetch the edittext
			final EditText etParkingNotes_InputNotes = (EditText) dialog.findViewById(R.id.etParkingNotes_InputNotes);
			if (parkingNotes != null) {
				etParkingNotes_InputNotes.setText(parkingNotes);
			}

			Button button_ParkingNotes_Save = (Button) dialog.findViewById(R.id.btParkingNotes_Save);
			button_ParkingNotes_Save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// fetch the edit text value into string variable
					String place_name = etParkingNotes_InputNotes.getText().toString();
					// Blank or whitespace-only notes are refused with an error and refocus; valid
					// text replaces the stored note.
					if (place_name == null || place_name.trim().length() == 0) {

						etParkingNotes_InputNotes
								.setError(getResources().getString(R.string.text_ParkingMode_ParkingNotesHint));
						etParkingNotes_InputNotes.requestFocus();

					} else {

						Preferences.saveActiveParkingNotes(ParkingNavigationActivity.this, place_name);
						dialog.dismiss();
					}
				}
			});

			Button button_ParkingNotes_Cancel = (Button) dialog.findViewById(R.id.btParkingNotes_Cancel);
			button_ParkingNotes_Cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			dialog.show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.text_ParkingMode_parkingMiss), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/******************************
	 *****************************
	 * Display the More Options *****************************
	 ******************************/
	public void dialog_DisplayParkingMore() {
		// Shows the app version and a list of extra actions read from the parking_MoreData string
		// array. The list position picks the action, so the order of the array must match the
		// switch below.
		final Dialog dialog = new Dialog(this, R.style.InstructionDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_parkingmore);
		// getting array of Parking More data
		String[] tParkingMore = getResources().getStringArray(R.array.parking_MoreData);
		ArrayList<String> arralist_ParkingMore = new ArrayList<String>(Arrays.asList(tParkingMore));
		TextView tvParkingMore_Version = (TextView) dialog.findViewById(R.id.tvParkingMore_Version);
		tvParkingMore_Version.setText(getResources().getString(R.string.appVersion) + " "
				+ getResources().getString(R.string.appVersionName));
		ImageView ivParkingMore_Close = (ImageView) dialog.findViewById(R.id.ivParkingMore_Close);
		ivParkingMore_Close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		// Parking More list View
		ListView listview_ParkingMoreData = (ListView) dialog.findViewById(R.id.listview_ParkingMoreData);

		ParkingMoreAdapter adapterParkingMore = new ParkingMoreAdapter(this, arralist_ParkingMore);
		listview_ParkingMoreData.setAdapter(adapterParkingMore);
		listview_ParkingMoreData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 7 are help, map modes, traffic, travel modes, share address,
				// rate, more apps and share app. Help, share address and share app leave this
				// dialog open; the rest close it.
				switch (position) {
				case 0:
					mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
							.setLabel("Parking Help").build());
					dialog_DisplayParkingHelp();
					break;
				case 1:
					mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
							.setLabel("Parking Map Modes").build());
					alertdialog_DisplayMapModes();
					dialog.cancel();
					break;
				case 2:
					EnableMapTraffic();
					dialog.cancel();
					break;
				case 3:
					alertdialog_DisplayTravelModes();
					dialog.cancel();
					break;
				case 4:
					mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
							.setLabel("Share Parking Address").build());
					ShareParking_Address();
					break;
				case 5:
					mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
							.setLabel("Parking rate us").build());
					RateUsIntent();
					dialog.cancel();
					break;
				case 6:
					mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
							.setLabel("Parking More Apps").build());
					MoreAppIntent();
					dialog.cancel();
					break;

				case 7:
					mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
							.setLabel("Parking Share App").build());
					ShareApp();
					break;
				default:
					dialog.cancel();
					break;
				}
			}
		});

		dialog.show();
	}

	/******************************
	 *****************************
	 * Parking Help Dialog *****************************
	 ******************************/
	public void dialog_DisplayParkingHelp() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_parkinghelp);
		dialog.setCancelable(false);

		TextView tvParkingHelp_Version = (TextView) dialog.findViewById(R.id.tvParkingHelp_Version);
		tvParkingHelp_Version.setText(getResources().getString(R.string.appVersion) + " "
				+ getResources().getString(R.string.appVersionName));
		ImageView ivParkingHelp_Close = (ImageView) dialog.findViewById(R.id.ivParkingHelp_Close);
		ivParkingHelp_Close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		// Parking Help Data as HTML

		String webdata = "<html><head><meta name=\"format-detection\" content=\"telephone=no\"/></head>"
				+ "<body>"
				+ "<h4 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_Developer_DesignDevelop)
				+ " <br>by</br></font>"
				+ "</h4>"
				+ "<p align=\"center\">"
				+ "<img src=\"file:///android_res/drawable/vmlogo.png\"/>"
				+ "</p>"
				+

				"<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_HowToUse)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\">"
				+ getResources().getString(R.string.text_ParkingHelp_HowToUseIns)
				+ " </font>"
				+ "</p>"

				+ "<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_SaveParking)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingsave.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 8
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "   "
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_parkinglongclick.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 8
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "  "
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_SaveParkingIns)
				+ " </font>"
				+ "</p>"

				+ "<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_Timer)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingtimer.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_TimerIns)
				+ " </font>"
				+ "</p>"

				+ "<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_Notes)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingnotes.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_NotesIns)
				+ " </font>"
				+ "</p>"

				+ "<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ViewMode)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingcompass.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+

				"<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingmap.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+

				"<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingcompassmap.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+

				"</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ViewModeCompassIns)
				+ " </font>"
				+ "</p>"
				+

				"<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ViewModeMapIns)
				+ " </font>"
				+ "</p>"
				+

				"<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ViewModeAllIns)
				+ " </font>"
				+ "</p>"
				+

				"<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ViewModeNoteIns)
				+ " </font>"
				+ "</p>"
				+

				"<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_MyLocation)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/mylocation_normal.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_MyLocationIns)
				+ " </font>"
				+ "</p>"

				+ "<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ParkingLocation)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_parkinglocate.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ParkingLocationIns)
				+ " </font>"
				+ "</p>"
				+

				"<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_SearchParking)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingsearch.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_SearchParkingIns)
				+ " </font>"
				+ "</p>"
				+

				"<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_SearchParkingMarkers)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/marker_parkingunsaved.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+

				"<img border=\"0\" src=\"file:///android_res/drawable/marker_parkingsaved.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_SearchParkingMarkersIns)
				+ " </font>"
				+ "</p>"

				+ "<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_SavedMarker)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/marker_parking.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_SavedMarkerIns)
				+ " </font>"
				+ "</p>"

				+ "<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ClearMap)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingmarkerclear.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ClearMapIns)
				+ " </font>"
				+ "</p>"
				+

				"<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_NavigateParking)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingnavigate.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_NavigateParkingIns)
				+ " </font>"
				+ "</p>"
				+

				"<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ParkingMoreOption)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_moredots.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 10
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_ParkingMoreOptionIns)
				+ " </font>"
				+ "</p>"

				+ "<h2 align=\"center\">"
				+ "<font color=\"#D6E646\"> "
				+ getResources().getString(R.string.text_ParkingHelp_DeleteParking)
				+ " </font>"
				+ "</h2>"
				+ "<p align=\"center\">"
				+ "<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingdelete.png\" alt=\"Faild to load image\" width=\""
				+ dScreenSizeWidth
				/ 8
				/ dScreenDisplayMetrics
				+ "\"  />"
				+ "</p>"
				+ "<p align=\"justify\">"
				+ "<font color=\"#FFFFFF\"> "
				+ getResources().getString(R.string.text_ParkingHelp_DeleteParkingIns)
				+ " </font>"
				+ "</p>"

				+ "</body>" + "</html>";

		// The help page is one HTML string built from resource texts with icons from the app's
		// drawables. Each icon width is an integer fraction of the screen width divided by
		// density, for example 1080 / 10 = 108, then / 3.0 = 36 units.
		WebView wvParkingHelp_HelpText = (WebView) dialog.findViewById(R.id.wvParkingHelp_HelpText);

		wvParkingHelp_HelpText.getSettings();

		// A file-scheme base URL lets the page's file: image sources load. The dark brown
		// background matches the dialog.
		wvParkingHelp_HelpText.loadDataWithBaseURL("file:///android_asset/", webdata, "text/html", "UTF-8", null);
		wvParkingHelp_HelpText.setBackgroundColor(Color.parseColor("#6E5034"));

		wvParkingHelp_HelpText.invalidate();

		dialog.show();
	}

	/******************************
	 ***************** *****************
	 * Display Map Modes Dialog *****************************
	 ******************************/

	public void alertdialog_DisplayMapModes() {

		// The item order must match the setMapViewMode indices: standard 0, satellite 1, terrain
		// 2.
		final CharSequence[] items = { getResources().getString(R.string.text_StandardView),
				getResources().getString(R.string.text_SatelliteView), getResources().getString(R.string.text_TerrainView) };
		int iMapMode = Preferences.getParkingMapMode(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Map Mode");
		// A choice is saved and applied as soon as it is tapped; Ok only closes the dialog.
		// Without a map it shows an error and closes.
		builder.setSingleChoiceItems(items, iMapMode, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (parkingMapView == null) {
					Toast.makeText(ParkingNavigationActivity.this,
							getResources().getString(R.string.text_ParkingMapError), Toast.LENGTH_SHORT).show();
					mAlertDialog.dismiss();
					return;
				}
				Preferences.saveParkingMapMode(ParkingNavigationActivity.this, item);
				setMapViewMode(item);
			}
		});

		builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_Ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
					}
				});

		mAlertDialog = builder.create();
		mAlertDialog.show();

	}

	/******************************
	 *****************************
	 * Enable Map Traffic *****************************
	 ******************************/
	public void EnableMapTraffic() {
		// TrafficView names what the next toggle does: ENABLE turns the traffic layer on and then
		// flips to DISABLE, and the other way round.
		if (parkingMapView == null) {
			Toast.makeText(this, getResources().getString(R.string.text_ParkingMapError), Toast.LENGTH_SHORT).show();
		}

		else if (mTrafficView == TrafficView.ENABLE) {
			mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
					.setLabel("Enable Traffic").build());
			mTrafficView = TrafficView.DISABLE;
			parkingMapView.setTrafficEnabled(true);
		} else {
			mTrafficView = TrafficView.ENABLE;
			parkingMapView.setTrafficEnabled(false);
		}
	}

	/******************************
	 *****************************
	 * Travel Mode Dialog *****************************
	 ******************************/

	public void alertdialog_DisplayTravelModes() {

		// Travel modes are stored as the strings "driving", "walking" and "bicycling", and the
		// route request uses them. Item order 0, 1, 2 matches those strings.
		final CharSequence[] items = { getResources().getString(R.string.text_Route_TravelMode_Driving),
				getResources().getString(R.string.text_Route_TravelMode_Walking),
				getResources().getString(R.string.text_Route_TravelMode_Bicycling) };

		// An unknown stored string keeps walking (index 1) selected.
		int iTravelMode = 1; // walking as default
		String sTravelMode = Preferences.getParkingTravelMode(this);
		if (sTravelMode.equals("driving")) {
			iTravelMode = 0;
		} else if (sTravelMode.equals("walking")) {
			iTravelMode = 1;
		} else if (sTravelMode.equals("bicycling")) {
			iTravelMode = 2;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.text_Route_TravelMode));
		// Each tap saves the mode at once, with walking as the fallback for an unexpected index;
		// Ok only closes the dialog.
		builder.setSingleChoiceItems(items, iTravelMode, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				switch (item) {
				case 0:
					Preferences.saveParkingTravelMode(ParkingNavigationActivity.this, "driving");
					break;
				case 1:
					Preferences.saveParkingTravelMode(ParkingNavigationActivity.this, "walking");
					break;
				case 2:
					Preferences.saveParkingTravelMode(ParkingNavigationActivity.this, "bicycling");
					break;
				default:
					Preferences.saveParkingTravelMode(ParkingNavigationActivity.this, "walking");
					break;
				}
				mTracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton").setAction("Click")
						.setLabel("Parking Travel Mode").build());
			}
		});

		builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_Ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
					}
				});

		mAlertDialog = builder.create();

		mAlertDialog.show();

	}

	/******************************
	 ****************************** 
	 ****************************** 
	 * Share the parking location
	 ****************************** 
	 ****************************** 
	 ******************************/

	public void ShareParking_Address() {
		// Needs a connection for the geocoder lookup and a saved spot. It asks for one address and
		// passes its first three lines to the share text, or shows an info alert if none is found.
		if (cDetector.isConnectingToInternet()) {
			if (activeParkingLatLng != null) {

				try {
					List<Address> listAddresses = mGeocoder.getFromLocation(activeParkingLatLng.latitude,
							activeParkingLatLng.longitude, 1);
					if (listAddresses.size() == 0) {

						alert.showAlertDialogInfo(this, getResources().getString(R.string.text_Title_Info), getResources()
								.getString(R.string.text_ParkingMode_AddressNotFoundAlert), true);

					}

					else {
						String address;
						String city;
						String country;
						address = "" + listAddresses.get(0).getAddressLine(0);
						city = listAddresses.get(0).getAddressLine(1) != null ? listAddresses.get(0).getAddressLine(1) : "";
						country = listAddresses.get(0).getAddressLine(2) != null ? listAddresses.get(0).getAddressLine(2) : "";

						shareMessageParkingspot(address, city, country);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.text_ParkingMode_parkingMiss), Toast.LENGTH_LONG)
						.show();
			}
		} else {

			alert.showInternetAlertMessage(parkingObject);

		}

	}

	// Sharing the parking spot address
	public void shareMessageParkingspot(String address, String city, String country) {
		// The share text is the coordinates, the approximate address, a map link for the
		// coordinates and an app line, sent as plain text through the system chooser.
		String share_parking_LocationURL = "\n To view this location on google maps :  \nhttps://maps.google.com/maps?q="
				+ activeParkingLatLng.latitude + "," + activeParkingLatLng.longitude + " ( My Parking Spot )";

		String sharing_Address = "\nApproximate Address \n - - - - - - - - - - - - - - - - - - -\n\t " + address + ","
				+ city + "," + country + "\n";

		String sharing_latlng = "\n\tLatitude : " + activeParkingLatLng.latitude + "\n\tLongitude : "
				+ activeParkingLatLng.longitude + "\n";

		String sharing_text = "\n\n\n\n\nThis Location details was shared through '" + getResources().getString(R.string.appName)
				+ "' app.\n To view and download that app click the following Link \n"
				+ (getResources().getString(R.string.share_play_text));

		String shareLocationURL = "I was Parked at this Location  " + sharing_latlng + sharing_Address
				+ share_parking_LocationURL + "\n" + sharing_text;

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " My Parking Spot Details from "
				+ getResources().getString(R.string.appName) + " App");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareLocationURL);
		startActivity(Intent.createChooser(sharingIntent, "Share Parking Spot using "));
	}

	/******************************
	 ****************************** 
	 ****************************** 
	 * MoreApp, rateus, shareapp
	 ****************************** 
	 ****************************** 
	 ******************************/
	public void RateUsIntent() {

		// The store link comes from a string resource and is opened with ACTION_VIEW.
		final String appPackageName = (getResources().getString(R.string.app_play_text));
		Intent rateusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName));
		startActivity(rateusIntent);
	}

	public void MoreAppIntent() {
		final String appPackageName = getResources().getString(R.string.moreapp_play_text);
		Intent moreappsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName));
		startActivity(moreappsIntent);
	}

	public void ShareApp() {

		String shareLocationURL = (getResources().getString(R.string.share_play_text))
				+ "\n This app is easy to find the locations and finding the location details ";
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareLocationURL);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.appName));
		startActivity(Intent.createChooser(sharingIntent, "Share Application using "));
	}

	/*********************
	 * ******************* Notification Service *******************
	 * ******************
	 ******************************/
	public void alarm_representaion(long time) {

		// Schedules or cancels the parking alarm broadcast. A positive time in ms sets a wake-up
		// alarm that far from now; 0 or less cancels it. Set and cancel build the same intent with
		// request code 0, so cancel finds the pending alarm.
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, ParkingNotification.class);
		// FLAG_ONE_SHOT lets this pending intent be sent only once.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		if (time > 0)
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pendingIntent);
		else {
			alarmManager.cancel(pendingIntent);
		}
	}

	private IBinder getWindowToken() {
		return null;
	}

	/**
	 * Looks up nearby places of type "parking" around the user's position in the background,
	 * showing a blocking progress dialog. When it finishes, it draws markers or explains the
	 * result status.
	 */
	class GooglePlaces_AsyncTask extends AsyncTask<String, Void, Void> {
		ProgressDialog mProgressDialog;

		@Override
		protected void onPostExecute(Void result) {
			try {
				mProgressDialog.cancel();
				// The result status comes from StandardRouteActivity.mapObject.Places_status,
				// which this class only reads. It is compared with the Places API codes; OK draws
				// markers and every other value shows an info alert.
				String Places_status = StandardRouteActivity.mapObject.Places_status;
				if (Places_status.equals("OK")) {
					Log.e("MyAsyncTask", "sucess Preexected");
					mProgressDialog.cancel();
					drawPlacesParkingMarker();
				} else if (Places_status.equals("ZERO_RESULTS")) {
					alert.showAlertDialog(ParkingNavigationActivity.this, getResources().getString(
							R.string.text_Title_Info), getResources().getString(R.string.text_Places_NotFound), false);
				} else if (Places_status.equals("UNKNOWN_ERROR")) {
					alert.showAlertDialog(ParkingNavigationActivity.this, getResources().getString(
							R.string.text_Title_Info), getResources().getString(R.string.text_Places_UnknownError),
							false);
				} else if (Places_status.equals("OVER_QUERY_LIMIT")) {
					alert.showAlertDialog(ParkingNavigationActivity.this, getResources().getString(
							R.string.text_Title_Info), getResources().getString(R.string.text_Places_OverQueryLimit),
							false);
				} else if (Places_status.equals("REQUEST_DENIED")) {
					alert.showAlertDialog(ParkingNavigationActivity.this, getResources().getString(
							R.string.text_Title_Info), getResources().getString(R.string.text_Places_RequestDenied),
							false);
				} else if (Places_status.equals("INVALID_REQUEST")) {
					alert.showAlertDialog(ParkingNavigationActivity.this, getResources().getString(
							R.string.text_Title_Info), getResources().getString(R.string.text_Places_InvalidRequest),
							false);
				} else {
					alert.showAlertDialog(ParkingNavigationActivity.this, getResources().getString(
							R.string.text_Title_Info), getResources().getString(R.string.text_Places_UnknownError),
							false);
				}

			} catch (Exception e) {
				Log.e("PostExecute error", " " + e);
			}

		}

		@Override
		protected void onPreExecute() {
			try {
				mProgressDialog = new ProgressDialog(ParkingNavigationActivity.this);
				mProgressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();

			} catch (Exception e) {
				Log.e("Pre Exception Error", " " + e);
			}

		}

		@Override
		protected Void doInBackground(String... url) {
			try {
				// Runs off the main thread and only stores the list. Markers are drawn in
				// onPostExecute on the main thread. Any failure is logged and leaves places_array
				// as it was.
				places_array = new GetPlacesList(getResources().getString(R.string.Places_api),
						activeSourceLatLng.latitude + "," + activeSourceLatLng.longitude, "parking",
						StandardRouteActivity.language_code).getResult();
				Log.e("Places Value", "" + places_array.size());
				Log.e("Get Places", " sucessfully Places finded");
			} catch (Exception e) {
				Log.v("route finder error", "" + e);
			}
			return null;
		}

	}

	/**
	 * Requests a route from the user to the spot using the saved travel mode, and draws the first
	 * route returned. An empty or missing result shows a "route not found" alert.
	 */
	public class ParkingRouteNavigationAsyncTask extends AsyncTask<String, Void, Void> {
		ProgressDialog mProgressDialog;

		@Override
		protected void onPostExecute(Void result) {
			try {
				Log.e("ParkingRouteNavigationAsyncTask", "sucess Preexected");
				mProgressDialog.dismiss();
				// Only the first route is drawn, after the camera frames both points.
				if (PlaceRouteList != null && PlaceRouteList.size() != 0) {
					zoomRoute();
					drawPath(PlaceRouteList.get(0).steps);
				} else {
					alert.showAlertDialogParkingRoute(ParkingNavigationActivity.this, getResources().getString(
							R.string.text_Title_Info),
							getResources().getString(R.string.text_Route_UnabletoFind), true);
				}

			} catch (Exception e) {
				Log.e("PostExecute error", " " + e);
			}

		}

		@Override
		protected void onPreExecute() {
			try {
				mProgressDialog = new ProgressDialog(ParkingNavigationActivity.this);
				mProgressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();

			} catch (Exception e) {
				Log.e("Pre Exception Error", " " + e);
			}

		}

		@Override
		protected Void doInBackground(String... url) {
			try {
				String sTravelMode = Preferences.getParkingTravelMode(ParkingNavigationActivity.this);
				// Both endpoints are passed as "lat lng" strings with a space between the numbers.
				// On any exception the list is set to null, which onPostExecute treats as no
				// route.
				PlaceRouteList = new GetDirectionAPI(activeSourceLatLng.latitude + " " + activeSourceLatLng.longitude,
						activeParkingLatLng.latitude + " " + activeParkingLatLng.longitude, sTravelMode,
						StandardRouteActivity.language_code, false).getResult();
				Log.e("Route finder", " sucessfully route finded");
			} catch (Exception e) {
				PlaceRouteList = null;
				Log.v("route finder error", "" + e);
			}
			return null;
		}

	}

	/**
	 * UNAVAILABLE means no orientation sensor and DATAUNAVAILABLE means no fix yet; both force the
	 * map-only view. DIRECTION turns only the dial, and TARGET also points the needle at the saved
	 * spot.
	 */
	public enum CompassMode {
		UNAVAILABLE, DATAUNAVAILABLE, DIRECTION, TARGET
	}

	/**
	 * Which panels are visible: compass only, map only, or both split evenly.
	 */
	public enum ViewMode {
		COMPASS, MAP, ALL
	}

	/**
	 * What the save/delete button does next. SET is a one-time state for a spot restored from
	 * preferences, and SaveDeleteParkingPlace turns it into DELETE.
	 */
	public enum SaveDeleteMode {
		SAVE, DELETE, SET
	}

	/**
	 * The action the traffic toggle performs next, not the current state of the traffic layer.
	 */
	public enum TrafficView {
		ENABLE, DISABLE
	}
}
