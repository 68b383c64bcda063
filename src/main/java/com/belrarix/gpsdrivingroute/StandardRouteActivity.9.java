package com.belrarix.gpsdrivingroute;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.model.LatLng;
import com.belrarix.gpsdrivingroute.publicplaces.PlaceDetails_List_Adapter;
import com.belrarix.maprouteview.MyPath;
import com.belrarix.maprouteview.Preferences;
import com.belrarix.maprouteview.Request;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class StandardRouteActivity extends FragmentActivity implements
        View.OnClickListener, TextToSpeech.OnInitListener {

    DatabaseHandler db;
    /**
     * Route_No is static, so every instance of this activity shares the selected route index.
     */
    public static int Route_No = 0;
    public String travelMode;
    public StandardRouteActivity SRActivity;
    AlertDialogManager alert = new AlertDialogManager();
    public ListView fav_places_List;
    public static LatLng activeSourceLatLng;

    ImageView ivSpeedAlert_OnOff;
    TextView textviewDistance;

    public Boolean travelmode_close = false;
    public int gravity_dirction = Gravity.LEFT;

    ImageView imageview_parkingIcon;
    public Boolean check_update = false;
    public Boolean alternatives = false;

    SpeedAlertMode mBlinkMode = SpeedAlertMode.NONESET;
    SpeedAlertMode mSoundMode = SpeedAlertMode.NONESET;

    ImageButton route_Prevoius_ImageButton;
    ImageButton route_Next_ImageButton;

    String version;
    ArrayList<MyPath> placeal;

    PlaceDetails_List_Adapter placeDetailsListAdpter;

    /**
     * Each alert kind uses SET, RUNNING and CLEAR states. Both mode fields start at NONESET.
     */
    public enum SpeedAlertMode {
        BLINKMODESET, BLINKMODERUNNING, BLINKMODECLEAR, SOUNDMODESET, SOUNDMODERUNNING, SOUNDMODECLEAR, VIBRATIONMODESET, VIBRATIONMODERUNNING, VIBRATIONMODECLEAR, NONESET

    }

    public void display_favourite_Places()
    {
        // This first query only feeds the log line. The adapter is given its own freshly queried
        // list.
        ArrayList<FAVORITE_PLACES> favouritrplaces=db.getAllFavoriteplacesData();
        Log.i("Favourite place ", "" + favouritrplaces.size());
        placeDetailsListAdpter = new PlaceDetails_List_Adapter(this, db.getAllFavoriteplacesData());
        fav_places_List.setAdapter(placeDetailsListAdpter);
        placeDetailsListAdpter.notifyDataSetChanged();


    }


    // This AsyncTask is used to get the update information from server
    public class Getupdate_AsyncTask extends AsyncTask<String, Void, Void> {

        ProgressDialog mProgressDialog;

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e("MyAsyncTask", "sucess Preexected");
                String appVersionName = getResources().getString(
                        R.string.appVersionName);
                if (version != null) {
                    // Both version strings are split on dots and every part must parse as an
                    // integer. A non-numeric part, such as an empty or error response, throws
                    // NumberFormatException; the catch below still dismisses the dialog and shows
                    // no alert.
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
                    // part at the same index. A lesser part does not stop the scan.
                    if (versionName_Server.length > versionName_Online.length) {
                        for (int i = 0; i < versionName_Online.length; i++) {
                            if (versionName_Online[i] > versionName_Server[i]) {
                                Current_version = true;
                                break;
                            }
                        }
                    } else if (versionName_Server.length < versionName_Online.length) {
                        for (int i = 0; i < versionName_Server.length; i++) {
                            if (versionName_Online[i] > versionName_Server[i]) {
                                Current_version = true;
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
                            }
                        }
                    }

                    // mProgressDialog exists only when check_update was true in onPreExecute, so
                    // it can be null here.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    if (Current_version) {
                        alert.show_update_alert(SRActivity, version);
                    } else {
                        // The "already up to date" message is shown only for a check the user
                        // asked for. check_update is cleared after that message but stays set when
                        // the update alert is shown instead.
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

        @Override
        protected Void doInBackground(String... params) {

            Request request;
            // The store name resource selects which store's version entry is requested. Any value
            // other than "allStore" uses the samsung entry.
            if (getResources().getString(R.string.storeName_text).equals("allStore")) {
            	request = new Request(
            			"http://versions.example/iphone/versioninfo.php?appname=gpsdrivingroute&storename=googleplay");
			} else {
				request = new Request(
            			"http://versions.example/iphone/versioninfo.php?appname=gpsdrivingroute&storename=samsung");
			}

            // This runs on the background thread. AsyncTask makes the value visible to
            // onPostExecute on the UI thread. A null result skips the comparison.
            version = request.sendRequest();

            return null;
        }

    }

    public void updat_appVersion() {
        try {
            // Only "allStore" and "samsungApps" open a store page. Any other store name does
            // nothing here. A failed launch, such as no app to handle the link, is reported with a
            // toast.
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

    public void display_arrow() {
        // With right gravity the arrow images are swapped so that "next" points left.
        if (Gravity.RIGHT == gravity_dirction) {
            route_Next_ImageButton.setBackgroundResource(R.drawable.icon_left_arrow);
            route_Prevoius_ImageButton.setBackgroundResource(R.drawable.icon_right_arrow);

        } else {
            route_Prevoius_ImageButton.setBackgroundResource(R.drawable.icon_left_arrow);
            route_Next_ImageButton.setBackgroundResource(R.drawable.icon_right_arrow);
        }
        // Route_No indexes placeal, so placeal must be non-empty and Route_No within its range.
        // The previous arrow is hidden on the first route and the next arrow on the last. A single
        // route hides both.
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
        // distance is multiplied by 0.001 for km and 0.000621371 for miles. For example, 10000
        // gives 10 km and 6.21 mi.
        float distance_km = (float) (Float.valueOf(placeal.get(Route_No)
                .getRoute().distance)*0.001);
        float distance_miles = (float) (Float.valueOf(placeal.get(Route_No)
                .getRoute().distance)*0.000621371);
        // "##.##" keeps at most two decimals and drops trailing zeros. For example, 123.456 shows
        // as 123.46 and 5.0 as 5.
        textviewDistance.setText(new DecimalFormat("##.##")
                .format(distance_miles)
                + " Mi"
                + "\n"
                + new DecimalFormat("##.##").format(distance_km)+" Km");
    }

    /**
     * Both polyline sets are cleared first so that redrawing does not stack lines. Only indices 0
     * to 3 are drawn; further entries in placeal are ignored here.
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

        // Route 0 is drawn as the main path only when it is the selected route. Otherwise it is
        // drawn as an optional line.
        if (Route_No != 0) {
            drawPath_optional(placeal.get(0).steps);
        } else if (Route_No == 0) {
            drawPath(placeal.get(0).steps);
        }

    }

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
        // The close icon is a one-shot. It shows for this opening only and the flag is reset, so
        // later openings hide it unless the flag is set again.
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

        // Alternative routes are offered only when the distance is under 400000. Otherwise the
        // option is hidden, but the checkbox state is still read on Find Route.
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
                    // With no mode selected, driving is used for this search but is not saved to
                    // preferences.
                    default:
                        travelMode = "driving";
                        break;
                }

                if (checkbox_EnableAlternative.isChecked()) {
                    alternatives = true;
                } else {
                    alternatives = false;
                }

                // travelMode and alternatives must be set before redrawMap runs.
                redrawMap();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public void changeImageForParkingIcon() {
        String sLocation = Preferences
                .getActiveParkingLatLng(StandardRouteActivity.this);
        // A null saved position means no parking is active.
        if (sLocation == null) {
            imageview_parkingIcon
                    .setImageResource(R.drawable.icon_parking_inactive);

        } else {
            imageview_parkingIcon
                    .setImageResource(R.drawable.icon_parking_active);
        }
    }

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

                        // A new parking session records its start as epoch milliseconds and resets
                        // the alert time to 0 and the notes to null. activeSourceLatLng must be
                        // non-null when Park is tapped.
                        Preferences.saveActiveParkingStartTime(
                                StandardRouteActivity.this,
                                new Date().getTime());
                        Preferences.saveAlertParkingStartTime(
                                StandardRouteActivity.this, 0L);
                        Preferences.saveActiveParkingNotes(
                                StandardRouteActivity.this, null);

                        // The position is stored as "lat,lng". changeImageForParkingIcon treats a
                        // null value as no active parking.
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

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // setIntent is called first so that getIntent returns this new intent rather than the one
        // that started the activity.
        setIntent(intent);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                String myParam = extras.getString("paramName");
                Log.e("Get the value", "" + myParam);
                if (myParam != null) {
                    // Only the "open_parking" extra has an effect. Other values and exceptions
                    // while reading extras are ignored.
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
        // KMPH is checked by default and is replaced by MPH only when that is the saved format.
        rbSpeedAlert_FormatKMPH.setChecked(true);
        // The chosen unit is saved the moment its button is tapped, so it persists even if the
        // dialog is then cancelled.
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

        // Both alert kinds start checked and are unchecked only when their saved preference is 0.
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
                    // With both alert kinds unchecked, the alert is switched off without parsing
                    // or saving the typed speed.
                    if (checkbox_EnableLightAlert.isChecked() == false
                            && checkbox_EnableSoundAlert.isChecked() == false) {
                        ivSpeedAlert_OnOff
                                .setBackgroundResource(R.drawable.icon_off);
                        Preferences.saveSpeedAlertOnOff(
                                StandardRouteActivity.this, 0);
                        mBlinkMode = SpeedAlertMode.BLINKMODECLEAR;
                        mSoundMode = SpeedAlertMode.SOUNDMODECLEAR;
                        ShowSpeedAlert();
                        dialog.dismiss();
                    } else {

                        // Speeds below 15, in whichever unit is selected, are rejected with the
                        // same error as empty input.
                        int val = Integer.parseInt(inputSpeed);
                        if (val >= 15) {

                            if (checkbox_EnableLightAlert.isChecked()) {
                                Preferences.saveSpeedAlertLight(
                                        StandardRouteActivity.this, 1);
                                // A blink alert that is already running is left running. Only an
                                // idle or cleared one is moved to SET.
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
                                // The sound mode keeps its current value when this condition is
                                // false.
                                if (mBlinkMode != SpeedAlertMode.BLINKMODERUNNING) {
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

}
