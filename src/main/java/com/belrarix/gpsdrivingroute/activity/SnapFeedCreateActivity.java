/*
 * Lets a user build a photo post with a title, description and map location, then upload it or
 * keep it on the device for a later upload. A photo comes from the camera, the gallery or a shared
 * intent, and its coordinates come from the photo's EXIF data, the live position at capture time,
 * or a tap on a full-screen map. The FeedState field drives which screen is visible, which toolbar
 * items show and what Back does, and it is reapplied to the menu through refreshMenuState after
 * every change. photoPath, photoLatitude and photoLongitude are shared by the photo loaders, the
 * map editor, validation, upload and offline saving, and a coordinate of exactly 0 counts as "no
 * location". A single map view is moved between a small preview frame and the full-screen editor;
 * its surface is only usable after onSurfaceCreated has run.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKAnnotationView;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapCustomPOI;
import com.zentatec.ngx.map.SKMapPOI;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKPOICluster;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.reversegeocode.SKReverseGeocoderManager;
import com.zentatec.ngx.search.SKAddress;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.annotation.PoiAnnotation;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.helper.ImageHelper;
import com.belrarix.gpsdrivingroute.model.feed.PendingFeed;
import com.belrarix.gpsdrivingroute.network.HttpPoster;
import com.belrarix.gpsdrivingroute.storage.local.LocationStore;
import com.belrarix.gpsdrivingroute.util.AppPreferences;
import com.belrarix.gpsdrivingroute.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map surface listener so map taps and surface creation reach this screen;
 * onSurfaceCreated and onSingleTap are the only callbacks with a body.
 */
public class SnapFeedCreateActivity extends AppCompatActivity implements SKMapSurfaceListener {

    /**
     * Photo-choice panel, visible while no photo is loaded (FEED_NONE) and hidden once one is
     * shown.
     */
    RelativeLayout takePhotoHolder;
    /**
     * Form with photo, title, description, map preview and terms; shown in FEED_ADD and hidden
     * while the full-screen map is open.
     */
    ScrollView detailsScroll;
    RelativeLayout photoLayout;
    ImageView photoImage;
    ImageView closeImage;
    TextInputLayout titleLayout;
    EditText titleEdit; //  Feed title
    TextInputLayout descriptionLayout;
    EditText descriptionEdit;
    /**
     * Small preview container; it holds mapViewHolder at child index 0 except while the location
     * editor has borrowed it.
     */
    FrameLayout mapFrame;

    /**
     * Full-screen location editor; switchMapHolder(true) moves the map view into it at index 0.
     */
    RelativeLayout locationMapHolder;
    ProgressBar addressProgress;
    FloatingActionButton positionMeFab;
    TextView mapAddressText;
    TextView mapHintText;  // Edit feed place hint.
    TextView placeHintLabel;
    TextView mapDoneButton; //  Done button for the selected map location.
    RelativeLayout addressDetails;
    /**
     * Current screen state; read by refreshMenuState, onBackPressed and the home button to pick
     * visibility and navigation.
     */
    public FeedState feedState;
    /**
     * Saved on entering the map editor and restored by Cancel, Done, Back or Home, so leaving the
     * map returns to the state it was opened from.
     */
    FeedState previousFeedState;

    // Terms and conditions acceptance
    CheckBox termsCheckBox;
    TextView termsText;
    TextView acceptTermsText;

    Toolbar toolbar;
    ActionBar actionBar;
    /**
     * Null until onCreateOptionsMenu runs, so refreshMenuState does nothing before then and
     * onCreateOptionsMenu reapplies the state afterwards.
     */
    Menu optionsMenu;
    public com.google.android.gms.analytics.Tracker tracker;

    private SKMapViewHolder mapViewHolder;
    /**
     * Null until onSurfaceCreated; every map helper checks it first, so map calls made earlier are
     * silently skipped.
     */
    private SKMapSurfaceView mapSurfaceView;

    /**
     * Replaced by each showProgress call; hideProgress only dismisses the most recently created
     * dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Camera output target; set just before the capture intent and kept in the saved instance
     * state so onActivityResult can find the file after the activity is recreated.
     */
    private Uri photoUri;
    /**
     * Together with photoLongitude, 0 means "no location": submitFeed rejects the post if either
     * is exactly 0, and showInitialLocation centres on the user instead.
     */
    double photoLatitude;
    double photoLongitude;
    /**
     * An empty string means no photo is loaded; submitFeed refuses to upload then and shows a
     * toast.
     */
    String photoPath = "";
    SKCoordinate positionCoordinate;
    /**
     * Read by the Done listener when it is clicked, so it always holds the point of the most
     * recent map tap.
     */
    SKCoordinate selectedMapCoordinate; // Last point tapped on the location map.
    /**
     * Request codes 0 and 1 separate camera results from gallery results in onActivityResult; the
     * permission request also uses 1, but it arrives through a separate callback.
     */
    private int takePhotoRequest = 0;
    private int pickGalleryRequest = 1;

    /**
     * Rebuilt on every checkPermissions call, so a retry only asks again for permissions that are
     * still missing.
     */
    List<String> pendingPermissions; // Permissions not granted yet.
    String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an initialised map SDK the screen cannot work, so it opens the splash screen and
        // finishes without inflating any views.
        if (!SKMaps.getInstance().isSKMapsInitialized()) {
            startActivity(new Intent(this, SplashActivity.class));
            this.finish();
        } else {

            setContentView(R.layout.activity_snap_feed_create);

            // Restores the camera target URI, because the camera app may run long enough for this
            // activity to be destroyed and recreated.
            if (savedInstanceState != null) {
                photoUri = savedInstanceState.getParcelable("photoUri");
            }

            // Obtain the shared tracker instance.
            VMMapApplication application = (VMMapApplication) getApplication();
            tracker = application.getTracker(VMMapApplication.TrackerType.APP_TRACKER);

            // Google analytics initialization
            tracker.setScreenName("GDR Snap Feed Create Activity");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            tracker.enableExceptionReporting(true);

            // Starts with no photo, so the send action stays hidden until a photo is loaded.
            feedState = FeedState.FEED_NONE;

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setupToolbar();

            takePhotoHolder = (RelativeLayout) findViewById(R.id.feed_take_photo_holder);
            detailsScroll = (ScrollView) findViewById(R.id.scrollView_feed_details);

            // Getting required permission.
            checkPermissions();


            mapFrame = (FrameLayout) findViewById(R.id.flFeed_EditPlace_Map);
            locationMapHolder = (RelativeLayout) findViewById(R.id.rlFeed_Location_Map);

            // Set up the map view holder.
            mapViewHolder = (SKMapViewHolder) findViewById(R.id.map_surface_holder);
            // Registering the listener makes the SDK call onSurfaceCreated once the map is ready;
            // that sets mapSurfaceView and positions the map.
            mapViewHolder.setMapSurfaceListener(this);
            mapViewHolder.setClickable(false);

            positionMeFab = (FloatingActionButton) findViewById(R.id.position_me_fab);
            placeHintLabel = (TextView) findViewById(R.id.tvFeed_EditPlace_hint_label);
            mapHintText = (TextView) findViewById(R.id.tvFeed_EditPlace_map_hint);
            addressDetails = (RelativeLayout) findViewById(R.id.rl_Address_details);
            mapAddressText = (TextView) findViewById(R.id.tvFeed_MapPlace_address);
            addressProgress = (ProgressBar) findViewById(R.id.progress_Feed_MapPlace_address);
            TextView mapCancelButton = (TextView) findViewById(R.id.tvFeed_MapPlace_close);
            mapDoneButton = (TextView) findViewById(R.id.tvFeed_MapPlace_done);
            titleEdit = (EditText) findViewById(R.id.et_FeedTitle);
            descriptionEdit = (EditText) findViewById(R.id.et_Feed_Description);
            // The same watcher class is attached to both fields, but afterTextChanged only acts
            // for the title field; description edits pass through with no effect.
            titleEdit.addTextChangedListener(new TitleErrorWatcher(titleEdit));
            descriptionEdit.addTextChangedListener(new TitleErrorWatcher(descriptionEdit));
            titleLayout = (TextInputLayout) findViewById(R.id.textInputLayout_FeedTitle);
            descriptionLayout = (TextInputLayout) findViewById(R.id.textInputLayout_Feed_Description);

            photoLayout = (RelativeLayout) findViewById(R.id.rl_FeedPhoto);
            photoImage = (ImageView) findViewById(R.id.iv_FeedPhoto);
            closeImage = (ImageView) findViewById(R.id.iv_close);

            // Terms and conditions acceptance
            termsCheckBox = (CheckBox) findViewById(R.id.cbBusiness_coupon_terms_conditions);
            termsText = (TextView) findViewById(R.id.tvBusiness_coupon_terms_conditions);
            acceptTermsText = (TextView) findViewById(R.id.tvBusiness_coupon_accept_terms);
            String termsConditionText = getResources().getString(R.string.text_agree_to_the);
            String terms = getResources().getString(R.string.text_Business_coupon_terms_conditions_title);
            // Renders the terms title as link-styled text; the empty href is never followed,
            // because the click listener below opens the terms dialog instead.
            termsText.setText(Html.fromHtml(termsConditionText + " <a href=''>" + terms + "</a>"));
            termsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTermsDialog();
                }
            });
            // Cancel leaves the map editor without copying the tapped point into
            // photoLatitude/photoLongitude, so the previously chosen location stays in effect.
            mapCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedState = previousFeedState;
                    refreshMenuState();
                    switchMapHolder(false);
                    locationMapHolder.setVisibility(View.GONE);
                    detailsScroll.setVisibility(View.VISIBLE);
                    // Identifier 0 is the one annotation this screen uses, both for the tapped
                    // point and for the photo's place.
                    removeAnnotation(0);
                }
            });
            termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any change to the checkbox resets the warning colour that submitFeed sets
                    // when terms were not accepted.
                    acceptTermsText.setTextColor(Color.BLACK);
                }
            });


            // Another activity can hand over a photo with paramName "add_snap_feed" and an
            // imageUri string; the photo is then loaded as if picked from the gallery.
            Bundle bundle = getIntent().getExtras();
            // Handle shared photo intent from other activity.
            if (bundle != null) {
                String param = bundle.getString("paramName");
                if (param != null && param.equals("add_snap_feed")) {
                    loadPhotoFromUri(Uri.parse(getIntent().getExtras().getString("imageUri")));
                    // Clears the extras after use, so that a later onCreate with the same intent
                    // does not load the shared photo a second time.
                    getIntent().replaceExtras((Bundle) null);
                }
            }


            // Report uncaught exceptions to analytics.
            if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.google.android.gms.analytics.ExceptionReporter))
                Thread.setDefaultUncaughtExceptionHandler(new com.google.android.gms.analytics.ExceptionReporter(tracker,
                        Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()));
        }
    }

    // Custom toolbar setup
    private void setupToolbar() {

        // Looks the toolbar up again even though onCreate already assigned it, so the method still
        // works if called on its own.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Enables the up arrow; its clicks arrive in onOptionsItemSelected as android.R.id.home
        // and are handled according to feedState.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.text_add_snapFeed));
        actionBar.setDisplayShowTitleEnabled(true);
    }

    // We selecting menu option relative to current screen state.
    public void refreshMenuState() {

        // Does nothing until both the menu and the action bar exist; onCreateOptionsMenu calls it
        // again so a state set earlier in onCreate still takes effect.
        if (optionsMenu != null && actionBar != null) {
            MenuItem sendItem = optionsMenu.findItem(R.id.action_Feed_send);
            // Only FEED_ADD shows the send action; the map editor also swaps the title so the user
            // can see they are picking a place.
            switch (feedState) {
                case FEED_NONE:
                    sendItem.setVisible(false);
                    actionBar.setTitle(getResources().getString(R.string.text_add_snapFeed));
                    break;
                case FEED_ADD:
                    sendItem.setVisible(true);
                    actionBar.setTitle(getResources().getString(R.string.text_add_snapFeed));
                    break;
                case FEED_EDIT_LOCATION_MAP:
                    sendItem.setVisible(false);
                    actionBar.setTitle(getResources().getString(R.string.text_Business_edit_place_map_title));
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu
        getMenuInflater().inflate(R.menu.menu_snap_feed_add_actions, menu);
        // Keeps the menu so later state changes can toggle the send item without waiting for the
        // menu to be rebuilt.
        optionsMenu = menu;
        refreshMenuState();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue = true;
        // Home mirrors onBackPressed: FEED_ADD discards the photo, the map editor returns to the
        // form, and FEED_NONE closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (feedState == FeedState.FEED_ADD) {
                    // Clears the path before resetFeed, because resetFeed itself does not forget
                    // the photo file.
                    photoPath = "";
                    resetFeed();
                }
                else if (feedState == FeedState.FEED_EDIT_LOCATION_MAP) {
                    feedState = previousFeedState;
                    refreshMenuState();
                    switchMapHolder(false);
                    locationMapHolder.setVisibility(View.GONE);
                    detailsScroll.setVisibility(View.VISIBLE);
                    removeAnnotation(0);
                }
                else {
                    finish();
                }
                break;
            case R.id.action_Feed_send:
                // Validation, the terms check and the choice between uploading and saving for
                // later all happen inside submitFeed.
                submitFeed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote its image to photoUri, which onClick created before launching the
        // capture intent (or which was restored from saved state).
        if (requestCode == takePhotoRequest && resultCode == RESULT_OK) {
            photoPath = photoUri.getPath();
            ImageHelper imageHelper = new ImageHelper();
            // Resizes the captured image in place, using the same path as source and target, and
            // keeps the path that resizePhoto returns.
            photoPath = imageHelper.resizePhoto(photoPath, photoPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Leaving inJustDecodeBounds false decodes the full pixel data rather than only the
            // image size.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
            photoImage.setImageBitmap(bitmap);

            // Camera photos get no EXIF lookup here; their coordinates are the live position
            // captured in onClick when the camera was launched.
            photoLayout.setVisibility(View.VISIBLE);
            takePhotoHolder.setVisibility(View.GONE);
            detailsScroll.setVisibility(View.VISIBLE);
            switchMapHolder(false);
            feedState = FeedState.FEED_ADD;
            refreshMenuState();

            //  Log photo taken.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Feed Actions")
                    .setAction("Feed Creation")
                    .setLabel("Photo taken")
                    .build());
        }
        else if (requestCode == takePhotoRequest && resultCode == RESULT_CANCELED) {
            // Returning from the camera without a photo also clears the coordinates captured at
            // launch, putting the screen back in FEED_NONE.
            resetFeed();
        }
        else if (requestCode == pickGalleryRequest && resultCode == RESULT_OK) {
            // Either data or its URI can be missing; the gallery result is then ignored and the
            // screen stays as it was.
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    loadPhotoFromUri(imageUri);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the one requestPermissions uses; any other code is ignored.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                boolean permissionSuccess = true;
                int counter = 0;
                // Any denied permission marks the request as failed. On API 23 and later a denial
                // the system will no longer ask about ends the scan early, but the result is the
                // same dialog either way.
                for (int result: grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {

                        if (Build.VERSION.SDK_INT >= 23 && !shouldShowRequestPermissionRationale(permissions[counter])) {
                            permissionSuccess = false;
                            break;
                        }
                        permissionSuccess = false;
                    }
                    counter++;
                }

                // An empty result array means the request was interrupted, so it is treated like a
                // denial.
                if (!permissionSuccess || grantResults.length == 0) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setCancelable(false);
                    alert.setMessage(getResources().getString(R.string.text_permission_needed));
                    alert.setPositiveButton(getResources().getString(R.string.text_AlertOption_Retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int whichButton) {
                            // Retry runs checkPermissions again, which requests only the
                            // permissions that are still missing.
                            checkPermissions();
                        }
                    });
                    alert.setNegativeButton(getResources().getString(R.string.text_AlertOption_Exit),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int whichButton) {
                            finish();
                        }
                    });
                    alert.show();
                }
            }
        }
    }

    /**
     * Dispatches clicks by view id; the take-photo button and image share one branch.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.position_me_fab: // Position button
                centerOnCurrentPosition();
                break;
            case R.id.bt_take_photo:   // Take photo
            case R.id.iv_take_photo:
                PackageManager packageManager = getPackageManager();

                // Checks for a camera first; without one the user gets an alert and a tracking
                // event instead of an intent nobody can handle.
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

                    Intent photoIntent = new Intent();
                    // Creates the output file URI before launching and keeps it in photoUri,
                    // because onActivityResult needs the same path to read the captured image.
                    photoUri = ImageHelper.createPhotoUri();
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                    photoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(photoIntent, takePhotoRequest);

                    // Save the current lat lng.
                    if (StandardRouteActivity.getInstance() != null && StandardRouteActivity.getInstance().currentPosition != null) {
                        positionCoordinate = StandardRouteActivity.getInstance().currentPosition.getCoordinate();
                        photoLatitude = positionCoordinate.getLatitude();
                        photoLongitude = positionCoordinate.getLongitude();
                    }
                }
                else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setMessage(getResources().getString(R.string.text_feed_camera_alert));
                    alertDialog.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok), null);
                    alertDialog.show();

                    //  Log for camera not present in phone.
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Feed Actions")
                            .setAction("Alert Screen")
                            .setLabel("camera not available")
                            .build());
                }
                break;
            case R.id.bt_open_gallery: // Gallery
                // Picks an image from external media; the result comes back with request code 1
                // and is loaded through loadPhotoFromUri.
                Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhotoIntent, pickGalleryRequest);
                break;
            case R.id.tvFeed_EditPlace_map_hint:  // Edit place hint tapped.
                hideKeyboard();
                // The current state must be saved before it is overwritten, since every exit from
                // the map editor restores it.
                previousFeedState = feedState;
                feedState = FeedState.FEED_EDIT_LOCATION_MAP;
                refreshMenuState();
                switchMapHolder(true);
                locationMapHolder.setVisibility(View.VISIBLE);
                detailsScroll.setVisibility(View.GONE);
                // The address panel and Done stay hidden and disabled until the user taps a point
                // on the map.
                addressDetails.setVisibility(View.GONE);
                mapDoneButton.setEnabled(false);
                break;
            case R.id.iv_close: //  Remove the selected photo.
                // Discards the photo so a later submit sees no photo, then resets the screen and
                // its location.
                photoPath = "";
                resetFeed();
                break;
        }
    }

    /*
       Check for required permission.
     */
    private void checkPermissions()
    {
        //if permission is not given it gets added to this list
        pendingPermissions = new ArrayList<>();

        // Collects every required permission that is not yet granted; a fully granted set makes no
        // request at all.
        for(String perm :requiredPermissions)
        {
            if(ContextCompat.checkSelfPermission(this, perm)!= PackageManager.PERMISSION_GRANTED)
            {
                pendingPermissions.add(perm);
            }
        }
        if((pendingPermissions != null && !pendingPermissions.isEmpty()))
            requestPermissions();
    }

    private void requestPermissions()
    {
        // Copies the pending list into an array because the request API takes a String array.
        String[] newPermissions = new String[pendingPermissions.size()];
        pendingPermissions.toArray(newPermissions);

        // Request code 1 must match the case that onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, newPermissions, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards lifecycle events to the map view, which needs pause and resume to stop and
        // restart its rendering.
        mapViewHolder.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapViewHolder.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target so onActivityResult can still find the captured file after the
        // activity is recreated.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an upload progress dialog that is still showing, so it does not outlive the
        // activity window.
        hideProgress();
    }

    @Override
    public void onBackPressed() {
        // Back first steps out of the photo or the map editor, and leaves the activity only from
        // the photo-choice panel.
        if (feedState == FeedState.FEED_ADD) {
            photoPath = "";
            resetFeed();
        } else if (feedState == FeedState.FEED_EDIT_LOCATION_MAP) {
            feedState = previousFeedState;
            refreshMenuState();
            switchMapHolder(false);
            locationMapHolder.setVisibility(View.GONE);
            detailsScroll.setVisibility(View.VISIBLE);
            removeAnnotation(0);
        }
        else {
            super.onBackPressed();
        }
    }

    /*****************************************
     Map listeners
     ******************************************/

    @Override
    public void onActionPan() {

    }

    /**
     * These empty callbacks, and the others below without a body, only satisfy the listener
     * interface; the screen does not react to those map events.
     */
    @Override
    public void onActionZoom() {

    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder mapHolder) {
        // The position button is only shown once a map surface exists to centre, and
        // showInitialLocation needs mapSurfaceView set here first.
        positionMeFab.setVisibility(View.VISIBLE);
        mapSurfaceView = mapViewHolder.getMapSurfaceView();
        showInitialLocation();
    }

    @Override
    public void onMapRegionChanged(SKCoordinateRegion skCoordinateRegion) {

    }

    @Override
    public void onMapRegionChangeStarted(SKCoordinateRegion skCoordinateRegion) {

    }

    @Override
    public void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) {

    }

    @Override
    public void onDoubleTap(SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onSingleTap(SKScreenPoint skScreenPoint) {

        // Taps that arrive before the surface exists are ignored.
        if (mapSurfaceView != null) {
            SKCoordinate skCoordinate = mapSurfaceView.pointToCoordinate(skScreenPoint);
            // Stored for the Done listener, which reads this field when clicked rather than a
            // value captured when the listener was created.
            selectedMapCoordinate = skCoordinate;

            addressDetails.setVisibility(View.VISIBLE);
            mapAddressText.setVisibility(View.GONE);
            // Shows a spinner in place of the address until AddressLookupTask finishes.
            addressProgress.setVisibility(View.VISIBLE);
            mapDoneButton.setEnabled(false);
            addMapAnnotation(0, "", 39, skCoordinate, false);
            AddressLookupTask addressLookupTask = new AddressLookupTask();
            // Passing a Double[] to the raw execute call makes that array itself the params array,
            // which is why doInBackground can cast it back to Double[].
            addressLookupTask.execute(new Double[]{skCoordinate.getLatitude(), skCoordinate.getLongitude()});
            // Done is enabled right after the lookup starts; showAddress disables it again if the
            // lookup returns no address.
            mapDoneButton.setEnabled(true);

            // Recentres at zoom 17 on the tapped point.
            moveMapTo(skCoordinate);
        }

    }

    @Override
    public void onRotateMap() {

    }

    @Override
    public void onLongPress(SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onInternetConnectionNeeded() {

    }

    @Override
    public void onMapActionDown(SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onMapActionUp(SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onPOIClusterSelected(SKPOICluster skpoiCluster) {

    }

    @Override
    public void onMapPOISelected(SKMapPOI skMapPOI) {

    }

    @Override
    public void onAnnotationSelected(SKAnnotation skAnnotation) {

    }

    @Override
    public void onCustomPOISelected(SKMapCustomPOI skMapCustomPOI) {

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
    public void onInternationalisationCalled(int i) {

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



    /********************************************
     Helper functions
     ***********************************************/

    private class TitleErrorWatcher implements TextWatcher {
        /**
         * The view whose id picks the branch in afterTextChanged.
         */
        private View watchedView;

        private TitleErrorWatcher(View view) {
            this.watchedView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Clears the title error that submitFeed sets once the user edits the title again, so the
         * message does not linger after a correction.
         */
        public void afterTextChanged(Editable s) {

            switch (watchedView.getId()) {
                case R.id.et_FeedTitle:
                    titleLayout.setError(null);
                    titleLayout.setErrorEnabled(false);
                    break;
            }
        }
    }

    /**
     * Moves the single map view between the preview frame and the full-screen editor; a view can
     * have only one parent, so it is removed from one before being added to the other.
     */
    private void switchMapHolder(boolean forLocation) {

        if (forLocation) {
            // Removing it from the preview frame first is needed, or adding it to the editor would
            // fail because the view would still have a parent.
            mapFrame.removeView(mapViewHolder);
            locationMapHolder.addView(mapViewHolder, 0);
        }
        else  {

            // Moves the map back only while mapFrame has at most one child; otherwise the holder
            // is left where it is.
            if (mapFrame.getChildCount() <= 1) {
                locationMapHolder.removeView(mapViewHolder);
                mapFrame.addView(mapViewHolder, 0);
            }

            // Every return to the form refreshes the location hint, so a location chosen on the
            // map clears the prompt.
            updateHintStyle();
        }
    }

    // Hint style while not finding lat lng.
    private void updateHintStyle() {

        // With no location (both values 0) the prompt is shown on a dark background; once either
        // is set the hint text is blanked.
        if (0 == photoLatitude && 0 == photoLongitude) {
            mapHintText.setText(getString(R.string.text_Business_edit_place_map_hint));
            mapHintText.setTextColor(Color.WHITE);
            mapHintText.setTypeface(null, Typeface.NORMAL);
            mapHintText.setBackgroundColor(getResources().getColor(R.color.transparentBlack));
        }
        else {
            mapHintText.setText("");
            mapHintText.setBackgroundColor(Color.TRANSPARENT);
        }

        // Restores the label colour and opacity that submitFeed turns red and opaque when the
        // location is missing.
        placeHintLabel.setTextColor(Color.BLACK);
        placeHintLabel.setAlpha(0.54f);
    }

    public void moveMapTo(SKCoordinate coordinate) {

        // Sets zoom 17 before animating, and the duration 0 makes the jump immediate.
        if (mapSurfaceView != null) {
            mapSurfaceView.setZoom(17f);
            mapSurfaceView.animateToLocation(coordinate, 0);
        }
    }

    public void centerOnCurrentPosition() {

        if (mapSurfaceView != null) {
            // With a live position from the route activity the SDK centres on it at zoom 17 over
            // 500 ms; otherwise the last stored location is used.
            if (StandardRouteActivity.getInstance() != null && StandardRouteActivity.getInstance().currentPosition != null) {
                mapSurfaceView.centerOnCurrentPosition(17f, true, 500);
            } else {

                String latLng = AppPreferences.getLastLocation(this);
                if (latLng != null) {
                    // The stored value holds latitude and longitude joined by "@##@", e.g.
                    // "12.5@##@77.6" gives 12.5 and 77.6; a null value leaves the map where it is.
                    String[] data = latLng.split("@##@");
                    SKCoordinate skCoordinate = new SKCoordinate(Double.parseDouble(data[0]), Double.parseDouble(data[1]));
                    mapSurfaceView.animateToLocation(skCoordinate, 0);
                }
            }
        }
    }

    // Position map to initial location
    private void showInitialLocation() {

        if (mapSurfaceView != null) {
            // Uses the photo's coordinates only when both are non-zero, and marks them with the
            // labelled annotation 0.
            if (photoLatitude != 0 && photoLongitude != 0) {
                SKCoordinate skCoordinate = new SKCoordinate(photoLatitude, photoLongitude);
                moveMapTo(skCoordinate);
                addMapAnnotation(0, "Feed place", 39, skCoordinate, false);
            } else {
                centerOnCurrentPosition();
            }
        }
    }

    // Utility function for deleting annotation for map.
    private void removeAnnotation(int annotationId) {
        // Skipped until the map surface exists, so resetting the form before the map is ready is
        // still possible.
        if (mapSurfaceView != null) {
            mapSurfaceView.deleteAnnotation(annotationId);
        }
    }

    /*
    Hide the soft keyboard.
     */
    public void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused there is no keyboard to hide.
        View view = this.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Reset the screen feed details.
    private void resetFeed() {
        // Returns to the photo-choice panel and clears the coordinates; photoPath, the title and
        // the description are not cleared here, so callers that discard the photo clear photoPath
        // first.
        takePhotoHolder.setVisibility(View.VISIBLE);
        detailsScroll.setVisibility(View.GONE);
        feedState = FeedState.FEED_NONE;
        refreshMenuState();
        clearPhotoLocation();
    }

    // Clear photo location details from screen and map.
    private void clearPhotoLocation() {

        // Zero coordinates make submitFeed reject the post until a new location is chosen, and the
        // marker is removed.
        photoLatitude = 0;
        photoLongitude = 0;
        removeAnnotation(0);
    }

    // Load the photo from uri for upload
    private void loadPhotoFromUri(Uri uri) {

        // Asks the media provider for the DATA column, which holds the image's file path, because
        // EXIF reading and decoding below work on a path.
        String[] projection = new String[]{MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (null != cursor) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            photoPath = cursor.getString(columnIndex);
            cursor.close();
            // A missing path leaves the screen unchanged, with photoPath reset to empty so it
            // still counts as no photo.
            if (photoPath == null) {
                photoPath = "";
                return;
            }

            //Getting latitude and longitude of image
            try {
                // Takes coordinates from the image's EXIF GPS tags; when absent or unreadable,
                // photoLatitude/photoLongitude keep their earlier values.
                final ExifInterface exif = new ExifInterface(photoPath);
                float[] latlong = new float[2];
                if (exif.getLatLong(latlong)) {
                    photoLatitude = latlong[0];
                    photoLongitude = latlong[1];
                } else {
                    Log.e("IMG Lat Lng ", "There is no lat lng in this img");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
            // An undecodable file is treated as no photo and the method returns before changing
            // the screen.
            if (bitmap == null) {
                photoPath = "";
                return;
            }

            // Images taller than 800 or wider than 600 pixels get a resized copy; for example
            // 768×1024 passes the height check but 1024 > 600, so it is resized. The original is
            // left untouched and photoUri now points to the copy.
            if (bitmap.getHeight() > 800 ||
                    bitmap.getWidth() > 600) { // Shrink large images.

                photoUri = ImageHelper.createPhotoUri();
                String path = photoUri.getPath();
                ImageHelper imageHelper = new ImageHelper();
                // The resized copy is written to a new file rather than over the gallery original,
                // and the path returned becomes the one uploaded.
                photoPath = imageHelper.resizePhoto(photoPath, path);
                bitmap = BitmapFactory.decodeFile(photoPath, options);
            }

            // Shows the photo and switches to FEED_ADD, which makes the send action visible.
            photoImage.setImageBitmap(bitmap);
            photoLayout.setVisibility(View.VISIBLE);
            takePhotoHolder.setVisibility(View.GONE);
            detailsScroll.setVisibility(View.VISIBLE);
            switchMapHolder(false);
            feedState = FeedState.FEED_ADD;
            refreshMenuState();
        }
    }

    //  Function to validate the feed details and upload.
    private void submitFeed() {

        // The place value is always sent as an empty string, both to the upload task and to the
        // pending save.
        String title = titleEdit.getText().toString();
        String description = descriptionEdit.getText().toString();
        String place = "";
        boolean isTermAccepted = termsCheckBox.isChecked();

        // Title, both coordinates and a photo path must all be present; every failing field is
        // marked at once instead of stopping at the first one.
        if (title.isEmpty() || 0 == photoLatitude || 0 == photoLongitude || photoPath.isEmpty()) {

            if (title.isEmpty()) {
                titleLayout.setErrorEnabled(true);
                titleLayout.setError(getResources().getString(R.string.text_SnapFeed_Title_error));
            }

            // For example, a gallery photo without GPS tags and no map tap leaves the latitude at
            // 0, so the place label and hint turn red and bold and an analytics event is logged.
            if (0 == photoLatitude || 0 == photoLongitude) {
                placeHintLabel.setTextColor(Color.RED);
                placeHintLabel.setAlpha(1f);
                mapHintText.setTextColor(Color.RED);
                mapHintText.setTypeface(null, Typeface.BOLD);
                mapHintText.setTextSize(16f);

                //  Log on feed place value null.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Feed Actions")
                        .setAction("Feed Creation")
                        .setLabel("Feed place location value null")
                        .build());
            }

            if (photoPath.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.toastMsg_addphoto), Toast.LENGTH_SHORT).show();
            }
        } else if (!isTermAccepted) {
            showAlert(getResources().getString(R.string.text_accept_terms_condition));
            acceptTermsText.setTextColor(Color.RED);
        }
        else {

            // With a connection the upload runs in the background; without one the user is offered
            // a local save for a later upload, along with a failure toast.
            if (NetworkUtils.isNetworkAvailable(this)) {
                FeedUploadTask feedUploadTask = new FeedUploadTask();
                feedUploadTask.execute(new String[]{title, description, place});
            } else {
                showPendingUploadDialog(title, description, place);
                Toast.makeText(this, getResources().getString(R.string.text_feed_submit_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showProgress(String message) {

        // Not cancelable, so the user cannot leave the screen mid-upload through the dialog;
        // handleResult dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showTermsDialog() {

        // Cancelable, so either the OK button or Back closes it.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.text_Business_coupon_terms_conditions_title));
        dialog.setContentView(R.layout.dialog_business_coupon_terms_conditions);
        dialog.setCancelable(true);

        WebView webView = (WebView) dialog.findViewById(R.id.webView_Business_coupon_terms_condition);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.pbBusiness_coupon_terms_condition);
        String url = "https://api.snapfeed.example/snapfeed/Terms_and_Conditions.html";
        webView.loadUrl(url);
        // Hides the spinner once the terms page has finished loading in the web view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        Button okButton = (Button) dialog.findViewById(R.id.btBusiness_coupon_terms_conditions_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    void showAlert(String msg) {
        // Uses the framework AlertDialog builder, unlike the other dialogs here, which use the
        // support library builder.
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setMessage(msg);
        alertDialog.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok), null);
        alertDialog.create().show();
    }

    /*
        Save the feed details locally for a later upload when they could not be sent.
     */
    private void showPendingUploadDialog(final String title, final String description, final String place) {

        // Shown both when offline and after a failed upload; Cancel leaves the form intact so the
        // user can submit again.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.text_AlertOption_Warning));
        alertDialog.setMessage(getResources().getString(R.string.text_SnapFeed_upload_pending_alert));
        alertDialog.setPositiveButton(getResources().getString(R.string.text_AlertOption_Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Save the feed for a later upload.
                PendingFeed pendingFeed = new PendingFeed();
                pendingFeed.setTitle(title);
                pendingFeed.setDescription(description);
                pendingFeed.setPlace(place);
                // A pending post carries a list with exactly one photo path.
                ArrayList<String> photos = new ArrayList<>();
                photos.add(photoPath);
                pendingFeed.setPhotos(photos);
                // Reads the coordinates and photo path from the fields when OK is clicked, not
                // when the dialog was created.
                pendingFeed.setLatitude(photoLatitude);
                pendingFeed.setLongitude(photoLongitude);

                LocationStore locationStore = new LocationStore(SnapFeedCreateActivity.this);
                locationStore.save(pendingFeed);

                // After saving, the form goes back to the photo-choice panel; the title and
                // description fields are not cleared.
                resetFeed();

                Toast.makeText(SnapFeedCreateActivity.this,
                        getResources().getString(R.string.text_SnapFeed_upload_pending_submit_alert),
                        Toast.LENGTH_LONG).show();

                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.text_AlertOption_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /*****************************************
     Asynchronous task for data lookup.
     ******************************************/

    class AddressLookupTask extends AsyncTask {

        /**
         * Set on the background thread for the reverse geocoding lookup.
         */
        double latitude;
        /**
         * Both coordinates are copied from the params inside reverseGeocode.
         */
        double longitude;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread; the result is a display string, or null when no address was
            // found.
            return reverseGeocode((Double[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread, so showAddress can touch views safely.
            showAddress((String) o);
        }

        /**
         * Tries the map SDK geocoder first and falls back to the platform Geocoder; any exception
         * gives null.
         */
        protected String reverseGeocode(Double... latLong) {

            latitude = latLong[0];
            longitude = latLong[1];
            String retAddress = null;

            try {
                SKReverseGeocoderManager skReverseGeocoderManager = new SKReverseGeocoderManager();

                SKAddress skAddress = skReverseGeocoderManager.reverseGeocodePosition(
                        new SKCoordinate(latitude, longitude)).getAddress();
                if (null != skAddress) {

                    // Builds "City, State, Country." from the parts that exist, e.g. city
                    // Springfield, state Ohio and country USA give "Springfield, Ohio, USA.";
                    // without a city the city sector takes its place.
                    String address = "";
                    if (null != skAddress.getCity()) {
                        address = skAddress.getCity() + ", ";
                    } else if (null != skAddress.getCitySector()) {
                        address = skAddress.getCitySector() + ", ";
                    }
                    if (null != skAddress.getState()) {
                        address = address + skAddress.getState() + ", ";
                    }
                    if (null != skAddress.getCountry()) {
                        address = address + skAddress.getCountry() + ".";
                    }

                    // An empty result from the SDK falls through to the platform geocoder below.
                    if (!address.isEmpty()) {
                        return address;
                    }
                }

                //  Address is empty, fall back to the platform geocoder.
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(SnapFeedCreateActivity.this, Locale.getDefault());

                // Asks the platform geocoder for at most one match at the same point.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                if (addresses.size() != 0) {
                    String addressLine = addresses.get(0).getAddressLine(0);
                    retAddress = addresses.get(0).getAddressLine(1) + ", "
                            + addresses.get(0).getAddressLine(2) + ".";
                    if (!retAddress.isEmpty()) {
                        retAddress = addressLine;
                    }
                    return retAddress;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null makes showAddress hide the address panel and disable Done.
            return null;
        }

        protected void showAddress(String address) {

            super.onPostExecute(address);
            // A new Done listener is installed after every finished lookup. It reads the last
            // tapped point, so Done always confirms the most recent tap.
            mapDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedState = previousFeedState;
                    refreshMenuState();
                    // Only Done copies the tapped point into the shared coordinates; Cancel and
                    // Back leave them unchanged.
                    photoLatitude = selectedMapCoordinate.getLatitude();
                    photoLongitude = selectedMapCoordinate.getLongitude();
                    switchMapHolder(false);
                    locationMapHolder.setVisibility(View.GONE);
                    detailsScroll.setVisibility(View.VISIBLE);
                    // Removes the marker after confirming; updateHintStyle, called through
                    // switchMapHolder, has already cleared the location prompt.
                    removeAnnotation(0);
                }
            });

            try {
                // Only a found address keeps the panel and Done usable; without one the user must
                // tap another point.
                if (null != address) {
                    mapAddressText.setVisibility(View.VISIBLE);
                    addressProgress.setVisibility(View.GONE);
                    mapAddressText.setText(address);
                } else {
                    addressDetails.setVisibility(View.GONE);
                    addressProgress.setVisibility(View.GONE);
                    mapDoneButton.setEnabled(false);
                }
            } catch (Exception e) {
                addressDetails.setVisibility(View.GONE);
                addressProgress.setVisibility(View.GONE);
                mapDoneButton.setEnabled(false);
                e.printStackTrace();
            }
        }
    }

    /*
        Upload snap feed to server.
     */
    public class FeedUploadTask extends AsyncTask {

        /**
         * Kept on the task so handleResult can pass the same values to showPendingUploadDialog
         * when the upload fails.
         */
        String title = "";
        String description = "";
        String place = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the blocking dialog is up before the
            // network call starts.
            showProgress(getResources().getString(R.string.text_ProgressBar_uploading));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The String[] passed to execute becomes the params array itself, so this cast is
            // valid.
            return uploadFeed((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String uploadFeed(String... data) {

            title = data[0];
            description =  data[1];
            place = data[2];

            //It is used to prepare json object to send this on server
            JSONObject jsonPostData = new JSONObject();
            String fcmToken;
            try {
                // Without a messaging token the upload is skipped and "" is returned; handleResult
                // then fails to parse "" as JSON and shows only the failure toast, not the
                // pending-save dialog.
                fcmToken = FirebaseInstanceId.a().d();
                if (null == fcmToken) {
                    return "";
                }

                jsonPostData.put("token", fcmToken);
                jsonPostData.put("title", data[0]);
                jsonPostData.put("desc", data[1]);
                // Coordinates are sent as strings through concatenation, e.g. 12.5 becomes "12.5".
                jsonPostData.put("lat", photoLatitude + "");
                jsonPostData.put("lon", photoLongitude + "");
                jsonPostData.put("place", data[2]);

                //  Debug flag on upload data retrieve on server.
                String debugStatus = getResources().getString(R.string.text_DebugMode);
                if (debugStatus.equalsIgnoreCase("true")) {
                    jsonPostData.put("debug", "1");
                } else {
                    jsonPostData.put("debug", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

            HttpPoster httpPoster = new HttpPoster();
            // Posts the photo file together with the JSON payload; the response string may be
            // null, which handleResult treats as a failure.
            String result = httpPoster.post("https://api.snapfeed.example/snapfeed/create.php", photoPath, jsonPostData.toString());
            return result;
        }

        /**
         * A response whose "error" field equals "ok", ignoring case, counts as success; any other
         * value, or a null response, offers the pending save before the failure toast.
         */
        protected void handleResult(String result) {

            super.onPostExecute(result);
            try {
                // Dismissed first, so the progress dialog closes on every path, including parse
                // errors.
                hideProgress();

                if (null != result) {
                    // Unparseable JSON or a missing "error" key throws into the catch below, which
                    // skips the pending-save dialog but still shows the failure toast and event.
                    JSONObject jsonResp = new JSONObject(result.toString());
                    String respStatus = jsonResp.getString("error");

                    if (respStatus.equalsIgnoreCase("ok")) {
                        resetFeed();
                        Toast.makeText(SnapFeedCreateActivity.this,
                                getResources().getString(R.string.text_feed_submit_success),
                                Toast.LENGTH_LONG).show();

                        //  Log on success
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Feed Actions")
                                .setAction("Feed Creation")
                                .setLabel("Feed successfully created")
                                .build());

                        // Returning here keeps a successful upload from also reaching the failure
                        // toast and event below.
                        return;
                    } else {
                        showPendingUploadDialog(title, description, place);
                    }
                } else {
                    showPendingUploadDialog(title, description, place);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            Toast.makeText(SnapFeedCreateActivity.this, getResources().getString(R.string.text_feed_submit_failed),
                    Toast.LENGTH_LONG).show();

            //  Log on failed.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Feed Actions")
                    .setAction("Feed Creation")
                    .setLabel("Feed creation failed")
                    .build());
        }
    }

    /*
        Add an annotation to the map.
     */
    public void addMapAnnotation(int identifier, String text, int markerType, SKCoordinate skCoordinate,
                                 boolean anchorChange) {

        // The same identifier is both the annotation's id and its unique id; this screen always
        // passes 0, so removeAnnotation(0) removes it.
        PoiAnnotation annotation = new PoiAnnotation(identifier);
        annotation.setUniqueID(identifier);
        annotation.setTitle(text);

        // When true, markerType is used as an image resource in an inflated custom view; every
        // call in this class passes false, so markerType is always used as the SDK annotation
        // type.
        if (anchorChange) {
            SKAnnotationView processAnnotationView = new SKAnnotationView();
            RelativeLayout annotationStartPopUpView = (RelativeLayout) ((LayoutInflater) getSystemService
                    (getApplicationContext().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_custom_annotation_view, null, false);
            ImageView annotationImage = (ImageView) annotationStartPopUpView.findViewById(R.id.custom_annotation_imageview);
            annotationImage.setImageResource(markerType);

            processAnnotationView.setView(annotationStartPopUpView);
            processAnnotationView.getView().setPivotX(annotationStartPopUpView.getX() / 2);
            processAnnotationView.getView().setPivotY(annotationStartPopUpView.getY());
            annotation.setAnnotationView(processAnnotationView);
        }
        else {
            annotation.setAnnotationType(markerType);
        }
        annotation.setLocation(skCoordinate);
        // The marker is only drawn at zoom level 5 or closer.
        annotation.setMininumZoomLevel(5);
        // Needs a non-null mapSurfaceView; the callers shown here check it before calling.
        mapSurfaceView.addAnnotation(annotation, SKAnimationSettings.ANIMATION_NONE);
    }

    /**
     * FEED_NONE shows the photo chooser, FEED_ADD shows the filled form with the send action, and
     * FEED_EDIT_LOCATION_MAP shows the full-screen map.
     */
    public enum FeedState {
        FEED_NONE, FEED_ADD, FEED_EDIT_LOCATION_MAP
    }
}
