package com.belrarix.gpsdrivingroute;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrarix.gpsdrivingroute.helper.FavouritePlacesCustomInfoWindowAdapter;
import com.belrarix.gpsdrivingroute.publicplaces.NearestPlcaeDetails_Adapter;
import com.belrarix.gpsdrivingroute.publicplaces.Places;
import com.belrarix.gpsdrivingroute.publicplaces.Places_Constant;
import com.belrarix.gpsdrivingroute.publicplaces.PublicPlaces;
import com.belrarix.iap.util.IabHelper;
import com.belrarix.iap.util.Purchase;
import com.belrarix.maprouteview.Preferences;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandardRouteActivity extends FragmentActivity implements
		View.OnClickListener, TextToSpeech.OnInitListener {

	public static StandardRouteActivity mapObject;
	Tracker mTracker;

	IabHelper mHelper;

	public static Location currentUserLocation = null;
	public static LatLng activeTargetLatLng = null;
	public static LatLng activeSourceLatLng = null;

	public static Geocoder gcd;
	public StandardRouteActivity SRActivity;
	boolean isInternetPresent = false;
	ConnectionDetector cd;
	AlertDialogManager alert = new AlertDialogManager();
	public String sScreenSize = null;
	TextView SelectcategryTextview;
	int status;

	String address = null;
	String city = null;
	String country = null;
	public EditText radius_value;
	public String Radius_value,selected_categoery, selected_categoery_locale;
	public PublicPlaces publicPlaces;
	NearestPlcaeDetails_Adapter NearestPlaceList_adapter;
	GoogleMap map_publicplaces;
	public ListView Places_ListView;
	ArrayList<Places> places_array;
	public int dScreenSizeWidth;
	private final ArrayList<Marker> place_Marker = new ArrayList<Marker>();

	DatabaseHandler db;

	public void AdRemovalButtonClicked() {
		Log.d("GPS Route Activity", "Upgrade button clicked; launching purchase flow for upgrade.");
		String payload = "belrarix";
		if (mHelper != null) {
			mHelper.launchPurchaseFlow(this, "adremovalpack", 10001,
					mPurchaseFinishedListener, payload);
		}
	}

	/*
	 * Method to handle result of Purchase process
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("GPS Route Activity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		if (mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				Log.d("GPS Route Activity", "onActivityResult handled by IABUtil.");
			}
		}
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		String identiFy = "belrarix";

		return payload.equals(identiFy);
	}

	void complain(String message) {
		Log.e("GPS Route Activity", "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	/* Alert to show result message */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton(
				getResources().getString(R.string.text_AlertOption_Ok), null);
		Log.d("GPS Route Activity", "Showing alert dialog: " + message);
		bld.create().show();
	}



	public void MakeDelay(int delayTime) {
		runOnUiThread(new Runnable() {
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {

							alert.showIAPAlertMessage(StandardRouteActivity.this,
									getResources().getString(
											R.string.text_Title_Info),getResources().getString(
											R.string.text_Ads_PurchaseMsg));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 60 * 1000 * delayTime);// delayTime in minutes
			}
		});

	}

	// GetDistance Between Two Locations
	public double GetDistancebetweenLocations() {
		double distanceBtwLocation = 0;
		if (activeSourceLatLng != null && activeTargetLatLng != null) {
			Location selected_location = new Location("locationA");
			selected_location.setLatitude(activeSourceLatLng.latitude);
			selected_location.setLongitude(activeSourceLatLng.longitude);
			Location near_locations = new Location("locationA");
			near_locations.setLatitude(activeTargetLatLng.latitude);
			near_locations.setLongitude(activeTargetLatLng.longitude);
			distanceBtwLocation = selected_location.distanceTo(near_locations);
		}

		return distanceBtwLocation;
	}

	/* Current Address method for getting current address */

	public void current_address() {

		// get Internet status
		isInternetPresent = cd.isConnectingToInternet();

		// check for Internet status
		if (isInternetPresent) {

			if (currentUserLocation != null) {
				double targetLetitude = currentUserLocation.getLatitude();
				double targetLongitude = currentUserLocation.getLongitude();

				Log.e("targetLetitude", "" + targetLetitude);
				Log.e("targetLetitude", "" + targetLongitude);

				try {
					List<Address> addresses = gcd.getFromLocation(
							targetLetitude, targetLongitude, 1);
					if (addresses.size() != 0) {
						address = "" + addresses.get(0).getAddressLine(0);
						city = ""+ addresses.get(0).getAddressLine(1);
						country = ""+ addresses.get(0).getAddressLine(2);
						showAlertDialog_noFriends();
					} else {
						// No address list
						alert.showAlertDialogInfo(this,getResources().getString(
								R.string.text_Title_Info),
								getResources().getString(
										R.string.text_AddressNotFoundAlert),
								true);
					}

				} catch (IOException e) {
					e.printStackTrace();
					// IOException
					Toast.makeText(
							this,
							getResources().getString(
									R.string.text_AddressNotFoundAlert),
							Toast.LENGTH_LONG).show();
				}

			} else {
				// No current user location
				Toast.makeText(
						this,
						getResources().getString(
								R.string.text_MyLocationNotFound),
						Toast.LENGTH_LONG).show();

			}
		} else {
			// No internet
			alert.showInternetAlertMessage(SRActivity);
		}
	}
	/* create_places method to create a local places list */

	public void create_places() {

		String[] tPublicPlaces = getResources().getStringArray(
				R.array.Places_API_List);
		ArrayList<String> places_arralist = new ArrayList<String>(
				Arrays.asList(tPublicPlaces));

		publicPlaces = new PublicPlaces(this, places_arralist);
		Places_ListView.setAdapter(publicPlaces);
		publicPlaces.notifyDataSetChanged();

		Places_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("MapButton").setAction("click")
				.setLabel("Public Places").build());


				selected_categoery = Places_Constant.Plces[position];
				selected_categoery_locale = tPublicPlaces[position];

				selected_categoery = selected_categoery.replace(" ", "_");
				// radius unit preference (true: km, false: miles)
				boolean radiuus_in_mi_km = Preferences
						.get_radius_in_km_mi(mapObject);

				if (radius_value.getText().toString() != null
						&& radius_value.getText().toString().trim().length() != 0) {
					double radius_meter;
					if (radiuus_in_mi_km) {
						radius_meter = Double.parseDouble(radius_value.getText().toString()) * 1000;
						Radius_value = "" + radius_meter;

					} else {
						radius_meter = Double.parseDouble(radius_value.getText().toString()) * 1609;
						Radius_value = "" + radius_meter;

					}

					/* Checking for the internet connection */
					isInternetPresent = cd.isConnectingToInternet();
					if(isInternetPresent){
						if (activeSourceLatLng != null) {
							new GooglePlaces_AsyncTask()
							.execute();

						} else {
							// No source location
							Toast.makeText(
									StandardRouteActivity.this,
									getResources().getString(
											R.string.text_MyLocationNotFound),
											Toast.LENGTH_LONG).show();

						}
					}else{
					alert.showInternetAlertMessage(StandardRouteActivity.this);
				}
				} else {
					radius_value
					.setError(getResources()
							.getString(
									R.string.text_SearchPlaceTab_EnterRadius));

				}
			}
		});

	}

	/* Method to display the nearest place information in a dailog view */

	@SuppressWarnings("deprecation")
	public void display_nearest_Places() {

		final Dialog dialog = new Dialog(StandardRouteActivity.this,
				R.style.InstructionDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.places_list);

		final RelativeLayout mapviewRelativelayout = (RelativeLayout) dialog
				.findViewById(R.id.mapview_relativelayout);

		/* Init the map for places list */
		map_publicplaces = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapview_PublicPlaces)).getMap();

		map_publicplaces.getUiSettings().setZoomControlsEnabled(true);
		map_publicplaces.getUiSettings().setMapToolbarEnabled(false);

		final Button mapview_button = (Button) dialog
				.findViewById(R.id.mapview_button);

		final Button listview_button = (Button) dialog
				.findViewById(R.id.listview_button);

		final ImageView mylocation_publicplaces = (ImageView) dialog
				.findViewById(R.id.imageView_myLocation_public_places);

		SelectcategryTextview = (TextView) dialog.findViewById(R.id.heading);

		SelectcategryTextview.setText(getString(R.string.text_SearchPlaceTab_Nearest) + " "
				+ selected_categoery_locale	);
		if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) {
			SelectcategryTextview.setTextAppearance(StandardRouteActivity.this,
					R.style.style_tLarge);
			SelectcategryTextview.setTypeface(null, Typeface.BOLD);

		} else {
			SelectcategryTextview.setTextAppearance(StandardRouteActivity.this,
					R.style.style_tMedium);
			SelectcategryTextview.setTypeface(null, Typeface.BOLD);
		}
		final ImageView closeImageview = (ImageView) dialog
				.findViewById(R.id.closeImageview);

		closeImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();

			}
		});

		/* Showing the places information in listview format */

		final ListView listview_RouteInfo = (ListView) dialog
				.findViewById(R.id.Places_List);

		NearestPlaceList_adapter = new NearestPlcaeDetails_Adapter(this,
				places_array);

		listview_RouteInfo.setAdapter(NearestPlaceList_adapter);

		NearestPlaceList_adapter.notifyDataSetChanged();

		draw_marker_places();

		// Click listener for Centre My location Image button
		mylocation_publicplaces.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (activeSourceLatLng != null) {

					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(activeSourceLatLng, 18);
					map_publicplaces.animateCamera(cameraUpdate);

				} else {
					Toast.makeText(
							StandardRouteActivity.this,
							getResources().getString(
									R.string.text_MyLocationNotAvailable),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		map_publicplaces.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(final Marker marker) {
				final String sSnippet = marker.getSnippet();
				if(sSnippet!=null){
				final String snippetDetails[] = sSnippet.split("@##@");
				if (snippetDetails[1].equals("0")) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					StandardRouteActivity.this);

					alertDialog.setTitle(getResources().getString(
							R.string.text_Title_Attention));
					alertDialog.setMessage(getResources().getString(
							R.string.text_Places_AddFavouritePlace));
					alertDialog.setIcon(R.drawable.tab_info_light);
					alertDialog.setPositiveButton(
							getResources().getString(
									R.string.text_AlertOption_Yes),
									new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Save the selected place as a favourite

									int place_position = Integer
											.parseInt(snippetDetails[0]);
									FAVORITE_PLACES favouriteplaces = new FAVORITE_PLACES(
											selected_categoery,
											places_array.get(place_position)
											.getPlacename(),
											places_array.get(place_position)
											.getaddress(),
											places_array.get(place_position)
											.getlatitude(),
											places_array.get(place_position)
											.getLongitude(),
											places_array.get(place_position)
											.getIcon(), 1);
									db.addfavourteplacesdata(favouriteplaces);
									NearestPlaceList_adapter = new NearestPlcaeDetails_Adapter(
											StandardRouteActivity.this,
											places_array);
									listview_RouteInfo
									.setAdapter(NearestPlaceList_adapter);
									NearestPlaceList_adapter
									.notifyDataSetChanged();

									display_favourite_Places();
									drawPublicPlacesMarker();
									marker.setSnippet(snippetDetails[0]+"@##@"+"1");
									marker.setIcon(BitmapDescriptorFactory
											.fromResource(R.drawable.favourite_marker_2));
									marker.hideInfoWindow();

									dialog.cancel();

								}
							});
					alertDialog.setNegativeButton(
							getResources().getString(
									R.string.text_AlertOption_No),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});


					alertDialog.show();
				}
				}
			}
		});
		map_publicplaces
		.setInfoWindowAdapter(new FavouritePlacesCustomInfoWindowAdapter(
				StandardRouteActivity.this));

		// Click listener for view Button (Map view)
		mapview_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mapviewRelativelayout.getVisibility() != View.VISIBLE) {

					// Hide listview and Show the map view
					mapviewRelativelayout.setVisibility(View.VISIBLE);
					listview_RouteInfo.setVisibility(View.GONE);
					draw_marker_places();

				}

			}
		});

		// Click listener for view Button (List view)
		listview_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listview_RouteInfo.getVisibility() != View.VISIBLE) {

					// Show listview and Hide the map view
					mapviewRelativelayout.setVisibility(View.GONE);
					listview_RouteInfo.setVisibility(View.VISIBLE);
				}

			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				mapviewRelativelayout.removeAllViews();
				try {
					Fragment fragment = (getSupportFragmentManager()
							.findFragmentById(R.id.mapview_PublicPlaces));
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.remove(fragment);
					ft.commitAllowingStateLoss();
				} catch (Exception e) {

				}
			}
		});

		dialog.show();

	}

	/*
	 * Method to Zoom the map based on all markers
	 */
	public void zoomMarkers_places() {

		if (place_Marker.size() > 0) {

			final View mView = (getSupportFragmentManager()
					.findFragmentById(R.id.mapview_PublicPlaces)).getView();
			if (mView.getViewTreeObserver().isAlive()) {
				mView.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							// Fit the camera to all markers once the map view is laid out
							@SuppressLint("NewApi")
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								try {

									LatLngBounds.Builder builder = new LatLngBounds.Builder();
									for (Marker mMarker : place_Marker) {
										builder.include(mMarker
												.getPosition());
									}
									LatLngBounds bounds = builder
											.build();

									if (Build.VERSION.SDK_INT < 16) {
										mView.getViewTreeObserver()
										.removeGlobalOnLayoutListener(
												this);
									} else {
										mView.getViewTreeObserver()
										.removeOnGlobalLayoutListener(
												this);
									}
									int padding = dScreenSizeWidth / 8;

									CameraUpdate cu = CameraUpdateFactory
											.newLatLngBounds(
													bounds,
													padding);
									map_publicplaces
									.animateCamera(cu);

								} catch (Exception e) {

									Log.i("Catch Error Log ",
											"Zoom Markers method");

									e.printStackTrace();
								}
							}
						});
			}
		}
	}

	/* Draw Markers for all places and my location dot */

	public void draw_marker_places() {

		if (place_Marker.size() > 0) {

			for (Marker marker : place_Marker) {
				marker.remove();
			}
			place_Marker.clear();
		}
		// my location dot

		LatLng places_map_Mylocation = new LatLng(
				currentUserLocation.getLatitude(),
				currentUserLocation.getLongitude());
		String sAccuracy = getResources().getString(R.string.text_Markers_AccurateTo) + " "+ currentUserLocation.getAccuracy() + " "+ getResources().getString(R.string.text_Markers_AccurateTo_Meters)+ "@##@"+"-1"+"@##@"+"-1";
		int markerPin1 = R.drawable.mylocationdot;
		place_Marker.add(map_publicplaces.addMarker(new MarkerOptions()
		.position(places_map_Mylocation)
		.title(getResources().getString(R.string.text_Markers_MyLocation))
		.snippet(sAccuracy).draggable(false)
		.icon(BitmapDescriptorFactory.fromResource(markerPin1))));


		if (places_array != null) {

			// Get all the Favourite places from DB
			ArrayList<Places> DB_NearestPlaceList = db
					.getAllplacesData();

			for (int i = 0; i < places_array.size(); i++) {
				// All the nearest places with marker icon

				LatLng places_marker_postion = new LatLng(Double
						.parseDouble((places_array.get(i).latitude)),
						Double.parseDouble((places_array.get(i).longitude)));

				int markerPin = R.drawable.favourite_marker;

				// Display the marker as favourite marker if matches with
				// DB details

				int status = 0;
				for (Places places : DB_NearestPlaceList) {

					if (places.getPlacename().equals(
							places_array.get(i).Place_name)
							&& places.getlatitude().equals(
									places_array.get(i).latitude)
									&& places.getLongitude().equals(
											places_array.get(i).longitude)) {
						markerPin = R.drawable.favourite_marker_2;
						status = 1;

						break;
					} else {
						markerPin = R.drawable.favourite_marker;
						status = 0;
					}
				}
				String Ssnippet = i + "@##@" + status;
				place_Marker.add(map_publicplaces.addMarker(new MarkerOptions()
				.position(places_marker_postion)
				.snippet(Ssnippet)
				.title(places_array.get(i).Place_name)
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromResource(markerPin))));

			}
			zoomMarkers_places();
		}

	}

	// Convert the Degrees value
	public String calculateLatLng_degree(double lat, double lng) {
		String degree_latlng;
		int deg = (int) lat;
		float dif = (float) (lat - deg);
		int min = (int) (dif * 60);
		float sec = (float) (((dif * 60) - min) * 60);
		if (min < 0) {
			min *= -1;
		}
		if (sec < 0) {
			sec *= -1;
		}

		int deg1 = (int) lng;
		float dif1 = (float) (lng - deg1);
		int min1 = (int) (dif1 * 60);
		float sec1 = (float) (((dif1 * 60) - min1) * 60);
		if (min1 < 0) {
			min1 *= -1;
		}
		if (sec1 < 0) {
			sec1 *= -1;
		}

		boolean isSouth = false;
		boolean isWest = false;

		if (lat < 0) {
			isSouth = true;
		}

		if (lng < 0) {
			isWest = true;
		}

		degree_latlng = "( " + deg + "\u00b0" + min + "'"
				+ new DecimalFormat("###.###").format(sec) + "\" "
				+ (isSouth ? ("S") : ("N")) + "    " + deg1 + "\u00b0" + min1 + "'"
				+ new DecimalFormat("###.###").format(sec1) + "\" "
				+ (isWest ? "W" : "E") + " )";
		return degree_latlng;
	}

}
