/*
 * Serves the suggestion list from its own resultList instead of ArrayAdapter's storage, so
 * getCount and getItem only see what the filter last published. The Filter's performFiltering
 * makes the blocking Places request through autocomplete on the filter's worker thread.
 * publishResults then runs on the UI thread and either swaps in the new list or invalidates the
 * views.
 */
package com.belrarix.gpsdrivingroute;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.belrarix.maprouteview.Request;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search box's suggestions: each text typed is sent to Places autocomplete and the
 * descriptions of its predictions are listed.
 */
public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {

	/**
	 * The {0}, {1} and {2} placeholders are filled by plain String.replace in autocomplete, not by
	 * a format call.
	 */
	private static final String URL_AUTOCOMPLETE = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input={0}&key={1}&language={2}&sensor=true";
	/**
	 * Starts empty, so the adapter reports zero rows until a filter pass publishes results.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();

	public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public String getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint leaves count at 0, which makes publishResults invalidate
				// instead of swapping the list.
				if (constraint != null) {
					ArrayList<String> found = autocomplete(constraint.toString());
					filterResults.values = found;
					filterResults.count = found.size();
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// With no results, resultList keeps its previous contents and the views are only
				// told the data is invalid.
				if (results != null && results.count > 0) {
					resultList = (ArrayList<String>) results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	/**
	 * The descriptions of the predictions for input; empty when there are none or the request
	 * fails.
	 */
	private ArrayList<String> autocomplete(String input) {
		ArrayList<String> descriptions = new ArrayList<String>();
		// The one-argument encode uses the platform default charset; for example "Main St" becomes
		// "Main+St".
		String url = URL_AUTOCOMPLETE.replace("{0}", URLEncoder.encode(input))
				.replace("{1}", getContext().getResources().getString(R.string.autocomplete_api))
				.replace("{2}", Locale.getDefault().getLanguage());
		String jString = new Request(url).sendRequest();
		if (jString == null) {
			return descriptions;
		}
		try {
			// A reply without "predictions", or an entry without "description", throws
			// JSONException. The descriptions added before the failing entry are still returned.
			JSONArray predictions = new JSONObject(jString).getJSONArray("predictions");
			for (int i = 0; i < predictions.length(); i++) {
				descriptions.add(predictions.getJSONObject(i).getString("description"));
			}
		} catch (JSONException e) {
			Log.e("Places autocomplete", "" + e);
		}
		return descriptions;
	}
}
