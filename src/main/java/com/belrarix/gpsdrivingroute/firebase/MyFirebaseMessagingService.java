/*
 * Turns each incoming FCM message into a system notification that opens SplashActivity.
 * onMessageReceived hands the message to showNotification, which takes the title and body from the
 * notification payload and copies selected data keys into the launch intent as extras. The
 * notification is posted under id 0, so a newer one replaces the one shown before, including the
 * parking notification that uses the same id. Any exception while building or posting ends in a
 * short toast posted to the main thread instead of a notification.
 */
package com.belrarix.gpsdrivingroute.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.SplashActivity;
import com.belrarix.gpsdrivingroute.util.AppInfo;

/**
 * For receiving message from the FCM and shows on the notification.
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
      /*Calling showNotification Method to show notification.*/
        showNotification(remoteMessage);
    }

    //This method is only generating push notification
    @SuppressWarnings("deprecation")
    private void showNotification(RemoteMessage remoteMessage){

        // A data-only message has no notification payload, so getNotification returns null and the
        // call throws into the catch below.
        try {
            String appName = AppInfo.getAppName(this);

            // A null title, as well as one equal to the app name, leaves the app name as the
            // title; a title of Sale is shown as Sale.
            String message = remoteMessage.getNotification().getTitle();
            if (message == null || message.equals(appName)) {
                /**replace the app name if title from server side is null or appname is matched with the title*/
                message = appName;
            }
            String content = remoteMessage.getNotification().getBody();
            // get returns null for a missing key, which the checks below use to decide which
            // extras to add.
            final String openParamater = remoteMessage.getData().get("paramName");
            final String creditsvalue = remoteMessage.getData().get("creditsvalue");
            final String storeuniqueid = remoteMessage.getData().get("storeuniqueid");
            final String couponid = remoteMessage.getData().get("couponid");
            final String storeLat = remoteMessage.getData().get("storelat");
            final String storeLng = remoteMessage.getData().get("storelng");

            //Opening SplashActivity on click of notification
            Intent mainIntent = new Intent(this, SplashActivity.class);
            // paramName is passed even when absent, so SplashActivity sees a null extra; the other
            // keys below are only added when present.
            mainIntent.putExtra("paramName",openParamater);

            if (creditsvalue != null)
            {
                mainIntent.putExtra("creditsvalue",creditsvalue);

            }

            if (storeuniqueid != null)
            {
                mainIntent.putExtra("storeuniqueid",storeuniqueid);

            }

            if (couponid != null)
            {
                mainIntent.putExtra("couponid",couponid);

            }

            if (storeLat != null)
            {
                mainIntent.putExtra("storelat",storeLat);

            }

            if (storeLng != null)
            {
                mainIntent.putExtra("storelng",storeLng);

            }
            /*Clear the activities above SplashActivity when it is opened*/
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras with this message's, so the intent carries the newest values.
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder;
            // Priority is set only on Jelly Bean and later; apart from that both branches build
            // the same notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_gdr_notification_icon)
                        .setContentTitle(message)
                        .setContentText(content)
                        .setSound(notificationSound)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(intent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content));
                    // Only an earned_credits message is dismissed when tapped; calling equals on
                    // the literal handles a null paramName.
                    if ("earned_credits".equals(openParamater)) {
                        notificationBuilder.setAutoCancel(true);
                    }
                    else
                    {
                        notificationBuilder.setAutoCancel(false);
                    }
            } else {
               notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_gdr_notification_icon)
                        .setContentTitle(message)
                        .setContentText(content)
                        .setSound(notificationSound)
                        .setContentIntent(intent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content));
                if ("earned_credits".equals(openParamater)) {
                    notificationBuilder.setAutoCancel(true);
                }
                else
                {
                    notificationBuilder.setAutoCancel(false);
                }
            }
            //Showing the notification
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 replaces any notification this app posted earlier with id 0.
            notificationManager.notify(0, notificationBuilder.build());

        }
        catch (Exception e){
            // Messages arrive on a worker thread, so the toast is shown from the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyFirebaseMessagingService.this,"Sorry application did not open",Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
