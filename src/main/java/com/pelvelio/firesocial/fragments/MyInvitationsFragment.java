/*
 * Shows the signed-in user's incoming invitations from the Realtime Database node
 * Invitations/<uid> in a RecyclerView, and lets the user accept or remove each one. On each
 * onResume, and on each swipe-to-refresh, fetch builds a new FirebaseRecyclerAdapter over the
 * latest 100 invitations by timestamp; startListening must follow, and onPause stops it. Each
 * bound row reads the sender's record under users/<id> for name, user name and avatar, and writes
 * seen=true for unseen invitations. The row's action button opens a balloon whose accept and
 * remove choices go to friend_unfriend_fun, which writes Friends, FriendshipState and Invitations
 * in one multi-path update.
 */
package com.pelvelio.firesocial.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.models.InvitationM;
import com.pelvelio.firesocial.utils.Helper;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.skydoves.balloon.ArrowConstraints;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class MyInvitationsFragment extends Fragment {
    private static final String TAG = "MyInvitationsFragment";

    private DatabaseReference databaseReference;
    private FirebaseRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout layout_list_empty;
    private FirebaseUser user;

    private FirebaseAuth mAuth;
    private PowerMenu powerMenu;
    ProgressBar progressBar;
    private Context context;
    /**
     * Read once in onCreate from Paper storage and used as the locale for every row's relative
     * date; a language change made later is not picked up until the fragment is created again.
     */
    private String languageAtStartup ="en";
    Boolean ResumeUpdateLanguage;
    /**
     * Replaced by a new balloon on every action-button click; the click listeners dismiss
     * whichever balloon was built last.
     */
    private Balloon balloonF;
    private SwipeRefreshLayout swipeRecyclerView;

    public MyInvitationsFragment() {

        // Required empty public constructor
    }

    TextView txtempty;

    /**
     * Paper must be initialised before the language and theme keys are read. The theme is applied
     * to the fragment's context here, before onCreateView inflates the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=getContext();
        ResumeUpdateLanguage=false;

        Paper.init(context);
        languageAtStartup = Paper.book().read("language" , "en");
        String actTheme = Paper.book().read("theme");
        if (actTheme.equals("light")) {
            context.setTheme(R.style.AppTheme);
        } else {
            context.setTheme(R.style.AppThemeNight);
        }


        Timber.e("onCreate: ");
            mAuth = FirebaseAuth.getInstance();
            user = mAuth.getCurrentUser();

            // Root reference; child paths such as Invitations, users and Friends are built from
            // it.
            databaseReference = FirebaseDatabase.getInstance().getReference();

    }

    /**
     * Inflates the layout, sets up the list and the swipe handler, and returns the view; the
     * adapter is not created here but in fetch, called from onResume.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_my_invitations, container, false);
        context = view.getContext();

        recyclerView =  view.findViewById(R.id.feed_recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        txtempty = view.findViewById(R.id.txtempty);
        swipeRecyclerView = view.findViewById(R.id.recycler_view_swipe_refresh);
        layout_list_empty = view.findViewById(R.id.layout_list_empty);
        //set layout to recyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The query returns invitations in ascending timestamp order, so reversing the layout puts
        // the highest position, the most recent invitation, at the top; for timestamps 10, 20, 30
        // the row with 30 is drawn first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        //set the interpolator of the shared item scale animation
        Helper.SCALE_ANIMATION.setInterpolator(new LinearInterpolator());
        Helper helper = new Helper(context);
        // The badge counter is only read and logged here; it does not change what the list shows.
        if(helper.isFeedBadge()){
            int counter = helper.getFeedBadge();
            Timber.e("onCreate: counter= "+counter);
        }

        swipeRecyclerView.setColorSchemeResources(R.color.colorAccent);
        // A refresh drops the current adapter's listener, builds a fresh adapter through fetch and
        // starts it; the spinner and progress bar are cleared in onDataChanged or onError once the
        // new data or an error arrives.
        swipeRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.stopListening();
                }
                fetch();
                adapter.startListening();
            }
        });
        return view;
    }
    /**
     * Creates a new adapter each time it is called and installs it on the RecyclerView; callers
     * must call startListening afterwards, since the adapter loads nothing until then.
     */
    private  void fetch(){
        mAuth = FirebaseAuth.getInstance();
        //set current user
        user = mAuth.getCurrentUser();

        //set firebase Reference
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // The empty-state layout is hidden before loading and shown again by onDataChanged only
        // when the result has no items.
        layout_list_empty.setVisibility(View.GONE);

        //get firebase last 100 invitations data
        Query query = databaseReference.child("Invitations").child(user.getUid()).orderByChild("timestamp").limitToLast(100);


        //set option to adapter
        FirebaseRecyclerOptions<InvitationM> options=new FirebaseRecyclerOptions.Builder<InvitationM>()
                .setQuery(query, new SnapshotParser<InvitationM>() {
                    // Each child key under Invitations/<uid> is the sender's user id and is passed
                    // as both id arguments. A missing timestamp becomes 0, which later leaves the
                    // date blank, and a missing seen flag counts as unseen.
                    @NonNull
                    @Override
                    public InvitationM parseSnapshot(@NonNull DataSnapshot snapshot) {
                        String friendId = snapshot.getKey();
                        // Integer values come back from the Realtime Database as Long, so the cast
                        // to long holds for stored millisecond timestamps.
                        long timestamp= snapshot.child("timestamp").getValue() == null ? 0 : (long)snapshot.child("timestamp").getValue();
                        boolean seen;
                        if (snapshot.child("seen").getValue() == null) {
                            seen = false;
                        } else {
                            if ( (boolean)snapshot.child("seen").getValue()) {
                                seen = true;
                            }
                            else {
                                seen= false;
                            }
                        }

                        return new InvitationM(friendId, friendId, user.getUid(), seen, timestamp);
                    }
                })
                .build();

        //instantiate adapter
         adapter = new FirebaseRecyclerAdapter<InvitationM, ViewHolder>(options) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invitation, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull final ViewHolder holder, int position, @NonNull final InvitationM invitationM) {

                // Unseen invitations get the blue background; the write further below later
                // switches the row to the plain background.
                if (invitationM.isSeen()) {
                    holder.layout_container.setBackgroundResource(R.drawable.layout_background_radius);
                } else {
                    holder.layout_container.setBackgroundResource(R.drawable.layout_background_radius_blue);
                }

             
                // The listener is set on every bind, so a recycled holder always acts on the
                // invitation it currently shows.
                holder.button_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createBalloonAction(holder.button_action,invitationM.getFromUserId());

                    }
                });
                holder.layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the sender's profile in place of this fragment with a 150 ms slide
                        // from the start edge; adding it to the back stack lets Back return to
                        // this list.
                        Fragment userProfileFragment = UserProfileFragment.newInstance(invitationM.getFromUserId());
                        Slide slideTransition = new Slide(Gravity.START);
                        slideTransition.setDuration(150);
                        userProfileFragment.setEnterTransition(slideTransition);

                        Transition changeBoundsTransition = TransitionInflater.from(context).
                                inflateTransition(R.transition.changebounds_with_arcmotion);
                        userProfileFragment.setSharedElementEnterTransition(changeBoundsTransition);
                        userProfileFragment.setAllowEnterTransitionOverlap(true);
                        userProfileFragment.setAllowReturnTransitionOverlap(true);

                        // The cast assumes the view's context is the hosting FragmentActivity;
                        // fragment_container is the container in that activity's layout.
                        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container,userProfileFragment, "userProfileFragmentTag");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();


                    }
                });

                final Locale locale =  Locale.forLanguageTag(languageAtStartup);
                Timber.e("invitationM.getTimestamp() %s",invitationM.getTimestamp());
                TimeAgoMessages messages = new TimeAgoMessages.Builder().withLocale(locale).build();
                // Views are recycled, so the date is cleared when the timestamp is 0 to keep a
                // row from showing a previous item's date.
                if (invitationM.getTimestamp() != 0) {
                    String time_ago = TimeAgo.using(invitationM.getTimestamp(), messages );
                    holder.setInvitationDate(time_ago);
                } else {
                    holder.setInvitationDate("");
                }

                //get userData (full name, user name, image link) to display into items
                DatabaseReference userRef = databaseReference.child("users").child(invitationM.getFromUserId());
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        String userName;
                        if (dataSnapshot.child("userName").getValue() == null) {
                            userName = "";
                        } else {
                            userName = (String) dataSnapshot.child("userName").getValue();
                        }

                        String friend_full_name;
                        if (dataSnapshot.child("name").getValue() == null) {
                            friend_full_name = "";
                        } else {
                            friend_full_name = (String) dataSnapshot.child("name").getValue();
                        }

                        String user_image_link;
                        if (dataSnapshot.child("image").getValue() == null) {
                            user_image_link = "";
                        } else {
                            user_image_link = (String) dataSnapshot.child("image").getValue();
                        }

                        holder.setUserFullName(friend_full_name);
                        holder.setUserName(userName);
                        // With no image link, a round letter avatar is built from the first
                        // character of the full name; when the name is also empty the avatar is
                        // cleared, so a recycled row does not keep its previous avatar.
                        if (!user_image_link.equals("")) {
                            holder.setUserImage(user_image_link, null);
                        } else {
                            if (! friend_full_name.isEmpty()) {
                                // pick a color derived from the fromUserId hash
                                int color1 = ColorGenerator.MATERIAL.getColor(String.format("#%X", invitationM.getFromUserId().hashCode()));
                                // Builds a 50 by 50 round drawable from the first character of the
                                // full name, upper-cased, so "maria" becomes "M".
                                TextDrawable drawable1 = TextDrawable.builder().beginConfig()
                                        .width(50)
                                        .height(50)
                                        .toUpperCase()
                                        .endConfig()
                                        .buildRound(friend_full_name.substring(0, 1), color1);
                                holder.setUserImage(user_image_link, drawable1);
                            } else {
                                holder.setUserImage(user_image_link, null);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


                // Writing seen=true under Invitations/<uid>/<senderId> also changes the data the
                // adapter listens to, so the row is bound again with seen set.
                if (!invitationM.isSeen()) {
                    // The position is recorded at bind time so the success callback can compare it
                    // against the holder's position at that moment.
                    final int boundPosition = holder.getAdapterPosition();
                    databaseReference.child("Invitations")
                            .child(user.getUid())
                            .child(invitationM.getFromUserId())
                            .child("seen")
                            .setValue(true)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // holder may be bound to another item by the time this
                                    // succeeds, so it is only repainted if still at the same row.
                                    if (holder.getAdapterPosition() == boundPosition) {
                                        holder.layout_container.setBackgroundResource(R.drawable.layout_background_radius);
                                    }
                                }
                            });
                }
            }

            // Runs after each batch of data changes: the empty layout shows only when there are
            // zero items, and the progress bar and refresh spinner are stopped.
            @Override
            public void onDataChanged() {
                super.onDataChanged();
                layout_list_empty.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
                progressBar.setVisibility(View.GONE);
                swipeRecyclerView.setRefreshing(false);
            }

            @Override
            public void onError(DatabaseError error) {
                super.onError(error);
                progressBar.setVisibility(View.GONE);
                txtempty.setVisibility(View.VISIBLE);
                swipeRecyclerView.setRefreshing(false);
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.e("onResume: ");
        progressBar.setVisibility(View.VISIBLE);
        fetch();
        adapter.startListening();

    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.e("onPause: ");
            if (adapter != null) {
                adapter.stopListening();
            }

    }

    /**
     * Holds one invitation row's views; the setters are the only way the adapter writes text and
     * avatars into a row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView user_full_name;
        TextView user_name;
        TextView invitation_date;
        TextView invitation_text;
        CircleImageView user_image;
        ImageView imageViewLetter;
        LinearLayout layout_container;
        Button button_action;
        public ViewHolder(View itemView) {
            super(itemView);

            user_full_name = itemView.findViewById(R.id.user_full_name);
            user_name = itemView.findViewById(R.id.user_name);
            invitation_date = itemView.findViewById(R.id.invitation_date);
            invitation_text = itemView.findViewById(R.id.invitation_text);
            user_image = itemView.findViewById(R.id.user_image);
            imageViewLetter = itemView.findViewById(R.id.imageViewLetter);
            layout_container = itemView.findViewById(R.id.layout_container);
            button_action = itemView.findViewById(R.id.button_action);
        }

        private void setUserFullName(String string) {
            user_full_name.setText(string);
        }

        public void setUserName(String string) {
            // The "@" is always prefixed, so an empty user name shows as "@" alone.
            user_name.setText("@"+string);
        }

        private void setInvitationDate(String string) {
            invitation_date.setText(string);
        }

        private void setInvitationText(String string) {
            invitation_text.setText(string);
        }

        /**
         * A non-empty link is loaded with Glide into the circular image and the letter view is
         * hidden. Otherwise the circular image is hidden and the letter view gets the drawable, or
         * is cleared when drawable1 is null. INVISIBLE keeps both views' space in the layout, so
         * the row size does not change.
         */
        public void setUserImage(String user_image_link, TextDrawable drawable1) {
            if (!user_image_link.equals("")) {
                user_image.setVisibility(View.VISIBLE);
                imageViewLetter.setVisibility(View.INVISIBLE);
                Glide.with(itemView.getContext())
                        .load(user_image_link)
                        .into(user_image);
            }
            else {
                user_image.setVisibility(View.INVISIBLE);
                imageViewLetter.setVisibility(View.VISIBLE);
                imageViewLetter.setImageDrawable(drawable1);

            }

        }

    }
    /**
     * Builds a new balloon each time, with an arrow centred on the anchor and colored for the
     * light or dark theme read from Paper, and shows it below the anchor. Accept sends friendVal
     * true and state "2", remove sends nulls, and cancel only dismisses.
     */
    private void createBalloonAction(View v, final String userId) {

        String actTheme = Paper.book().read("theme");

        balloonF = new Balloon.Builder(context)
                .setLayout(R.layout.balloon_friend_request)
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR)
                .setArrowPosition(0.5f)
                .setArrowColorResource(actTheme.equals("light") ? R.color.WhiteGhost : R.color.Dark)
                .setArrowVisible(true)
                .setBackgroundColorResource(android.R.color.transparent)
                .setBalloonAnimation(BalloonAnimation.CIRCULAR)
                .build();


        TextView acceptRequestBtn = balloonF.getContentView().findViewById(R.id.acceptRequestBtn);
        TextView removeRequestBtn = balloonF.getContentView().findViewById(R.id.removeRequestBtn);
        TextView cancelBtn = balloonF.getContentView().findViewById(R.id.cancelBtn);


        // The remove option is made visible explicitly because the balloon layout is shared with
        // other screens.
        removeRequestBtn.setVisibility(View.VISIBLE);

        acceptRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friend_unfriend_fun(true, "2", userId);
                balloonF.dismiss();
            }
        });
        removeRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friend_unfriend_fun(null, null, userId);
                balloonF.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balloonF.dismiss();
            }
        });

        balloonF.showAlignBottom(v);

    }
    /**
     * Offers the same accept, remove and cancel choices as the balloon, as a PowerMenu. The menu
     * is built once and reused, so clearItems must run before the items are added, or every call
     * would append three more.
     */
    private void createPowerMenuAction(View view, final String userId) {

        if (powerMenu == null) {
            powerMenu = new PowerMenu.Builder(context)
                    .setAnimation(MenuAnimation.SHOWUP_TOP_LEFT) // Animation start point (TOP | LEFT).
                    .setMenuRadius(10f) // sets the corner radius.
                    .setMenuShadow(10f) // sets the shadow.
                    .setTextColor(ContextCompat.getColor(context, R.color.md_grey_800))
                    .setTextGravity(Gravity.CENTER)
                    .setSelectedTextColor(Color.WHITE)
                    .setMenuColor(Color.WHITE)
                    .setSelectedMenuColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .build();
        }

        OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
            @Override
            public void onItemClick(int position, PowerMenuItem item) {
                // Positions follow the order of the addItem calls below: 0 accepts, 1 removes, and
                // 2 (Cancel) only dismisses.
                if (position == 0) {
                    friend_unfriend_fun(true, "2", userId);

                }
                else if (position == 1) {
                    friend_unfriend_fun(null, null, userId);
                }

                powerMenu.setSelectedPosition(position); // change selected item
                powerMenu.dismiss();

            }
        };

        powerMenu.clearItems();

        powerMenu.addItem(new PowerMenuItem("Accept Request"));
        powerMenu.addItem(new PowerMenuItem("Remove Request"));
        powerMenu.addItem(new PowerMenuItem("Cancel"));


        powerMenu.setOnMenuItemClickListener(onMenuItemClickListener);

        powerMenu.showAsAnchorCenter(view);
    }

    /**
     * Sends all changes as one updateChildren call, so the paths are written together. Only the
     * nullness of friendVal is checked: any non-null value, including false, creates the
     * friendship. The invitation is deleted in both cases, which removes the row through the
     * adapter's listener.
     */
    private void friend_unfriend_fun(Boolean friendVal, String stateVal, String userId) {
        String combine = Helper.getChatChild(user.getUid(), userId);
        Map<String, Object> friendsMap = new HashMap<>();

        // add both userIds to each other's node under Friends
        if (friendVal != null) {
            // Both directions get the server timestamp, so each user's Friends node lists the
            // other.
            friendsMap.put("/Friends/" + userId + "/" + user.getUid(), ServerValue.TIMESTAMP);
            friendsMap.put("/Friends/" + user.getUid() + "/" + userId, ServerValue.TIMESTAMP);
        }
        else {
            // remove userIds from each other's node under Friends
            friendsMap.put("/Friends/" + userId + "/" + user.getUid(), null);
            friendsMap.put("/Friends/" + user.getUid() + "/" + userId, null);
        }

        // State: "2" when the request is accepted, null clears it
        friendsMap.put("/FriendshipState/" + combine +"/state", stateVal);

        // delete the invitation node
        friendsMap.put("/Invitations/" + user.getUid() + "/" + userId, null);

        // The success listener is empty, so the screen relies on the adapter's listener to show
        // the result.
        databaseReference.updateChildren(friendsMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
