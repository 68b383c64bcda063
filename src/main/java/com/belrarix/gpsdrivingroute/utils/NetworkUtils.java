package com.belrarix.gpsdrivingroute.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device and app version details sent with reports and feedback.
 */
public class NetworkUtils {

	/**
	 * Manufacturer and model joined by " , ", as Send_Report sends them.
	 */
	public static String getDeviceName() {
		return android.os.Build.MANUFACTURER + " , " + android.os.Build.MODEL;
	}

	/**
	 * The installed version name, or null when the package cannot be read.
	 */
	public static String getAppVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
