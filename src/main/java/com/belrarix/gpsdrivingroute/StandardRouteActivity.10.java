package com.belrarix.gpsdrivingroute;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrarix.gpsdrivingroute.publicplaces.GetPlacesList;
import com.belrarix.gpsdrivingroute.publicplaces.Places;
import com.belrarix.maprouteview.GetDirectionAPI;
import com.belrarix.maprouteview.MyPath;
import com.belrarix.maprouteview.Preferences;
import com.belrarix.maprouteview.Request;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen that finds routes, searches addresses and lists nearby places. Results are handled in
 * the async tasks below.
 */
public class StandardRouteActivity extends FragmentActivity implements View.OnClickListener, TextToSpeech.OnInitListener {

	final Context context = this;
	public GoogleMap mapView;
	Marker markerEnd;
	public Marker markerSearch;

	public int dScreenSizeHeight;
	ArrayList<MyPath> placeal;
	/**
	 * These are static, so the background tasks and other classes read the same endpoints.
	 */
	public static LatLng activeSourceLatLng, activeTargetLatLng;
	public static String search_formatted_address;
	public static List<Address> address_searchLocation = null;
	public LinearLayout layout_show_Instruction;
	public RelativeLayout layout_show_distance;
	/**
	 * Index of the route currently shown among the alternatives. 0 is the first route.
	 */
	public static int Route_No = 0;

	Typeface tf;
	public static final String[] TITLES = new String[]{ "My Locations", "Search Places", "My Favourites"};
	private ViewPager mViewPager;

	TextView textviewDistance;
	ImageView imageView_warning_map;
	public LinearLayout route_options_LinearLayout;
	Button route_Not_TextView;
	ImageButton route_Prevoius_ImageButton;
	public ImageView imageView_stepType;
	public ImageButton imageView_travelmode;
	public ImageView iconTextToSpeech;
	public String Radius_value;
	AlertDialogManager alert = new AlertDialogManager();
	boolean isRouteAvailable = false;
	boolean isRFProgress = false;
	boolean isAutoRoutefind= true;

	public String travelMode;
	public String selected_categoery;

	AutoCompleteTextView searchEditText;
	public Boolean alternatives = false;
	 
	ArrayList<Places> places_array;
	public static String language_code;
	 
	public String Places_status="OK";
	Tracker mTracker;
	
	private class SwipeyTabsPagerAdapter extends FragmentPagerAdapter implements  SwipeyTabsAdapter {
	    private final Context mContext;

	    public SwipeyTabsPagerAdapter(Context context, FragmentManager fm) {
	        super(fm);
	        mContext = context;
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	Log.e("Swipy item", "" +position);
	        // position is always below TITLES.length, because getCount returns that length.
	        return SwipeyTabFragment.newInstance(TITLES[position]);
	    }

	    @Override
	    public int getCount() {
	        return TITLES.length;
	    }

	    @Override
	    public TextView getTab(final int position, SwipeyTabs root) {
	        // Inflated with attachToRoot false, so the caller attaches the tab view.
	        TextView view = (TextView) LayoutInflater.from(mContext)
	                .inflate(R.layout.swipey_tab_indicator, root, false);

	        view.setText(TITLES[position]);
	        view.setTextAppearance(StandardRouteActivity.this, R.style.style_tMedium);
	        view.setTypeface(tf, Typeface.BOLD);

	        // Tapping a tab moves the pager to that tab's page. position is final so the listener
	        // can capture it.
	        view.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Log.e("swipe clicing", "" +position);
	                mViewPager.setCurrentItem(position);
	            }
	        });

	        return view;
	    }
	}
	/**
	 * Fetches directions between activeSourceLatLng and activeTargetLatLng off the UI thread. It
	 * then shows the first route or a failure dialog.
	 */
	public class MyAsyncTask extends AsyncTask<String, Void, Void> {

		ProgressDialog mProgressDialog;

		@Override
		protected void onPostExecute(Void result) {
				
			try{

				Log.e("MyAsyncTask","sucess Preexected");
				mProgressDialog.dismiss();
				
				// A null or empty route list both take the "unable to find route" branch below.
				if (placeal != null && placeal.size() != 0) {
					isAutoRoutefind = true;
					imageView_warning_map.clearAnimation();
					imageView_warning_map.setVisibility(View.GONE);
					displaySpeed();
					// The first route is selected (index 0) before markers are drawn. The counter
					// text is 1-based, so it shows "1".
					Route_No = 0;
					routeMarker();
					route_Not_TextView.setText("" + 1);
					
					if (alternatives) {
						redraw_optionalRoute();
					} else {
						drawPath(placeal.get(0).steps);
					}
					// travelMode must be non-null here. A value other than these three leaves the
					// icon unchanged.
					if (travelMode.equals("driving")) {
						imageView_travelmode
								.setBackgroundResource(R.drawable.drivingmode);
					} else if (travelMode.equals("walking")) {
						imageView_travelmode
								.setBackgroundResource(R.drawable.walkmode);
					}else if (travelMode.equals("bicycling")) {
						imageView_travelmode
								.setBackgroundResource(R.drawable.bicycling);
					}

					// The first route is showing, so there is no previous route to step back to.
					route_Prevoius_ImageButton.setVisibility(View.INVISIBLE);
					
				
					// distance is in metres. Multiplying by 0.001 gives kilometres and by
					// 0.000621371 gives miles, so 10000 m shows as "6.21 Mi" and "10 Km". The
					// "##.##" pattern keeps at most two decimals and drops trailing zeros.
					float distanceKM = (float) (Float.valueOf(placeal.get(0).getRoute().distance)*0.001);
					float distanceMiles = (float) (Float.valueOf(placeal.get(0).getRoute().distance)*0.000621371);
					
					textviewDistance.setText(new DecimalFormat("##.##").format(distanceMiles)+" Mi\n"+new DecimalFormat("##.##").format(distanceKM)+" Km");
				
					isRouteAvailable = true;
					imageView_travelmode.setVisibility(View.VISIBLE);
					layout_show_distance.setVisibility(View.VISIBLE);
					if(alternatives){
						route_options_LinearLayout.setVisibility(View.VISIBLE);
						display_arrow();
					}
					layout_show_Instruction.setVisibility(View.VISIBLE);
					Enable_TextToSpeechIcon((Preferences.getSound_Icon_visible(StandardRouteActivity.this)));
					Enable_MapView3DIcon(Preferences.get3dmapview_Icon_visible(StandardRouteActivity.this));
					// The tag "0" is set together with the mapnormal image, so the two always
					// start in step.
					imageView_stepType.setTag("0");
					imageView_stepType.setImageResource(R.drawable.mapnormal);
					// Bottom map padding is 15% of the screen height, for example 288 px on a 1920
					// px screen.
					mapView.setPadding(0, 0, 0, (int) (dScreenSizeHeight * 0.15));
					
					displayBottomRouteInfo();

				} else {
					
					
					isAutoRoutefind = false;
					layout_show_distance.setVisibility(View.GONE);
					layout_show_Instruction.setVisibility(View.GONE);
					route_options_LinearLayout.setVisibility(View.INVISIBLE);
					imageView_travelmode.setVisibility(View.GONE);
					iconTextToSpeech.setVisibility(View.GONE);
					alert.showAlertDialogRoute(StandardRouteActivity.this,
							getResources().getString(R.string.text_Title_Info),
							getResources().getString(R.string.text_Route_UnabletoFind),
							true);

					// Reports the failed source/target pair to analytics as a non-fatal exception.
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription("Location details : "+activeSourceLatLng+" : "+activeTargetLatLng)
					.setFatal(false)
					.build());
					
					// Gives the end marker the active pin icon when no route was found.
					if (markerEnd != null) {
						markerEnd
								.setIcon(BitmapDescriptorFactory
												.fromResource(R.drawable.pin_active));
					}
				}
				
				
			}catch(Exception e){
				 Log.e("PostExecute error" , " "+e);
			}
			// This sits outside the try, so the in-progress flag is cleared even when a UI update
			// above throws.
			isRFProgress = false;
		}

		@Override
		protected void onPreExecute() {

			try{
				mProgressDialog = new ProgressDialog(StandardRouteActivity.this);
				mProgressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
				// The dialog cannot be dismissed by the user; it stays up until onPostExecute
				// dismisses it.
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			
		  }catch(Exception e){
			  Log.e("Pre Exception Error", " "+e);
			  
		  }
		}

		@Override
		protected Void doInBackground(String... url) {
			try {
				// The endpoints are passed as "lat lng" with a space, while the places request
				// joins them with a comma.
				GetDirectionAPI getpath = new GetDirectionAPI(
						activeSourceLatLng.latitude + " "
								+ activeSourceLatLng.longitude,
						activeTargetLatLng.latitude + " "
								+ activeTargetLatLng.longitude, travelMode,
						language_code, alternatives);

				// placeal is written on the worker thread and read in onPostExecute. If
				// GetDirectionAPI throws, the exception is only logged and placeal keeps whatever
				// value it held before.
				placeal = getpath.getResult();
				
				Log.e("Route finder"," sucessfully route finded");
			} catch (Exception e) {
				Log.v("route finder error", "" + e);
			}
			return null;
		}
	}

	
	
	/**
	 * Sends the request at url[0] and parses the JSON reply. On a match it drops a search marker
	 * and moves the camera to it.
	 */
	public class SearchAddAsyncTask extends AsyncTask<String, Void, Void> {
 
	     String jString;
		 ProgressDialog mProgressDialog;
		
		
		@Override
	     protected void onPostExecute(Void result) {

	    	
	    	
	    	if(mProgressDialog != null && mProgressDialog.isShowing()){
	            mProgressDialog.dismiss();
	         
	    	 }
	   
	      // jString stays null when the request threw or returned nothing.
	      if (jString == null) 	{
	    	  Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Search_NetworkError), Toast.LENGTH_LONG).show();	}
	      
	      else 
	      {
	    	
	    	 
	    	  try 
	    	  {
				JSONObject jObject = new JSONObject(jString);

				// Any status other than these two falls through and reads results[0]. An empty or
				// missing results array throws JSONException, which shows the network-error toast.
				if (jObject.getString("status").equals("NOT_FOUND")
						|| jObject.getString("status").equals("ZERO_RESULTS")) {

					alert.showAlertDialog(StandardRouteActivity.this, getResources()
							.getString(R.string.text_Title_Info),
							getResources().getString(R.string.text_Search_WrongPlace), false);
				}else{
				
				   // Only the first result is used, both for the coordinates and, below, for the
				   // formatted address.
				   double longitute = ((JSONArray)jObject .get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
				   double latitude = ((JSONArray)jObject .get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
	    	        	   
	    	    LatLng result_SearchValues = new LatLng(latitude, longitute);
				// The camera is north-up and flat (bearing 0, tilt 0) at zoom 15.5 over the found
				// point.
				CameraPosition CP_SearchValues = new CameraPosition.Builder().target(result_SearchValues).zoom(15.5f).bearing(0).tilt(0).build();
				
	    	    
				 String place_name = searchEditText.getText().toString();
				
				 search_formatted_address = ""+ ((JSONArray)jObject .get("results")).getJSONObject(0).getString("formatted_address");
				 
				 address_searchLocation = null;
				
				 // The snippet is the LatLng text followed by "@##@2@##@2", using "@##@" as the
				 // separator.
				 String sAccuracy= ""+result_SearchValues + "@##@"+  2 +"@##@"+ 2;
				 markerSearch = mapView.addMarker(new MarkerOptions().position(result_SearchValues).title(place_name).snippet(sAccuracy).icon(BitmapDescriptorFactory.fromResource(R.drawable.search_marker)).draggable(false));
	    	     mapView.animateCamera(CameraUpdateFactory.newCameraPosition(CP_SearchValues));
	    	        
	    	     
			     // After a successful search the box is emptied and loses touch focus.
			     searchEditText.setText("");
			     searchEditText.clearFocus();
			     searchEditText.setFocusableInTouchMode(false);
	    	   }
			} catch (JSONException e) {
				
				 mTracker.send(new HitBuilders.ExceptionBuilder()
	              .setDescription(       		
	                  new StandardExceptionParser(StandardRouteActivity.this, null)
	                      .getDescription(Thread.currentThread().getName(), e))
	              .setFatal(false)
	              .build()); 

	      	    Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Search_NetworkError), Toast.LENGTH_LONG).show();	    
	        	e.printStackTrace();
			}
	      
	      }     
		}  

	
	    @Override
	   protected void onPreExecute() {
	     
	    	
	    	 mProgressDialog = new ProgressDialog(StandardRouteActivity.this);
	         mProgressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Searching));
	         mProgressDialog.setCancelable(false);
	         mProgressDialog.show();
	       
	    }    
	 
	     @Override
	     protected Void doInBackground(String... url) {
	    
	         try
	         {
	             Request request = new Request(url[0]);
	             
	         	 jString = request.sendRequest();
	          
	         } catch (Exception e) 
	           {
	        	 
	        	 mTracker.send(new HitBuilders.ExceptionBuilder()
	             .setDescription(       		
	                 new StandardExceptionParser(StandardRouteActivity.this, null)
	                     .getDescription(Thread.currentThread().getName(), e))
	             .setFatal(false)
	             .build()); 
	        	 Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Search_NetworkError), Toast.LENGTH_LONG).show();	            
	        	 e.printStackTrace();
	          }
	         
	         return null;
	         
	     }
	     
	}
	  
 

	  /*****************nearest place finder******************************/
	  
	  class GooglePlaces_AsyncTask extends AsyncTask<String, Void, Void> {

			ProgressDialog mProgressDialog;

			@Override
			protected void onPostExecute(Void result) {
				try
				{
					Log.e("Places Status",""+Places_status);
					mProgressDialog.cancel();
					
					// Each known status string gets its own message. Anything unrecognised gets
					// the unknown-error text.
					if(Places_status.equals("OK")){
						
						Log.e("MyAsyncTask","sucess Preexected");

						mProgressDialog.cancel();	
						display_nearest_Places();
						
					}
					else if(Places_status.equals("ZERO_RESULTS")){
				
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_NotFound),false);			
					}	
					else if(Places_status.equals("UNKNOWN_ERROR")){
						
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_UnknownError),false);			
					}
					else if(Places_status.equals("OVER_QUERY_LIMIT")){
						
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_OverQueryLimit),false);			
					}
					else if(Places_status.equals("REQUEST_DENIED")){
						
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_RequestDenied),false);			
					}
					else if(Places_status.equals("INVALID_REQUEST")){
						
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_InvalidRequest),false);			
					}
					else {
						
						alert.showAlertDialog(StandardRouteActivity.this, getResources()
								.getString(R.string.text_Title_Info),
								getResources().getString(R.string.text_Places_UnknownError),false);	
					}
				}catch(Exception e){
					 Log.e("PostExecute error" , " "+e);
				}
			}

			@Override
			protected void onPreExecute() {

				try{
					mProgressDialog = new ProgressDialog(StandardRouteActivity.this);
					mProgressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				
			  }catch(Exception e){
				  Log.e("Pre Exception Error", " "+e);
			  }
			}

			@Override
			protected Void doInBackground(String... url) {
				try {

					// The category is lowercased and the location is sent as "lat,lng".
					GetPlacesList getpath = new GetPlacesList(getResources().getString(R.string.Places_api), activeSourceLatLng.latitude+","+ activeSourceLatLng.longitude,Radius_value,selected_categoery.toLowerCase(),language_code);

					places_array = getpath.getResult();
					// A null result throws here; the exception is caught and only logged.
					Log.e("Places Value",""+places_array.size());

					Log.e("Get Places"," sucessfully Places finded");
				} catch (Exception e) {
					Log.v("route finder error", "" + e);
				}
				return null;
			}
		}

	public enum SpeedAlertMode {
		BLINKMODESET,
		BLINKMODERUNNING,
		BLINKMODECLEAR,
		SOUNDMODESET,
		SOUNDMODERUNNING,
		SOUNDMODECLEAR,
		VIBRATIONMODESET,
		VIBRATIONMODERUNNING,
		VIBRATIONMODECLEAR,
		NONESET
	}

	// Logs the reason an ad failed to load; other ad events are ignored.
	public class ToastAdListener extends AdListener {
		private Context mContext;

		public ToastAdListener(Context context) {
			mContext = context;
		}

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			String errorReason = "";
			switch (errorCode) {
			// Codes 0 to 3 get a readable reason. Any other code logs an empty reason.
			case 0:
				errorReason = "Internal error";
				break;
			case 1:
				errorReason = "Invalid request";
				break;
			case 2:
				errorReason = "Network Error";
				break;
			case 3:
				errorReason = "No fill";
				break;
			default:
				break;
			}
			Log.d(" SMART_BANNER AdMob ads Details(or)AdMob Interstitial ads Details", "onAdFailedToLoad : " + errorReason);
		}

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLeftApplication() {
		}
	}
}
