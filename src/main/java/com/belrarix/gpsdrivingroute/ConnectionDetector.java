/*
 * Checks network connectivity and location-provider availability and shows an alert dialog when
 * either is missing. The GPS tracker comes from the shared map activity at construction, so that
 * object and its tracker must exist first. Authentication_process picks which checks to run.
 */
package com.belrarix.gpsdrivingroute;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	private Context _context;
	boolean isInternetPresent = false;
	AlertDialogManager alert = new AlertDialogManager();
	GPSTracker gps;

	public ConnectionDetector(Context context) {
		this._context = context;
		// Captured once, so a tracker replaced later on the map activity is not seen here.
		gps = StandardRouteActivity.mapObject.gps_tracker;
	}

	/**
	 * Checking for all possible internet providers
	 **/
	public boolean isConnectingToInternet() {
		// Returns true as soon as any network reports CONNECTED. It returns false when the service
		// or the network list is null, or when none is connected.
		boolean net_present = false;
		ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						net_present = true;
						break;
					}
		}
		return net_present;
	}

	public void Authentication_process(String athType) {
		// "net" checks only connectivity and "gps" only location; any other value runs both
		// checks. athType must not be null.
		if (athType.equals("net")) {
			isInternetPresent = isConnectingToInternet();
			if (!isInternetPresent)
				alert.showInternetAlertMessage(_context);
		} else if (athType.equals("gps")) {
			if (!gps.canGetLocation())
				alert.showGPSAlertMessage(_context, _context.getResources().getString(R.string.action_settings), _context.getResources().getString(R.string.text_Location_Diabled));
		} else {
			isInternetPresent = isConnectingToInternet();
			if (!isInternetPresent)
				alert.showInternetAlertMessage(_context);
			if (!gps.canGetLocation())
				alert.showGPSAlertMessage(_context, _context.getResources().getString(R.string.action_settings), _context.getResources().getString(R.string.text_Location_Diabled));
		}
	}
}
