package com.belrarix.gpsdrivingroute.util;

import android.content.Context;

/**
 * The app's own name, id and store link, read from the installed package.
 */
public class AppInfo {

	/**
	 * The label the manifest gives the application.
	 */
	public static String getAppName(Context ctx) {
		return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
	}

	public static String getAppId(Context ctx) {
		return ctx.getPackageName();
	}

	/**
	 * The store page that a shared link opens.
	 */
	public static String getAppLinkUrl(Context ctx) {
		return "https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
	}
}
