/*
 * Builds a plain-text description of a location and offers it through the system share chooser.
 * find_location_address reverse-geocodes the coordinates with the activity's shared geocoder and
 * stores the first three address lines in the static address, city and country fields. It then
 * calls shareSavedLocations, which reads those fields. On an empty result or an IOException the
 * fields are set to null first, so an earlier location's address is not shared.
 */
package com.belrarix.gpsdrivingroute.helper;

import android.content.Context;
import android.content.Intent;
import android.location.Address;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.StandardRouteActivity;

import java.io.IOException;
import java.util.List;

public class ShareLocationManager {
	
	static public String address,city, country;
	static public void find_location_address(Context context, String shareLocName, String shareLocLatitude, String shareLocLongitude){
		
		// Parsing happens before the try, so a non-numeric latitude or longitude throws
		// NumberFormatException to the caller and nothing is shared.
		double latitude =Double.parseDouble(shareLocLatitude);
		double longitude=Double.parseDouble(shareLocLongitude);
		try {


			// Requests at most one address for the point.
			List<Address> addresses = StandardRouteActivity.gcd.getFromLocation(latitude,longitude, 1);
			if (addresses.size()!=0) {

				// A missing line stays null and is left out of the shared address text.
				address =addresses.get(0).getAddressLine(0);
				city =addresses.get(0).getAddressLine(1);
				country =addresses.get(0).getAddressLine(2);

				
				shareSavedLocations(context, shareLocName, shareLocLatitude, shareLocLongitude);
			}
			else{
				address=null;
				city=null;
				country=null;
				
				shareSavedLocations(context, shareLocName, shareLocLatitude, shareLocLongitude);
			}

		} catch (IOException e) {

			address=null;
			city=null;
			country=null;
			
			shareSavedLocations(context, shareLocName, shareLocLatitude, shareLocLongitude);
			
			e.printStackTrace();
		}
	}
	
	
	/** Sharing the given location **/
    public static void shareSavedLocations(Context context, String shareLocName, String shareLocLatitude, String shareLocLongitude) {
    	
    	String text ="";
    	
		// The name goes in parentheses after the coordinates, for example q=12.5,77.6(Home).
		String shareLocationURL = "https://maps.google.com/maps?q="+shareLocLatitude+","
				+shareLocLongitude+"("+shareLocName+")";
		

		String sharing_Address ="";

		// With all three parts null, the address block is a single space. Otherwise joinParts
		// joins the non-null lines.
		if((address == null)&&(city == null)&&(country == null)){
			sharing_Address = " ";
		}else{
				sharing_Address ="\n"+"Approximate Address \n" +
						" - - - - - - - - - - - - - - - - - - -\n" +
						"\t "+joinParts(address, city, country)+"\n" ;
		}

		String sharing_text = "\n\n\n\n\n"+"This Location details was shared through '"
									+context.getResources().getString(R.string.appName)+"'' app.\n" +
									" To view and download that app click the following Link \n"
									+context.getResources().getString(R.string.share_play_text);

		String sharing_latlng = 
				"\n\tLatitude : "+shareLocLatitude+
				"\n\tLongitude : "+shareLocLongitude+"\n";
    	//Sharing format and text
    	text = "Shared Location "+sharing_latlng+sharing_Address+shareLocationURL+ "\n"+sharing_text;
    	//share content via intent
    	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		// Opens a chooser titled with the share string, so the user picks the app that receives
		// the text.
		context.startActivity(Intent.createChooser(sharingIntent,context.getResources().getString(R.string.text_Share_UserLocation)));

	}

	/**
	 * Skips null parts and puts a comma only between kept parts, so ("A", null, "C") gives "A,C"
	 * and all nulls give "".
	 */
	private static String joinParts(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p == null) continue;
			if (sb.length() > 0) sb.append(",");
			sb.append(p);
		}
		return sb.toString();
	}
	
}
