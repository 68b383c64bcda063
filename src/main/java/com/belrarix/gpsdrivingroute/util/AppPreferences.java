/*
 * Static getters and setters over the one preferences file named by PreferenceConstants, covering
 * credits, help, tracked friends, accounts, business lists and the stored snap feed posts. Methods
 * that write a key here do so with commit, which writes the file before it returns. Language and
 * first-launch values go through the Preferences class and are not read by key here. Lists are
 * stored as JSON array strings, and listeners registered here hear of every change in the file.
 */
package com.belrarix.gpsdrivingroute.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrarix.maprouteview.PreferenceConstants;
import com.belrarix.maprouteview.Preferences;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Static accessors for the settings of the added screens. They live in the same preferences file
 * as maprouteview.Preferences; a setting that file already holds (the chosen language, the device
 * language, the first launch) is read and written through Preferences, so both screens share it.
 */
public class AppPreferences {

	/**
	 * These keys share the file with Preferences' keys, so they must not collide with them.
	 */
	private static final String PREF_TOKEN_SENT = "token_sent";
	private static final String PREF_HELP_ENABLED = "help_enabled";
	private static final String PREF_CREDITS = "credits";
	private static final String PREF_TRACKING_FRIENDS_CREDITS_EARNED = "tracking_friends_credits_earned";
	private static final String PREF_TRACKED_FRIENDS = "tracked_friends";
	private static final String PREF_SELECTED_ACCOUNT = "selected_account";
	private static final String PREF_SHOW_COUPON_TERMS = "show_coupon_terms";
	private static final String PREF_MY_FEED_LOADED = "my_feed_loaded";
	private static final String PREF_MY_FEED = "my_feed";
	private static final String PREF_MY_BUSINESS_LIST = "my_business_list";
	private static final String PREF_MY_BUSINESS_ACCOUNT = "my_business_account";

	/**
	 * Private mode keeps the file to this app.
	 */
	private static SharedPreferences get(Context ctx) {
		return ctx.getSharedPreferences(PreferenceConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void setTokenSent(Context ctx, boolean sent) {
		get(ctx).edit().putBoolean(PREF_TOKEN_SENT, sent).commit();
	}

	/**
	 * The token comes from Firebase, not from the preferences file.
	 */
	public static String getToken(Context ctx) {
		return FirebaseInstanceId.getInstance().getToken();
	}

	public static boolean isHelpEnabled(Context ctx) {
		// Defaults to true, so help shows until it is turned off.
		return get(ctx).getBoolean(PREF_HELP_ENABLED, true);
	}

	public static void setHelpEnabled(Context ctx, boolean enabled) {
		get(ctx).edit().putBoolean(PREF_HELP_ENABLED, enabled).commit();
	}

	public static String getLanguage(Context ctx) {
		return Preferences.getSelectedLanguage(ctx);
	}

	public static void setLanguage(Context ctx, String languageCode) {
		Preferences.saveSelectedLanguage(ctx, languageCode);
	}

	public static String getDefaultLanguageCode(Context ctx) {
		return Preferences.getDeviceLanguageCode(ctx);
	}

	public static void setDefaultLanguageCode(Context ctx, String languageCode) {
		Preferences.saveDeviceLanguageCode(ctx, languageCode);
	}

	public static String getDefaultLanguageName(Context ctx) {
		return Preferences.getDeviceLanguageName(ctx);
	}

	public static void setDefaultLanguageName(Context ctx, String languageName) {
		Preferences.saveDeviceLanguageName(ctx, languageName);
	}

	/**
	 * Setup is the first launch's language choice, after which the first-launch flag is cleared.
	 */
	public static boolean isSetupDone(Context ctx) {
		// The first-launch flag is inverted: setup counts as done once Preferences reports the
		// first launch over.
		return !Preferences.getFirstLaunch(ctx);
	}

	public static int getCredits(Context ctx) {
		// Zero until credits are first stored.
		return get(ctx).getInt(PREF_CREDITS, 0);
	}

	public static void setCredits(Context ctx, int credits) {
		get(ctx).edit().putInt(PREF_CREDITS, credits).commit();
	}

	public static boolean isTrackingFriendsCreditsEarned(Context ctx) {
		return get(ctx).getBoolean(PREF_TRACKING_FRIENDS_CREDITS_EARNED, false);
	}

	public static void setTrackingFriendsCreditsEarned(Context ctx, boolean earned) {
		get(ctx).edit().putBoolean(PREF_TRACKING_FRIENDS_CREDITS_EARNED, earned).commit();
	}

	/**
	 * Null when no list was stored.
	 */
	public static List<String> getTrackedFriends(Context ctx) {
		// A missing key returns null, while an empty stored list returns an empty list.
		String stored = get(ctx).getString(PREF_TRACKED_FRIENDS, null);
		if (stored == null) {
			return null;
		}
		List<String> friends = new ArrayList<String>();
		try {
			// If the stored text is not a valid array, the catch returns an empty list rather than
			// null.
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++) {
				friends.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friends;
	}

	/**
	 * Written as a JSON array string, the form getTrackedFriends reads back.
	 */
	public static void setTrackedFriends(Context ctx, List<String> friends) {
		get(ctx).edit().putString(PREF_TRACKED_FRIENDS, new JSONArray(friends).toString()).commit();
	}

	public static String getSelectedAccount(Context ctx) {
		// Null when no account has been chosen.
		return get(ctx).getString(PREF_SELECTED_ACCOUNT, null);
	}

	public static void setSelectedAccount(Context ctx, String account) {
		get(ctx).edit().putString(PREF_SELECTED_ACCOUNT, account).commit();
	}

	/**
	 * The business list last loaded (a JSON array), or null when the one stored is another account's.
	 */
	public static String getMyBusinessList(Context ctx, String account) {
		// The list is tied to the account it was saved for. Example: a list saved for account A,
		// requested for account B, returns null, and a null account always returns null.
		if (account == null || !account.equals(get(ctx).getString(PREF_MY_BUSINESS_ACCOUNT, null))) {
			return null;
		}
		return get(ctx).getString(PREF_MY_BUSINESS_LIST, null);
	}

	/**
	 * Account and list are written in one commit, so they are stored together.
	 */
	public static void setMyBusinessList(Context ctx, String account, String list) {
		get(ctx).edit().putString(PREF_MY_BUSINESS_ACCOUNT, account).putString(PREF_MY_BUSINESS_LIST, list).commit();
	}

	public static boolean shouldShowCouponTerms(Context ctx) {
		// Defaults to true, so the terms show until they are turned off.
		return get(ctx).getBoolean(PREF_SHOW_COUPON_TERMS, true);
	}

	public static void setShowCouponTerms(Context ctx, boolean show) {
		get(ctx).edit().putBoolean(PREF_SHOW_COUPON_TERMS, show).commit();
	}

	/**
	 * While this reads true, MyFeedFragment redraws the stored posts on any change in the file.
	 */
	public static void setMyFeedLoaded(Context ctx, boolean loaded) {
		get(ctx).edit().putBoolean(PREF_MY_FEED_LOADED, loaded).commit();
	}

	public static boolean isMyFeedLoaded(Context ctx) {
		// False until a load sets it, and MyFeedFragment starts its loader while it reads false.
		return get(ctx).getBoolean(PREF_MY_FEED_LOADED, false);
	}

	/**
	 * The signed-in user's snap feed posts as the server listed them (a JSON array), or null.
	 */
	public static String getMyFeed(Context ctx) {
		// MyFeedFragment parses this with AllFeedFragment.parseFeeds and treats null as an empty
		// array.
		return get(ctx).getString(PREF_MY_FEED, null);
	}

	public static void setMyFeed(Context ctx, String feedsJson) {
		get(ctx).edit().putString(PREF_MY_FEED, feedsJson).commit();
	}

	/**
	 * Tells the listener when a setting changes, such as the my-feed-loaded flag (kept weakly).
	 */
	public static void registerMyFeedListener(Context ctx, SharedPreferences.OnSharedPreferenceChangeListener listener) {
		get(ctx).registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * MyFeedFragment calls this in onDestroyView to pair the registration made in onCreateView.
	 */
	public static void unregisterMyFeedListener(Context ctx, SharedPreferences.OnSharedPreferenceChangeListener listener) {
		get(ctx).unregisterOnSharedPreferenceChangeListener(listener);
	}
}
