/*
 * Base for the screens that receive FirebaseMainService's updates. onCreate reads the logged-in
 * user through Helper and always sets the four shared database references. With a user, it also
 * starts the service and registers one local receiver for ten actions, which onDestroy
 * unregisters. The receiver unpacks each broadcast's extras, fills in defaults, skips null
 * payloads, and calls the matching abstract method on the main thread.
 */
package com.pelvelio.firesocial.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvelio.firesocial.amicCall.main.WebRtcActivity;
import com.pelvelio.firesocial.models.Contact;
import com.pelvelio.firesocial.models.Group;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.services.FirebaseMainService;
import com.pelvelio.firesocial.utils.Helper;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the screens that live on FirebaseMainService: it loads the logged-in user, holds the
 * shared database references, starts the service and turns the service's local broadcasts into
 * the callbacks below. Without a logged-in user it does neither (MainActivity then goes to
 * SignInActivity).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Actions the receiver filters on. Senders must use the same strings and the extras that
     * onReceive reads ("data", "what", "counter", "counterG", "feed", "newFeedId", "action").
     */
    private static final String ACTION_USER = "com.pelvelio.firesocial.services.USER";
    private static final String ACTION_GROUP = "com.pelvelio.firesocial.services.GROUP";
    private static final String ACTION_BADGES_NOTIFICATIONS = "com.pelvelio.firesocial.BADGES.T";
    private static final String ACTION_BADGES_INVITATIONS = "com.pelvelio.firesocial.BADGES.I";
    private static final String ACTION_BADGES_MESSENGER = "com.pelvelio.firesocial.BADGES.M";
    private static final String ACTION_BADGES_FEED = "com.pelvelio.firesocial.BADGES.F";
    private static final String ACTION_BLACKLIST = "com.pelvelio.firesocial.BLACKLIST";
    private static final String ACTION_MY_USERS = "com.pelvelio.firesocial.MY_USERS";
    private static final String ACTION_MY_CONTACTS = "com.pelvelio.firesocial.MY_CONTACTS";
    private static final String ACTION_CALL_LISTENER = "com.pelvelio.firesocial.CALL_LISTENER";

    /**
     * Permission sets for permissionsAvailable, each checked as a whole.
     */
    protected String[] permissionsStorage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    protected String[] permissionsContact = {Manifest.permission.READ_CONTACTS};
    protected String[] permissionsCamera = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected String[] permissionsCall = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Null when nobody is logged in; in that case no service is started and no receiver is
     * registered.
     */
    protected User userMe;
    protected Helper helper;
    /** The other side of the open chat: a user for one-to-one chats, a group for group chats. */
    protected User user;
    protected Group group;

    /**
     * Point at the top-level nodes chats, inbox, UsersMy and fcmIds. They are set on every
     * onCreate, logged in or not.
     */
    protected DatabaseReference chatRef, inboxRef, usersMyRef, fcmIdRef;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Lets onDestroy unregister only when onCreate registered; otherwise localBroadcastManager is
     * still null.
     */
    private boolean receiversRegistered = false;

    /**
     * The hooks are package-private, so subclasses must live in this package. serviceReceiver
     * calls each one on the main thread.
     */
    abstract void userUpdated(User valueUser);

    abstract void userAdded(User valueUser);

    abstract void groupAdded(Group valueGroup);

    abstract void groupUpdated(Group valueGroup);

    abstract void badgeNotificationUpdated(int counter);

    /**
     * counter and counterG come from the extras of the same names; a missing extra reads as 0.
     */
    abstract void badgeMessengerUpdated(int counter, int counterG);

    abstract void badgeInvitationUpdated(int counter);

    /**
     * The count comes from the "feed" extra; newFeedId is never null and is empty when the extra
     * is missing.
     */
    abstract void badgeFeedUpdated(int counter, String newFeedId);

    abstract void myContactsResult(HashMap<String, Contact> myContacts);

    abstract void myUsersResult(ArrayList<User> myUsers);

    abstract void broadcastBlackListChanges();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new Helper(this);
        userMe = helper.getLoggedInUser();

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        chatRef = firebaseDatabase.getReference("chats");
        inboxRef = firebaseDatabase.getReference("inbox");
        usersMyRef = firebaseDatabase.getReference("UsersMy");
        fcmIdRef = firebaseDatabase.getReference("fcmIds");

        if (userMe != null) {
            // Started as a foreground service, which Android requires to call startForeground soon
            // after it starts.
            ContextCompat.startForegroundService(this, new Intent(this, FirebaseMainService.class));

            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_USER);
            filter.addAction(ACTION_GROUP);
            filter.addAction(ACTION_BADGES_NOTIFICATIONS);
            filter.addAction(ACTION_BADGES_INVITATIONS);
            filter.addAction(ACTION_BADGES_MESSENGER);
            filter.addAction(ACTION_BADGES_FEED);
            filter.addAction(ACTION_BLACKLIST);
            filter.addAction(ACTION_MY_USERS);
            filter.addAction(ACTION_MY_CONTACTS);
            filter.addAction(ACTION_CALL_LISTENER);
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            // Local broadcasts are seen only within this app's process.
            localBroadcastManager.registerReceiver(serviceReceiver, filter);
            receiversRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (receiversRegistered) {
            localBroadcastManager.unregisterReceiver(serviceReceiver);
            receiversRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Returns true only if every listed permission is granted, and true for an empty array. It
     * does not request anything.
     */
    protected boolean permissionsAvailable(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with no action, or arriving while the activity is finishing, are ignored
            // so callbacks never reach a closing screen.
            if (action == null || isFinishing()) return;
            switch (action) {
                case ACTION_USER: {
                    User valueUser = intent.getParcelableExtra("data");
                    if (valueUser == null) break;
                    // A "what" of "added" selects userAdded; any other value, including a missing
                    // one, counts as an update.
                    if ("added".equals(intent.getStringExtra("what"))) {
                        userAdded(valueUser);
                    } else {
                        userUpdated(valueUser);
                    }
                    break;
                }
                case ACTION_GROUP: {
                    Group valueGroup = intent.getParcelableExtra("data");
                    if (valueGroup == null) break;
                    if ("added".equals(intent.getStringExtra("what"))) {
                        groupAdded(valueGroup);
                    } else {
                        groupUpdated(valueGroup);
                    }
                    break;
                }
                // A missing counter extra counts as 0.
                case ACTION_BADGES_NOTIFICATIONS:
                    badgeNotificationUpdated(intent.getIntExtra("counter", 0));
                    break;
                case ACTION_BADGES_INVITATIONS:
                    badgeInvitationUpdated(intent.getIntExtra("counter", 0));
                    break;
                case ACTION_BADGES_MESSENGER:
                    badgeMessengerUpdated(intent.getIntExtra("counter", 0), intent.getIntExtra("counterG", 0));
                    break;
                case ACTION_BADGES_FEED: {
                    String newFeedId = intent.getStringExtra("newFeedId");
                    badgeFeedUpdated(intent.getIntExtra("feed", 0), newFeedId == null ? "" : newFeedId);
                    break;
                }
                case ACTION_BLACKLIST:
                    broadcastBlackListChanges();
                    break;
                case ACTION_MY_USERS: {
                    // A missing list is skipped, but an empty list is still delivered.
                    ArrayList<User> myUsers = intent.getParcelableArrayListExtra("data");
                    if (myUsers != null) {
                        myUsersResult(myUsers);
                    }
                    break;
                }
                case ACTION_CALL_LISTENER:
                    // "A": answered on the incoming call screen, which saved the call in the Paper
                    // book "CALL" and came back to MainActivity; the call goes on from that book.
                    if ("A".equals(intent.getStringExtra("action")) && BaseActivity.this instanceof MainActivity) {
                        // Only a MainActivity reacts; other screens ignore this broadcast.
                        Intent call = new Intent(BaseActivity.this, WebRtcActivity.class);
                        call.putExtra("com.pelvelio.firesocial.fromNotificationService", true);
                        startActivity(call);
                    }
                    break;
                case ACTION_MY_CONTACTS: {
                    // The extra must hold a HashMap<String, Contact>; when it is missing, the
                    // result is skipped.
                    HashMap<String, Contact> myContacts = (HashMap<String, Contact>) intent.getSerializableExtra("data");
                    if (myContacts != null) {
                        myContactsResult(myContacts);
                    }
                    break;
                }
            }
        }
    };
}
