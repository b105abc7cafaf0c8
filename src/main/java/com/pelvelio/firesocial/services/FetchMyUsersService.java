/*
 * Runs on the IntentService worker thread, but fetchMyUsers only registers Firebase listeners and
 * returns, so the work happens later in their callbacks. A persistent listener on UsersMy/<uid>
 * rebuilds the list on every change: each child key starts a one-time read of users/<key>, and
 * each child value is taken as that user's last message time. Profiles are added unless they
 * belong to the signed-in user, are blacklisted through Helper, or are duplicates. Once every
 * lookup has reported, the list is sorted and sent through broadcastMyUsers. The reference and
 * listener are static, so each new start replaces the listener left by the previous one.
 */
package com.pelvelio.firesocial.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Loads the profiles of the users listed under UsersMy for the signed-in user and broadcasts them
 * locally as "com.pelvelio.firesocial.MY_USERS".
 */
public class FetchMyUsersService extends IntentService {

    /**
     * Set true and false inside onHandleIntent; because fetchMyUsers returns right after
     * registering listeners, it is false again before any user data arrives.
     */
    public static boolean STARTED = false;

    public FetchMyUsersService() {
        super("FetchMyUsersService");
    }

    private static final String EXTRA_PARAM1 = "my_id";
    private static final String EXTRA_PARAM2 = "token";

    /**
     * Starts the service with the ids as extras; each start runs onHandleIntent once on the worker
     * thread.
     */
    public static void startMyUsersService(Context context, String my_id, String token) {
        Intent intent = new Intent(context, FetchMyUsersService.class);
        intent.putExtra(EXTRA_PARAM1, my_id);
        intent.putExtra(EXTRA_PARAM2, token);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        STARTED = true;
        // Created before fetchMyUsers because the profile callbacks use it for the blacklist
        // check.
        helper = new Helper(this);
        fetchMyUsers();
        STARTED = false;
    }

    /**
     * Replaced with a new list on each UsersMy change; callbacks compare against it by identity to
     * tell whether their snapshot is still current.
     */
    private ArrayList<User> myUsers;
    /**
     * Static so the listener outlives the IntentService instance and a later start can detach it.
     */
    private static DatabaseReference usersMyRef;
    private static ValueEventListener usersMyListener;

    private void broadcastMyUsers() {
        if (myUsers != null) {
            Intent intent = new Intent("com.pelvelio.firesocial.MY_USERS");
            // putParcelableArrayListExtra requires User to be Parcelable; the broadcast is local
            // to this process.
            intent.putParcelableArrayListExtra("data", myUsers);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    FirebaseAuth mAuth;

    private Helper helper;
    FirebaseUser user;
    private DatabaseReference databaseReference;

    private void fetchMyUsers() {
        // Gives broadcastMyUsers an empty list to send if the first UsersMy event is a
        // cancellation.
        myUsers = new ArrayList<>();

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        final DatabaseReference myRef = databaseReference.child("users");

        // getUid requires a signed-in user.
        DatabaseReference myRefUsersMy = databaseReference.child("UsersMy").child(user.getUid());

        // The listener is removed from the stored old reference, which may point at another uid's
        // node if the signed-in user changed.
        if (usersMyListener != null) {
            usersMyRef.removeEventListener(usersMyListener);
        }
        usersMyRef = myRefUsersMy;
        // This is a persistent listener, so every change under UsersMy rebuilds the list; the one
        // added by an earlier start is removed first.
        usersMyListener = myRefUsersMy.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                final ArrayList<User> currentUsers = new ArrayList<>();
                // Example: if UsersMy changes while lookups for the previous snapshot are pending,
                // those callbacks see a different myUsers and stop, so results from two snapshots
                // never mix.
                myUsers = currentUsers;
                if (dataSnapshot.hasChildren()) {
                    // The total child count is compared with the number of completed lookups, so
                    // the sorted list is published once every profile callback has arrived.
                    final long ChildrenCount = dataSnapshot.getChildrenCount();
                    // A one-element array lets the anonymous callbacks increment the shared count;
                    // with three children, whichever callback arrives third triggers the sort and
                    // broadcast.
                    final int[] completed = {0};
                    int c = 0;
                    for (DataSnapshot myUsersDS : dataSnapshot.getChildren()) {
                        final int finalC = ++c;
                        String userId = (myUsersDS.getKey() == null ? "" : myUsersDS.getKey());
                        final long lastMsgTime = (myUsersDS.getValue() == null ? 0 : (long) myUsersDS.getValue());
                        myRef.child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // A stale callback returns without counting, since its generation
                                // will never be published.
                                if (myUsers != currentUsers) return;
                                if (dataSnapshot.hasChildren()) {
                                    String userId = dataSnapshot.getKey();
                                    // The signed-in user's own entry is skipped but still counted
                                    // below, like blacklisted or missing profiles, so the
                                    // broadcast is never held back by them.
                                    if (!userId.equals(user.getUid())) {
                                        String userName = dataSnapshot.child("name").getValue() == null ? "" : (String) dataSnapshot.child("name").getValue();
                                        String userFirstName = dataSnapshot.child("userName").getValue() == null ? "" : (String) dataSnapshot.child("userName").getValue();
                                        String userImage = dataSnapshot.child("image").getValue() == null ? "" : (String) dataSnapshot.child("image").getValue();
                                        Boolean userOnline = dataSnapshot.child("online").getValue() == null ? false : (Boolean) dataSnapshot.child("online").getValue();
                                        long userType = dataSnapshot.child("type").getValue() == null ? 0 : (long) dataSnapshot.child("type").getValue();

                                        final boolean thereIsBlackList = helper.isBlackList();

                                        User userData = new User(userId, userName, userFirstName, userImage, userOnline, userType, lastMsgTime);

                                        if ((!thereIsBlackList || !(helper.getBlackList().contains(userId)))) {
                                            // Duplicates are judged by User.equals.
                                            if (!myUsers.contains(userData)) {
                                                myUsers.add(userData);
                                            }
                                        }


                                    }
                                }
                                // once every lookup has completed, sort by last message time and publish
                                if (++completed[0] == ChildrenCount) {
                                    // Sorts ascending by last message time: times 300, 100 and 200
                                    // come out as 100, 200, 300.
                                    Collections.sort(myUsers, new Comparator<User>() {
                                        public int compare(User o1, User o2) {
                                            return Long.compare(o1.getLastMsgTime(),o2.getLastMsgTime());
                                        }
                                    });
                                    broadcastMyUsers();
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // A failed lookup also counts toward completion, guarded by the
                                // same staleness check, so one error does not block the broadcast.
                                if (myUsers == currentUsers && ++completed[0] == ChildrenCount) {
                                    Collections.sort(myUsers, new Comparator<User>() {
                                        public int compare(User o1, User o2) {
                                            return Long.compare(o1.getLastMsgTime(),o2.getLastMsgTime());
                                        }
                                    });
                                    broadcastMyUsers();
                                }
                            }
                        });

                    }
                }
                // An empty UsersMy node publishes an empty list here.
                if (!dataSnapshot.hasChildren()) {
                    broadcastMyUsers();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a cancelled UsersMy read, whatever list myUsers holds at that point is sent
                // again.
                broadcastMyUsers();
            }
        });


    }
}
