/*
 * Holds one post read from a server JSON object: its title, place text, coordinates and image
 * links.
 */
package com.belrarix.gpsdrivingroute.snapfeed.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A snap feed post: a place with its photos, as the snap feed server lists it.
 */
public class PendingFeed {

    private String title;
    private String placeDetails;
    private double latitude;
    private double longitude;
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Every key is required, and a missing one throws JSONException. Because of that, one bad post
     * fails the caller's whole list.
     */
    public static PendingFeed fromJson(JSONObject json) throws JSONException {
        PendingFeed feed = new PendingFeed();
        feed.title = json.getString("title");
        feed.placeDetails = json.getString("place_details");
        feed.latitude = json.getDouble("latitude");
        feed.longitude = json.getDouble("longitude");
        JSONArray images = json.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            feed.imageUrls.add(images.getString(i));
        }
        return feed;
    }

    public String getTitle() {
        return title;
    }

    public String getPlaceDetails() {
        return placeDetails;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns the post's own list, so changes made through it change the post.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }
}
