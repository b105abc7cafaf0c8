/*
 * Fetches a caller's picture off the main thread and then updates the incoming-call notification
 * with it. doInBackground blocks on loading the first URL passed to execute. onPostExecute then
 * runs on the main thread and re-posts the stored builder, but only while a notification with
 * Helper.NOTIFICATION_ID is still active.
 */
package com.pelvelio.firesocial.services;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.pelvelio.firesocial.utils.Helper;

/**
 * Loads the caller's picture for the incoming-call notification and, if that notification is
 * still shown, posts it again with the picture as its large icon.
 */
public class LoadImageNotification extends AsyncTask<String, Void, Bitmap> {

    private static final String TAG = "LoadImageNotification";

    private final Context context;
    private final NotificationCompat.Builder builder;
    private final String callerId;

    public LoadImageNotification(Context context, NotificationCompat.Builder builder, String callerId) {
        // The application context is kept so the running task holds no reference to a
        // shorter-lived screen.
        this.context = context.getApplicationContext();
        this.builder = builder;
        this.callerId = callerId;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            // The blocking get() is acceptable because this runs on the background thread, and
            // circleCrop makes the icon round. A failed load, or calling execute with no URL, ends
            // up in the catch and yields null.
            return Glide.with(context).asBitmap().load(urls[0]).circleCrop().submit().get();
        } catch (Exception e) {
            Log.e(TAG, "no picture for caller " + callerId, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            // This check keeps a notification that is already gone from reappearing. notify with
            // the same id replaces the shown notification, now with the picture as its icon.
            if (notification.getId() == Helper.NOTIFICATION_ID) {
                builder.setLargeIcon(bitmap);
                manager.notify(Helper.NOTIFICATION_ID, builder.build());
                return;
            }
        }
    }
}
