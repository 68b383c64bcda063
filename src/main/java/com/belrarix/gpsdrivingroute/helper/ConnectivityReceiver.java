/*
 * Reports network changes to one static listener, sending true when an active network is connected
 * or connecting.
 */
package com.belrarix.gpsdrivingroute.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver  extends BroadcastReceiver {

    public static ConnectivityListener connectivityListener;

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network, for example with all networks off, gives false rather than an
        // exception.
        boolean isConnected = activeNetwork != null &&  activeNetwork.isConnectedOrConnecting();
        this.context = context;
        // Without a registered listener the broadcast is dropped.
        if (connectivityListener != null) {
            connectivityListener.onConnectivityChanged(isConnected);
        }
    }
    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
