package com.belrarix.gpsdrivingroute.util;

import android.content.Context;

import com.belrarix.gpsdrivingroute.R;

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
	 * The app link page a shared link opens. It has no query of its own: callers append
	 * "?al_applink_data=...", which the app reads back from the link.
	 */
	public static String getAppLinkUrl(Context ctx) {
		return ctx.getResources().getString(R.string.app_link_url);
	}
}
