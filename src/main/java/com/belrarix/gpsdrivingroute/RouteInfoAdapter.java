/*
 * Adapter that lists the steps of a route, one numbered row per step. Each row shows the step's
 * instructions followed by its distance and duration, built as HTML and rendered with
 * Html.fromHtml. Distances under 500 m are shown in metres, and longer ones in miles with
 * kilometres beside them. Durations are split into hours, minutes and seconds, showing only the
 * parts that apply. The row at StandardRouteActivity.mapObject.stepsIndex gets the selected
 * colour, while every other row gets the normal selector background.
 */
package com.belrarix.gpsdrivingroute;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrarix.maprouteview.Step;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RouteInfoAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so all instances share one list; building a new adapter replaces the steps an older
	 * one reads.
	 */
	static ArrayList<Step> steps = null;
	private static LayoutInflater inflater = null;
	Boolean xlarge, large;

	/**
	 * Constructor for RouteInfoAdapter
	 * 
	 * @param act
	 *            , activity
	 * @param data
	 *            , steps
	 */

	public RouteInfoAdapter(Activity act, ArrayList<Step> data) {
		activity = act;
		steps = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Screen size class is read once here; getView only checks the two flags.
		xlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		large = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/* This function returns the size */
	@Override
	public int getCount() {
		return steps.size();
	}

	/* This function returns the position as the item */
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Step stored there.
		return position;
	}

	/* This function returns item ID */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* clear the data */
	public void clear() {
		// Empties the list object that was passed in, not a copy, then refreshes the view.
		steps.clear();
		notifyDataSetChanged();
	}

	/* This function is called for each item Id */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled rows are reused as they are, so every property set below must be set on each
		// call to override what an earlier row left.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.showroute_adapter, null);
		}

		TextView textview_insAdaptor = (TextView) vi
				.findViewById(R.id.textview_insAdaptor);

		if (large || xlarge) {
			textview_insAdaptor
					.setTextAppearance(activity, R.style.style_tMedium);
			textview_insAdaptor.setTextColor(Color.BLACK);
		}
		// Padding follows screen height: 1920 px gives 38 px top and bottom and 19 px at the
		// sides.
		int padding = StandardRouteActivity.mapObject.dScreenSizeHeight / 50;
		textview_insAdaptor.setPadding(padding / 2, padding, padding / 2,
				padding);

		float meter;
		float km;
		float miles;
		meter = Float.valueOf(steps.get(position).distance);

		// Example: 1500 m gives 1.5 km and about 0.93 mi.
		km = (float) (meter * 0.001);
		miles = (float) (meter * 0.000621371);

		float sec_duration;
		sec_duration = Float.valueOf(steps.get(position).duration);
		String dis = "";
		// Below 500 m the distance is shown in metres; from 500 m up, in miles with kilometres in
		// brackets.
		if (meter < 500)
			dis = "<br> <b> "
					+ activity
							.getResources()
							.getString(R.string.text_RouteIns_Distance)
					+ new DecimalFormat("##.##").format(meter) + "</b>"
					+ activity.getResources().getString(R.string.text_RouteIns_Meters)
					+ "  </br> ";
		else
			dis = "<br> <b>"
					+ activity
							.getResources()
							.getString(R.string.text_RouteIns_Distance)
					+ new DecimalFormat("##.##").format(miles) + "</b> Mi ( <b>"
					+ new DecimalFormat("##.##").format(km) + "</b> Km ) </br>";

		// Example: 3725 s splits into 1 hour, 2 minutes and 5 seconds.
		int hours = (int) (sec_duration / 3600);
		int mins = (int) ((sec_duration % 3600) / 60);
		int secs = (int) (sec_duration % 60);

		String dur = "";
		// Under a minute only seconds are shown; under an hour, minutes and seconds; otherwise,
		// all three parts.
		if (sec_duration < 60f) {
			dur = "<br>" + "<b>" + activity.getResources().getString(R.string.text_RouteIns_Duration)+ secs + "</b> "
					+ activity.getResources().getString(R.string.text_RouteIns_Seconds) + " </br>";
		} else if (sec_duration < 3600f) 
		{
			dur = "<br>" + "<b>" + activity.getResources().getString(R.string.text_RouteIns_Duration)+ mins + "</b> "
					+ activity.getResources().getString(R.string.text_RouteIns_Minutes) + " <b>" + secs + "</b> "
					+ activity.getResources().getString(R.string.text_RouteIns_Seconds) + " </br>";
		} else {
			dur = "<br>" + "<b>" + activity.getResources().getString(R.string.text_RouteIns_Duration)+ hours + "</b>  "
					+ activity.getResources().getString(R.string.text_RouteIns_Hour) + " <b>" + mins + "</b> "
					+ activity.getResources().getString(R.string.text_RouteIns_Minutes)
					+ "<b>" + secs + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Seconds)
					+ "</br>";
		}

		// Rows are numbered from 1 while positions start at 0.
		int pos = position + 1;
		Spanned sp = Html.fromHtml("<div> " + "<b>" + pos + ".</b> "
				+ steps.get(position).html_instructions + "</div>" + dis + dur);
		textview_insAdaptor.setText(sp);

		// Highlights the current step; the else branch restores the selector so a recycled
		// highlighted row does not keep its colour.
		if (StandardRouteActivity.mapObject.stepsIndex == position) {
			textview_insAdaptor.setBackgroundColor(activity.getResources()
					.getColor(R.color.ins_list_selected_color));
		} else {
			textview_insAdaptor
					.setBackgroundResource(R.drawable.bg_ins_listitems_selector);
		}
		return vi;
	}
}
