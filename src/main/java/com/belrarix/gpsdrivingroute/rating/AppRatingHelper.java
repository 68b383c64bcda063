package com.belrarix.gpsdrivingroute.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.util.AppInfo;
import com.belrarix.maprouteview.PreferenceConstants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Asks the user once to rate the app in the store, after a good moment has come a given number of
 * times.
 */
public class AppRatingHelper {

	private static final String PREF_RATING_MOMENTS = "rating_moments";
	private static final String PREF_RATING_ASKED = "rating_asked";

	/**
	 * Counts this moment; when the count reaches times and the user was never asked, shows the
	 * rating dialog.
	 */
	public static void checkRating(final Activity activity, int times, final Tracker tracker) {
		SharedPreferences prefs = activity.getSharedPreferences(PreferenceConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(PREF_RATING_ASKED, false)) {
			return;
		}
		int moments = prefs.getInt(PREF_RATING_MOMENTS, 0) + 1;
		prefs.edit().putInt(PREF_RATING_MOMENTS, moments).commit();
		if (moments < times) {
			return;
		}
		prefs.edit().putBoolean(PREF_RATING_ASKED, true).commit();
		new AlertDialog.Builder(activity)
				.setTitle(AppInfo.getAppName(activity))
				.setMessage(activity.getResources().getString(R.string.text_AppStore_Rate))
				.setPositiveButton(activity.getResources().getString(R.string.text_AlertOption_RateUs),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								tracker.send(new HitBuilders.EventBuilder().setCategory("Rating")
										.setAction("Click").setLabel("Rate us").build());
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.app_play_text))));
							}
						})
				.setNegativeButton(activity.getResources().getString(R.string.text_AlertOption_Cancel), null)
				.show();
	}
}
