/*
 * Runs as a foreground service that keeps the signed-in user's Realtime Database listeners alive.
 * It turns incoming chat messages, group joins and activity notifications into system
 * notifications, and relays badge counts and user, group, call and blacklist changes to the rest
 * of the app through local broadcasts. onCreate posts the persistent notification and registers
 * the local receivers; onStartCommand loads the stored user through initVars and, when that user
 * validates, attaches the listeners. Listeners go through listen, which records a removal that
 * onDestroy runs before taking the database offline. The set registeredChatUpdatedUserIds records
 * which chats already carry the shared chatUpdateListener, and attachment broadcasts are uploaded
 * to Storage when needed and then written as chat messages.
 */
package com.pelvelio.firesocial.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.activities.ChatActivity;
import com.pelvelio.firesocial.activities.MessengerActivity;
import com.pelvelio.firesocial.models.Attachment;
import com.pelvelio.firesocial.models.AttachmentTypes;
import com.pelvelio.firesocial.models.Chat;
import com.pelvelio.firesocial.models.Contact;
import com.pelvelio.firesocial.models.Group;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.models.NotificationM;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.FirebaseUploader;
import com.pelvelio.firesocial.utils.Helper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

/**
 * Returns null from onBind, so it is only started, never bound; its state lives in fields filled
 * by initVars and onStartCommand and is read by Firebase callbacks and local receivers.
 */
public class FirebaseMainService extends Service {

    private static final String TAG = "FirebaseMainService";
    /**
     * Channel ids: 01 carries the silent foreground notification, 02 new-group and group-message
     * notifications, 03 one-to-one message notifications, and 04 activity notifications from the
     * Notifications node.
     */
    private static final String CHANNEL_ID_MAIN = "my_channel_01";
    private static final String CHANNEL_ID_GROUP = "my_channel_02";
    private static final String CHANNEL_ID_USER = "my_channel_03";
    private static final String CHANNEL_ID_FEED = "my_channel_04";

    private String mUserId;
    private FirebaseAuth mAuth;
    private FirebaseUser userFirebase;
    private String myId;
    private User userMe;
    private Helper helper;
    private DatabaseReference usersRef;
    private DatabaseReference databaseReference;
    private DatabaseReference chatRef;
    private DatabaseReference isCallingRef;
    private DatabaseReference isCallSettingRef;
    private DatabaseReference chatUsersRef;
    private DatabaseReference notificationRef;
    private DatabaseReference invitationRef;
    private DatabaseReference groupsRef;
    private DatabaseReference inboxRef;
    private DatabaseReference usersBlockedRef;
    private DatabaseReference usersFollowersRef;
    private DatabaseReference usersFollowingsRef;
    private DatabaseReference usersFriendsRef;
    private Query newFeedRef;
    /**
     * Ids of users or groups whose chat node has chatUpdateListener attached; registerChatUpdates
     * adds and removes entries, and the inbox, group-change and user-list paths check it before
     * attaching again. It is null until initVars runs, which is why myUsersReceiver tests it.
     */
    private HashSet<String> registeredChatUpdatedUserIds;
    /**
     * Contact name cache loaded from Helper in initVars and refilled in place by
     * myContactsReceiver; while it is still null, contact broadcasts are dropped.
     */
    private HashMap<String, Contact> myContacts;
    /**
     * Stays false until the newFeed listener has delivered its first snapshot;
     * registerFeedsUpdates uses it to tell existing data from new feeds.
     */
    private boolean startListen = false;
    /**
     * Each entry undoes one listener added through listen; onDestroy runs them all so no database
     * callback reaches a destroyed service.
     */
    private final List<Runnable> listenerRemovals = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("App", "onCreate");

        // On O and later the channel must exist before the foreground notification is built; low
        // importance and no sound keep this persistent notification quiet.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_MAIN,"Main service", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID_MAIN)
                .setSmallIcon(R.drawable.ic_stat_firesocial)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_name) + " " + getString(R.string.chatServiceTitle))
                .setSound(null)
                .build();

        // Notification ID cannot be 0.
        startForeground(1, notification);

        // Receivers are registered here, before onStartCommand runs initVars, so their handlers
        // can run while helper, myContacts and registeredChatUpdatedUserIds are still null;
        // onDestroy unregisters all four.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadAndSendReceiver, new IntentFilter("com.pelvelio.firesocial.services.UPLOAD_N_SEND"));
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, new IntentFilter("com.pelvelio.firesocial.services.LOGOUT"));

        LocalBroadcastManager.getInstance(this).registerReceiver(myUsersReceiver, new IntentFilter("com.pelvelio.firesocial.MY_USERS"));
        LocalBroadcastManager.getInstance(this).registerReceiver(myContactsReceiver, new IntentFilter("com.pelvelio.firesocial.MY_CONTACTS"));
    }

    /**
     * Stopping the service leads to onDestroy, which detaches every recorded database listener and
     * takes the database offline; passing true to stopForeground also removes the persistent
     * notification.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                FirebaseMainService.this.stopForeground(true);
                FirebaseMainService.this.stopSelf();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; other components start it and exchange data with it only through local
        // broadcasts.
        return null;
    }

    @SuppressLint("WrongThread")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("App", "onStartCommand");
        // userMe is filled only by initVars, so the listeners are attached by the first start
        // command that finds a valid logged-in user; later start commands see a valid userMe and
        // go straight to the return without attaching them again.
        if (!User.validate(userMe)) {
            initVars();

            if (User.validate(userMe)) {
                // myId must be set before any register method below, since each builds its
                // database paths from it.
                myId = userMe.getId();
                // get firebase data
                mAuth = FirebaseAuth.getInstance();
                userFirebase = mAuth.getCurrentUser();
                databaseReference = FirebaseDatabase.getInstance().getReference();
                // Each child key under UsersMy/<myId> is taken as a user id, and this single read
                // attaches the chat listener and a profile listener for every such user without
                // consulting registeredChatUpdatedUserIds.
                DatabaseReference UsersMyRef = databaseReference.child("UsersMy").child(myId);
                UsersMyRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChildren()){
                            for (DataSnapshot ds:dataSnapshot.getChildren()){
                                registerChatUpdates(true, ds.getKey());
                                registerUserUpdates(ds.getKey());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // Reads NotificationsState/<myId>/mute, where NotificationsActivity writes it. A
                // missing value counts as not muted.
                databaseReference.child("NotificationsState").child(myId).child("mute").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A non-null value is cast straight to boolean, so the node is expected to
                        // hold true or false.
                        boolean isNtfMute = (dataSnapshot.getValue() != null
                                && (boolean) dataSnapshot.getValue());

                        if (isNtfMute){
                            helper.setNtfMute(true);
                        }else{
                            helper.setNtfMute(false);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

                // Every method below reads myId and the references set by initVars, and each
                // attaches its listeners through listen so onDestroy can remove them.
                registerGroupUpdates();
                registerInboxUpdates();
                registerNewNotificationUpdates();
                registerMyUpdates();
                registerBadgesMessengerCounters();
                registerBadgesNorificationCounters();
                registerBadgesInvitationCounters();
                registerBlockedUsersUpdates();
                registerFollowersUpdates();
                registerFollowingsUpdates();
                registerFriendsUpdates();
                registerFeedsUpdates();
                registerCallListener();
            }else {
                this.stopForeground(true);
                this.stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Counts unread chats under ChatsUsers/<myId> and republishes both totals on every change.
     * One-to-one entries hold a single boolean read flag, while entries whose key starts with
     * "group" hold a read map keyed by member uid. For example {u2:{read:false}, u3:{read:true},
     * group7:{read:{<me>:false}}} gives counter 1 and counterG 1. A missing flag counts as unread.
     */
    private void registerBadgesMessengerCounters() {
        if (!TextUtils.isEmpty(myId)) {
            listen(chatUsersRef.child(myId), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    int counter = 0;
                    int counterG = 0;
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        if (!ds.getKey().startsWith("group")){
                            boolean isRead = (ds.child("read").getValue() != null && (boolean) ds.child("read").getValue());
                            if (!isRead) {
                                counter++;
                            }
                        }else {
                            // The member flag is looked up by the Firebase Auth uid captured in
                            // onStartCommand rather than by myId.
                            boolean isRead = (ds.child("read").child(userFirebase.getUid()).getValue() != null && (boolean) ds.child("read").child(userFirebase.getUid()).getValue());
                            if (!isRead) {
                                counterG++;
                            }
                        }
                    }
                    // Broadcasts first for screens already open, then stores the counts through
                    // Helper so screens opened later read the same values.
                    broadcastMessengerBadges(counter, counterG);

                    helper.setMsgBadge(counter);
                    helper.setMsgGBadge(counterG);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
        }
    }

    /**
     * Counts unread entries among the 50 newest notifications by timestamp, so the badge never
     * exceeds 50 even when more are unread; a missing read flag counts as unread and an empty node
     * yields 0.
     */
    private void registerBadgesNorificationCounters() {
        Query query = notificationRef.child(myId).orderByChild("timestamp").limitToLast(50);
        listen(query, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                int counter = 0;
                if (snapshot.exists()) {
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        boolean isRead = (ds.child("read").getValue() != null && (boolean) ds.child("read").getValue());
                        if (!isRead) {
                            counter++;
                        }
                    }
                }
                broadcastNotificationsBadges(counter);

                helper.setNtfBadge(counter);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Same pattern as the notification badge, but over the 100 newest invitations and their seen
     * flag instead of read, so the result ranges from 0 to 100.
     */
    private void registerBadgesInvitationCounters() {
        Query query = invitationRef.child(myId).orderByChild("timestamp").limitToLast(100);
        listen(query, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                int counter = 0;
                if (snapshot.exists()) {
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        boolean isSeen = (ds.child("seen").getValue() != null && (boolean) ds.child("seen").getValue());
                        if (!isSeen) {
                            counter++;
                        }
                    }
                }
                broadcastInvitationsBadges(counter);

                helper.setInvBadge(counter);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }


    /**
     * Keeps the stored logged-in user in step with users/<myId> and has the server mark the user
     * offline when the connection drops.
     */
    private void registerMyUpdates() {
        if (!TextUtils.isEmpty(myId)) {
            // Update user state when disconnect
            DatabaseReference myUserRef = usersRef.child(myId).child("online");
            // The onDisconnect write is queued on the server, so it runs even if the process dies
            // without reaching onDestroy.
            myUserRef.onDisconnect().setValue(false);
            // Set user data realtime
            listen(usersRef.child(myId), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        User user = dataSnapshot.getValue(User.class);
                        if (User.validate(user)) {

                            // Only a user with a sign-in method is stored and broadcast. When the
                            // method is missing or empty, "phone" is written back instead; that
                            // write fires this listener again, and the second pass takes the first
                            // branch.
                            if (user.getSigneInMethod() != null && !user.getSigneInMethod().equals("")){
                                helper.setLoggedInUser(user);
                                broadcastUser("changed", user);
                            }else {
                                user.setSigneInMethod("phone");
                                usersRef.child(myId).child("signeInMethod").setValue("phone");
                            }
                        }
                    } catch (Exception e) {
                        // A node that fails to deserialize is logged and skipped, leaving the
                        // stored user unchanged.
                        Log.e("USER", "invalid user");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Mirrors BlackList/<myId> into Helper storage as a list of keys and a key-to-active map, then
     * sends a change signal. Each child value is read as a boolean, and a missing value counts as
     * inactive.
     */
    private void registerBlockedUsersUpdates() {
        if (!TextUtils.isEmpty(myId)) {
            listen(usersBlockedRef.child(myId), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {

                        List<String> blacklistList = new ArrayList<>();
                        blacklistList.clear();
                        HashMap<String, Boolean> fullBlackList = new HashMap<>();
                        fullBlackList.clear();

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            blacklistList.add(ds.getKey());

                            boolean active = ds.getValue() != null && (boolean) ds.getValue();
                            fullBlackList.put(ds.getKey(), active);
                        }

                        // Both books are cleared and refilled only when entries exist, so an empty
                        // node leaves no stored blacklist. A non-boolean value throws in the loop
                        // above, before this clearing, so the old lists remain and no broadcast
                        // goes out.
                        helper.clearPaperBook("blackList");
                        helper.clearPaperBook("full_blackList");

                        if(blacklistList.size() > 0) {
                            helper.setBlckList(blacklistList);
                            helper.setBlckListWithValues(fullBlackList);
                        }

                        FirebaseMainService.this.broadcastBlackListChanges();

                    } catch (Exception e) {
                        Log.e("BlackList", "Invalid BlackList");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Stores the keys of Followers/<myId> in the followers book with the same clear-then-refill
     * rule as the blacklist, so an empty node leaves the book empty.
     */
    private void registerFollowersUpdates() {
        if (!TextUtils.isEmpty(myId)) {
            listen(usersFollowersRef.child(myId), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {

                        List<String> followersList = new ArrayList<>();
                        followersList.clear();

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            followersList.add(ds.getKey());
                        }

                        helper.clearPaperBook("followers");

                        if(followersList.size() > 0) {
                            helper.setFollowers(followersList);
                        }

                    } catch (Exception e) {
                        Log.e("Followers", "invalid Followers list");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Same clear-then-refill mirror as the followers listener, for Followings/<myId> into the
     * followings book.
     */
    private void registerFollowingsUpdates() {
        if (!TextUtils.isEmpty(myId)) {
            listen(usersFollowingsRef.child(myId), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {

                        List<String> followingsList = new ArrayList<>();
                        followingsList.clear();

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            followingsList.add(ds.getKey());
                        }

                        helper.clearPaperBook("followings");

                        if(followingsList.size() > 0) {
                            helper.setFollowings(followingsList);
                        }

                    } catch (Exception e) {
                        Log.e("Followings", "invalid Followings list");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Same clear-then-refill mirror as the followers listener, for Friends/<myId> into the friends
     * book.
     */
    private void registerFriendsUpdates() {
        if (!TextUtils.isEmpty(myId)) {
            listen(usersFriendsRef.child(myId), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {

                        List<String> friendsList = new ArrayList<>();
                        friendsList.clear();

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            friendsList.add(ds.getKey());
                        }

                        helper.clearPaperBook("friends");

                        if(friendsList.size() > 0) {
                            helper.setFriends(friendsList);
                        }

                    } catch (Exception e) {
                        Timber.e("invalid Friends list");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * inbox/<myId> holds a single message, the latest one that sendMessage wrote on the sending
     * side, and each change is checked for a sender not yet tracked.
     */
    private void registerInboxUpdates() {
        if (!TextUtils.isEmpty(myId)) {
            listen(inboxRef.child(myId), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        Message message = dataSnapshot.getValue(Message.class);
                        // Own messages are ignored. A sender not yet tracked gets the chat
                        // listener, an "added" broadcast built from the sender fields carried in
                        // the message, and a profile listener whose later snapshots arrive as
                        // "changed".
                        if (message != null && !message.getSenderId().equals(userMe.getId())) {
                            if (!registeredChatUpdatedUserIds.contains(message.getSenderId())) {
                                User user = new User(message.getSenderId(), message.getSenderName(), message.getSenderStatus(), message.getSenderImage());
                                registerChatUpdates(true, message.getSenderId());
                                broadcastUser("added", user);
                                registerUserUpdates(message.getSenderId());
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Message", "invalid message");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Builds every database reference from its root path and loads the stored user; it must run
     * before any register method, because all of them dereference these fields.
     */
    private void initVars() {
        Log.e("App", "initVars");
        helper = new Helper(this);
        myContacts = helper.getMyUsersNameCache();
        registeredChatUpdatedUserIds = new HashSet<>();
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        usersRef = firebaseDatabase.getReference("users");
        firebaseDatabase.getReference("UsersMy");
        chatRef = firebaseDatabase.getReference("chats");
        newFeedRef = firebaseDatabase.getReference("newFeed");
        isCallingRef = firebaseDatabase.getReference("/API_CALL/IsCalling");
        isCallSettingRef = firebaseDatabase.getReference("SETTINGS");
        chatUsersRef = firebaseDatabase.getReference("ChatsUsers");
        notificationRef = firebaseDatabase.getReference("Notifications");
        invitationRef = firebaseDatabase.getReference("Invitations");
        groupsRef = firebaseDatabase.getReference("groups");
        inboxRef = firebaseDatabase.getReference("inbox");
        usersBlockedRef = firebaseDatabase.getReference("BlackList");
        usersFollowersRef = firebaseDatabase.getReference("Followers");
        usersFollowingsRef = firebaseDatabase.getReference("Followings");
        usersFriendsRef = firebaseDatabase.getReference("Friends");
        // get user data
        userMe = helper.getLoggedInUser();
    }

    /**
     * Schedules a start of this service 500 ms later through AlarmManager, only while Helper
     * reports a login; the fixed request code 99 means repeated calls target the same
     * PendingIntent, and so the same alarm.
     */
    private void restartService() {
        Log.e("App", "Restart");

        Helper helper = new Helper(this);
        if(helper.isLoggedIn()) {
            Intent intent = new Intent(FirebaseMainService.this, FirebaseMainService.class);
            PendingIntent pi = PendingIntent.getService(FirebaseMainService.this, 99, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pi);
        }
    }

    /**
     * Receivers are removed first so no new work starts, then every recorded listener is detached,
     * then goOffline closes the database connection, which lets the server run the queued write
     * that marks the user offline.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadAndSendReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myUsersReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myContactsReceiver);
        for (Runnable removal : listenerRemovals) {
            removal.run();
        }
        FirebaseDatabase.getInstance().goOffline();
        super.onDestroy();
    }

    /** Adds a database listener that onDestroy removes again. */
    private void listen(Query query, ValueEventListener listener) {
        listenerRemovals.add(() -> query.removeEventListener(listener));
        query.addValueEventListener(listener);
    }

    /**
     * Child-event variant of listen, used for the groups, notifications and chat nodes.
     */
    private void listen(Query query, ChildEventListener listener) {
        listenerRemovals.add(() -> query.removeEventListener(listener));
        query.addChildEventListener(listener);
    }

    /**
     * Runs when the user removes the app's task: the database goes offline and the service stops,
     * after which onDestroy detaches the listeners.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        FirebaseDatabase.getInstance().goOffline();
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    /**
     * Sends a local file as a chat attachment. The Storage path is app name, then attachment type
     * name, then file name. If that path already has a download URL, the existing object is reused
     * and nothing is uploaded; any failure of the lookup, including a missing object, falls back
     * to FirebaseUploader. A missing local file ends the method with nothing sent.
     */
    private void uploadAndSend(final File fileToUpload, final @Nullable Attachment attachment, final int attachmentType, String chatChild, final String recipientId, @Nullable User recipientUser, @Nullable Group recipientGroup, final String pushId) {
        if (!fileToUpload.exists())
            return;
        final String fileName = Uri.fromFile(fileToUpload).getLastPathSegment();
        final StorageReference storageReference = FirebaseStorage.getInstance().getReference().
                child(getString(R.string.app_name)).
                child(AttachmentTypes.getTypeName(attachmentType)).
                child(fileName);
        storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                // The caller's attachment, if given, is filled in place; otherwise a new one is
                // created. The byte count always comes from the local file.
                Attachment attachment1 = attachment;
                if (attachment1 == null) {
                    attachment1 = new Attachment();
                }
                attachment1.setName(fileName);
                attachment1.setUrl(uri.toString());
                attachment1.setBytesCount(fileToUpload.length());
                sendMessage(getResources().getString(R.string.AttatchmentText), attachmentType, attachment1, chatChild, recipientId, recipientUser, recipientGroup, pushId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                FirebaseUploader firebaseUploader = new FirebaseUploader(new FirebaseUploader.UploadListener() {
                    @Override
                    public void onUploadSuccess(String downloadUrl) {
                        Attachment attachment1 = attachment;
                        if (attachment1 == null) {
                            attachment1 = new Attachment();
                        }
                        attachment1.setName(fileToUpload.getName());
                        attachment1.setUrl(downloadUrl);
                        attachment1.setBytesCount(fileToUpload.length());
                        sendMessage(getResources().getString(R.string.AttatchmentText), attachmentType, attachment1, chatChild, recipientId, recipientUser, recipientGroup, pushId);
                    }

                    @Override
                    public void onUploadFail(final String message) {
                        // A failed upload is only logged; no message is written, so the recipient
                        // receives nothing.
                        Log.e("DatabaseException", message);
                    }

                    @Override
                    public void onUploadProgress(int progress) {}

                    @Override
                    public void onUploadCancelled() {}
                }, storageReference);
                firebaseUploader.uploadOthers(getApplicationContext(), fileToUpload);
            }
        });
    }

    /**
     * Builds a Message from the stored user and the recipient and writes it at
     * chats/<chatChild>/<pushId>; only after that write succeeds is it copied to
     * inbox/<recipient>. At least one recipient must be given: whenever recipientUser is null, the
     * name, image and status are read from recipientGroup.
     */
    private void sendMessage(final String messageBody, int attachmentType, final @Nullable Attachment attachment, final String chatChild, final String userOrGroupId, @Nullable User recipientUser, @Nullable Group recipientGroup, String pushId) {
        final Message message = new Message();
        message.setAttachmentType(attachmentType);
        // Plain text messages carry no attachment even if one is passed in.
        if (attachmentType != AttachmentTypes.NONE_TEXT) {
            message.setAttachment(attachment);
        }
        message.setBody(messageBody);
        message.setDate(System.currentTimeMillis());
        message.setSenderId(userMe.getId());
        message.setSenderImage(userMe.getImage());
        message.setSenderName(userMe.getName());
        message.setSenderStatus(userMe.getStatus());
        message.setSent(true);
        message.setDelivered(false);
        // deleted marks each participant as not having deleted the message: the two parties of a
        // one-to-one chat, or every key of the group's member map.
        HashMap<String, Boolean> deleted = new HashMap<>();
        if (recipientUser != null) {
            deleted.put(recipientUser.getId(), false);
            deleted.put(userMe.getId(), false);
            message.setDeleted(deleted);
        }else if (recipientGroup != null) {
            HashMap<String, Boolean> groupParticipent = recipientGroup.getUserIdss();
            for(String key: groupParticipent.keySet()){
                deleted.put(key, false);
            }
            message.setDeleted(deleted);
        }

        message.setRecipientId(userOrGroupId);
        // For groups the member map becomes recipientGroupIds, whose values chatUpdateListener
        // later treats as each member's delivered flag.
        message.setRecipientGroupIds(recipientGroup != null ? recipientGroup.getUserIdss(): null);
        message.setRecipientName(recipientUser != null ? recipientUser.getName() : recipientGroup.getName());
        message.setRecipientImage(recipientUser != null ? recipientUser.getImage() : recipientGroup.getImage());
        message.setRecipientStatus(recipientUser != null ? recipientUser.getStatus() : recipientGroup.getStatus());
        message.setId(pushId);

        chatRef.child(chatChild).child(message.getId()).setValue(message)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The local clock value set earlier is replaced by the server timestamp
                        // once the message exists, and the inbox copy gets the same treatment;
                        // writing the inbox is what lets the recipient's inbox listener notice a
                        // new sender.
                        chatRef.child(chatChild).child(message.getId()).child("date").setValue(ServerValue.TIMESTAMP);
                        inboxRef.child(userOrGroupId).setValue(message);
                        inboxRef.child(userOrGroupId).child("date").setValue(ServerValue.TIMESTAMP);
                    }
                });
    }

    // BroadCast Receivers
    private final BroadcastReceiver uploadAndSendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All extras come from the UPLOAD_N_SEND broadcast; attachment_type defaults to -1
            // when absent, and the user or group extra decides whether the message goes to a
            // person or a group.
            if (intent.getAction() != null && intent.getAction().equals("com.pelvelio.firesocial.services.UPLOAD_N_SEND")) {
                Attachment attachment = intent.getParcelableExtra("attachment");
                int type = intent.getIntExtra("attachment_type", -1);
                String attachmentFilePath = intent.getStringExtra("attachment_file_path");
                String pushId = intent.getStringExtra("pushId");
                String attachmentChatChild = intent.getStringExtra("attachment_chat_child");
                String attachmentRecipientId = intent.getStringExtra("attachment_recipient_id");
                User attachmentRecipientUser = intent.getParcelableExtra("attachment_recipient_user");
                Group attachmentRecipientGroup = intent.getParcelableExtra("attachment_recipient_group");

                uploadAndSend(new File(attachmentFilePath), attachment, type, attachmentChatChild, attachmentRecipientId, attachmentRecipientUser, attachmentRecipientGroup, pushId);
            }
        }
    };

    private final BroadcastReceiver myUsersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list holds the user's chat partners. After the Auth and database handles are
            // refreshed, each id not yet tracked gets the chat and profile listeners; the null
            // check covers broadcasts that arrive before initVars has created the set.
            ArrayList<User> myUsers = intent.getParcelableArrayListExtra("data");
            if (myUsers != null) {
                // get firebase data
                mAuth = FirebaseAuth.getInstance();
                userFirebase = mAuth.getCurrentUser();
                databaseReference = FirebaseDatabase.getInstance().getReference();

                for (User user : myUsers) {
                    if(registeredChatUpdatedUserIds != null && !registeredChatUpdatedUserIds.contains(user.getId())) {
                        registerChatUpdates(true, user.getId());
                        registerUserUpdates(user.getId());
                    }
                }
            }
        }
    };

    private final BroadcastReceiver myContactsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the cached map's contents rather than the reference, so code holding
            // myContacts sees the new entries, then stores the map through Helper.
            HashMap<String, Contact> contactHashMap = (HashMap<String, Contact>) intent.getSerializableExtra("data");

            if(myContacts != null) {
                myContacts.clear();
                myContacts.putAll(contactHashMap);

                helper.setMyUsersNameCache(myContacts);
            }
        }
    };

    /**
     * Attached to Notifications/<myId>, so onChildAdded runs once for every existing entry when
     * attached and again for each new one. Only entries without delivered=true are handled, and
     * each handled entry is then marked delivered, so a later attach skips it.
     */
    private final ChildEventListener newNotificationListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot ds, String s) {
            boolean delivered = ds.child("delivered").getValue() != null && (boolean) ds.child("delivered").getValue();

            if (!delivered) {
                String notificationId = ds.getKey();
                String fromUserId = ds.child("fromUserId").getValue() == null ? "" : (String) ds.child("fromUserId").getValue();
                String toUserId = ds.child("toUserId").getValue() == null ? "" : (String) ds.child("toUserId").getValue();

                String itemId = ds.child("itemId").getValue() == null ? "" : (String) ds.child("itemId").getValue();

                long itemType = ds.child("itemType").getValue() == null ? 0 : (long) ds.child("itemType").getValue();
                long notificationType = ds.child("notificationType").getValue() == null ? 0 : (long) ds.child("notificationType").getValue();
                long timestamp = ds.child("timestamp").getValue() == null ? 0 : (long) ds.child("timestamp").getValue();
                boolean read = (ds.child("read").getValue() != null && (boolean) ds.child("read").getValue());

                NotificationM notificationM = new NotificationM(notificationId, fromUserId, toUserId, itemId, delivered, read, itemType, notificationType, timestamp);

                if (!notificationM.isDelivered()) {

                    // When muted nothing is shown, but the entry is still marked delivered below,
                    // so unmuting later does not replay it.
                    if(!helper.getNtfMute()) {
                        Intent notificationActivityIntent = new Intent(FirebaseMainService.this, MessengerActivity.class);
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(FirebaseMainService.this);
                        stackBuilder.addNextIntentWithParentStack(notificationActivityIntent);
                        PendingIntent resultPendingIntent =
                                stackBuilder.getPendingIntent
                                        (
                                                99,
                                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
                                        );

                        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        Uri defaultSoundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification_sound);
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();

                        NotificationCompat.Builder notificationBuilder;
                        // Creating a channel whose id already exists does not change its sound on
                        // Android, so the sound set at first creation stays in effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On O and later, all feed notifications share one channel.
                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_FEED, "New Notification", NotificationManager.IMPORTANCE_DEFAULT);
                            mChannel.setSound(defaultSoundUri, audioAttributes);
                            mNotifyMgr.createNotificationChannel(mChannel);

                            notificationBuilder = new NotificationCompat.Builder(FirebaseMainService.this, CHANNEL_ID_FEED);
                        } else {
                            notificationBuilder = new NotificationCompat.Builder(FirebaseMainService.this);
                        }

                        String contentTitle = "";
                        String contentDescription = "";

                        // Picks the title and text by type: Helper.FEED_LIKE, types 51 to 55
                        // (which all get the reaction strings), Helper.FEED_COMMENT,
                        // Helper.COMMENT_REPLY and Helper.QUESTION_UP. Any other type leaves both
                        // strings empty, and the notification is still posted.
                        long notiType = notificationM.getNotificationType();
                        if (notiType == Helper.FEED_LIKE) {
                            contentTitle = getString(R.string.newLikeTitle);
                            contentDescription = getString(R.string.newLikeDescription);
                        } else if (notiType == 51L || notiType == 52L
                                || notiType == 53L || notiType == 54L
                                || notiType == 55L) {
                            contentTitle = getString(R.string.newReactionTitle);
                            contentDescription = getString(R.string.newReactionDescription);
                        } else if (notiType == Helper.FEED_COMMENT) {
                            contentTitle = getString(R.string.newCommentTitle);
                            contentDescription = getString(R.string.newCommentDescription);
                        } else if (notiType == Helper.COMMENT_REPLY) {
                            contentTitle = getString(R.string.newReplyTitle);
                            contentDescription = getString(R.string.newReplyDescription);
                        } else if (notiType == Helper.QUESTION_UP) {
                            contentTitle = getString(R.string.newUpTitle);
                            contentDescription = getString(R.string.newUpDescription);
                        }

                        notificationBuilder.setSmallIcon(R.drawable.ic_stat_firesocial)
                                .setContentTitle(contentTitle)
                                .setContentText(contentDescription)
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(resultPendingIntent);

                        // The notification id is the hash of itemId, so a later notification about
                        // the same item replaces the earlier one.
                        int msgId = 0;
                        try {
                            msgId = itemId.hashCode();
                        } catch (NumberFormatException e) {
                        }

                        mNotifyMgr.notify(msgId, notificationBuilder.build());
                    }
                    // Written whether or not a notification was shown.
                    notificationRef.child(myId).child(notificationId).child("delivered").setValue(true);
                }
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Listens on the whole groups node and filters by membership on the client: a group belongs to
     * this user when its userIdss map has myId as a key.
     */
    private void registerGroupUpdates() {
        listen(groupsRef, new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    Group group = dataSnapshot.getValue(Group.class);
                    if (Group.validate(group)) {
                        boolean iamMemeber = group.getUserIdss().containsKey(myId);
                        if (iamMemeber) {
                            checkAndNotify(group);
                            registerChatUpdates(true, group.getId());
                            broadcastGroup("added", group);
                        }
                    }
                } catch (Exception e) {
                    Log.e("GROUP", "invalid group");
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                try {
                    Group group = dataSnapshot.getValue(Group.class);
                    if (Group.validate(group)) {
                        boolean iamMemeber = group.getUserIdss().containsKey(myId);
                        if (iamMemeber) {
                            if (!registeredChatUpdatedUserIds.contains(group.getId())) {
                                checkAndNotify(group);
                                registerChatUpdates(true, group.getId());
                            }
                            broadcastGroup("changed", group);
                        }else {
                            registerChatUpdates(false, group.getId());
                            broadcastGroup("changed", group);
                        }
                    }
                } catch (Exception e) {
                    Log.e("GROUP", "invalid group");
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Creates ChatsUsers/<me>/<groupId> as an unread chat with last message "New group" only when
     * that entry does not exist yet. Once the write succeeds and membership still holds, it posts
     * the new-group notification; an existing entry ends the method, so each group is announced
     * only while its entry is absent.
     */
    private void checkAndNotify(final Group group) {
        DatabaseReference chatGroupRef = databaseReference.child("ChatsUsers").child(userMe.getId()).child(group.getId());
        chatGroupRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    final Chat thisGroupChat = new Chat();
                    thisGroupChat.setChatName(group.getName());
                    thisGroupChat.setChatImage(group.getImage());
                    thisGroupChat.setChatStatus(group.getStatus());
                    thisGroupChat.setChatId(group.getId());
                    thisGroupChat.setGroup(true);
                    thisGroupChat.setMyId(myId);
                    thisGroupChat.setRead(false);
                    long date = System.currentTimeMillis();
                    thisGroupChat.setLastMessage("New group");
                    thisGroupChat.setTimeUpdated(date);

                    databaseReference.child("ChatsUsers").child(userMe.getId()).child(group.getId()).setValue(thisGroupChat)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    if (group.getUserIdss().containsKey(myId)) {
                                        notifyNewGroup(group);
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(FirebaseMainService.this, R.string.errorUpdateChat, Toast.LENGTH_LONG).show();
                                }
                            });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Posts a notification that opens ChatActivity for the group with its parent stack. The
     * request code is the hash of the group id, so each group gets its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes its extras on repeats.
     */
    private void notifyNewGroup(Group group) {
        Intent chatActivity = ChatActivity.newIntent(
                this,
                null,
                group.getId(),
                group.getName()
        );
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addNextIntentWithParentStack(chatActivity);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent
                        (
                                group.getId().hashCode(),
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT
                        );

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Uri defaultSoundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification_sound);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        NotificationCompat.Builder notificationBuilder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID_GROUP, "new group notification", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(defaultSoundUri, audioAttributes);
            mNotifyMgr.createNotificationChannel(mChannel);

            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID_GROUP);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_stat_firesocial)
                .setContentTitle(getString(R.string.groupTitle) + group.getName())
                .setContentText(getString(R.string.addedToGroupDescription) + group.getName())
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(resultPendingIntent);

        int msgId = 0;
        // Hashes the three characters just before the last one of the group id: for an id ending
        // in "wxyz" that is the hash of "wxy". The id therefore needs at least four characters,
        // and groups sharing those characters reuse one notification id.
        msgId = group.getId().substring(group.getId().length() - 4, group.getId().length() - 1).hashCode();

        mNotifyMgr.notify(msgId, notificationBuilder.build());
    }

    /**
     * Each call attaches a new profile listener on users/<userId> and broadcasts every valid
     * snapshot as "changed"; callers decide whether one is already attached.
     */
    private void registerUserUpdates(String userId) {
        listen(usersRef.child(userId), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    User user = dataSnapshot.getValue(User.class);
                    if (User.validate(user)) {
                        broadcastUser("changed", user);
                    }
                } catch (Exception e) {
                    Log.e("USER", "invalid user");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Watches API_CALL/IsCalling/to<myId> for incoming calls and SETTINGS/<myId>/call_settings for
     * who may call.
     */
    private void registerCallListener() {
        listen(isCallingRef.child("to" + myId), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    String callerId = "";
                    String callValue = "";
                    // Only the last child survives the loop, so with several callers the last key
                    // in the snapshot's order is handled. For example {u5: "C"} gives callerId u5
                    // and callValue C.
                    for (DataSnapshot ds: snapshot.getChildren()) {
                        callerId = ds.getKey();
                        callValue = ds.getValue() == null ? "" : (String) ds.getValue();
                    }
                    Timber.e("onDataChange: isCallingRef %s", callerId);
                    // Value C with a known caller triggers one read of from<callerId>/<myId>; the
                    // heads-up call service starts only if that node has a name and a call type,
                    // while the image may be empty.
                    if (!callerId.equals("") && callValue.equals("C")) {
                        String finalCallerId = callerId;
                    isCallingRef.child("from" + callerId).child(myId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot ds) {
                            if (ds.exists()) {
                                String callerName = ds.child("name").getValue() == null ? "" : (String) ds.child("name").getValue();
                                String callerImage = ds.child("image").getValue() == null ? "" : (String) ds.child("image").getValue();
                                String callType = ds.child("callType").getValue() == null ? "" : (String) ds.child("callType").getValue();
                                if (!callerName.equals("") && !callType.equals("")) {
                                    Intent serviceIntent = new Intent(getApplicationContext(), HeadsUpNotificationService.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("caller_id", finalCallerId);
                                    mBundle.putString("caller_name", callerName);
                                    mBundle.putString("caller_image", callerImage);
                                    mBundle.putString("call_type", callType);
                                    serviceIntent.putExtras(mBundle);
                                    ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                        });
                    }
                    // Any non-empty value, C included, is broadcast as the action; an empty value
                    // is not, and a removed node is broadcast as REMOVED.
                    if (!callValue.equals("")) {
                        broadcastCallListener(callValue);
                    }
                }else {
                    broadcastCallListener("REMOVED");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        listen(isCallSettingRef.child(myId).child("call_settings"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // An existing node without allowed falls back to Helper.CALL_ALLOWED_FRIENDS.
                    // A missing node is created with CALL_ALLOWED_NO_ONE; that write fires this
                    // listener again, and the first branch then stores CALL_ALLOWED_NO_ONE through
                    // Helper.
                    long allow = snapshot.child("allowed").getValue() == null ? Helper.CALL_ALLOWED_FRIENDS : (long) snapshot.child("allowed").getValue();
                    helper.setCallAllow(allow);
                }else {
                    isCallSettingRef.child(myId).child("call_settings").child("allowed").setValue(Helper.CALL_ALLOWED_NO_ONE);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Resets a stored feed badge to 0, then counts new newFeed entries: every later snapshot with
     * a non-empty id sends one broadcast and adds 1 to the stored badge, or stores 1 when none
     * exists.
     */
    private void registerFeedsUpdates() {
        if(helper.isFeedBadge()){
            helper.setFeedBadge(0);
        }
        listen(newFeedRef, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // the first snapshot is the current state, only later ones count as new feeds
                if(startListen){
                    String fid = snapshot.child("id").getValue() == null ? "" : (String) snapshot.child("id").getValue();

                    if (!fid.equals("")) {
                        broadcastFeedsBadges(1, fid);

                        if(helper.isFeedBadge()){
                            helper.setFeedBadge(helper.getFeedBadge()+1);
                        }else {
                            helper.setFeedBadge(1);
                        }
                    }
                }

                startListen = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Updates the tracking set first, even when myId or id is empty, then attaches or detaches the
     * shared chatUpdateListener. Ids starting with "group" are the chat key themselves; any other
     * id is combined with myId through Helper.getChatChild. Detaching affects only this chat's
     * node, since the same listener object serves every chat.
     */
    private void registerChatUpdates(boolean register, String id) {
        if (register) {
            registeredChatUpdatedUserIds.add(id);
        } else {
            registeredChatUpdatedUserIds.remove(id);
        }
        if (!TextUtils.isEmpty(myId) && !TextUtils.isEmpty(id)) {
            DatabaseReference idChatRef = chatRef.child(id.startsWith("group") ? id : Helper.getChatChild(myId, id));
            if (register) {
                listen(idChatRef, chatUpdateListener);
            } else {
                idChatRef.removeEventListener(chatUpdateListener);
            }
        }
    }

    private void registerNewNotificationUpdates() {
        if (!TextUtils.isEmpty(myId)) {
            // newNotificationListener is one shared object; attaching it here is what makes its
            // onChildAdded run for the existing entries.
            DatabaseReference notifiRef = notificationRef.child(myId);
            listen(notifiRef, newNotificationListener);
        }
    }

    /**
     * Shared by every chat node; onChildAdded runs for each existing message on attach and for
     * every new one. Messages to a group this user is not in are dropped, and own messages are
     * ignored.
     */
    private ChildEventListener chatUpdateListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            if (dataSnapshot.exists()) {
                Message message = dataSnapshot.getValue(Message.class);
                if (message.getRecipientId().startsWith("group") && message.getRecipientGroupIds() != null && !message.getRecipientGroupIds().containsKey(myId)){
                    return;
                }
                if (!message.getSenderId().equals(myId)) {
                    if (!message.getRecipientId().startsWith("group")) {
                        // One-to-one: an undelivered message goes through saveMessage, then its
                        // delivered flag is set, with the snapshot's parent key naming the chat
                        // node.
                        if (!message.isDelivered()) {
                            if (!TextUtils.isEmpty(myId)) {
                                if (helper.isLoggedIn()) {
                                    saveMessage(message);
                                    chatRef.child(dataSnapshot.getRef().getParent().getKey()).child(dataSnapshot.getKey()).child("delivered").setValue(true);
                                }
                            }
                        }
                    } else {
                        // Group: recipientGroupIds holds each member's delivered flag. The early
                        // return above ensures myId is a key here, and after notifying, only this
                        // member's flag is set to true.
                        if (message.getRecipientId().startsWith("group") && message.getRecipientGroupIds() != null && !TextUtils.isEmpty(myId) && helper.isLoggedIn()) {
                            boolean delivered = message.getRecipientGroupIds().get(myId);
                            if (!delivered) {
                                saveMessage(message);
                                chatRef.child(dataSnapshot.getRef().getParent().getKey()).child(dataSnapshot.getKey()).child("recipientGroupIds").child(myId).setValue(true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Posts a message notification unless it should stay silent. The target is the group for group
     * messages and the sender otherwise: a message from u2 opens u2's chat, one to group9 opens
     * group9. Muted groups, muted senders, call attachments, delivered or own messages, and the
     * chat open in Helper.CURRENT_CHAT_ID produce nothing.
     */
    private void saveMessage(Message message) {
        boolean sentByME = myId.equals(message.getSenderId());
        boolean isGroup = message.getRecipientId().startsWith("group");
        String senderOrGroupId = isGroup || sentByME ? message.getRecipientId() : message.getSenderId();
        String senderOrGroupName = isGroup || sentByME ? message.getRecipientName(): message.getSenderName();

        if(isGroup && helper.isUserMute(message.getRecipientId())){
            return;
        }

        if (!message.isDelivered() && (message.getAttachmentType() != AttachmentTypes.CALL) && (!message.getSenderId().equals(myId)) && !helper.isUserMute(message.getSenderId())) {
            if(Helper.CURRENT_CHAT_ID == null || !Helper.CURRENT_CHAT_ID.equals(senderOrGroupId)) {
                Intent chatActivity = ChatActivity.newIntent(
                        this,
                        null,
                        senderOrGroupId,
                        senderOrGroupName
                );
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                stackBuilder.addNextIntentWithParentStack(chatActivity);
                // The request code is the hash of the target id, so each chat keeps its own
                // PendingIntent.
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent
                                (
                                        senderOrGroupId.hashCode(),
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT
                                );

                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                String channelId = isGroup ? CHANNEL_ID_GROUP : CHANNEL_ID_USER;
                Uri defaultSoundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification_sound);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                NotificationCompat.Builder notificationBuilder;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(
                            channelId, "you have new message ", NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.setSound(defaultSoundUri, audioAttributes);
                    mNotifyMgr.createNotificationChannel(mChannel);

                    notificationBuilder = new NotificationCompat.Builder(this, channelId);
                } else {
                    notificationBuilder = new NotificationCompat.Builder(this);
                }

                notificationBuilder.setSmallIcon(R.drawable.ic_stat_firesocial)
                        .setContentTitle(senderOrGroupName)
                        .setContentText(message.getBody())
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(resultPendingIntent);

                // The notification id is the hash of the sender id, so a later message from the
                // same sender replaces the earlier notification, even when the two arrive in
                // different chats.
                int msgId = 0;

                try {
                    msgId = message.getSenderId().hashCode();
                } catch (NumberFormatException e) {
                    msgId = message.getSenderId().substring(message.getSenderId().length() / 2).hashCode();
                }

                mNotifyMgr.notify(msgId, notificationBuilder.build());
            }
        }

    }

    // Broadcasts
    private void broadcastCallListener(String call) {
        // action carries the raw database value, or REMOVED once the node is gone.
        Intent intent = new Intent("com.pelvelio.firesocial.CALL_LISTENER");
        intent.putExtra("action", call);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastUser(String actionUser, User user) {
        // In the calls shown, what is "added" or "changed" and data is the full user.
        Intent intent = new Intent("com.pelvelio.firesocial.services.USER");
        intent.putExtra("data", user);
        intent.putExtra("what", actionUser);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastGroup(String actionUser, Group group) {
        // Same shape as the user broadcast: what is "added" or "changed" and data is the full
        // group.
        Intent intent = new Intent("com.pelvelio.firesocial.services.GROUP");
        intent.putExtra("data", group);
        intent.putExtra("what", actionUser);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastNotificationsBadges(int counter) {
        Intent intent = new Intent("com.pelvelio.firesocial.BADGES.T");
        intent.putExtra("counter", counter);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastInvitationsBadges(int counter) {
        Intent intent = new Intent("com.pelvelio.firesocial.BADGES.I");
        intent.putExtra("counter", counter);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastMessengerBadges(int counter, int count) {
        // counter is the one-to-one unread count and counterG the group count from
        // registerBadgesMessengerCounters.
        Intent intent = new Intent("com.pelvelio.firesocial.BADGES.M");
        intent.putExtra("counter", counter);
        intent.putExtra("counterG", count);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastFeedsBadges(int counter, String feedId) {
        // The shown caller always passes 1 as the feed count, together with the new feed id.
        Intent intent = new Intent("com.pelvelio.firesocial.BADGES.F");
        intent.putExtra("feed", counter);
        intent.putExtra("newFeedId", feedId);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Tells listeners that the blacklist changed, so they can reload it from local storage.
     */
    private void broadcastBlackListChanges() {
        Intent intent = new Intent("com.pelvelio.firesocial.BLACKLIST");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(intent);
    }
}
