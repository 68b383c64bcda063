/*
 * Drives a compass screen: accelerometer and magnetometer readings turn the dial and update the
 * heading text, and, when a route is available, a needle points at a chosen route point.
 * onSensorChanged computes the magnetic heading, rotates the outer ring, and passes the heading to
 * updateTargetBearing, which adds the local declination and turns the needle toward the target. If
 * the rotation matrix yields no heading, the orientation sensor is used instead. Position fixes
 * come from the route screen at creation and from the position listener afterwards, and each one
 * refreshes the address, altitude and distance text. Accuracy callbacks drive the calibration icon
 * and dialog, while onResume and onPause start and stop location and sensor updates behind boolean
 * guards that make repeated calls harmless.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKCurrentPositionProvider;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.reversegeocode.SKReverseGeocoderManager;
import com.zentatec.ngx.sdktools.onebox.utils.SKToolsUtils;
import com.zentatec.ngx.search.SKSearchResult;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.adapter.PlaceAdapter;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.model.RoutePoint;
import com.belrarix.gpsdrivingroute.utils.AngleUtils;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Acts as its own sensor listener and position listener, so every registration in this class
 * passes this.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener, SKCurrentPositionListener {

    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private Sensor magnetometerSensor;
    private Sensor gyroscopeSensor;
    private Sensor orientationSensor;
    private float headingOffset = 0f;
    private float bearingOffset = 0f;
    /**
     * Last azimuth from SensorManager.getOrientation, in radians from -π to π, with 0 at magnetic
     * north and positive toward east; written only when getRotationMatrix succeeds.
     */
    private float azimuthRadians;
    private SKCurrentPositionProvider positionProvider;
    /**
     * Latest known fix, seeded from the route screen in onCreate and replaced on every provider
     * callback; it stays null until one of those supplies it, and each reader in this class checks
     * for null first.
     */
    private SKPosition currentPosition;
    /**
     * Coordinate of the route point chosen in the spinner; it is assigned only in the spinner
     * listener, so until a selection is reported the needle stays still and the distance and
     * target address show placeholders.
     */
    private SKCoordinate targetCoordinate;
    ImageView outerRing;
    ImageView needle;
    ImageView infoIcon;
    Dialog calibrateDialog;
    RelativeLayout middleHud;

    RoutePoint selectedPlace;
    TextView targetHeadingText,yourLocationText,labelTo;
    TextView distanceText, altitudeText,placeDetailsText,myHeadingText,magneticFieldText;

    public SKMaps.SKDistanceUnitType distanceUnit;
    Location targetLocation;
    ProgressBar blueProgress, yellowProgress, redProgress;

    Spinner routePointsSpinner;
    /**
     * Planned route points from the route screen, filled only when the intent carries
     * target_compass as true; target mode needs this list to be non-empty.
     */
    List<RoutePoint> places;
    View northSelector,targetSelector;

    /**
     * sensorsRegistered and locationUpdating make register/start calls idempotent across lifecycle
     * callbacks; targetMode switches the needle views on, and showingTargetAddress chooses whose
     * coordinate the address line shows.
     */
    boolean sensorsRegistered = false, locationUpdating = false, targetMode = false, showingTargetAddress = false;

    /**
     * Band of the latest field reading in the calibration dialog: 0 for 30 up to 70 μT, 1 for 15
     * up to 30 or 70 up to 90, and 2 below 15 or from 90; reset to 0 each time the dialog opens.
     */
    int magneticLevel, screenWidth, screenHeight;
    public Tracker tracker;

    boolean hasAccelerometer;
    boolean hasMagnetometer;
    boolean sensorsReady;
    boolean hasGyroscope = false;
    /**
     * True once an orientation-sensor event has arrived since the last registerSensors call; the
     * fallback heading runs only while this is set.
     */
    boolean hasOrientationEvent = false;

    /**
     * Latest vectors are copied out of each event because they are kept past the callback and
     * combined with vectors from other events.
     */
    float[] accelValues = new float[3];
    float[] magnetValues = new float[3];
    float[] orientationValues = new float[3];

    /**
     * Both start at HIGH, so the icon and dialog read as calibrated until the platform reports an
     * accuracy change.
     */
    int magneticAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
    int accelAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;

    /**
     * Scratch outputs for computeOrientation, kept apart from the matrices that onSensorChanged
     * fills.
     */
    private float[] rotationTmp = new float[9];
    private float[] orientationTmp = new float[3];
    float[] orientationAngles = new float[3];
    /**
     * 3x3 matrices stored as 9 floats and reused on every event, so no allocation happens per
     * reading.
     */
    float[] rotationMatrix = new float[9];
    float[] inclinationMatrix = new float[9];

    ImageView calibrateIcon;

    ImageView yourLocationIcon, targetLocationIcon;

    /**
     * Dial rotation in degrees (the negated azimuth wrapped by positiveModulo); it is kept between
     * events so the next event can compare the old value with the new one.
     */
    private float headingDegrees = 0;

    /**
     * Sets the screen up in a fixed order: screen size before addCompassViews, which sizes views
     * from it; view lookups before setTargetMode, which touches those views; and position and
     * places from the route screen before choosing the starting mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        //get screen info
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Read once here, so a changed preference only takes effect the next time the activity is
        // created.
        distanceUnit = readDistanceUnit();

        VMMapApplication application = (VMMapApplication) getApplication();
        tracker = application.getTracker(VMMapApplication.TrackerType.APP_TRACKER);
        tracker.setScreenName("GDR_CompassActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.enableExceptionReporting(true);

        //get location provider
        initLocationProvider();

        //get location info from main screen
        if (StandardRouteActivity.getInstance() != null) {
            // Only fills in the position when none is set yet, so distance and address can show
            // before this screen gets its own first fix.
            if (currentPosition == null && StandardRouteActivity.getInstance().currentPosition != null) {
                currentPosition = StandardRouteActivity.getInstance().currentPosition;
            }
            // Route points are taken only when the caller asked for the target compass; otherwise
            // places stays null and target mode can't be entered.
            if (getIntent().getBooleanExtra("target_compass", false)) {
                places = StandardRouteActivity.getInstance().getPlannedRoutePoints();
            }
        }

        middleHud = (RelativeLayout) findViewById(R.id.compass_middle_hud);
        // Needs middleHud and screenWidth assigned above, since the compass views are sized from
        // the screen width and added to that layout.
        addCompassViews();

        //get views references
        infoIcon = (ImageView) findViewById(R.id.iv_compass_info);
        northSelector = findViewById(R.id.tv_north_compass_selector);
        targetSelector = findViewById(R.id.tv_target_compass_selector);
        calibrateIcon = (ImageView) findViewById(R.id.iv_magnetic_calibrate);
        yourLocationIcon = (ImageView) findViewById(R.id.ic_your_location);
        targetLocationIcon = (ImageView) findViewById(R.id.ic_target_location);
        yourLocationText = (TextView) findViewById(R.id.tv_your_location);
        labelTo = (TextView) findViewById(R.id.tv_label_to);
        myHeadingText = (TextView) findViewById(R.id.tv_my_heading);
        targetHeadingText = (TextView) findViewById(R.id.tv_target_heading);
        magneticFieldText = (TextView) findViewById(R.id.tv_magnetic_field);
        placeDetailsText = (TextView) findViewById(R.id.tv_place_details);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        altitudeText = (TextView) findViewById(R.id.tv_altitude);
        routePointsSpinner = (Spinner) findViewById(R.id.spinner_route_points);

        //get sensors
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        if (gyroscopeSensor != null) {
            hasGyroscope = true;
        }

        // Without a magnetometer no heading can be computed; the dialog can't be cancelled and its
        // only button finishes the activity, while the rest of onCreate still runs in the
        // meantime.
        if (magnetometerSensor == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.text_Compass_Sensornotfound));
            builder.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }

        // Starts in target mode only with a non-empty route and a known position, the same test
        // the target selector applies in onClick.
        if (places != null && !places.isEmpty() && currentPosition != null) {
            setTargetMode(true);
            setupPlaceSpinner();
        } else {
            setTargetMode(false);
        }

        // Installs the analytics exception reporter, chaining to the previous default handler; the
        // instanceof test keeps repeated onCreate calls from wrapping the handler again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.google.android.gms.analytics.ExceptionReporter))
            Thread.setDefaultUncaughtExceptionHandler(new com.google.android.gms.analytics.ExceptionReporter(
                    tracker, Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()));

    }

    /**
     * Click handler for the screen's controls, dispatched by view id; every branch except back and
     * default also sends an analytics event.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_compass_back:
                finish();
                break;
            case R.id.tv_north_compass_selector:
                setTargetMode(false);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Compass Event")
                        .setAction("Compass Mode")
                        .setLabel("Magnetic compass selected")
                        .build());
                break;
            case R.id.tv_target_compass_selector:
                // Same precondition as in onCreate; without a route or a fix the user gets an
                // explanatory dialog instead.
                if(places != null && !places.isEmpty() && currentPosition != null){
                    setTargetMode(true);
                    // The adapter is built only once, so returning to target mode keeps the
                    // earlier choice instead of resetting to the last route point.
                    if (routePointsSpinner.getAdapter() == null) {
                        setupPlaceSpinner();
                    }
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Compass Event")
                            .setAction("Compass Mode")
                            .setLabel("Target compass select success")
                            .build());
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage(getResources().getString(R.string.target_compass_message));
                    // A null listener on the neutral button just dismisses the dialog.
                    builder.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok),
                            null);
                    AlertDialog alert = builder.create();
                    alert.show();

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Compass Event")
                            .setAction("Compass Mode")
                            .setLabel("Target compass select failed")
                            .build());
                }
                break;
            case R.id.iv_magnetic_calibrate:
                showCalibrateDialog();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Compass Event")
                        .setAction("Compass info")
                        .setLabel("Compass calibrate info clicked")
                        .build());
                break;
            case R.id.ic_your_location:
                // The two location icons switch the address line between the user's position and
                // the target; the tints mark the chosen icon blue and fade the other.
                showingTargetAddress = false;
                updateAddressText();
                yourLocationIcon.setColorFilter(getResources().getColor(R.color.navigate_blue_button), PorterDuff.Mode.MULTIPLY);
                targetLocationIcon.setColorFilter(Color.parseColor("#55ffffff"), PorterDuff.Mode.SRC_ATOP);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Compass Event")
                        .setAction("Compass Address")
                        .setLabel("Compass your address clicked")
                        .build());
                break;
            case R.id.ic_target_location:
                showingTargetAddress = true;
                updateAddressText();
                yourLocationIcon.setColorFilter(Color.parseColor("#55ffffff"), PorterDuff.Mode.MULTIPLY);
                targetLocationIcon.setColorFilter(getResources().getColor(R.color.navigate_blue_button), PorterDuff.Mode.SRC_ATOP);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Compass Event")
                        .setAction("Compass Address")
                        .setLabel("Compass target address clicked")
                        .build());
                break;

            default:
                break;
        }

    }

    /**
     * Builds the dial in code, sized from the screen. For a 1080×1920 screen the ring is 864×864,
     * the needle 399×540, and the rod 8×115 with a bottom margin of -76, which pulls it down to
     * overlap the ring's top edge as a fixed heading mark.
     */
    private void addCompassViews() {
        outerRing = new ImageView(this);
        outerRing.setId(R.id.Compass_iv_OuterLayer);
        outerRing.setBackgroundResource(R.drawable.img_compass_outer_ring);
        outerRing.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams ringParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.8), (int) (screenWidth * 0.8));
        ringParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        middleHud.addView(outerRing, ringParams);

        needle = new ImageView(this);
        needle.setId(R.id.Compass_iv_needle);
        needle.setBackgroundResource(R.drawable.img_compass_needle);
        needle.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams markerParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.37), (int) (screenWidth * 0.5));
        markerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        middleHud.addView(needle, markerParams);

        View centerRod = new View(this);
        centerRod.setId(R.id.Compass_iv_InnerLayer);
        centerRod.setBackgroundColor(getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams rodParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.008), (int) (screenHeight * 0.06));
        rodParams.setMargins(0, 0, 0, (int) (-screenHeight * 0.04));
        rodParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The rod is placed relative to the ring's id, so the ring must be added to middleHud
        // first.
        rodParams.addRule(RelativeLayout.ABOVE, outerRing.getId());
        middleHud.addView(centerRod, rodParams);
    }

    /**
     * Switches every mode-dependent view together, then refreshes the text. Entering target mode
     * also makes the address line show the target. Leaving it hides the needle with INVISIBLE,
     * which keeps its space, while the other target views use GONE and give up their layout space.
     */
    private void setTargetMode(boolean enableTarget) {
        if (enableTarget) {
            targetMode = true;
            showingTargetAddress = true;
            northSelector.setSelected(false);
            targetSelector.setSelected(true);
            needle.setVisibility(View.VISIBLE);
            distanceText.setVisibility(View.VISIBLE);
            routePointsSpinner.setVisibility(View.VISIBLE);
            labelTo.setVisibility(View.VISIBLE);
            targetHeadingText.setVisibility(View.VISIBLE);
            yourLocationIcon.setVisibility(View.VISIBLE);
            targetLocationIcon.setVisibility(View.VISIBLE);

            yourLocationText.setText(getResources().getString(R.string.text_yourLocation));

            // Starts with the target icon highlighted, matching showingTargetAddress being set to
            // true above.
            yourLocationIcon.setColorFilter(Color.parseColor("#55ffffff"), PorterDuff.Mode.MULTIPLY);
            targetLocationIcon.setColorFilter(getResources().getColor(R.color.navigate_blue_button), PorterDuff.Mode.SRC_ATOP);

        } else {
            showingTargetAddress = false;
            targetMode = false;
            northSelector.setSelected(true);
            targetSelector.setSelected(false);
            needle.setVisibility(View.INVISIBLE);
            distanceText.setVisibility(View.GONE);
            routePointsSpinner.setVisibility(View.GONE);
            labelTo.setVisibility(View.GONE);
            targetHeadingText.setVisibility(View.GONE);
            yourLocationIcon.setVisibility(View.GONE);
            targetLocationIcon.setVisibility(View.GONE);

            yourLocationText.setText(getResources().getString(R.string.action_compass));

        }
        refreshDisplay();
    }

    /**
     * Fills the spinner and preselects the last route point that isn't the user's own location.
     * For example, [your location, A, B] selects B at index 2; if every entry is the user's
     * location, no selection is made and the spinner keeps its default item.
     */
    private void setupPlaceSpinner() {

        PlaceAdapter placeAdapter = new PlaceAdapter(this, places);
        routePointsSpinner.setAdapter(placeAdapter);
        for (int i = places.size() - 1; i >= 0; i--) {
            if (places.get(i).getPlaceType() != RoutePoint.PlaceType.PLACE_YOUR_LOCATION) {
                routePointsSpinner.setSelection(i);

                break;
            }
        }
        // Fires for the preselected item as well as for user picks; it is the only place
        // targetCoordinate is set, and it redraws the address and distance for the new target.
        routePointsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPlace = (RoutePoint) parent.getItemAtPosition(position);
                targetCoordinate = selectedPlace.getCoordinate();
                refreshDisplay();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Compass Event")
                        .setAction("Compass Target Changed")
                        .setLabel("Compass target place changed from spinner")
                        .build());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Records the new accuracy of the magnetometer or accelerometer, refreshes the header icon,
     * then updates only the dialog row for the sensor that changed. Events from other sensors,
     * such as the gyroscope, leave changedSensor at -1, so only the icon and overall status are
     * redrawn, from unchanged values.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 0 = magnetometer, 1 = accelerometer, -1 = none
        int changedSensor = -1;

        switch (sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                switch (accuracy) {
                    case SensorManager.SENSOR_STATUS_UNRELIABLE:
                    case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                        magneticAccuracy = accuracy;
                        changedSensor = 0;
                        break;
                }
                break;
            case Sensor.TYPE_ACCELEROMETER:
                switch (accuracy) {
                    case SensorManager.SENSOR_STATUS_UNRELIABLE:
                    case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                        accelAccuracy = accuracy;
                        changedSensor = 1;
                        break;
                }
                break;
        }

        // The good icon needs both sensors at MEDIUM or HIGH; any LOW or UNRELIABLE on either
        // sensor shows the need-calibration icon. For example, magnetometer HIGH with
        // accelerometer LOW falls through to the need icon.
        if (SensorManager.SENSOR_STATUS_ACCURACY_HIGH == magneticAccuracy
                && SensorManager.SENSOR_STATUS_ACCURACY_HIGH == accelAccuracy) {
            calibrateIcon.setImageResource(R.drawable.ic_cali_good_36dp);
        } else if (SensorManager.SENSOR_STATUS_ACCURACY_HIGH == magneticAccuracy
                && SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM == accelAccuracy) {
            calibrateIcon.setImageResource(R.drawable.ic_cali_good_36dp);
        } else if (SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM == magneticAccuracy
                && SensorManager.SENSOR_STATUS_ACCURACY_HIGH == accelAccuracy) {
            calibrateIcon.setImageResource(R.drawable.ic_cali_good_36dp);
        } else if (SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM == magneticAccuracy
                && SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM == accelAccuracy) {
            calibrateIcon.setImageResource(R.drawable.ic_cali_good_36dp);
        } else if (SensorManager.SENSOR_STATUS_UNRELIABLE != magneticAccuracy
                && SensorManager.SENSOR_STATUS_UNRELIABLE != accelAccuracy) {
            calibrateIcon.setImageResource(R.drawable.ic_cali_need_36dp);
        } else {
            calibrateIcon.setImageResource(R.drawable.ic_cali_need_36dp);
        }

        // The row update runs first and the overall status second; both do nothing unless the
        // calibration dialog is showing.
        updateCalibrationAccuracy(changedSensor);
        updateCalibrationStatus();
    }


    /**
     * Each event stores its own sensor's data and then recomputes the heading from the latest
     * accelerometer and magnetometer vectors. A gyroscope event matches no case, so it only
     * repeats the computation on the stored vectors, at the faster GAME rate.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean isRotationOK = false;

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                hasAccelerometer = true;
                System.arraycopy(event.values, 0, accelValues, 0, 3);
                computeOrientation();
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                hasMagnetometer = true;
                System.arraycopy(event.values, 0, magnetValues, 0, 3);

                // Magnitude of the field vector in microtesla; for example (30, 0, 40) gives 50
                // μT, shown in white and placed in band 0 in the dialog.
                float fieldStrength = (float) Math.sqrt(magnetValues[0] * magnetValues[0] +
                        magnetValues[1] * magnetValues[1] +
                        magnetValues[2] * magnetValues[2]);

                showMagneticField(fieldStrength);
                updateCalibrationField(fieldStrength);
                break;

            case Sensor.TYPE_ORIENTATION:
                hasOrientationEvent = true;
                System.arraycopy(event.values, 0, orientationValues, 0, 3);
                break;
        }

        if (!sensorsReady) {
            if (hasAccelerometer && hasMagnetometer) {
                sensorsReady = true;
            }
        }

        // Heading before this event, used below to treat an exact zero both before and after as no
        // real heading.
        float oldAzimuth = headingDegrees;


        // Until both sensors have reported, one vector is still all zeros and getRotationMatrix
        // returns false, so nothing is drawn from it.
        if (accelValues != null && magnetValues != null) {
            isRotationOK = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magnetValues);
        }

        if (isRotationOK) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            azimuthRadians = orientationAngles[0];
            // Negates the azimuth so the ring can turn against the device. Facing east gives
            // azimuth 90°, which becomes -90 and, after positiveModulo with 360, 270.
            headingDegrees = -AngleUtils.toDegrees(azimuthRadians);
            headingDegrees = AngleUtils.positiveModulo(headingDegrees, 360f);

            // Turns the dial angle back into a clockwise compass reading: 270 becomes 90, shown as
            // "90° E". A dial angle of 0 gives 360, which showMyHeading still labels N.
            float heading = 360f - headingDegrees;

            showMyHeading(heading);

            // Rotating the dial by the negated azimuth keeps its north mark toward magnetic north
            // as the phone turns; facing east, the ring turns 270°, the same as 90°
            // counterclockwise.
            outerRing.setRotation(headingDegrees);

            updateTargetBearing(heading);
        }

        // An exact 0 both before and after this event counts as no heading, so the orientation
        // sensor can take over, as it can whenever the rotation matrix fails.
        boolean rotationOk = isRotationOK && !(oldAzimuth == 0.0f && headingDegrees == 0.0f);

        // fall back to the orientation sensor when the rotation matrix gives no heading
        if (hasOrientationEvent && !rotationOk) {

            // The orientation sensor gives its azimuth in degrees, and negating and wrapping it
            // mirrors the main path: azimuth 90 gives bearing 270 and heading 90. When the main
            // path also ran, this overwrites its output on the same event.
            float bearing = -orientationValues[0];

            bearing = AngleUtils.positiveModulo(bearing, 360f);

            float heading = 360f - bearing;

            showMyHeading(heading);
            outerRing.setRotation(bearing);
            updateTargetBearing(heading);
        }
    }

    /**
     * Points the needle at the target relative to the current magnetic heading, only in target
     * mode with both a fix and a target. Example: heading 30, declination 5, true bearing to
     * target 45 gives corrected heading 35, needle at 10°, and target heading text 40, which is
     * the target's magnetic bearing.
     */
    private void updateTargetBearing(float userBearing) {
        if (targetMode && currentPosition != null && targetCoordinate != null) {
            SKCoordinate currentPoint = currentPosition.getCoordinate();
            // Declination depends on latitude, longitude, altitude in meters and time, so it is
            // rebuilt from the current fix on each call.
            GeomagneticField geomagneticField = new GeomagneticField(
                    Double.valueOf(currentPoint.getLatitude()).floatValue(), Double
                    .valueOf(currentPoint.getLongitude()).floatValue(),
                    Double.valueOf(currentPosition.getAltitude()).floatValue(),
                    System.currentTimeMillis());
            // Adds the declination at the current position, altitude and time to the user
            // heading before it is compared with the true bearing to the target.
            float correctedBearing = userBearing + geomagneticField.getDeclination();

            Location startingPoint = new Location("starting point");
            startingPoint.setLatitude(currentPoint.getLatitude());
            startingPoint.setLongitude(currentPoint.getLongitude());

            targetLocation = new Location("ending point");
            targetLocation.setLatitude(targetCoordinate
                    .getLatitude());
            targetLocation.setLongitude(targetCoordinate
                    .getLongitude());
            // bearingTo gives a true bearing from -180 to 180 degrees; negatives are moved into 0
            // to 360, so -90 becomes 270.
            float targetBearing = startingPoint.bearingTo(targetLocation);

            if (targetBearing < 0) {
                targetBearing += 360f;
            }
            // bearing to the target relative to the current heading
            targetBearing -= correctedBearing;
            if (targetBearing < 0f) {
                targetBearing += 360f;
            }

            needle.setRotation(targetBearing);
            // Adding the magnetic heading back gives the target's magnetic bearing; for example
            // relative 350 plus heading 20 gives 370, which showTargetHeading wraps to 10.
            showTargetHeading(targetBearing+userBearing);

        }

    }

    /**
     * Stores each fix, forwards it to the positioner manager and redraws the position-based text.
     * The needle itself waits for the next sensor event, which reads currentPosition.
     */
    @Override
    public void onCurrentPositionUpdate(SKPosition position) {
        currentPosition = position;
        SKPositionerManager.getInstance().reportNewGPSPosition(currentPosition);
        refreshDisplay();
    }

    /**
     * Both calls are guarded by flags, so the start already done from onCreate isn't repeated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
        registerSensors();
    }

    /**
     * Stops location and sensors while the screen isn't in the foreground; onResume restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
        unregisterSensors();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the pause-time unregistration; the sensorsRegistered flag makes the second call
        // a no-op.
        unregisterSensors();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before super.onDestroy; the locationUpdating flag skips
        // this if onPause already stopped them.
        stopLocationUpdates();
        super.onDestroy();
    }

    /**
     * Derives an orientation from the latest accelerometer and magnetometer vectors into the
     * scratch arrays; getRotationMatrix returns false when the vectors can't give a rotation, for
     * example while the magnetometer hasn't reported yet.
     */
    public void computeOrientation() {
        if (SensorManager.getRotationMatrix(rotationTmp, null, accelValues, magnetValues)) {
            SensorManager.getOrientation(rotationTmp, orientationTmp);
        }
    }

    /**
     * Creates the provider only once, registers this activity as its listener and starts updates
     * immediately.
     */
    void initLocationProvider() {
        if (positionProvider == null) {
            positionProvider = new SKCurrentPositionProvider(this);
            positionProvider.setCurrentPositionListener(this);
            startLocationUpdates();
        }
    }

    void startLocationUpdates() {
        // The flag is set before the request, so a request that throws still counts as running
        // until stopLocationUpdates clears it.
        if (!locationUpdating) {
            locationUpdating = true;
            try{
                // Requests updates only from the system location providers that are currently
                // enabled.
                boolean enableGPS = NetworkUtils.isGpsProviderEnabled((Context) this);
                boolean enableNetwork = NetworkUtils.isNetworkProviderEnabled((Context) this);

                positionProvider.requestLocationUpdates(enableGPS, enableNetwork, false);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    void stopLocationUpdates() {
        // Exceptions from the provider are printed and swallowed, so the flag is cleared either
        // way.
        if (locationUpdating) {
            locationUpdating = false;
            try{
                positionProvider.stopLocationUpdates();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the magnetometer and accelerometer at UI rate, the gyroscope at GAME rate when
     * present, and the orientation sensor when present. Resetting hasOrientationEvent makes the
     * fallback wait for a fresh orientation reading after each resume.
     */
    public void registerSensors() {
        if (!sensorsRegistered) {
            sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
            if (hasGyroscope) {
                sensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            if (orientationSensor != null) {
                sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_UI);
            }

            sensorsRegistered = true;
            hasOrientationEvent = false;
        }
    }

    public void unregisterSensors() {
        if (sensorsRegistered) {
            // Removes this listener from every sensor it was registered for in one call.
            sensorManager.unregisterListener(this);
            sensorsRegistered = false;
        }
    }

    /**
     * Formats a heading as a whole number of degrees plus one of eight 45° sectors centered on the
     * compass points. DecimalFormat "###" rounds to an integer, so 22.4 gives "22° N" and 100
     * gives "100° E"; a value outside every band gives "?".
     */
    public void showMyHeading(float degree) {

        String output_info = "";
        String AngleFormat = "###";
        DecimalFormat Formating_of_bearingAngle = new DecimalFormat(AngleFormat);
        if (((degree >= 337.5) && (degree <= 360)) || ((degree >= 0) && (degree < 22.5)))
            output_info = Formating_of_bearingAngle.format(degree) + "\u00b0 N";
        else if ((degree >= 22.5) && (degree < 67.5))
            output_info = Formating_of_bearingAngle.format(degree) + "\u00b0 NE";
        else if ((degree >= 67.5) && (degree < 112.5))
            output_info = Formating_of_bearingAngle.format(degree) + "\u00b0 E";
        else if ((degree >= 112.5) && (degree < 157.5))
            output_info = Formating_of_bearingAngle.format(degree) + "\u00b0 SE";
        else if ((degree >= 157.5) && (degree < 202.5))
            output_info = Formating_of_bearingAngle.format(degree) + "\u00b0 S";
        else if ((degree >= 202.5) && (degree < 247.5))
            output_info = Formating_of_bearingAngle.format(degree) + "\u00b0 SW";
        else if ((degree >= 247.5) && (degree < 292.5))
            output_info = Formating_of_bearingAngle.format(degree) + "\u00b0 W";
        else if ((degree > 292.5) && (degree < 337.5))
            output_info = Formating_of_bearingAngle.format(degree) + "\u00b0 NW";
        else
            output_info = "?";

        myHeadingText.setText(getResources().getString(R.string.text_Compass_MyHeading) + "\n" + output_info);
    }

    /**
     * Same sectors as showMyHeading. Values above 360 are wrapped once, so 370 becomes 10 and
     * shows "10° N".
     */
    public void showTargetHeading(float bearing) {

        String output_info = "?";
        String AngleFormat = "###";
        DecimalFormat Formating_of_bearingAngle = new DecimalFormat(AngleFormat);
        if (bearing > 360) {
            bearing -= 360;
        }
        if (((bearing >= 337.5f) && (bearing <= 360)) || ((bearing >= 0) && (bearing < 22.5)))
            output_info = Formating_of_bearingAngle.format(bearing) + "\u00b0 N";
        else if ((bearing >= 22.5) && (bearing < 67.5))
            output_info = Formating_of_bearingAngle.format(bearing) + "\u00b0 NE";
        else if ((bearing >= 67.5) && (bearing < 112.5))
            output_info = Formating_of_bearingAngle.format(bearing) + "\u00b0 E";
        else if ((bearing >= 112.5) && (bearing < 157.5))
            output_info = Formating_of_bearingAngle.format(bearing) + "\u00b0 SE";
        else if ((bearing >= 157.5) && (bearing < 202.5))
            output_info = Formating_of_bearingAngle.format(bearing) + "\u00b0 S";
        else if ((bearing >= 202.5) && (bearing < 247.5))
            output_info = Formating_of_bearingAngle.format(bearing) + "\u00b0 SW";
        else if ((bearing >= 247.5) && (bearing < 292.5))
            output_info = Formating_of_bearingAngle.format(bearing) + "\u00b0 W";
        else if ((bearing > 292.5) && (bearing < 337.5))
            output_info = Formating_of_bearingAngle.format(bearing) + "\u00b0 NW";
        else if((bearing < 0))
            output_info="Nil";

        targetHeadingText.setText(getResources().getString(R.string.text_Compass_TargetHeadding) + "\n" + output_info);
    }

    /**
     * Shows the field strength with a color band: white from 30 up to 70 μT, yellow from 15 up to
     * 30 and from 70 up to 90, and red below 15 or from 90. Example: 48 μT shows white, 95 red.
     */
    public void showMagneticField(float field) {

        magneticFieldText.setText(" " + (int) field
                + " \u03bcT\n"
                + getResources().getString(R.string.text_Compass_MagneticField));
        if (field >= 90) {
            magneticFieldText.setTextColor(Color.RED);
        } else if (field >= 70) {
            magneticFieldText.setTextColor(Color.YELLOW);
        } else if (field >= 30) {
            magneticFieldText.setTextColor(Color.WHITE);
        } else if (field >= 15) {
            magneticFieldText.setTextColor(Color.YELLOW);
        } else {
            magneticFieldText.setTextColor(Color.RED);
        }
    }

    /**
     * Redraws every position-dependent text; distance only in target mode, since its view is
     * hidden otherwise.
     */
    private void refreshDisplay() {
        updateAddressText();
        updateAltitude();
        if (targetMode) {
            updateDistance();
        }

    }

    /**
     * Joins the coordinate text and the address, for example "33°52'7.68\" S ... / " on one line
     * and the street address on the next; a null or blank address leaves only the coordinates.
     */
    private void updateAddressText() {
        String latLong = formatCoordinates();
        String address = reverseGeocodeAddress();
        String text;
        if (address != null && !address.trim().isEmpty()) {
            text = latLong + " / \n" + address;
        } else {
            text = latLong;
        }
        placeDetailsText.setText(text);
    }

    /**
     * formatDistance reads the value as meters; without a fix or a target the placeholder text is
     * shown.
     */
    private void updateDistance() {
        if (currentPosition != null && targetCoordinate != null) {
            double distance = SKToolsUtils.distanceBetween(currentPosition.getCoordinate(), targetCoordinate);
            distanceText.setText(formatDistance(distance));
        } else {
            distanceText.setText("-- Mi / -- Km");
        }
    }

    /**
     * Shows altitude in yards for the miles-yards setting and in feet otherwise (the kilometer
     * setting included), always followed by meters. Example: 100 m gives "328.08 Ft / 100 M";
     * without a fix, 0 is shown.
     */
    private void updateAltitude() {
        double altitude = 0;
        if (currentPosition != null) {
            altitude = currentPosition.getAltitude();
        }

        DecimalFormat decimalFormat = new DecimalFormat("###.###");
        String altitudeStr;
        if (distanceUnit == SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_YARDS) {
            altitudeStr = decimalFormat.format(altitude * 1.09361) + " Yd";
        } else {
            altitudeStr = decimalFormat.format(altitude * 3.2808) + " Ft";
        }
        altitudeStr += " / " + decimalFormat.format(altitude) + " M";

        altitudeText.setText(getResources().getString(R.string.text_Compass_Altitude) + " " + altitudeStr);
    }

    /**
     * Formats the chosen coordinate as degrees, minutes and seconds plus a hemisphere letter, or "
     * -- " when that coordinate isn't known yet.
     */
    private String formatCoordinates() {
        double latitude;
        double longitude;
        if (showingTargetAddress) {
            if (targetCoordinate == null) {
                return " -- ";
            }
            latitude = targetCoordinate.getLatitude();
            longitude = targetCoordinate.getLongitude();
        } else {
            if (currentPosition == null) {
                return " -- ";
            }
            latitude = currentPosition.getCoordinate().getLatitude();
            longitude = currentPosition.getCoordinate().getLongitude();
        }

        // The cast truncates toward zero, so -33.8688 gives degrees -33 and fraction -0.8688,
        // hence minutes -52 and seconds -7.68; both are made positive below. The degrees keep
        // their sign, giving "-33°52'7.68\" S".
        int lat_deg = (int) latitude;
        float lat_fraction = (float) (latitude - lat_deg);
        int lat_minutes = (int) (lat_fraction * 60.0);
        float lat_sec = (float) ((lat_fraction * 60.0 - lat_minutes) * 60.0);
        if (lat_minutes < 0) {
            lat_minutes = lat_minutes * -1;
        }
        if (lat_sec < 0) {
            lat_sec = lat_sec * -1;
        }
        int long_deg = (int) longitude;
        float long_fraction = (float) (longitude - long_deg);
        int long_minutes = (int) (long_fraction * 60.0);
        float long_sec = (float) ((long_fraction * 60.0 - long_minutes) * 60.0);
        if (long_minutes < 0) {
            long_minutes = long_minutes * -1;
        }
        if (long_sec < 0) {
            long_sec = long_sec * -1;
        }

        String dir1 = "";
        String dir2 = "";
        // The letter comes from the sign of the full value, so -0.5 shows "0°30'0\" S" even though
        // the degree part is 0.
        if (latitude < 0) {
            dir1 = "S";
        } else {
            dir1 = "N";
        }
        if (longitude < 0) {
            dir2 = "W";
        } else {
            dir2 = "E";

        }
        String AngleFormat = "###.###";
        DecimalFormat Format = new DecimalFormat(AngleFormat);
        String details = lat_deg + "\u00b0" + lat_minutes + "'" + Format.format(lat_sec)
                + "\" " + dir1 + "    " + long_deg + "\u00b0" + long_minutes + "'"
                + Format.format(long_sec) + "\" " + dir2;

        return details;
    }

    /**
     * Builds a one-line address from the reverse geocoder for whichever coordinate the address
     * line shows, or returns null when there is no result or it has no name.
     */
    private String reverseGeocodeAddress() {
        String address = null;
        SKSearchResult searchResult = null;

        if (showingTargetAddress) {
            searchResult = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(targetCoordinate);
        } else if (currentPosition != null) {
            searchResult = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(currentPosition.getCoordinate());
        }

        if (searchResult != null && searchResult.getName() != null) {
            address = searchResult.getName();

            if (searchResult.getAddress() != null) {
                if (searchResult.getAddress().getStreet() != null) {
                    // A street replaces the name; without one, the name is kept. City and state
                    // are appended with commas and the country ends with a period, so street Main
                    // St, city Springfield, no state and country US give "Main St, Springfield,
                    // US.".
                    address = searchResult.getAddress().getStreet() + ", ";
                } else {
                    address = address + ", ";
                }
                if (searchResult.getAddress().getCity() != null) {
                    address = address + searchResult.getAddress().getCity() + ", ";
                }
                if (searchResult.getAddress().getState() != null) {
                    address = address + searchResult.getAddress().getState() + ", ";
                }
                if (searchResult.getAddress().getCountry() != null) {
                    address = address + searchResult.getAddress().getCountry() + ".";
                } else {
                    address = address + ".";
                }
            }
        }

        return address;
    }

    /**
     * Maps the stored preference "0", "1" or "2" to kilometers-meters, miles-feet or miles-yards;
     * any other stored value keeps kilometers-meters.
     */
    private SKMaps.SKDistanceUnitType readDistanceUnit() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String distanceFormat = sharedPref.getString("pref_distance_format", "0");
        SKMaps.SKDistanceUnitType distanceType = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;

        switch (distanceFormat) {
            case "0":
                distanceType = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;
                break;
            case "1":
                distanceType = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET;
                break;
            case "2":
                distanceType = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_YARDS;
                break;
        }

        return distanceType;
    }

    /**
     * Above 999 m shows miles to two decimals and whole kilometers: 2500 m gives 1.55 Mi and
     * Math.round(2.5) = 3 Km. From above 0 up to 999 m, yards or feet plus meters are shown, so
     * 500 m in feet gives "1640.42  Ft / 500 M". Zero or negative input keeps the placeholder.
     */
    private String formatDistance(double distance) {
        String distanceString = "-- Mi / -- Km";

        if (distance > 999) {
            double kilometers = Math.round(0.001 * distance);
            DecimalFormat decimalFormat = new DecimalFormat("###.##");
            String distanceStr = decimalFormat.format(distance * 0.000621371) + " Mi / " + decimalFormat.format(kilometers) + " Km";
            distanceString = distanceStr;
        } else if (distance > 0) {
            DecimalFormat formatDistance = new DecimalFormat("###.##");
            String distanceStr;
            if (distanceUnit == SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_YARDS) {
                distanceStr = formatDistance.format(distance * 1.09361) + " Yd";
            } else {
                distanceStr = formatDistance.format(distance * 3.28084) + "  Ft";
            }
            distanceStr += " / " + formatDistance.format(distance) + " M";
            distanceString = distanceStr;
        }

        return distanceString;
    }

    /**
     * Builds a new calibration dialog on each call, with its three colored field bars and back
     * button, then fills its rows from the current readings.
     */
    private void showCalibrateDialog() {
        calibrateDialog = new Dialog(this, R.style.AppTheme);
        calibrateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        calibrateDialog.setContentView(R.layout.layout_compass_calibrate);
        calibrateDialog.setCancelable(true);
        ImageView backIcon = (ImageView) calibrateDialog.findViewById(R.id.iv_compass_calibrate_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calibrateDialog.dismiss();

            }
        });

        blueProgress = (ProgressBar) calibrateDialog.findViewById(R.id.magnetic_progress_blue);
        redProgress = (ProgressBar) calibrateDialog.findViewById(R.id.magnetic_progress_red);
        yellowProgress = (ProgressBar) calibrateDialog.findViewById(R.id.magnetic_progress_yellow);

        Drawable barrr = getResources().getDrawable(R.drawable.custom_blue);
        blueProgress.setProgressDrawable(barrr);
        barrr = getResources().getDrawable(R.drawable.custom_red);
        redProgress.setProgressDrawable(barrr);
        barrr = getResources().getDrawable(R.drawable.custom_yellow);
        yellowProgress.setProgressDrawable(barrr);

        // Reset so updateCalibrationField compares new readings against band 0; bar visibility is
        // only switched when the band changes, so until then the layout's own visibility applies.
        magneticLevel = 0;
        calibrateDialog.show();

        // Runs after show() because both update methods return early while the dialog isn't
        // showing; 3 fills both accuracy rows at once.
        updateCalibrationAccuracy(3);

        updateCalibrationStatus();
    }

    // changedSensors: 0 = magnetometer, 1 = accelerometer, 3 = both
    private void updateCalibrationAccuracy(int changedSensors) {

        // Only the rows named by changedSensors are rewritten: -1 from onAccuracyChanged updates
        // neither, and the dialog must be showing.
        if (calibrateDialog != null && calibrateDialog.isShowing()) {
            if (changedSensors == 0 || changedSensors == 3) {
                TextView magneticAccuracyText = (TextView) calibrateDialog.findViewById(R.id.tv_magnetic_accuracy);
                switch (magneticAccuracy) {
                    case SensorManager.SENSOR_STATUS_UNRELIABLE:
                        magneticAccuracyText.setText(getString(R.string.cali_unreliable));
                        magneticAccuracyText.setTextColor(Color.RED);
                        break;
                    case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                        magneticAccuracyText.setText(getString(R.string.cali_low));
                        magneticAccuracyText.setTextColor(Color.RED);
                        break;
                    case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                        magneticAccuracyText.setText(getString(R.string.cali_medium));
                        magneticAccuracyText.setTextColor(Color.YELLOW);
                        break;
                    case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                        magneticAccuracyText.setText(getString(R.string.cali_high));
                        magneticAccuracyText.setTextColor(Color.GREEN);
                        break;
                }
            }

            if (changedSensors == 1 || changedSensors == 3) {
                TextView accelerometerAccuracyText = (TextView) calibrateDialog.findViewById(R.id.tv_accelerometer_accuracy);
                switch (accelAccuracy) {
                    case SensorManager.SENSOR_STATUS_UNRELIABLE:
                        accelerometerAccuracyText.setText(getString(R.string.cali_unreliable));
                        accelerometerAccuracyText.setTextColor(Color.RED);
                        break;

                    case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                        accelerometerAccuracyText.setText(getString(R.string.cali_low));
                        accelerometerAccuracyText.setTextColor(Color.RED);
                        break;

                    case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                        accelerometerAccuracyText.setText(getString(R.string.cali_medium));
                        accelerometerAccuracyText.setTextColor(Color.YELLOW);
                        break;

                    case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                        accelerometerAccuracyText.setText(getString(R.string.cali_high));
                        accelerometerAccuracyText.setTextColor(Color.GREEN);
                        break;
                }
            }
        }
    }

    /**
     * Picks one of five status texts: 4 when both sensors are HIGH, 3 when one is HIGH and the
     * other MEDIUM, 2 when both are MEDIUM, 1 when neither is UNRELIABLE but one is LOW, and 0
     * when either is UNRELIABLE.
     */
    void updateCalibrationStatus() {
        if (calibrateDialog != null && calibrateDialog.isShowing()) {
            TextView status = (TextView) calibrateDialog
                    .findViewById(R.id.tv_calibration_status);

            if (SensorManager.SENSOR_STATUS_ACCURACY_HIGH == magneticAccuracy
                    && SensorManager.SENSOR_STATUS_ACCURACY_HIGH == accelAccuracy) {
                status.setText(getString(R.string.cali_text_4));
                status.setTextColor(Color.GREEN);

            } else if (SensorManager.SENSOR_STATUS_ACCURACY_HIGH == magneticAccuracy
                    && SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM == accelAccuracy) {
                status.setText(getString(R.string.cali_text_3));
                status.setTextColor(Color.GREEN);

            } else if (SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM == magneticAccuracy
                    && SensorManager.SENSOR_STATUS_ACCURACY_HIGH == accelAccuracy) {
                status.setText(getString(R.string.cali_text_3));
                status.setTextColor(Color.GREEN);

            } else if (SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM == magneticAccuracy
                    && SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM == accelAccuracy) {
                status.setText(getString(R.string.cali_text_2));
                status.setTextColor(Color.YELLOW);

            } else if (SensorManager.SENSOR_STATUS_UNRELIABLE != magneticAccuracy
                    && SensorManager.SENSOR_STATUS_UNRELIABLE != accelAccuracy) {
                status.setText(getString(R.string.cali_text_1));
                status.setTextColor(Color.RED);

            } else {
                status.setText(getString(R.string.cali_text_0));
                status.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Shows the field strength in the calibration dialog and moves it onto the bar whose color
     * matches its band, using the same thresholds as showMagneticField.
     */
    private void updateCalibrationField(float value) {
        if (calibrateDialog != null && calibrateDialog.isShowing()) {
            TextView magneticField = (TextView) calibrateDialog
                    .findViewById(R.id.tv_magnetic_field_value);
            magneticField.setText(" " + (int) value + " ");
            // Band before this reading, so bar visibility is switched only when the band changes.
            int currentpos = magneticLevel;
            if (value >= 90) {
                magneticField.setTextColor(Color.RED);
                magneticLevel = 2;
            } else if (value >= 70) {
                magneticField.setTextColor(Color.YELLOW);
                magneticLevel = 1;
            } else if (value >= 30) {
                magneticField.setTextColor(Color.WHITE);
                magneticLevel = 0;
            } else if (value >= 15) {
                magneticField.setTextColor(Color.YELLOW);
                magneticLevel = 1;
            } else {
                magneticField.setTextColor(Color.RED);
                magneticLevel = 2;
            }
            TextView progress_max = (TextView) calibrateDialog
                    .findViewById(R.id.tv_progress_value);
            // The label always shows the reading out of 200, for example "48/200".
            progress_max.setText((int) value + "/" + "200");

            // Only the bar for the current band gets the new value, truncated to an int; the other
            // bars keep their last values while hidden.
            switch (magneticLevel) {
                case 0:
                    blueProgress.setProgress((int) (value));
                    break;
                case 1:
                    yellowProgress.setProgress((int) (value));
                    break;
                case 2:
                    redProgress.setProgress((int) (value));
                    break;
            }
            // Shows the bar for the new band and hides the other two, e.g. going from 65 to 75 μT
            // swaps the blue bar for the yellow one.
            if (currentpos != magneticLevel) {
                switch (magneticLevel) {
                    case 0:
                        blueProgress.setVisibility(View.VISIBLE);
                        redProgress.setVisibility(View.GONE);
                        yellowProgress.setVisibility(View.GONE);
                        break;
                    case 1:
                        yellowProgress.setVisibility(View.VISIBLE);
                        blueProgress.setVisibility(View.GONE);
                        redProgress.setVisibility(View.GONE);
                        break;
                    case 2:
                        redProgress.setVisibility(View.VISIBLE);
                        blueProgress.setVisibility(View.GONE);
                        yellowProgress.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
}
