/*
 * Shows a parking screen where the user saves where they parked and finds the way back, using a
 * sensor compass, a map, or both stacked half and half. onCreate builds the whole view tree in
 * code. The map surface arrives later through onSurfaceCreated, and position updates through
 * onCurrentPositionUpdate fill currentPosition, currentCoordinate and the static lastLocation,
 * which the compass and the readout bars read. The parked spot lives in parkedCoordinate and is
 * persisted through AppPreferences as a "lat,lng" string, together with a parked time, an alarm
 * time and notes. toggleParking moves parkingState between SAVE, SET and DELETE and keeps the menu
 * icon, the map marker and compassState in step, while nearby search results come back in
 * onReceivedSearchResults and are drawn as annotations with ids from 1000 next to the saved spot's
 * id 121.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKAnnotationView;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapCustomPOI;
import com.zentatec.ngx.map.SKMapPOI;
import com.zentatec.ngx.map.SKMapScaleView;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKPOICluster;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKCurrentPositionProvider;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.reversegeocode.SKReverseGeocoderManager;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteJsonAnswer;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.routing.SKRouteSettings;
import com.zentatec.ngx.search.SKNearbySearchSettings;
import com.zentatec.ngx.search.SKSearchListener;
import com.zentatec.ngx.search.SKSearchManager;
import com.zentatec.ngx.search.SKSearchResult;
import com.zentatec.ngx.search.SKSearchStatus;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.adapter.DrawerAdapter;
import com.belrarix.gpsdrivingroute.adapter.NavigationAdapter;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.drawer.DrawerItem;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.helper.ParkingNotification;
import com.belrarix.gpsdrivingroute.navigation.NavigationItem;
import com.belrarix.gpsdrivingroute.places.model.PlaceItem;
import com.belrarix.gpsdrivingroute.rating.AppRatingHelper;
import com.belrarix.gpsdrivingroute.utils.AppInfo;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for the orientation sensor, the action bar list navigation,
 * button clicks, and the map SDK's surface, position, routing and search callbacks, so every
 * callback shares state through the fields below instead of passing it between objects.
 */
public class ParkingNavigationActivity extends AppCompatActivity implements SensorEventListener, ActionBar.OnNavigationListener, View.OnClickListener,
        SKMapSurfaceListener, SKCurrentPositionListener, SKRouteListener, SKSearchListener {
    /**
     * Rebuilt from each position update; onSensorChanged reads it for the bearing and the magnetic
     * declination, and updateAltitudeText reads its altitude. Being static, it is shared by every
     * instance of this class.
     */
    public static Location lastLocation;
    /**
     * Created in onCreate and used by shareParkingAddress to turn the parked coordinate into
     * address lines.
     */
    public static Geocoder geocoder;
    public ActionBar actionBar;
    /**
     * Shown while a nearby search is pending; searchNearbyParking creates it and showSearchResults
     * or a failed search closes it.
     */
    ProgressDialog progressDialog;
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public ArrayList<DrawerItem> drawerItems;
    public DrawerAdapter drawerAdapter;
    public LinearLayout leftDrawer;
    /**
     * Starts at 1.5 until onCreate reads the real display density; showHelpDialog divides pixel
     * widths by it to get widths for the help page images.
     */
    float density = 1.5f;
    float screenDensity = 0f;
    /**
     * Pixel width of the display. Most view sizes below are fractions of it, for example the notes
     * button is 0.14 of it, 151 px on a 1080 px wide screen.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Set from the screen layout size class in onCreate; either flag switches labels and bars to
     * larger text sizes.
     */
    boolean isXLarge = false;
    boolean isLarge = false;
    Typeface italicFont;
    Typeface condensedFont;
    Typeface gillsonsFont;
    /**
     * App tracker from the application object; the click handlers send events in the
     * ParkingScreenButton category with a label naming the action.
     */
    Tracker tracker;
    /**
     * Orientation sensors found in onCreate; registerSensors listens to the first and treats an
     * empty list as having no compass.
     */
    List<Sensor> sensors;
    /**
     * Passed as the gravity of the drawer panel's layout params, which tells the DrawerLayout that
     * the panel is a drawer and which edge it slides from.
     */
    public int drawerGravity = Gravity.LEFT | Gravity.START;
    /**
     * Lets onCurrentPositionUpdate move the map to the user only on the first update, leaving
     * later panning to the user.
     */
    public boolean initiallyCentered = false;
    Toolbar toolbar;
    /**
     * Kept from onCreateOptionsMenu so toggleParking can swap the icon of item 0; it is null until
     * the menu is created, which is why toggleParking checks it.
     */
    private Menu menu;
    private SensorManager sensorManager;
    private ArrayList<NavigationItem> navItems;
    private NavigationAdapter navAdapter;
    private String[] drawerTitles;
    private TypedArray drawerIcons;
    /**
     * Created once in initLocationProvider; startLocationUpdates and stopLocationUpdates both use
     * it.
     */
    private SKCurrentPositionProvider positionProvider;
    private SKMapSurfaceView mapSurface;
    private SKMapViewHolder mapHolder;
    /**
     * The single callout owned by the map holder; onAnnotationSelected refills its custom view for
     * whichever marker was tapped.
     */
    private SKCalloutView calloutView;
    /**
     * Latest position from the provider; null until the first update, and several actions check it
     * before acting.
     */
    private SKPosition currentPosition;
    private TextView popupTitle, popupDescription;
    private ImageView popupLeftImage, popupRightImage;
    private RelativeLayout popupLayout, annotationLayout;
    /**
     * Coordinate of currentPosition, used by the search, distance and routing code.
     */
    private SKCoordinate currentCoordinate;
    /**
     * The saved or pending parking spot. It comes from a map tap, a search result, the current
     * position or the stored preference string, and is set to null when the user confirms
     * deletion.
     */
    private SKCoordinate parkedCoordinate;
    /**
     * Views of the most recently opened timer dialog; timerTicker writes into them every second.
     */
    TextView parkedTimeText, notesLabel, parkedTimeLabel;
    TextView targetHeadingValue, myHeadingValue, latLngText, gpsValueText, altitudeText, sensorWarningText;
    ImageView compassCenter;
    public ImageView outerRing;
    public ImageView needle;
    RelativeLayout compassLayout;
    RelativeLayout mapLayout;
    RelativeLayout chessboardBackground;
    FrameLayout mapFrame;
    LinearLayout parkedTimeLayout;
    ImageButton notesButton, searchButton, locateButton, navigateButton;
    TextView timerText;
    EditText parkedTimeInput;
    /**
     * Shows the shared no-internet and info dialogs.
     */
    AlertDialogHelper dialogHelper = new AlertDialogHelper();
    /**
     * Starts in DIRECTION; registerSensors moves it to TARGET when a spot is set or to UNAVAILABLE
     * when there is no orientation sensor. setCompassState refuses any change once it is
     * UNAVAILABLE or DATA_UNAVAILABLE.
     */
    CompassState compassState = CompassState.DIRECTION;
    /**
     * Which halves are shown; COMPASS, MAP and ALL match the action bar list positions 2, 1 and 0.
     */
    ViewMode viewMode = ViewMode.ALL;
    /**
     * SAVE means no spot is stored, SET means a stored spot was just loaded and its UI must be
     * restored, and DELETE means a spot is stored and the next toggle asks to delete it.
     */
    ParkingState parkingState = ParkingState.SAVE;
    /**
     * Turns the search button into a toggle: SEARCH_MARKER runs a search on the next press,
     * CLEAR_MARKER removes the result markers.
     */
    MarkerMode markerMode = MarkerMode.SEARCH_MARKER;
    /**
     * End angles of the previous rotate animations, used as the start angle of the next animation
     * on the path without setRotation.
     */
    private float lastDirectionAngle = 0;
    private float lastNeedleAngle = 0;
    /**
     * Alarm time loaded by showTimerDialog; zero means no alarm. The ticker and the dialog's
     * button both branch on it.
     */
    long alarmTime;
    /**
     * Annotation ids of the current search results, each 1000 plus the index into places, so
     * onAnnotationSelected can tell result markers apart and map an id back to its place.
     */
    List<Integer> markerIds = new ArrayList<Integer>();
    /**
     * Replaced by a new empty list at each search and filled by onReceivedSearchResults.
     */
    ArrayList<PlaceItem> places;
    SKSearchManager searchManager;
    /**
     * Created with the activity on the main thread, so timerTicker runs there and may update
     * views.
     */
    private Handler handler = new Handler();
    /**
     * Updates the timer dialog once a second: the time since parking, and when an alarm is set,
     * the time left before it or how long it is overdue.
     */
    private Runnable timerTicker = new Runnable() {

        @Override
        public void run() {

            // Epoch milliseconds stored when the spot was saved.
            long parkedTime = AppPreferences.getParkedTime(ParkingNavigationActivity.this);

            long now = new Date().getTime();

            // Elapsed milliseconds since parking.
            long totalParkingTime = now - parkedTime;

            long minuteInMilli = 60 * 1000;
            long hoursInMilli = 60 * minuteInMilli;
            long dayInMilli = 24 * hoursInMilli;

            // Splits the elapsed time into whole days, hours, minutes and seconds by division and
            // remainder at each unit. For 90,061,000 ms: 1 day with 3,661,000 left, 1 hour with
            // 61,000 left, 1 minute with 1,000 left, and 1 second.
            long totalParkedDays = totalParkingTime / dayInMilli;
            long minusDays = totalParkingTime % dayInMilli;

            long totalParkedHours = minusDays / hoursInMilli;
            long minusHours = minusDays % hoursInMilli;

            long totalParkedMinutes = minusHours / minuteInMilli;
            long minusMinutes = minusHours % minuteInMilli;

            long totalParkedSeconds = minusMinutes / 1000;

            // The day count gets its own line only when it is at least one; the rest is
            // zero-padded, so the example above shows "1 Days" and then "01:01:01".
            String totalSpentTime = (totalParkedDays > 0 ? totalParkedDays + " "
                    + "Days\n" : "")
                    + String.format("%02d", totalParkedHours)
                    + ":"
                    + String.format("%02d", totalParkedMinutes)
                    + ":"
                    + String.format("%02d", totalParkedSeconds);

            timerText.setText(totalSpentTime);

            // Runs only while an alarm is set; otherwise the alarm label and value keep whatever
            // the dialog layout gave them.
            if (alarmTime != 0) {

                // Negative once the stored alarm time has passed; Java division and remainder keep
                // the sign of the dividend, so every part below is then zero or negative.
                long alarmRemainingTime = AppPreferences.getAlarmTime(ParkingNavigationActivity.this) - now;

                long remainingDays = alarmRemainingTime / dayInMilli;
                long minusRDays = alarmRemainingTime % dayInMilli;

                long remainingHours = minusRDays / hoursInMilli;
                long minusRHours = minusRDays % hoursInMilli;

                long remainingMinutes = minusRHours / minuteInMilli;
                long minusRMinutes = minusRHours % minuteInMilli;

                long remainingSeconds = minusRMinutes / 1000;

                String remainingTimeText = (remainingDays > 0 ? remainingDays
                        + " Days\n" : "")
                        + String.format("%02d", remainingHours)
                        + ":"
                        + String.format("%02d", remainingMinutes)
                        + ":"
                        + String.format("%02d", remainingSeconds);

                // Past the alarm the parts are made positive so the text shows how long ago it
                // went off, in red. For 65,000 ms overdue the parts are 0, -1 and -5, shown as
                // 00:01:05.
                if (alarmRemainingTime < 0) {

                    remainingHours = Math.abs(remainingHours);
                    remainingMinutes = Math.abs(remainingMinutes);
                    remainingSeconds = Math.abs(remainingSeconds);

                    remainingTimeText = (remainingDays > 0 ? remainingDays
                            + " Days\n" : "")
                            + String.format("%02d", remainingHours)
                            + ":"
                            + String.format("%02d", remainingMinutes)
                            + ":"
                            + String.format("%02d", remainingSeconds);

                    parkedTimeLabel
                            .setText(getResources()
                                    .getString(
                                            R.string.text_ParkingMode_AlarmOverTime));
                    parkedTimeLabel.setTextColor(Color.RED);

                    parkedTimeText.setText(remainingTimeText);
                    parkedTimeText.setTextColor(Color.RED);

                } else {
                    // Before the alarm the remaining time is shown in green.
                    parkedTimeLabel
                            .setText(getResources()
                                    .getString(
                                            R.string.text_ParkingMode_AlarmRemainingTime));

                    parkedTimeText.setText(remainingTimeText);
                    parkedTimeLabel.setTextColor(Color.parseColor("#008000"));
                    parkedTimeText.setTextColor(Color.parseColor("#008000"));

                }
            }
            // Re-posts itself, so the tick runs until removeCallbacks is called when the timer
            // dialog is dismissed or the activity is destroyed.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map SDK must be initialised before any map view is built. If it is not, the splash
        // screen is opened and this activity finishes without building its views, so none of the
        // fields below are set on that path.
        super.onCreate(savedInstanceState);


        if (SKMaps.getInstance().isSKMapsInitialized() == false) {

            startActivity(new Intent(this, SplashActivity.class));
            finish();

        } else {

            // Reports this screen view and turns on exception reporting through the app tracker.
            tracker = ((VMMapApplication) getApplication()).getTracker(
                    VMMapApplication.TrackerType.APP_TRACKER);
            tracker.setScreenName("GDR_ParkingActivity");

            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            tracker.enableExceptionReporting(true);

            // Three fonts from the assets folder: italic for heading values, condensed for the
            // header bar, gillsons for the heading labels.
            italicFont = Typeface.createFromAsset(getAssets(),
                    "fonts/Roboto-Italic.ttf");
            condensedFont = Typeface.createFromAsset(getAssets(),
                    "fonts/RobotoCondensed-Regular.ttf");
            gillsonsFont = Typeface.createFromAsset(getAssets(),
                    "fonts/gillsons.ttf");

            // The search manager reports back to this activity through onReceivedSearchResults.
            searchManager = new SKSearchManager(this);
            // Creates the position provider and starts updates right away; onResume calls
            // startLocationUpdates again, which does nothing while updates are already active.
            initLocationProvider();

            // Keeps the screen on while this window is visible, so the compass keeps updating.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            geocoder = new Geocoder(this);



            // The layout is built in code: a root RelativeLayout holds a vertical LinearLayout,
            // which holds the DrawerLayout, whose content view holds the toolbar and the compass
            // and map halves.
            RelativeLayout main = new RelativeLayout(this);
            main.setId(R.id.parking_mainRelative);
            RelativeLayout.LayoutParams layoutparams_main = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(main, layoutparams_main);

            // The toolbar is added inside the drawer content further down, not to the root.
            toolbar = new Toolbar(this);
            toolbar.setId(R.id.Parking_toolbar);
            Toolbar.LayoutParams layoutparams_toolbar = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar.setLayoutParams(layoutparams_toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            toolbar.setPopupTheme(R.style.AppTheme);
            toolbar.setVisibility(View.VISIBLE);


            LinearLayout main_linear = new LinearLayout(this);
            main_linear.setId(R.id.ll_main);
            main_linear.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams layoutparams_main_linear = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutparams_main_linear.addRule(RelativeLayout.BELOW, toolbar.getId());
            main.addView(main_linear, layoutparams_main_linear);

            // The first child added to the DrawerLayout becomes its content; the drawer panel is
            // added later with drawerGravity.
            drawerLayout = new DrawerLayout(this);
            drawerLayout.setId(R.id.parking_drawer);
            DrawerLayout.LayoutParams layoutparams_drawerlayout = new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            main_linear.addView(drawerLayout, layoutparams_drawerlayout);


            // Content view of the drawer, holding the toolbar and the stacked halves below it.
            RelativeLayout rl_main = new RelativeLayout(this);
            rl_main.setBackgroundResource(R.drawable.bg_layout);
            rl_main.setId(R.id.rl_main);
            drawerLayout.addView(rl_main, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Adding the toolbar here puts it above ll_nav_main, which is laid out below the
            // toolbar's id.
            rl_main.addView(toolbar);

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



            // TYPE_ORIENTATION readings carry the azimuth in degrees in values[0], which
            // onSensorChanged uses directly. An empty list means no compass, handled in
            // registerSensors.
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

            // Masks the screen layout bits to compare only the size class.
            isXLarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_XLARGE);

            isLarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE);

            // Pixel sizes read once here and used to scale every view below.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            density = metrics.density;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            screenDensity = metrics.density;

            // Stacks the compass half over the map half; each gets weight 0.5, and the navigation
            // callback and registerSensors hide one or the other.
            LinearLayout ll_nav_main = new LinearLayout(this);
            ll_nav_main.setOrientation(LinearLayout.VERTICAL);
            ll_nav_main.setId(R.id.ll_nav_main);
            RelativeLayout.LayoutParams layoutparams_ll_nav_main = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutparams_ll_nav_main.addRule(RelativeLayout.BELOW, toolbar.getId());
            rl_main.addView(ll_nav_main, layoutparams_ll_nav_main);

            // Compass half: header bar and notes button at the top, heading labels in the two top
            // corners, the dial in the centre, and readout bars stacked from the bottom.
            compassLayout = new RelativeLayout(this);
            compassLayout.setId(R.id.ll_nav_compass);
            LinearLayout.LayoutParams layoutparams_compassLayout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layoutparams_compassLayout.weight = 0.5f;
            ll_nav_main.addView(compassLayout, layoutparams_compassLayout);

            // Header bar of the compass half; applyViewMode shows it with the saved note in
            // COMPASS mode and hides it in ALL mode.
            notesLabel = new TextView(this);
            notesLabel.setId(R.id.tv_locationname);
            notesLabel.setText(getResources().getString(
                    R.string.text_LeftPanel_ParkingMode));
            notesLabel.setTextColor(Color.WHITE);
            notesLabel.setGravity(Gravity.CENTER);
            notesLabel.setTypeface(condensedFont);
            notesLabel.setBackgroundResource(R.drawable.shape_compassbar);

            if (isLarge || isXLarge) {

                notesLabel.setTextSize(25);

            } else {
                notesLabel.setTextSize(15);
            }


            // Height is 0.16 of the screen width, 172 px on a 1080 px wide screen.
            RelativeLayout.LayoutParams layoutparams_notesLabel = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth*0.16));
            layoutparams_notesLabel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            compassLayout.addView(notesLabel,layoutparams_notesLabel);

            // Hidden until applyViewMode switches to COMPASS mode.
            notesLabel.setVisibility(View.GONE);

            // Opens the notes dialog through onClick; shown only in COMPASS mode.
            notesButton = new ImageButton(this);
            notesButton.setId(R.id.iv_parking_notes);
            notesButton.setBackgroundResource(R.drawable.notes_addmore);

            notesButton.setOnClickListener(this);
            RelativeLayout.LayoutParams layoutparams_notesButton = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.14), (int) (screenWidth * 0.14));
            layoutparams_notesButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutparams_notesButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams_notesButton.setMargins(0, (int) (screenWidth * 0.01), (int) (screenWidth * 0.01), 0);
            compassLayout.addView(notesButton, layoutparams_notesButton);

            notesButton.setVisibility(View.GONE);

            // Left column: label and value of the heading towards the parked spot.
            TextView targetHeadingLabel = new TextView(this);
            targetHeadingLabel.setId(R.id.tv_compass_targetheading);
            targetHeadingLabel.setText(getResources().getString(
                    R.string.text_Compass_TargetHeadding));
            targetHeadingLabel.setTypeface(null, Typeface.ITALIC);
            if (isXLarge || isLarge) {
                targetHeadingLabel.setTextAppearance(this,
                        R.style.style_tLarge);
            } else {
                targetHeadingLabel.setTextAppearance(this,
                        R.style.style_tMedium);
            }
            targetHeadingLabel.setTextColor(Color.WHITE);
            targetHeadingLabel.setTypeface(gillsonsFont);

            RelativeLayout.LayoutParams layoutparams_targetHeadingLabel = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutparams_targetHeadingLabel.addRule(RelativeLayout.BELOW,
                    notesLabel.getId());
            layoutparams_targetHeadingLabel
                    .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Margins of one hundredth of the width and height, for example 10 px and 19 px on a
            // 1080 by 1920 screen.
            layoutparams_targetHeadingLabel.setMargins(screenWidth / 100,
                    screenHeight / 100, 0, 0);

            compassLayout.addView(targetHeadingLabel,
                    layoutparams_targetHeadingLabel);

            // Filled by showTargetHeading on each sensor reading.
            targetHeadingValue = new TextView(this);
            targetHeadingValue.setId(R.id.tv_compass_targetheading_value);
            targetHeadingValue.setTextAppearance(this,
                    R.style.style_tMedium);
            targetHeadingValue.setTypeface(null, Typeface.BOLD);
            targetHeadingValue.setTypeface(italicFont, Typeface.BOLD);
            targetHeadingValue.setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams layoutparams_targetHeadingValue = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutparams_targetHeadingValue.addRule(RelativeLayout.BELOW,
                    targetHeadingLabel.getId());
            layoutparams_targetHeadingValue
                    .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutparams_targetHeadingValue.setMargins(screenWidth / 100,
                    screenHeight / 100, 0, 0);

            compassLayout.addView(targetHeadingValue,
                    layoutparams_targetHeadingValue);

            // Right column: label and value of the device's own heading.
            TextView myHeadingLabel = new TextView(this);
            myHeadingLabel.setId(R.id.tv_compass_myheading);
            myHeadingLabel.setText(getResources().getString(
                    R.string.text_Compass_MyHeading));
            myHeadingLabel.setTypeface(null, Typeface.ITALIC);
            if (isXLarge || isLarge) {
                myHeadingLabel
                        .setTextAppearance(this, R.style.style_tLarge);
            } else {
                myHeadingLabel.setTextAppearance(this,
                        R.style.style_tMedium);
            }
            myHeadingLabel.setTextColor(Color.WHITE);
            myHeadingLabel.setTypeface(gillsonsFont);
            RelativeLayout.LayoutParams layoutparams_myHeadingLabel = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Any non-zero subject counts as true for ALIGN_PARENT_RIGHT, so passing
            // compassLayout's id aligns the label with the right edge.
            layoutparams_myHeadingLabel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    compassLayout.getId());
            layoutparams_myHeadingLabel.addRule(RelativeLayout.BELOW,
                    notesLabel.getId());

            layoutparams_myHeadingLabel.setMargins(0, screenHeight / 100,
                    screenWidth / 100, 0);

            compassLayout.addView(myHeadingLabel,
                    layoutparams_myHeadingLabel);

            // Filled by showMyHeading on each sensor reading.
            myHeadingValue = new TextView(this);
            myHeadingValue.setId(R.id.tv_compass_myheading_value);
            myHeadingValue.setTextAppearance(this,
                    R.style.style_tMedium);
            myHeadingValue.setTypeface(null, Typeface.BOLD);
            myHeadingValue.setTypeface(italicFont, Typeface.BOLD);
            myHeadingValue.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutparams_myHeadingValue = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutparams_myHeadingValue.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    compassLayout.getId());
            layoutparams_myHeadingValue.addRule(RelativeLayout.BELOW,
                    myHeadingLabel.getId());
            layoutparams_myHeadingValue.setMargins(0, screenHeight / 100,
                    screenWidth / 100, 0);

            compassLayout.addView(myHeadingValue,
                    layoutparams_myHeadingValue);

            // The three dial images are stacked at the centre in the order added, so the needle
            // draws on top. These are the COMPASS-mode sizes; applyViewMode resizes them for ALL
            // mode.
            compassCenter = new ImageView(this);
            compassCenter.setScaleType(ScaleType.CENTER);
            compassCenter
                    .setBackgroundResource(R.drawable.img_compass_center);

            // A square 0.6 of the width, 648 px on a 1080 px screen.
            RelativeLayout.LayoutParams layoutparams_compassCenter = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.6), (int) (screenWidth * 0.6));
            layoutparams_compassCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
            compassLayout.addView(compassCenter,
                    layoutparams_compassCenter);

            // The dial ring; onSensorChanged rotates it by minus the azimuth so its north mark
            // keeps pointing north.
            outerRing = new ImageView(this);
            outerRing
                    .setBackgroundResource(R.drawable.img_compass_outer_ring);
            outerRing.setScaleType(ScaleType.CENTER);
            RelativeLayout.LayoutParams layoutparams_outerRing = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.8), (int) (screenWidth * 0.8));
            layoutparams_outerRing.addRule(RelativeLayout.CENTER_IN_PARENT);
            compassLayout.addView(outerRing, layoutparams_outerRing);

            // Rotated towards the parked spot in TARGET state and set back to 0 by
            // resetCompassRotation.
            needle = new ImageView(this);
            needle.setBackgroundResource(R.drawable.img_compass_needle);
            needle.setScaleType(ScaleType.CENTER);

            // The needle box is narrower than tall, 0.37 by 0.5 of the width.
            RelativeLayout.LayoutParams layoutparams_needle = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.37), (int) (screenWidth * 0.5));
            layoutparams_needle.addRule(RelativeLayout.CENTER_IN_PARENT);
            compassLayout.addView(needle, layoutparams_needle);

            Log.e("sensor purpose", "" + myHeadingValue.getText());

            // Bottom bar of the compass half. The other bars stack upward from it through ABOVE
            // rules: a divider, the distance bar, a divider, the coordinate bar, and above that
            // both the last divider and the sensor warning.
            altitudeText = new TextView(this);
            altitudeText.setId(R.id.tv_tagetvalue);
            altitudeText.setBackgroundResource(R.drawable.shape_compassbar);
            altitudeText.setGravity(Gravity.CENTER);
            altitudeText.setTextColor(Color.WHITE);
            if (isLarge || isXLarge) {
                altitudeText.setTextSize(30f);
            } else {
                altitudeText.setTextSize(15f);
            }

            // Each readout bar is a tenth of the width tall, 108 px on a 1080 px screen.
            RelativeLayout.LayoutParams layoutparams_altitudeText = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.1));
            layoutparams_altitudeText
                    .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            compassLayout.addView(altitudeText,
                    layoutparams_altitudeText);
            altitudeText.setVisibility(View.GONE);

            // One-pixel black divider between two bars.
            View viewTargetValueLine = new View(this);
            viewTargetValueLine.setId(R.id.view_targetvalue);
            viewTargetValueLine.setBackgroundColor(getResources().getColor(
                    R.color.black));
            RelativeLayout.LayoutParams layoutparams_viewTargetValueLine = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutparams_viewTargetValueLine.addRule(
                    RelativeLayout.ABOVE, altitudeText.getId());
            compassLayout.addView(viewTargetValueLine,
                    layoutparams_viewTargetValueLine);

            // Distance bar; updateDistanceText replaces this text on the first refresh.
            gpsValueText = new TextView(this);
            gpsValueText.setId(R.id.tv_gpsvalue);
            gpsValueText.setBackgroundResource(R.drawable.shape_compassbar);
            gpsValueText.setTextColor(Color.WHITE);
            gpsValueText.setText("-- Mi /  -- Km");
            if (isLarge || isXLarge) {
                gpsValueText.setTextSize(25f);
            } else {
                gpsValueText.setTextSize(15f);
            }
            gpsValueText.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams layoutparams_gpsvalue = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.1));
            layoutparams_gpsvalue.addRule(
                    RelativeLayout.ABOVE,
                    viewTargetValueLine.getId());
            compassLayout.addView(gpsValueText, layoutparams_gpsvalue);

            gpsValueText.setVisibility(View.GONE);

            View viewGpsValueLine = new View(this);
            viewGpsValueLine.setId(R.id.view_gpsvalue);
            viewGpsValueLine.setBackgroundColor(getResources().getColor(
                    R.color.black));

            RelativeLayout.LayoutParams layoutparams_viewGpsValueLine = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);

            layoutparams_viewGpsValueLine.addRule(
                    RelativeLayout.ABOVE, gpsValueText.getId());

            compassLayout.addView(viewGpsValueLine,
                    layoutparams_viewGpsValueLine);

            // Degrees, minutes and seconds readout written by showCoordinates.
            latLngText = new TextView(this);
            latLngText.setId(R.id.tv_latlng);
            latLngText.setBackgroundResource(R.drawable.shape_compassbar);
            latLngText.setGravity(Gravity.CENTER);
            latLngText.setTextColor(Color.WHITE);
            if (isLarge || isXLarge) {
                latLngText.setTextSize(25f);
            } else {
                latLngText.setTextSize(15f);
            }
            RelativeLayout.LayoutParams layoutparams_latlngText = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.1));
            layoutparams_latlngText.addRule(
                    RelativeLayout.ABOVE,
                    viewGpsValueLine.getId());
            compassLayout.addView(latLngText,
                    layoutparams_latlngText);

            latLngText.setVisibility(View.GONE);

            View viewLatlngLine = new View(this);
            viewLatlngLine.setId(R.id.view_latlng);
            viewLatlngLine.setBackgroundColor(getResources().getColor(
                    R.color.black));
            RelativeLayout.LayoutParams layoutparams_viewLatlngLine = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutparams_viewLatlngLine.addRule(
                    RelativeLayout.ABOVE, latLngText.getId());
            compassLayout.addView(viewLatlngLine,
                    layoutparams_viewLatlngLine);

            // Hidden unless registerSensors finds no orientation sensor and a compass view was
            // showing.
            sensorWarningText = new TextView(this);
            sensorWarningText.setId(R.id.tv_warning_sensor);
            sensorWarningText
                    .setBackgroundResource(R.drawable.shape_compassbar);
            sensorWarningText.setGravity(Gravity.CENTER);
            sensorWarningText.setTextColor(Color.RED);
            sensorWarningText.setVisibility(View.GONE);
            sensorWarningText.setText(getResources().getString(
                    R.string.text_Compass_Sensornotfound));
            if (isLarge || isXLarge) {
                sensorWarningText.setTextSize(25f);
            } else {
                sensorWarningText.setTextSize(15f);
            }
            RelativeLayout.LayoutParams layoutparams_sensorWarningText = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.1));

            layoutparams_sensorWarningText.addRule(
                    RelativeLayout.ABOVE, latLngText.getId());
            compassLayout.addView(sensorWarningText, layoutparams_sensorWarningText);

            // Map half: a button row pinned to the bottom and the map frame above it.
            mapLayout = new RelativeLayout(this);

            mapLayout.bringToFront();

            mapLayout.setId(R.id.rl_nav_map);
            LinearLayout.LayoutParams layoutparams_mapLayout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layoutparams_mapLayout.weight = 0.5f;

            ll_nav_main.addView(mapLayout, layoutparams_mapLayout);

            LinearLayout ll_MapViewButtons = new LinearLayout(this);
            ll_MapViewButtons.setOrientation(LinearLayout.HORIZONTAL);
            ll_MapViewButtons.setId(R.id.ll_MapViewButtons);
            RelativeLayout.LayoutParams layoutparams_ll_MapViewButtons = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams_ll_MapViewButtons.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            ll_MapViewButtons.bringToFront();

            mapLayout
                    .addView(ll_MapViewButtons, layoutparams_ll_MapViewButtons);

            // Search Parking Button
            searchButton = new ImageButton(this);
            // Toggles between searching nearby parking and clearing results; showSearchResults and
            // clearSearchResults swap its icon.
            searchButton.setId(R.id.ib_SearchParking);
            searchButton.setImageResource(R.drawable.icon_parkingsearch);
            searchButton.setBackgroundResource(R.drawable.shape_insdialog);
            searchButton.setScaleType(ScaleType.FIT_CENTER);
            searchButton.setOnClickListener(this);

            // Each button is an eighth of the width tall, 135 px on a 1080 px screen, and the
            // equal weights split the row in two.
            LinearLayout.LayoutParams layoutparams_searchButton = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) screenWidth / 8);
            layoutparams_searchButton.weight = 0.5f;
            ll_MapViewButtons.addView(searchButton,
                    layoutparams_searchButton);

            // Locate Parking Button
            locateButton = new ImageButton(this);
            // Moves the map to the saved spot.
            locateButton.setId(R.id.ib_LocateParking);
            locateButton.setImageResource(R.drawable.icon_parkinglocate);
            locateButton.setBackgroundResource(R.drawable.shape_insdialog);
            locateButton.setScaleType(ScaleType.FIT_CENTER);

            locateButton.bringToFront();

            locateButton.setOnClickListener(this);

            LinearLayout.LayoutParams layoutparams_locateButton = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) screenWidth / 8);
            layoutparams_locateButton.weight = 0.5f;
            ll_MapViewButtons.addView(locateButton,
                    layoutparams_locateButton);

            // Navigation Parking Button (not added to the layout)
            navigateButton = new ImageButton(this);
            navigateButton.setId(R.id.ib_NavigateParking);
            navigateButton.setBackgroundResource(R.drawable.shape_insdialog);
            navigateButton.setScaleType(ScaleType.FIT_CENTER);

            navigateButton.bringToFront();

            // onClick tells buttons apart by id, so this id has to differ from the other buttons'
            // ids.
            navigateButton.setOnClickListener(this);

            LinearLayout.LayoutParams layoutparams_navigateButton = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) screenWidth / 8);
            layoutparams_navigateButton.weight = 0.5f;


            RelativeLayout rl_mapview = new RelativeLayout(this);

            rl_mapview.setId(R.id.rl_mapview);
            RelativeLayout.LayoutParams layoutparams_rl_mapview = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutparams_rl_mapview.addRule(RelativeLayout.ABOVE,
                    ll_MapViewButtons.getId());

            ll_MapViewButtons.bringToFront();

            mapFrame = new FrameLayout(this);

            mapFrame = new FrameLayout(this);
            // The frame stacks the map holder under the chessboard placeholder, so the placeholder
            // covers the map area until onSurfaceCreated clears its background.
            mapFrame.setId(R.id.frameLayout_map);
            RelativeLayout.LayoutParams layoutparams_frameLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutparams_frameLayout.addRule(RelativeLayout.ABOVE,
                    ll_MapViewButtons.getId());
            mapLayout.addView(mapFrame, layoutparams_frameLayout);

            FrameLayout.LayoutParams layoutparams_mapHolder = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // mapSurface stays null until the holder reports onSurfaceCreated, so every use of
            // mapSurface has to wait for that or check for null.
            mapHolder = new SKMapViewHolder(this);
            mapHolder.setId(R.id.parkingMapview);
            // The holder reports surface creation, taps and annotation selection to this activity.
            mapHolder.setMapSurfaceListener(this);
            mapFrame.addView(mapHolder, layoutparams_mapHolder);

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The inflated popup becomes the callout's custom view; its title, description and
            // images are kept in fields for onAnnotationSelected to fill.
            calloutView = mapHolder.getCalloutView();
            View popup = inflater.inflate(R.layout.layout_custom_popup, null);
            popupLayout = (RelativeLayout) popup
                    .findViewById(R.id.popup_custom_layout);
            popupLeftImage = (ImageView) popup
                    .findViewById(R.id.popup_left_image);
            popupTitle = (TextView) popup.findViewById(R.id.popup_title_text);
            popupDescription = (TextView) popup
                    .findViewById(R.id.popup_description_text);
            popupRightImage = (ImageView) popup
                    .findViewById(R.id.popup_right_image);

            View fabButton = popup.findViewById(R.id.fabDownMenuBGColor);
            View downMenu = popup.findViewById(R.id.fabDownMenu);
            // The popup layout's floating button and its menu are not used on this screen.
            fabButton.setVisibility(View.GONE);
            downMenu.setVisibility(View.GONE);

            calloutView.setCustomView(popup);

            // The right image is the action button of the callout; its tags, set in
            // onAnnotationSelected, say which kind of marker it belongs to.
            popupRightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cast unboxes the Integer tag that onAnnotationSelected sets to 999 or
                    // 121 before the callout is shown.
                    int tagKey = (Integer) v
                            .getTag(R.integer.TAG_ID_KEY);

                    switch (tagKey) {

                        // Park at a nearby search result
                        case 999:

                            // The second tag holds the result's coordinate as "lat, lng" text, as
                            // formatted in onAnnotationSelected; splitting on the comma leaves a
                            // leading space on the longitude, which Double.parseDouble ignores.
                            String coordinate2 = v
                                    .getTag(R.integer.TAG_ID_UNIQUE_KEY).toString();

                            String[] levelLatLng2 = coordinate2.split(",");
                            SKCoordinate skcoordinate = new SKCoordinate();
                            skcoordinate.setLatitude(Double
                                    .parseDouble(levelLatLng2[0]));
                            skcoordinate.setLongitude(Double
                                    .parseDouble(levelLatLng2[1]));

                            // Asks the user before saving or replacing the spot.
                            confirmParkAt(skcoordinate);

                            break;
                        // The saved-spot callout (tag 121) hides this image, so there is no action
                        // for it.
                        default:

                            break;
                    }
                    // The callout is closed after any press of its button.
                    calloutView.setVisibility(View.GONE);
                }
            });

            // Placeholder over the map until onSurfaceCreated clears its background; it also hosts
            // the my-location button, which stays visible after that.
            chessboardBackground = new RelativeLayout(this);
            chessboardBackground.setId(R.id.parking_bg_chessboard);
            chessboardBackground
                    .setBackgroundResource(R.drawable.map_background);
            FrameLayout.LayoutParams layoutparams_chessboardBackground = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mapFrame.addView(chessboardBackground,
                    layoutparams_chessboardBackground);

            ImageView myLocationButton = new ImageView(this);

            myLocationButton.setId(R.id.iv_myLocation);
            myLocationButton
                    .setBackgroundResource(R.drawable.mylocation_selector);

            // A square a tenth of the width, with fixed 20 px margins in the top right corner.
            RelativeLayout.LayoutParams layoutparams_myLocationButton = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.1), (int) (screenWidth * 0.1));

            layoutparams_myLocationButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams_myLocationButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            layoutparams_myLocationButton.setMargins(20, 20, 20, 20);

            chessboardBackground.addView(myLocationButton,
                    layoutparams_myLocationButton);

            myLocationButton.bringToFront();

            myLocationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Both the map surface and a position are needed; it centres at zoom 17 with a
                    // 500 ms animation, the same as centerOnCurrentPosition.
                    if (mapSurface != null && currentPosition != null) {


                        mapSurface.centerOnCurrentPosition(17, true, 500);

                    } else {

                        Toast.makeText(
                                ParkingNavigationActivity.this,
                                getResources()
                                        .getString(
                                                R.string.text_MyLocationNotFound),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // The drawer panel; its layout params carry drawerGravity, which marks it as the
            // drawer rather than content.
            leftDrawer = new LinearLayout(this);
            leftDrawer.setId(R.id.ll_parking_leftDrawer);
            leftDrawer.setOrientation(LinearLayout.VERTICAL);
            leftDrawer.setGravity(GravityCompat.START);

            leftDrawer.setBackgroundColor(getResources().getColor(R.color.top_bar_color));
            // WRAP_CONTENT width makes the drawer as wide as the inflated drawer layout.
            DrawerLayout.LayoutParams layoutparamas_leftDrawer = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, drawerGravity);

            drawerLayout.addView(leftDrawer,layoutparamas_leftDrawer);

            // Titles and icons are paired by index; a title without an icon resource gets -1.
            drawerTitles = getResources().getStringArray(R.array.parking_MoreData);
            drawerIcons = getResources().obtainTypedArray(R.array.array_parking_options_icon);

            LayoutInflater inflater2 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View container = inflater2.inflate(R.layout.parkingnavigationdrawer, null);
            TextView txtMenuSectionTitle = (TextView) container.findViewById(R.id.navmenusection_title);
            txtMenuSectionTitle.setText(AppInfo.getAppName(this));

            leftDrawer.addView(container);
            drawerList = (ListView) container.findViewById(R.id.parkingleft_drawer_list);

            drawerList.setBackgroundColor(getResources().getColor(R.color.transparent));

            drawerItems = new ArrayList<>();

            // Each item's id is its position, which DrawerItemClickListener passes on to
            // onDrawerItemSelected; the switch there relies on the order of the parking_MoreData
            // titles.
            for (int i = 0; i < drawerTitles.length; i++) {

                drawerItems.add(new DrawerItem(i, drawerTitles[i], drawerIcons.getResourceId(i, -1)));
            }
            // The TypedArray is recycled once every icon id has been read and must not be used
            // afterwards.
            drawerIcons.recycle();

            drawerAdapter = new DrawerAdapter(ParkingNavigationActivity.this, drawerItems);
            drawerList.setAdapter(drawerAdapter);

            drawerList.setOnItemClickListener(new DrawerItemClickListener());

            // Runs before the drawer toggle below, which uses the toolbar that setupActionBar
            // installs as the action bar.
            setupActionBar();

            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

            // Links the toolbar's navigation button to the drawer; syncState draws the icon for
            // the drawer's current open or closed state.
            ActionBarDrawerToggle actionbardrawertoggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);

            drawerLayout.setDrawerListener(actionbardrawertoggle);

            actionbardrawertoggle.syncState();

            // The current default handler is read before the new one is installed and is passed to
            // it. It is installed only once.
            if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.google.android.gms.analytics.ExceptionReporter))
                Thread.setDefaultUncaughtExceptionHandler(new com.google.android.gms.analytics.ExceptionReporter(tracker,
                        Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()));

        }
    }

    /**
     * Enables map gestures, hides the map compass and shows a fixed
     * kilometer scale view at the bottom left of the map.
     */
    private void configureMap() {

        // Called from onSurfaceCreated, the first point where mapSurface exists.
        mapSurface.getMapSettings().setMapRotationEnabled(true);
        mapSurface.getMapSettings().setMapZoomingEnabled(true);
        mapSurface.getMapSettings().setMapPanningEnabled(true);
        mapSurface.getMapSettings().setZoomWithAnchorEnabled(true);
        mapSurface.getMapSettings().setInertiaRotatingEnabled(true);
        mapSurface.getMapSettings().setInertiaZoomingEnabled(true);
        mapSurface.getMapSettings().setInertiaPanningEnabled(true);
        mapSurface.getMapSettings().setCompassShown(false);

        mapHolder.setScaleViewEnabled(true);

        // Zero offsets from the bottom left corner of the map holder.
        mapHolder.setScaleViewPosition(0, 0,
                RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.ALIGN_PARENT_BOTTOM);
        SKMapScaleView skmapscaleview = mapHolder.getScaleView();

        skmapscaleview.setLighterColor(Color.argb(255, 10, 200, 253));
        skmapscaleview.setFadeOutEnabled(false);
        // The scale bar shows kilometres and metres.
        skmapscaleview.setDistanceUnit(SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS);
    }

    /**
     * Makes the toolbar the support action bar and fills its list navigation with three view
     * modes. The order added sets the positions used by onNavigationItemSelected and
     * applyViewMode: 0 map and compass, 1 map only, 2 compass only.
     */
    private void setupActionBar() {

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The title is hidden so the navigation list takes its place.
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        navItems = new ArrayList<NavigationItem>();

        navItems.add(new NavigationItem(getResources().getString(
                R.string.text_Mapview_MapandCompassmode),
                R.drawable.ic_icon_parkingcompassmap));
        navItems.add(new NavigationItem(getResources().getString(
                R.string.text_Mapview_Mapmode),
                R.drawable.ic_icon_parkingmap));
        navItems.add(new NavigationItem(getResources().getString(
                R.string.text_Mapview_Compassmode),
                R.drawable.ic_icon_parkingcompass));
        navAdapter = new NavigationAdapter(
                getApplicationContext(), navItems);

        actionBar.setListNavigationCallbacks(navAdapter, this);
    }

    /**
     * Keeps the menu so toggleParking can set the save or delete icon on item 0.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater()
                .inflate(R.menu.parking_activity_main_actions, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the parking toggle, notes and timer actions; the home item is consumed here without
     * any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Toggle Parking
            case R.id.action_delete_parking_marker:

                closeDrawer();

                // Only a new save needs a position; in the other states toggleParking works with
                // the spot already stored.
                boolean isParkingSet = true;

                if (parkingState == ParkingState.SAVE) {

                    if (currentPosition == null) {

                        Toast.makeText(this, getResources()
                                .getString(R.string.text_MyLocationNotFound),
                                Toast.LENGTH_LONG).show();

                        isParkingSet = false;
                    } else {

                        // A spot chosen earlier is kept; the current position is used only when
                        // none is set.
                        if (parkedCoordinate == null) {

                            parkedCoordinate = currentPosition.getCoordinate();
                        }
                    }
                }

                if (isParkingSet) {

                    toggleParking();
                }

                // Returns false when the save was refused for lack of a position.
                return isParkingSet;

            // Notes Selected
            case R.id.action_parking_notes:

                closeDrawer();
                showNotesDialog();

                tracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton")
                        .setAction("Click").setLabel("Parking Notes").build());

                return true;

            // Alarm Selected
            case R.id.action_parking_timer:

                closeDrawer();

                showTimerDialog();

                tracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton")
                        .setAction("Click").setLabel("Parking Timer").build());

                return true;

            case android.R.id.home:

                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restores a saved spot from preferences each time the menu is prepared: it parses the
     * "lat,lng" string, sets parkingState to SET and calls toggleParking, which moves it to
     * DELETE, shows the delete icon and draws the marker once the map exists. For "52.5,13.4" the
     * spot becomes latitude 52.5, longitude 13.4.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        closeDrawer();

        String locationSaved = AppPreferences.getParkingLocation(this);

        if (locationSaved != null) {

            // toggleParking writes the string as latitude, comma, longitude.
            String[] startLocation = locationSaved.split(",");

            Log.v("startLocation", "lat = " + startLocation[0] + ", lng = "
                    + startLocation[1]);

            parkedCoordinate = new SKCoordinate();
            parkedCoordinate.setLatitude(Double
                    .parseDouble(startLocation[0]));
            parkedCoordinate.setLongitude(Double
                    .parseDouble(startLocation[1]));

            // SET makes toggleParking restore the UI only, without writing the preferences again.
            parkingState = ParkingState.SET;

            toggleParking();
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Positions follow the order of the parking_MoreData titles: 0 help, 1 share address, 2 rate,
     * 3 more apps, 4 share app. Any other position does nothing.
     */
    public void onDrawerItemSelected(int position, View view) {

        switch (position)
        {
            case 0:
                // Help leaves the drawer open behind its full-screen dialog; the other items close
                // it.
                showHelpDialog();
                tracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton")
                        .setAction("Click").setLabel("Parking Help").build());
                break;

            case 1:
                shareParkingAddress();

                closeDrawer();
                tracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton")
                        .setAction("Click").setLabel("Share Parking Address").build());
                break;

            case 2:

                rateApp();

                tracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton")
                        .setAction("Click").setLabel("Parking rate us").build());

                closeDrawer();
                break;

            case 3:

                openMoreApps();
                tracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton")
                        .setAction("Click").setLabel("Parking More Apps").build());

                closeDrawer();
                break;
            case 4:
                shareApp();
                tracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton")
                        .setAction("Click").setLabel("Parking Share App").build());

                closeDrawer();
                break;
        }

    }

    /**
     * Closes the start-edge drawer only if it is open, so the menu and navigation handlers can
     * call it whether or not it is.
     */
    public void closeDrawer() {

        if (drawerLayout.isDrawerOpen(leftDrawer)) {

            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Opens the store page address from AppInfo; if starting the activity throws, for example when
     * nothing handles the link, a try-later toast is shown instead.
     */
    public void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getRateAppUrl(this)));
            startActivity(rateIntent);

        } catch (Exception rateException) {
            Toast.makeText(this, getResources().getString(R.string.text_ErrorTryLater), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tries the store link first and, when starting that intent throws, opens the web address from
     * AppInfo instead.
     */
    public void openMoreApps() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getMoreAppsUrl(this)));
            startActivity(rateIntent);
        } catch (Exception rateException) {

            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getMoreAppsWebUrl(this)));
            startActivity(rateIntent);
        }
    }

    /**
     * Opens the system chooser with a plain-text message holding the app's share link, with the
     * app name as the subject.
     */
    public void shareApp() {
        String type = "text/plain";
        String subject = AppInfo.getAppName(this);
        String shareBody = AppInfo.getAppShareLink(this) + "\n This app is easy to find the locations and finding the location details ";

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType(type);
        i.putExtra(Intent.EXTRA_TEXT, shareBody);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        startActivity(Intent.createChooser(i, "Share Application using "));
    }

    /**
     * Dispatches clicks by view id to the search, locate, navigate and notes actions. Network
     * state is read once up front and used by the search toggle.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        boolean connected = NetworkUtils
                .isNetworkAvailable(this);

        // Search Button Clicked
        if (id == searchButton.getId()) {

            // With a position, the first press searches when online or shows the no-internet
            // dialog, and in both cases switches to CLEAR_MARKER so the next press clears.
            if (markerMode == MarkerMode.SEARCH_MARKER) {

                if (currentCoordinate != null) {

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ParkingScreenButton").setAction("Click")
                            .setLabel("Search Nearby Parking").build());

                    if (connected) {

                        searchNearbyParking();

                    } else {

                        dialogHelper.showNoInternetDialog(this);
                    }
                    markerMode = MarkerMode.CLEAR_MARKER;

                } else {
                    Toast.makeText(
                            ParkingNavigationActivity.this,
                            getResources()
                                    .getString(
                                            R.string.text_MyLocationNotFound),
                            Toast.LENGTH_LONG).show();
                }

            } else {

                // The second press removes the result markers and resets the toggle, online or
                // not.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ParkingScreenButton").setAction("Click")
                        .setLabel("Clear Nearby Parking").build());

                if (!connected) {

                    dialogHelper.showNoInternetDialog(this);
                }
                clearSearchResults();
                markerMode = MarkerMode.SEARCH_MARKER;
            }

            // Locate Button Clicked
        } else if (id == locateButton.getId()) {

            if (parkedCoordinate != null) {


                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ParkingScreenButton").setAction("Click")
                        .setLabel("Locate Parking").build());

                // Animates the map to the saved spot over 500 ms.
                mapSurface.animateToLocation(parkedCoordinate, 500);

            } else {

                Toast.makeText(
                        ParkingNavigationActivity.this,
                        getResources().getString(R.string.text_ParkingMode_parkingMiss),
                        Toast.LENGTH_SHORT).show();
            }

            // Navigate Button Clicked
        } else if (id == navigateButton.getId()) {

            // Routing needs both ends, the current position and the spot; each missing one has its
            // own toast.
            if (currentCoordinate != null) {

                if (parkedCoordinate != null) {

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ParkingScreenButton").setAction("Click")
                            .setLabel("Navigate Parking").build());
                    navigateToParking();

                } else {

                    Toast.makeText(
                            ParkingNavigationActivity.this,
                            getResources().getString(R.string.text_ParkingMode_parkingMiss),
                            Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(
                        ParkingNavigationActivity.this,
                        getResources().getString(
                                R.string.text_MyLocationNotFound),
                        Toast.LENGTH_SHORT).show();
            }

            // Notes Button Clicked
        } else if (id == notesButton.getId()) {

            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("ParkingScreenButton").setAction("Click")
                            .setLabel("Parking Notes").build());
            showNotesDialog();

        }
    }

    /**
     * Called by the action bar list with the chosen position: 0 shows both halves, 1 only the map,
     * 2 only the compass. Returns true for these three and false for any other position.
     */
    @Override
    public boolean onNavigationItemSelected(int position, long itemId) {

        boolean status = false;
        closeDrawer();

        switch (position) {

            // Compass Selected
            case 2:

                tracker.send(new HitBuilders.EventBuilder().setCategory("ParkingScreenButton")
                        .setAction("Click").setLabel("Compass View Shown").build());
                // Without a usable compass the list is switched to the map item; applyViewMode
                // then calls showMapOnly, which hides the compass half again.
                if ((compassState == CompassState.UNAVAILABLE)
                        || (CompassState.DATA_UNAVAILABLE == compassState)) {

                    actionBar.setSelectedNavigationItem(1);
                }
                viewMode = ViewMode.COMPASS;
                compassLayout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.GONE);
                applyViewMode();

                status = true;

                break;

            // All Selected
            case 0:

                tracker
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("ParkingScreenButton")
                                .setAction("Click").setLabel("Compass + Map View Shown")
                                .build());
                if ((compassState == CompassState.UNAVAILABLE)
                        || (CompassState.DATA_UNAVAILABLE == compassState)) {

                    actionBar.setSelectedNavigationItem(1);
                }
                viewMode = ViewMode.ALL;
                compassLayout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.VISIBLE);
                applyViewMode();

                status = true;

                break;

            // Map selected
            case 1:

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ParkingScreenButton").setAction("Click")
                        .setLabel("Map View Shown").build());
                viewMode = ViewMode.MAP;
                compassLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                applyViewMode();

                status = true;

                break;
        }

        return status;
    }


    /**
     * Receives each position from the provider, reports it to the SDK positioner, and copies it
     * into currentCoordinate and the static lastLocation. initiallyCentered is set on the first
     * update even if the surface does not exist yet; onSurfaceCreated then centres on the position
     * it finds.
     */
    @Override
    public void onCurrentPositionUpdate(SKPosition currentPosition) {
        this.currentPosition = currentPosition;
        SKPositionerManager.getInstance()
                .reportNewGPSPosition(this.currentPosition);

        currentCoordinate = currentPosition.getCoordinate();

        // A plain Location copy of the position, with altitude and speed, for the platform
        // bearing, declination and altitude code.
        lastLocation = new Location("gps");
        lastLocation.setLatitude(currentPosition
                .getCoordinate().getLatitude());
        lastLocation.setLongitude(currentPosition
                .getCoordinate().getLongitude());
        lastLocation.setAltitude(currentPosition.getAltitude());
        lastLocation.setSpeed((float) currentPosition.getSpeed());

        if (!initiallyCentered) {

            centerOnCoordinate(this.currentPosition.getCoordinate());
            initiallyCentered = true;

        }
    }

    @Override
    public void onActionPan() {

    }

    @Override
    public void onActionZoom() {

    }

    /**
     * The map surface exists only from here on. It clears the placeholder background, applies
     * configureMap, draws the marker for a spot restored before the surface was ready, and centres
     * on the latest position at zoom 17.
     */
    @Override
    public void onSurfaceCreated(SKMapViewHolder mapviewholder) {

        // A resource id of 0 removes the chessboard background so the map shows through.
        chessboardBackground.setBackgroundResource(0);
        mapSurface = mapHolder.getMapSurfaceView();
        configureMap();

        if (parkedCoordinate != null && mapSurface != null) {

            updateParkingMarker(parkedCoordinate);
        }

        if (currentPosition != null) {

            SKPositionerManager.getInstance().reportNewGPSPosition(
                    currentPosition);
            centerOnCurrentPosition();
        }
    }

    @Override
    public void onMapRegionChanged(SKCoordinateRegion region) {

    }

    @Override
    public void onMapRegionChangeStarted(SKCoordinateRegion region) {

    }

    @Override
    public void onMapRegionChangeEnded(SKCoordinateRegion region) {

    }

    @Override
    public void onDoubleTap(SKScreenPoint skscreenpoint) {


    }

    /**
     * A tap proposes the tapped point as the parking spot through confirmParkAt. Below zoom level
     * 5 it is refused with a toast; addAnnotation also gives markers a minimum zoom level of 5.
     */
    @Override
    public void onSingleTap(SKScreenPoint screenPointTapped) {

        // Taps before onSurfaceCreated only show a wait toast.
        if (mapSurface == null) {

            Toast.makeText(this, "Wait", Toast.LENGTH_SHORT)
                    .show();

        } else {

            if (mapSurface.getZoomLevel() < 5) {
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.text_Parking_addpinError),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Any open callout is closed before the confirmation dialog.
                hideCallout();
                if (screenPointTapped != null) {

                    confirmParkAt(mapSurface
                            .pointToCoordinate(screenPointTapped));
                }
            }
        }
    }

    @Override
    public void onRotateMap() {

    }

    @Override
    public void onLongPress(SKScreenPoint skscreenpoint) {

    }

    @Override
    public void onInternetConnectionNeeded() {

    }

    @Override
    public void onMapActionDown(SKScreenPoint skscreenpoint) {

    }

    @Override
    public void onMapActionUp(SKScreenPoint skscreenpoint) {

    }

    @Override
    public void onPOIClusterSelected(SKPOICluster skpoicluster) {

    }

    @Override
    public void onMapPOISelected(SKMapPOI p_skMapPOI) {

    }

    /**
     * Fills and shows the shared callout for two marker kinds: a search result, listed in
     * markerIds, gets a save button tagged 999 with its coordinate text, and the saved spot, id
     * 121, shows its coordinate without a button. Any other annotation shows nothing.
     */
    @Override
    public void onAnnotationSelected(SKAnnotation skannotation) {

        // The vertical offset is minus the annotation's Y offset plus half of 64 dp; at density 2
        // that half is 64 px.
        float OffsetY = -skannotation.getOffset().getY();
        int dpCalloutOffsetValue = (int) (64 * getResources()
                .getDisplayMetrics().density);
        boolean setDisplayView = false;

        // Nearby parking search result
        if (markerIds.contains(skannotation.getUniqueID())) {

            // Seven decimals; the same text is stored as the button's tag and parsed back by the
            // callout click handler, so a spot saved from a result gets the coordinate at this
            // precision.
            String level = new DecimalFormat("##.#######").format(skannotation
                    .getLocation().getLatitude())
                    + ", "
                    + new DecimalFormat("##.#######").format(skannotation
                    .getLocation().getLongitude());

            // Result ids start at 1000, so the id minus 1000 is the index into places, which holds
            // while places is still the list the markers were built from.
            popupTitle.setText(places.get(
                    skannotation
                            .getUniqueID() - 1000).getName());

            popupDescription.setText(level);
            popupLayout.setBackgroundColor(Color.parseColor("#EB3B352A"));
            calloutView.setTailColor(Color.parseColor("#EB3B352A"));
            popupLeftImage.setImageResource(R.drawable.ic_action_parking_white_24dp);

            popupRightImage.setVisibility(View.VISIBLE);
            popupRightImage.setImageResource(R.drawable.ic_icon_parkingsave);

            // The tag keys are resource ids, which setTag requires for keyed tags.
            popupRightImage.setTag(R.integer.TAG_ID_KEY, 999);
            popupRightImage.setTag(R.integer.TAG_ID_UNIQUE_KEY, level);

            setDisplayView = true;
            // Saved parking spot
        } else if (skannotation.getUniqueID() == 121) {

            // Six decimals for the saved spot's description.
            String level = new DecimalFormat("##.######").format(skannotation
                    .getLocation().getLatitude())
                    + ", "
                    + new DecimalFormat("##.######").format(skannotation
                    .getLocation().getLongitude());

            popupTitle.setText(getResources().getString(R.string.text_ParkingMode_Myparking));
            popupDescription.setText(level);
            popupLayout.setBackgroundColor(Color.parseColor("#EB3B352A"));
            calloutView.setTailColor(Color.parseColor("#EB3B352A"));
            popupLeftImage.setImageResource(R.drawable.ic_action_parking_white_24dp);
            popupRightImage.setVisibility(View.GONE);
            popupRightImage.setTag(R.integer.TAG_ID_KEY, 121);
            popupRightImage.setTag(R.integer.TAG_ID_UNIQUE_KEY, level);

            setDisplayView = true;
        }

        if (setDisplayView) {

            // The callout is placed and shown only for the two known marker kinds.
            calloutView.setVerticalOffset(OffsetY + (dpCalloutOffsetValue / 2));
            calloutView.showAtLocation(skannotation.getLocation(), true);

        }

    }

    /**
     * Hides the callout only while it is shown; called before taps are handled and when markers
     * are removed.
     */
    public void hideCallout() {

        if (calloutView.isShown()) {
            calloutView.hide();
        }
    }

    @Override
    public void onCustomPOISelected(SKMapCustomPOI skmapcustompoi) {

    }

    @Override
    public void onCompassSelected() {

    }

    @Override
    public void onCurrentPositionSelected() {

    }

    @Override
    public void onObjectSelected(int i) {

    }

    @Override
    public void onInternationalisationCalled(int error) {

    }

    @Override
    public void onBoundingBoxImageRendered(int i) {

    }

    @Override
    public void onGLInitializationError(String s) {

    }

    @Override
    public void onScreenshotReady(Bitmap bitmap) {

    }

    @Override
    public void onRouteCalculationCompleted(SKRouteInfo route) {

    }

    @Override
    public void onRouteCalculationFailed(SKRouteListener.SKRoutingErrorCode errorCode) {

    }

    @Override
    public void onAllRoutesCompleted() {

    }

    @Override
    public void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer routeJsonAnswer) {

    }

    @Override
    public void onOnlineRouteComputationHanging(int p_routeComputeStatus) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Runs for every orientation reading at game rate. In TARGET state it turns the ring by the
     * azimuth and the needle by the angle from the heading to the parked spot; in DIRECTION state
     * only the ring turns. Each reading then updates the heading texts and, through
     * refreshDirection, the coordinate, distance and altitude bars.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (compassState == CompassState.TARGET) {
            // Without a spot, a position and a location nothing is drawn, and the bars are not
            // refreshed either, since this return skips refreshDirection.
            if (parkedCoordinate == null || currentPosition == null || lastLocation == null) {
                return;
            }

            // get the angle around the z-axis rotated
            float azimuthinDegress = Math.round(event.values[0]);

            // get current location
            Location currLoc = lastLocation;

            // get target location
            Location targetLoc = new Location("");
            // The parked spot as a Location, so the platform bearingTo can be used.
            targetLoc.setLatitude(parkedCoordinate.getLatitude());
            targetLoc.setLongitude(parkedCoordinate.getLongitude());

            // calculate magnetic declination
            GeomagneticField geomagneticField = new GeomagneticField(
                    Double.valueOf(currLoc.getLatitude()).floatValue(),
                    Double.valueOf(currLoc.getLongitude()).floatValue(),
                    Double.valueOf(currLoc.getAltitude()).floatValue(),
                    System.currentTimeMillis());
            // Adds the local declination at the current position and time, as given by
            // GeomagneticField, to turn the magnetic azimuth into a true one.
            float correctedAzimuth = azimuthinDegress + geomagneticField.getDeclination();

            // bearing to parked location from current location
            float bearing = currLoc.bearingTo(targetLoc);

            // make 0 to 360 (initially -180 to 180)
            if (bearing < 0) {
                // For a bearing of -90, towards west, this gives 270.
                bearing += 360;
            }

            // indicate angle between direction and parked location from the current location
            float parkingLocArrowAngle = bearing - correctedAzimuth;

            // Example: a bearing of 30 and a corrected azimuth of 350 give -320, wrapped to 40, so
            // the needle turns 40 degrees clockwise from the top of the screen.
            if (parkingLocArrowAngle < 0) {
                parkingLocArrowAngle += 360;
            }

            // rotate the compass
            try {
                // Uses setRotation on API level 11 (Android 3.0) or later. Otherwise it runs a
                // RotateAnimation, which needs a start angle, so the last angles are kept for the
                // next call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // The ring turns opposite to the heading so its north mark keeps pointing
                    // north, while the needle turns to the spot.
                    outerRing.setRotation(-azimuthinDegress);
                    needle.setRotation(parkingLocArrowAngle);
                } else {
                    // Each animation starts where the previous one ended, as stored below.
                    outerRing.startAnimation(createRotation(lastDirectionAngle,
                            -azimuthinDegress));
                    needle.startAnimation(createRotation(lastNeedleAngle,
                            parkingLocArrowAngle));
                    lastDirectionAngle = -azimuthinDegress;
                    lastNeedleAngle = parkingLocArrowAngle;
                }

            } catch (Exception e) {
                // If setRotation throws, the animation path is used instead.
                outerRing.startAnimation(createRotation(lastDirectionAngle,
                        -azimuthinDegress));
                needle.startAnimation(createRotation(lastNeedleAngle,
                        parkingLocArrowAngle));
                lastDirectionAngle = -azimuthinDegress;
                lastNeedleAngle = parkingLocArrowAngle;
            }

            // The displayed own heading is the rounded sensor azimuth.
            showMyHeading(azimuthinDegress);
            // Adding the azimuth back gives the spot's direction measured from north;
            // showTargetHeading takes off 360 when it is over. With zero declination, needle 40
            // and azimuth 350 give 390, shown as 30° NE.
            showTargetHeading(parkingLocArrowAngle + azimuthinDegress);

        } else if (compassState == CompassState.DIRECTION) {

            // get the angle around the z-axis rotated
            float degree = Math.round(event.values[0]);

            try {
                // rotate the compass
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    // In DIRECTION state the needle stays where resetCompassRotation left it.
                    outerRing.setRotation(-degree);

                } else {

                    outerRing.startAnimation(createRotation(
                            lastDirectionAngle, -degree));

                    lastDirectionAngle = -degree;
                }

            } catch (Exception e) {

                outerRing.startAnimation(createRotation(lastDirectionAngle,
                        -degree));

                lastDirectionAngle = -degree;
            }
            showMyHeading(degree);

            // -1 makes showTargetHeading show "Nil", since there is no target.
            showTargetHeading(-1.0f);

        }
        // Refreshes the bars after either state; other states only reach this line.
        refreshDirection();
    }

    /**
     * Builds a 210 ms rotation about the view's centre from one angle to another; fill-after keeps
     * the view at the end angle, which is why callers store it as the next start.
     */
    public RotateAnimation createRotation(float currentDegrees,
                                          float newDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(currentDegrees,
                newDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(210);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    /**
     * Pauses the map and stops the sensor and location listeners while the screen is hidden;
     * onResume starts them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapHolder.onPause();
        sensorManager.unregisterListener(this);
        stopLocationUpdates();
    }

    /**
     * registerSensors also works out compassState again from whether a spot is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapHolder.onResume();

        startLocationUpdates();
        registerSensors();
    }

    /**
     * Stops updates and sensors, removes the timer tick and clears the current route.
     * stopLocationUpdates does nothing when onPause already stopped them, thanks to
     * locationActive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        handler.removeCallbacks(timerTicker);

        clearCurrentRoute2();
    }

    /**
     * Creates the provider once and starts updates; startLocationUpdates uses positionProvider
     * directly, so this has to run first.
     */
    void initLocationProvider() {
        if (positionProvider == null) {
            positionProvider = new SKCurrentPositionProvider(this);
            positionProvider.setCurrentPositionListener(this);
            startLocationUpdates();
        }
    }

    /**
     * Requests updates from GPS and network providers according to what NetworkUtils reports as
     * enabled. The flag is set before the request, so repeated calls do nothing, and a request
     * that throws is printed and not retried until stopLocationUpdates clears the flag.
     */
    void startLocationUpdates() {
        // Starts updates only if it hasn't started before
        if (!locationActive) {
            locationActive = true;

            try {
                positionProvider.requestLocationUpdates(NetworkUtils.isGpsEnabled(this),
                        NetworkUtils.isNetworkLocationEnabled(this), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void stopLocationUpdates() {
        if (locationActive) {
            locationActive = false;

            try {
                positionProvider.stopLocationUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True between startLocationUpdates and stopLocationUpdates; starts false.
     */
    boolean locationActive;

    /**
     * With an orientation sensor, picks TARGET when a spot is set and DIRECTION otherwise, unless
     * compassState is DATA_UNAVAILABLE, and listens to the first sensor. Without one, it sets
     * UNAVAILABLE, shows the warning and switches to map-only mode if a compass view was showing.
     */
    public void registerSensors() {
        if (sensors.size() > 0) {
            if (compassState != CompassState.DATA_UNAVAILABLE) {
                if (parkedCoordinate != null) {

                    compassState = CompassState.TARGET;

                } else {

                    compassState = CompassState.DIRECTION;
                }
            }
            sensorWarningText.setVisibility(View.GONE);

            // Game rate gives frequent readings, so the dial follows the device smoothly.
            sensorManager.registerListener(this, sensors.get(0),
                    SensorManager.SENSOR_DELAY_GAME);

        } else {

            compassState = CompassState.UNAVAILABLE;

            if (viewMode == ViewMode.COMPASS
                    || viewMode == ViewMode.ALL) {

                sensorWarningText.setVisibility(View.VISIBLE);

                Log.d("SENSOR", " Not Running");

                // Only the layout and viewMode change here; the action bar selection is left as it
                // is.
                viewMode = ViewMode.MAP;
                compassLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // Zoom To Current Location
    public void centerOnCurrentPosition() {


        // Needs both a position and the surface; zoom 17 with a 500 ms animation.
        if (currentPosition != null && mapSurface != null) {

            mapSurface.centerOnCurrentPosition(17,
                    true, 500);
        }
    }

    // Zoom To Target Location
    public void centerOnCoordinate(SKCoordinate coordinate) {


        // Does nothing before the surface exists.
        if (mapSurface != null) {

            mapSurface.animateToLocation(coordinate,
                    500);
        }
    }

    /**
     * Shows a full-screen translucent dialog whose web view renders help HTML built here from
     * string resources, one heading, icon and paragraph per feature. It is not cancelable, so only
     * its close image dismisses it.
     */
    public void showHelpDialog() {

        final Dialog parkingDialog = new Dialog(ParkingNavigationActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        parkingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        parkingDialog.setContentView(R.layout.dialog_parkinghelp);

        parkingDialog.setCancelable(false);

        TextView appName = (TextView) parkingDialog.findViewById(R.id.tvParkingHelp_AppName);
        appName.setText(AppInfo.getAppName(this));

        TextView versionName = (TextView) parkingDialog.findViewById(R.id.tvParkingHelp_Version);
        // Version label followed by the version name, both from string resources.
        versionName.setText(getResources().getString(R.string.appVersion)
                + " " + getResources().getString(R.string.appVersionName));

        ImageView btnClose = (ImageView) parkingDialog.findViewById(R.id.ivParkingHelp_Close);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                parkingDialog.dismiss();
            }
        });

        StringBuilder parkingHelpBuilder = new StringBuilder();

        parkingHelpBuilder.append("<html>");

        parkingHelpBuilder.append("<head>");
        // This meta tag stops the web view turning numbers in the text into phone links.
        parkingHelpBuilder
                .append("<meta name=\"format-detection\" content=\"telephone=no\"/>");
        parkingHelpBuilder.append("</head>");

        parkingHelpBuilder.append("<body>");


        parkingHelpBuilder.append("<h4 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_Developer_DesignDevelop));
        parkingHelpBuilder.append(" <br>by</br>");
        parkingHelpBuilder.append("</font>");
        parkingHelpBuilder.append("</h4>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img src=\"file:///android_res/drawable/vmlogo.png\"/>");
        parkingHelpBuilder.append("</p>");


        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_HowToUse));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\">");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_HowToUseIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_SaveParking));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/ic_icon_parkingsave.png\" alt=\"Faild to load image\" width=\"");
        // Image widths are pixel widths divided by density: on a 1080 px screen at density 3, 1080
        // / 8 = 135 px becomes 45.
        parkingHelpBuilder.append((screenWidth / 8) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("   ");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/icon_parkinglongclick.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 8) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("  ");
        parkingHelpBuilder.append("</p>");
        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_SaveParkingIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_Timer));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/ic_icon_parkingtimer.png\" alt=\"Faild to load image\" width=\"");
        // Smaller icons use a tenth of the width: 108 px, which is 36 at density 3.
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_TimerIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_Notes));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/ic_icon_parkingnotes.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_NotesIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_ViewMode));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/ic_icon_parkingcompass.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");

        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/ic_icon_parkingmap.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");

        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/ic_icon_parkingcompassmap.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");

        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_ViewModeCompassIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_ViewModeMapIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_ViewModeAllIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_ViewModeNoteIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_MyLocation));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/mylocation_normal.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_MyLocationIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_ParkingLocation));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/icon_parkinglocate.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_ParkingLocationIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_SearchParking));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingsearch.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_SearchParkingIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_SearchParkingMarkers));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/marker_parkingunsaved.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_SearchParkingMarkersIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_SavedMarker));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/marker_parking.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_SavedMarkerIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_ClearMap));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/icon_parkingmarkerclear.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 10) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_ClearMapIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<h2 align=\"center\">");
        parkingHelpBuilder.append("<font color=\"#D6E646\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_DeleteParking));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</h2>");

        parkingHelpBuilder.append("<p align=\"center\">");
        parkingHelpBuilder.append("<img border=\"0\" src=\"file:///android_res/drawable/ic_icon_parkingdelete.png\" alt=\"Faild to load image\" width=\"");
        parkingHelpBuilder.append((screenWidth / 8) / density);
        parkingHelpBuilder.append("\"  />");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("<p align=\"justify\">");
        parkingHelpBuilder.append("<font color=\"#FFFFFF\"> ");
        parkingHelpBuilder.append(getResources().getString(
                R.string.text_ParkingHelp_DeleteParkingIns));
        parkingHelpBuilder.append(" </font>");
        parkingHelpBuilder.append("</p>");

        parkingHelpBuilder.append("</body>");
        parkingHelpBuilder.append("</html>");

        WebView helpTextView = (WebView) parkingDialog
                .findViewById(R.id.wvParkingHelp_HelpText);
        helpTextView.getSettings();

        // The base URL decides where relative links resolve; the images use absolute android_res
        // paths.
        helpTextView.loadDataWithBaseURL("file:///android_asset/",
                parkingHelpBuilder.toString(), "text/html", "UTF-8", null);
        helpTextView.setBackgroundColor(Color.parseColor("#A1887F"));
        helpTextView.invalidate();

        parkingDialog.show();
    }

    /**
     * Applies viewMode to the compass half. Without a usable compass it falls back to showMapOnly;
     * COMPASS mode enlarges the dial and shows the notes, coordinate, distance and altitude bars;
     * ALL mode shrinks the dial and hides them. MAP mode changes nothing here, and every mode ends
     * with refreshDirection.
     */
    public void applyViewMode() {

        if (compassState == CompassState.UNAVAILABLE
                || CompassState.DATA_UNAVAILABLE == compassState) {

            showMapOnly();

        } else if (viewMode == ViewMode.COMPASS) {

            // Keeps the action bar list in step with viewMode.
            actionBar.setSelectedNavigationItem(2);

            RelativeLayout.LayoutParams layoutparams_compassCenter = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.6),
                    (int) (screenWidth * 0.6));
            layoutparams_compassCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
            compassCenter.setLayoutParams(layoutparams_compassCenter);

            RelativeLayout.LayoutParams layoutparams_outerRing = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.8),
                    (int) (screenWidth * 0.8));
            layoutparams_outerRing.addRule(RelativeLayout.CENTER_IN_PARENT);
            outerRing.setLayoutParams(layoutparams_outerRing);

            RelativeLayout.LayoutParams layoutparams_needle = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.37),
                    (int) (screenWidth * 0.5));
            layoutparams_needle.addRule(RelativeLayout.CENTER_IN_PARENT);
            needle.setLayoutParams(layoutparams_needle);

            notesLabel.setVisibility(View.VISIBLE);
            notesButton.setVisibility(View.VISIBLE);

            latLngText.setVisibility(View.VISIBLE);
            gpsValueText.setVisibility(View.VISIBLE);
            altitudeText.setVisibility(View.VISIBLE);

            // A saved note replaces the header text; without one the header keeps its current
            // text.
            String notes = AppPreferences.getParkingNotes(this);

            if (notes != null) {

                notesLabel.setText(notes);
            }

        } else if (viewMode == ViewMode.ALL) {

            actionBar.setSelectedNavigationItem(0);

            // In ALL mode the dial is three quarters of its COMPASS-mode size: 0.45 against 0.6
            // and 0.6 against 0.8 of the width, with the needle shrunk about the same.
            RelativeLayout.LayoutParams layoutparams_compassCenter = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.45),
                    (int) (screenWidth * 0.45));
            layoutparams_compassCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
            compassCenter.setLayoutParams(layoutparams_compassCenter);

            RelativeLayout.LayoutParams layoutparams_outerRing = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.6),
                    (int) (screenWidth * 0.6));
            layoutparams_outerRing.addRule(RelativeLayout.CENTER_IN_PARENT);
            outerRing.setLayoutParams(layoutparams_outerRing);

            RelativeLayout.LayoutParams layoutparams_needle = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.27),
                    (int) (screenWidth * 0.37));
            layoutparams_needle.addRule(RelativeLayout.CENTER_IN_PARENT);
            needle.setLayoutParams(layoutparams_needle);

            notesLabel.setVisibility(View.GONE);
            notesButton.setVisibility(View.GONE);

            latLngText.setVisibility(View.GONE);
            gpsValueText.setVisibility(View.GONE);
            altitudeText.setVisibility(View.GONE);

        }

        // Fills the bars right away instead of waiting for the next sensor reading.
        refreshDirection();
    }

    /**
     * Forces map mode and tells why: a missing sensor also selects list item 1 and shows the
     * sensor toast, while DATA_UNAVAILABLE shows the no-location toast.
     */
    public void showMapOnly() {

        viewMode = ViewMode.MAP;
        compassLayout.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);

        if (CompassState.UNAVAILABLE == compassState) {

            actionBar.setSelectedNavigationItem(1);

            Toast.makeText(
                    ParkingNavigationActivity.this,
                    getResources()
                            .getString(R.string.text_ParkingMode_SensorMiss),
                    Toast.LENGTH_SHORT).show();

        } else if (CompassState.DATA_UNAVAILABLE == compassState) {

            Toast.makeText(
                    ParkingNavigationActivity.this,
                    getResources()
                            .getString(R.string.text_MyLocationNotFound),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Writes the coordinates of the spot in TARGET state or of the current position in DIRECTION
     * state, then updates the distance and altitude bars. Other states leave the coordinate text
     * as it was.
     */
    public void refreshDirection() {
        if (compassState == CompassState.TARGET) {
            if (parkedCoordinate != null) {

                showCoordinates(parkedCoordinate.getLatitude(),
                        parkedCoordinate.getLongitude());
            }
        } else if (compassState == CompassState.DIRECTION) {
            // currentPosition and currentCoordinate are set together in onCurrentPositionUpdate,
            // so checking one covers both.
            if (currentPosition != null) {

                showCoordinates(currentCoordinate.getLatitude(),
                        currentCoordinate.getLongitude());

            }
        }

        updateDistanceText();

        updateAltitudeText();

    }

    /**
     * Appends one of eight compass points, each covering 45 degrees centred on its direction, to
     * the value formatted with up to two decimals; for example 100 gives "100° E". A value outside
     * every range shows a question mark.
     */
    public void showMyHeading(float value) {
        if ((value >= 337.5 && value <= 360) || value >= 0 && value < 22.5) {
            myHeadingValue.setText(new DecimalFormat("###.##").format(value)
                    + "\u00B0 N");
        } else if (value >= 22.5 && value < 67.5) {
            myHeadingValue.setText(new DecimalFormat("###.##").format(value)
                    + "\u00B0 NE");
        } else if (value >= 67.5 && value < 112.5) {
            myHeadingValue.setText(new DecimalFormat("###.##").format(value)
                    + "\u00B0 E");
        } else if (value >= 112.5 && value < 157.5) {
            myHeadingValue.setText(new DecimalFormat("###.##").format(value)
                    + "\u00B0 SE");
        } else if (value >= 157.5 && value < 202.5) {
            myHeadingValue.setText(new DecimalFormat("###.##").format(value)
                    + "\u00B0 S");
        } else if (value >= 202.5 && value < 247.5) {
            myHeadingValue.setText(new DecimalFormat("###.##").format(value)
                    + "\u00B0 SW");
        } else if (value >= 247.5 && value < 292.5) {
            myHeadingValue.setText(new DecimalFormat("###.##").format(value)
                    + "\u00B0 W");
        } else if (value > 292.5 && value < 337.5) {
            myHeadingValue.setText(new DecimalFormat("###.##").format(value)
                    + "\u00B0 NW");
        } else {
            myHeadingValue.setText("?");
        }
    }

    /**
     * Same eight sectors with one decimal. A value above 360 is reduced by 360 once, and a
     * negative value shows "Nil", which onSensorChanged asks for by passing -1 in DIRECTION state.
     */
    public void showTargetHeading(float value) {
        if (value > 360) {
            value -= 360;
        }
        if ((value >= 337.5f && value <= 360f)
                || (value >= 0f && value < 22.5)) {
            targetHeadingValue.setText(new DecimalFormat("###.#")
                    .format(value) + "\u00B0 N");
        } else if (value >= 22.5 && value < 67.5) {
            targetHeadingValue.setText(new DecimalFormat("###.#").format(value)
                    + "\u00B0 NE");
        } else if (value >= 67.5 && value < 112.5) {
            targetHeadingValue.setText(new DecimalFormat("###.#").format(value)
                    + "\u00B0 E");
        } else if (value >= 112.5 && value < 157.5) {
            targetHeadingValue.setText(new DecimalFormat("###.#").format(value)
                    + "\u00B0 SE");
        } else if (value >= 157.5 && value < 202.5) {
            targetHeadingValue.setText(new DecimalFormat("###.#").format(value)
                    + "\u00B0 S");
        } else if (value >= 202.5 && value < 247.5) {
            targetHeadingValue.setText(new DecimalFormat("###.#").format(value)
                    + "\u00B0 SW");
        } else if (value >= 247.5 && value < 292.5) {
            targetHeadingValue.setText(new DecimalFormat("###.#").format(value)
                    + "\u00B0 W");
        } else if (value > 292.5 && value < 337.5) {
            targetHeadingValue.setText(new DecimalFormat("###.#").format(value)
                    + "\u00B0 NW");
        } else if (value < 0.0f) {
            targetHeadingValue.setText("Nil");
        } else {
            targetHeadingValue.setText("?");
        }
    }

    /**
     * Shows the straight-line distance to the spot in feet and metres, or dashes when
     * calculateDistance returns -1 for a missing end. For 100 m it shows "328.08 Ft / 100 Meters".
     */
    public void updateDistanceText() {

        double distanceMeters = calculateDistance();

        if (distanceMeters >= 0) {

            double kmDist = 0.001 * distanceMeters;

            double milesDist = 0.0006213 * distanceMeters;

            DecimalFormat df = new DecimalFormat("###.##");

            // 3.28084 feet per metre.
            String distanceValue = (df.format(distanceMeters * 3.28084) + " Ft / "
                    + df.format(distanceMeters) + " Meters");

            gpsValueText.setText(distanceValue);

        } else {

            gpsValueText.setText("-- Ft /  -- Meters");
        }
    }

    /**
     * Shows the altitude of the last position in metres and feet, 0 when there is none. The
     * pattern's trailing space is printed after each number, so 100 m gives "100 M" and "328.08
     * Ft".
     */
    public void updateAltitudeText() {

        double altitudeValue = 0;

        if (lastLocation != null) {

            altitudeValue = lastLocation
                    .getAltitude();
        }

        float value = (float) altitudeValue;

        String mValue = new DecimalFormat("###.### ").format(value * 3.2808)
                + " Ft";

        String arltitudevalue = getResources().getString(
                R.string.text_Compass_Altitude)
                + " "
                + new DecimalFormat("###.### ").format(value)
                + "M"
                + " ("
                + mValue + ")";

        altitudeText.setText(arltitudevalue);
    }

    /**
     * Returns the straight-line distance in metres from Location.distanceTo between the current
     * position and the spot, or -1 when either is missing; callers treat any negative result as
     * unknown.
     */
    public double calculateDistance() {

        double distanceMeters = -1;

        if (currentCoordinate != null && parkedCoordinate != null) {

            Location currLoc = new Location("locationA");
            currLoc.setLatitude(currentCoordinate.getLatitude());
            currLoc.setLongitude(currentCoordinate.getLongitude());

            Location targetLoc = new Location("locationA");
            targetLoc.setLatitude(parkedCoordinate.getLatitude());
            targetLoc.setLongitude(parkedCoordinate.getLongitude());

            distanceMeters = currLoc.distanceTo(targetLoc);
        }

        return distanceMeters;
    }

    /**
     * Needs a network and a saved spot. It reverse-geocodes the spot with the platform Geocoder on
     * the calling thread and shares up to three address lines of the first result; no result shows
     * an info dialog and an IOException a try-later toast.
     */
    public void shareParkingAddress() {

        if (NetworkUtils
                .isNetworkAvailable(this)) {
            if (parkedCoordinate != null) {

                try {

                    // Asks for at most one address.
                    List<Address> addresses = geocoder
                            .getFromLocation(
                                    parkedCoordinate.getLatitude(),
                                    parkedCoordinate.getLongitude(), 1);

                    if (addresses.size() != 0) {
                        // getAddressLine returns null for lines an address does not have, and
                        // shareParkingDetails leaves those out.
                        shareParkingDetails(addresses.get(0).getAddressLine(0),
                                addresses.get(0).getAddressLine(1),
                                addresses.get(0).getAddressLine(2));

                    } else {

                        dialogHelper.showInfoDialog(
                                ParkingNavigationActivity.this,
                                getResources().getString(
                                        R.string.text_Title_Info),
                                getResources()
                                        .getString(
                                                R.string.text_ParkingMode_AddressNotFoundAlert),
                                true);
                    }

                } catch (IOException e) {
                    // On IOException the stack trace is printed and the user is told to try later.
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.text_ErrorTryLater),
                            Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, getResources().getString(R.string.text_ParkingMode_parkingMiss),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            dialogHelper.showNoInternetDialog(this);
        }
    }

    /**
     * Builds a plain-text message with the spot's latitude and longitude, the address lines joined
     * by commas with null lines dropped, a maps search link for the coordinates and a footer with
     * the app link, and hands it to the system chooser. It reads parkedCoordinate, which has to be
     * set.
     */
    public void shareParkingDetails(String address, String address2,
                                    String address3) {

        String locationUrlStr = "\n To view this location on google maps :  "
                + "\nhttps://maps.google.com/maps?q="
                + parkedCoordinate.getLatitude()
                + ","
                + parkedCoordinate.getLongitude() + " ( My Parking Spot )";

        String locationStr = "\nApproximate Address \n - - - - - - - - - - - - - - - - - - -" +
                "\n\t "
                + address
                + (address2 != null ? "," + address2 : "")
                + (address3 != null ? "," + address3 : "")
                + "\n";

        String latLng = "\n"
                + "\tLatitude : "
                + parkedCoordinate.getLatitude()
                + "\n"
                + "\tLongitude : "
                + parkedCoordinate.getLongitude()
                + "\n";

        String footer = "\n\n\n\n\nThis Location details was shared through "
                + "'" + AppInfo.getAppName(this) + "'" + " app.\n To view and download that app click the following Link \n" + AppInfo.getAppShareLink(this);

        String body = "I was Parked at this Location  "
                + latLng
                + locationStr
                + locationUrlStr
                + "\n" + footer;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, " My Parking Spot Details from "
                + AppInfo.getAppName(this) + " App");
        i.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(i, "Share Parking Spot using "));
    }

    /**
     * Ignores the change once the compass is UNAVAILABLE or DATA_UNAVAILABLE, so parking actions
     * do not override a missing compass; otherwise it zeroes the ring and needle before switching.
     */
    public void setCompassState(CompassState state) {

        if (compassState != CompassState.UNAVAILABLE
                && compassState != CompassState.DATA_UNAVAILABLE) {

            resetCompassRotation();

            compassState = state;
        }
    }

    // Parking Toggle Method
    public void toggleParking() {

        // SET: a spot restored from preferences; only the icon, marker and compass are updated,
        // nothing is written back.
        if (parkingState == ParkingState.SET) {

            parkingState = ParkingState.DELETE;

            if (menu != null) {
                menu
                        .getItem(0)
                        .setIcon(
                                getResources().getDrawable(
                                        R.drawable.ic_icon_parkingdelete));
            }

            if (mapSurface != null) {

                // Draws the marker at once when the surface exists; otherwise onSurfaceCreated
                // draws it.
                updateParkingMarker(parkedCoordinate);

            }

            setCompassState(CompassState.TARGET);


        } else if (parkingState == ParkingState.SAVE) {

            // SAVE: stores a new spot. It records now as the parked time, clears the alarm and
            // notes, stores parkedCoordinate as "lat,lng" for onPrepareOptionsMenu to read back,
            // draws the marker, points the compass at it and cancels any pending alarm.
            // parkedCoordinate has to be set before this branch.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("ParkingScreenButton").setAction("Click")
                    .setLabel("Parking Saved by button").build());
            parkingState = ParkingState.DELETE;

            if (menu != null) {

                menu
                        .getItem(0)
                        .setIcon(
                                getResources().getDrawable(
                                        R.drawable.ic_icon_parkingdelete));
            }

            AppPreferences.setParkedTime(
                    ParkingNavigationActivity.this,
                    new Date().getTime());

            AppPreferences.setAlarmTime(
                    ParkingNavigationActivity.this, 0l);

            AppPreferences.setParkingNotes(
                    ParkingNavigationActivity.this, null);

            // For latitude 52.5 and longitude 13.4 the stored string is "52.5,13.4".
            AppPreferences.setParkingLocation(
                    ParkingNavigationActivity.this,
                    parkedCoordinate.getLatitude()
                            + ","
                            + parkedCoordinate.getLongitude());

            updateParkingMarker(parkedCoordinate);

            setCompassState(CompassState.TARGET);
            // -1 is not positive, so scheduleAlarm cancels the pending alarm.
            scheduleAlarm(-1);

        } else if (parkingState == ParkingState.DELETE) {

            // DELETE: asks first; only Yes clears every stored value, removes the marker, returns
            // the compass to DIRECTION, resets the header text and cancels the alarm. No leaves
            // everything as it was.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                    getResources().getString(
                            R.string.alertText_Parking_delete))
                    .setCancelable(true)
                    .setPositiveButton(
                            getResources().getString(
                                    R.string.text_AlertOption_Yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {

                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("ParkingScreenButton")
                                            .setAction("Click")
                                            .setLabel("Parking Deleted").build());

                                    parkingState = ParkingState.SAVE;

                                    if (menu != null) {

                                        menu.getItem(0)
                                                .setIcon(
                                                        getResources()
                                                                .getDrawable(
                                                                        R.drawable.ic_icon_parkingsave));
                                    }

                                    AppPreferences.setAlarmTime(
                                            ParkingNavigationActivity.this,
                                            0l);

                                    AppPreferences.setParkedTime(
                                            ParkingNavigationActivity.this,
                                            0l);

                                    AppPreferences.setParkingNotes(
                                            ParkingNavigationActivity.this, null);

                                    AppPreferences.setParkingLocation(
                                            ParkingNavigationActivity.this, null);

                                    // Cleared before setCompassState, so later refreshes no longer
                                    // use the old spot.
                                    parkedCoordinate = null;

                                    updateParkingMarker(null);

                                    setCompassState(CompassState.DIRECTION);

                                    notesLabel.setText(getResources()
                                            .getString(
                                                    R.string.text_LeftPanel_ParkingMode));
                                    scheduleAlarm(-1);

                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(
                            getResources().getString(
                                    R.string.text_AlertOption_No),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {

                                    dialog.dismiss();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * On API level 11 or later both views go back to 0; the animation path resets only the needle.
     */
    public void resetCompassRotation() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                outerRing.setRotation(0);
                needle.setRotation(0);

            } else {

                needle.startAnimation(createRotation(lastNeedleAngle, 0));
                lastNeedleAngle = 0;
            }

        } catch (Exception e) {

            needle.startAnimation(createRotation(lastNeedleAngle, 0));
            lastNeedleAngle = 0;
        }
    }

    /**
     * The argument is a delay in milliseconds from now, not an absolute time. The same request
     * code and intent build a matching PendingIntent on every call, so cancel removes one that was
     * set earlier.
     */
    public void scheduleAlarm(long time) {

        // Schedule the alarm!
        AlarmManager am = (AlarmManager) this
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, ParkingNotification.class);
        PendingIntent pt = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Fires once after the given delay; a non-positive delay cancels the pending alarm.
        if (time > 0) {
            // RTC_WAKEUP wakes the device at that wall-clock time; a delay of 600,000 ms fires ten
            // minutes from now with a broadcast to ParkingNotification.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pt);
        } else {
            am.cancel(pt);
        }
    }

    /**
     * Edits the note for the saved spot and works only while a spot is stored. A whitespace-only
     * note keeps the dialog open with an error; any other note is stored and shown in the header.
     */
    public void showNotesDialog() {

        String notes = AppPreferences.getParkingNotes(this);

        if (AppPreferences.getParkingLocation(this) != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();

            final View view = inflater.inflate(R.layout.dialog_parkingnotes,
                    null);
            builder.setView(view);

            final EditText etInputNotes = (EditText) view
                    .findViewById(R.id.etParkingNotes_InputNotes);
            final TextInputLayout inputLayoutInputNotes = (TextInputLayout) view
                    .findViewById(R.id.textInputLayout_ParkingNotes_InputNotes);

            // Removes any error on the field as soon as it has text.
            etInputNotes.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    if (s != null && s.length() > 0) {

                        if (etInputNotes.getError() != null) {

                            etInputNotes.setError(null);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            if (notes != null) {

                etInputNotes.setText(notes);
            }

            // Add action buttons
            builder.setPositiveButton(
                    getResources().getString(R.string.text_AlertOption_Save),
                    new DialogInterface.OnClickListener() {
                        // The builder needs a listener for this button to exist; clicks are
                        // handled by the listener set on the button after show(), which can keep
                        // the dialog open.
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            Dialog d = (Dialog) dialog;

                        }
                    }).setNegativeButton(
                    getResources().getString(R.string.text_AlertOption_Cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // getButton returns the button only after show(), so this follows it.
            Button positive = alertDialog
                    .getButton(AlertDialog.BUTTON_POSITIVE);

            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String note = etInputNotes.getText().toString();

                    // Whitespace-only notes count as empty.
                    if (note.trim().length() == 0) {

                        inputLayoutInputNotes
                                .setError(getResources()
                                        .getString(
                                                R.string.text_ParkingMode_ParkingNotesHint));

                        etInputNotes.requestFocus();

                    } else {

                        AppPreferences.setParkingNotes(
                                ParkingNavigationActivity.this, note);
                        notesLabel.setText(note);
                        alertDialog.dismiss();
                    }
                }
            });
        } else {

            Toast.makeText(
                    ParkingNavigationActivity.this,
                    getResources().getString(
                            R.string.text_ParkingMode_parkingMiss),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the timer dialog when a parked time is stored. It starts timerTicker at once and stops
     * it on dismiss or cancel. With an alarm stored it shows the remaining time and an Edit
     * button; without one it shows a minutes field and a Set button.
     */
    public void showTimerDialog() {

        long parkedTime = AppPreferences.getParkedTime(this);
        // Loaded into the field that the ticker and the button read.
        alarmTime = AppPreferences.getAlarmTime(this);

        if (parkedTime > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();

            final View view = inflater.inflate(R.layout.dialog_parkingtimer,
                    null);
            builder.setView(view);

            Typeface font = Typeface.createFromAsset(getAssets(),
                    "fonts/DigitalRegular.ttf");

            timerText = (TextView) view
                    .findViewById(R.id.tvParkingTimer_DisplayTime);

            timerText.setTypeface(font);

            // Removing first keeps a single ticker running when the dialog is opened again; the
            // first tick is posted, so it runs after this method has assigned the views it writes
            // to.
            handler.removeCallbacks(timerTicker);
            handler.postDelayed(timerTicker, 0);

            parkedTimeInput = (EditText) view
                    .findViewById(R.id.etParkeredTime);
            final TextInputLayout inputLayoutParkedTime = (TextInputLayout) view
                    .findViewById(R.id.TextInputLayout_ParkingTime);

            // These are fields because timerTicker writes to them; they always refer to the latest
            // dialog's views.
            parkedTimeLayout = (LinearLayout) view.findViewById(R.id.llParkedTimer_DisplayParkedTime);
            parkedTimeText = (TextView) view
                    .findViewById(R.id.tvParkedTimer_ParkedTime);


            parkedTimeText.setTypeface(font);

            parkedTimeLabel = (TextView) view
                    .findViewById(R.id.tvParkedTimer_text);

            String buttonText = "";

            if (alarmTime != 0) {

                parkedTimeLayout.setVisibility(View.VISIBLE);

                parkedTimeInput.setVisibility(View.GONE);

                buttonText = getResources().getString(R.string.text_AlertOption_Edit);

            } else {

                parkedTimeLayout.setVisibility(View.GONE);

                parkedTimeInput.setEnabled(true);
                parkedTimeInput.setVisibility(View.VISIBLE);

                buttonText = getResources().getString(R.string.text_AlertOption_Set);
            }

            final AlertDialog alertDialog;

            // Add action buttons
            builder.setPositiveButton(buttonText,
                    new DialogInterface.OnClickListener() {
                        // The builder needs a listener for this button to exist; the real handling
                        // is set on the button after show(), so an empty input can keep the dialog
                        // open.
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            Dialog d = (Dialog) dialog;
                        }
                    }).setNegativeButton(
                    getResources()
                            .getString(R.string.text_AlertOption_Cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            handler.removeCallbacks(timerTicker);

                            dialog.dismiss();
                        }
                    });

            alertDialog = builder.create();
            // Stops the ticker however the dialog closes, not only through Cancel.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handler.removeCallbacks(timerTicker);
                }
            });
            alertDialog.show();


            Button positive = alertDialog
                    .getButton(AlertDialog.BUTTON_POSITIVE);

            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Set: the minutes typed become a delay and an absolute time. For 15 minutes
                    // the delay is 15 × 60 × 1000 = 900,000 ms; the alarm is scheduled with that
                    // delay and now plus the delay is stored.
                    if (alarmTime == 0) {

                        if (parkedTimeInput.getText() != null
                                && parkedTimeInput.getText().length() != 0) {

                            long time = Integer.parseInt(parkedTimeInput
                                    .getText().toString())
                                    * 60L * 1000;
                            scheduleAlarm(time);

                            long alarmVal = time
                                    + new Date().getTime();

                            AppPreferences.setAlarmTime(
                                    ParkingNavigationActivity.this,
                                    alarmVal);

                            alertDialog.dismiss();

                        } else {

                            inputLayoutParkedTime
                                    .setError(getResources()
                                            .getString(
                                                    R.string.text_ParkingMode_AlarmError));

                            parkedTimeInput.requestFocus();
                        }

                    } else {

                        ((AlertDialog) alertDialog)
                                .getButton(AlertDialog.BUTTON_POSITIVE)
                                .setText(getResources().getString(R.string.text_AlertOption_Set));

                        // Edit: switches the dialog to the input state and clears the local
                        // alarmTime, so the next press sets a new alarm; the stored and scheduled
                        // alarm stay until then.
                        parkedTimeLayout.setVisibility(View.GONE);
                        parkedTimeInput.setVisibility(View.VISIBLE);

                        parkedTimeInput.setEnabled(true);
                        inputLayoutParkedTime.requestFocus();

                        alarmTime = 0;

                    }
                }
            });
        } else {

            // No stored parked time means no spot, so only a toast is shown.
            Toast.makeText(
                    ParkingNavigationActivity.this,
                    getResources().getString(
                            R.string.text_ParkingMode_parkingMiss),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks whether to park at the given point; the message says add when no spot is stored and
     * replace otherwise. On Park it stores the spot, removes the search markers and the current
     * route, and then hands over to the rating helper.
     */
    public void confirmParkAt(final SKCoordinate position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int message = (parkingState == ParkingState.SAVE) ? R.string.text_ParkingMode_AddMsg
                : R.string.text_ParkingMode_ReplaceMsg;
        builder.setMessage(getResources().getString(message))
                .setCancelable(true)
                .setPositiveButton(
                        getResources().getString(
                                R.string.text_AlertOption_Park),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                parkedCoordinate = position;

                                // Forcing SAVE makes toggleParking take its saving branch even
                                // when a spot exists, overwriting the stored location and
                                // resetting the parked time, alarm and notes.
                                parkingState = ParkingState.SAVE;
                                toggleParking();
                                clearSearchResults();
                                markerMode = MarkerMode.SEARCH_MARKER;
                                clearCurrentRoute2();
                                dialog.cancel();

                                AppRatingHelper.showRatingDialog(
                                        ParkingNavigationActivity.this,
                                        3, tracker);
                            }
                        })
                .setNegativeButton(
                        getResources().getString(
                                R.string.text_AlertOption_Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Adds a marker with the given id at a position. With showLabel the drawable resource in type
     * is shown through a custom view; otherwise type is passed on as the SDK annotation type.
     * Markers are hidden below zoom 5, and mapSurface has to exist.
     */
    public void addAnnotation(int annotationId, int type, SKCoordinate position,
                              boolean showLabel) {
        SKAnnotation annotation = new SKAnnotation(annotationId);
        annotation.setUniqueID(annotationId);

        if (showLabel) {

            SKAnnotationView annotationView = new SKAnnotationView();

            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(
                    R.layout.layout_custom_annotation_view, null, false);
            ImageView customAnnotationView = (ImageView) view
                    .findViewById(R.id.custom_annotation_imageview);
            customAnnotationView.setImageResource(type);

            // The field is overwritten by each call and ends up holding the last marker's view.
            annotationLayout = (RelativeLayout) view;
            annotationView.setView(annotationLayout);
            annotation.setAnnotationView(annotationView);

        } else {
            annotation.setAnnotationType(type);
        }

        annotation.setLocation(position);
        annotation.setMininumZoomLevel(5);
        mapSurface.addAnnotation(annotation,
                SKAnimationSettings.ANIMATION_NONE);
    }

    /**
     * Draws the saved-spot marker with id 121 at the coordinate, or deletes it and closes the
     * callout when the coordinate is null. It also starts a reverse geocode of the coordinate with
     * the SDK. Nothing happens before the surface exists.
     */
    public void updateParkingMarker(SKCoordinate coordinate) {

        if (mapSurface != null) {

            if (coordinate != null) {

                SKReverseGeocoderManager.getInstance()
                        .reverseGeocodePosition(coordinate);

                addAnnotation(121,
                        R.drawable.marker_parking, coordinate, true);

            } else {

                mapSurface.deleteAnnotation(121);
                hideCallout();
            }
        }
    }

    /**
     * Formats decimal degrees as degrees, minutes and seconds, with N/S and E/W taken from the
     * sign. Casting to int truncates toward zero, so the parts of a negative value are negative
     * and are made positive here. 10.5 gives 10°30'0" N and -10.5 gives 10°30'0" S.
     */
    public void showCoordinates(double lattitodeValue, double longititudeVlaue) {

        int loc1Lat = (int) lattitodeValue;
        float loc1Min = (float) (lattitodeValue - loc1Lat);
        int loc1LatInt = (int) (loc1Min * 60.0);
        float loc1LatDouble = (float) ((loc1Min * 60.0 - loc1LatInt) * 60.0);
        int loc1Lng = (int) longititudeVlaue;
        float loc1Mln = (float) (longititudeVlaue - loc1Lng);
        int loc1LngInt = (int) (loc1Mln * 60.0);
        float loc1LngDouble = (float) ((loc1Mln * 60.0 - loc1LngInt) * 60.0);

        double latDouble = lattitodeValue;
        double longDouble = longititudeVlaue;

        if (loc1LatInt < 0) {
            loc1LatInt = loc1LatInt * -1;
        }

        if (loc1LatDouble < 0) {
            loc1LatDouble = loc1LatDouble * -1;
        }

        if (loc1LngInt < 0) {
            loc1LngInt = loc1LngInt * -1;
        }

        if (loc1LngDouble < 0) {
            loc1LngDouble = loc1LngDouble * -1;
        }

        int statusLat = 0, statusLng = 0;

        if (latDouble < 0) {
            statusLat = 1;
        }

        if (longDouble < 0) {
            statusLng = 1;
        }

        latLngText.setText(Math.abs(loc1Lat)
                + "\u00B0"
                + loc1LatInt
                + "'"
                + new DecimalFormat("###.###").format(loc1LatDouble)
                + "\" "
                + ((statusLat != 0) ? "S" : "N") + "    " + Math.abs(loc1Lng) + "\u00B0"
                + loc1LngInt + "'"
                + new DecimalFormat("###.###").format(loc1LngDouble) + "\" "
                + ((statusLng != 0) ? "W" : "E"));
    }

    /**
     * UNAVAILABLE means there is no orientation sensor; applyViewMode and showMapOnly treat
     * DATA_UNAVAILABLE the same way but show a no-location toast; DIRECTION is a plain compass;
     * TARGET points the needle at the saved spot.
     */
    public enum CompassState {
        UNAVAILABLE, DATA_UNAVAILABLE, DIRECTION, TARGET
    }

    ;

    /**
     * toggleParking advances it: SET and SAVE both lead to DELETE, and a confirmed deletion
     * returns it to SAVE.
     */
    public enum ParkingState {
        SAVE, DELETE, SET
    }

    ;

    /**
     * Set by the list navigation, and by registerSensors and showMapOnly when there is no usable
     * compass.
     */
    public enum ViewMode {
        COMPASS, MAP, ALL
    }

    public enum MarkerMode {
        SEARCH_MARKER, CLEAR_MARKER
    }

    /**
     * Asks the SDK route manager for a route from the current position to the spot, with the mode
     * picked from the stored route mode string ("driving", "walking", "bicycling", anything else
     * pedestrian), shown on the map. Results arrive through this class's SKRouteListener methods,
     * and the map is zoomed to the current route right after the request.
     */
    private void navigateToParking() {

        // clear any previous routes
        clearRoutes();

        SKRouteSettings route = new SKRouteSettings();

        route.setStartCoordinate(currentCoordinate);
        route.setDestinationCoordinate(parkedCoordinate);

        // Set the navigation mode
        String saveValue = AppPreferences.getRouteMode(this);
        // A switch on a String compares with equals; a null value would throw
        // NullPointerException.
        switch (saveValue) {
            case "driving":

                // Set the navigation mode to CAR
                route.setRouteMode(SKRouteSettings.SKRouteMode.CAR_FASTEST);

                break;
            case "walking":

                // Set the navigation mode to PEDESTRIAN
                route.setRouteMode(SKRouteSettings.SKRouteMode.PEDESTRIAN);

                break;

            case "bicycling":

                // Set the navigation mode to BICYCLE
                route.setRouteMode(SKRouteSettings.SKRouteMode.BICYCLE_FASTEST);
                break;
            default:
                // Set the navigation mode to PEDESTRIAN
                route.setRouteMode(SKRouteSettings.SKRouteMode.PEDESTRIAN);

        }
        // Display the calculated route on the map
        route.setRouteExposed(true);

        /* Set the RouteListener to get notified of the route generation events. */
        SKRouteManager.getInstance().setRouteListener(this);
        /*
         * Pass the route to the SKRouteManager to calculate.
         */
        SKRouteManager.getInstance().calculateRoute(route);

        SKRouteManager.getInstance().zoomMapToCurrentRoute(500);
    }

    /**
     * Empties the route manager's cache of routes before a new calculation.
     */
    public void clearRoutes() {
        SKRouteManager.getInstance().clearAllRoutesFromCache();

    }

    /**
     * Starts an SDK nearby search for the term "Parking" within 5,000 m of the current position,
     * behind a progress dialog the user cannot cancel. Results arrive in onReceivedSearchResults,
     * which fills the places list reset here.
     */
    private void searchNearbyParking() {

        try {
            // Not cancelable. It is dismissed in showSearchResults, or here when the search fails.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();


            SKNearbySearchSettings nearbySearchSettings = new SKNearbySearchSettings();
            // set the position around which to search
            nearbySearchSettings.setLocation(currentCoordinate);
            // set the radius in meters for the desired search
            nearbySearchSettings.setRadius((short) 5000);
            // The radius is a short, so a value above 32,767 would wrap around.
            nearbySearchSettings.setSearchTerm("Parking");

            places = new ArrayList<PlaceItem>();

            // perform the nearby search
            SKSearchStatus status = searchManager.nearbySearch(nearbySearchSettings);
            // A status other than no-error reports at once and closes the dialog.
            if (status != SKSearchStatus.SK_SEARCH_NO_ERROR) {
                Toast.makeText(this, getResources().getString(R.string.toast_msg_error), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            Log.e("Places Value", "" + places.size());
            Log.e("Get Places", " successfully Places find");

        } catch (Exception e) {
            Log.v("route finder error", "" + e);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Copies each result with a non-empty name into places, with its coordinates as decimal
     * strings, then draws them all. Nameless results are dropped, so place indexes can differ from
     * result indexes.
     */
    @Override
    public void onReceivedSearchResults(List<SKSearchResult> results) {
        // invoked when the search results are received
        PlaceItem place;

        for (SKSearchResult result : results) {
            place = new PlaceItem();

            if (result.getName() != null
                    && !result.getName().equals("")) {
                String name = result.getName();
                place.setName(name);

                double latitude = result.getLocation().getLatitude();
                place.setLatitude("" + latitude);

                double longitude = result.getLocation().getLongitude();
                place.setLongitude("" + longitude);

                places.add(place);
            }
        }
        showSearchResults();
    }


    /**
     * Replaces markerIds with 1000, 1001 and onward, one per place in order, adds a marker for
     * each, closes the progress dialog and turns the search button into the clear button. With
     * three places the ids are 1000 to 1002, and id 1001 maps to places.get(1).
     */
    public void showSearchResults() {

        if (markerIds != null) {
            markerIds.clear();
        }

        if (places.size() != 0) {

            for (int i = 0; i < places.size(); i++) {


                SKCoordinate coordinate = new SKCoordinate();

                coordinate.setLatitude(Double.parseDouble(places.get(i).getLatitude()));
                coordinate.setLongitude(Double.parseDouble(places.get(i).getLongitude()));

                addAnnotation(1000 + i,
                        R.drawable.marker_parkingunsaved, coordinate,
                        true);
                markerIds.add(1000 + i);
            }
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        searchButton
                .setImageResource(R.drawable.icon_parkingmarkerclear);
    }

    // Clear Search Results
    public void clearSearchResults() {

        // Deletes one marker per stored id, rebuilding each id as 1000 plus its index, the same
        // ids showSearchResults gave them; markerIds itself is cleared by the next
        // showSearchResults.
        if (markerIds != null) {

            for (int i = 0; i < markerIds.size(); i++) {

                mapSurface.deleteAnnotation(1000 + i);
            }
        }

        hideCallout();

        searchButton
                .setImageResource(R.drawable.icon_parkingsearch);
    }

    /**
     * Removes the route currently shown on the map; called from confirmParkAt and onDestroy.
     */
    public void clearCurrentRoute2() {

        SKRouteManager.getInstance().clearCurrentRoute();
    }


    /**
     * Forwards a drawer list click to onDrawerItemSelected with the item's position.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            onDrawerItemSelected(position, view);
        }
    }
}
