/*
 * Builds the favourite-places screen by inflating its layout and handing the list view to the
 * shared map activity, which fills it. The screen width and height are captured once, at
 * construction.
 */
package com.belrarix.gpsdrivingroute;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.belrarix.maprouteview.Preferences;

public class Favourite_Places_List {
    Context Favourite_places_view_context;
	int dScreenSizeWidth;
	int dScreenSizeHeight;
	public Favourite_Places_List(Context context)
	{
		Favourite_places_view_context = context;
		Display display = ((WindowManager) Favourite_places_view_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		dScreenSizeWidth = display.getWidth();
		dScreenSizeHeight = display.getHeight();
	}
 public ViewGroup displayLocationTable(LayoutInflater InfalteFavouritePlace)
 {
	 ViewGroup favouriteplacesView=(ViewGroup) InfalteFavouritePlace.inflate(R.layout.favourute_places, null);
	 StandardRouteActivity.mapObject.fav_places_List = (ListView)favouriteplacesView.findViewById(R.id.ListView_favPlaces);
	 StandardRouteActivity.mapObject.display_favourite_Places();
	 // Runs only when the swipe hint preference is set. It clears the preference and hides the
	 // hint view, so later builds skip this branch until the preference is set true again.
	 if(Preferences.getSwiping_alertMessage_visible(StandardRouteActivity.mapObject))
		{
			Preferences.setSwiping_alertMessage_visible(StandardRouteActivity.mapObject, false);
			StandardRouteActivity.mapObject.alert_messasge.setVisibility(View.GONE);
			
		}
	 
	 return favouriteplacesView;
 }
}
