/*
 * Lists users and shows each row only while the current user's blacklist entry for that user,
 * BlackList/userMeId/<id> in Firebase Realtime Database, holds true, with an unblock button.
 * onBindViewHolder attaches a persistent value listener per row and removes the one that row held
 * from its previous bind; the listener hides or shows the row and wires the button as the value
 * changes. Unblocking reads the other user's entry for us and either marks ours false or deletes
 * both. Bound holders are collected so destroy can detach every row's listener; onCreateViewHolder
 * must run before binding, since it sets databaseReference.
 */
package com.pelvelio.firesocial.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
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

public class UserBlacklistAdapter extends RecyclerView.Adapter<UserBlacklistAdapter.ViewHolderUser> {

    /**
     * Replaced by the constructor's list; its order is the row order, and getItemCount reads its
     * size.
     */
    private ArrayList<User> userInformations = new ArrayList<>();
    FirebaseAuth mAuth;
    FirebaseUser user;

    /**
     * Points at the entry of the most recently bound row only; each holder keeps its own in
     * rowRef.
     */
    private DatabaseReference usersBlackListRef;
    /**
     * Database root, set in onCreateViewHolder; binding and unblocking build every path from it.
     */
    private DatabaseReference databaseReference;

    /**
     * Current user's id: first key under BlackList for this user's own entries, second key when
     * reading the other user's entry for us.
     */
    private String userMeId;

    /**
     * Like usersBlackListRef, holds only the latest row's listener; removal always uses the
     * holder's own copy.
     */
    private ValueEventListener mListenerUsersBlocked;
    /**
     * Every holder bound at least once, each held once, so destroy reaches each row's current
     * listener.
     */
    private final ArrayList<ViewHolderUser> boundHolders = new ArrayList<>();

    public UserBlacklistAdapter(ArrayList<User> userInformations, String userMeId) {
        this.userInformations = userInformations;
        this.userMeId = userMeId;
    }


    @Override
    public ViewHolderUser onCreateViewHolder(ViewGroup parent, int viewType) {
        // View
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user, parent, false);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        // Database Reference
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // ViewHolder
        return new ViewHolderUser(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderUser holder, int position) {
        User user = userInformations.get(position);

        // E.g. with userMeId "a" and a row user "b", this is BlackList/a/b.
        final DatabaseReference rowBlackListRef = databaseReference.child("BlackList").child(userMeId).child(user.getId());
        usersBlackListRef = rowBlackListRef;
        // rowRef and rowListener are always set together below, so a non-null listener means
        // rowRef is set. Without this removal a recycled row would keep a listener for its old
        // user, which could later overwrite the new user's views.
        if (holder.rowListener != null) {
            holder.rowRef.removeEventListener(holder.rowListener);
        }
        // A persistent listener keeps the row in sync with our blacklist entry for this user; the
        // one left by the previous bind of this row is removed first.
        mListenerUsersBlocked = usersBlackListRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The row is visible only when the entry exists and holds true; a missing, null or
                // false entry hides it. A value that is not a Boolean would throw at the cast.
                if (snapshot.exists()) {
                    boolean bb = false;
                    if (snapshot.getValue() != null) {
                        if ((Boolean) snapshot.getValue()) {
                            bb = true;
                        }
                    }
                    if (bb) {
                        holder.layout_container.setVisibility(View.VISIBLE);
                        holder.button_action.setVisibility(View.VISIBLE);
                        holder.button_action.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.button_background));
                        holder.button_action.setText(R.string.unblockBtn);
                        // The click action is attached only here, after a true value arrives; each
                        // bind first clears it.
                        holder.button_action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.startAnimation(Helper.SCALE_ANIMATION);
                                // the other user's blacklist entry for us
                                DatabaseReference users2BlackListRef = databaseReference
                                        .child("BlackList")
                                        .child(user.getId())
                                        .child(userMeId);
                                // A single read, so nothing stays attached after the click.
                                users2BlackListRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        // If the other user's entry is absent, nothing is written
                                        // and the row stays. Either write below makes the row
                                        // listener see a false or missing entry, which hides the
                                        // row.
                                        if (snapshot.exists()) {
                                            // The entry exists here, so the value is non-null, but
                                            // it must be a Boolean or this cast throws.
                                            boolean b = (boolean) snapshot.getValue();
                                            if (b) {
                                                // the other user's entry is set: only our entry is marked false
                                                rowBlackListRef.setValue(false);
                                            } else {
                                                // otherwise both entries are removed
                                                rowBlackListRef.setValue(null);
                                                users2BlackListRef.setValue(null);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                    }
                                });
                            }
                        });
                    } else {
                        holder.layout_container.setVisibility(View.GONE);
                    }
                } else {
                    holder.layout_container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // Stored after adding so the next bind of this holder, or destroy, removes exactly this
        // listener.
        holder.rowRef = rowBlackListRef;
        holder.rowListener = mListenerUsersBlocked;
        if (!boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }

        // Defaults that undo the previous bind: a visible row, unblock text and no click action;
        // the listener's callbacks then hide the row or attach the unblock action from the entry's
        // value.
        holder.layout_container.setVisibility(View.VISIBLE);
        holder.button_action.setVisibility(View.VISIBLE);
        holder.button_action.setText(R.string.unblockBtn);
        holder.button_action.setOnClickListener(null);
        holder.setUserFullName(user.getName());
        holder.setUserName(user.getUserName());
        // User initials
        ColorGenerator generator = ColorGenerator.MATERIAL;
        // Same scheme as UserAdapter: the id's hash in hex keys ColorGenerator, so a user gets the
        // same color in both lists.
        String color = String.format("#%X", user.getId().hashCode());
        int colorBg = generator.getColor(color);
        // Needs a non-empty name, or substring throws; the single character is shown upper-cased.
        TextDrawable textDrawable = TextDrawable.builder()
                .beginConfig().width(50).height(50)
                .toUpperCase()
                .endConfig()
                .buildRound(user.getName().substring(0, 1), colorBg);
        holder.setUserImage(user.getImage(), textDrawable);
        // Badges
        if (user.getType() == 1) {
            // valid user
            holder.badge.setVisibility(View.VISIBLE);
            // Types 1, 2 and 3 each pick a badge drawable and any other type hides it; every
            // branch sets visibility because rows are recycled.
            holder.badge.setImageDrawable(
                    ContextCompat.getDrawable(
                            holder.itemView.getContext(),
                            R.drawable.ic_correct_valid_user
                    )
            );
        } else if (user.getType() == 2) {
            // admin user
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageDrawable(
                    ContextCompat.getDrawable(
                            holder.itemView.getContext(),
                            R.drawable.ic_correct_admin
                    )
            );
        } else if (user.getType() == 3) {
            // teacher user
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageDrawable(
                    ContextCompat.getDrawable(
                            holder.itemView.getContext(),
                            R.drawable.ic_correct_teacher
                    )
            );
        } else {
            // default user
            holder.badge.setVisibility(View.GONE);
        }

        holder.user_city.setText(user.getCity());

    }

    @Override
    public int getItemCount() {
        return userInformations.size();
    }

    /**
     * Besides the row's views, holds the database path and listener of its current bind, so they
     * can be detached on the next bind or in destroy.
     */
    public class ViewHolderUser extends RecyclerView.ViewHolder {

        LinearLayout layout_container;
        TextView user_full_name;
        TextView user_name;
        TextView user_city;
        CircleImageView user_image;
        ImageView badge;
        ImageView imageViewLetter;
        Button button_action;
        DatabaseReference rowRef;
        ValueEventListener rowListener;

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

        private void setUserFullName(String fullName) {
            user_full_name.setText(fullName);
        }

        public void setUserName(String userName) {
            user_name.setText("@" + userName);
        }

        public void setUserImage(String image, TextDrawable textDrawable) {
            // image must not be null; an empty string shows the initial drawable instead of
            // loading a picture with Glide.
            if (!image.equals("")) {
                user_image.setVisibility(View.VISIBLE);
                imageViewLetter.setVisibility(View.INVISIBLE);
                Glide.with(itemView.getContext()).load(image).into(user_image);
            } else {
                user_image.setVisibility(View.INVISIBLE);
                imageViewLetter.setVisibility(View.VISIBLE);
                imageViewLetter.setImageDrawable(textDrawable);
            }
        }
    }

    /**
     * Removes the listener of every bound row; call this when the list is torn down.
     */
    public void destroy() {
        // Holders enter boundHolders only after rowRef and rowListener are assigned, so both are
        // set here for each one.
        for (ViewHolderUser boundHolder : boundHolders) {
            boundHolder.rowRef.removeEventListener(boundHolder.rowListener);
        }
    }

}
