/*
 * Background task that fetches data from the server and stores the returned "data" array as text
 * in AppPreferences. What it fetches depends on the context: a SnapFeedActivity loads the feed of
 * the current Facebook user, and any other BusinessScreenListener loads the businesses of the
 * selected account. doInBackground reports whether something was stored. Only when it was does
 * onPostExecute, back on the main thread, ask the fragment tagged business_list to show the stored
 * list.
 */
package com.belrarix.gpsdrivingroute.helper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;

import com.belrarix.gpsdrivingroute.activity.SnapFeedActivity;
import com.belrarix.gpsdrivingroute.business.fragment.BusinessListFragment;
import com.belrarix.gpsdrivingroute.business.listener.BusinessScreenListener;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.util.AppPreferences;
import com.facebook.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads from the app's servers the data a screen keeps on the device and shows it once stored:
 * for the business screen, the businesses of the chosen account; for the snap feed screen, the
 * posts of the signed-in Facebook user (stored, then flagged loaded).
 */
public class LocalDataLoader extends AsyncTask<String, Void, Boolean> {

	static final String MY_BUSINESS_URL = "http://api.routeservice.example/mybusiness/getmybusiness.php";
	static final String MY_FEED_URL = "http://api.maps-provider.example/snapfeed/getmyfeeds.php";

	private final Context context;

	public LocalDataLoader(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Checked first, so a SnapFeedActivity takes the feed path even if it also implements
		// BusinessScreenListener.
		if (context instanceof SnapFeedActivity) {
			return loadMyFeed();
		}
		if (!(context instanceof BusinessScreenListener)) {
			return false;
		}
		String account = AppPreferences.getSelectedAccount(context);
		// No selected account means nothing to ask for, so the task ends without a request.
		if (account == null) {
			return false;
		}
		Map<String, String> request = new HashMap<>();
		request.put("email", account);
		String result = new HttpClient().sendRequest(MY_BUSINESS_URL, request);
		if (result == null) {
			return false;
		}
		try {
			JSONObject answer = new JSONObject(result);
			// Success is an "error" field equal to ok in any case; any other value stores nothing,
			// and a missing "data" array throws JSONException, caught below as false.
			if (!answer.optString("error").equalsIgnoreCase("ok")) {
				return false;
			}
			AppPreferences.setMyBusinessList(context, account, answer.getJSONArray("data").toString());
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean loadMyFeed() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			return false;
		}
		Map<String, String> request = new HashMap<>();
		request.put("fbid", token.getUserId());
		String result = new HttpClient().sendRequest(MY_FEED_URL, request);
		if (result == null) {
			return false;
		}
		try {
			JSONObject answer = new JSONObject(result);
			if (!answer.optString("error").equalsIgnoreCase("ok")) {
				return false;
			}
			AppPreferences.setMyFeed(context, answer.getJSONArray("data").toString());
			// The loaded flag is set only after the feed text has been stored.
			AppPreferences.setMyFeedLoaded(context, true);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean stored) {
		if (stored && context instanceof Activity) {
			Fragment list = ((Activity) context).getFragmentManager().findFragmentByTag("business_list");
			// The list fragment may be absent or detached when the task finishes; then nothing is
			// shown now.
			if (list != null && list.isAdded()) {
				((BusinessListFragment) list).showStoredList();
			}
		}
	}
}
