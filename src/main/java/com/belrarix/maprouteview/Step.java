/*
 * Holds one route step's distance, duration, endpoints and instruction text, and decodes its
 * encoded polyline into points when constructed.
 */
package com.belrarix.maprouteview;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Step {
	public String distance;
	public String duration;
	public LatLng startLocation;
	public LatLng endLocation;
	public String html_instructions;
	public ArrayList<LatLng> pDetails;

	public Step(String dist, String dur, LatLng start, LatLng end,
			String ins, String point) {
		distance = dist;
		duration = dur;
		startLocation = start;
		endLocation = end;
		html_instructions = ins;
		// Decoding runs during construction, so a null point string throws NullPointerException
		// when decodePoints calls length().
		this.getPointDetail(point);
	}

	private void getPointDetail(String points) {
		pDetails=PolylineDecoder.decodePoints(points);
	}
}
