/*
 * Shows an incoming-call notification as a foreground service and keeps it only while the call is
 * still pending. onStartCommand reads the caller extras and builds three broadcast PendingIntents
 * to CallNotificationActionReceiver: answer, reject and the full-screen dialog. It then creates
 * the channel (or, below Android O, plays the ringtone), starts the foreground notification and
 * calls callConnection. callConnection keeps a persistent listener on
 * /API_CALL/IsCalling/to<myUid>/<callerId>: "C" is rewritten to "R", while "H", "A", an empty
 * value or a missing node stop the service. onDestroy undoes the ringtone, the listener and the
 * notification; CallNotificationActionReceiver stops this service after handling any action.
 */
package com.pelvelio.firesocial.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pelvelio.firesocial.BaseApplication;
import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.Helper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

import timber.log.Timber;

public class HeadsUpNotificationService extends Service {

    private FirebaseAuth mAuth;
    private FirebaseUser userFirebase;
    private DatabaseReference databaseReference;

    /**
     * Evaluated at construction, so BaseApplication.getContext() must already return the
     * application context when the service is created.
     */
    private String CHANNEL_ID =  BaseApplication.getContext().getString(R.string.app_name) + "CallChannel";
    private String CHANNEL_NAME = BaseApplication.getContext().getString(R.string.app_name) + "Call Channel";

    /**
     * The same id is used for startForeground, for cancelNotification in onDestroy and as an extra
     * in each action intent.
     */
    private int NOTIFICATION_ID = Helper.NOTIFICATION_ID;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Bundle bundle = null;

        // bundle.getString returns null for absent keys, so a missing "caller_image" leaves
        // CALLER_IMAGE null rather than "", which the image check below handles.
        String callerId = "", CALLER_NAME = "", CALL_TYPE = "", CALLER_IMAGE = "";

        // userFirebase must be non-null because callConnection builds the path from its uid.
        mAuth = FirebaseAuth.getInstance();
        userFirebase = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        if (intent != null && intent.getExtras() != null) {
            bundle = intent.getExtras();
            callerId = bundle.getString("caller_id");
            CALLER_NAME = bundle.getString("caller_name");
            CALLER_IMAGE = bundle.getString("caller_image");
            CALL_TYPE = bundle.getString("call_type");

        }

        try {
            //Receive Call Intent
            Intent receiveCallAction = new Intent(BaseApplication.getContext(), CallNotificationActionReceiver.class);
            receiveCallAction.putExtra("ConstantApp.CALL_RESPONSE_ACTION_KEY", "ConstantApp.CALL_RECEIVE_ACTION");
            receiveCallAction.putExtra("ACTION_TYPE", "RECEIVE_CALL");
            receiveCallAction.putExtra("CALLER_ID", callerId);
            receiveCallAction.putExtra("CALLER_NAME", CALLER_NAME);
            receiveCallAction.putExtra("CALLER_IMAGE", CALLER_IMAGE);
            receiveCallAction.putExtra("CALL_TYPE", CALL_TYPE);
            receiveCallAction.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
            // Distinct actions make the three intents differ under Intent.filterEquals, in
            // addition to their distinct request codes.
            receiveCallAction.setAction("RECEIVE_CALL");

            //Cancel Call Intent
            Intent cancelCallAction = new Intent(BaseApplication.getContext(), CallNotificationActionReceiver.class);
            cancelCallAction.putExtra("ConstantApp.CALL_RESPONSE_ACTION_KEY", "ConstantApp.CALL_CANCEL_ACTION");
            cancelCallAction.putExtra("ACTION_TYPE", "CANCEL_CALL");
            cancelCallAction.putExtra("CALLER_ID", callerId);
            cancelCallAction.putExtra("CALLER_NAME", CALLER_NAME);
            cancelCallAction.putExtra("CALLER_IMAGE", CALLER_IMAGE);
            cancelCallAction.putExtra("CALL_TYPE", CALL_TYPE);
            cancelCallAction.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
            cancelCallAction.setAction("CANCEL_CALL");

            //Dialog Call Intent
            Intent callDialogAction = new Intent(BaseApplication.getContext(), CallNotificationActionReceiver.class);
            callDialogAction.putExtra("ACTION_TYPE", "DIALOG_CALL");
            callDialogAction.putExtra("CALLER_ID", callerId);
            callDialogAction.putExtra("CALLER_NAME", CALLER_NAME);
            callDialogAction.putExtra("CALLER_IMAGE", CALLER_IMAGE);
            callDialogAction.putExtra("CALL_TYPE", CALL_TYPE);
            callDialogAction.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
            callDialogAction.setAction("DIALOG_CALL");

            int FLAG;
            // From Android 6 on, FLAG_IMMUTABLE is added to FLAG_UPDATE_CURRENT, which gives each
            // new call's extras to the PendingIntent. The request codes differ (1200, 1201, 1202),
            // so each action gets its own PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FLAG = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            } else {
                FLAG = PendingIntent.FLAG_UPDATE_CURRENT;
            }


            PendingIntent receiveCallPendingIntent = PendingIntent.getBroadcast(BaseApplication.getContext(), 1200,
                    receiveCallAction, FLAG);

            PendingIntent cancelCallPendingIntent = PendingIntent.getBroadcast(BaseApplication.getContext(), 1201,
                    cancelCallAction, FLAG);

            PendingIntent callDialogPendingIntent = PendingIntent.getBroadcast(BaseApplication.getContext(), 1202,
                    callDialogAction, FLAG);

            Notification incomingCallNotification = null;
            NotificationCompat.Builder builder;

            // On Android O and later the channel must exist before a notification on CHANNEL_ID
            // can be shown; below O this call plays the ringtone instead.
            createChannel();

            builder = null;

            // Without extras no builder is made, so incomingCallNotification stays null when
            // passed to startForeground.
            if (bundle != null) {
                // The decline action is added before accept, which fixes the button order; the
                // full-screen intent goes through the receiver as DIALOG_CALL, which opens
                // WebRtcActivity with callLocked true.
                builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(CALLER_NAME)
                        .setContentText("Incoming " + CALL_TYPE + " Call")
                        .setSmallIcon(R.drawable.ic_call_icon)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .addAction(R.drawable.ic_call_decline, getString(R.string.reject_call), cancelCallPendingIntent)
                        .addAction(R.drawable.ic_call_accept, getString(R.string.answer_call), receiveCallPendingIntent)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_foreground))
                        .setFullScreenIntent(callDialogPendingIntent, true);

                if (CALLER_IMAGE != null && !CALLER_IMAGE.equals("")) {
                    // Hands the builder and caller id to LoadImageNotification and runs it with
                    // the image string, only when that string is non-empty.
                    LoadImageNotification loadImageNotification = new LoadImageNotification(BaseApplication.getContext(), builder, callerId);
                    loadImageNotification.execute(CALLER_IMAGE);
                }
            }
            if (builder != null) {
                incomingCallNotification = builder.build();
            }

            startForeground(NOTIFICATION_ID, incomingCallNotification);
            // Runs after startForeground so the node is watched only once the notification is up.
            callConnection(callerId);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or posting stops the service, which runs onDestroy's
            // cleanup.
            stopSelf();
        }


        // With START_STICKY the system may restart the service with a null intent, in which case
        // bundle stays null and the caller fields keep their empty defaults.
        return START_STICKY;
    }


    /**
     * Only assigned below Android O, where the channel cannot carry the sound.
     */
    private Ringtone ringtone;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }

        // Detaching the listener stops later database changes from calling stopSelf or writing "R"
        // after the service is gone.
        if (connectioCallRef != null && connectioCallListener != null) {
            connectioCallRef.removeEventListener(connectioCallListener);
            connectioCallListener = null;
        }

        cancelNotification(this, NOTIFICATION_ID);
        Timber.e("HeadsUpNotificationService onDestroy");
    }

    public void createChannel() {
        Uri sound = Settings.System.DEFAULT_RINGTONE_URI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // IMPORTANCE_HIGH is what allows a heads-up display; creating a channel whose id
                // already exists does not change its sound or importance.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Call Notifications");
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setSound(sound, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setLegacyStreamType(AudioManager.STREAM_RING)
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .build());
                NotificationManager notificationManager = BaseApplication.getContext().getSystemService(NotificationManager.class);
                Objects.requireNonNull(notificationManager).createNotificationChannel(notificationChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // before channels existed, play the ringtone manually
            try {
                // getDefaultType maps DEFAULT_RINGTONE_URI to the ringtone type, so the phone's
                // default ringtone is played.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.getDefaultType(sound));
                // Stops the previous ringtone so a repeated start does not play two at once.
                if (ringtone != null) {
                    ringtone.stop();
                }
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                ringtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static so other classes can cancel a notification by id without an instance.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);
    }

    private DatabaseReference connectioCallRef;
    private ValueEventListener connectioCallListener;

    private void callConnection(String callerId) {
        // A new start for another caller detaches the old listener first, so only one call node is
        // watched.
        if (connectioCallRef != null && connectioCallListener != null) {
            connectioCallRef.removeEventListener(connectioCallListener);
        }
        connectioCallRef = databaseReference.child("/API_CALL/IsCalling")
                .child("to" + userFirebase.getUid()).child(callerId);
        // This persistent listener is removed in onDestroy or when a new call replaces it.
        connectioCallListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    String type = dataSnapshot.getValue() == null ? "" : (String) dataSnapshot.getValue();
                    if (!type.equals("")) {
                        // Writing "R" fires this listener again with "R", which neither writes nor
                        // stops, so the service keeps ringing; when CallNotificationActionReceiver
                        // later turns "R" into "H", the next event stops the service.
                        if (type.equals("C")) {
                            connectioCallRef.setValue("R");
                        } else if (type.equals("H") || type.equals("A")) {
                            stopSelf();
                        }
                    } else {
                        // An empty value, like a removed node in the else below, ends the
                        // notification.
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }

            }

            // A read error leaves the service and its notification running.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        connectioCallRef.addValueEventListener(connectioCallListener);
    }

}
