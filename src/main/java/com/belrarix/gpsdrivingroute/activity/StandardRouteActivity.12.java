/*
 * Builds and edits a driving route on an SK map: a list of route points whose last entry is the
 * destination, a dialog that saves the coordinate held in pendingCoordinate as a named location in
 * LocationStore, and calls that wipe all route data and map overlays. It also sends analytics
 * events and opens other screens. Dialog button listeners read and write shared fields when
 * clicked: places, pendingCoordinate, destinationCoordinate, isNightMode, mapMode and appScreen.
 * Callers must set pendingCoordinate before opening the save dialog or the business screen for
 * adding a business, and must set appScreen before calling showAdThenAction.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.w;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.reversegeocode.SKReverseGeocoderManager;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.search.SKSearchResult;
import com.belrarix.gpsdrivingroute.adapter.RouteAdapter;
import com.belrarix.gpsdrivingroute.database.places.LocationRecord;
import com.belrarix.gpsdrivingroute.database.places.LocationStore;
import com.belrarix.gpsdrivingroute.gps.GpsHelper;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.helper.ReverseGeocodeTask;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.model.RoutePoint;
import com.belrarix.gpsdrivingroute.social.FacebookProfileTask;
import com.belrarix.gpsdrivingroute.triptracking.BackPressListener;
import com.belrarix.gpsdrivingroute.triptracking.TripHelper;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog and button listeners created in this class run later on the UI thread and read instance
 * fields at click time. The one exception is a value copied into a final local when the dialog is
 * built, such as the coordinate in showAddLocationDialog.
 */
public class StandardRouteActivity extends AppCompatActivity
        implements SensorEventListener, ActionBar.OnNavigationListener, SKMapSurfaceListener, SKPOITrackerListener,
        SKCurrentPositionListener, SKToolsNavigationListener, ConnectivityReceiver.ConnectivityListener,
        RouteEventListener, BackPressListener {

    boolean mapReady = false;
    private SKMapSurfaceView mapSurfaceView; //main view where map will be rendered
    FloatingActionButton fab;

    private SKCoordinate startCoordinate;
    /**
     * Coordinate the next action works on; showAddLocationDialog and case 1 of
     * openBusinessManagement dereference it directly, so it must be non-null before either runs.
     */
    private SKCoordinate pendingCoordinate;
    /**
     * Cleared together with its persisted preference by clearRouteData and by the add-and-activate
     * button, so the in-memory and stored destination stay in step.
     */
    private SKCoordinate destinationCoordinate;

    /**
     * Emptied by clearRouteData whenever the route is reset.
     */
    private List<SKRouteInfo> routeInfos = new ArrayList<SKRouteInfo>();

    private LinearLayout bottomRouteInsLayout;

    private LinearLayout placeSelectionLayout;
    private LinearLayout alternativeRouteLayout;

    static String dialogTitle;
    static String dialogMessage;
    static String primaryProductId = "product_id";
    static String fourthProductId;
    static String fifthProductId;

    AnimationDrawable loadingAnimation;
    ProgressDialog progressDialog;

    /**
     * Reset to 0 by clearRouteData along with the rest of the route state.
     */
    private int selectedRouteIndex2;
    /**
     * The shown code only ever writes false here, in clearRouteData; while it is true,
     * confirmAndAddRoute asks before replacing the route and openCompass passes true as its target
     * flag.
     */
    private boolean isNightMode;
    com.belrarix.gpsdrivingroute.triptracking.TripHelper settingsHelper;
    com.google.android.gms.analytics.Tracker analyticsTracker;

    RegionSearchTask routeTask;
    com.belrarix.gpsdrivingroute.gps.GpsHelper gpsHelper;

    com.belrarix.gpsdrivingroute.database.places.LocationStore historyStore;

    /**
     * Ordered route points: replaceLastDestination treats the last entry as the destination, and
     * the save dialog finds entries by their id.
     */
    List<com.belrarix.gpsdrivingroute.model.RoutePoint> places;
    com.belrarix.gpsdrivingroute.adapter.RouteAdapter placesAdapter;

    /**
     * Drawable used for every annotation added for a newly saved location.
     */
    private int starIcon = com.belrarix.gpsdrivingroute.R.drawable.ic_star_24dp;

    com.belrarix.gpsdrivingroute.helper.AlertDialogHelper dialogHelper = new com.belrarix.gpsdrivingroute.helper.AlertDialogHelper();

    int counter = 0;
    /**
     * Appended to every ad analytics label in showAdThenAction, e.g. 2 gives "Session Ads Count
     * 2".
     */
    int routeIndex = 0;
    List<String> friendIds = new ArrayList<String>();

    /**
     * Screen waiting to be opened; showAdThenAction acts on it and then resets it to NONE.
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

    ValueAnimator animator;
    /**
     * Starts as NONE, so showAdThenAction does nothing until a caller sets a screen.
     */
    AppScreen appScreen = AppScreen.NONE;
    public MapMode mapMode;
    /**
     * Holds the mode that was active when openTripTracking ran.
     */
    public MapMode previousMapMode;

    public enum MapMode {
        MAP_NORMAL,
        MAP_CHOOSE_LOCATION,
        MAP_ADD_WAY_POINT,
        MAP_EDIT_WAY_POINT,
        MAP_SELECT_ALTERNATIVE,
        MAP_BOTTOM_INSTRUCTION,
        MAP_FULL_INSTRUCTION,
        MAP_NAVIGATION,
        MAP_HEAT_MAP,
        MAP_PRE_TRIP_TRACKING,
        MAP_TRIP_TRACKING,
        MAP_TRIP_REVIEW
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

    private enum SpeechMode {
        TEXT_TO_SPEECH,
        AUDIO_FILES
    }

    boolean isBackPressed = false;
    String analyticsCategory = "IAP Actions";
    ArrayList<String> pageDescriptions;

    /**
     * getCount comes from recentSearches, while each page's text is read from pageDescriptions at
     * the same position. pageDescriptions therefore needs at least as many entries as
     * recentSearches, or getItem throws IndexOutOfBoundsException.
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
     * Forwards only the clicked position; selectDrawerItem decides what that position means.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

    public static String destinationName;

    /**
     * Swaps the last route point for a new destination at the given coordinate. When insert is
     * true, the point is also flagged as saved under locationId and the given name. places must be
     * non-empty, because an empty list gives index -1 and get(-1) throws.
     */
    public void replaceLastDestination(String name, SKCoordinate coordinate, boolean insert, int locationId) {
        // The index is taken before removePlace runs and reused for the set below; with three
        // points it is 2 both times.
        int index = places.size() - 1;
        removePlace(places.get(index));
        // A null name falls back to the localized quick-route text, so the point and its
        // annotation always have a label.
        if (name == null) {
            name = getResources().getString(com.belrarix.gpsdrivingroute.R.string.text_QuickRoute);
        }
        RoutePoint model = new RoutePoint(name, RoutePoint.PlaceType.PLACE_USER_SELECTED, RoutePoint.PlaceItemAction.PLACE_DESTINATION);
        // The destination always gets id 3, and the same id is passed to addPlaceAnnotation so the
        // point and its marker share it.
        model.setId(3);
        model.setCoordinate(coordinate);
        // Only the add-and-activate path passes true; confirmAndAddRoute passes false and -1,
        // leaving the point unsaved.
        if (insert) {
            model.setSaved(true);
            model.setSavedLocationId(locationId);
            model.setSavedName(name);
        }
        places.set(index, model);
        addPlaceAnnotation(3, name, 47, coordinate, model, false);
        // Shows the place selection panel again so the replaced destination is visible at once.
        showPlaceSelection(true);
    }

    /**
     * Shows a dialog that names and stores the coordinate in pendingCoordinate. type sets the
     * analytics label and the behavior. Types 4 and 5 mark the existing route point whose id
     * equals id, and hide the add-and-activate button. Other types add a star marker. id is read
     * only for types 4 and 5.
     */
    public void showAddLocationDialog(final int type, String address, final int id) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.belrarix.gpsdrivingroute.R.layout.layout_addlocation_ui);
        dialog.setCancelable(true);

        TextView placeAddress = (TextView) dialog.findViewById(com.belrarix.gpsdrivingroute.R.id.addPoint_textview_Address);
        TextView latLong = (TextView) dialog.findViewById(com.belrarix.gpsdrivingroute.R.id.addPoint_textview_lat_lng);
        final EditText placeName = (EditText) dialog.findViewById(com.belrarix.gpsdrivingroute.R.id.addPoint_edittext_placeName);
        final TextInputLayout inputLayout = (TextInputLayout) dialog.findViewById(com.belrarix.gpsdrivingroute.R.id.addPoint_TextInputLayout_placeName);
        // Copied into a final local so the buttons save the coordinate present when the dialog
        // opened, even if pendingCoordinate changes while it is shown.
        final SKCoordinate coordinate = pendingCoordinate;

        ReverseGeocodeTask task = new ReverseGeocodeTask();
        // Runs the asynchronous ReverseGeocodeTask on the latitude and longitude strings, then
        // also does a synchronous reverse geocode whose result fills the dialog right away.
        task.execute(String.valueOf(coordinate.getLatitude()), String.valueOf(coordinate.getLongitude()));
        SKSearchResult result = SKReverseGeocoderManager.getInstance().reverseGeocodePosition(coordinate);
        if (result != null) {
            // A caller-supplied address wins; only a null address is replaced by the geocoded
            // name, which later prefills the name field.
            if(address == null) {
                address = result.getName();
            }
            placeAddress.setText(result.getName());
        } else {
            // Without a geocode result the address row is hidden instead of being left empty.
            placeAddress.setVisibility(View.GONE);
        }

        // Keeps at most seven decimals and drops trailing zeros. A latitude of 48.12345678 shows
        // as 48.1234568 and a longitude of 11.5 as 11.5, giving "[48.1234568, 11.5]".
        DecimalFormat decimalFormat = new DecimalFormat("###.#######");
        latLong.setText("[" + decimalFormat.format(coordinate.getLatitude()) + ", " + decimalFormat.format(coordinate.getLongitude()) + "]");

        TextView addButton = (TextView) dialog.findViewById(com.belrarix.gpsdrivingroute.R.id.addPoint_button_add);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = placeName.getText().toString();
                // A blank or whitespace-only name puts an error on the input layout and keeps the
                // dialog open; nothing is stored.
                if (name == null || name.trim().length() == 0) {
                    inputLayout.setError(getResources().getString(com.belrarix.gpsdrivingroute.R.string.text_Markers_et_Errormsg));
                    placeName.requestFocus();
                    return;
                }
                String latitude = String.valueOf(coordinate.getLatitude());
                String longitude = String.valueOf(coordinate.getLongitude());
                // Latitude and longitude are stored as their String.valueOf text, with 0 as the
                // last constructor argument.
                LocationRecord locationModel = new LocationRecord(name, latitude, longitude, 0);
                try {
                    LocationRecord locationRecord = historyStore.insertLocation(locationModel);
                    if(locationRecord != null){
                        // The name returned by the store is used from here on, rather than the
                        // text that was typed.
                        name = locationRecord.getName();
                        // Saved-location annotation ids are the record id plus 100, so record 7
                        // gets annotation 107.
                        int imageId = locationRecord.getId() + 100;
                        int icon = starIcon;

                        if (type == 5 || type == 4) {
                            // mark the matching route point as a saved location
                            for (RoutePoint model : places) {
                                if (model.getId() == id) {
                                    model.setSaved(true);
                                    model.setSavedLocationId(locationRecord.getId());
                                    model.setSavedName(name);
                                    // Refreshes the list right after the one matching point
                                    // changes, then stops at the first match.
                                    placesAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }else {
                            // Types other than 4 and 5 get a new star annotation at the
                            // coordinate.
                            addAnnotation(imageId, name, icon, coordinate, true);
                        }
                        String flag;
                        switch (type) {
                            case 1:
                                flag = "From search marker";
                                // A save from the search marker also deletes annotation 10.
                                deleteAnnotation(10);
                                break;
                            case 2:
                                flag = "From custom POI marker";
                                break;
                            case 3:
                                flag = "From sk map POI marker";
                                break;
                            case 4:
                                flag = "From way point marker";
                                break;
                            case 5:
                                flag = "From quick route marker";
                                break;
                            default:
                                flag = "From map single click";
                                break;
                        }
                        // Logs which marker type the save came from under "Map Actions".
                        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Map Actions").setAction("Location Saved").setLabel(flag).build());
                    }else{
                        Toast.makeText(StandardRouteActivity.this, getResources().getString(com.belrarix.gpsdrivingroute.R.string.text_Places_UnknownError), Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception ex){
                    // Any exception during the insert is only logged, and the dialog still closes
                    // below.
                    Log.i("Sqlite exception", "Error while inserting data...");
                }
                // Reached after a success, a null record or an exception; only the blank-name
                // check keeps the dialog open.
                dialog.dismiss();
            }
        });

        TextView addAndActivateButton = (TextView) dialog.findViewById(com.belrarix.gpsdrivingroute.R.id.addPoint_button_addactivate);
        addAndActivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = placeName.getText().toString();
                if (name == null || name.trim().length() == 0) {
                    inputLayout.setError(getResources().getString(com.belrarix.gpsdrivingroute.R.string.text_Markers_et_Errormsg));
                    placeName.requestFocus();
                    return;
                }
                String latitude = String.valueOf(coordinate.getLatitude());
                String longitude = String.valueOf(coordinate.getLongitude());
                LocationRecord locationModel = new LocationRecord(name, latitude, longitude, 0);

                try {
                    // The stored destination is cleared before the insert, so it stays cleared
                    // even if the insert then returns null or throws.
                    destinationCoordinate = null;
                    AppPreferences.setDestinationLocation(StandardRouteActivity.this, null);
                    LocationRecord locationRecord = historyStore.insertLocation(locationModel);
                    if(locationRecord != null){
                        name = locationRecord.getName();
                        // Makes the saved place the route destination, marked saved under the new
                        // record id.
                        replaceLastDestination(name, coordinate, true, locationRecord.getId());
                        String flag;
                        // There are no cases for types 4 and 5 because this button is hidden for
                        // them, so they would fall to the default label.
                        switch (type) {
                            case 1:
                                flag = "From search marker";
                                deleteAnnotation(10);
                                break;
                            case 2:
                                flag = "From custom POI marker";
                                break;
                            case 3:
                                flag = "From sk map POI marker";
                                break;
                            default:
                                flag = "From map single click";
                                break;
                        }
                        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Map Actions").setAction("Location Saved & Activated").setLabel(flag).build());
                    }else{
                        Toast.makeText(StandardRouteActivity.this, getResources().getString(com.belrarix.gpsdrivingroute.R.string.text_Places_UnknownError), Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception ex){
                    Log.i("Sqlite exception", "Error while inserting data...");
                }
                dialog.cancel();
            }
        });

        ImageView cancelView = (ImageView) dialog.findViewById(com.belrarix.gpsdrivingroute.R.id.addPoint_imageview_close);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The name field is prefilled with the caller's address, or with the geocoded name if that
        // was null.
        placeName.setText(address);
        // Saved route points can only be saved in place, not made the new destination.
        if (type == 5 || type == 4) {
            addAndActivateButton.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Replaces the route destination with the place given as text coordinates. When isNightMode is
     * true, the user must first confirm, and the whole route is reset before the replacement.
     * Non-numeric latitude or longitude makes Double.parseDouble throw NumberFormatException.
     */
    public void confirmAndAddRoute(final String name, final String latitude, final String longitude) {
        if (isNightMode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(com.belrarix.gpsdrivingroute.R.string.text_Title_Attention));
            builder.setMessage(getResources().getString(com.belrarix.gpsdrivingroute.R.string.text_alert_deleteroute));
            builder.setPositiveButton(getResources().getString(com.belrarix.gpsdrivingroute.R.string.text_AlertOption_Yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Reset runs first, so the new destination is applied to cleared route data
                    // and an empty map.
                    resetMapState();
                    SKCoordinate coordinate = new SKCoordinate(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    replaceLastDestination(name, coordinate, false, -1);
                    // The camera moves to pendingCoordinate, not to the parsed coordinate.
                    animateToLocationRepeatedly(pendingCoordinate);
                }
            });
            builder.setNegativeButton(getResources().getString(com.belrarix.gpsdrivingroute.R.string.text_AlertOption_Cancel), null);
            builder.show();
        } else {
            SKCoordinate coordinate = new SKCoordinate(Double.parseDouble(latitude), Double.parseDouble(longitude));
            replaceLastDestination(name, coordinate, false, -1);
            animateToLocationRepeatedly(pendingCoordinate);
        }
    }

    /**
     * Returns the map to normal mode. It hides the route panels, clears the data and overlays, and
     * reloads saved locations as the last step.
     */
    public void resetMapState() {
        mapMode = MapMode.MAP_NORMAL;
        updateMenuVisibility();
        placeSelectionLayout.setVisibility(View.GONE);
        bottomRouteInsLayout.setVisibility(View.GONE);
        clearRouteData();
        clearOverlays();
        // Runs after removeAnnotations has deleted every marker, so whatever it adds stays on the
        // map.
        refreshSavedLocations();
    }

    /**
     * Clears both the in-memory route state and the persisted start and destination. This is also
     * where isNightMode goes back to false.
     */
    public void clearRouteData() {
        isNightMode = false;
        routeInfos.clear();
        selectedRouteIndex2 = 0;
        // Passes 0 to the store's active-state update while the route is cleared.
        historyStore.updateActiveState(0);
        places.clear();
        // Called after places is emptied so the list view reflects the cleared route.
        updatePlaces();
        startCoordinate = null;
        destinationCoordinate = null;
        AppPreferences.setStartLocation(this, null);
        AppPreferences.setDestinationLocation(this, null);
    }

    /**
     * Removes the map markers first, then the cached routes and then the current route, through
     * SKRouteManager.
     */
    public void clearOverlays() {
        removeAnnotations();
        clearRouteCache();
        clearCurrentRoute3();
    }

    public void clearRouteCache() {
        SKRouteManager.getInstance().clearAllRoutesFromCache();
    }

    public void clearCurrentRoute3() {
         SKRouteManager.getInstance().clearCurrentRoute();
    }

    /**
     * Deletes each annotation that getAllAnnotations returns, by its unique id.
     */
    public void removeAnnotations() {
        for (SKAnnotation skAnnotation : mapSurfaceView.getAllAnnotations()) {
            mapSurfaceView.deleteAnnotation(skAnnotation.getUniqueID());
        }
    }

    /**
     * Opens the screen named by appScreen. When showAd is true, it first logs an "Ads Shown From"
     * event. Compass, location, trip tracking, about, parking and heat map open a screen, while
     * loading, search, search return and exit only log. A false showAd skips the event but still
     * opens the screen.
     */
    public void showAdThenAction(boolean showAd) {
        switch (appScreen) {
            case APP_LOADING:
                if (showAd) {
                    // The label carries routeIndex, so with routeIndex 3 it reads "Session Ads
                    // Count 3".
                    analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Ads Shown From").setAction("Loading Screen").setLabel("Session Ads Count " + routeIndex).build());
                }
                break;
            case APP_SEARCH:
                if (showAd) {
                    analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Ads Shown From").setAction("Search").setLabel("Session Ads Count " + routeIndex).build());
                }
                break;

            case APP_SEARCH_RETURN:
                if (showAd) {
                    analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Ads Shown From").setAction("Search Return Back").setLabel("Session Ads Count " + routeIndex).build());
                }
                break;

            case APP_COMPASS:
                if (showAd) {
                    analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Ads Shown From").setAction("Compass").setLabel("Session Ads Count " + routeIndex).build());
                }
                openCompass();
                break;

            case APP_LOCATION:
                if (showAd) {
                    analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Ads Shown From").setAction("Location").setLabel("Session Ads Count " + routeIndex).build());
                }
                openLocation();
                break;

            case APP_TRIP_TRACKING:
                if (showAd) {
                    analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Ads Shown From").setAction("Trip Tracking").setLabel("Session Ads Count " + routeIndex).build());
                }
                openTripTracking();
                break;

            case APP_ABOUT_US:
                if (showAd) {
                    analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Ads Shown From").setAction("Aboutus").setLabel("Session Ads Count " + routeIndex).build());
                }
                openAboutUs();
                break;

            case APP_PARKING:
                if (showAd) {
                    analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Ads Shown From").setAction("Parking").setLabel("Session Ads Count " + routeIndex).build());
                }
                openParking();
                break;

            case APP_HEAT_MAP:
                if (showAd) {
                    analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Ads Shown From").setAction("HeatMap").setLabel("Session Ads Count " + routeIndex).build());
                }
                openPoiCategories();
                break;

            case APP_EXIT:
                if (showAd) {
                    analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Ads Shown From").setAction("Exit app").setLabel("Session Ads Count " + routeIndex).build());
                }
                break;
            default:
                break;
        }
        // The reset makes each request one-shot: calling again without setting appScreen hits the
        // NONE default and does nothing.
        appScreen = AppScreen.NONE;
    }

    /**
     * Opens the Language Selection activity
     */
    private void openLanguageSelection() {
        Intent intent = new Intent(StandardRouteActivity.this, LanguageSelectionActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the Location activity
     */
    private void openLocation() {
        // The alternative route panel is slid out before the new activity starts.
        slideOutVertically(alternativeRouteLayout, true);
        Intent intent = new Intent(this, LocationActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the trip tracking screen
     */
    private void openTripTracking() {
        // Remembers the current mode before the trip tracking view takes over.
        previousMapMode = mapMode;
        // TripHelper is built only once, on the map root layout with this activity as listener,
        // and reused on later calls.
        if (settingsHelper == null) {
            settingsHelper = new TripHelper(this, com.belrarix.gpsdrivingroute.R.id.map_layout_root);
            settingsHelper.setListener(this);
        }
        settingsHelper.show();
        slideOutVertically(alternativeRouteLayout, true);
    }

    /**
     * Opens the Business Management Activity on basis of storeUniqueId and paramName
     */
    private void openBusinessManagement(int paramName, String storeUniqueId, String storeCouponId) {
        slideOutVertically(alternativeRouteLayout, true);
        Intent intent = new Intent(this, BusinessManagementActivity.class);
        // Case 1 also sends the pendingCoordinate position and logs an event. Cases 3 and 4 pass
        // the store id, and 4 also passes the coupon id. Any other value starts the activity
        // without extras.
        switch (paramName) {
            case 1:
                intent.putExtra("paramName", "add_my_business");
                intent.putExtra("latitude", pendingCoordinate.getLatitude());
                intent.putExtra("longitude", pendingCoordinate.getLongitude());
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Business Actions").setAction("Adding My Business").setLabel("Add us my business clicked").build());
                break;

            case 3:
                intent.putExtra("paramName", "open_my_business_coupon");
                intent.putExtra("storeUniqueId", storeUniqueId);
                break;
            case 4:
                intent.putExtra("paramName", "open_my_business_coupon_feedback");
                intent.putExtra("storeUniqueId", storeUniqueId);
                intent.putExtra("storeCouponId", storeCouponId);
                break;
        }
        startActivity(intent);
    }

    /**
     * Opens the Business Management List Activity on basis of storeUniqueId and paramName
     */
    private void openBusinessList(String paramName, String storeUniqueId) {
        slideOutVertically(alternativeRouteLayout, true);
        Intent intent = new Intent(this, BusinessManagementListActivity.class);
        // Only these two values are forwarded with the store id; any other string starts the list
        // with no extras, and a null string throws NullPointerException in the switch.
        switch (paramName) {
            case "open_user_business_coupon":
            case "open_selected_business":
                intent.putExtra("paramName", paramName);
                intent.putExtra("storeUniqueId", storeUniqueId);
                break;
        }
        startActivity(intent);
    }

    public void onFriendsTrackerClicked() {
        // Without a network connection, only a message is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            final com.facebook.a_2 facebookAccessToken = com.facebook.a_2.a();
            if (facebookAccessToken != null) {
                String profileId = AppPreferences.getFacebookProfileId(this);
                // With a token present but no stored profile id, FacebookProfileTask runs a
                // profile request; otherwise the tracker is enabled in preferences and opened
                // right away.
                if (profileId == null) {
                    new FacebookProfileTask(this, FacebookProfileTask.REQUEST_PROFILE, null).execute(facebookAccessToken.b(), facebookAccessToken.i(), w.a().c());
                } else {
                    AppPreferences.setFriendsTrackerEnabled(this, true);
                    startActivity(new Intent(this, FriendsTrackerActivity.class));
                }
            } else {
                // With no token, a full-screen help dialog in AppTheme is shown. Its button starts
                // a Facebook login asking for public_profile and user_friends, then closes the
                // dialog.
                final Dialog helpDialog = new Dialog(this, com.belrarix.gpsdrivingroute.R.style.AppTheme);
                helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                helpDialog.setContentView(com.belrarix.gpsdrivingroute.R.layout.layout_friends_tracking_help);
                helpDialog.setCancelable(true);
                helpDialog.findViewById(com.belrarix.gpsdrivingroute.R.id.tv_help_credits_info).setVisibility(View.VISIBLE);
                Button getStartedButton = (Button) helpDialog.findViewById(com.belrarix.gpsdrivingroute.R.id.bt_help_get_started);
                getStartedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.facebook.login.LoginManager.getInstance().setDefaultAudience(com.facebook.login.DefaultAudience.EVERYONE);
                        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(StandardRouteActivity.this, Arrays.asList("public_profile", "user_friends"));
                        com.facebook.login.LoginManager.getInstance().setLoginBehavior(com.facebook.login.LoginBehavior.NATIVE_WITH_FALLBACK);
                        helpDialog.dismiss();
                    }
                });
                helpDialog.show();
            }
        } else {
            showMessage(this.getResources().getString(com.belrarix.gpsdrivingroute.R.string.text_Internet_Error));
        }
    }

    /**
     * Opens the Business Category Filter activity
     */
    private void openBusinessCategoryFilter() {
        slideOutVertically(alternativeRouteLayout, true);
        Intent intent = new Intent(this, BusinessCategoryFilterActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the Business SavedCoupons activity
     */
    private void openSavedCoupons() {
        slideOutVertically(alternativeRouteLayout, true);
        Intent intent = new Intent(this, BusinessSavedCouponsActivity.class);
        startActivity(intent);
    }

    private void openCompass() {
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("UI Actions").setAction("Direction Compass Image").setLabel("Compass screen opened").build());
        // The compass gets a target only when places exists and isNightMode is true; otherwise the
        // extra is false.
        boolean destinationSet = false;
        if (places != null && isNightMode) {
            destinationSet = true;
        }
        Intent intent = new Intent(this, CompassActivity.class);
        intent.putExtra("target_compass", destinationSet);
        startActivity(intent);
    }
}
