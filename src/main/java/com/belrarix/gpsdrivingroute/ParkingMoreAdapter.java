/*
 * List adapter that shows one string per row in the listitem_parkingmore layout. The constructor
 * keeps the caller's list and the screen size in pixels. getView reuses a row when the list hands
 * one back, and inflates and pads a new row otherwise. It then enlarges the text on large and
 * extra-large screens and writes the string at that position.
 */
package com.belrarix.gpsdrivingroute;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ParkingMoreAdapter extends ArrayAdapter<String> {
	/**
	 * The same list object handed to the constructor and to ArrayAdapter, so both read the same
	 * rows.
	 */
	ArrayList<String> parkinMoreItem_ArrayList;
	private LayoutInflater inflator;
	private Context context;
	int dScreenSizeWidth, dScreenSizeHeight;

	public ParkingMoreAdapter(Activity context,
			ArrayList<String> places_arraylist) {
		super(context, R.layout.listitem_parkingmore, places_arraylist);
		this.context = context;
		inflator = context.getLayoutInflater();
		parkinMoreItem_ArrayList = places_arraylist;

		DisplayMetrics dDisplayMetrics = context.getResources()
				.getDisplayMetrics();
		this.dScreenSizeWidth = dDisplayMetrics.widthPixels;
		this.dScreenSizeHeight = dDisplayMetrics.heightPixels;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A null view means no recycled row is available, so a new row is inflated and its holder
		// is attached; otherwise the holder comes back from the view's tag.
		if (view == null) {
			view = inflator.inflate(R.layout.listitem_parkingmore, null);
			// configure view holder
			holder = new ViewHolder();
			holder.tvParkingMore_ItemNames = (TextView) view
					.findViewById(R.id.tvParkingMore_ItemNames);
			// Padding scales with screen height. At 1920 px it gives 19 px left and right and 38
			// px top and bottom.
			holder.tvParkingMore_ItemNames.setPadding(dScreenSizeHeight / 100,
					dScreenSizeHeight / 50, dScreenSizeHeight / 100,
					dScreenSizeHeight / 50);
			view.setTag(holder);
			// The text view is also tagged under its own id as key, in addition to the holder
			// stored under the plain tag.
			view.setTag(R.id.tvParkingMore_ItemNames,
					holder.tvParkingMore_ItemNames);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// for large and Xlarge screens we are using larger text size
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		if (xlarge || large) {
			holder.tvParkingMore_ItemNames
					.setTextAppearance(context, R.style.style_tLarge);
		}

		// set text view name in each row
		holder.tvParkingMore_ItemNames
				.setText("" + parkinMoreItem_ArrayList.get(position));
		return view;
	}

	static class ViewHolder {
		protected TextView tvParkingMore_ItemNames;
	}
}
