package com.belrarix.gpsdrivingroute;

import android.annotation.SuppressLint;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrarix.maprouteview.MyPath;
import java.util.ArrayList;
import java.util.List;

public class StandardRouteActivity extends FragmentActivity implements
		View.OnClickListener,
		TextToSpeech.OnInitListener {
	public static String activeTargetLocationId;
	public static String activeTargetLocationName;
	public static LatLng activeTargetLatLng;
	public static LatLng activeSourceLatLng;
	public static int Route_No = 0;
	ConnectionDetector cd;
	boolean isInternetPresent = false;
	boolean mScreenShotMode = false;

	public static Location currentUserLocation;
	public static String language_code;

	public static LatLng stating_point;

	/* GoogleMap object */
	public GoogleMap mapView;

	public Marker markerStart;
	Marker markerEnd;

	/* List of MyPath object which will have list of steps in each MyPath object */
	ArrayList<MyPath> placeal;

	private final ArrayList<Marker> mLocationMarker = new ArrayList<Marker>();
	public final ArrayList<Marker> mFavPlacesMarker = new ArrayList<Marker>();

	DatabaseHandler db;
	public ImageButton imageView_travelmode;
	public ImageView imageView_stepType;
	public LinearLayout layout_show_Instruction;
	public LinearLayout route_options_LinearLayout;
	public RelativeLayout layout_show_distance;
	public ImageView iconTextToSpeech;

	public int dScreenSizeWidth;

	ImageView ivSpeedAlert_WarningAlert; // the WARNING IMAGE
	float mAlertVolume = 0.0F;
	Animation myFadeInAnimation;

	/* 9 Mode Types of all 3 Alert Types */
	public enum SpeedAlertMode {
		BLINKMODESET, BLINKMODERUNNING, BLINKMODECLEAR, SOUNDMODESET, SOUNDMODERUNNING, SOUNDMODECLEAR, VIBRATIONMODESET, VIBRATIONMODERUNNING, VIBRATIONMODECLEAR, NONESET,
	}

	SpeedAlertMode mBlinkMode = SpeedAlertMode.NONESET;
	SpeedAlertMode mSoundMode = SpeedAlertMode.NONESET;

	MediaPlayer mpSpeedAlert_Sound;

	/**
	 * Each alert channel is a small state machine. SET starts the effect and moves to RUNNING,
	 * CLEAR stops it and returns to NONESET, and RUNNING or NONESET leave it untouched, so this
	 * can be called repeatedly without restarting the effect.
	 */
	public void ShowSpeedAlert() {
		if (mBlinkMode == SpeedAlertMode.BLINKMODESET) {
			ivSpeedAlert_WarningAlert.setVisibility(View.VISIBLE);
			ivSpeedAlert_WarningAlert.startAnimation(myFadeInAnimation);
			mBlinkMode = SpeedAlertMode.BLINKMODERUNNING;
		} else if (mBlinkMode == SpeedAlertMode.BLINKMODECLEAR) {
			ivSpeedAlert_WarningAlert.clearAnimation();
			ivSpeedAlert_WarningAlert.setVisibility(View.GONE);
			mBlinkMode = SpeedAlertMode.NONESET;
		}

		// A failed create or start drops the mode to NONESET, so the sound is not retried until
		// the mode is set to SOUNDMODESET again.
		if (mSoundMode == SpeedAlertMode.SOUNDMODESET) {
			try {
				mpSpeedAlert_Sound = MediaPlayer.create(this,R.raw.warningbeep);
				mpSpeedAlert_Sound.start();
				mpSpeedAlert_Sound.setLooping(true);
				// Volume applies to both stereo channels and keeps the current mAlertVolume, which
				// defaults to 0.0F (silent) until changed.
				mpSpeedAlert_Sound.setVolume(mAlertVolume, mAlertVolume);

				mSoundMode = SpeedAlertMode.SOUNDMODERUNNING;
			} catch (Exception ec) {
				ec.printStackTrace();
				mSoundMode = SpeedAlertMode.NONESET;
			}
		} else if (mSoundMode == SpeedAlertMode.SOUNDMODECLEAR) {
			if (mpSpeedAlert_Sound != null && mpSpeedAlert_Sound.isPlaying()) {
				if (mpSpeedAlert_Sound.isPlaying())
					mpSpeedAlert_Sound.stop();
				mpSpeedAlert_Sound.reset();
				mpSpeedAlert_Sound.release();
				mpSpeedAlert_Sound = null;
			}
			mSoundMode = SpeedAlertMode.NONESET;
		}

	}

	/* Set GPS Complete Details in Marker on Mylocation */
	public void drawMylocationMarker() {
		if (currentUserLocation != null) {
			activeSourceLatLng = new LatLng(currentUserLocation.getLatitude(),
					currentUserLocation.getLongitude());

			// Screenshot mode replaces the real position with fixed coordinates chosen by
			// language_code. Unknown codes keep the real position. language_code must be non-null
			// here or equals() throws.
			if (mScreenShotMode) {
				if (language_code.equals("ar")) {
					activeSourceLatLng = new LatLng(25.189228, 55.262949);
				} else if (language_code.equals("en")) {
					activeSourceLatLng = new LatLng(40.714671, -74.000085);
				} else if (language_code.equals("de")) {
					activeSourceLatLng = new LatLng(52.514960, 13.373166);
				} else if (language_code.equals("es")) {
					activeSourceLatLng = new LatLng(40.408141, -3.689171);
				} else if (language_code.equals("fr")) {
					activeSourceLatLng = new LatLng(48.856366, 2.352290);
				} else if (language_code.equals("hi")) {
					activeSourceLatLng = new LatLng(19.055782, 72.925397);
				} else if (language_code.equals("in")) {
					activeSourceLatLng = new LatLng(-6.204304, 106.814283);
				} else if (language_code.equals("it")) {
					activeSourceLatLng = new LatLng(41.893989, 12.497149);
				} else if (language_code.equals("ja")) {
					activeSourceLatLng = new LatLng(35.695837, 139.697042);
				} else if (language_code.equals("ko")) {
					activeSourceLatLng = new LatLng(37.549995, 126.992554);
				} else if (language_code.equals("ms")) {
					activeSourceLatLng = new LatLng(3.154706, 101.708646);
				} else if (language_code.equals("pt")) {
					activeSourceLatLng = new LatLng(-15.818659, -47.929479);
				} else if (language_code.equals("ro")) {
					activeSourceLatLng = new LatLng(44.432675, 26.105656);
				} else if (language_code.equals("ru")) {
					activeSourceLatLng = new LatLng(55.760657, 37.619808);
				} else if (language_code.equals("th")) {
					activeSourceLatLng = new LatLng(13.735106, 100.542474);
				} else if (language_code.equals("vi")) {
					activeSourceLatLng = new LatLng(21.038960, 105.829582);
				} else if (language_code.equals("zh")) {
					activeSourceLatLng = new LatLng(39.880404, 116.320404);
				} else {
					activeSourceLatLng = new LatLng(
							currentUserLocation.getLatitude(),
							currentUserLocation.getLongitude());
				}
			}

			// The snippet follows the same "@##@" three-field layout as the target markers, with
			// -1 in both trailing fields. With no accuracy it stays empty.
			String sAccuracy = "";
			if (currentUserLocation.hasAccuracy())
				sAccuracy = getResources().getString(
						R.string.text_Markers_AccurateTo)
						+ currentUserLocation.getAccuracy()
						+ getResources().getString(
								R.string.text_Markers_AccurateTo_Meters)
						+ "@##@" + "-1" + "@##@" + "-1";
			if (markerMyLocation == null) {
				markerMyLocation = mapView
						.addMarker(new MarkerOptions()
								.position(activeSourceLatLng)
								.anchor(0.5f, 0.5f)
								.title(getResources().getString(
										R.string.text_Markers_MyLocation))
								.snippet(sAccuracy)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.mylocationdot))
								.draggable(false));
			} else {
				markerMyLocation.setPosition(activeSourceLatLng);
				markerMyLocation.setSnippet(sAccuracy);
			}

			if (myLocationCircle == null) {
				myLocationCircle = mapView.addCircle(new CircleOptions()
						.center(activeSourceLatLng)
						.radius(currentUserLocation.getAccuracy())
						.strokeWidth(2f)
						.strokeColor(0x601484CF)
						.fillColor(0x1019A3FF));

			} else {
				myLocationCircle.setCenter(activeSourceLatLng);
				myLocationCircle.setRadius(currentUserLocation.getAccuracy());

			}
		} else {
			if (markerMyLocation != null) {
				markerMyLocation.remove();
				markerMyLocation = null;
			}

			if (myLocationCircle != null) {
				myLocationCircle.remove();
				myLocationCircle = null;
			}
		}

	}

	Marker markerMyLocation;
	Circle myLocationCircle;

	public void assignLocationDetails() { // Method for Assigning Active
											// Location details to global
											// variables.

		LocationTable Active_LocationData = db.getLocationDataUsingStatusId(1);
		if (Active_LocationData != null) {
			Log.d("status:", "reading active location");
			activeTargetLocationId = ""
					+ Active_LocationData.getLocationID();
			activeTargetLocationName = Active_LocationData.getLocationName();
			// Latitude and longitude are stored as strings. A malformed value makes parseDouble
			// throw NumberFormatException.
			activeTargetLatLng = new LatLng(
					Double.parseDouble(Active_LocationData
							.getLocationLatitude()),
					Double.parseDouble(Active_LocationData
							.getLocationLongitude()));

			Log.d("Active Location Details", " Id :" + activeTargetLocationId
					+ ", Name :" + activeTargetLocationName + ", latlng :"
					+ activeTargetLatLng);

		} else {
			activeTargetLocationId = null;
			activeTargetLocationName = null;
			activeTargetLatLng = null;
		}

		// Redrawn after the target fields are set from the location table, because the pin style
		// depends on status and on whether a route exists.
		drawMarker();
		FAVORITE_PLACES activefavoritePlace = db
				.getFavouritePlaceDataUsingStatusId(1);

		if (activeTargetLatLng == null) {
			if (activefavoritePlace != null) {
				activeTargetLocationId = ""
						+ activefavoritePlace.getlocationid();
				activeTargetLocationName = ""
						+ activefavoritePlace.getPlacename();

				activeTargetLatLng = new LatLng(Double
						.parseDouble(activefavoritePlace.getLatitude()), Double
						.parseDouble(activefavoritePlace.getLongitude()));

				Log.d("Active Favourite Location Details", " Id :"
						+ activeTargetLocationId + ", Name :"
						+ activeTargetLocationName + ", latlng :"
						+ activeTargetLatLng);

			} else {
				activeTargetLocationId = null;
				activeTargetLocationName = null;
				activeTargetLatLng = null;
			}

		}

		drawPublicPlacesMarker();
	}

	public void createMapFielsds() {
		getGPSLocation();

		if (markerStart != null) {
			markerStart.remove();
		}

		layout_show_distance.setVisibility(View.GONE);
		imageView_stepType.setVisibility(View.GONE);
		layout_show_Instruction.setVisibility(View.GONE);
		iconTextToSpeech.setVisibility(View.GONE);
		route_options_LinearLayout.setVisibility(View.INVISIBLE);
		imageView_travelmode.setVisibility(View.GONE);

		// isFound tracks only the target. The route task starts only when both target and source
		// are known, and isRFProgress marks it as running.
		if (activeTargetLatLng != null) {
			isFound = true;
			if (activeSourceLatLng != null) {
				isRFProgress = true;
				MyAsyncTask getRoute = new MyAsyncTask();
				getRoute.execute(new String[0]);
			}
		}

		// When offline, the route controls are hidden again, even if the route task has just been
		// started.
		isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			layout_show_distance.setVisibility(View.GONE);
			layout_show_Instruction.setVisibility(View.GONE);
			route_options_LinearLayout.setVisibility(View.INVISIBLE);
			imageView_travelmode.setVisibility(View.GONE);
		}

	}

	boolean isFound = false;
	boolean isRFProgress = false;

	/**
	 * Rebuilds all location-table markers from the database. The old ones are removed first so
	 * repeated calls never stack duplicates.
	 */
	public void drawMarker() {// it draws a Main Marker Location on the maps.

		if (mLocationMarker.size() > 0) {
			for (Marker mMarker : mLocationMarker) {
				mMarker.remove();
			}
			mLocationMarker.clear();
		}

		RemoveQuickRouteEndMarker();

		// location id, location name, latitude and longitude details
		List<LocationTable> allContacts = db.getAllLocationsData();
		if (allContacts.size() > 0) {
			Marker mMarker;
			for (LocationTable cn : allContacts) {
				LatLng tempTarget = new LatLng(Double.parseDouble(cn
						.getLocationLatitude()), Double.parseDouble(cn
						.getLocationLongitude()));

				// The active entry (status 1) shows the destination pin once a route exists
				// (placeal set), otherwise the active pin.
				int markerPin = R.drawable.pin_inactive;
				if (cn.getLocationStatusId() == 1) {
					if (placeal != null) {
						markerPin = R.drawable.pin_destination;
					} else {
						markerPin = R.drawable.pin_active;
					}
				}
				// Snippet layout "id@##@status@##@source": source 0 marks a location-table marker
				// and 1 a favourite place. The update and remove methods split on "@##@" and rely
				// on this order.
				String sSnippt = cn.getLocationID() + "@##@"
						+ cn.getLocationStatusId() + "@##@" + "0";
				mMarker = mapView.addMarker(new MarkerOptions()
						.position(tempTarget).title(cn.getLocationName())
						.snippet(sSnippt).draggable(true)
						.icon(BitmapDescriptorFactory.fromResource(markerPin)));
				mLocationMarker.add(mMarker);
			}
			zoomRoute();
		}
	}

	public void drawPublicPlacesMarker() {
		if (mFavPlacesMarker.size() > 0) {
			for (Marker mMarker : mFavPlacesMarker) {
				mMarker.remove();
			}
			mFavPlacesMarker.clear();
		}

		// address details and latlng details of the favourite places
		List<FAVORITE_PLACES> fevorite_places = db
				.getAllFavoriteplacesData();
		if (fevorite_places.size() > 0) {
			Marker mMarker;
			for (FAVORITE_PLACES cn : fevorite_places) {
				LatLng tempTarget = new LatLng(Double.parseDouble(cn
						.getLatitude()), Double.parseDouble(cn.getLongitude()));
				int markerpin = R.drawable.favourite_marker;
				// Only favourites with visibility 1 are drawn. Hidden ones get no marker and
				// cannot be found by Remove_Place_Marker.
				if (cn.getVisibiltiy() == 1) {
					String sSnippt = cn.getlocationid() + "@##@"
							+ cn.getstatus() + "@##@" + "1";
					if (cn.getstatus() != 1) {

						mMarker = mapView.addMarker(new MarkerOptions()
								.position(tempTarget).title(cn.getPlacename())
								.snippet(sSnippt).draggable(false)
								.icon(BitmapDescriptorFactory
										.fromResource(markerpin)));
						mFavPlacesMarker.add(mMarker);
					} else {

						if (placeal == null) {
							markerpin = R.drawable.pin_active;
							mMarker = mapView.addMarker(new MarkerOptions()
									.position(tempTarget)
									.title(cn.getPlacename()).snippet(sSnippt)
									.draggable(false)
									.icon(BitmapDescriptorFactory
											.fromResource(markerpin)));
							mFavPlacesMarker.add(mMarker);
						} else {
							markerpin = R.drawable.pin_destination;
							mMarker = mapView.addMarker(new MarkerOptions()
									.position(tempTarget)
									.title(cn.getPlacename()).snippet(sSnippt)
									.draggable(false)
									.icon(BitmapDescriptorFactory
											.fromResource(markerpin)));
							mFavPlacesMarker.add(mMarker);
						}

					}
				}

			}

			zoomRoute();
		}

	}

	/**
	 * Only the status field is reset to 0. The id and the source flag 0 are kept so later lookups
	 * by id still match.
	 */
	public void updateMarker() {// resets the active location marker to inactive
		RemoveQuickRouteEndMarker();
		if (mLocationMarker.size() > 0) {
			for (Marker mMarker : mLocationMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");

					if (snipptDetails[1].equals("1")) {
						mMarker.setSnippet(snipptDetails[0] + "@##@0" + "@##@0");
						mMarker.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.pin_inactive));

					}

				}

			}

		}
	}

	/**
	 * Same as updateMarker for favourites. The source flag stays 1.
	 */
	public void update_Place_Marker() {
		RemoveQuickRouteEndMarker();
		if (mFavPlacesMarker.size() > 0) {
			for (Marker mMarker : mFavPlacesMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");

					if (snipptDetails[1].equals("1")) {
						mMarker.setSnippet(snipptDetails[0] + "@##@0" + "@##@1");
						mMarker.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.favourite_marker));

					}

				}

			}

		}
	}

	void RemoveQuickRouteEndMarker() {
		if (markerEnd != null) {
			markerEnd.remove();
			markerEnd = null;
		}
	}

	/* Removing a target marker from Edit location screen or FavPlaces screen */
	public void RemoveLocationMarker(int keyId) {
		if (mLocationMarker.size() > 0) {
			for (Marker mMarker : mLocationMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");
					// Matches on the id field only, so the first marker with that id is removed.
					if (snipptDetails[0].equals(keyId + "")) {
						// Removing from the list inside the for-each is only allowed because the
						// break follows at once. Continuing the loop would throw
						// ConcurrentModificationException.
						mLocationMarker.remove(mMarker);
						mMarker.remove();
						break;
					}

				}

			}

		}
	}

	/* Removing a marker from Map Screen favourite places */
	public void Remove_Place_Marker(int keyId) {
		if (mFavPlacesMarker.size() > 0) {
			for (Marker mMarker : mFavPlacesMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");
					if (snipptDetails[0].equals(keyId + "")) {
						mFavPlacesMarker.remove(mMarker);
						mMarker.remove();
						break;
					}

				}

			}

		}
	}

	// After route is calculated successfully
	public void routeMarker() {

		// Requires placeal to hold a route at index Route_No with at least one step, or get()
		// throws.
		markerStart = mapView.addMarker(new MarkerOptions()
				.position(placeal.get(Route_No).steps.get(0).startLocation)
				.title(getResources().getString(R.string.text_Markers_StartingPlace))
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_origin)));
		if (markerEnd != null) {
			markerEnd.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.pin_destination));

		}

		stating_point = placeal.get(Route_No).steps.get(0).startLocation;
		Log.e("Test start", "" + stating_point);

		Log.e("test marker ", "the fav place" + mFavPlacesMarker.size());
		Log.e("test marker ", " the location place marker"
				+ mLocationMarker.size());

		// Active markers (status field "1") are switched to the destination pin now that a route
		// exists. The snippet is left unchanged.
		if (mLocationMarker.size() > 0) {
			for (Marker mMarker : mLocationMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");

					if (snipptDetails[1].equals("1")) {
						mMarker.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.pin_destination));

					}

				}

			}

		}
		if (mFavPlacesMarker.size() > 0) {
			for (Marker mMarker : mFavPlacesMarker) {
				String mSnippet = mMarker.getSnippet();
				if (mSnippet != null) {
					String[] snipptDetails = mSnippet.split("@##@");

					if (snipptDetails[1].equals("1")) {
						Log.e("test fav place", "there is is a active place");
						mMarker.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.pin_destination));
					}
				}
			}

		}

		zoomRoute(); // Zooming the map to the route
	}

	/**
	 * newLatLngBounds needs the map view to have a size, so the camera move waits for the next
	 * global layout pass.
	 */
	public void zoomMarkers() {// It serves for zooming the map through it's all
								// marker Locations.
		if (mLocationMarker.size() > 0) {
			final View mView = getSupportFragmentManager()
					.findFragmentById(R.id.map).getView();
			if (mView.getViewTreeObserver().isAlive()) {
				mView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								try {
									LatLngBounds.Builder builder = new LatLngBounds.Builder();
									for (Marker mMarker : mLocationMarker)
										builder.include(mMarker.getPosition());
									LatLngBounds bounds = builder.build();

									// The listener is removed on first run so the zoom happens
									// once. Before API 16 the method carried the older name
									// removeGlobalOnLayoutListener.
									if (Build.VERSION.SDK_INT < 16) {
										mView.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
									} else {
										mView.getViewTreeObserver()
												.removeOnGlobalLayoutListener(
														this);
									}
									// Half the screen width as padding, for example 1080 px wide
									// gives 540 px on each side.
									int padding = dScreenSizeWidth / 2;
									CameraUpdate cu = CameraUpdateFactory
											.newLatLngBounds(bounds, padding);
									mapView.animateCamera(cu);
								} catch (Exception ec) {
									Log.i("Catch Error Log ",
											"Zoom Markers method");
									ec.printStackTrace();
								}
							}
						});
			}
		}
	}

	/**
	 * Both moves keep the current zoom. When both points are set, the second animation supersedes
	 * the first, so the camera ends on the source.
	 */
	public void zoomPoints() {
		if (activeTargetLatLng != null) {
			float zoomLevel = mapView.getCameraPosition().zoom;
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					activeTargetLatLng, zoomLevel);
			mapView.animateCamera(cameraUpdate);
		}
		if (activeSourceLatLng != null) {
			float zoomLevel = mapView.getCameraPosition().zoom;
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					activeSourceLatLng, zoomLevel);
			mapView.animateCamera(cameraUpdate);
		}
	}

	/**
	 * Fits the camera to the start marker and the last step's end of the selected route.
	 */
	public void zoomRoute() {// Main method for zooming the map position
								// according to route path
		try {
			LatLng sLatLng = markerStart.getPosition();
			LatLng eLatLng;

			eLatLng = placeal.get(Route_No).steps.get(placeal.get(Route_No).steps.size()-1).endLocation;
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(sLatLng);
			builder.include(eLatLng);
			LatLngBounds bounds = builder.build();

			// A quarter of the screen width, for example 1080 px gives 270 px padding.
			int padding = dScreenSizeWidth / 4;

			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
					padding);
			mapView.animateCamera(cu);
		} catch (Exception ec) {
			ec.printStackTrace();
			// no route yet: fall back to fitting the location markers
			zoomMarkers();
		}
	}
}
