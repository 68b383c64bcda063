/*
 * Holds app start-up behind a runtime permission check, then starts the map library and sends the
 * user on. onCreate saves the launch intent and, after a one-second delay, calls checkPermissions.
 * Once every entry in requiredPermissions is granted, initSKMaps runs version and rating
 * bookkeeping and starts library initialization. Its callback, onLibraryInitialized, leads to
 * navigateNext, which either shows an offline warning panel or finishes this screen and opens
 * language selection or the route screen with the saved launch data. Denied permissions and lost
 * connectivity are handled with a dialog or indefinite snackbars whose actions re-enter this same
 * flow.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.zentatec.ngx.SKDeveloperKeyException;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsInitializationListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.versioning.SKMapVersioningListener;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.utils.AppInfo;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SplashActivity extends Activity implements
        SKMapsInitializationListener, SKMapVersioningListener {
    /**
     * Public and static, so every instance shares one value: it is 0 until onNewVersionDetected
     * stores the version the map library reports.
     */
    public static int newMapVersion = 0;
    public Typeface appTypeface;
    public static String pendingMessage = "";
    /**
     * checkPermissions checks these in this order and requests only the ones not yet granted, so
     * onRequestPermissionsResult can receive a subset of this list.
     */
    String[] requiredPermissions = {Manifest.permission.ACCESS_FINE_LOCATION , Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_PHONE_STATE};
    /**
     * Rebuilt on every checkPermissions call; requestMissingPermissions turns it into the request
     * array.
     */
    List<String> missingPermissions;
    Snackbar permissionSnackbar,retrySnackbar;
    /**
     * Set to true by checkVersionUpgrade when the stored version code is below the installed one.
     */
    private boolean versionUpgraded = false;
    /**
     * These three are filled by readIntent and forwarded by navigateNext to the route screen.
     */
    Uri launchUri;
    Bundle launchExtras;
    String launchType;
    /**
     * Taken just before library initialization starts; onLibraryInitialized subtracts it from the
     * current time to log how long initialization took.
     */
    private long initStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final Handler handler = new Handler();
        // Saves the launch URI, type and extras into fields, so navigateNext can forward them
        // after this activity has finished.
        readIntent(getIntent());

        appTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/gillsons.ttf");
        FacebookSdk.sdkInitialize(getApplicationContext());
        Uri targetUrl =
                applinks.InboundLinks.getTargetUrl(this, getIntent());
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The permission check waits 1000 ms on the main thread, so the splash layout shows for at
        // least that long before any dialog or map start-up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissions();
            }
        }, 1000);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts true, so a denial falls through to the retry dialog unless the rationale query
        // runs and returns false; that query runs only on API 23 and up.
        boolean showRationale = true;
        switch (requestCode) {
            case 1:
                boolean areAllPermissionsGranted = true;
                int permissionIndex = 0;
                // permissionIndex pairs each result with its permission; the break stops the scan
                // at the first "don't ask again" denial. For example, results [granted, denied
                // with don't ask again, denied] stop at index 1 with showRationale false, which
                // leads to the settings snackbar.
                for (int grantRes : grantResults) {
                    if (grantRes != PackageManager.PERMISSION_GRANTED) {
                        areAllPermissionsGranted = false;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showRationale = shouldShowRequestPermissionRationale(permissions[permissionIndex]);
                            // stop at the first denied permission the user asked not to be asked about again
                            if (!showRationale) {
                                break;
                            }
                        }
                    }
                    permissionIndex++;
                }
                // An empty result array counts as failure; because the loop never ran,
                // showRationale is still true and the retry dialog appears.
                if (areAllPermissionsGranted && grantResults.length != 0) {
                    initSKMaps();
                } else {
                    if (!showRationale) {
                        showPermissionSettingsSnackbar();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(getResources().getString(R.string.text_permission_needed));
                        builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_Retry),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        checkPermissions();
                                    }
                                });
                        builder.setNegativeButton(getResources().getString(R.string.text_AlertOption_Exit),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // From API 16, finishAffinity closes this activity and the
                                        // ones below it in the task; older versions finish and
                                        // then end the process.
                                        if (Build.VERSION.SDK_INT >= 16) {
                                            SplashActivity.this.finishAffinity();
                                        } else {
                                            SplashActivity.this.finish();
                                            System.exit(0);
                                        }
                                    }
                                });
                        builder.show();
                    }
                }
                break;
        }
    }

    /**
     * Collects the required permissions that are not yet granted. If none are missing, it goes
     * straight to map start-up; otherwise it requests only those, using request code 1, the only
     * code onRequestPermissionsResult handles.
     */
    private void checkPermissions(){
        missingPermissions = new ArrayList<String>();
        for (String permission: requiredPermissions){
            if(ContextCompat.checkSelfPermission(SplashActivity.this,permission) != PackageManager.PERMISSION_GRANTED){
                missingPermissions.add(permission);
            }
        }
        if(missingPermissions == null || missingPermissions.isEmpty()){
            initSKMaps();
        }else{
            requestMissingPermissions();
        }
    }

    private void requestMissingPermissions(){
        String[] permissions = new String[missingPermissions.size()];
        missingPermissions.toArray(permissions);
        ActivityCompat.requestPermissions(SplashActivity.this, permissions, 1);
    }

    /**
     * If the library is already initialized, this skips straight to navigateNext. Otherwise it
     * runs the version-upgrade and rating checks first, so the library's updateToLatestSDKVersion
     * flag is set before initializeSKMaps. This activity then receives onLibraryInitialized. A
     * developer key exception shows an error and does not navigate.
     */
    public void initSKMaps() {
        SKLogging.enableLogs(false);
        SKMapSurfaceView.preserveGLContext = false;
        // Set before the try block, so it stays true even if initialization throws.
        NetworkUtils.mapsInitStarted = true;
        try {
            if(!SKMaps.getInstance().isSKMapsInitialized()) {
                SKLogging.writeLog("SplashActivity", "Initialize SKMaps", 0);
                initStartTime = System.currentTimeMillis();
                checkVersionUpgrade();
                checkRatingPrompt();
                SKMaps.getInstance().initializeSKMaps(getApplication(), this);
            } else {
                navigateNext();
            }

        } catch (SKDeveloperKeyException e) {
            e.printStackTrace();
            NetworkUtils.showDeveloperKeyError(this);
        }
    }

    @Override
    public void onLibraryInitialized(boolean isSuccessful) {
        SKLogging.writeLog("SplashActivity", " SKMaps library initialized " + "isSuccessful= " + isSuccessful  + " time= "  + (System.currentTimeMillis() - initStartTime), 0);
        // On success, the library's map resources path is stored on the application object before
        // moving on; on failure this screen only finishes.
        if(isSuccessful) {
            ((VMMapApplication) getApplication()).setMapResourcesPath(SKMaps.getInstance().getMapInitSettings().getMapResourcesPath());
            navigateNext();
        } else {
            finish();
        }
    }

    private void navigateNext() {
        // The offline panel appears only when there is no network and setup is complete; with no
        // network and setup not complete, the else branch still goes on to language selection or
        // the route screen.
        if (!NetworkUtils.isNetworkAvailable(this) && AppPreferences.isSetupComplete(this)) {
            final RelativeLayout internetWarningPanel = (RelativeLayout) findViewById(R.id.rl_internet_warning_panel);
            TextView appName = (TextView) findViewById(R.id.tv_app_Title);
            TextView appversion = (TextView) findViewById(R.id.tv_app_version);
            TextView appDescription = (TextView) findViewById(R.id.tv_app_description);
            Button buttonSetting = (Button) findViewById(R.id.settings_button);
            internetWarningPanel.setVisibility(View.VISIBLE);
            appversion.setTypeface(appTypeface);
            appDescription.setTypeface(appTypeface);
            appName.setText(AppInfo.getAppName(this));
            appversion.setText(getResources().getString(R.string.appVersion)
                    + " " + getResources().getString(R.string.appVersionName));
            appDescription.setText(getResources().getString(
                    R.string.text_description_internet_guide));
            // Opens system settings and swaps the panel for a retry snackbar, whose action
            // re-checks connectivity.
            buttonSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    showInternetRetrySnackbar();
                    internetWarningPanel.setVisibility(View.GONE);
                }
            });
        } else {
            // With no stored language, language selection comes first. finish() before
            // startActivity still launches the next screen and keeps the splash out of the back
            // stack.
            if (AppPreferences.getLanguage(this) == null) {
                finish();
                startActivity(new Intent(this,
                        LanguageSelectionActivity.class));
            } else {
                finish();
                Intent intent = new Intent(this, StandardRouteActivity.class);
                // The intent is built in this order: an image MIME type sets only the type plus
                // extras; failing that, a data URI plus extras; failing that, extras alone. For
                // example, type "image/jpeg" with a non-null launchUri takes the first branch, so
                // the URI is not set.
                if(launchType != null && launchType.startsWith("image/")) {
                    intent.setType(launchType);
                    if (launchExtras != null) {
                        intent.putExtras(launchExtras);
                    }
                } else if (launchUri != null) {
                    intent.setData(launchUri);
                    if (launchExtras != null) {
                        intent.putExtras(launchExtras);
                    }
                } else if(launchExtras != null) {
                    intent.putExtras(launchExtras);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Compares the version code stored in application settings with the installed one. A stored 0
     * records the new code and resets the settings flag and timestamp. Because currentVersion is
     * still the local 0, the upgrade branch also runs whenever the installed code is positive.
     * With stored 12 and installed 14, versionUpgraded is set, the library flag is raised, 14 is
     * stored and checkSettingsExpiry runs.
     */
    public void checkVersionUpgrade() {
        VMMapApplication application = (VMMapApplication) getApplication();
        int currentVersion = application.getSettings().getInt("currentVersionCode");
        int newVersion = NetworkUtils.getAppVersionCode(this);
        if(currentVersion == 0) {
            application.getSettings().setVersionCode(newVersion);
            AppPreferences.setSettingsExpired(this, false);
            AppPreferences.setSettingsTime(this, Calendar.getInstance().getTimeInMillis());
        }
        if (currentVersion >= 0 && currentVersion < newVersion) {
            versionUpgraded = true;
            SKMaps.getInstance().updateToLatestSDKVersion = true;
            application.getSettings().setVersionCode(newVersion);
            checkSettingsExpiry();
        }
    }


    /**
     * The threshold 20 * 24 * 60 * 60 * 1000 is 1,728,000,000 ms (20 days). It is computed in int
     * arithmetic and still fits below Integer.MAX_VALUE, and it is compared with the time since
     * the stored settings time.
     */
    public void checkSettingsExpiry() {
        long settingsSetTime = AppPreferences.getSettingsTime(this);
        if (Calendar.getInstance().getTimeInMillis() - settingsSetTime > 20 * 24 * 60 * 60
                * 1000) {
            AppPreferences.setSettingsExpired(this, false);
        }
    }

    /**
     * Only a count of exactly 4 with no finished rating qualifies; once the configured number of
     * days has passed since the stored rating time, the count moves to 5. The long literals keep
     * the product out of int overflow: 7 days gives 604,800,000 ms.
     */
    public void checkRatingPrompt() {
        if (AppPreferences.getRatingCount(this) == 4) {
            if (!AppPreferences.isRatingDone(this)) {
                long ratingSetTime = AppPreferences.getRatingTime(this);
                if (Calendar.getInstance().getTimeInMillis() - ratingSetTime > NetworkUtils.getRatingIntervalDays(this) * 24L * 60L
                        * 60L * 1000L) {
                    AppPreferences.setRatingCount(this, 5);
                }
            }
        }
    }

    @Override
    public void onMapVersionSet(int j) {

    }

    @Override
    public void onNewVersionDetected(int j) {
        Log.e("", "new version " + j);
        newMapVersion = j;
    }

    @Override
    public void onNoNewVersionDetected() {

    }

    @Override
    public void onVersionFileDownloadTimeout() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before readIntent, because readIntent's logging loop reads
        // getIntent() while its fields come from the argument.
        setIntent(intent);
        readIntent(intent);
    }

    /*
    * Read the intent data
    * */
    private void readIntent(Intent intent) {
        // Debug logging only; getString yields null for extras that are not strings.
        if(getIntent().getExtras() != null) {
            for (String key: getIntent().getExtras().keySet())
            {
                Log.d("SplashActivity", "Key: " + key + " Value: " + getIntent().getExtras().getString(key));
            }
        }
        launchUri = intent.getData();
        launchExtras = intent.getExtras();
        launchType = intent.getType();
    }

    /*
    * SnackBar when permission has to be given from settings*/
    private void showPermissionSettingsSnackbar(){
        // Shown when a denial came with "don't ask again", so the system request can no longer
        // appear. The action opens this app's details page in system settings and then puts up a
        // retry snackbar, so checkPermissions can run again after the user returns.
        permissionSnackbar = Snackbar.make(findViewById(R.id.rl_main_splash_panel), getResources().getString(R.string.text_permission_needed_with_never_ask), Snackbar.LENGTH_INDEFINITE)
                .setAction(getResources().getString(R.string.text_AlertOption_Settings),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        permissionSnackbar.b();
                        showPermissionRetrySnackbar();
                    }
                });
        permissionSnackbar.a();
    }

    /*
    * SnackBar when permission has to be given from retrying i.e, when permission denied)*/
    private void showPermissionRetrySnackbar(){
        // Indefinite, so it stays until its action re-runs checkPermissions, which either starts
        // the maps or requests again.
        retrySnackbar = Snackbar.make(findViewById(R.id.rl_main_splash_panel), getResources().getString(R.string.text_permission_needed_with_retry), Snackbar.LENGTH_INDEFINITE)
                .setAction(getResources().getString(R.string.text_AlertOption_Retry),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkPermissions();
                    }
                });
        retrySnackbar.a();
    }

    /*
* SnackBar when internet has to be given from settings*/
    private void showInternetRetrySnackbar(){
        // Shares the retrySnackbar field with the permission retry. The action makes a new
        // snackbar while there is still no network, so retrying repeats until connectivity returns
        // and navigateNext runs.
        retrySnackbar = Snackbar.make(findViewById(R.id.rl_main_splash_panel), getResources().getString(R.string.text_internet_needed_with_retry), Snackbar.LENGTH_INDEFINITE)
                .setAction(getResources().getString(R.string.text_AlertOption_Retry),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SplashActivity.this.retrySnackbar.b();
                        if(!NetworkUtils.isNetworkAvailable(SplashActivity.this)){
                            showInternetRetrySnackbar();
                        }else{
                            navigateNext();
                        }
                    }
                });
        retrySnackbar.a();
    }
}
