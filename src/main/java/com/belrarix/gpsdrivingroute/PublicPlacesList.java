/*
 * Builds the nearby places screen and keeps its radius field in step with a converted readout.
 * displayplacesList inflates the places_categoery layout and stores its list, radius and label
 * views in fields of StandardRouteActivity.mapObject before calling create_places. It then reads
 * the saved unit preference and enlarges the text on large screens. It also attaches two
 * listeners: a text watcher that recomputes the readout after each edit, and a swap button that
 * flips the unit, saves it and relabels both sides. Calculate_radius_value reads the typed radius
 * and shows it converted into the other unit.
 */
package com.belrarix.gpsdrivingroute;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrarix.maprouteview.Preferences;

import java.text.DecimalFormat;

public class PublicPlacesList {
	Context placesList_context;
	/**
	 * True means the typed radius is in kilometres and the readout is in miles; it mirrors the
	 * saved preference and is flipped by the swap button.
	 */
	Boolean radius_km_or_mi;
	int dScreenSizeWidth, dScreenSizeHeight;
	TextView textrad;

	public PublicPlacesList(Context PlacesList_context) {
		this.placesList_context = PlacesList_context;
		WindowManager wManager = (WindowManager) placesList_context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		dScreenSizeWidth = display.getWidth();
		dScreenSizeHeight = display.getHeight();
	}

	public ViewGroup displayplacesList(LayoutInflater inflater) {
		ViewGroup Placesview = (ViewGroup) inflater.inflate(
				R.layout.places_categoery, null);
		StandardRouteActivity.mapObject.Places_ListView = (ListView) Placesview
				.findViewById(R.id.list_places);
		StandardRouteActivity.mapObject.radius_value = (EditText) Placesview
				.findViewById(R.id.radval);
		StandardRouteActivity.mapObject.radius_value_miles = (TextView) Placesview
				.findViewById(R.id.radval_miles);
		StandardRouteActivity.mapObject.radius_interchange = (ImageView) Placesview
				.findViewById(R.id.radius_interchange);
		// create_places is called only after the list and radius views are stored, so it sees this
		// screen's views.
		StandardRouteActivity.mapObject.create_places();

		StandardRouteActivity.mapObject.km_text = (TextView) Placesview
				.findViewById(R.id.km_text);
		StandardRouteActivity.mapObject.textrad_miles = (TextView) Placesview
				.findViewById(R.id.textrad_miles);
		textrad = (TextView) Placesview.findViewById(R.id.textrad);
		// The preference decides the starting unit before the labels are set below.
		radius_km_or_mi = Preferences
				.get_radius_in_km_mi(StandardRouteActivity.mapObject);

		StandardRouteActivity.mapObject.tv_slash = (TextView) Placesview
				.findViewById(R.id.tv_slash_text);
		// sScreenSize is compared as text, so only the exact strings XLARGE and LARGE get the
		// medium bold style.
		if (StandardRouteActivity.mapObject.sScreenSize.equals("XLARGE")
				|| StandardRouteActivity.mapObject.sScreenSize.equals("LARGE")) {
			StandardRouteActivity.mapObject.radius_value_miles
					.setTextAppearance(StandardRouteActivity.mapObject,
							R.style.style_tMedium);
			StandardRouteActivity.mapObject.km_text.setTextAppearance(
					StandardRouteActivity.mapObject, R.style.style_tMedium);
			StandardRouteActivity.mapObject.textrad_miles
					.setTextAppearance(StandardRouteActivity.mapObject,
							R.style.style_tMedium);

			StandardRouteActivity.mapObject.radius_value.setTextAppearance(
					StandardRouteActivity.mapObject, R.style.style_tMedium);

			StandardRouteActivity.mapObject.tv_slash.setTextAppearance(
					StandardRouteActivity.mapObject, R.style.style_tMedium);
			textrad.setTextAppearance(StandardRouteActivity.mapObject,
					R.style.style_tMedium);

			StandardRouteActivity.mapObject.radius_value_miles.setTypeface(
					null, Typeface.BOLD);
			textrad.setTypeface(null, Typeface.BOLD);

		}

		// Both branches compute the readout first, then label the field and the readout with the
		// two units in opposite order.
		if (radius_km_or_mi) {
			Calculate_radius_value();
			StandardRouteActivity.mapObject.km_text.setText("Km ");
			StandardRouteActivity.mapObject.textrad_miles.setText(" Mi ");
		} else {

			Calculate_radius_value();
			StandardRouteActivity.mapObject.km_text.setText("Mi ");
			StandardRouteActivity.mapObject.textrad_miles.setText(" Km ");
		}

		// Each edit of the radius field recomputes the readout at once, so it never lags behind
		// the typed number.
		StandardRouteActivity.mapObject.radius_value
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {}

					@Override
					public void afterTextChanged(Editable s) {
						Calculate_radius_value();
					}
				});

		// The typed number is kept as it is; only its unit is swapped. The choice is saved and the
		// readout recomputed, so 10 typed as km (6.21 mi) becomes 10 mi (16.09 km).
		StandardRouteActivity.mapObject.radius_interchange
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (radius_km_or_mi) {
							radius_km_or_mi = false;
							Preferences.setradius_in_km_mi(
									StandardRouteActivity.mapObject, false);
							StandardRouteActivity.mapObject.km_text
									.setText(" Mi ");
							StandardRouteActivity.mapObject.textrad_miles
									.setText(" Km ");
							Calculate_radius_value();
						} else {
							radius_km_or_mi = true;
							Preferences.setradius_in_km_mi(
									StandardRouteActivity.mapObject, true);
							StandardRouteActivity.mapObject.km_text
									.setText(" Km ");
							StandardRouteActivity.mapObject.textrad_miles
									.setText(" Mi ");
							Calculate_radius_value();
						}
					}
				});

		return Placesview;
	}

	/**
	 * Writes the other-unit value of the typed radius into radius_value_miles, rounded to at most
	 * two decimals by the ##.## pattern.
	 */
	public void Calculate_radius_value() {
		double convertedRadius;
		// The "" + prefix means radiusText is never null, so only the empty case applies, and it
		// shows "0.0".
		String radiusText = "" + StandardRouteActivity.mapObject.radius_value.getText();

		if (radiusText == null || radiusText.length() == 0) {
			StandardRouteActivity.mapObject.radius_value_miles.setText("0.0");
		} else {
			// Kilometres to miles: "10" gives 10 x 0.621 = 6.21.
			if (radius_km_or_mi) {
				try {
					convertedRadius = Double.parseDouble(radiusText) * 0.621;
					StandardRouteActivity.mapObject.radius_value_miles
							.setText(""
									+ new DecimalFormat("##.##")
											.format(convertedRadius));
				} catch (Exception e) {
				}
			} else {
				// Miles to kilometres: "2" gives 2 x 1.609 = 3.218, shown as 3.22.
				try {
					convertedRadius = Double.parseDouble(radiusText) * 1.609;
					StandardRouteActivity.mapObject.radius_value_miles
							.setText(""
									+ new DecimalFormat("##.##")
											.format(convertedRadius));
				} catch (Exception e) {

				}
			}

		}
	}

}
