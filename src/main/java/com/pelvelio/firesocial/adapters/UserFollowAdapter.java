/*
 * Shows a list of users as rows with a name, an @handle, an avatar, a role badge and a city, and
 * one action button whose job depends on the adapter's settings. A tap on a row opens that user's
 * profile fragment on top of the current screen. The constructor's itemId, requestFor and
 * myProfile, compared with the signed-in uid, choose how the button behaves. For most rows,
 * onBindViewHolder attaches a live Firebase ValueEventListener that redraws the button whenever
 * the watched follow node changes. trackListener records each listener on the holder and in a
 * shared map, so a rebind can detach the old one and destroy() can detach them all.
 */
package com.pelvelio.firesocial.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.fragments.UserProfileFragment;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserFollowAdapter extends RecyclerView.Adapter<UserFollowAdapter.ViewHolderUser> {

    /**
     * The constructor keeps the caller's list instead of copying it, so clearAll() empties the
     * caller's list as well.
     */
    private ArrayList<User> userInformations = new ArrayList<>();
    private Context context;
    /**
     * This is the uid of the profile whose list is shown, and it is compared with the signed-in
     * uid to choose a branch in onBindViewHolder.
     */
    private final String itemId;
    /**
     * Only 0 and 1 select a follow branch. Any other value leaves the button as the plain
     * "Unblock" default with no click action.
     */
    private final int requestFor;
    /**
     * These three fields are filled in onCreateViewHolder, which RecyclerView always runs before
     * the first bind. Every bind reads userFirebase.getUid(), so a signed-in user is required.
     */
    FirebaseAuth mAuth;
    FirebaseUser userFirebase;
    private DatabaseReference databaseReference;
    /**
     * Maps each watched reference to its listener so destroy() can detach them. Keys are
     * references, so rebinding a row to the same pair replaces the stored listener and detaches
     * the earlier one.
     */
    private HashMap<DatabaseReference, ValueEventListener> hashMapListeners = new HashMap<>();
    /**
     * When this is false, the action button is hidden on every row.
     */
    private boolean myProfile = false;

    public UserFollowAdapter(ArrayList<User> userInformations, String itemId, int requestFor , Context context,boolean myProfile) {
        this.userInformations = userInformations;
        this.context = context;
        this.itemId = itemId;
        this.requestFor = requestFor;
        this.myProfile = myProfile;
    }

    @NonNull
    @Override
    public UserFollowAdapter.ViewHolderUser onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        mAuth = FirebaseAuth.getInstance();
        userFirebase = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        return new ViewHolderUser(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserFollowAdapter.ViewHolderUser holder, int position) {
        // The user is captured here because the click handlers created below read it after this
        // method returns.
        final User userInformation = userInformations.get(position);

        // A recycled holder stops listening for the row it showed before.
        if (holder.listener != null) {
            // The reference is read here because a holder's listener field is only set through
            // trackListener, which also sets listenerReference.
            holder.listenerReference.removeEventListener(holder.listener);
            holder.listener = null;
        }

        /** Open User Profile **/
        holder.layout_container.setVisibility(View.VISIBLE);
        // The container is made visible on every bind because the requestFor 1 branch can hide it,
        // and a recycled holder would otherwise keep that state.
        holder.layout_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment userProfile = UserProfileFragment.newInstance(userInformation.getId());

                // The adapter's context must be a FragmentActivity, or this cast throws
                // ClassCastException. The color lookups further down use the same cast.
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The custom animations only apply to operations added after the call, so they
                // are set before add().
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // The fragment is added rather than replaced, so the list stays underneath.
                // addToBackStack lets the back key pop the profile off again.
                fragmentTransaction.add(R.id.fragment_container, userProfile, "userProfileFragmentTag");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Every button property is reset before any branch runs, because a recycled holder may
        // still show the previous row's text, colors or click handler.
        holder.button_action.setVisibility(View.VISIBLE);
        holder.button_action.setOnClickListener(null);
        holder.button_action.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.border_background));
        holder.button_action.setText("Unblock");
        holder.button_action.setTextColor(((FragmentActivity) context).getResources().getColor(R.color.colorAccent));


        // The button is hidden on your own row and on any list that isn't your profile. In the
        // other cases, a requestFor outside 0 and 1 keeps the "Unblock" defaults above.
        if (userFirebase.getUid().equals(userInformation.getId()) || !myProfile) {

            holder.button_action.setVisibility(View.GONE);

        } else {
            // This branch is for someone else's list, or for your own list when requestFor is
            // neither 0 nor 1. Either way, the button follows whether Followers/<row id>/<my uid>
            // exists, which means whether you follow the row's user.
            if (!itemId.equals(userFirebase.getUid()) && (requestFor == 0 || requestFor == 1)) {


                DatabaseReference referenceMyFollowers =
                        databaseReference.child("Followings")
                                .child(userFirebase.getUid())
                                .child(userInformation.getId());

                DatabaseReference referenceUserFollowings =
                        databaseReference.child("Followers")
                                .child(userInformation.getId())
                                .child(userFirebase.getUid());

                // Firebase calls onDataChange once with the current value and again on every
                // change, so after a click the button flips by itself once the write lands.
                ValueEventListener mListenerUsersFollowers = referenceUserFollowings.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            holder.button_action.setVisibility(View.VISIBLE);
                            holder.button_action.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.border_background));
                            holder.button_action.setText(R.string.unfollowBtn);
                            holder.button_action.setTextColor(((FragmentActivity) context).getResources().getColor(R.color.colorAccent));

                            /** Unfollow User **/
                            holder.button_action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    view.startAnimation(Helper.SCALE_ANIMATION);
                                    // Unfollowing deletes both halves of the pair:
                                    // Followings/<me>/<row> and Followers/<row>/<me>. These are
                                    // two separate writes, so they are not applied atomically.
                                    DatabaseReference reference = databaseReference.child("Followings")
                                            .child(userFirebase.getUid())
                                            .child(userInformation.getId());

                                    DatabaseReference userfollowing = databaseReference.child("Followers")
                                            .child(userInformation.getId())
                                            .child(userFirebase.getUid());

                                    userfollowing.setValue(null);
                                    reference.setValue(null);
                                }
                            });
                        } else {
                            holder.button_action.setVisibility(View.VISIBLE);
                            holder.button_action.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.button_background));
                            holder.button_action.setText(R.string.followBtn);
                            holder.button_action.setTextColor(((FragmentActivity) context).getResources().getColor(R.color.white));

                            /** New Follow User **/
                            holder.button_action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    view.startAnimation(Helper.SCALE_ANIMATION);
                                    // Following writes false to both nodes. The value is never
                                    // read. It only matters that the node exists, which is the
                                    // test onDataChange uses.
                                    DatabaseReference reference = databaseReference.child("Followings")
                                            .child(userFirebase.getUid())
                                            .child(userInformation.getId());

                                    DatabaseReference userfollowing = databaseReference.child("Followers")
                                            .child(userInformation.getId())
                                            .child(userFirebase.getUid());

                                    userfollowing.setValue(false);
                                    reference.setValue(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                trackListener(holder, referenceUserFollowings, mListenerUsersFollowers);
            } else if (requestFor == 0) {

                // Here requestFor is 0, so itemId must equal the signed-in uid, because the first
                // branch was skipped. The listener watches Followings/<itemId>/<row>, which means
                // whether you follow the user on this row.
                DatabaseReference referenceUserFollowings =
                        databaseReference.child("Followings")
                                .child(itemId)
                                .child(userInformation.getId());

                DatabaseReference referenceItemIdFollowers =
                        databaseReference.child("Followers")
                                .child(userInformation.getId())
                                .child(itemId);
                // This text is shown until the first snapshot arrives and replaces it.
                holder.button_action.setText(R.string.unfollowBtn);
                ValueEventListener mListenerUsersFollowings = referenceUserFollowings.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            holder.button_action.setVisibility(View.VISIBLE);
                            holder.button_action.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.border_background));
                            holder.button_action.setText(R.string.unfollowBtn);
                            holder.button_action.setTextColor(((FragmentActivity) context).getResources().getColor(R.color.colorAccent));

                            /** Unfollow User **/
                            holder.button_action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    view.startAnimation(Helper.SCALE_ANIMATION);
                                    // This unfollow deletes Followings/<itemId>/<row> and its
                                    // mirror Followers/<row>/<itemId>.
                                    DatabaseReference reference = databaseReference.child("Followings")
                                            .child(itemId)
                                            .child(userInformation.getId());

                                    DatabaseReference userfollowing = databaseReference.child("Followers")
                                            .child(userInformation.getId())
                                            .child(itemId);

                                    userfollowing.setValue(null);
                                    reference.setValue(null);
                                }
                            });
                        } else {
                            holder.button_action.setVisibility(View.VISIBLE);
                            holder.button_action.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.button_background));
                            holder.button_action.setText(R.string.followBtn);
                            holder.button_action.setTextColor(((FragmentActivity) context).getResources().getColor(R.color.white));

                            /** New Follow User **/
                            holder.button_action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    view.startAnimation(Helper.SCALE_ANIMATION);
                                    // Follow writes false to the same two nodes, so both exist
                                    // again and the listener switches the button back to unfollow.
                                    DatabaseReference reference = databaseReference.child("Followings")
                                            .child(itemId)
                                            .child(userInformation.getId());

                                    DatabaseReference userfollowing = databaseReference.child("Followers")
                                            .child(userInformation.getId())
                                            .child(itemId);

                                    userfollowing.setValue(false);
                                    reference.setValue(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                trackListener(holder, referenceUserFollowings, mListenerUsersFollowings);

            } else if (requestFor == 1) {
                // Here requestFor is 1, so itemId is again the signed-in uid. The listener watches
                // Followers/<itemId>/<row>, which is the row's user following you. The button here
                // only removes that follower.
                DatabaseReference referenceUserFollowing =
                        databaseReference.child("Followings")
                                .child(userInformation.getId())
                                .child(itemId);

                DatabaseReference referenceItemIdFollowers =
                        databaseReference.child("Followers")
                                .child(itemId)
                                .child(userInformation.getId());

                holder.button_action.setText(R.string.unfollowBtn);
                // The button stays hidden until the snapshot shows that the follower node exists,
                // so it never flashes on a row that is about to disappear.
                holder.button_action.setVisibility(View.GONE);
                ValueEventListener mListenerUsersFollowers = referenceItemIdFollowers.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            holder.button_action.setVisibility(View.VISIBLE);
                            holder.button_action.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.border_background));
                            holder.button_action.setText(R.string.unfollowBtn);
                            holder.button_action.setTextColor(((FragmentActivity) context).getResources().getColor(R.color.colorAccent));

                            /** Unfollow User **/
                            holder.button_action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    view.startAnimation(Helper.SCALE_ANIMATION);
                                    // This removes the row's user as a follower:
                                    // Followings/<row>/<itemId> and Followers/<itemId>/<row> are
                                    // both deleted.
                                    DatabaseReference reference = databaseReference.child("Followings")
                                            .child(userInformation.getId())
                                            .child(itemId);

                                    DatabaseReference userfollowing = databaseReference.child("Followers")
                                            .child(itemId)
                                            .child(userInformation.getId());

                                    userfollowing.setValue(null);
                                    reference.setValue(null);
                                }
                            });
                        } else {
                            // Once the follower node is gone, the whole row is hidden, which takes
                            // it out of sight without changing the list. The next bind makes the
                            // container visible again.
                            holder.button_action.setVisibility(View.GONE);
                            holder.layout_container.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // The listener is tracked by the reference it was added to, so the
                // removeEventListener call in a later bind targets the right node.
                trackListener(holder, referenceItemIdFollowers, mListenerUsersFollowers);
            }

        }


        holder.setUserFullName(userInformation.getName());
        holder.setUserName(userInformation.getUserName());

        ColorGenerator generator = ColorGenerator.MATERIAL;
        // The hex string is only a stable key for the color. For example, a hashCode of 255 gives
        // "#FF", and a negative hashCode such as -1 gives "#FFFFFFFF". Because ColorGenerator
        // picks its color from the key, the same id always gets the same color.
        String mStringColor = String.format("#%X", userInformation.getId().hashCode());
        int mIntColor = generator.getColor(mStringColor);

        // The fallback avatar is a round 50x50 tile with the name's first letter in upper case. An
        // empty name makes substring throw StringIndexOutOfBoundsException.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .width(50)
                .height(50)
                .toUpperCase()
                .endConfig()
                .buildRound(userInformation.getName().substring(0, 1), mIntColor);


        // The image string must not be null. An empty string selects the letter tile, and any
        // other value is loaded from the network.
        holder.setUserImage(userInformation.getImage(), drawable);

        // Types 1, 2 and 3 each get their own badge icon. Any other type hides the badge, and the
        // else branch is needed so a recycled holder drops the previous row's badge.
        if (userInformation.getType() == 1) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_correct_valid_user));
        } else if (userInformation.getType() == 2) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_correct_admin));
        } else if (userInformation.getType() == 3) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_correct_teacher));
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        holder.user_city.setText(userInformation.getCity());
    }

    @Override
    public int getItemCount() {
        // Rows hidden by the requestFor 1 branch are still counted, because they stay in the list.
        return userInformations.size();
    }

    /**
     * This detaches every listener the map still holds. Call it only when no further binds will
     * happen, because the map is null afterwards and the next trackListener would throw
     * NullPointerException.
     */
    public void destroy() {
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : hashMapListeners.entrySet()) {
            if (entry.getValue() != null) {
                entry.getKey().removeEventListener(entry.getValue());
            }
        }
        hashMapListeners = null;
    }

    /**
     * The holder keeps the newest pair, so its next bind can detach it. The map keeps one listener
     * per reference for destroy(). If a different listener already sat under the same reference,
     * that older listener is detached here.
     */
    private void trackListener(ViewHolderUser holder, DatabaseReference reference, ValueEventListener listener) {
        holder.listenerReference = reference;
        holder.listener = listener;
        ValueEventListener previous = hashMapListeners.put(reference, listener);
        if (previous != null && previous != listener) {
            reference.removeEventListener(previous);
        }
    }

    public void clearAll() {
        // An empty list returns at once, so no redraw is triggered when there is nothing to
        // remove.
        if (userInformations.size() > 0) {
            userInformations.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The holder is an inner class, so it can reach the adapter's fields. listenerReference and
     * listener are written only by trackListener and are cleared at the start of the next bind.
     */
    public class ViewHolderUser extends RecyclerView.ViewHolder {
        TextView user_full_name;
        TextView user_name;
        TextView user_city;
        CircleImageView user_image;
        ImageView badge, imageViewLetter;
        LinearLayout layout_container;
        Button button_action;
        DatabaseReference listenerReference;
        ValueEventListener listener;

        public ViewHolderUser(View itemView) {
            super(itemView);

            layout_container = itemView.findViewById(R.id.layout_container);
            badge = itemView.findViewById(R.id.badge);
            imageViewLetter = itemView.findViewById(R.id.imageViewLetter);
            user_full_name = itemView.findViewById(R.id.user_full_name);
            user_name = itemView.findViewById(R.id.user_name);
            user_city = itemView.findViewById(R.id.user_city);
            user_image = itemView.findViewById(R.id.user_image);
            button_action = itemView.findViewById(R.id.button_action);
        }

        private void setUserFullName(String userFullName) {
            user_full_name.setText(userFullName);
        }

        public void setUserName(String userName) {
            // The handle is shown with a leading "@", so "ana" appears as "@ana".
            user_name.setText("@" + userName);
        }

        /**
         * Only one of the two image views is visible at a time. The hidden one is INVISIBLE rather
         * than GONE, so both keep their layout space.
         */
        public void setUserImage(final String imageURL, TextDrawable drawable) {
            if (!imageURL.equals("")) {
                user_image.setVisibility(View.VISIBLE);
                imageViewLetter.setVisibility(View.INVISIBLE);
                // Glide loads the image into this view using the item view's context.
                Glide.with(itemView.getContext()).load(imageURL).into(user_image);
            } else {
                user_image.setVisibility(View.INVISIBLE);
                imageViewLetter.setVisibility(View.VISIBLE);
                imageViewLetter.setImageDrawable(drawable);
            }
        }
    }

}
