package com.belrarix.gpsdrivingroute;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The app's alert dialogs: plain and info messages, route failures, the ad-removal offer, the
 * internet and GPS settings prompts, the missing-maps alert, the rate-us dialog and the update
 * offer.
 */
public class AlertDialogManager {

	/**
	 * Plain message with an OK button. status picks the success (true) or fail (false) icon; null
	 * shows none.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if (status != null)
			builder.setIcon(status ? R.drawable.success : R.drawable.fail);
		builder.setPositiveButton(context.getResources().getString(R.string.text_AlertOption_Ok), null);
		builder.create().show();
	}

	/**
	 * Information message with an OK button. status picks the info (true) or warning (false) icon.
	 */
	public void showAlertDialogInfo(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if (status != null)
			builder.setIcon(status ? R.drawable.info : R.drawable.warning);
		builder.setPositiveButton(context.getResources().getString(R.string.text_AlertOption_Ok), null);
		builder.create().show();
	}

	/** Route failure on the main screen. */
	public void showAlertDialogRoute(Context context, String title, String message, Boolean status) {
		showAlertDialog(context, title, message, status);
	}

	/** Route failure on the parking screen; like showAlertDialogRoute. */
	public void showAlertDialogParkingRoute(Context context, String title, String message, Boolean status) {
		showAlertDialogRoute(context, title, message, status);
	}

	/** Offers the ad removal: Purchase starts the purchase flow, Later closes the offer. */
	public void showIAPAlertMessage(final StandardRouteActivity activity, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(R.drawable.info);
		builder.setPositiveButton(activity.getResources().getString(R.string.text_AlertOption_Purchase),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.AdRemovalButtonClicked();
					}
				});
		builder.setNegativeButton(activity.getResources().getString(R.string.text_AlertOption_Later), null);
		builder.create().show();
	}

	/** No network: Settings opens the wireless settings, Cancel closes the alert. */
	public void showInternetAlertMessage(final Context context) {
		showSettingsAlert(context, context.getResources().getString(R.string.text_AlertOption_Settings),
				context.getResources().getString(R.string.text_Internet_Error),
				Settings.ACTION_WIRELESS_SETTINGS);
	}

	/** Location off: the settings button opens the location settings, Cancel closes the alert. */
	public void showGPSAlertMessage(final Context context, String settings, String message) {
		showSettingsAlert(context, settings, message, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	private void showSettingsAlert(final Context context, String settings, String message,
			final String settingsAction) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.text_Title_Attention));
		builder.setMessage(message);
		builder.setIcon(R.drawable.warning);
		builder.setPositiveButton(settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(settingsAction);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.text_AlertOption_Cancel), null);
		builder.create().show();
	}

	/** Maps cannot run on this device: OK closes the screen that asked. */
	public void showAlertDialogMap(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.text_Title_Error));
		builder.setMessage(activity.getResources().getString(R.string.text_Google_ServiceNotAvailable));
		builder.setIcon(R.drawable.fail);
		builder.setCancelable(false);
		builder.setPositiveButton(activity.getResources().getString(R.string.text_AlertOption_Ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});
		builder.create().show();
	}

	/**
	 * Shown on leaving the main screen: rate the app, share it, see more apps, or exit. Exit
	 * closes the screen; the others open the store page or the share sheet for this store.
	 */
	public void rate_us_dialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.InstructionDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rateus_dialog);
		final boolean samsung = activity.getResources().getString(R.string.storeName_text).equals("samsungApps");

		((TextView) dialog.findViewById(R.id.textView_heading)).setText(
				activity.getResources().getString(R.string.appName));
		dialog.findViewById(R.id.textView_rate_us).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openUrl(activity, samsung ? R.string.app_samsung_text : R.string.app_play_text);
			}
		});
		dialog.findViewById(R.id.textView_more_Apps).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openUrl(activity, samsung ? R.string.moreapp_samsung_text : R.string.moreapp_play_text);
			}
		});
		dialog.findViewById(R.id.textView_share_us).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.appName));
				share.putExtra(Intent.EXTRA_TEXT,
						activity.getResources().getString(samsung ? R.string.share_samsung_text : R.string.share_all_text));
				activity.startActivity(Intent.createChooser(share,
						activity.getResources().getString(R.string.text_AlertOption_ShareUs)));
			}
		});
		dialog.findViewById(R.id.textView_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
		});
		dialog.show();
	}

	private void openUrl(Activity activity, int urlId) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(activity.getResources().getString(urlId))));
	}

	/** A newer version is out: Update opens its store page, Later closes the alert. */
	public void show_update_alert(final StandardRouteActivity activity, String version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.text_Title_UpdateAvailable));
		builder.setMessage(activity.getResources().getString(R.string.text_Update_NeedUpdate) + "\n"
				+ activity.getResources().getString(R.string.text_Update_Version) + version);
		builder.setIcon(R.drawable.info);
		builder.setPositiveButton(activity.getResources().getString(R.string.text_AlertOption_Update),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.updat_appVersion();
					}
				});
		builder.setNegativeButton(activity.getResources().getString(R.string.text_AlertOption_Later), null);
		builder.create().show();
	}
}
