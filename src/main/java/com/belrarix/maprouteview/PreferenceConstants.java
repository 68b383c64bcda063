/*
 * Defines the file name, storage keys and fallback values that Preferences passes to
 * SharedPreferences, so each reader and writer of a setting shares one key and one default.
 */
package com.belrarix.maprouteview;

public interface PreferenceConstants {
	/**
	 * Name of the preferences file; changing it opens a different, empty store.
	 */
	String SHARED_PREFERENCES_NAME = "myprefrences_gps_dr";
	String PREF_FIRSTLAUNCH = "firstload";
	/**
	 * These key strings are what is written to storage, so renaming one leaves values saved under
	 * the old key unread, and reads fall back to their defaults.
	 */
	String PREF_TARGET_LATLNG = "tergetLatLng";
	String PREF_TARGET_NAME = "targetName";
	String PREF_SOUND_ICON_ENABLE = "sound_icon_enable";
	String PREF_3D_MAPVIEW_ICON_ENABLE = "3d_map_Icon_enable";
	String PREF_SOUND_ON = "Sound_ON";
	String PREF_SWIPING_ALERT_MESSAGE = "Swiping_Message_visible";
	String PREF_TRAVEL_MODE = "Travel_Mode";
	String PREF_RADIUS_VALUE = "Radius_value";
	String PREF_IAPADREMOVAL_GOOGLE_STATUS = "IAPAdRemovalGoogle";
	String PREF_SPEEDFORMAT = "speedformat";
	String PREF_SELECTED_LANGUAGE = "language_code";

	String PREF_DEVICE_LANGUAGE_CODE = "device_language_code";
	String PREF_DEFAULT_DEVICE_LANGUAGE_CODE = "en";

	String PREF_DEVICE_LANGUAGE_NAME = "device_language_name";
	String PREF_DEFAULT_DEVICE_LANGUAGE_NAME = "English";

	String PREF_DATE = "Date";
	String PREF_APPLOADCOUNT = "apploadcount";
	String PREF_ADINTERVAL_TIME = "adintervaltime";
	String PREF_ADSHOWN_TIME = "adshownime";

	String PREF_ACTIVE_PARKING_LATLNG = "activeparkingLatLng";
	String PREF_PARKING_STARTTIME = "activeparkingstarttime";
	String PREF_ACTIVE_PARKING_NOTES = "activeparkingNotes";

	String PREF_PARKING_MAPMODE = "parkingmapmode";

	String PREF_PARKING_TRAVELMODE = "parkingtravelmode";
	String PREF_PARKING_ALERT_TIME = "parking_alert_time";

	String PREF_SPEEDALERT_STATUSONOFF = "speedalert_statusonoff";
	String PREF_SPEEDALERT_ALERT_SPEED = "speedalert_speed";
	String PREF_SPEEDALERT_STATUSLIGHT = "speedalert_statuslight";
	String PREF_SPEEDALERT_STATUSSOUND = "speedalert_statussound";
	String PREF_SPEEDALERT_STATUSVIBRATION = "speedalert_statusvibration";

	/**
	 * Also serves as the fallback for the long getters in Preferences, where it widens to 0L.
	 */
	int PREF_DEFAULT_INT = 0;
	boolean PREF_DEFAULT_TRUE = true;
	boolean PREF_DEFAULT_FALSE = false;
	/**
	 * String settings with this fallback read as null until first saved, so callers must handle
	 * null.
	 */
	String PREF_DEFAULT_NULL = null;
	/**
	 * The travel-mode defaults differ: general routing falls back to "driving", parking to
	 * "walking".
	 */
	String PREF_DEFAULT_TRAVELMODE = "driving";
	String PREF_DEFAULT_PARKING_TRAVELMODE = "walking";
	String PREF_DEFAULT_SPEEDFORMAT = "KMPH";

}
