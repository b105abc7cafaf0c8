/*
 * Shows one user's profile from the Firebase Realtime Database and lets the signed-in user act on
 * it. onCreateView checks the blacklist held by Helper and inflates either a blocked screen or the
 * full profile. The profile path attaches live listeners for friendship state, follow state and
 * follower counts, keeps them in hashMapListeners for removal in onDestroyView and onDestroy, and
 * reads the user node once to fill the header. onStart builds a FeedAdapter and calls getFeeds,
 * which pages post ids from myFeeds and resolves each post from Feeds. Friend actions end in
 * friend_unfriend_fun's single multi-path update, and blocking rebuilds the fragment so
 * onCreateView runs again.
 */
package com.pelvelio.firesocial.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.transition.Slide;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.activities.ChatActivity;
import com.pelvelio.firesocial.adapters.FeedAdapter;
import com.pelvelio.firesocial.models.Feed;
import com.pelvelio.firesocial.models.MyImageView;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.VideoPlayerRecyclerView;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.skydoves.balloon.ArrowConstraints;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

import timber.log.Timber;

public class UserProfileFragment extends Fragment implements FeedAdapter.EventListener {

    /**
     * Tag for the Log calls in the load-more click handler and in getFeeds.
     */
    private static final String TAG = "UserProfileFragment";
    /**
     * Signed-in user, read again in each onCreateView. Every write path and id comparison below
     * dereferences it with no null check, so this screen needs a signed-in user.
     */
    private FirebaseUser user;
    private ImageButton button_add;
    /**
     * Root of the database. Reads and writes here are built as children of it, except getFeeds'
     * page query, which takes its own root reference.
     */
    private DatabaseReference databaseReference;
    /**
     * Id of the profile being shown, taken from the "userId" argument. Comparing it with the
     * signed-in uid is what separates the own profile from someone else's throughout the class.
     */
    private String userId;
    /**
     * Post list. Besides showing posts it holds a player that onPause and setMenuVisibility pause
     * and onDetach releases.
     */
    private VideoPlayerRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TextView textViewCountFeeds, textViewCountFollowers, textViewCountFollowings, text_view_userName,
            text_view_fullName, textViewCity, textViewBirthDay, textViewGender,
            textViewLevel, toolBarTitle;
    private LinearLayout layout_followers, layout_followings, layout_list_empty;
    private Button button_follow, button_block, btn_load_more;
    private Helper helper;
    /**
     * Request code passed with the chat intent to startActivityForResult.
     */
    private final int REQUEST_CODE_CHAT_FORWARD = 99;
    /**
     * Activity context taken in onCreateView. onDestroyView, onDestroy and onDetach set it to
     * null, so Glide, toasts, dialogs and balloons that use it work only while a view is live.
     */
    private Context context;
    ProgressBar progressBar;
    /**
     * Pairs each persistent listener added in onCreateView with its reference, so onDestroyView
     * and onDestroy can detach them. One-shot single-value reads are not put here, since they
     * detach themselves after one answer.
     */
    private final HashMap<DatabaseReference, ValueEventListener> hashMapListeners = new HashMap<>();
    /**
     * Position of the last visible row, sampled when load more is pressed and read only in that
     * handler.
     */
    private int mLastVisibleItemPosition;
    TextView txtempty;
    private TextView text_view_block;
    /**
     * Posts of the page being loaded. getFeeds clears it at its start, fills it from the per-post
     * reads and hands it to the adapter once the page is complete.
     */
    final ArrayList<Feed> feedsArray = new ArrayList<>();


    private MyImageView expandedImage;
    /**
     * Built lazily once in createPowerMenuFriendsState and reused with its items replaced. The
     * friendship listener dismisses it on every state change.
     */
    private PowerMenu powerMenu;
    private ImageView imageViewLetter;
    /**
     * Options balloon built by createBalloon and shown under the options button.
     */
    private Balloon balloon;
    /**
     * Latest friends balloon. createBalloonFriendsState replaces it on each call, so its option
     * handlers dismiss the balloon they belong to.
     */
    private Balloon balloonF;
    private FeedAdapter adapterFeeds;

    /**
     * Item count sampled together with mLastVisibleItemPosition in the load-more handler.
     */
    private int mTotalItemCount = 0;
    /**
     * True while a load-more page is in flight. The load-more click starts no new page while it is
     * set, and each finishing, empty or cancel path in getFeeds clears it.
     */
    private boolean mIsLoading = false;
    /**
     * Page size. The first page reads up to 5 ids. Later pages read up to 5 ending at and
     * including the anchor id, which is dropped, so they add at most 4 new posts.
     */
    private final int mPostsPerPage = 5;


    public UserProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the id under "userId", the key onCreateView reads without checking the arguments for
     * null, so the fragment must be built here or be given that same argument.
     */
    public static UserProfileFragment newInstance(final String userId) {
        final Bundle args = new Bundle();

        args.putString("userId", userId);

        final UserProfileFragment fragment = new UserProfileFragment();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds one of two layouts. If Helper's blacklist holds this profile id, it returns the
     * blocked screen. Otherwise it returns the full profile with its listeners, counters, header
     * read and load-more handler wired up. Listeners go into hashMapListeners for the destroy
     * callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        Timber.e("onCreateView: ");
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        this.context = getActivity();
        helper = new Helper(context);

        userId = getArguments().getString("userId");

        // The blacklist comes from Helper, not from a database read, so the layout matches
        // whatever Helper holds at build time. The block action and blackListChanged rebuild the
        // fragment to pick up a change.
        final boolean thereIsBlackList = helper.isBlackList();
        HashMap<String, Boolean> blackList = new HashMap<>();
        if (thereIsBlackList) {
            blackList.putAll(helper.getBlackListWithValues());
        }

        // Blocked branch. It inflates only the blocked layout and assigns none of the profile
        // views, which is why onStart checks progressBar and recyclerView for null before loading
        // posts.
        if (thereIsBlackList && blackList.containsKey(userId)) {
            View view = inflater.inflate(R.layout.fragment_user_blocked, container, false);

            text_view_block = view.findViewById(R.id.text_view_block);
            final Button button_back = view.findViewById(R.id.button_back);
            button_block = view.findViewById(R.id.button_block);

            // The map value picks the message. True shows the you-blocked text with no button.
            // False shows the unavailable text and offers a button to block back.
            final boolean blockedFromYou = blackList.get(userId);

            if (blockedFromYou) {
                button_block.setVisibility(View.GONE);
                text_view_block.setText(R.string.youBlockedText);
            } else {
                button_block.setVisibility(View.VISIBLE);
                button_block.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes BlackList/<me>/<profile> = true, the same entry the options
                        // balloon's block writes. Only on success does the screen switch to the
                        // you-blocked state. A failure shows a toast and leaves the button in
                        // place.
                        databaseReference.child("BlackList")
                                .child(user.getUid())
                                .child(userId)
                                .setValue(true)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        button_block.setVisibility(View.GONE);
                                        text_view_block.setText(R.string.youBlockedText);
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Toast.makeText(context, R.string.unknownError,
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                    }
                });
                text_view_block.setText(R.string.unavailablePersonText);
            }

            button_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click can arrive after the fragment has left its activity, so the back
                    // press is sent only while an activity is attached.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });

            return view;

        } else {
            // Profile branch. Every view the later callbacks, onStart and setUserImage use is
            // looked up here first.
            View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

            toolBarTitle = view.findViewById(R.id.toolBarTitle);
            AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
            Toolbar toolBar = view.findViewById(R.id.toolBar);
            recyclerView = view.findViewById(R.id.feed_recycler_view);
            progressBar = view.findViewById(R.id.progress_bar);
            txtempty = view.findViewById(R.id.txtempty);
            text_view_userName = view.findViewById(R.id.text_view_userName);
            text_view_fullName = view.findViewById(R.id.text_view_fullName);
            textViewCity = view.findViewById(R.id.textViewCity);
            textViewBirthDay = view.findViewById(R.id.textViewBirthDay);
            textViewGender = view.findViewById(R.id.textViewGender);
            textViewLevel = view.findViewById(R.id.textViewLevel);
            button_follow = view.findViewById(R.id.button_follow);
            button_add = view.findViewById(R.id.button_add);
            // Stays invisible until the friendship listener's first answer picks its icon and
            // action. On the own profile no such listener exists, so it stays invisible.
            button_add.setVisibility(View.INVISIBLE);
            LinearLayout linearLayout_buttons = view.findViewById(R.id.linearLayout_buttons);
            Button button_message = view.findViewById(R.id.button_message);
            btn_load_more = view.findViewById(R.id.btn_load_more);
            layout_list_empty = view.findViewById(R.id.layout_list_empty);
            // The follow button waits for the follow listener to give it a text. The message
            // button is shown only for other users, just below.
            button_follow.setVisibility(View.GONE);
            button_message.setVisibility(View.GONE);

            textViewCountFeeds = view.findViewById(R.id.textViewCountFeeds);
            textViewCountFollowers = view.findViewById(R.id.textViewCountFollowers);
            textViewCountFollowings = view.findViewById(R.id.textViewCountFollowings);
            layout_followers = view.findViewById(R.id.layout_followers);
            layout_followings = view.findViewById(R.id.layout_followings);
            ImageButton expandUserInfoBtn = view.findViewById(R.id.expandUserInfoBtn);
            ImageView backBtn = view.findViewById(R.id.backBtn);
            ImageView optionsBtn = view.findViewById(R.id.optionsBtn);

            ExpandableLayout expandableLayoutProfileInfo = view.findViewById(R.id.expandableLayoutProfileInfo);

            // createBalloon reads userId and user to choose its entries, so it must run after both
            // are assigned above.
            createBalloon();

            linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAllowFullScreen(false);

            // Own profile: the follow, message and friend controls are hidden, and none of the
            // friendship or follow listeners are attached.
            if (userId.equals(user.getUid())) {
                button_follow.setVisibility(View.GONE);
                button_message.setVisibility(View.GONE);
                linearLayout_buttons.setVisibility(View.GONE);
            } else {
                linearLayout_buttons.setVisibility(View.VISIBLE);
                button_message.setVisibility(View.VISIBLE);
                button_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat node key comes from Helper.getChatChild with both ids, and the
                        // chat is opened with the "fromProfile" marker and no activity transition
                        // animation.
                        String chatId = Helper.getChatChild(userId, user.getUid());
                        Intent intent = ChatActivity.newIntent(context, null, chatId, "fromProfile");
                        startActivityForResult(intent, REQUEST_CODE_CHAT_FORWARD);
                        getActivity().overridePendingTransition(0, 0);
                    }
                });

                // Followers/<profile>/<me> and Followings/<me>/<profile> are the two halves of one
                // follow. The listener below watches only the first, and both follow buttons write
                // both.
                final DatabaseReference usersFollowersRef =
                        databaseReference.child("Followers").child(userId).child(user.getUid());
                final DatabaseReference usersFollowingsRef =
                        databaseReference.child("Followings").child(user.getUid()).child(userId);

                // Key of the shared FriendshipState node. friend_unfriend_fun computes it with the
                // same argument order, so reads here and writes there meet at one node.
                String combine = Helper.getChatChild(user.getUid(), userId);
                DatabaseReference friendshipStateRef = databaseReference.child("FriendshipState").child(combine);
                // Live listener. It answers once with the current value and again on each change,
                // rebuilding button_add's icon and click action each time.
                ValueEventListener mListenerFriendshipState = friendshipStateRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot snapshot) {

                        // Answers can arrive after the fragment is detached, and getResources
                        // below needs an attached fragment. Such answers are dropped.
                        if (!isAdded()) {
                            return;
                        }

                        // An open power menu would offer choices for the previous state, so any
                        // change closes it.
                        if (powerMenu != null) {
                            powerMenu.dismiss();
                        }
                        if (snapshot.exists()) {

                            //state 0=> add or cancel friend
                            //state 11=> friendRequest from ME waiting ur response
                            //state 12=> friendRequest from other to ME
                            //state 2=> Ur friend

                            final String state = snapshot.child("state").getValue(String.class);
                            // The stored value is either "2" or the uid of whoever sent the
                            // pending request, since those are the only non-null values
                            // friend_unfriend_fun writes. Codes 11 and 12 are never stored. They
                            // are worked out here by comparing with my uid.
                            if (state.equals("2")) {
                                // urFriend;
                                button_add.setVisibility(View.VISIBLE);
                                button_add.setImageResource(R.drawable.ic_two_users);
                                button_add.setColorFilter(getResources().getColor(R.color.colorAccent));
                                button_add.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        createBalloonFriendsState(2, button_add);
                                    }
                                });
                            } else {


                                button_add.setVisibility(View.VISIBLE);
                                if (state.equals(user.getUid())) {
                                    //U have Request
                                    button_add.setImageResource(R.drawable.ic_request_sent);
                                    button_add.setColorFilter(getResources().getColor(R.color.colorAccent));
                                } else {
                                    //He Have request
                                    button_add.setImageResource(R.drawable.ic_accept_request);
                                    button_add.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                                }

                                // The handler captures this answer's state. The next change
                                // installs a fresh handler in its place.
                                button_add.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (state.equals(user.getUid())) {
                                            createBalloonFriendsState(11, button_add);
                                        } else {
                                            createBalloonFriendsState(12, button_add);
                                        }
                                    }
                                });

                            }
                        } else {
                            // No node means no request in either direction, so the add-friend
                            // action (code 0) is offered. A cancel or unfriend write sets the
                            // state to null, which leaves the node empty and lands here.
                            button_add.setVisibility(View.VISIBLE);
                            //You dont have Request yet
                            button_add.setImageResource(R.drawable.ic_add_user);
                            button_add.setColorFilter(getResources().getColor(R.color.colorAccent));
                            button_add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    createBalloonFriendsState(0, button_add);
                                }
                            });

                        }
                    }

                    // Errors are ignored, and button_add keeps whatever the last answer set.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                // Kept so the destroy callbacks can detach it.
                hashMapListeners.put(friendshipStateRef, mListenerFriendshipState);

                ValueEventListener mListenerUserFollowers = usersFollowersRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                        if (!isAdded()) {
                            return;
                        }

                        // The follow writes store false, but exists() is still true for them. The
                        // presence of the key, not its value, means following, and unfollowing
                        // deletes both keys with null.
                        if (dataSnapshot.exists()) {
                            button_follow.setVisibility(View.VISIBLE);
                            button_follow.setText(R.string.unfollowBtn);
                            button_follow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.startAnimation(Helper.SCALE_ANIMATION);
                                    // Both deletes are fire-and-forget. The button text flips only
                                    // when this listener sees the Followers key disappear.
                                    usersFollowersRef.setValue(null);
                                    usersFollowingsRef.setValue(null);
                                }
                            });
                        } else {
                            button_follow.setVisibility(View.VISIBLE);
                            button_follow.setText(R.string.followBtn);
                            button_follow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.startAnimation(Helper.SCALE_ANIMATION);
                                    // Writes false to both halves. Neither write is awaited, and
                                    // the listener above then switches the button to unfollow.
                                    usersFollowersRef.setValue(false);
                                    usersFollowingsRef.setValue(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull final DatabaseError databaseError) {
                    }
                });
                // Kept so the destroy callbacks can detach it.
                hashMapListeners.put(usersFollowersRef, mListenerUserFollowers);
            }

            // The profile back button calls getActivity() directly, so it relies on the fragment
            // still being attached when tapped.
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });

            // Shows the options balloon createBalloon built for this view, which offers edit for
            // the own profile or report and block otherwise.
            optionsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    balloon.showAlignBottom(optionsBtn);
                }
            });

            // The row and the arrow button run the same toggle. The icon follows the state
            // isExpanded reports right after the toggle.
            view.findViewById(R.id.moreInfoLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expandableLayoutProfileInfo.toggle();
                    if (expandableLayoutProfileInfo.isExpanded()) {
                        expandUserInfoBtn.setImageResource(R.drawable.ic_collapse);
                    } else {
                        expandUserInfoBtn.setImageResource(R.drawable.ic_expand);
                    }
                }
            });

            expandUserInfoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expandableLayoutProfileInfo.toggle();
                    if (expandableLayoutProfileInfo.isExpanded()) {
                        expandUserInfoBtn.setImageResource(R.drawable.ic_collapse);
                    } else {
                        expandUserInfoBtn.setImageResource(R.drawable.ic_expand);
                    }
                }
            });

            // Drops the app bar's state list animator, so it gets no automatic elevation changes
            // while scrolling; the toolbar background below takes over that look.
            appBarLayout.setStateListAnimator(null);

            // Turns the collapse offset into toolbar background and title alpha. verticalOffset is
            // 0 when expanded and negative while collapsing. The math below treats minus
            // (appBarHeight - toolBarHeight) as fully collapsed.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                    int toolBarHeight = toolBar.getMeasuredHeight();
                    int appBarHeight = appBarLayout.getMeasuredHeight();

                    //expanded
                    if (verticalOffset == 0) {
                        // Fully expanded: the shadow drawable is tinted black at full alpha and
                        // the title is hidden.
                        toolBar.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shadow_top));
                        toolBar.getBackground().setTint(Color.BLACK);
                        toolBarTitle.setAlpha(0F);
                        toolBar.getBackground().setAlpha(255);
                    } else {

                        //math equation to get 0-255 alpha from the verticalOffset
                        float absoluteOffset = (float) appBarHeight - toolBarHeight + verticalOffset;
                        // scrollRatio runs from 1 at offset 0 to 0 at full collapse. With
                        // appBarHeight 600, toolBarHeight 100 and offset -250: absoluteOffset 250
                        // over 500 gives ratio 0.5, elevation 127.5 and elevationOffset 92.5.
                        float absoluteVertical = (float) appBarHeight - toolBarHeight;
                        float scrollRatio = absoluteOffset / absoluteVertical;
                        float elevation = scrollRatio * 255;
                        float elevationOffset = elevation - 35;
                        // Below 170 the bar uses the collapsed style. Offset -10 in the example
                        // gives elevationOffset about 214.9, which keeps the shadow style and
                        // hides the title.
                        if (elevationOffset < 170) {
                            //mostly collapsed
                            if (elevationOffset < 130) {
                                // Between 130 and 170 the title alpha is not updated and keeps its
                                // last value. Example values: elevationOffset 92.5 gives 0.075,
                                // and full collapse at -35 gives 1.35.
                                toolBarTitle.setAlpha(1F - (elevationOffset / 100F));  // to be visible when fully collapsed
                            }
                            toolBar.setBackground(ContextCompat.getDrawable(requireContext(),
                                    R.drawable.layout_background_bottom_radius));
                            toolBar.getBackground().setTint(getResources().getColor(R.color.colorPrimaryDark));
                            // Example: 92.5 rounds to 93, so alpha is 162. At full collapse 255 -
                            // (-35) is 290, which the min caps at 255.
                            toolBar.getBackground().setAlpha(Math.min(255 - Math.round(elevationOffset), 255));
                        } else {
                            toolBar.setBackground(ContextCompat.getDrawable(requireContext(),
                                    R.drawable.shadow_top));
                            toolBarTitle.setAlpha(0F);
                        }
                    }
                }
            });

            // Counter listeners for the profile's Followers and Followings nodes. They are
            // attached for every profile, including the own one, and unlike the other listeners
            // they do not check isAdded.
            final DatabaseReference FollowersRef = databaseReference.child("Followers").child(userId);
            final DatabaseReference FollowingsRef = databaseReference.child("Followings").child(userId);

            final ValueEventListener mListenerFollowers = FollowersRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // The count is the number of child keys, whatever their stored values. A
                        // missing node shows 0.
                        textViewCountFollowers.setText("" + dataSnapshot.getChildrenCount());
                    } else {
                        textViewCountFollowers.setText("" + 0);
                    }
                }

                @Override
                public void onCancelled(@NonNull final DatabaseError databaseError) {
                }
            });
            hashMapListeners.put(FollowersRef, mListenerFollowers);

            final ValueEventListener mListenerFollowings = FollowingsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                    if (dataSnapshot.exists()) {
                        textViewCountFollowings.setText("" + dataSnapshot.getChildrenCount());
                    } else {
                        textViewCountFollowings.setText("" + 0);
                    }
                }

                @Override
                public void onCancelled(@NonNull final DatabaseError databaseError) {
                }
            });
            hashMapListeners.put(FollowingsRef, mListenerFollowings);

            // SCALE_ANIMATION is a static field on Helper, so this interpolator applies to every
            // use of that shared animation, not just this screen's.
            Helper.SCALE_ANIMATION.setInterpolator(new LinearInterpolator());

            expandedImage = view.findViewById(R.id.expandedImage);
            imageViewLetter = view.findViewById(R.id.imageViewLetter);

            // One-shot read of users/<profile> that fills the header. It answers once and detaches
            // itself, so it is not stored in hashMapListeners.
            final DatabaseReference userRef = databaseReference.child("users").child(userId);
            // Final aliases of the layout row and root view for the listener below to capture.
            final LinearLayout linearLayout_buttonsF = linearLayout_buttons;
            final View viewF = view;
            userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                    if (!isAdded()) {
                        return;
                    }

                    // Each field falls back to "" or 0 when absent. The casts expect String, Long
                    // and Boolean as stored, and a value of another type would throw
                    // ClassCastException.
                    final String userName = (dataSnapshot.child("userName").getValue() == null) ? "" :
                            (String) dataSnapshot.child("userName").getValue();
                    final String fullName = (dataSnapshot.child("name").getValue() == null) ? "" :
                            (String) dataSnapshot.child("name").getValue();
                    final String photo = (dataSnapshot.child("image").getValue() == null) ? "" :
                            (String) dataSnapshot.child("image").getValue();
                    final String city = (dataSnapshot.child("city").getValue() == null) ? "" :
                            (String) dataSnapshot.child("city").getValue();
                    final String level = (dataSnapshot.child("level").getValue() == null) ? "" :
                            (String) dataSnapshot.child("level").getValue();
                    final String birthDay = (dataSnapshot.child("birthDay").getValue() == null) ? "" :
                            (String) dataSnapshot.child("birthDay").getValue();
                    final long gender = (dataSnapshot.child("gender").getValue() == null) ? 0 :
                            (Long) dataSnapshot.child("gender").getValue();
                    // online and baned count as false when the field is absent.
                    final boolean online = dataSnapshot.child("online").getValue() != null && (Boolean) dataSnapshot.child("online").getValue();
                    final long type = (dataSnapshot.child("type").getValue() == null) ? 0 :
                            (Long) dataSnapshot.child("type").getValue();
                    final long feedsCount = (dataSnapshot.child("feedsCount").getValue() == null) ? 0 :
                            (Long) dataSnapshot.child("feedsCount").getValue();
                    final boolean baned = dataSnapshot.child("baned").getValue() != null && (Boolean) dataSnapshot.child("baned").getValue();
                    // A banned user loses the follow, message and friend controls, the more-info
                    // row and the counters. The name, avatar and post list are still filled below.
                    if (baned) {
                        button_follow.setVisibility(View.GONE);
                        button_message.setVisibility(View.GONE);
                        linearLayout_buttonsF.setVisibility(View.GONE);
                        viewF.findViewById(R.id.moreInfoLayout).setVisibility(View.GONE);
                        viewF.findViewById(R.id.linearLayoutCounters).setVisibility(View.GONE);
                    }

                    textViewCountFeeds.setText(String.valueOf(feedsCount));

                    // The followings and followers handlers are bound only after this read
                    // answers, and capture fullName for the list title, for example followingTitle
                    // + " " + fullName.
                    layout_followings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Fragment usersFragment = UsersFragment.newInstance(userId, Helper.TYPE_FOLLOWINGS,
                                    getString(R.string.followingTitle) + " " + fullName);
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                            // add, not replace, so this profile and its view stay underneath and
                            // the back stack returns to them.
                            transaction.add(R.id.fragment_container, usersFragment, "usersFragmentTag");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });

                    layout_followers.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Fragment usersFragment = UsersFragment.newInstance(userId, Helper.TYPE_FOLLOWERS,
                                    getString(R.string.followersTitle) + " " + fullName);
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                            transaction.add(R.id.fragment_container, usersFragment, "usersFragmentTag");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });


                    text_view_fullName.setText(fullName);
                    toolBarTitle.setText(fullName);
                    text_view_userName.setText(userName);
                    // The status text and icon are set once from this read and do not follow later
                    // changes to online.
                    if (online) {
                        ((TextView) viewF.findViewById(R.id.userStatus)).setText(getString(R.string.onlineText));
                        ((TextView) viewF.findViewById(R.id.userStatus)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ContextCompat.getDrawable(context, R.drawable.ic_online), null, null, null);
                    } else {
                        ((TextView) viewF.findViewById(R.id.userStatus)).setText(getString(R.string.offlineText));
                        ((TextView) viewF.findViewById(R.id.userStatus)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ContextCompat.getDrawable(context, R.drawable.ic_offline), null, null, null);
                    }

                    // Types 0 to 3 each put a badge after the name. Any other value leaves the
                    // name without a trailing badge from this code.
                    if (type == 0) {
                        text_view_fullName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(context,
                                        R.drawable.ic_correct_user),
                                null);
                    } else if (type == 1) {
                        text_view_fullName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(context,
                                        R.drawable.ic_correct_valid_user),
                                null);
                    } else if (type == 2) {
                        text_view_fullName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(context,
                                        R.drawable.ic_correct_admin),
                                null);
                    } else if (type == 3) {
                        text_view_fullName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(context,
                                        R.drawable.ic_correct_teacher),
                                null);
                    }

                    textViewBirthDay.setText(birthDay);
                    textViewCity.setText(city);
                    textViewLevel.setText(level);
                    // Only gender 1 shows male. Any other value, including a missing field that
                    // defaulted to 0, shows female.
                    if (gender == 1) {
                        textViewGender.setText(R.string.maleGender);
                    } else {
                        textViewGender.setText(R.string.femaleGender);
                    }

                    ColorGenerator generator = ColorGenerator.MATERIAL;
                    // The colour key is the hex form of userId.hashCode(), for example "#FF" for
                    // 255 or "#FFFFFFFF" for -1. ColorGenerator.MATERIAL maps equal keys to equal
                    // colours, so a given id always gets the same avatar colour.
                    String color = String.format("#%X", userId.hashCode());
                    int colorBg = generator.getColor(color);

                    // A 50 by 50 round drawable with the upper-cased first letter of fullName, or
                    // no letter when the name is empty.
                    final TextDrawable imageLetter = TextDrawable.builder()
                            .beginConfig()
                            .width(50)
                            .height(50)
                            .toUpperCase()
                            .endConfig()
                            .buildRound(fullName.isEmpty() ? "" : fullName.substring(0, 1), colorBg);

                    // Decides between the photo and this letter avatar.
                    setUserImage(photo, imageLetter);

                }

                @Override
                public void onCancelled(@NonNull final DatabaseError databaseError) {
                }
            });

            Helper.SCALE_ANIMATION.setInterpolator(new LinearInterpolator());

            // Load more starts hidden. getFeeds shows it only when a page comes back full.
            btn_load_more.setVisibility(View.GONE);

            btn_load_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Collapses the app bar and scrolls toward the last item before the layout
                    // manager is sampled below.
                    appBarLayout.setExpanded(false);
                    recyclerView.smoothScrollToPosition(adapterFeeds.getItemCount() - 1);
                    mTotalItemCount = linearLayoutManager.getItemCount();
                    mLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Pages only when nothing is loading and the list end is within mPostsPerPage
                    // of the last visible row. With 10 items and row 6 visible, 10 <= 11 passes.
                    // With row 3 visible, 10 <= 8 fails and the click does nothing.
                    if (!mIsLoading && mTotalItemCount <= (mLastVisibleItemPosition + mPostsPerPage)) {
                        btn_load_more.setText(R.string.loadingText);
                        // The loading text stays until getFeeds sets the button's text or
                        // visibility once the page finishes.
                        String lastItemId = adapterFeeds.getLastItemId();
                        Log.e(TAG, "onClick: lastItemId " + lastItemId);
                        // getLastItemId returns an empty string when there is nothing to page
                        // from. No query is sent then, mIsLoading stays unset and the button text
                        // is restored.
                        if (!lastItemId.equals("")) {
                            getFeeds(lastItemId, mPostsPerPage);
                            // Database answers are delivered later on the main thread, so this
                            // flag is set before any answer of the page can clear it.
                            mIsLoading = true;
                        } else {
                            btn_load_more.setText(R.string.loadMoreBtn);
                        }

                    }
                }
            });
            return view;

        }

    }


    /**
     * Builds a new friends balloon for a code from the friendship listener and shows it under
     * anchor. 0 offers add friend, 11 offers cancelling my own request, 12 offers accept or remove
     * of the other user's request, and 2 offers unfriend. Each option calls friend_unfriend_fun
     * and dismisses the balloon, and the live listener then redraws button_add.
     */
    private void createBalloonFriendsState(int state, View anchor) {
        // A stored "light" theme gives the arrow the light colour. Any other stored value gives
        // the dark one.
        String theme = Paper.book().read("theme");

        Balloon.Builder builderF = new Balloon.Builder(context)
                .setLayout(R.layout.balloon_friend_request)
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR)
                .setArrowPosition(0.5f)
                .setArrowColorResource(theme.equals("light") ?
                        R.color.WhiteGhost : R.color.Dark)
                .setArrowVisible(true)
                .setBackgroundColorResource(android.R.color.transparent)
                .setBalloonAnimation(BalloonAnimation.CIRCULAR);

        // Replaces the previous friends balloon. The handlers below dismiss balloonF, which is
        // this one until the next call.
        balloonF = builderF.build();

        TextView acceptRequestBtn = balloonF.getContentView().findViewById(R.id.acceptRequestBtn);
        TextView removeRequestBtn = balloonF.getContentView().findViewById(R.id.removeRequestBtn);
        TextView cancelBtn = balloonF.getContentView().findViewById(R.id.cancelBtn);

        // Codes other than 0, 11, 12 and 2 bind no handlers, and the balloon shows only its layout
        // texts.
        if (state == 0) {
            acceptRequestBtn.setText(R.string.addFriend);
            acceptRequestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add friend: no Friends entries, state set to my uid, and an invitation
                    // written under the other user's Invitations.
                    friend_unfriend_fun(null, user.getUid());
                    balloonF.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    balloonF.dismiss();
                }
            });

        } else if (state == 11) {
            acceptRequestBtn.setText(R.string.cancelFriendRequest);
            acceptRequestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel my request: deletes both Friends entries, the state and the
                    // invitations in both directions.
                    friend_unfriend_fun(null, null);
                    balloonF.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    balloonF.dismiss();
                }
            });
        } else if (state == 12) {
            // Only the received-request case shows the remove option. The accept option keeps its
            // text from the layout.
            removeRequestBtn.setVisibility(View.VISIBLE);

            acceptRequestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accept: both Friends entries get the server timestamp and the state becomes
                    // "2". Since "2" is not my uid, both invitations are removed.
                    friend_unfriend_fun(true, "2");
                    balloonF.dismiss();
                }
            });

            removeRequestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friend_unfriend_fun(null, null);
                    balloonF.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    balloonF.dismiss();
                }
            });

        } else if (state == 2) {
            // Unfriend uses the same null, null write as cancel and remove, which deletes the
            // friendship and empties the state node.
            acceptRequestBtn.setText(R.string.unFriend);
            acceptRequestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friend_unfriend_fun(null, null);
                    balloonF.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    balloonF.dismiss();
                }
            });
        }


        balloonF.showAlignBottom(anchor);
    }

    /**
     * Menu form of the same friendship codes. One PowerMenu is built lazily and reused. Each call
     * replaces its items and click listener for the given code, then shows it centred on anchor.
     */
    private void createPowerMenuFriendsState(int state, View anchor) {

        // Built once per fragment instance with its colours fixed. Later calls only swap items and
        // the click listener.
        if (powerMenu == null) {
            powerMenu = new PowerMenu.Builder(context)
                    .setAnimation(MenuAnimation.SHOWUP_TOP_LEFT)
                    .setMenuRadius(10f)
                    .setMenuShadow(10f)
                    .setTextColor(ContextCompat.getColor(context, R.color.md_grey_800))
                    .setTextGravity(Gravity.CENTER)
                    .setSelectedTextColor(Color.WHITE)
                    .setMenuColor(Color.WHITE)
                    .setSelectedMenuColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .build();
        }

        // Item positions follow the order of addItem. For code 0, position 0 is add friend and
        // position 1 only closes the menu.
        if (state == 0) {
            OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
                @Override
                public void onItemClick(int position, PowerMenuItem item) {
                    if (position == 0) {
                        friend_unfriend_fun(null, user.getUid());
                    }

                    // The tapped row is marked selected before the menu closes, whichever position
                    // it was.
                    powerMenu.setSelectedPosition(position);
                    powerMenu.dismiss();
                }
            };
            // Clearing first keeps earlier calls' items from piling up in the reused menu.
            powerMenu.clearItems();
            powerMenu.addItem(new PowerMenuItem("Add Friend"));
            powerMenu.addItem(new PowerMenuItem("Cancel"));

            powerMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        } else if (state == 11) {
            OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
                @Override
                public void onItemClick(int position, PowerMenuItem item) {
                    if (position == 0) {
                        friend_unfriend_fun(null, null);
                    }

                    powerMenu.setSelectedPosition(position);
                    powerMenu.dismiss();
                }
            };
            powerMenu.clearItems();
            powerMenu.addItem(new PowerMenuItem("Cancel Request"));
            powerMenu.addItem(new PowerMenuItem("Cancel"));

            powerMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        } else if (state == 12) {
            OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
                @Override
                public void onItemClick(int position, PowerMenuItem item) {
                    if (position == 0) {
                        // Code 12 has three rows: 0 accepts, 1 removes the request, and 2 only
                        // closes the menu.
                        friend_unfriend_fun(true, "2");
                    } else if (position == 1) {
                        friend_unfriend_fun(null, null);
                    }

                    powerMenu.setSelectedPosition(position);
                    powerMenu.dismiss();
                }
            };
            powerMenu.clearItems();
            powerMenu.addItem(new PowerMenuItem("Accept Request"));
            powerMenu.addItem(new PowerMenuItem("Remove Request"));
            powerMenu.addItem(new PowerMenuItem("Cancel"));

            powerMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        } else if (state == 2) {
            OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
                @Override
                public void onItemClick(int position, PowerMenuItem item) {
                    if (position == 0) {
                        friend_unfriend_fun(null, null);
                    }

                    powerMenu.setSelectedPosition(position);
                    powerMenu.dismiss();
                }
            };
            powerMenu.clearItems();
            powerMenu.addItem(new PowerMenuItem("Unfriend"));
            powerMenu.addItem(new PowerMenuItem("Cancel"));

            powerMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        }


        powerMenu.showAsAnchorCenter(anchor);
    }


    /**
     * Writes a whole friendship change in one updateChildren call, so its paths are applied
     * together. Any non-null friendVal adds both Friends entries with the server timestamp, and
     * null deletes them. stateVal is stored as FriendshipState/<combine>/state: my uid for my
     * request, "2" for friends, null to delete. Only a request from me writes an invitation. Every
     * other call deletes invitations in both directions.
     */
    private void friend_unfriend_fun(Boolean friendVal, String stateVal) {
        String combine = Helper.getChatChild(user.getUid(), userId);
        Map<String, Object> friendsMap = new HashMap<>();
        // The Boolean's value is never read. Only whether it is null decides between adding and
        // deleting.
        if (friendVal != null) {
            //Add me to his friend list
            friendsMap.put("/Friends/" + userId + "/" + user.getUid(), ServerValue.TIMESTAMP);
            //Add him to my friend list
            friendsMap.put("/Friends/" + user.getUid() + "/" + userId, ServerValue.TIMESTAMP);
        } else {
            //remove me from his friend list
            friendsMap.put("/Friends/" + userId + "/" + user.getUid(), null);
            //remove him from my friend list
            friendsMap.put("/Friends/" + user.getUid() + "/" + userId, null);
        }

        //set Friendship State
        friendsMap.put("/FriendshipState/" + combine + "/state", stateVal);

        //add or remove Invitations
        if (stateVal != null && stateVal.equals(user.getUid())) {
            // timestamp and seen are siblings under one invitation, so both paths can sit in the
            // same update.
            friendsMap.put("/Invitations/" + userId + "/" + user.getUid() + "/timestamp",
                    ServerValue.TIMESTAMP);
            friendsMap.put("/Invitations/" + userId + "/" + user.getUid() + "/seen",
                    false);
        } else {
            // Deletes the invitation in both directions. Accept, cancel and unfriend all clear any
            // pending invite this way.
            friendsMap.put("/Invitations/" + userId + "/" + user.getUid(), null);
            friendsMap.put("/Invitations/" + user.getUid() + "/" + userId, null);
        }

        // Nothing here reacts to the outcome of the write. The screen changes only through the
        // FriendshipState listener once the data changes.
        databaseReference.updateChildren(friendsMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });
    }

    /**
     * Builds the options balloon for this view. The own profile gets a single edit entry. Another
     * user's profile gets report, which opens a reason dialog, and block, which writes blacklist
     * entries and rebuilds the fragment.
     */
    private void createBalloon() {
        String theme = Paper.book().read("theme");

        Balloon.Builder builder = new Balloon.Builder(context)
                .setLayout(R.layout.balloon_question)
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR)
                .setArrowPosition(0.5f)
                .setArrowColorResource(theme.equals("light") ?
                        R.color.WhiteGhost : R.color.Dark)
                .setArrowVisible(true)
                .setBackgroundColorResource(android.R.color.transparent)
                .setBalloonAnimation(BalloonAnimation.FADE);
        balloon = builder.build();

        final TextView textViewReport = balloon.getContentView().findViewById(R.id.textViewReport);
        final TextView balloonAnsweredBtn = balloon.getContentView().findViewById(R.id.balloonAnsweredBtn);

        // The own profile reuses the report entry as an edit-profile entry and hides the second
        // entry.
        if (userId.equals(user.getUid())) {
            textViewReport.setText(getResources().getString(R.string.settingsEditProfile));
            balloonAnsweredBtn.setVisibility(View.GONE);
            textViewReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileEditDialogFragment profileEditDialogFragment = new ProfileEditDialogFragment();

                    Slide slideTransition = new Slide(Gravity.END);
                    slideTransition.setDuration(400);
                    profileEditDialogFragment.setEnterTransition(slideTransition);

                    // The context is cast to FragmentActivity to reach its fragment manager. The
                    // edit screen slides in from the end over 400 ms and is added on top with a
                    // back stack entry.
                    FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(R.id.fragment_container, profileEditDialogFragment, "profileEditDialogFragmentTag");
                    transaction.addToBackStack(null);
                    transaction.commit();

                    balloon.dismiss();
                }
            });

        } else {
            textViewReport.setText(getResources().getString(R.string.reportUserDialogTitle));
            balloonAnsweredBtn.setVisibility(View.VISIBLE);
            balloonAnsweredBtn.setText(getResources().getString(R.string.blockUserDialogTitle));
            textViewReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(context);
                    // The dialog is not cancelable, so back presses and outside taps do not close
                    // it. Only its cancel and ok entries do.
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_report);

                    final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroupReport);
                    RadioButton reason1 = dialog.findViewById(R.id.reason1);
                    RadioButton reason2 = dialog.findViewById(R.id.reason2);
                    RadioButton reason3 = dialog.findViewById(R.id.reason3);
                    RadioButton reason4 = dialog.findViewById(R.id.reason4);

                    TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            dialog.dismiss();
                        }
                    });

                    TextView ok_btn = dialog.findViewById(R.id.ok_btn);
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // With nothing checked, getCheckedRadioButtonId returns -1, which
                            // matches none of the reasons. Nothing is written, but the dialog
                            // still closes.
                            final int selectedId = radioGroup.getCheckedRadioButtonId();

                            // Reasons 1 to 4 follow the four radio buttons in order. The path is
                            // keyed by reporter and reported user, so a second report from the
                            // same user overwrites the earlier reason.
                            if (selectedId == reason1.getId()) {
                                databaseReference.child("Reports").child("Users").child(user.getUid())
                                        .child(userId).child("Reason").setValue(1);
                                Toast.makeText(context, R.string.thankYouText, Toast.LENGTH_SHORT).show();
                            } else if (selectedId == reason2.getId()) {
                                databaseReference.child("Reports").child("Users").child(user.getUid())
                                        .child(userId).child("Reason").setValue(2);
                                Toast.makeText(context, R.string.thankYouText, Toast.LENGTH_SHORT).show();
                            } else if (selectedId == reason3.getId()) {
                                databaseReference.child("Reports").child("Users").child(user.getUid())
                                        .child(userId).child("Reason").setValue(3);
                                Toast.makeText(context, R.string.thankYouText, Toast.LENGTH_SHORT).show();
                            } else if (selectedId == reason4.getId()) {
                                databaseReference.child("Reports").child("Users").child(user.getUid())
                                        .child(userId).child("Reason").setValue(4);
                                Toast.makeText(context, R.string.thankYouText, Toast.LENGTH_SHORT).show();
                            }

                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    balloon.dismiss();
                }
            });

            balloonAnsweredBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the profile as blocked by me with true. The read below then handles
                    // the other user's side.
                    databaseReference.child("BlackList").child(user.getUid())
                            .child(userId).setValue(true);

                    // Reads the other user's entry about me, to tell whether it is already set.
                    final DatabaseReference user2Blacklist = databaseReference.child("BlackList")
                            .child(userId).child(user.getUid());
                    user2Blacklist.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            if (!isAdded()) {
                                return;
                            }

                            // An existing entry, such as true if the other user blocked me first,
                            // is left untouched. false is written only when there is none.
                            if (!snapshot.exists()) {
                                //add other userId to blacklist so he couldn't see our profile
                                snapshot.getRef().setValue(false);
                            }

                            // Detaching and re-attaching the fragment tagged
                            // "userProfileFragmentTag" reruns its onCreateView, which re-reads
                            // Helper's blacklist and can switch to the blocked layout.
                            if (getActivity() != null) {
                                Fragment frg;
                                frg = getActivity().getSupportFragmentManager()
                                        .findFragmentByTag("userProfileFragmentTag");
                                final FragmentTransaction ft = getActivity()
                                        .getSupportFragmentManager().beginTransaction();
                                if (frg != null) {
                                    // Two transactions: in one, detach and attach cancel out.
                                    ft.detach(frg).commitNow();
                                    getActivity().getSupportFragmentManager().beginTransaction().attach(frg).commitNow();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

                    // The balloon closes right away, before the read above answers.
                    balloon.dismiss();
                }
            });
        }
    }

    /**
     * Loads one page of post ids from myFeeds/<userId> ordered by key and reads each post from
     * Feeds/<id>. A null nodeId starts over: it clears the adapter and reads the last
     * mPostsPerPage keys. Otherwise the query ends at nodeId, inclusive. When every per-post read
     * has answered, the collected posts are sorted newest first and added to the adapter in one
     * call.
     */
    private void getFeeds(@Nullable String nodeId, int mPostsPerPage) {

        // Clearing here means each page hands only its own posts to the adapter.
        feedsArray.clear();

        Query query;
        if (nodeId == null) {
            adapterFeeds.clearAll();
            // A first load empties the adapter before querying, so onStart's call replaces
            // whatever the list showed.
            query = FirebaseDatabase.getInstance().getReference().child("myFeeds").child(userId).orderByKey().limitToLast(mPostsPerPage);
        } else {
            // With the anchor and 10 older ids, 5 keys come back (anchor plus 4 older) and load
            // more stays. With 3 older ids, 4 keys come back, which is fewer than 5, so the button
            // is hidden.
            query = FirebaseDatabase.getInstance().getReference().child("myFeeds").child(userId).orderByKey().endAt(nodeId).limitToLast(mPostsPerPage);
        }

        final ArrayList<Feed> feedsArrayMore = new ArrayList<>();
        feedsArrayMore.clear();

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Number of ids in this page, and the total that answered must reach before the
                // page is finished.
                final long childCount = snapshot.getChildrenCount();

                if (snapshot.exists()) {
                    // Counters are 1-based. answered counts the per-post reads that have come
                    // back, and finishing runs once it reaches childCount, in whatever order the
                    // keys answer.
                    final int[] answered = {0};
                    int counter = 1;
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        int fCounter = counter;
                        counter++;
                        Log.e(TAG, "onDataChange: counter " + counter);
                        // Each iteration captures its own id for its read's callback, which later
                        // compares it with nodeId.
                        final String feedId = ds.getKey();

                        // The key of a myFeeds entry is also the key of the post under Feeds.
                        DatabaseReference refFeed = databaseReference.child("Feeds").child(feedId);
                        // The per-post reads are separate asynchronous calls and may answer in any
                        // order. Finishing waits until every one of them has answered.
                        refFeed.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot ds) {
                                answered[0]++;
                                // Drops the paging anchor, which endAt returned again, and ids
                                // whose post node no longer exists. Either way the counter check
                                // below still runs, so a page still finishes when its last answer
                                // is a skipped one.
                                if (ds.exists() && !feedId.equals(nodeId)) {

                                    // This local userId is the post author's id and shadows the
                                    // profile id field inside this block only.
                                    final String userId = (ds.child("userId").getValue() == null) ? "" :
                                            (String) ds.child("userId").getValue();
                                    String text = (ds.child("text").getValue() == null) ? "" :
                                            (String) ds.child("text").getValue();
                                    String shortText = (ds.child("shortText").getValue() == null) ? "" :
                                            (String) ds.child("shortText").getValue();
                                    // Image children are kept under their own keys, with values
                                    // read as strings.
                                    final HashMap<String, String> images = new HashMap<>();
                                    images.clear();
                                    Iterator<DataSnapshot> iterator = ds.child("images").getChildren().iterator();
                                    while (iterator.hasNext()) {
                                        DataSnapshot images_ds = iterator.next();
                                        images.put(images_ds.getKey(), images_ds.getValue(String.class));
                                    }
                                    long timestamp = (ds.child("timestamp").getValue() == null) ? 0 :
                                            (Long) ds.child("timestamp").getValue();
                                    long commentsCount = (ds.child("commentsCount").getValue() == null) ? 0 :
                                            (Long) ds.child("commentsCount").getValue();
                                    long likesCount = (ds.child("likesCount").getValue() == null) ? 0 :
                                            (Long) ds.child("likesCount").getValue();
                                    long backgroundColor = (ds.child("backgroundColor").getValue() == null) ? 0 :
                                            (Long) ds.child("backgroundColor").getValue();

                                    String videoUrl = (ds.child("videoUrl").getValue() == null) ? "" :
                                            (String) ds.child("videoUrl").getValue();

                                    String videoThumbnailUrl = (ds.child("videoThumbnailUrl").getValue() == null) ? "" :
                                            (String) ds.child("videoThumbnailUrl").getValue();

                                    Feed feed = new Feed(feedId, userId, text, shortText, images, likesCount, commentsCount,
                                            timestamp, backgroundColor, videoUrl, videoThumbnailUrl);

                                    feedsArray.add(feed);
                                    // Runs only once every key of the page has answered. It decides
                                    // whether "load more" stays and hands the collected posts to the
                                    // adapter.
                                    if (answered[0] == childCount) {
                                        // A short page means there is nothing older to fetch. For
                                        // example, 3 ids against a page size of 5 hides load more,
                                        // while a full page of 5 shows it with its normal text.
                                        if (childCount < mPostsPerPage) {
                                            btn_load_more.setVisibility(View.GONE);
                                        } else {
                                            btn_load_more.setText(R.string.loadMoreBtn);
                                            btn_load_more.setVisibility(View.VISIBLE);
                                        }

                                        if (feedsArray != null && feedsArray.size() > 0) {

                                            //Sorting Array contains Feed objects
                                            //To show the newest feed at the top
                                            Collections.sort(feedsArray, new Comparator<Feed>() {
                                                @Override
                                                public int compare(final Feed feed1, final Feed feed2) {
                                                    return Long.compare(feed2.getTimestamp(), feed1.getTimestamp());
                                                }
                                            });


                                            // The adapter is null once onDetach has run. A page
                                            // finishing after that is not handed to any list.
                                            if (adapterFeeds != null) {
                                                adapterFeeds.addAll(feedsArray);
                                            }
                                        }

                                        // The spinner hides and the loading flag clears only when
                                        // the page is finished.
                                        progressBar.setVisibility(View.GONE);
                                        mIsLoading = false;
                                    }
                                } else {

                                    // Same finishing step as above, for when the last answer was
                                    // the skipped anchor or a missing post. Posts gathered from
                                    // earlier answers of the page are still shown.
                                    if (answered[0] == childCount) {
                                        if (childCount < mPostsPerPage) {
                                            btn_load_more.setVisibility(View.GONE);
                                        } else {
                                            btn_load_more.setText(R.string.loadMoreBtn);
                                            btn_load_more.setVisibility(View.VISIBLE);
                                        }

                                        if (feedsArray != null && feedsArray.size() > 0) {

                                            //Sorting Array contains Feed objects
                                            //To show the newest feed at the top
                                            Collections.sort(feedsArray, new Comparator<Feed>() {
                                                @Override
                                                public int compare(final Feed feed1, final Feed feed2) {
                                                    return Long.compare(feed2.getTimestamp(), feed1.getTimestamp());
                                                }
                                            });


                                            if (adapterFeeds != null) {
                                                adapterFeeds.addAll(feedsArray);
                                            }
                                        }

                                        progressBar.setVisibility(View.GONE);
                                        mIsLoading = false;
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                // A cancelled per-post read is not counted in answered. This path
                                // only clears the loading flag and hides the spinner.
                                mIsLoading = false;
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                    }
                } else {
                    // A query with no ids shows the empty-list layout. Load more keeps the hidden
                    // state it was given in onCreateView.
                    progressBar.setVisibility(View.GONE);
                    mIsLoading = false;
                    layout_list_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed page query only clears the loading flag and hides the spinner. The list
                // and load-more button stay as they were.
                mIsLoading = false;
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Each start builds a fresh adapter and reloads from the first page, so returning to the
     * screen shows the newest posts again.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Both views are assigned only in the profile-layout branch of onCreateView. A fragment
        // that has only shown the blocked layout sets up no adapter or query.
        if (progressBar != null && recyclerView != null) {
            progressBar.setVisibility(View.VISIBLE);
            // The adapter gets this fragment as its event listener, which is how
            // onRecyclerViewMouvement and onLinkFeedClicked are reached.
            adapterFeeds = new FeedAdapter(context, UserProfileFragment.this,
                    Helper.TYPE_FEED, Glide.with(getContext()));
            recyclerView.setAdapter(adapterFeeds);

            getFeeds(null, mPostsPerPage);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the context, detaches every stored listener, then calls super.
     */
    @Override
    public void onDestroyView() {

        context = null;

        // The map is not emptied, so onDestroy calls removeEventListener again on the same pairs.
        if (hashMapListeners != null) {
            for (final Map.Entry<DatabaseReference, ValueEventListener> entry : hashMapListeners.entrySet()) {
                entry.getKey().removeEventListener(entry.getValue());
            }
        }

        super.onDestroyView();
    }

    /**
     * Repeats onDestroyView's cleanup after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        context = null;

        if (hashMapListeners != null) {
            for (final Map.Entry<DatabaseReference, ValueEventListener> entry : hashMapListeners.entrySet()) {
                entry.getKey().removeEventListener(entry.getValue());
            }
        }
    }

    /**
     * Destroys the adapter and releases the player once the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (adapterFeeds != null) {
            // Setting the field to null makes late page answers skip the adapter, through the null
            // check in getFeeds.
            adapterFeeds.destroy();
            adapterFeeds = null;
        }
        if (recyclerView != null) {
            recyclerView.releasePlayer();
        }

        context = null;
    }

    /**
     * Only calls super. The context field is set in onCreateView instead.
     */
    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
    }

    /**
     * Public hook that rebuilds the fragment when Helper's blacklist now holds this profile id.
     * With no blacklist, or with this id absent, it does nothing.
     */
    public void blackListChanged() {
        boolean thereIsBlackList = helper.isBlackList();

        if (thereIsBlackList) {
            ArrayList<String> blackList = new ArrayList<>(helper.getBlackList());

            // Unlike onCreateView, this checks the plain id list from getBlackList, not the map
            // with values.
            if (blackList.contains(userId)) {
                if (getActivity() != null) {
                    Fragment frg = getActivity().getSupportFragmentManager().findFragmentByTag("userProfileFragmentTag");
                    if (frg != null) {
                        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.detach(frg).commitNow();
                        getActivity().getSupportFragmentManager().beginTransaction().attach(frg).commitNow();
                    }
                }
            }
        }
    }

    /**
     * FeedAdapter callback that passes its two flags straight to the list. One toggles nested
     * scrolling, and the other stops parent views from intercepting touches.
     */
    @Override
    public void onRecyclerViewMouvement(boolean NestedScrolling, boolean disallowInterceptTouch) {
        recyclerView.setNestedScrollingEnabled(NestedScrolling);
        recyclerView.requestDisallowInterceptTouchEvent(disallowInterceptTouch);
    }

    /**
     * FeedAdapter callback for tapped links. Query here is the String parameter, not the database
     * Query type imported above. Hashtags open SearchFragment with mode 0 for TYPE_FEED items and
     * 1 otherwise. Mentions use mode 2. Any other link mode is ignored.
     */
    @Override
    public void onLinkFeedClicked(String Query, AutoLinkMode autoLinkMode, long itemType) {

        if (autoLinkMode == AutoLinkMode.MODE_HASHTAG) {

            final Fragment searchFragment;
            if (itemType == Helper.TYPE_FEED) {
                searchFragment = SearchFragment.newInstance(Query, 0);
            } else {
                searchFragment = SearchFragment.newInstance(Query, 1);
            }
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.add(R.id.fragment_container, searchFragment, "searchFragmentTag");
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (autoLinkMode == AutoLinkMode.MODE_MENTION) {
            final Fragment searchFragment = SearchFragment.newInstance(Query, 2);
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.add(R.id.fragment_container, searchFragment, "searchFragmentTag");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Shows the photo through Glide when imageUrl is non-empty, or the letter avatar otherwise. It
     * relies on the context field and the image views assigned in onCreateView, so it runs only
     * while that view is live.
     */
    public void setUserImage(String imageUrl, TextDrawable imageLetter) {

        if (!imageUrl.equals("")) {
            expandedImage.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps both image views taking their space, so the header
            // layout does not shift between the two cases.
            imageViewLetter.setVisibility(View.INVISIBLE);
            Glide.with(context).load(imageUrl).into(expandedImage);
        } else {
            expandedImage.setVisibility(View.INVISIBLE);
            imageViewLetter.setVisibility(View.VISIBLE);
            imageViewLetter.setImageDrawable(imageLetter);
        }

    }

    /**
     * Pauses the player on every call, whether the menu is being shown or hidden. The null check
     * covers calls made before any view exists.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (recyclerView != null) {
            recyclerView.pausePlayer();
        }
    }

    /**
     * Pauses the player when the fragment pauses. Playback is not resumed here.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (recyclerView != null) {
            recyclerView.pausePlayer();
        }
    }
}
