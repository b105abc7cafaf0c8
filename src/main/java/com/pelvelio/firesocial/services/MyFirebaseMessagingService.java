package com.pelvelio.firesocial.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelvelio.firesocial.utils.Helper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

/**
 * Schedules {@link FirebaseMainService} shortly after a message arrives while the user is logged in.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingServ";

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Timber.d("onMessageReceived");
        Timber.d("From: " + remoteMessage.getFrom());

            // Messages that arrive while logged out schedule nothing.
            if(new Helper(this).isLoggedIn()) {
                //create intent for background services
                Intent intent = new Intent(this, FirebaseMainService.class);

                //create pending intent for the alarm
                PendingIntent pendingIntent = PendingIntent.getService(this, 99, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

                //schedule alarm half a second from now.
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP wakes the device. set may be deferred by the system, so 500 ms is a
                // minimum delay, not an exact one.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pendingIntent);
                Timber.e("scheduled");

            }

    }
}
