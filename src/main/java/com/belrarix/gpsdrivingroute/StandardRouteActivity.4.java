package com.belrarix.gpsdrivingroute;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrarix.gpsdrivingroute.helper.MainMapCustomInfoWindowAdapter;
import com.belrarix.gpsdrivingroute.helper.MultiDirectionSlidingDrawer;
import com.belrarix.gpsdrivingroute.helper.MultiDirectionSlidingDrawer_menu;
import com.belrarix.gpsdrivingroute.publicplaces.Places;
import com.belrarix.iap.util.IabHelper;
import com.belrarix.iap.util.IabResult;
import com.belrarix.maprouteview.Preferences;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StandardRouteActivity extends FragmentActivity implements OnClickListener,
        OnInitListener {
    ConnectionDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    GPSTracker gps_tracker;
    /**
     * Set to the newest instance in onCreate; each later onCreate replaces it.
     */
    public static StandardRouteActivity mapObject;
    public LocationView Location_view;
    public PublicPlacesList Public_places_list;
    public Favourite_Places_List favouriteplaces_class;
    ArrayList<Places> places_array;
    private ViewPager mViewPager;
    private SwipeyTabs mTabs;
    /**
     * Although final, only the array reference is fixed. onCreate overwrites all three entries
     * with localized strings, and because the array is static, every reader of TITLES sees that
     * change for the rest of the process. The literals only hold until the first onCreate.
     */
    public static final String[] TITLES = {"My Locations", "Search Places", "My Favourites"};
    ImageButton searchClearImageButton;
    Button standardButton, trafficButton, satelliteButton;
    AutoCompleteTextView searchEditText;
    private final ArrayList<Marker> mLocationMarker = new ArrayList<Marker>();
    public GoogleMap mapView;
    boolean mScreenShotMode = false;
    public static Location currentUserLocation;
    public int dScreenSizeWidth;
    public int dScreenSizeHeight;
    public String sScreenSize = null;
    public static LatLng activeSourceLatLng;
    public static LatLng activeTargetLatLng;
    public static String activeLocationName;
    public static String activeTargetLocationName;
    public static String activeTargetLocationId;
    public RelativeLayout menu_relative;
    RelativeLayout mapview_Relative;
    public RelativeLayout location_relative;
    public StandardRouteActivity SRActivity;
    public Marker markerSearch;
    Marker markerEnd;
    TextView show_speed, textviewDistance, textviewRouteIns;
    public RelativeLayout layout_show_speed, layout_show_distance;
    public LinearLayout layout_show_Instruction;
    public static String language_code;
    public int gravity_dirction = Gravity.LEFT;
    public static Geocoder gcd;
    Geocoder geoCoder;
    final Context context = this;

    // speed unit buttons
    ImageButton ib_showimage_kmp, ib_showimage_mph;
    ImageView iv_LeftArrow, iv_RightArrow;
    ImageView ivSpeedAlert_OnOff;
    ImageView ivSpeedAlert_WarningAlert;

    // imageview current location
    ImageView imageView_myLocation, magnectic_compass;
    public ImageView imageView_stepType;
    RelativeLayout magnectic_compass_bg;
    ImageView imageView_warning_map;
    ImageView imageview_parkingIcon;
    public ImageView iconTextToSpeech;

    // change custom font style
    Typeface tf;
    String fontPath = "fonts/DigitalRegular.ttf";

    /**
     * Route Options Initialization
     */
    public ImageButton imageView_travelmode;
    public String travelMode;
    public LinearLayout route_options_LinearLayout;
    ImageButton route_Prevoius_ImageButton, route_Next_ImageButton;
    Button route_Not_TextView;
    /*
     * Shake variable declaration*/
    Animation animShake;
    Animation myScaleAnimation;
    Animation myFadeInAnimation;
    public ListView fav_places_List;
    public RadioButton Sound_visible_Radiobutton, Sound_inVisible_radiobutton;
    RadioButton mapview_3d_visible, mapview_3d_invisible;

    // side menu
    public MultiDirectionSlidingDrawer multi;
    MultiDirectionSlidingDrawer_menu multi_menu;
    RelativeLayout menuRelative_handle;
    LinearLayout menu_ll_language;
    LinearLayout menu_ll_parking;
    LinearLayout menu_ll_SpeedAlert;
    LinearLayout menu_ll_share_currentPlace;
    LinearLayout menu_ll_infosetting;
    LinearLayout menu_ll_updatestatus;
    LinearLayout menu_ll_Help;
    LinearLayout menu_ll_send_report;

    IabHelper mHelper;
    Tracker mTracker;
    public TextToSpeech mTextToSpeech;
    Handler handlerAdLoading;
    Runnable runnableAdLoading;

    ViewFlipper mViewFlipper;
    DatabaseHandler db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get default language code
        String deafult_language_name = "English";
        String deafult_language_code = "en";
        PackageManager pm = context.getPackageManager();
        try {
            // The locale is taken from the resources of the "android" system package rather than
            // from this activity's own resources. If that package lookup fails, the defaults "en"
            // and "English" are kept.
            Resources res = pm.getResourcesForApplication("android");
            deafult_language_code = res.getConfiguration().locale.getLanguage();
            // getDisplayLanguage(Locale.ENGLISH) names the language in English. A device set to
            // German gives "German", not "Deutsch", while getLanguage above gives "de".
            deafult_language_name = res.getConfiguration().locale.getDisplayLanguage(Locale.ENGLISH);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        // The device language is written on every launch, ahead of SetAppLanguage.
        Preferences.saveDeviceLanguageCode(StandardRouteActivity.this, deafult_language_code);
        Preferences.saveDeviceLanguageName(StandardRouteActivity.this, deafult_language_name);
        SetAppLanguage(); // method to set application language by default.

        // Inflation comes after SetAppLanguage and before every findViewById below and the
        // map-fragment lookup. Moving it lower would make those calls return null.
        setContentView(R.layout.activity_standard_route);
        mapObject = this;
        SRActivity = this;

        // Get the Tracker class to send out data to be tracked.
        mTracker = ((GPSDrivingRouteGoogleAnalytics) this.getApplication())
                .getTracker(GPSDrivingRouteGoogleAnalytics.TrackerName.APP_TRACKER);

        // AppLaunbcher Views and Screen
        mTracker.setScreenName("Main Map Activity");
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

        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // side menu option
        multi_menu = (MultiDirectionSlidingDrawer_menu) findViewById(R.id.drawer1);
        multi = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
        menuRelative_handle = (RelativeLayout) findViewById(R.id.handle1);
        // intialize Shake animation
        animShake = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.shake);
        menuRelative_handle.startAnimation(animShake);
        test1_animation.start();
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

        // Typeface.createFromAsset throws if fonts/DigitalRegular.ttf is not present in the
        // assets.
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

        // These statics outlive the activity within the process, so they are cleared here. Without
        // this, a recreated screen would start with an earlier session's position and target.
        // activeTargetLocationName and activeTargetLocationId are not reset here.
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

        // The splash size derives from the screen. On 1080 × 1920 px, (int)(1080 / 1.5) gives 720
        // px wide and 1920 / 10 gives 192 px high, centered in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth / 1.5),
                dScreenSizeHeight / 10);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_appLoading.addView(ImageView_VMSplash, params);

        // The map comes from the SupportMapFragment in the inflated layout, so this must stay
        // after setContentView.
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

        // The compass background is a square one seventh of the screen width, pinned top left. Its
        // left margin is width/50 and its top margin is height/12. On a 1080 × 1920 px screen that
        // gives 154 × 154 px with margins of 21 px and 160 px, all by integer division.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                (int) (dScreenSizeWidth / 7),
                (int) (dScreenSizeWidth / 7));
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlParams.setMargins(dScreenSizeWidth / 50, dScreenSizeHeight / 12, 0, 0);

        magnectic_compass_bg.setLayoutParams(rlParams);
        // The compass image gets the same square size as its background and is centered inside it.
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

        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapView.setTrafficEnabled(false);

        // Layout for speed and distance, and for instruction display
        // initialization
        layout_show_speed = (RelativeLayout) findViewById(R.id.layout_show_speed);
        layout_show_distance = (RelativeLayout) findViewById(R.id.layout_show_distance);
        layout_show_Instruction = (LinearLayout) findViewById(R.id.layout_show_Instruction);

        show_speed = (TextView) findViewById(R.id.show_speed);
        // This placeholder is shown until a speed reading replaces it.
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
        // Equal padding of one fiftieth of the screen width on each side, for example 21 px on a
        // 1080 px wide screen.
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
        // Only the stored value 1 means the speed alert is on; every other value shows the off
        // icon.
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
                // The 3D preference is always saved, but the icon is enabled only while route
                // instructions are on screen. Switching the option off calls
                // Enable_MapView3DIcon(false) regardless.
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
                // Same rule as the 3D option: the sound icon is enabled only while route
                // instructions are visible. Switching sound off always calls
                // Enable_TextToSpeechIcon(false).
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
                Locale locale = new Locale(language_code);
                int iCheckTTS = mTextToSpeech.setLanguage(locale);
                Log.e("", "language not suppport" + TextToSpeech.LANG_NOT_SUPPORTED
                        + " missing data " + TextToSpeech.LANG_MISSING_DATA + " total languages" +
                        0);

                // A missing or unsupported voice language only raises a toast; the on/off toggle
                // below runs either way.
                if (iCheckTTS == TextToSpeech.LANG_MISSING_DATA
                        || iCheckTTS == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(StandardRouteActivity.this,
                            getResources().getString(R.string.text_TTS_NotSupport),
                            Toast.LENGTH_SHORT).show();
                }
                // The stored flag holds the current sound state and flips on each tap. Going from
                // on to off stops any ongoing speech; going from off to on calls
                // SpeakOut_TextToSpeech right away.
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

        // The search icon sits on the same side as the text gravity: at the right end for
        // Gravity.RIGHT, otherwise at the left.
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
                        // Choosing a suggestion runs the same search as the keyboard's search
                        // action.
                        performSearch();
                    }
                });

        // control over different layout
        location_relative = (RelativeLayout) findViewById(R.id.WeatherMainRelative);
        // Both panels are raised above their siblings. handle is raised last, so where the two
        // share a parent it ends up above the location panel.
        location_relative.bringToFront();
        RelativeLayout handle = (RelativeLayout) findViewById(R.id.handle);
        handle.bringToFront();

        searchClearImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which hides the button as well.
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
                // Returning false leaves the touch to the view's own handling, so the cursor and
                // keyboard still work once focus is enabled. Each touch also sends an analytics
                // event.
                searchEditText.setFocusableInTouchMode(true);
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
                // The clear button is visible exactly when the box holds at least one character.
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
                // Only the keyboard's search action is consumed. Returning false for other actions
                // lets their default handling run.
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
                                            // At most one branch runs: an active location is reset
                                            // before an active favourite is considered. If only
                                            // markerEnd exists, neither branch runs and
                                            // DrawQuickRoute is called directly.
                                            if (db.getLocationDataUsingStatusId(1) != null) {
                                                db.updateAllLocationStatusId(0);
                                                updateMarker();
                                                redrawEverything();
                                            } else if (db.getFavouritePlaceDataUsingStatusId(1) != null) {
                                                db.updateAllFavouriteplacesStatusId(0);
                                                update_Place_Marker();
                                                // fav_places_List stays null until the favourites
                                                // list view is assigned, so the list is refreshed
                                                // only when it exists.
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
                // Shows up to seven fraction digits, drops trailing zeros and uses the device's
                // decimal separator. For example, 12.3456789123 shows as "12.3456789" and 48.5 as
                // "48.5".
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

                        // A blank or all-space name keeps the dialog open and puts an error on the
                        // field; nothing is stored.
                        if (place_name != null && place_name.trim().length() != 0) {

                            // Every location and favourite is reset to status 0 before the new row
                            // is stored with status 1. The lookup by status 1 right after is
                            // therefore expected to return this new row with its generated id.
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
                                activeLocationData = db
                                        .getLocationDataUsingStatusId(1);
                                if (activeLocationData != null) {
                                    // Existing markers are refreshed before the new active pin is
                                    // added. The new place then becomes the route target.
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

                                    // Plain adding stores the place with status 0, leaving the
                                    // current active place as it is.
                                    String latitude = String.valueOf(latlng_addPlace.latitude);
                                    String longitude = String.valueOf(latlng_addPlace.longitude);
                                    LocationTable locationData = new LocationTable(
                                            place_name, latitude, longitude, 0);
                                    try {
                                        db.addLocationData(locationData);
                                        // The new row's id is taken from the last element of
                                        // getAllLocationsData. This relies on that list ending
                                        // with the row just inserted; if the list order changes,
                                        // the marker snippet gets another row's id.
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
            @Override
            public void onMarkerDragStart(final Marker arg0) {

            }

            @Override
            public void onMarkerDragEnd(Marker arg0) {
                LatLng tLatLng = arg0.getPosition();
                String mSnippet = arg0.getSnippet();
                if (mSnippet != null) {
                    // Snippets have the form "id@##@status@##@kind", built when a marker is added.
                    // Field 0 is the row id. Field 1 is the status: "0" inactive, "1" active, with
                    // "2" and "3" handled separately in the info-window listener. Field 2 names
                    // the table: "0" locations, "1" favourites. A snippet with fewer than two
                    // fields makes snipptDetails[1] throw.
                    String[] snipptDetails = mSnippet.split("@##@");
                    db.updateLocationLatLng(String.valueOf(tLatLng.latitude),
                            String.valueOf(tLatLng.longitude), snipptDetails[0]);
                    // Only the active marker changes the route target, and dragging it asks again
                    // for the travel mode.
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
            @Override
            public void onInfoWindowClick(final Marker marker) {
                String mSnippet = marker.getSnippet();
                if (mSnippet != null) {
                    final String[] snipptDetails = mSnippet.split("@##@");
                    // Only inactive markers (status "0") offer activation. Status "1" does nothing
                    // here, "2" offers to store the place, and "3" opens the add-place dialog.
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
                                                // As with long-click activation, all statuses are
                                                // cleared first so the chosen place is the only
                                                // active one. Field 2 picks the table the id belongs
                                                // to: "0" locations, "1" favourites. Any other value
                                                // activates nothing.
                                                db.updateAllLocationStatusId(0);
                                                db.updateAllFavouriteplacesStatusId(0);

                                                if (snipptDetails[2].equals("0")) {
                                                    db.updateLocationStatusId(Integer.parseInt(snipptDetails[0]), 1);
                                                } else if (snipptDetails[2].equals("1")) {
                                                    db.updateFavouriteStatusId(Integer.parseInt(snipptDetails[0]), 1);
                                                }

                                                Log.i("info window click", snipptDetails[0] + ",  " + snipptDetails[1]);
                                                updateMarker();
                                                update_Place_Marker();
                                                // The tapped marker is switched to the active
                                                // snippet and pin after the refresh calls, so a
                                                // later tap no longer offers activation.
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
                                                // markerSearch is removed because the same place is
                                                // re-added as a stored location marker at this
                                                // position.
                                                if (markerSearch != null) {
                                                    markerSearch.remove();
                                                }
                                                String place_name = marker
                                                        .getTitle();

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
                                                    // Same rule as the long-click add: the new row's id
                                                    // is read from the last element of the full location
                                                    // list.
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
                                                // The redraw and dismiss run whether or not the
                                                // insert succeeded.
                                                redrawEverything();
                                                dialog.dismiss();
                                            }
                                        });
                        alertdialog.show();
                    } else if (snipptDetails[1].equals("3")) {
                        // For a status "3" marker, the dialog offers only plain adding. The place
                        // is stored with status 1 and shown with the destination pin, and
                        // RemoveQuickRouteEndMarker runs once it is stored.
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

        // create_MapFields is deferred. The Handler created next is bound to the main thread's
        // looper, so the call runs once on the UI thread, 7000 ms after onCreate.
        runnableAdLoading = new Runnable() {

            @Override
            public void run() {
                create_MapFields();
            }
        };

        handlerAdLoading = new Handler();
        handlerAdLoading.postDelayed(runnableAdLoading, 7000); // Running above code after 7 sec

        // Only the "allStore" build sets up in-app billing. Any other store name calls createAds
        // directly, without billing.
        if (storeName.equals("allStore")) {
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            mHelper.enableDebugLogging(false);

            Log.d("GPS Route Activity", "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(final IabResult result) {
                    Log.d("GPS Route Activity", "Setup finished.");

                    // On setup failure the problem is reported and Check_IAPAdremoval runs in
                    // place of the inventory query.
                    if (!result.isSuccess()) {
                        // there was a problem setting up billing
                        complain("Problem setting up in-app billing: "
                                + result);
                        Check_IAPAdremoval();
                        return;
                    }

                    // IAB is set up; query the owned items.
                    if (mHelper != null) {
                        Log.d("GPS Route Activity", "Setup successful. Querying inventory.");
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

        // This replaces the process-wide default handler. Uncaught exceptions go through the
        // analytics tracker and are then passed on to the handler installed before, so normal
        // crash handling still follows.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(mTracker,
                Thread.getDefaultUncaughtExceptionHandler(), this));

        version_update.start();

        Bundle extras = getIntent().getExtras();
        // The launching intent may carry "paramName" set to "open_parking" to open the parking
        // screen at once. Any exception while reading it is ignored.
        if (extras != null) {
            // open the parking screen when requested by the launching intent
            try {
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

}
