/*
 * Checks two menu jobs of the main screen for a returning user: setting the speed alert again
 * while its sound plays, and the update check's progress dialog. Speed comes from simulated GPS
 * readings. The update check is awaited in real time while the main looper is idled.
 */
package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Rules of the main screen's menu jobs that a slip once broke. */
@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();
    private StandardRouteActivity main;

    @Before
    public void returningUserOnTheMap() throws Exception {
        host.returningUser();
        // Gives every media source a 1000 ms duration and no preparation delay, so the alert
        // sound's MediaPlayer can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        main = host.mainScreen();
    }

    /**
     * Speed is in metres per second and times 3.6 gives km/h, so 20 gives 72 and 5 gives 18,
     * against the 50 km/h limit set below.
     */
    private void fix(double metresPerSecond) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(51.5);
        l.setLongitude(-0.12);
        l.setAccuracy(12);
        l.setSpeed((float) metresPerSecond);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        host.settle();
    }

    @Test
    public void settingTheSoundAlertAgainWhileItBeepsKeepsOneBeepThatStopsWhenSlower() {
        main.findViewById(R.id.menu_ll_SpeedAlert).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.checkbox_EnableLightAlert)).setChecked(false);
        ((CheckBox) d.findViewById(R.id.checkbox_EnableSoundAlert)).setChecked(true);
        ((EditText) d.findViewById(R.id.etSpeedAlert_InputSpeed)).setText("50");
        d.findViewById(R.id.btSpeedAlert_Set).performClick();
        host.settle();
        fix(20); // 72 km/h: beeping
        // Kept from the first setting, so the test can see this same player stop after the alert
        // is set again.
        MediaPlayer beep = main.mpSpeedAlert_Sound;
        assertTrue(beep.isPlaying());

        main.findViewById(R.id.menu_ll_SpeedAlert).performClick(); // the same alert set again
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btSpeedAlert_Set).performClick();
        host.settle();
        assertFalse(d.isShowing());
        fix(5); // 18 km/h
        // Dropping below the limit must take the first player to its END state, showing that
        // setting the alert again did not leave it running.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
    }

    @Test
    public void theMenuUpdateCheckShowsItsProgressUntilTheAnswer() throws InterruptedException {
        main.findViewById(R.id.menu_ll_updatestatus).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Polls for up to 400 × 50 ms = 20 s of real time, idling the main looper each pass so the
        // background check's answer is shown.
        for (int i = 0; i < 400 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertEquals(main.getString(R.string.text_Title_UpdateAvailable),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }
}
