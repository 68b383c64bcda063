/*
 * Decodes a string in the encoded polyline format into coordinates. Each point is a latitude delta
 * followed by a longitude delta, each read as 5-bit chunks. The running sums lat and lng turn the
 * deltas into absolute positions. An empty string yields an empty list.
 */
package com.belrarix.maprouteview;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PolylineDecoder {

	/**
	 * Decoding the polyline returned by google for points
	 * 
	 * @param encoded_points
	 *            - Encoded points of route
	 * @return ArrayList of LatLng points.
	 */
	public static ArrayList<LatLng> decodePoints(String encoded_points) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded_points.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				// Each character minus 63 carries five value bits, lowest chunk first. A set 0x20
				// bit means another chunk follows. The input must therefore hold complete
				// latitude/longitude pairs, or charAt throws StringIndexOutOfBoundsException.
				b = encoded_points.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The sign is kept in bit 0: an odd result is negative, so 3 gives ~1 = -2, while 4
			// gives 2.
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded_points.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			// Values are integers scaled by 1E5, so a running lat of 3850000 becomes 38.5 degrees.
			LatLng position = new LatLng((double) lat / 1E5, (double) lng / 1E5);
			poly.add(position);
		}
		return poly;
	}

}
