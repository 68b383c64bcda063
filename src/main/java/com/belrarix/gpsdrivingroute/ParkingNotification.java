/*
 * Broadcast receiver that posts a notification reminder when it fires. It builds an intent that
 * opens StandardRouteActivity with the extra paramName set to open_parking, and wraps it in a
 * pending intent. It plays the default notification sound, then builds a notification with the app
 * name as title and a fixed message, and posts it. Any failure outside the sound step shows a
 * short toast instead.
 */
package com.belrarix.gpsdrivingroute;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Toast;

public class ParkingNotification extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			CharSequence from = context.getResources().getString(
					R.string.appName);
			CharSequence message = context.getResources().getString(
					R.string.text_ParkingNotification_message);
			Intent paintent = new Intent(context,
					com.belrarix.gpsdrivingroute.StandardRouteActivity.class);
			// The extra is how the opened activity can tell it was started from this reminder.
			paintent.putExtra("paramName", "open_parking");

			// With request code 1 and FLAG_UPDATE_CURRENT, a matching pending intent that already
			// exists has its extras replaced rather than a second one being created.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
					paintent, PendingIntent.FLAG_UPDATE_CURRENT);

			// The third argument is the "when" time in milliseconds: the reminder is stamped now.
			Notification notify = new Notification(R.drawable.ic_launcher,
					from, System.currentTimeMillis());
			// The sound has its own try block, so a missing or failing ringtone only prints a
			// trace and the notification is still posted.
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(
						context.getApplicationContext(), notification);
				r.play();
			} catch (Exception e) {
				e.printStackTrace();

			}
			// recoverBuilder starts a builder from the notification made above, so its icon and
			// time carry over to the rebuilt one.
			notify = Notification.Builder.recoverBuilder(context, notify).setContentTitle(from)
					.setContentText(message).setContentIntent(contentIntent).build();

			// Plain assignment leaves only FLAG_AUTO_CANCEL set, so tapping the notification
			// removes it.
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			// Posting with the same id 22 replaces an earlier reminder instead of adding another.
			nm.notify(22, notify);

		} catch (Exception e) {
			Toast.makeText(context.getApplicationContext(),
					"Sorry application did not open", Toast.LENGTH_SHORT)
					.show();
		}

	}
}
