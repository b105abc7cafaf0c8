/*
 * Handles the buttons and the full-screen tap of the incoming-call notification. onReceive stores
 * the context and fetches the Firebase user and database root into fields. When action type,
 * caller id, caller name and call type are all non-empty, it passes them to performClickAction,
 * which opens WebRtcActivity for RECEIVE_CALL or DIALOG_CALL. For any other action type it calls
 * callConnection, which turns a ringing "R" call node into "H". Every intent that has extras then
 * stops HeadsUpNotificationService, whose onDestroy removes the notification.
 */
package com.pelvelio.firesocial.services;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pelvelio.firesocial.amicCall.main.WebRtcActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class CallNotificationActionReceiver extends BroadcastReceiver {
    private static final String TAG = "CallNotificationActionR";
    /**
     * Reassigned on every broadcast; performClickAction starts its activities through this field
     * even though it also receives the context as a parameter.
     */
    Context mContext;


    @Override
    public void onReceive(Context context, Intent intent) {

        this.mContext = context;

        // Without extras there is no caller data, so the method returns before stopping
        // HeadsUpNotificationService and the notification stays up.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        // These must be set before performClickAction runs, since both branches read
        // userFirebase.getUid() and callConnection builds its path from databaseReference; a
        // signed-in user is a precondition.
        mAuth = FirebaseAuth.getInstance();
        userFirebase = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        String actionType = intent.getStringExtra("ACTION_TYPE");

        String callerId = intent.getStringExtra("CALLER_ID");
        String callerName = intent.getStringExtra("CALLER_NAME");
        String callerImage = intent.getStringExtra("CALLER_IMAGE");
        String callType = intent.getStringExtra("CALL_TYPE");

        // callerImage is not part of this check, so it can reach WebRtcActivity as null or empty.
        if (actionType != null && !actionType.equalsIgnoreCase("")
                && callerId != null && !callerId.equalsIgnoreCase("")
                && callerName != null && !callerName.equalsIgnoreCase("")
                && callType != null && !callType.equalsIgnoreCase("")) {
            /*
             * Three actions are handled:
             * 1.Incoming call shown as a locked fullscreen dialog
             * 2.Answer the call
             * 3.Anything else rejects (hangs up) the ringing call
             * */

            performClickAction(context,actionType, callerId, callerName, callerImage, callType);
        }

        Log.e(TAG, "onReceive: ");

        Intent iclose = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");

        // The platform restricts the CLOSE_SYSTEM_DIALOGS broadcast for apps from Android 12 (S)
        // on, so it is only sent on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(iclose);
        }
        // Stopping the service runs its onDestroy, which stops the ringtone, removes its database
        // listener and cancels the notification, whichever action was chosen.
        context.stopService(new Intent(context, HeadsUpNotificationService.class));
    }

    private FirebaseAuth mAuth;

    private FirebaseUser userFirebase;
    private DatabaseReference databaseReference;

    private void performClickAction(Context context,String actionType, String callerId, String callerName,
                                    String callerImage, String CALL_TYPE) {

        Log.e(TAG, "performClickAction: " );
        boolean isvideo = false;

        // The comparison is case-sensitive, so "video" gives isvideo true while "Video" starts an
        // audio call.
        if (CALL_TYPE.equals("video")) {
            isvideo = true;
        }

        // equalsIgnoreCase means "receive_call" also matches; the action names come from the
        // intents built in HeadsUpNotificationService.
        if (actionType.equalsIgnoreCase("RECEIVE_CALL")) {
            //call receive, go to call activity

            if (checkAppPermissions(context)) {
                Intent callIntent = new Intent(mContext, WebRtcActivity.class);
                // Records that checkAppPermissions returned true; the else branch sends the same
                // extras with this flag false, and that is the only difference between the two.
                callIntent.putExtra("com.pelvelio.firesocial.incomingCallPermission", true);
                callIntent.putExtra("com.pelvelio.firesocial.incomingCallAction", actionType);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // Activity.
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                callIntent.putExtra("com.pelvelio.firesocial.callLocked", false);

                callIntent.putExtra("com.pelvelio.firesocial.myId", userFirebase.getUid());
                callIntent.putExtra("com.pelvelio.firesocial.userId", callerId);
                callIntent.putExtra("com.pelvelio.firesocial.userName", callerName);
                callIntent.putExtra("com.pelvelio.firesocial.userImageUrl", callerImage);
                callIntent.putExtra("com.pelvelio.firesocial.isVideo", isvideo);
                mContext.startActivity(callIntent);
            } else {
                Intent permission = new Intent(context, WebRtcActivity.class);
                permission.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                permission.putExtra("com.pelvelio.firesocial.incomingCallPermission", false);
                permission.putExtra("com.pelvelio.firesocial.incomingCallAction", actionType);
                permission.putExtra("com.pelvelio.firesocial.callLocked", false);

                permission.putExtra("com.pelvelio.firesocial.myId", userFirebase.getUid());
                permission.putExtra("com.pelvelio.firesocial.userId", callerId);
                permission.putExtra("com.pelvelio.firesocial.userName", callerName);
                permission.putExtra("com.pelvelio.firesocial.userImageUrl", callerImage);
                permission.putExtra("com.pelvelio.firesocial.isVideo", isvideo);
                mContext.startActivity(permission);
            }

        } else if (actionType.equalsIgnoreCase("DIALOG_CALL")) {
            // fullscreen dialog show.
            Intent intent = new Intent(context, WebRtcActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The dialog launch sets callLocked true and sends no incomingCallPermission extra,
            // unlike the answer branch.
            intent.putExtra("com.pelvelio.firesocial.callLocked", true);
            intent.putExtra("com.pelvelio.firesocial.incomingCallAction", actionType);

            intent.putExtra("com.pelvelio.firesocial.myId", userFirebase.getUid());
            intent.putExtra("com.pelvelio.firesocial.userId", callerId);
            intent.putExtra("com.pelvelio.firesocial.userName", callerName);
            intent.putExtra("com.pelvelio.firesocial.userImageUrl", callerImage);
            intent.putExtra("com.pelvelio.firesocial.isVideo", isvideo);
            mContext.startActivity(intent);
        } else {
            // hang up the call if it is still ringing
            callConnection(context,callerId, "H");
        }
    }

    /**
     * Both camera and microphone must be granted, so a video or audio call with only one of them
     * takes the permission branch.
     */
    private Boolean checkAppPermissions(Context context) {
        return hasCameraPermissions(context) && hasAudioPermissions(context);
    }

    private boolean hasAudioPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasReadPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasWritePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasCameraPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Kept as a field so the anonymous listener below can write back to the same node.
     */
    private DatabaseReference connectioCallRef;

    private void callConnection(Context context,String callerId, String value) {
        Log.e(TAG, "callConnection: " );
        // For user uid "u1" and caller "u2" the node is /API_CALL/IsCalling/tou1/u2, the same node
        // HeadsUpNotificationService watches.
        connectioCallRef = databaseReference.child("/API_CALL/IsCalling")
                .child("to" + userFirebase.getUid()).child(callerId);
        // A single-value read fires once, so this listener never needs removal.
        connectioCallRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    String type = dataSnapshot.getValue() == null ? "" : (String) dataSnapshot.getValue();
                    // stop if ringing
                    if (!type.equals("")) {
                        // Only a node still at "R" is overwritten with value ("H" from the reject
                        // branch); any other value is left as it is, so a call already past
                        // ringing is not touched.
                        if (type.equals("R")) {
                            connectioCallRef.setValue(value);
                        }
                    }
                }
            }

            // On a read error nothing is written, and the call node keeps its state.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
}
