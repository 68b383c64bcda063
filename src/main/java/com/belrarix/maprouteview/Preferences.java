/*
 * Reads and writes the app's settings in one private SharedPreferences file through static getter
 * and saver pairs. The store and a single Editor are created lazily on the first call and then
 * reused by every method. Each getter supplies its fallback from PreferenceConstants when the key
 * is absent. Each saver commits its one change at once, so no edit stays staged between calls.
 * Each getter reads its key with the same type its saver writes, since SharedPreferences throws
 * ClassCastException when a key is read with a different type than it was stored with.
 */
package com.belrarix.maprouteview;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences implements PreferenceConstants {

	/**
	 * Cached on first use: the Context passed to the first call decides the store, and later
	 * Context arguments are ignored.
	 */
	private static SharedPreferences mINSTANCE = null;

	/**
	 * One Editor shared by all savers. Reuse works because each saver commits right after its put,
	 * leaving nothing staged for the next caller.
	 */
	private static SharedPreferences.Editor mEDITORINSTANCE = null;

	/**
	 * Opens the named file in MODE_PRIVATE only when no store is cached yet.
	 */
	private static SharedPreferences getInstance(Context ctx) {
		if (mINSTANCE == null) {
			mINSTANCE = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE);
		}
		return mINSTANCE;
	}

	/**
	 * Built from the cached store, so every put lands in the same file that getInstance reads.
	 */
	private static SharedPreferences.Editor getEditorInstance(Context ctx) {
		if (mEDITORINSTANCE == null) {
			mEDITORINSTANCE = getInstance(ctx).edit();
		}
		return mEDITORINSTANCE;
	}

	/**
	 * Reads true until saveFirstLaunch stores false, so a fresh install or cleared data counts as
	 * a first launch.
	 */
	public static boolean getFirstLaunch(Context ctx) {
		return getInstance(ctx).getBoolean(PREF_FIRSTLAUNCH, PREF_DEFAULT_TRUE);
	}

	public static void saveFirstLaunch(Context ctx, boolean aFirstLaunch) {
		// commit() writes synchronously and returns whether it succeeded; no saver uses that
		// result.
		getEditorInstance(ctx).putBoolean(PREF_FIRSTLAUNCH, aFirstLaunch)
				.commit();
	}

	/**
	 * The coordinate is kept as a single String whose format the callers decide; it is null until
	 * saved.
	 */
	public static String getTargetLatLng(Context ctx) {
		return getInstance(ctx).getString(PREF_TARGET_LATLNG,
				PREF_DEFAULT_NULL);
	}

	public static void saveTargetLatLng(Context ctx, String aTargetLatLng) {
		getEditorInstance(ctx).putString(PREF_TARGET_LATLNG, aTargetLatLng)
				.commit();
	}

	public static String getTargetName(Context ctx) {
		return getInstance(ctx).getString(PREF_TARGET_NAME, PREF_DEFAULT_NULL);
	}

	public static void saveTargetName(Context ctx, String aTargetName) {
		getEditorInstance(ctx).putString(PREF_TARGET_NAME, aTargetName).commit();
	}

	/**
	 * Defaults to false until a true value is saved.
	 */
	public static boolean getIAPAdRemovalGoogleStatus(Context ctx) {
		return getInstance(ctx).getBoolean(PREF_IAPADREMOVAL_GOOGLE_STATUS,
				PREF_DEFAULT_FALSE);
	}

	public static void saveIAPAdRemovalGoogleStatus(Context ctx,
			boolean aIAPAdRemovalStatus) {
		getEditorInstance(ctx).putBoolean(PREF_IAPADREMOVAL_GOOGLE_STATUS,
				aIAPAdRemovalStatus).commit();
	}

	/**
	 * Returns 0 until a value is saved.
	 */
	public static int getInfoDate(Context ctx) {
		return getInstance(ctx).getInt(PREF_DATE, PREF_DEFAULT_INT);
	}

	public static void saveInfoDate(Context ctx, int aDate) {
		getEditorInstance(ctx).putInt(PREF_DATE, aDate).commit();
	}

	public static int getAppLoadedCount(Context ctx) {
		return getInstance(ctx).getInt(PREF_APPLOADCOUNT, PREF_DEFAULT_INT);
	}

	public static void saveAppLoadedCount(Context ctx, int aAppLoadedCount) {
		getEditorInstance(ctx).putInt(PREF_APPLOADCOUNT, aAppLoadedCount)
				.commit();
	}

	public static int getAdIntervalTime(Context ctx) {
		return getInstance(ctx).getInt(PREF_ADINTERVAL_TIME, PREF_DEFAULT_INT);
	}

	public static void saveAdIntervalTime(Context ctx, int aAdIntervalTime) {
		getEditorInstance(ctx).putInt(PREF_ADINTERVAL_TIME, aAdIntervalTime)
				.commit();
	}

	/**
	 * PREF_DEFAULT_INT widens to 0L here. The value must have been written with putLong, as
	 * saveAdShownTime does, or getLong throws ClassCastException.
	 */
	public static long getAdShownTime(Context ctx) {
		return getInstance(ctx).getLong(PREF_ADSHOWN_TIME, PREF_DEFAULT_INT);
	}

	public static void saveAdShownTime(Context ctx, long aAdShownTime) {
		getEditorInstance(ctx).putLong(PREF_ADSHOWN_TIME, aAdShownTime)
				.commit();
	}

	/**
	 * This getter and the sound icon, 3D map icon and swipe message getters all read true until
	 * false is saved.
	 */
	public static boolean getSound_volume_on(Context ctx) {
		return getInstance(ctx).getBoolean(PREF_SOUND_ON, PREF_DEFAULT_TRUE);
	}

	public static void setSound_volume_on(Context ctx, boolean sound_on) {
		getEditorInstance(ctx).putBoolean(PREF_SOUND_ON, sound_on).commit();
	}

	public static boolean getSound_Icon_visible(Context ctx) {
		return getInstance(ctx).getBoolean(PREF_SOUND_ICON_ENABLE,
				PREF_DEFAULT_TRUE);
	}

	public static void setSound_Icon_visible(Context ctx,
			boolean sound_icon_enable) {
		getEditorInstance(ctx).putBoolean(PREF_SOUND_ICON_ENABLE,
				sound_icon_enable).commit();
	}

	public static boolean get3dmapview_Icon_visible(Context ctx) {
		return getInstance(ctx).getBoolean(PREF_3D_MAPVIEW_ICON_ENABLE,
				PREF_DEFAULT_TRUE);
	}

	public static void set3dmapview_Icon_visible(Context ctx,
			boolean mapview_icon_enable) {
		getEditorInstance(ctx).putBoolean(PREF_3D_MAPVIEW_ICON_ENABLE,
				mapview_icon_enable).commit();
	}

	/**
	 * Falls back to "driving" when nothing is saved. The saved string is returned as given, with
	 * no check against known modes.
	 */
	public static String get_TravelMode(Context ctx) {
		return getInstance(ctx).getString(PREF_TRAVEL_MODE,
				PREF_DEFAULT_TRAVELMODE);
	}

	public static void set_TravelMode(Context ctx, String travel_mode) {
		getEditorInstance(ctx).putString(PREF_TRAVEL_MODE, travel_mode).commit();
	}

	/**
	 * Defaults to true; the meaning of true and false is left to the callers.
	 */
	public static boolean get_radius_in_km_mi(Context ctx) {
		return getInstance(ctx).getBoolean(PREF_RADIUS_VALUE, PREF_DEFAULT_TRUE);
	}

	public static void setradius_in_km_mi(Context ctx, boolean radius_km_mi) {
		getEditorInstance(ctx).putBoolean(PREF_RADIUS_VALUE, radius_km_mi)
				.commit();
	}

	/**
	 * Falls back to "KMPH" when unset.
	 */
	public static String getSpeedFormat(Context ctx) {
		return getInstance(ctx).getString(PREF_SPEEDFORMAT,
				PREF_DEFAULT_SPEEDFORMAT);
	}

	public static void saveSpeedFormat(Context ctx, String aSpeedFormat) {
		getEditorInstance(ctx).putString(PREF_SPEEDFORMAT, aSpeedFormat)
				.commit();
	}

	/**
	 * Returns null when no language has been saved, unlike the device language getters below,
	 * which fall back to "en" and "English".
	 */
	public static String getSelectedLanguage(Context ctx) {
		return getInstance(ctx).getString(PREF_SELECTED_LANGUAGE,
				PREF_DEFAULT_NULL);
	}

	public static void saveSelectedLanguage(Context ctx, String aLanguage) {
		getEditorInstance(ctx).putString(PREF_SELECTED_LANGUAGE, aLanguage)
				.commit();
	}

	public static String getDeviceLanguageCode(Context ctx) {
		return getInstance(ctx).getString(PREF_DEVICE_LANGUAGE_CODE,
				PREF_DEFAULT_DEVICE_LANGUAGE_CODE);
	}

	public static void saveDeviceLanguageCode(Context ctx, String aLanguageCode) {
		getEditorInstance(ctx).putString(PREF_DEVICE_LANGUAGE_CODE,
				aLanguageCode).commit();
	}

	public static String getDeviceLanguageName(Context ctx) {
		return getInstance(ctx).getString(PREF_DEVICE_LANGUAGE_NAME,
				PREF_DEFAULT_DEVICE_LANGUAGE_NAME);
	}

	public static void saveDeviceLanguageName(Context ctx, String aLanguageName) {
		getEditorInstance(ctx).putString(PREF_DEVICE_LANGUAGE_NAME,
				aLanguageName).commit();
	}

	public static boolean getSwiping_alertMessage_visible(Context ctx) {
		return getInstance(ctx).getBoolean(PREF_SWIPING_ALERT_MESSAGE,
				PREF_DEFAULT_TRUE);
	}

	public static void setSwiping_alertMessage_visible(Context ctx,
			boolean Message_enable) {
		getEditorInstance(ctx).putBoolean(PREF_SWIPING_ALERT_MESSAGE,
				Message_enable).commit();

	}

	public static String getActiveParkingLatLng(Context ctx) {
		return getInstance(ctx).getString(PREF_ACTIVE_PARKING_LATLNG,
				PREF_DEFAULT_NULL);
	}

	public static void saveActiveParkingLatLng(Context ctx,
			String aActiveParkingLatLng) {
		getEditorInstance(ctx).putString(PREF_ACTIVE_PARKING_LATLNG,
				aActiveParkingLatLng).commit();
	}

	/**
	 * Reads 0L when unset, through the widened int default.
	 */
	public static long getActiveParkingStartTime(Context ctx) {
		return getInstance(ctx).getLong(PREF_PARKING_STARTTIME,
				PREF_DEFAULT_INT);
	}

	public static void saveActiveParkingStartTime(Context ctx,
			long aActiveParkingStartTime) {
		getEditorInstance(ctx).putLong(PREF_PARKING_STARTTIME,
				aActiveParkingStartTime).commit();
	}

	public static String getActiveParkingNotes(Context ctx) {
		return getInstance(ctx).getString(PREF_ACTIVE_PARKING_NOTES,
				PREF_DEFAULT_NULL);
	}

	public static void saveActiveParkingNotes(Context ctx,
			String aActiveParkingNotes) {
		getEditorInstance(ctx).putString(PREF_ACTIVE_PARKING_NOTES,
				aActiveParkingNotes).commit();
	}

	/**
	 * Kept as a plain int that reads 0 when unset; which values are valid is decided by the
	 * callers.
	 */
	public static int getParkingMapMode(Context ctx) {
		return getInstance(ctx).getInt(PREF_PARKING_MAPMODE, PREF_DEFAULT_INT);
	}

	public static void saveParkingMapMode(Context ctx, int aParkingMapMode) {
		getEditorInstance(ctx).putInt(PREF_PARKING_MAPMODE, aParkingMapMode)
				.commit();
	}

	/**
	 * Falls back to "walking", not the general "driving" default.
	 */
	public static String getParkingTravelMode(Context ctx) {
		return getInstance(ctx).getString(PREF_PARKING_TRAVELMODE,
				PREF_DEFAULT_PARKING_TRAVELMODE);
	}

	public static void saveParkingTravelMode(Context ctx,
			String aParkingTravelMode) {
		getEditorInstance(ctx).putString(PREF_PARKING_TRAVELMODE,
				aParkingTravelMode).commit();
	}

	/**
	 * Stored under its own key, separate from the parking start time, and likewise 0L when unset.
	 */
	public static long getAlertParkingStartTime(Context ctx) {
		return getInstance(ctx).getLong(PREF_PARKING_ALERT_TIME,
				PREF_DEFAULT_INT);
	}

	public static void saveAlertParkingStartTime(Context ctx,
			long aAlertParkingStartTime) {
		getEditorInstance(ctx).putLong(PREF_PARKING_ALERT_TIME,
				aAlertParkingStartTime).commit();

	}

	/**
	 * The on/off state is kept as an int rather than a boolean, and reads 0 when unset.
	 */
	public static int getSpeedAlertOnOff(Context ctx) {
		return getInstance(ctx).getInt(PREF_SPEEDALERT_STATUSONOFF,
				PREF_DEFAULT_INT);
	}

	public static void saveSpeedAlertOnOff(Context ctx, int aSpeedAlertOnOff) {
		getEditorInstance(ctx).putInt(PREF_SPEEDALERT_STATUSONOFF,
				aSpeedAlertOnOff).commit();
	}

	public static int getSpeedAlertSpeed(Context ctx) {
		return getInstance(ctx).getInt(PREF_SPEEDALERT_ALERT_SPEED,
				PREF_DEFAULT_INT);
	}

	public static void saveSpeedAlertSpeed(Context ctx, int aSpeedAlertSpeed) {
		getEditorInstance(ctx).putInt(PREF_SPEEDALERT_ALERT_SPEED,
				aSpeedAlertSpeed).commit();
	}

	/**
	 * Reads 1 when unset, unlike sound and vibration, which read 0.
	 */
	public static int getSpeedAlertLight(Context ctx) {
		return getInstance(ctx).getInt(PREF_SPEEDALERT_STATUSLIGHT, 1);
	}

	public static void saveSpeedAlertLight(Context ctx, int aSpeedAlertLight) {
		getEditorInstance(ctx).putInt(PREF_SPEEDALERT_STATUSLIGHT,
				aSpeedAlertLight).commit();
	}

	public static int getSpeedAlertSound(Context ctx) {
		return getInstance(ctx).getInt(PREF_SPEEDALERT_STATUSSOUND, 0);
	}

	public static void saveSpeedAlertSound(Context ctx, int aSpeedAlertSound) {
		getEditorInstance(ctx).putInt(PREF_SPEEDALERT_STATUSSOUND,
				aSpeedAlertSound).commit();
	}

	public static int getSpeedAlertVibration(Context ctx) {
		return getInstance(ctx).getInt(PREF_SPEEDALERT_STATUSVIBRATION, 0);
	}

	/**
	 * Like the other savers it commits immediately, so saving light, sound and vibration one after
	 * another writes the file three times.
	 */
	public static void saveSpeedAlertVibration(Context ctx,
			int aSpeedAlertVibration) {
		getEditorInstance(ctx).putInt(PREF_SPEEDALERT_STATUSVIBRATION,
				aSpeedAlertVibration).commit();
	}
}
