/*
 * Shows a list of User records as rows of the item_user layout and opens a user's profile when a
 * row is tapped. onCreateViewHolder inflates each row, stores its context and the signed-in
 * Firebase user, and ViewHolderUser looks up the row's views once. onBindViewHolder then fills
 * them from the User at that position: name, @handle, city, a badge by type, the online dot, and
 * either the profile picture or a round initial. The adapter keeps the caller's own ArrayList, so
 * clearAll empties that same list.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.fragments.UserProfileFragment;
import com.pelvelio.firesocial.models.User;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolderUser> {

    /**
     * Replaced by the constructor's list, so this empty list is never used once the adapter
     * exists; the list's order is the row order, and getItemCount reads its size.
     */
    private ArrayList<User> userInformations = new ArrayList<>();
    FirebaseAuth mAuth;
    FirebaseUser user;
    // context
    Context context;


    public UserAdapter(ArrayList<User> userInformations) {
        this.userInformations = userInformations;
    }


    /**
     * Each new row's context is stored in the shared field; the click handler set in
     * onBindViewHolder later casts it to FragmentActivity, so the list must be hosted in one.
     */
    @Override
    public ViewHolderUser onCreateViewHolder(ViewGroup parent, int viewType) {
        // View
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user, parent, false);
        // context
        context = view.getContext();

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        // ViewHolder
        return new ViewHolderUser(view);
    }

    /**
     * Rows are recycled, so every view whose state depends on the user is set on each bind,
     * including badge and online dot visibility in both branches.
     */
    @Override
    public void onBindViewHolder(ViewHolderUser holder, int position) {
        // This local User hides the user field; the click listener below captures this row's User,
        // so a tap opens the profile of the user bound at that time.
        User user = userInformations.get(position);

        holder.layout_container.setVisibility(View.VISIBLE);
        holder.layout_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment userProfileFragment = UserProfileFragment.newInstance(user.getId());
                // Assumes the hosting activity's layout has a view with id fragment_container to
                // hold the profile.
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // Uses add, not replace: the profile is laid over the current fragment, and
                // addToBackStack lets Back remove it again.
                transaction.add(R.id.fragment_container, userProfileFragment, "userProfileFragmentTag");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        // item_user is also used by UserBlacklistAdapter, which shows this button; here it is
        // always hidden.
        holder.button_action.setVisibility(View.GONE);
        holder.setUserFullName(user.getName());
        holder.setUserName(user.getUserName());
        // User initials
        ColorGenerator generator = ColorGenerator.MATERIAL;
        // Hex form of the id's hash, e.g. a hashCode of 255 gives "#FF" and -1 gives "#FFFFFFFF";
        // ColorGenerator maps this string to one of its material colors, so one id always gets the
        // same color.
        String color = String.format("#%X", user.getId().hashCode());
        int colorBg = generator.getColor(color);
        // The initial is the name's first character, so getName must be non-empty or substring
        // throws; toUpperCase turns "m" into "M".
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
            holder.badge.setImageDrawable(
                    ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_correct_valid_user
                    )
            );
        } else if (user.getType() == 2) {
            // admin user
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageDrawable(
                    ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_correct_admin
                    )
            );
        } else if (user.getType() == 3) {
            // teacher user
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageDrawable(
                    ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_correct_teacher
                    )
            );
        } else {
            // default user
            holder.badge.setVisibility(View.GONE);
        }

        // online indicator
        if (user.isOnline()) {
            // Set in both branches because a recycled row may still show the dot from its previous
            // user.
            holder.imageView_online.setVisibility(View.VISIBLE);
        } else {
            holder.imageView_online.setVisibility(View.GONE);
        }


        holder.user_city.setText(user.getCity());

    }

    @Override
    public int getItemCount() {
        return userInformations.size();
    }

    public void clearAll() {
        // Skips the refresh when the list is already empty; otherwise the caller's list is emptied
        // too, since it is the same object.
        if (userInformations.size() > 0) {
            userInformations.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once when the row is created, so binding needs no findViewById
     * calls.
     */
    public class ViewHolderUser extends RecyclerView.ViewHolder {

        LinearLayout layout_container;
        TextView user_full_name;
        TextView user_name;
        TextView user_city;
        CircleImageView user_image;
        ImageView imageView_online;
        ImageView badge;
        ImageView imageViewLetter;
        Button button_action;

        public ViewHolderUser(View itemView) {
            super(itemView);
            layout_container = itemView.findViewById(R.id.layout_container);
            badge = itemView.findViewById(R.id.badge);
            imageViewLetter = itemView.findViewById(R.id.imageViewLetter);
            imageView_online = itemView.findViewById(R.id.imageView_online);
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
            // image must not be null; an empty string means no picture, and the initial drawable
            // is shown instead. INVISIBLE rather than GONE keeps the hidden view's space in the
            // layout.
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

}
