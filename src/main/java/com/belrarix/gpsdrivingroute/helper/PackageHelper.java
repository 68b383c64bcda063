package com.belrarix.gpsdrivingroute.helper;

import android.content.Context;

import java.util.Locale;

/**
 * Tells which of the app's languages the device can show.
 */
public class PackageHelper {

	/**
	 * True when the system knows a locale whose language is called this name in English, as the
	 * names of the Choose_LanguageList array are.
	 */
	public static boolean isLanguageAvailable(Context context, String languageName) {
		for (Locale locale : Locale.getAvailableLocales()) {
			if (locale.getDisplayLanguage(Locale.ENGLISH).equals(languageName)) {
				return true;
			}
		}
		return false;
	}
}
