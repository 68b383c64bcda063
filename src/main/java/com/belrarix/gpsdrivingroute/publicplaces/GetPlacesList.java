/*
 * Builds a Google Places search URL from a key, a location, an optional radius, place types and a
 * language. It sends the URL through Request and turns the JSON reply into a list of Places. One
 * of the two constructors must run first to fill url; getResult then fetches the reply and hands
 * its text to parseDirection. As a side effect, parsing writes the reply's status string into
 * StandardRouteActivity.mapObject.Places_status.
 */
package com.belrarix.gpsdrivingroute.publicplaces;

import android.util.Log;

import com.belrarix.gpsdrivingroute.StandardRouteActivity;
import com.belrarix.maprouteview.Request;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlacesList {
	
	private final String URL_GET_PLACES_LIST = "https://maps.googleapis.com/maps/api/place/search/json?key={0}&location={1}&radius={2}&sensor=true&types={3}&language={4}";
	private final String URL_GET_PLACES_LIST_RANKBY_DISTANCE = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?key={0}&location={1}&rankby=distance&sensor=true&types={3}&language={4}";
	private String url;
	
	 /**
	  * Fills the radius-based template by plain text substitution. Only the types value is
	  * URL-encoded, so a types string such as "atm|bank" becomes "atm%7Cbank" while the other
	  * values go in unchanged.
	  */
	 public GetPlacesList(String key, String Location,String radius, String types,String lang){
		
		  url=URL_GET_PLACES_LIST;
		  url = url.replace("{0}", key);
		  url = url.replace("{1}", Location); 
		  url = url.replace("{2}", radius);
		  url = url.replace("{3}", URLEncoder.encode(types));
		  url = url.replace("{4}", lang);		
		  
		  Log.e("Replacing","replacing sucessfully");
		  
		 }
	 
   /**
    * Uses the rank-by-distance template, which has no {2} slot, so no radius is taken here.
    */
   public GetPlacesList(String key, String Location, String types,String lang){
		
		  url=URL_GET_PLACES_LIST_RANKBY_DISTANCE;
		  url = url.replace("{0}", key);
		  url = url.replace("{1}", Location); 
		  url = url.replace("{3}", URLEncoder.encode(types));
		  url = url.replace("{4}", lang);		
		  
		  Log.e("Replacing","replacing sucessfully");
		  
		 }
	 
	 
	 /**
	  * Returns null when the request yields null text, and an empty list when the reply fails to
	  * parse.
	  */
	 public ArrayList<Places> getResult(){
		  Request request = new Request(url);
		  String jString = request.sendRequest();
	      ArrayList<Places> placesList = new ArrayList<Places>();
		  try {
			   placesList = parseDirection(jString);
			  } catch (JSONException e) {
			   e.printStackTrace();
			  }
		     return placesList;
	 }
	 
	 
	 private ArrayList<Places> parseDirection(String jString) throws JSONException {

		if (jString != null) {
			JSONObject jObject = new JSONObject(jString);

			    // The status is stored before "results" is read, so it is set even when the
			    // results array is missing and parsing throws.
			    StandardRouteActivity.mapObject.Places_status=jObject.getString("status");
			    JSONArray results = jObject.getJSONArray("results");
			    ArrayList<Places> placesList = new ArrayList<Places>();
			    
				for (int i = 0; i < results.length(); i++) {
					
					Log.e("JSON PARSER",""+results.length());
					// Every result must carry geometry.location with lat and lng, plus name,
					// vicinity, icon and reference. A single missing key throws JSONException, and
					// getResult then drops the whole list rather than only that entry.
					JSONObject geometry = results.getJSONObject(i).getJSONObject("geometry");
					JSONObject location =  geometry.getJSONObject("location");
					String lat=location.getString("lat");
					String lng=location.getString("lng");
				   
				    String name=results.getJSONObject(i).getString("name");
				  	String address=results.getJSONObject(i).getString("vicinity");
				    String imagefile=results.getJSONObject(i).getString("icon");
				    
				    String refernce=results.getJSONObject(i).getString("reference");
					
				    Log.i("Places JSON Parser", name+" address "+address+" lacations "+lat+" "+lng+" , "+refernce);
				    
				    Places places=new Places(name, address, lat, lng,imagefile, refernce);
				    placesList.add(places);		    
				}
			    Log.e("JSON PARSER_testing",""+placesList.size());
			    return placesList;
		}
		      return null;
		   }
}
