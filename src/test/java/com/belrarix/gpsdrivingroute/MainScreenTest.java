/*
 * Launches the app through Host and checks the main map screen. The tests cover the splash-to-map
 * start with its first-launch language dialog, the location marker and speed readout, and the
 * speed alert dialog. They also cover the menu settings and language switch, the map type buttons,
 * and the ad, purchase and rating prompts. Each test starts from fresh preferences with GPS on;
 * simulated locations go through the shadow LocationManager, and Host.settle lets the app's
 * listeners and started activities run.
 */
package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrarix.maprouteview.Preferences;
import com.google.android.gms.maps.GoogleMap;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The start and the main map screen's jobs, from the manifest's launcher on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    @Before
    public void freshInstallWithGpsOn() throws Exception {
        Host.freshPreferences(); // kept from an earlier test
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Gives every media source a 1000 ms length so the speed alert sound can be prepared and
        // played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Launches the app as a returning user and waits until the map is showing. */
    private StandardRouteActivity mainScreen() {
        // Clearing the first-launch flag keeps the language dialog from showing, and English sets
        // the locale of the texts compared below.
        Preferences.saveFirstLaunch(app, false);
        Preferences.saveSelectedLanguage(app, "en");
        return host.mainScreen();
    }

    /**
     * Sends one GPS location at 51.5, -0.12 with 12 m accuracy and the given speed in metres per
     * second; settling lets the app's location listener run.
     */
    private void fix(double metresPerSecond) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(51.5);
        l.setLongitude(-0.12);
        l.setAccuracy(12);
        l.setSpeed((float) metresPerSecond);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        host.settle();
    }

    private void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        host.settle();
    }

    @Test
    public void startGoesFromSplashThroughTheServicesCheckToTheMapAndAsksTheLanguageOnce() {
        // Fresh preferences make this a first launch. The splash hands over to the main screen
        // after 500 ms, and its flipper moves from child 0 to child 1 after a further 7000 ms. The
        // language dialog then shows and the first-launch flag is cleared.
        assertTrue(host.launch() instanceof SplashActivity);
        StandardRouteActivity main = (StandardRouteActivity) host.advance(500);
        assertEquals(0, main.mViewFlipper.getDisplayedChild());
        host.advance(7000);
        assertEquals(1, main.mViewFlipper.getDisplayedChild());
        Dialog language = ShadowDialog.getLatestDialog();
        assertTrue(language.isShowing());
        assertNotNull(language.findViewById(R.id.radiogroup_chooselanguage));
        assertFalse(Preferences.getFirstLaunch(app));
    }

    @Test
    public void aFixDrawsMyLocationAndShowsTheSpeedInTheChosenUnit() {
        StandardRouteActivity main = mainScreen();
        fix(10);
        // The marker and the tracker take the location, and the accuracy circle's radius is the 12
        // m accuracy.
        assertEquals(51.5, main.markerMyLocation.getPosition().latitude, 1e-9);
        assertEquals(12, main.myLocationCircle.getRadius(), 1e-9);
        assertEquals(51.5, main.gps_tracker.getLatitude(), 1e-9);
        assertEquals(-0.12, main.gps_tracker.getLongitude(), 1e-9);
        assertEquals(51.5, StandardRouteActivity.currentUserLocation.getLatitude(), 1e-9);
        TextView speed = main.findViewById(R.id.show_speed);
        // 10 m/s is 36 km/h (10 × 3.6) and about 22.37 mph (10 × 2.2369); the unit buttons switch
        // between the two.
        assertEquals("36 Kph", speed.getText().toString());
        main.findViewById(R.id.ib_showimage_mph).performClick();
        assertEquals("22.37 Mph", speed.getText().toString());
        main.findViewById(R.id.ib_showimage_kmp).performClick();
        assertEquals("36 Kph", speed.getText().toString());
    }

    @Test
    public void speedAlertStoresTheLimitRefusesBadOnesAndFiresAboveIt() {
        StandardRouteActivity main = mainScreen();
        main.findViewById(R.id.menu_ll_SpeedAlert).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText limit = d.findViewById(R.id.etSpeedAlert_InputSpeed);
        // The field takes numbers only, so a letter key leaves it empty.
        limit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)); // a number field
        assertEquals("", limit.getText().toString());
        // An empty limit and a limit of 10 both set an error and leave the alert off.
        click(d, R.id.btSpeedAlert_Set);
        assertNotNull(limit.getError());
        limit.setError(null);
        limit.setText("10");
        click(d, R.id.btSpeedAlert_Set);
        assertNotNull(limit.getError());
        assertEquals(0, Preferences.getSpeedAlertOnOff(app));

        ((CheckBox) d.findViewById(R.id.checkbox_EnableSoundAlert)).setChecked(true);
        limit.setText("50");
        // At 50 the dialog closes and stores the limit in km/h, with light and sound both set to
        // 1; the sound comes from the box checked above.
        click(d, R.id.btSpeedAlert_Set);
        assertFalse(d.isShowing());
        assertEquals(1, Preferences.getSpeedAlertOnOff(app));
        assertEquals(50, Preferences.getSpeedAlertSpeed(app));
        assertEquals("KMPH", Preferences.getSpeedFormat(app));
        assertEquals(1, Preferences.getSpeedAlertLight(app));
        assertEquals(1, Preferences.getSpeedAlertSound(app));

        fix(20); // 72 km/h
        // 72 km/h is over the 50 limit, so the warning image shows and the sound plays.
        assertEquals(View.VISIBLE, main.ivSpeedAlert_WarningAlert.getVisibility());
        assertTrue(main.mpSpeedAlert_Sound.isPlaying());
    }

    @Test
    public void menuRowsStoreTheirSettingsShowHelpAndSwitchTheLanguage() {
        StandardRouteActivity main = mainScreen();
        // handle1 opens the settings menu. Each radio row stores its choice and hides or shows the
        // matching map icon at once.
        main.findViewById(R.id.handle1).performClick();
        main.findViewById(R.id.sound_invisible).performClick();
        assertFalse(Preferences.getSound_Icon_visible(app));
        assertEquals(View.GONE, main.iconTextToSpeech.getVisibility());
        main.findViewById(R.id.mapview_disable).performClick();
        assertFalse(Preferences.get3dmapview_Icon_visible(app));
        assertEquals(View.GONE, main.imageView_stepType.getVisibility());
        main.findViewById(R.id.sound_visible).performClick();
        main.findViewById(R.id.mapview_enable).performClick();
        assertTrue(Preferences.getSound_Icon_visible(app));
        assertTrue(Preferences.get3dmapview_Icon_visible(app));

        // The help alert's message begins with the add-location text.
        main.findViewById(R.id.menu_ll_Help).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(help).getMessage().toString()
                .startsWith(main.getString(R.string.text_AddLocationAlert)));

        main.findViewById(R.id.menu_ll_language).performClick();
        Dialog language = ShadowDialog.getLatestDialog();
        RadioGroup group = language.findViewById(R.id.radiogroup_chooselanguage);
        group.check(4); // French
        // Closing the dialog with a new choice stores it and recreates the main screen. A new
        // instance comes on top, the old one is destroyed, and the new one runs in French.
        click(language, R.id.imageView_close_chooselanguage);
        StandardRouteActivity again = (StandardRouteActivity) host.top();
        assertNotSame(main, again);
        assertTrue(main.isDestroyed());
        assertEquals("fr", Preferences.getSelectedLanguage(app));
        assertEquals("fr", again.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void theMenuShowsTheSavedIconSettingsAndTheLocationsDrawerStillOpens() {
        // Saved before launch, the hidden-icon settings show as checked radio buttons and a hidden
        // step icon; the other handle still opens the locations pager.
        Preferences.setSound_Icon_visible(app, false);
        Preferences.set3dmapview_Icon_visible(app, false);
        StandardRouteActivity main = mainScreen();
        main.findViewById(R.id.handle1).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.sound_invisible)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.mapview_disable)).isChecked());
        assertEquals(View.GONE, main.imageView_stepType.getVisibility());
        main.findViewById(R.id.handle).performClick();
        assertTrue(main.findViewById(R.id.viewpager).isShown());
    }

    @Test
    public void mapButtonsSwitchTheMapTypeAndMyLocationZoomsIn() {
        StandardRouteActivity main = mainScreen();
        // Satellite gives the hybrid map, and standard resets both the type and the traffic layer.
        main.findViewById(R.id.satelliteButton).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, main.mapView.getMapType());
        main.findViewById(R.id.trafficButton).performClick();
        assertTrue(main.mapView.isTrafficEnabled());
        main.findViewById(R.id.standardButton).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, main.mapView.getMapType());
        assertFalse(main.mapView.isTrafficEnabled());

        // Without a location only a toast shows. With one, the camera moves to it at zoom 18, and
        // the 2000 ms advance lets the move complete before the camera is read.
        main.findViewById(R.id.imageView_myLocation).performClick();
        assertEquals(main.getString(R.string.text_MyLocationNotAvailable), ShadowToast.getTextOfLatestToast());
        fix(0);
        main.findViewById(R.id.imageView_myLocation).performClick();
        host.advance(2000);
        assertEquals(51.5, main.mapView.getCameraPosition().target.latitude, 1e-6);
        assertEquals(18, main.mapView.getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void noAdIsServedThePurchaseEndsUnpaidAndBackAfterFiveLaunchesAsksForARating() {
        // A stored count of 5 becomes 6 on this launch. No ad is served under test, so the ad
        // container stays empty.
        Preferences.saveAppLoadedCount(app, 5);
        StandardRouteActivity main = mainScreen();
        assertEquals(6, Preferences.getAppLoadedCount(app));
        assertEquals(0, ((android.view.ViewGroup) main.findViewById(R.id.adView_customSize_ll)).getChildCount());

        // Accepting the purchase alert runs the unpaid purchase, which leaves the user not premium
        // and the stored status false.
        main.alert.showIAPAlertMessage(main, "", "");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertFalse(main.mIsPremium);
        assertFalse(Preferences.getIAPAdRemovalGoogleStatus(app));

        // Past five launches, back shows the rating dialog instead of finishing. Its exit choice
        // closes the screen, leaving Host with no activity.
        main.onBackPressed();
        host.settle();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.textView_rate_us));
        assertFalse(main.isFinishing());
        click(rate, R.id.textView_exit);
        assertNull(host.top());
    }
}
