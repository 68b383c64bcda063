/*
 * Holds one business entry from the business server as plain text fields and converts it to and
 * from the server's JSON form. fromJson and toJson both walk FIELDS by index, so the key at
 * position i belongs to constructor argument i; for example, "users" goes to ratingCount and
 * "average" to rating. toJson writes a null field as "", so a converted entry never holds a JSON
 * null.
 */
package com.belrarix.gpsdrivingroute.business.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A business (store) as the business server lists it: every field is the server's text.
 */
public class AlternativeRoute {

	/** The server's field names, in the constructor's order. */
	static final String[] FIELDS = {"storeuniqueid", "storename", "street", "landmark", "city", "state",
			"country", "typeofbusiness", "phone", "users", "average", "lat", "lon", "approved", "verified",
			"viewed", "logourl"};

	private String businessId;
	private String name;
	private String street;
	private String landmark;
	private String city;
	private String state;
	private String country;
	private String categoryId;
	private String phone;
	private String ratingCount;
	/**
	 * Kept as text like every other field, latitude and longitude included; no number parsing
	 * happens in this class.
	 */
	private String rating;
	private String latitude;
	private String longitude;
	private String approved;
	private String verified;
	private String viewed;
	private String logoUrl;

	public AlternativeRoute(String businessId, String name, String street, String landmark, String city,
			String state, String country, String categoryId, String phone, String ratingCount, String rating,
			String latitude, String longitude, String approved, String verified, String viewed, String logoUrl) {
		this.businessId = businessId;
		this.name = name;
		this.street = street;
		this.landmark = landmark;
		this.city = city;
		this.state = state;
		this.country = country;
		this.categoryId = categoryId;
		this.phone = phone;
		this.ratingCount = ratingCount;
		this.rating = rating;
		this.latitude = latitude;
		this.longitude = longitude;
		this.approved = approved;
		this.verified = verified;
		this.viewed = viewed;
		this.logoUrl = logoUrl;
	}

	/** Reads one entry of the server's "data" array; a missing field reads as "". */
	public static AlternativeRoute fromJson(JSONObject store) {
		// optString falls back to "" for a missing key, so no argument passed on below is null.
		String[] v = new String[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			v[i] = store.optString(FIELDS[i]);
		}
		// Indices 0 to 16 follow FIELDS, so adding a field means changing FIELDS, the constructor,
		// this call and toJson together.
		return new AlternativeRoute(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11],
				v[12], v[13], v[14], v[15], v[16]);
	}

	public JSONObject toJson() throws JSONException {
		// Same order as FIELDS; a mismatch would write values under the wrong keys.
		String[] v = {businessId, name, street, landmark, city, state, country, categoryId, phone, ratingCount,
				rating, latitude, longitude, approved, verified, viewed, logoUrl};
		JSONObject store = new JSONObject();
		for (int i = 0; i < FIELDS.length; i++) {
			// JSONObject.put removes the key when given null, so nulls become "" to keep all
			// seventeen keys present.
			store.put(FIELDS[i], v[i] == null ? "" : v[i]);
		}
		return store;
	}

	public String getBusinessId() {
		return businessId;
	}

	public String getName() {
		return name;
	}

	public String getStreet() {
		return street;
	}

	public String getLandmark() {
		return landmark;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getCountry() {
		return country;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getPhone() {
		return phone;
	}

	public String getRatingCount() {
		return ratingCount;
	}

	public String getRating() {
		return rating;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
