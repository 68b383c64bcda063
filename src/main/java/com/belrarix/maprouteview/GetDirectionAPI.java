package com.belrarix.maprouteview;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a Directions URL once at construction; getResult sends it and turns each route of the
 * answer into a MyPath.
 */
public class GetDirectionAPI {

	private final String URL_GET_DIRECTIONS = "https://maps.googleapis.com/maps/api/directions/json?origin={0}&destination={1}&sensor=true&mode={2}&language={3}&alternatives={4}";
	private String url;

	/**
	 * Origin and destination come as "lat lng" and are sent as "lat,lng".
	 */
	public GetDirectionAPI(String origin, String destination, String mode, String language, boolean alternatives) {
		url = URL_GET_DIRECTIONS;
		url = url.replace("{0}", origin.trim().replace(' ', ','));
		url = url.replace("{1}", destination.trim().replace(' ', ','));
		url = url.replace("{2}", URLEncoder.encode(mode));
		url = url.replace("{3}", URLEncoder.encode(language));
		url = url.replace("{4}", "" + alternatives);
	}

	/**
	 * Returns one path per route (empty when the answer is not OK or does not parse), or null
	 * when the request returns nothing.
	 */
	public ArrayList<MyPath> getResult() {
		Request request = new Request(url);
		String jString = request.sendRequest();
		if (jString == null) {
			return null;
		}
		ArrayList<MyPath> paths = new ArrayList<MyPath>();
		try {
			paths = parseDirection(jString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paths;
	}

	private ArrayList<MyPath> parseDirection(String jString) throws JSONException {
		JSONObject jObject = new JSONObject(jString);
		ArrayList<MyPath> paths = new ArrayList<MyPath>();
		Log.i("Directions status", jObject.getString("status"));
		if (!jObject.getString("status").equals("OK")) {
			return paths;
		}
		JSONArray routes = jObject.getJSONArray("routes");
		for (int i = 0; i < routes.length(); i++) {
			JSONObject route = routes.getJSONObject(i);
			// Only the first leg is read: the requests carry no waypoints.
			JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
			MyPath path = new MyPath();
			path.editRoute(new Route(route.getString("summary"),
					leg.getJSONObject("distance").getString("value"),
					leg.getJSONObject("distance").getString("text"),
					leg.getJSONObject("duration").getString("text"),
					leg.getString("start_address"), leg.getString("end_address")));
			JSONArray steps = leg.getJSONArray("steps");
			for (int j = 0; j < steps.length(); j++) {
				JSONObject step = steps.getJSONObject(j);
				path.addStep(new Step(step.getJSONObject("distance").getString("value"),
						step.getJSONObject("duration").getString("value"),
						latLng(step.getJSONObject("start_location")),
						latLng(step.getJSONObject("end_location")),
						step.getString("html_instructions"),
						step.getJSONObject("polyline").getString("points")));
			}
			paths.add(path);
		}
		return paths;
	}

	private LatLng latLng(JSONObject location) throws JSONException {
		return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
	}
}
