/*
 * Renders parking-spot marker info windows in one reused custom_info_window view, with the title
 * in red and the coordinates to six decimals. The marker snippet, split on "@##@", carries a
 * parked flag in its third field. "1" shows the parked text and active icon, and "0" shows the
 * park prompt and inactive icon.
 */
package com.belrarix.gpsdrivingroute.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.belrarix.gpsdrivingroute.R;

import java.text.DecimalFormat;

public class ParkingMapCustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	/**
	 * Inflated once and refilled for every marker, so text and icons carry over unless render sets
	 * them again.
	 */
	private final View mWindow;
	private final Context context;

	public ParkingMapCustomInfoWindowAdapter(Activity context) {
		mWindow = context.getLayoutInflater().inflate(R.layout.custom_info_window, null);
		this.context = context;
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
		String slatlng = "" + new DecimalFormat("##.######").format(marker.getPosition().latitude) + ", " + new DecimalFormat("##.######").format(marker.getPosition().longitude);
		snippet.setText(slatlng);
		snippet.setTextColor(Color.BLUE);
		TextView info = ((TextView) view.findViewById(R.id.info));
		ImageView badge = ((ImageView) view.findViewById(R.id.badge));
		String mSnippet = marker.getSnippet();
		if (mSnippet != null) {
			info.setVisibility(View.VISIBLE);
			badge.setVisibility(View.VISIBLE);
			String[] snipptDetails = mSnippet.split("@##@");
			Log.i("Snipt check", "value :" + mSnippet);
			     // A third field other than "1" or "0" matches neither branch. Info and badge then
			     // stay visible with the text and icon left from the previous marker.
			     if (snipptDetails[2].equals("1")) {
				info.setText(context.getResources().getString(R.string.text_ParkingMode_MarkerParked));
				info.setTextColor(Color.parseColor("#008A00"));
				badge.setImageResource(R.drawable.icon_parkingactive);
			} else if (snipptDetails[2].equals("0")) {
				info.setText(context.getResources().getString(R.string.text_ParkingMode_MarkerPark));
				info.setTextColor(Color.parseColor("#A37227"));
				badge.setImageResource(R.drawable.icon_parkinginactive);
			}
		} else {
			// Without a snippet the status row is hidden. The next marker with a snippet makes it
			// visible again.
			info.setVisibility(View.GONE);
			badge.setVisibility(View.GONE);
		}
	}

}
