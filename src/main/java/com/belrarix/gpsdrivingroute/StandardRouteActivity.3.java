package com.belrarix.gpsdrivingroute;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrarix.gpsdrivingroute.helper.CustomDialogManager;
import com.belrarix.maprouteview.MyPath;
import com.belrarix.maprouteview.Preferences;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows one route from placeal step by step on the map. Route_No picks the route and stepsIndex
 * picks the step; both must be valid indexes before zoomStep or displayBottomRouteInfo runs.
 */
public class StandardRouteActivity extends FragmentActivity  implements  View.OnClickListener, TextToSpeech.OnInitListener {
    ImageView iv_LeftArrow,iv_RightArrow;
    TextView textviewRouteIns;
    /**
     * Static, so every instance of this activity shares the selected route.
     */
    public static int Route_No = 0;
    public int dScreenSizeHeight;
    public int dScreenSizeWidth;
    int stepsIndex = 0;
    public ImageView imageView_stepType;
    ArrayList<MyPath> placeal;
    public static List<Address> address_searchLocation;
    public GoogleMap mapView;
    AutoCompleteTextView searchEditText;
    public Marker markerSearch;
    Geocoder geoCoder;
    Tracker mTracker;

    /**
     * When this is Gravity.RIGHT, the left and right arrow images are swapped in
     * displayBottomRouteInfo.
     */
    public int gravity_dirction = Gravity.LEFT;
    public String Speak_instruction;

    AlertDialogManager alert = new AlertDialogManager();
    boolean isInfoShown = false;
    boolean isFound = false;
    DatabaseHandler db;

    /**
     * Moves the camera to the current step. A tag of "1" on imageView_stepType gives a tilted view
     * facing along the step; any other tag fits the whole step on screen.
     */
    public void zoomStep() {
        LatLng startingLatLng = placeal.get(Route_No).steps.get(stepsIndex).startLocation;
        LatLng endingLatLng = placeal.get(Route_No).steps.get(stepsIndex).endLocation;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(startingLatLng);
        builder.include(endingLatLng);
        LatLngBounds bounds = builder.build();

        // Worked example for a 1080 px wide screen: padding is 270 and paddingneg is -360.
        int padding = (dScreenSizeWidth / 4); // offset from edges of the map in pixels
        int paddingneg = -(dScreenSizeWidth / 3);
        if (imageView_stepType.getTag().equals("1")) {
            Location startingPoint = new Location("starting point");
            startingPoint.setLatitude(startingLatLng.latitude);
            startingPoint.setLongitude(startingLatLng.longitude);

            Location endingPoint = new Location("ending point");
            endingPoint.setLatitude(endingLatLng.latitude);
            endingPoint.setLongitude(endingLatLng.longitude);

            float targetBearing = startingPoint.bearingTo(endingPoint);
            // Fitting the bounds with no padding only sets the zoom level that the tilted view
            // below reuses.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            mapView.moveCamera(cu);

            float zoomMax = mapView.getMaxZoomLevel();
            float zoomValue = mapView.getCameraPosition().zoom;
            // The tilt grows with zoom, up to 90 at maximum zoom. With a maximum of 21 and a zoom
            // of 14, the tilt is 90 / 1.5 = 60.
            float tiltValue = (float) 90 / (zoomMax / zoomValue);

            mapView.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(startingLatLng)
                    .zoom(mapView.getCameraPosition().zoom).bearing(targetBearing).tilt(tiltValue).build()));


            selectPolyLine();

            // Scrolling the camera up by a third of the width puts the step start below the
            // centre, leaving more of the road ahead in view.
            mapView.animateCamera(CameraUpdateFactory.scrollBy(0, paddingneg));

        }
        else{
            // newLatLngBounds with padding throws if the map has not been laid out yet, or if the
            // padding leaves no room. The exception is only logged.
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
     * Fills the bottom panel with the step text, distance and time, updates the arrows, and speaks
     * the step if sound is on.
     */
    public void displayBottomRouteInfo() {

        // The step distance and duration are numeric strings, in metres and seconds.
        float meter = Float.valueOf(placeal.get(Route_No).steps.get(stepsIndex).distance);
        float km = (float) (meter * 0.001);
        float miles = (float) (meter * 0.000621371);
        float seconds = Float.valueOf(placeal.get(Route_No).steps.get(stepsIndex).duration);
        String dis, dur;
        // Below 500 m the distance is shown in metres. Otherwise it is shown in miles and km, so
        // 1609 m reads "1 Mi ( 1.61 Km )".
        if (meter < 500) {
            dis = "<br> <b>" + getResources().getString(R.string.text_RouteIns_Distance) + new DecimalFormat("##.##").format(meter)
                    + "</b>" + getResources().getString(R.string.text_RouteIns_Meters) + " </br> ";

        } else {
            dis = "<br> <b>" + getResources().getString(R.string.text_RouteIns_Distance) + new DecimalFormat("##.##").format(miles)
                    + "</b> " + "Mi ( <b>" + new DecimalFormat("##.##").format(km) + "</b>" + " Km )" + " </br>";
        }

        // Worked example: 3725 s gives 1 hour, 2 minutes and 5 seconds.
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

        Spanned spd1 = Html.fromHtml(placeal.get(Route_No).steps.get(stepsIndex).html_instructions);
        Spanned spd = Html.fromHtml(ins);
        // Only the instruction is spoken, without the step number, distance or time.
        Speak_instruction=spd1.toString();
        textviewRouteIns.setText(spd);

        // At either end of the route the arrow shows the start or finish icon and is disabled. A
        // one-step route disables both arrows.
        if (stepsIndex == 0) {
            iv_LeftArrow.setImageResource(R.drawable.icon_start);
            iv_LeftArrow.setEnabled(false);

        } else {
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
     * Opens a dialog with the route summary and the full step list. Picking a step jumps the map
     * and bottom panel to that step.
     */
    public void dialogRouteinfo() {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("Shown").setLabel("Full Route Instruction").build());

        final Dialog dialog = new Dialog(this,R.style.InstructionDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.showroute);

        // The size classes 3 and 4 are large and xlarge. Smaller screens keep the layout's own
        // text style.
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
        // Scrolls the list so the current step sits a tenth of the screen height below the top.
        listview_RouteInfo.setSelectionFromTop(stepsIndex, dScreenSizeHeight / 10);
        insAdapter.notifyDataSetChanged();

        listview_RouteInfo.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Route Step in Dialog").build());

                // stepsIndex must be set before zoomStep and displayBottomRouteInfo, because both
                // read it.
                stepsIndex = position;
                zoomStep();
                displayBottomRouteInfo();

                dialog.dismiss();

            }
        });
        ImageView imageView_ins_close = (ImageView) dialog
                .findViewById(R.id.imageView_ins_close);

        imageView_ins_close.setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tag "0" makes later zoomStep calls take the untilted, fit-to-bounds branch.
                imageView_stepType.setTag("0");
                imageView_stepType.setImageResource(R.drawable.mapnormal);
                zoomRoute();
                dialog.dismiss();

            }
        });
        // This runs on every way the dialog closes: step pick, close button or back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                textviewRouteIns.setEnabled(true);
            }
        });

        dialog.show();

    }

    /**
     * Geocodes the typed place and marks it on the map. If the device geocoder throws an
     * IOException, the web geocoding service is tried instead.
     */
    private void performSearch() {
        String place_name = searchEditText.getText().toString();
        // getText().toString() does not return null, so in practice only blank input is rejected
        // here.
        if (place_name == null || place_name.trim().length() == 0) {
            searchEditText.setError("Place name wrong!!");
            searchEditText.requestFocus();
        } else {
            searchEditText.setError(null);
            // The old search marker is removed before the lookup, so a failed search leaves no
            // search marker on the map.
            if (markerSearch != null) {
                markerSearch.remove();
            }
            try {
                // Only the first match is asked for and used.
                address_searchLocation = geoCoder.getFromLocationName(
                        place_name, 1);
                if(address_searchLocation.size()>0) {
                    LatLng result_SearchValues = new LatLng(
                            address_searchLocation.get(0).getLatitude(),
                            address_searchLocation.get(0).getLongitude());

                    CameraPosition CP_SearchValues = new CameraPosition.Builder()
                            .target(result_SearchValues).zoom(15.5F)
                            .bearing(0).tilt(0).build();

                    // The snippet packs the position text and two more fields, joined by "@##@".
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
                    // After this, a touch no longer focuses the field and reopens the keyboard.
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
                // The place name is URL-encoded so that spaces and symbols survive as one query
                // parameter.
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
        // On first launch the language chooser is shown and the flag is cleared. The info alert
        // only appears on later launches.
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
            // This is set even when isFound skipped the alert, so the alert shows at most once per
            // activity instance.
            isInfoShown = true;
         }
    }

    /**
     * Moves the target saved in preferences into the database as a location row.
     */
    public void changeSPtoDB() {
        String target_LatLng = Preferences.
                getTargetLatLng(this);

        if (target_LatLng != null) {
            // The stored value must have the form "lat,lng"; both parts are kept as text.
            String[] sLatLng = target_LatLng.split(",");
            String latitude = sLatLng[0];
            String longitude = sLatLng[1];
            String place_name = Preferences.
                    getTargetName(this);
            if (place_name == null) {
                place_name = "No Name";
            }
            LocationTable activeLocationData = new LocationTable(place_name, latitude, longitude, 1);
            // Clearing the preference before the insert means each saved target is moved at most
            // once, even if the insert fails.
            Preferences.saveTargetLatLng(this, null);
            try {
                db.addLocationData(activeLocationData);
            } catch (Exception e) {
                Log.i("Sqlite exception", "Error while inserting data...");
            }
        }
    }
}
