/*
 * The form's data flows from setters, to the fields, to the server and back to the host.
 * setAccountEmails, setLocation and setBusiness must run before onCreateView, which reads them to
 * fill the fields. The map picker writes the tapped point into the latitude and longitude fields.
 * submitBusiness builds an AlternativeRoute from the trimmed field texts and hands it to
 * SaveBusinessTask, which posts it. On success the task pops this screen and passes the saved
 * route to the host's BusinessScreenListener.
 */
package com.belrarix.gpsdrivingroute.business.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.activity.BusinessManagementActivity.ScreenState;
import com.belrarix.gpsdrivingroute.business.listener.BusinessScreenListener;
import com.belrarix.gpsdrivingroute.business.model.AlternativeRoute;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.util.AppPreferences;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The form that adds a business of the chosen account to the business server, or edits one
 * (setBusiness); its place comes from the screen's extras or a tap on the map.
 */
public class AddBusinessFragment extends Fragment {

	/**
	 * Endpoint that SaveBusinessTask posts both new and edited businesses to.
	 */
	static final String ADD_URL = "http://api.routeservice.example/mybusiness/addmybusiness.php";

	BusinessScreenListener listener;
	List<String> accountEmails;
	AlternativeRoute business;
	/**
	 * Boxed so that null means setLocation was never called and the form keeps the business's own
	 * coordinates.
	 */
	Double latitude, longitude;
	/**
	 * Parallel by index to the display-name array, so a spinner position maps straight to a
	 * category id.
	 */
	List<String> categoryIds;
	EditText etName, etStreet, etLandmark, etCity, etState, etCountry, etPhone, etLatitude, etLongitude;
	Spinner spCategory;
	View mapContainer;

	public void setAccountEmails(List<String> accountEmails) {
		this.accountEmails = accountEmails;
	}

	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** The business to edit. */
	public void setBusiness(AlternativeRoute route) {
		this.business = route;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement BusinessScreenListener; any other activity fails this
		// cast.
		listener = (BusinessScreenListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_business, container, false);
		etName = (EditText) view.findViewById(R.id.etBusiness_name);
		etStreet = (EditText) view.findViewById(R.id.etBusiness_street);
		etLandmark = (EditText) view.findViewById(R.id.etBusiness_landmark);
		etCity = (EditText) view.findViewById(R.id.etBusiness_city);
		etState = (EditText) view.findViewById(R.id.etBusiness_state);
		etCountry = (EditText) view.findViewById(R.id.etBusiness_country);
		etPhone = (EditText) view.findViewById(R.id.etBusiness_phone);
		etLatitude = (EditText) view.findViewById(R.id.etBusiness_latitude);
		etLongitude = (EditText) view.findViewById(R.id.etBusiness_longitude);
		spCategory = (Spinner) view.findViewById(R.id.spBusiness_category);
		mapContainer = view.findViewById(R.id.flBusiness_location_map);

		categoryIds = Arrays.asList(getResources().getStringArray(R.array.business_category_unique_id));
		ArrayAdapter<String> categories = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.business_category_display_name));
		categories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCategory.setAdapter(categories);

		if (business != null) {
			etName.setText(business.getName());
			etStreet.setText(business.getStreet());
			etLandmark.setText(business.getLandmark());
			etCity.setText(business.getCity());
			etState.setText(business.getState());
			etCountry.setText(business.getCountry());
			etPhone.setText(business.getPhone());
			etLatitude.setText(business.getLatitude());
			etLongitude.setText(business.getLongitude());
			// An unknown category id leaves the spinner on its first entry.
			if (categoryIds.contains(business.getCategoryId())) {
				spCategory.setSelection(categoryIds.indexOf(business.getCategoryId()));
			}
		}
		// A place set through setLocation overrides the coordinates copied from the edited
		// business just above.
		if (latitude != null) {
			etLatitude.setText(String.valueOf(latitude));
			etLongitude.setText(String.valueOf(longitude));
		}
		view.findViewById(R.id.btnBusiness_pick_on_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLocationMap();
			}
		});
		return view;
	}

	/** A tap on the map sets the business's place. */
	void openLocationMap() {
		mapContainer.setVisibility(View.VISIBLE);
		// A new map fragment is created on each open and replaces any earlier one in the
		// container. commitAllowingStateLoss does not throw if the activity's state is already
		// saved.
		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction()
				.replace(R.id.flBusiness_location_map, mapFragment).commitAllowingStateLoss();
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(final GoogleMap map) {
				// The camera moves only when both fields parse. For example, "12.5" and "77.1"
				// centre the map there at zoom 15, while a blank field leaves the default camera.
				Double lat = parse(etLatitude), lon = parse(etLongitude);
				if (lat != null && lon != null) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
				}
				map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng point) {
						// Clearing first keeps a single marker on the map, the one at the last
						// tap.
						map.clear();
						map.addMarker(new MarkerOptions().position(point));
						etLatitude.setText(String.valueOf(point.latitude));
						etLongitude.setText(String.valueOf(point.longitude));
					}
				});
			}
		});
		// Tells the host that the map picker now covers the form.
		listener.onScreenStateChanged(ScreenState.BUSINESS_EDIT_LOCATION_MAP);
	}

	public void closeLocationMap() {
		mapContainer.setVisibility(View.GONE);
		// Reports the return to the plain add form.
		listener.onScreenStateChanged(ScreenState.BUSINESS_ADD);
	}

	/**
	 * Returns null for text that is not a number, such as "", instead of throwing.
	 */
	static Double parse(EditText field) {
		try {
			return Double.valueOf(field.getText().toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The chosen account while it is one of the device's, else the device's first. */
	String getAccount() {
		// Worked example: if the saved value is "b@x" and the accounts are [a@x, b@x], the result
		// is "b@x". If nothing is saved, or the saved account is gone, contains is false and the
		// first account is used.
		String saved = AppPreferences.getSelectedAccount(getActivity());
		if (accountEmails == null || accountEmails.isEmpty()) {
			return null;
		}
		return accountEmails.contains(saved) ? saved : accountEmails.get(0);
	}

	public void submitBusiness() {
		String account = getAccount();
		// With no device account, only an alert shows and nothing is sent.
		if (account == null) {
			new AlertDialogHelper().showAlert(getActivity(), null,
					getResources().getString(R.string.text_Business_NoAccount), false);
			return;
		}
		// A new business gets an empty id, and the server assigns the real one. When editing, the
		// rating count and rating are carried over from the edited business, otherwise they are
		// "0".
		AlternativeRoute route = new AlternativeRoute(business == null ? "" : business.getBusinessId(),
				text(etName), text(etStreet), text(etLandmark), text(etCity), text(etState), text(etCountry),
				categoryIds.get(spCategory.getSelectedItemPosition()), text(etPhone),
				business == null ? "0" : business.getRatingCount(), business == null ? "0" : business.getRating(),
				text(etLatitude), text(etLongitude), "0", "0", "0", "");
		// The account is fixed here, so the task does not read the preference again on its worker
		// thread.
		new SaveBusinessTask(route, account).execute();
	}

	static String text(EditText field) {
		return field.getText().toString().trim();
	}

	class SaveBusinessTask extends AsyncTask<Void, Void, String> {
		final AlternativeRoute route;
		final String account;

		SaveBusinessTask(AlternativeRoute route, String account) {
			this.route = route;
			this.account = account;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The request has the email plus eleven fields copied from the route's JSON. A missing
			// key makes getString throw, and the null result then ends in the failure alert.
			Map<String, String> request = new HashMap<>();
			request.put("email", account);
			try {
				JSONObject store = route.toJson();
				for (String field : new String[] {"storeuniqueid", "storename", "street", "landmark", "city",
						"state", "country", "typeofbusiness", "phone", "lat", "lon"}) {
					request.put(field, store.getString(field));
				}
			} catch (JSONException e) {
				return null;
			}
			return new HttpClient().sendRequest(ADD_URL, request);
		}

		@Override
		protected void onPostExecute(String result) {
			// If the fragment was detached while the request ran, nothing is shown, because
			// getResources and getActivity need an attached fragment.
			if (!isAdded()) {
				return;
			}
			try {
				JSONObject answer = result == null ? null : new JSONObject(result);
				// Success means the reply's "error" field equals "ok", ignoring case. optString
				// gives "" when the field is absent, which counts as failure.
				if (answer != null && answer.optString("error").equalsIgnoreCase("ok")) {
					// The id returned by the server replaces the empty id that a new business was
					// sent with.
					JSONObject saved = route.toJson().put("storeuniqueid", answer.getString("storeuniqueid"));
					listener.trackEvent("Business", business == null ? "Add" : "Edit", route.getName());
					getFragmentManager().popBackStack();
					listener.onBusinessListOpened(AlternativeRoute.fromJson(saved));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached for a null reply, a reply that is not JSON, or an "error" value other than
			// ok.
			new AlertDialogHelper().showAlert(getActivity(), null,
					getResources().getString(R.string.text_Business_SaveFailed), false);
		}
	}
}
