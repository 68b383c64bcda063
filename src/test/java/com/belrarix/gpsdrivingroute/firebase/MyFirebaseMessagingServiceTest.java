/*
 * Checks how the messaging service handles pushes. A push with a title and body posts a
 * notification whose tap intent opens the splash screen with the push's data as extras. A
 * data-only push posts nothing and shows a toast. Tapping an open_parking notification leads
 * through the splash to the parking screen. deliver() hands the service a messaging-event intent,
 * and the notification manager's shadow shows what was posted.
 */
package com.belrarix.gpsdrivingroute.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.belrarix.gpsdrivingroute.Host;
import com.belrarix.gpsdrivingroute.ParkingNavigationActivity;
import com.belrarix.gpsdrivingroute.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Each test expects its notification under id 0 of this manager.
     */
    private final NotificationManager notifications = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    private void deliver(Intent push) {
        // create() followed by startCommand delivers the intent as a started-service command, with
        // flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    @Test
    public void aPushWithTitleAndBodyPostsANotificationThatOpensTheSplashWithItsExtras() {
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra(RemoteMessage.KEY_TITLE, "Credits")
                .putExtra(RemoteMessage.KEY_BODY, "You earned 10 credits")
                .putExtra("paramName", "earned_credits")
                .putExtra("creditsvalue", "10"));

        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("Credits", shadowOf(posted).getContentTitle());
        assertEquals("You earned 10 credits", shadowOf(posted).getContentText());
        // getSavedIntent unwraps the PendingIntent. Title and body become the notification text,
        // and the data keys come back as string extras on the intent.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("earned_credits", opens.getStringExtra("paramName"));
        assertEquals("10", opens.getStringExtra("creditsvalue"));
    }

    @Test
    public void aDataOnlyPushPostsNothingAndSaysSo() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("paramName", "open_snap_feed");
        // onMessageReceived runs on its own thread and is joined. The toast only shows once the
        // main looper is idled afterwards.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(data))); // as Firebase hands it over
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing is posted under id 0 for a push without title and body.
        assertNull(shadowOf(notifications).getNotification(0));
        assertEquals("Sorry application did not open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnAnOpenParkingPushGoesThroughTheSplashAndTheMainScreenToTheParkingScreen() throws Exception {
        Host host = new Host();
        // Set up before delivery so the launch after the tap follows a returning user's path.
        host.returningUser();
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra(RemoteMessage.KEY_TITLE, "Parking")
                .putExtra(RemoteMessage.KEY_BODY, "Where is the car?")
                .putExtra("paramName", "open_parking"));

        shadowOf(notifications).getNotification(0).contentIntent.send();
        // settle() runs the launch from the tap, which first shows the splash; advance(500) then
        // lets it hand on until the parking screen is on top.
        host.settle();
        assertTrue(host.top() instanceof SplashActivity);
        host.advance(500);
        assertTrue(host.top() instanceof ParkingNavigationActivity);
    }
}
