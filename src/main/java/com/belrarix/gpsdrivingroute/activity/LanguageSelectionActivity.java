/*
 * Lets the user pick the app language from radio buttons. onCreate keeps the languages that
 * PackageHelper reports as available and adds the system language when it is missing. It saves the
 * system language as the default and, on first run, as the chosen language. Checking a button only
 * updates the pending choice, and the menu action saves it and restarts at the map or splash
 * screen. Up and back leave without saving, going through the same setup-dependent routing.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.util.SKLogging;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.SplashActivity;
import com.belrarix.gpsdrivingroute.StandardRouteActivity;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.helper.PackageHelper;
import com.belrarix.gpsdrivingroute.util.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class LanguageSelectionActivity extends AppCompatActivity {
    String selectedLanguage;
    String logTag = "LanguageSelectionActivity";
    public Tracker tracker;
    public int screenWidth;
    public int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        tracker = ((VMMapApplication) getApplication())
                .getTracker(VMMapApplication.TrackerType.APP_TRACKER);

        tracker.setScreenName("GDR_LanguageSelectionActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.enableExceptionReporting(true);
        // Set the screen width and height
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        setupActionBar();
        // define local elements
        ArrayList<String> languageNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.Choose_LanguageList)));
        ArrayList<String> languageCodes = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.Choose_LanguageCode)));
        final ArrayList<String> availableLanguageCodes = new ArrayList<String>();
        final ArrayList<String> availableLanguageNames = new ArrayList<String>();
        // Names and codes are parallel resource arrays matched by index, so the code array must be
        // at least as long as the name array. Availability is checked by name, and both lists
        // receive the entry together so they stay aligned.
        for (int i = 0; i < languageNames.size(); i++) {
            boolean isLanguageAvailable = PackageHelper.isLanguageAvailable(this, languageNames.get(i));
            if (isLanguageAvailable) {
                availableLanguageCodes.add(languageCodes.get(i));
                availableLanguageNames.add(languageNames.get(i));
            }
        }

        // use the system language as the default language
        String defaultLanguage = AppPreferences.getDefaultLanguageName(LanguageSelectionActivity.this);
        String defaultLanguageCode = AppPreferences.getDefaultLanguageCode(LanguageSelectionActivity.this);
        PackageManager pm = getPackageManager();
        Resources res = null;
        try {
            // Reads the locale from the system package's resources. If that lookup throws, the
            // stored default code and name are kept and saved back unchanged.
            res = pm.getResourcesForApplication("android");
            defaultLanguageCode = res.getConfiguration().locale.getLanguage();
            defaultLanguage = res.getConfiguration().locale.getDisplayLanguage(Locale.ENGLISH);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppPreferences.setDefaultLanguageCode(LanguageSelectionActivity.this, defaultLanguageCode);
        AppPreferences.setDefaultLanguageName(LanguageSelectionActivity.this, defaultLanguage);

        // A null preference means no language has been chosen yet, so the system code becomes the
        // choice and is saved at once.
        selectedLanguage = AppPreferences.getLanguage(LanguageSelectionActivity.this);
        if (selectedLanguage == null) {
            selectedLanguage = defaultLanguageCode;
            AppPreferences.setLanguage(LanguageSelectionActivity.this, selectedLanguage);
        }
        
        // Inserting at index 0 in both lists keeps them aligned and puts the system language
        // first. For example, a system code missing from a list of two gives three entries, with
        // the system language at position 0.
        if (!availableLanguageCodes.contains(defaultLanguageCode)) {
            availableLanguageCodes.add(0, defaultLanguageCode);
            availableLanguageNames.add(0, defaultLanguage);
        }

        // initialize the radioButton and radio groups
        final RadioButton[] radioButtons = new RadioButton[availableLanguageNames.size()];
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_chooseLanguage);

        // add radio buttons dynamically
        for (int i = 0; i < availableLanguageNames.size(); i++) {
            radioButtons[i] = new RadioButton(this);
            radioButtons[i].setText(availableLanguageNames.get(i));
            // Ids are the list indices 0 to n-1, which the listener below relies on to map a
            // checked button back to a code. Only a button whose code equals the saved choice
            // starts checked; if none match, none is checked.
            radioButtons[i].setId(i);
            radioButtons[i].setTextAppearance(LanguageSelectionActivity.this, R.style.style_tMedium);
            if (availableLanguageCodes.get(i).equals(selectedLanguage)) {
                radioButtons[i].setChecked(true);
            } else {
                radioButtons[i].setChecked(false);
            }
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            );
            radioGroup.addView(radioButtons[i], params);
        }
        RelativeLayout.LayoutParams updateParams = new RelativeLayout.LayoutParams(
                (int) (screenWidth * 0.1),
                (int) (screenWidth * 0.1)
        );
        updateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        updateParams.setMargins(
                (int) (screenWidth * 0.03),
                (int) (screenWidth * 0.03),
                (int) (screenWidth * 0.03),
                (int) (screenWidth * 0.03)
        );

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // get the selected radio button from the radioGroup
                int id = radioGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                for (int i = 0; i < availableLanguageNames.size(); i++) {
                    // Matching the checked id to an index finds the code. Only selectedLanguage
                    // changes here; nothing is saved until the menu action runs.
                    if (radioButtons[i].getId() == id) {
                        selectedLanguage = availableLanguageCodes.get(i);
                        break;
                    }
                }
            }
        });

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
            Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(),
                    getApplicationContext());
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
    }

    /**
     * Sets up the layout
     */
    private void setupActionBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // customize the action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.text_Language_ChooseLanguage));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.language_selection_actions_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                returnToStart();
                return true;
            case R.id.action_language_selection:
                applyLanguage();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void applyLanguage() {
        // A choice equal to the saved language just routes back without saving. A changed choice
        // is saved, logged and sent to analytics. With setup done the map screen is started;
        // without it, any open map activity is finished and the app restarts at the splash screen.
        if (!selectedLanguage.equals(AppPreferences.getLanguage(LanguageSelectionActivity.this))) {
            SKLogging.writeLog(logTag + "Language Changed:", selectedLanguage,
                    0);
            AppPreferences.setLanguage(LanguageSelectionActivity.this, selectedLanguage);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Language Action").setAction("Click").setLabel("Language changed to : " + selectedLanguage).build());
            if (AppPreferences.isSetupDone(LanguageSelectionActivity.this)){
                Intent intent = new Intent(LanguageSelectionActivity.this, StandardRouteActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (StandardRouteActivity.mapObject != null) {
                    StandardRouteActivity.mapObject.finish();
                }
                Intent intent = new Intent(LanguageSelectionActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            returnToStart();
        }
    }

    private void returnToStart() {
        if (AppPreferences.isSetupDone(LanguageSelectionActivity.this)) {
            Intent intent = new Intent(LanguageSelectionActivity.this, StandardRouteActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Setup is not done but a map activity exists, so this screen just closes to reveal it
            // instead of starting the splash screen.
            if (StandardRouteActivity.mapObject != null) {
                finish();
            } else {
                Intent intent = new Intent(LanguageSelectionActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same route as the up arrow, so a pending, unsaved choice is dropped.
        returnToStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
