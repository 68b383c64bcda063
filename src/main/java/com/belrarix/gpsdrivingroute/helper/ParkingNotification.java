/*
 * Posts a notification, when its broadcast arrives, that opens SplashActivity with paramName set
 * to open_parking. The default notification sound is played directly through a Ringtone rather
 * than set on the notification, and a failure there is only logged so the notification still goes
 * out. Any other failure ends in a toast instead of a notification.
 */
package com.belrarix.gpsdrivingroute.helper;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.activity.SplashActivity;
import com.belrarix.gpsdrivingroute.util.AppInfo;

public class ParkingNotification extends BroadcastReceiver{

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        try {


            CharSequence title = AppInfo.getAppName(context);
            CharSequence text = context.getResources().getString(R.string.text_ParkingNotification_message);

            Intent notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.putExtra("paramName","open_parking");
            // Request code 1 keeps this PendingIntent apart from the one the message service
            // builds with code 0, so their extras do not overwrite each other.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification;
            try {
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone rt = RingtoneManager.getRingtone(context.getApplicationContext(), notificationSound);
                rt.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setPriority on Notification.Builder needs API 16, matching the TargetApi annotation
            // on this method.
            notification = new Notification.Builder(context)
                    .setContentTitle(title.toString())
                    .setContentText(text.toString())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(contentIntent)
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // FLAG_AUTO_CANCEL removes the notification when tapped; id 0 is shared with the
            // message service, so either notification replaces the other.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, notification);
        } catch (Exception e) {
            Toast.makeText(context.getApplicationContext(), "Sorry application did not open", Toast.LENGTH_SHORT).show();
        }
    }

}
