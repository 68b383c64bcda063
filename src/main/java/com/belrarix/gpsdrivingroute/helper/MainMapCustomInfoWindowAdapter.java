/*
 * Renders info windows for the main map's markers in one reused custom_info_window view, with
 * title and info text aligned by the activity's gravity_dirction. The snippet line starts as the
 * marker's coordinates. The marker snippet, split on "@##@", picks a status from its second field.
 * "1" is active, "-1" shows plain text from the first field, and "2" is a searched location with
 * address lines. "3" and any other value show a prompt. Search results come from
 * StandardRouteActivity's static address_searchLocation and search_formatted_address.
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
import com.belrarix.gpsdrivingroute.StandardRouteActivity;

import java.text.DecimalFormat;

public class MainMapCustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private final View mWindow;
	private final Context context;

	public MainMapCustomInfoWindowAdapter(Activity context) {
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
		// Gravity is set again on each render from the activity's field, because the same view is
		// reused for every marker.
		titleUi.setGravity(StandardRouteActivity.mapObject.gravity_dirction);

		if (title != null) {
			// Spannable string allows us to edit the formatting of the text.
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
			titleUi.setText(titleText);
		} else {
			titleUi.setText(context.getResources().getString(R.string.text_Markers_Unknown));
		}

		TextView snippet = ((TextView) view.findViewById(R.id.snippet));
		// "##.######" keeps up to six decimals without trailing zeros, so 12.3456789 becomes
		// 12.345679.
		String slatlng = "" + new DecimalFormat("##.######").format(marker.getPosition().latitude) + ", " + new DecimalFormat("##.######").format(marker.getPosition().longitude);
		snippet.setText(slatlng);
		snippet.setTextColor(Color.BLUE);

		TextView info = ((TextView) view.findViewById(R.id.info));
		ImageView badge = ((ImageView) view.findViewById(R.id.badge));
		String mSnippet = marker.getSnippet();
		info.setGravity(StandardRouteActivity.mapObject.gravity_dirction);
		if (mSnippet != null) {
			info.setVisibility(View.VISIBLE);
			badge.setVisibility(View.VISIBLE);
			String[] snipptDetails = mSnippet.split("@##@");
			Log.i("Snipt check", "value :" + mSnippet);
			if (snipptDetails[1].equals("1")) {
				info.setText(context.getResources().getString(R.string.text_Markers_Active));
				info.setTextColor(Color.parseColor("#008A00"));
				badge.setImageResource(R.drawable.status_active);
			} else if (snipptDetails[1].equals("-1")) {
				snippet.setText(snipptDetails[0]);
				info.setVisibility(View.GONE);
				badge.setVisibility(View.GONE);
			} else if(snipptDetails[1].equals("2")){

				String address_display = "";
				if(StandardRouteActivity.address_searchLocation!=null && StandardRouteActivity.address_searchLocation.size()>0){

					String htmldata = "";
					int line_indexes = StandardRouteActivity.address_searchLocation.get(0).getMaxAddressLineIndex();

					//Appending up to three address lines of the searched location
					if(StandardRouteActivity.address_searchLocation.get(0).getMaxAddressLineIndex()>=2){
						htmldata = "\n"+StandardRouteActivity.address_searchLocation.get(0).getAddressLine(0)+
								"\n"+StandardRouteActivity.address_searchLocation.get(0).getAddressLine(1)+
								"\n"+StandardRouteActivity.address_searchLocation.get(0).getAddressLine(2);
					}else if(StandardRouteActivity.address_searchLocation.get(0).getMaxAddressLineIndex()>=1){
						htmldata = "\n"+StandardRouteActivity.address_searchLocation.get(0).getAddressLine(0)+
								"\n"+StandardRouteActivity.address_searchLocation.get(0).getAddressLine(1);

					}else if(StandardRouteActivity.address_searchLocation.get(0).getMaxAddressLineIndex()>=0){
						htmldata = "\n"+StandardRouteActivity.address_searchLocation.get(0).getAddressLine(0);
					}
					// Coordinates come first and each address line follows on its own line, for
					// example "12.5, 77.6\nLine0\nLine1".
					address_display = ""+new DecimalFormat("##.######").format(marker.getPosition().latitude) + ", " + new DecimalFormat("##.######").format(marker.getPosition().longitude)+htmldata;
				}else if(StandardRouteActivity.search_formatted_address!=null){
					address_display = new DecimalFormat("##.######").format(marker.getPosition().latitude) + ", " + new DecimalFormat("##.######").format(marker.getPosition().longitude)+'\n'+StandardRouteActivity.search_formatted_address;
				}else{
					address_display = new DecimalFormat("##.######").format(marker.getPosition().latitude) + ", " + new DecimalFormat("##.######").format(marker.getPosition().longitude);
				}
				snippet.setText(address_display);
				info.setText(context.getResources().getString(R.string.text_Markers_TaptoAdd));
				info.setTextColor(Color.parseColor("#A37227"));
				// Search markers hide the badge. The "3" case shows the same prompt but keeps the
				// active badge.
				badge.setVisibility(View.GONE);
			}else if(snipptDetails[1].equals("3")){
				info.setText(context.getResources().getString(R.string.text_Markers_TaptoAdd));
				info.setTextColor(Color.parseColor("#A37227"));
				badge.setImageResource(R.drawable.status_active);
			}
			else{
				// Any flag other than 1, -1, 2 or 3 is shown as inactive with a prompt to activate
				// it.
				info.setText(context.getResources().getString(R.string.text_Markers_TaptoActive));
				info.setTextColor(Color.parseColor("#A37227"));
				badge.setImageResource(R.drawable.status_inactive);
			}
		} else {
			// With no snippet, the window shows only the title and coordinates.
			info.setVisibility(View.GONE);
			badge.setVisibility(View.GONE);
		}
	}

}
