/*
 * Shows a list of users for a profile: the accounts it follows, the accounts following it, or the
 * signed-in user's blocked accounts, as chosen by the requestFor argument. For the two follow
 * lists, onCreateView loads the ids under Followings or Followers for itemId into idsArray.
 * fetchUsers then reads each id's record under users and builds User objects. All reads are
 * asynchronous Firebase single-value reads, so the end of a load is found by counting callbacks,
 * and then fillAdapter attaches an adapter to the RecyclerView. The blacklist list skips idsArray
 * and reads the current user's BlackList node instead.
 */
package com.pelvelio.firesocial.fragments;

import static com.pelvelio.firesocial.utils.Helper.SCALE_ANIMATION;
import static com.pelvelio.firesocial.utils.Helper.TYPE_BLACKLIST;
import static com.pelvelio.firesocial.utils.Helper.TYPE_FOLLOWERS;
import static com.pelvelio.firesocial.utils.Helper.TYPE_FOLLOWINGS;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.UserBlacklistAdapter;
import com.pelvelio.firesocial.adapters.UserFollowAdapter;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.KeyboardUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class UsersFragment extends Fragment {

    private static final String TAG = "UsersFragment";
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private UserFollowAdapter adapterUsersFollow;
    private UserBlacklistAdapter adapterUsersBlock;
    private String itemId;
    private Context context;
    private Helper helper;
    /**
     * Only a default; onCreateView always overwrites it from the arguments, so fetchUsers and
     * fillAdapter see the requested type.
     */
    private int requestFor = Helper.TYPE_FOLLOWINGS;
    private FirebaseAuth mAuth;
    private DatabaseReference databaseReference;
    private FirebaseUser userFirebase;
    private LinearLayout layout_list_empty;
    private ImageView image_empty_list;
    /**
     * Position of the blacklist child being handled, counted from 1 so that the last of N children
     * sees counter == N. It is reset to 1 in onCreateView and shared by every blacklist callback
     * of one load.
     */
    private int counter = 1;
    private int iFor = 0;
    /**
     * Follow ids for the current load, filled by the Followings or Followers read. The field lives
     * as long as the fragment, not the view, so onCreateView clears it before each load.
     */
    private final ArrayList<String> idsArray = new ArrayList<>();
    /**
     * Set when the list belongs to the signed-in user's own profile and passed to
     * UserFollowAdapter.
     */
    private boolean myProfile = false;

    public UsersFragment() {
        itemId = "";
    }

    /**
     * The Bundle keys written here must match the ones onCreateView reads back with getArguments.
     */
    public static UsersFragment newInstance(String itemId, int requestFor, String title) {
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putInt("requestFor", requestFor);
        args.putString("title", title);
        UsersFragment fragment = new UsersFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users, container, false);
        Log.e(TAG, "onCreateView: " );

        // Expects arguments from newInstance and a signed-in user, because both getArguments() and
        // getCurrentUser() are dereferenced without checks.
        requestFor = getArguments().getInt("requestFor");
        itemId = getArguments().getString("itemId");
        String title = getArguments().getString("title");

        mAuth = FirebaseAuth.getInstance();
        userFirebase = mAuth.getCurrentUser();
        if(userFirebase.getUid().equals(itemId))myProfile = true;

        databaseReference = FirebaseDatabase.getInstance().getReference();
        context = view.getContext();
        KeyboardUtils.hideKeyboard(context, getActivity());
        helper = new Helper(context);

        recyclerView = view.findViewById(R.id.users_recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        layout_list_empty = view.findViewById(R.id.layout_list_empty);
        image_empty_list = view.findViewById(R.id.image_empty_list);
        TextView textview_title = view.findViewById(R.id.textview_title);
        textview_title.setText(title);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        ImageButton btnBack = view.findViewById(R.id.btnBack);
        // SCALE_ANIMATION is a static shared through Helper, so this interpolator applies wherever
        // else that animation object is used.
        SCALE_ANIMATION.setInterpolator(new LinearInterpolator());
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        // Resetting here matters when the fragment comes back from the back stack with a new view,
        // since idsArray and counter still hold values from the last load.
        progressBar.setVisibility(View.VISIBLE);
        idsArray.clear();
        counter = 1;

        // Only the child keys of Followings/<itemId> or Followers/<itemId> are used as user ids,
        // and their values are ignored. With no children the empty state with the user icon is
        // shown and fetchUsers is never called.
        if (requestFor == TYPE_FOLLOWINGS) {
            DatabaseReference requestForRef = databaseReference.child("Followings").child(itemId);
            requestForRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.hasChildren()) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            idsArray.add(ds.getKey());
                        }
                        fetchUsers();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        image_empty_list.setImageResource(R.drawable.ic_user);
                        layout_list_empty.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        } else if (requestFor == TYPE_FOLLOWERS) {
            DatabaseReference requestForRef = databaseReference.child("Followers").child(itemId);
            requestForRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.hasChildren()) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            idsArray.add(ds.getKey());
                        }
                        fetchUsers();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        image_empty_list.setImageResource(R.drawable.ic_user);
                        layout_list_empty.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        } else if (requestFor == TYPE_BLACKLIST) {
            // The blacklist list needs no id preload here because fetchUsers reads the BlackList
            // node itself.
            fetchUsers();
        }
        return view;
    }

    private void fetchUsers() {
        mAuth = FirebaseAuth.getInstance();
        userFirebase = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        layout_list_empty.setVisibility(View.GONE);
        // A fresh list for each call, captured by every callback of this load so that they all add
        // into the same list.
        ArrayList<User> usersArray = new ArrayList<>();
        usersArray.clear();
        if (requestFor != TYPE_BLACKLIST) {

            // Ids returned by helper.getBlackList are dropped before any read, so those users
            // never appear. removeAll drops every copy of a matching id.
            boolean thereIsBlackList = helper.isBlackList();
            if (thereIsBlackList) {
                ArrayList<String> blackList = new ArrayList<>();
                blackList.addAll(helper.getBlackList());
                idsArray.removeAll(blackList);
            }

            if (idsArray.size() > 0) {
                // total is taken after blacklist filtering, so it equals the number of reads
                // started. The one-element array lets the anonymous callbacks change a count that
                // Java requires to be effectively final.
                final int total = idsArray.size();
                final int[] completed = {0};
                for (String idArray : idsArray) {
                    final DatabaseReference refUser = databaseReference.child("users").child(idArray);
                    refUser.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot ds) {

                            // Missing fields fall back to "", 0 or false. Numbers come back from
                            // Firebase as Long, which the (long) casts unbox. A field stored with
                            // another type makes its cast throw.
                            String id = ds.child("id").getValue()==null?"": (String) ds.child("id").getValue();
                            Log.e(TAG, "onDataChange: no Blacklist" );
                            String name = ds.child("name").getValue()==null?"": (String) ds.child("name").getValue();
                            String userName = ds.child("userName").getValue()==null?"": (String) ds.child("userName").getValue();
                            String birthDay = ds.child("birthDay").getValue()==null?"": (String) ds.child("birthDay").getValue();
                            String image = ds.child("image").getValue()==null?"": (String) ds.child("image").getValue();
                            String city = ds.child("city").getValue()==null?"":(String) ds.child("city").getValue();
                            String level = ds.child("level").getValue()==null?"": (String) ds.child("level").getValue();
                            long gender = ds.child("gender").getValue()==null?0:(long) ds.child("gender").getValue();
                            long type = ds.child("type").getValue()==null?0:(long) ds.child("type").getValue();
                            boolean online = ds.child("online").getValue() != null && (boolean) ds.child("online").getValue();

                            User user = new User(id, name, userName, birthDay, image, city, level, gender, type, online);
                            // Records that fail User.validate are still counted toward total below
                            // but are left out of the list.
                            if (User.validate(user)) {
                                usersArray.add(user);
                            }
                            // The list is shown once every followed or follower id has finished
                            // its read, whether or not it produced a user that passes
                            // User.validate. For example, with 3 ids, the third finished callback
                            // calls fillAdapter. A cancelled read also counts as finished.
                            completed[0]++;
                            if (completed[0] == total) {
                                fillAdapter(usersArray);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            completed[0]++;
                            if (completed[0] == total) {
                                fillAdapter(usersArray);
                            }
                        }
                    });
                }
            } else {
                progressBar.setVisibility(View.GONE);
                image_empty_list.setImageResource(R.drawable.ic_user);
                layout_list_empty.setVisibility(View.VISIBLE);
            }
        } else {
            // The path uses the signed-in user's uid, not itemId, so this list always shows the
            // viewer's own blocked accounts.
            DatabaseReference refMyBlacklist = databaseReference.child("BlackList").child(userFirebase.getUid());
            refMyBlacklist.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists() && snapshot.hasChildren()) {

                        long childrenCount = snapshot.getChildrenCount();
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            // A child counts as blocked only when its value is boolean true. Any
                            // other child just advances counter.
                            boolean blocked = ds.getValue() != null && (boolean) ds.getValue();
                            if (blocked) {
                                final DatabaseReference refUser = databaseReference.child("users").child(ds.getKey());
                                refUser.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot ds) {

                                        String id = ds.child("id").getValue()==null?"": (String) ds.child("id").getValue();
                                        String name = ds.child("name").getValue()==null?"": (String) ds.child("name").getValue();
                                        String userName = ds.child("userName").getValue()==null?"": (String) ds.child("userName").getValue();
                                        String birthDay = ds.child("birthDay").getValue()==null?"": (String) ds.child("birthDay").getValue();
                                        String image = ds.child("image").getValue()==null?"":(String) ds.child("image").getValue();
                                        String city = ds.child("city").getValue()==null?"":(String) ds.child("city").getValue();
                                        String level = ds.child("level").getValue()==null?"": (String) ds.child("level").getValue();
                                        long gender = ds.child("gender").getValue()==null?0:(long) ds.child("gender").getValue();
                                        long type = ds.child("type").getValue()==null?0:(long) ds.child("type").getValue();
                                        boolean online = ds.child("online").getValue() != null && (boolean) ds.child("online").getValue();

                                        User user = new User(id, name, userName, birthDay, image, city, level, gender, type, online);
                                        usersArray.add(user);
                                        // counter is compared before it is incremented, so the
                                        // callback that arrives when counter equals childrenCount
                                        // fills the adapter. For example, with 3 children all
                                        // true, the reads finish with counter at 1, 2 and 3, and
                                        // the third one calls fillAdapter. Unlike the follow
                                        // lists, these users skip User.validate.
                                        if (counter == childrenCount) {
                                            fillAdapter(usersArray);
                                        }
                                        counter++;
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) { }
                                });
                            } else {
                                // A false child that is last in the count shows the empty state if
                                // nothing has been added yet. For example, with 2 children both
                                // false, counter reaches 2 with an empty list and the block icon
                                // appears.
                                if (counter == childrenCount && usersArray.size() == 0) {
                                    progressBar.setVisibility(View.GONE);
                                    image_empty_list.setImageResource(R.drawable.ic_profile_block);
                                    layout_list_empty.setVisibility(View.VISIBLE);
                                }
                                counter++;
                            }
                        }
                    } else {
                        // No BlackList node, or one with no children, goes straight to the empty
                        // state with the block icon.
                        progressBar.setVisibility(View.GONE);
                        image_empty_list.setImageResource(R.drawable.ic_profile_block);
                        layout_list_empty.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) { }
            });
        }
    }

    public void fillAdapter(ArrayList<User> users) {
        // onDestroyView sets recyclerView to null, so a Firebase callback that arrives after the
        // view is gone stops here.
        if (recyclerView == null) return;
        if (requestFor == TYPE_BLACKLIST) {
            // A new blacklist adapter is built on every call and given itemId.
            adapterUsersBlock = new UserBlacklistAdapter(users, itemId);
            adapterUsersBlock.notifyDataSetChanged();
            if (adapterUsersBlock.getItemCount() == 0) {
                image_empty_list.setImageResource(R.drawable.ic_profile_block);
                layout_list_empty.setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps the progress bar's layout space, while the empty paths in fetchUsers
            // use GONE.
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.setAdapter(adapterUsersBlock);
        } else {
            // The first call builds the follow adapter from users. Later calls while the view is
            // alive reuse it and call clearAll on it instead.
            if (adapterUsersFollow == null) {
                adapterUsersFollow = new UserFollowAdapter(users, itemId, requestFor, context, myProfile);
            } else {
                adapterUsersFollow.clearAll();
            }
            // Removes the RecyclerView's current child views before the adapter is set again.
            recyclerView.removeAllViewsInLayout();
            if (adapterUsersFollow != null) adapterUsersFollow.notifyDataSetChanged();
            // An adapter with no items shows the empty state with the user icon, which covers the
            // case where every fetched record failed User.validate.
            if (adapterUsersFollow.getItemCount() == 0) {
                image_empty_list.setImageResource(R.drawable.ic_user);
                layout_list_empty.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.setAdapter(adapterUsersFollow);
        }
    }

    /**
     * Loading happens only in onCreateView, so starting or resuming a fragment whose view still
     * exists does not reload the list.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment slides in from the end edge and slides out toward the start edge.
        setEnterTransition(new androidx.transition.Slide(Gravity.END));
        setExitTransition(new androidx.transition.Slide(Gravity.START));
    }

    @Override
    public void onDestroyView() {
        // Nulling recyclerView is what makes fillAdapter ignore late callbacks. Nulling
        // adapterUsersFollow makes the next view build a new follow adapter rather than reuse the
        // destroyed one.
        recyclerView = null;
        if (adapterUsersFollow != null) adapterUsersFollow.destroy();
        adapterUsersFollow = null;
        if (adapterUsersBlock != null) adapterUsersBlock.destroy();
        super.onDestroyView();
    }
}
