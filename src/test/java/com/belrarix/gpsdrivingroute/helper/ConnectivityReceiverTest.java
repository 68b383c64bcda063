/*
 * Checks that a connectivity broadcast sent through the application reaches the listener set with
 * setConnectivityListener, once while a network is up and once after it is gone, each heard as one
 * boolean in order.
 */
package com.belrarix.gpsdrivingroute.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belrarix.gpsdrivingroute.application.VMMapApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    @Test
    public void aConnectivityBroadcastReachesTheRegisteredListener() {
        VMMapApplication app = (VMMapApplication) RuntimeEnvironment.getApplication();
        final List<Boolean> heard = new ArrayList<Boolean>();
        app.setConnectivityListener(new ConnectivityReceiver.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(boolean isConnected) {
                heard.add(isConnected);
            }
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Robolectric's shadow ConnectivityManager starts with a connected active network, so this
        // first broadcast is expected to report true.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling here handles the first one before
        // the network is cleared; without it both broadcasts would be handled after the change.
        shadowOf(Looper.getMainLooper()).idle();
        // A null active network means no connection, so the second broadcast is expected to report
        // false.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, heard.size());
        assertEquals(Boolean.TRUE, heard.get(0));
        assertEquals(Boolean.FALSE, heard.get(1));
    }
}
