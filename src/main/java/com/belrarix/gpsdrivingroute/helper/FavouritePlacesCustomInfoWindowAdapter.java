/*
 * Renders the info window for favourite-place markers on a GoogleMap, filling one inflated
 * custom_info_window view for every marker. getInfoWindow returns that filled view, so the map
 * draws it as the whole window and the null from getInfoContents is not used. The snippet line
 * shows the distance from StandardRouteActivity.activeSourceLatLng. The marker's own snippet
 * string, split on "@##@", chooses the status text and badge.
 */
package com.belrarix.gpsdrivingroute.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.StandardRouteActivity;

import java.text.DecimalFormat;

public class FavouritePlacesCustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	/**
	 * Inflated once with no parent and refilled on every render. Each render must therefore set
	 * every field, which is why visibility is set in both branches.
	 */
	private final View mWindow;
	private final Context context;

	public FavouritePlacesCustomInfoWindowAdapter(Activity context) {
		this.context = context;
		mWindow = context.getLayoutInflater().inflate(R.layout.custom_info_window, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		render(marker, mWindow);
		return mWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	private void render(Marker marker, View view) {
		//Find the marker title here
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));

		if (title != null) {
			// Spannable string allows us to edit the formatting of the text.
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
			titleUi.setText(titleText);
		} else {
			titleUi.setText(context.getResources().getString(R.string.text_Markers_Unknown));
		}

		TextView snippet = ((TextView) view.findViewById(R.id.snippet));
		LatLng markerlatlng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
		// The distance text comes from calculate_distance, for example "1.24 Mi / 2 Km *".
		String sDistance = ""+calculate_distance(markerlatlng) ;
		snippet.setText(sDistance);
		snippet.setTextColor(Color.BLUE);
		
		TextView info = ((TextView) view.findViewById(R.id.info));
		ImageView badge = ((ImageView) view.findViewById(R.id.badge));
		String mSnippet = marker.getSnippet();
		if (mSnippet != null) {
			info.setVisibility(View.VISIBLE);
			badge.setVisibility(View.VISIBLE);
			// The second field is a status flag. "1" marks a place already in favourites. "-1"
			// replaces the distance with the first field and hides info and badge. Any other value
			// offers to add the place.
			String[] snipptDetails = mSnippet.split("@##@");
			Log.i("Snipt check", "value :" + mSnippet);
			if (snipptDetails[1].equals("1")) {
				info.setText(context.getResources().getString(R.string.text_FavouritesTab_AlreadyThere));
				info.setTextColor(Color.parseColor("#008A00"));
			} else if (snipptDetails[1].equals("-1")) {
				snippet.setText(snipptDetails[0]);
				info.setVisibility(View.GONE);
				badge.setVisibility(View.GONE);
			}else{
				info.setText(context.getResources().getString(R.string.text_FavouritesTab_AddPlaces));
				info.setTextColor(Color.parseColor("#A37227"));
			}
		} else {
			info.setVisibility(View.GONE);
			badge.setVisibility(View.GONE);
		}
	}

	/**
	 * Measures the straight-line distance in meters with Location.distanceTo from the active
	 * source point, then converts it to miles and kilometers.
	 */
	public static String calculate_distance(LatLng targetplace){
		//Starting point
		Location selected_location=new Location("locationA");    
		// Reads the shared static source position, so it must be set before a favourite marker is
		// rendered.
		selected_location.setLatitude(StandardRouteActivity.activeSourceLatLng.latitude);
		selected_location.setLongitude(StandardRouteActivity.activeSourceLatLng.longitude);    

		//Getting the Target locations
		Location target_location=new Location("locationA");
		target_location.setLatitude(targetplace.latitude);
		target_location.setLongitude(targetplace.longitude);    

		
		double distance_meter=selected_location.distanceTo(target_location);
		//COnverting to different unit
		double kilometers = distance_meter*0.001;
		double miles = distance_meter*0.0006213;

		// The pattern keeps at most two decimals and drops trailing zeros. 2000 m gives 2 km and
		// 1.2426 mi, so the result reads "1.24 Mi / 2 Km *".
		DecimalFormat df = new DecimalFormat("###.##");
		    String s = String.valueOf(df.format(miles));
		    s = new StringBuilder(s).append(" Mi").append(" / ").append(df.format(kilometers)).append(" Km").append(" *").toString();
		return s;
	}

}
