/*
 * A tab-page fragment whose content is chosen by the title stored in its arguments. newInstance
 * keeps the title in a Bundle, which the framework restores when it re-creates the fragment.
 * onCreateView matches the title against StandardRouteActivity.TITLES and takes the list or table
 * view from the matching object on StandardRouteActivity.mapObject. Any other title gets a plain
 * layout showing the title in white.
 */
package com.belrarix.gpsdrivingroute;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SwipeyTabFragment extends Fragment {

	public static Fragment newInstance(String title) {
		Log.e("swiping fragment", "" + title);
		SwipeyTabFragment f = new SwipeyTabFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup root;

		// The arguments must hold a "title" string, as newInstance sets. Otherwise the equals
		// calls below have nothing to compare.
		String title = getArguments().getString("title");
		
		if (title.equals(StandardRouteActivity.TITLES[1])) { // Public Places
			
			root = StandardRouteActivity.mapObject.Public_places_list.displayplacesList(inflater);
			
		} else if (title.equals(StandardRouteActivity.TITLES[0])) { // LocationView
			
			root = StandardRouteActivity.mapObject.Location_view.displayLocationTable(inflater);
			
		} else if (title.equals(StandardRouteActivity.TITLES[2])) { // FavouritePlaces
			
			root = StandardRouteActivity.mapObject.favouriteplaces_class.displayLocationTable(inflater);

		} else { // Default
			
			root = (ViewGroup) inflater.inflate(R.layout.fragment_swipeytab, null);

			((TextView) root.findViewById(R.id.text)).setText(title);
			((TextView) root.findViewById(R.id.text)).setTextColor(Color.WHITE);
		}

		return root;
	}

}
