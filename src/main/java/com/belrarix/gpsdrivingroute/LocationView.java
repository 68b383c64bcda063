/*
 * Builds the location list screen. The constructor reads the display's width and height.
 * displayLocationTable inflates the loctions layout and stores its table and alert text view in
 * fields of the shared StandardRouteActivity.mapObject. It then asks that object to redraw and
 * returns the inflated group to the caller.
 */
package com.belrarix.gpsdrivingroute;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TextView;

public class LocationView {

	Context Locationview_context;
	int dScreenSizeWidth, dScreenSizeHeight;

	public LocationView(Context Locationview_context) {
		this.Locationview_context = Locationview_context;
		WindowManager wManager = (WindowManager) Locationview_context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		dScreenSizeWidth = display.getWidth();
		dScreenSizeHeight = display.getHeight();
	}

	public ViewGroup displayLocationTable(LayoutInflater inflater) {
		ViewGroup locations = (ViewGroup) inflater.inflate(R.layout.loctions,
				null);
		// Both views are stored before redrawEverything runs, so any use of these fields in that
		// call refers to the newly inflated views.
		StandardRouteActivity.mapObject.t1 = (TableLayout) locations
				.findViewById(R.id.list_table);
		StandardRouteActivity.mapObject.alert_messasge = (TextView) locations
				.findViewById(R.id.alert_message_textview);

		StandardRouteActivity.mapObject.redrawEverything();

		return locations;
	}
}
