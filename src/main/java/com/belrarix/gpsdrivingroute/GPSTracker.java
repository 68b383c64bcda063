/*
 * Tracks the device position through the Google Play services fused location client and forwards
 * each fix to the route and parking screens. It is built with a Context rather than started as a
 * service. The constructor checks which providers are enabled and, when at least one is, connects
 * the client; the client's onConnected callback then requests updates. Each fix is cached so the
 * latitude and longitude getters return the last known values.
 */
package com.belrarix.gpsdrivingroute;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GPSTracker extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,android.location.LocationListener {

	/**
	 * Interval 0 with high accuracy asks for updates as fast as the provider can deliver them.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create().setInterval(0)
	.setFastestInterval(0)
	.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	private GoogleApiClient mGoogleApiClient;
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	/**
	 * Set only by setLocationsProvider. It stays false if both providers were off at that time or
	 * if the lookup threw before it was set.
	 */
	boolean canGetLocation = false;
	Location location = null; // location
	public Location compass_current_Loccation;
	double latitude; // latitude
	double longitude; // longitude

	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 0;

	// Declaring a Location Manager
	protected LocationManager locationManager;
	Context context;

	public GPSTracker(Context mContext) {
		this.context = mContext;
		setLocationsProvider();
	}

	
	/**
	 * Builds the client only on first use; later calls keep the existing one.
	 */
	private void setUpLocationClientIfNeeded() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(
					LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		}
	}
	
	public void setLocationsProvider() {
		try {			
			locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			// With both providers off the client is never connected, so no fixes arrive until this
			// method runs again with a provider on.
			if (!isGPSEnabled && !isNetworkEnabled) {
				// No network provider is enabled
				this.canGetLocation = false;
				Log.d("Network & GPS", "Network & GPS  Disabled");
			} else {
			
				this.canGetLocation = true;							

				setUpLocationClientIfNeeded();
				mGoogleApiClient.connect();
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Disconnects the fused client and also removes this object from LocationManager updates,
	 * since the class implements both listener interfaces.
	 */
	public void stopUsingGPS() {
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	
	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	
	/**
	 * Returns the cached value, which is 0.0 before the first fix. Once a fix exists, the value is
	 * refreshed from it on each call.
	 */
	public double getLatitude() 
	{
		if (location != null) 
		{
			latitude = location.getLatitude();
		}
		return latitude;
	}

	public Location getLocation() {
		return location;
	}
	
	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}
		return longitude;
	}
	
	@Override
	public void onLocationChanged(Location location) 
	{		
		this.location = location;
		compass_current_Loccation  = location ;	
		
        // The parking screen is optional and checked for null. The route screen object is used
        // without a check, so it must exist whenever fixes arrive.
        if(ParkingNavigationActivity.parkingObject != null)
        	ParkingNavigationActivity.parkingObject.updateLocationChanged(location);
        StandardRouteActivity.mapObject.updateLocationChanged(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.v("TAG", provider + "   " + status);

	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.v("TAG", provider);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.v("TAG", provider);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
	}
	@Override
	public void onConnectionSuspended(int cause) {
	}
}
