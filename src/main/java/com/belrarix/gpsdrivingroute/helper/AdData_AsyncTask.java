/*
 * Fetches an ad interval from a fixed ad-server address on a background thread, then stores it in
 * Preferences on the UI thread and asks the shared map activity to show ads. doInBackground passes
 * the raw response text to onPostExecute, or null if the fetch throws.
 */
package com.belrarix.gpsdrivingroute.helper;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.belrarix.gpsdrivingroute.StandardRouteActivity;
import com.belrarix.gpsdrivingroute.XMLParser;
import com.belrarix.maprouteview.Preferences;

public class AdData_AsyncTask extends AsyncTask<String, Void, String> {
	ProgressDialog mProgressDialog;
	@Override
	protected void onPreExecute() {
	
	}
	@Override
	protected void onPostExecute(String result) {
		try {
			if(result == null || result.trim().length() == 0){
				//Checking for the ad data availability and then saving the interval time for showing ads 
			}else{ 
					// For example " 300 " trims to 300 and is saved, and 1 or less is ignored.
					// Non-numeric text goes to the catch.
					int aAdIntervalTime = Integer.parseInt(result.trim());
					if(aAdIntervalTime > 1){
						Preferences.saveAdIntervalTime(StandardRouteActivity.mapObject, aAdIntervalTime);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Text that fails to parse, or any other exception above, falls back to an interval of
			// 600.
			Preferences.saveAdIntervalTime(StandardRouteActivity.mapObject, 600);
		}
		
		// This runs after every branch, including a blank response where no interval is saved.
		StandardRouteActivity.mapObject.show_ads(1);
	}
	@Override
	protected String doInBackground(String... url) {
		String stringURL = "http://adserver.example/iphone/adnetwork/adtimer.php?appname=gpsdrivingroute&platform=android";
		//initiating the instance for xml parser
		XMLParser parser = new XMLParser();
        
		String  adData = null;
		
		try {
			adData = parser.getXmlFromUrl(stringURL);
			//Logging the received ad data
			Log.i("Ad data is", adData);
		} catch (Exception e) {
			
			Log.w("Error get ad value","Message");
			e.printStackTrace();
		}
		
		return adData;
	}
		
}
