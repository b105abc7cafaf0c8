/*
 * Shows users from the caller's list, narrowed by a text query. The Filter only normalises the
 * text; the matching runs in applyQuery on the main thread whenever a full data-set change is
 * notified. shownUsers() picks the list that counting, binding and taps all read: the caller's
 * list while the query is empty and filteredUsers otherwise. All three therefore agree on indices.
 */
package com.pelvelio.firesocial.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.databinding.ItemMenuUserDarkBinding;
import com.pelvelio.firesocial.interfaces.ChatItemClickListener;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The contacts of the messenger drawer (and of the forward dialog). The list given is the
 * caller's and is shown as is while no search text is set; a tap opens the chat with that user
 * through the host's ChatItemClickListener.
 */
public class MenuUsersRecyclerAdapter extends RecyclerView.Adapter<MenuUsersRecyclerAdapter.UserViewHolder> implements Filterable {

    private final Context context;
    /**
     * Held by reference, not copied; when null, nothing is shown.
     */
    private final ArrayList<User> users;
    private final ArrayList<User> filteredUsers = new ArrayList<>();
    /**
     * Trimmed, lower-cased search text; empty turns filtering off.
     */
    private String query = "";
    /**
     * Stays null unless the Context implements ChatItemClickListener; taps then do nothing.
     */
    private ChatItemClickListener itemClickListener;

    public MenuUsersRecyclerAdapter(Context context, ArrayList<User> users) {
        this.context = context;
        this.users = users;
        if (context instanceof ChatItemClickListener)
            itemClickListener = (ChatItemClickListener) context;
        // The caller changes its list and notifies this adapter; keep the filtered rows in step.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Every full notify, whether from the caller, publishResults or refilter, rebuilds
                // filteredUsers here.
                applyQuery();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                refilter();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                refilter();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                refilter();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                refilter();
            }

            private void refilter() {
                // Range events carry positions in the caller's list, which differ from filtered
                // positions. With a query active they become a full change that reaches onChanged.
                // With no query the rows are the caller's list, so the range event already fits.
                if (!query.isEmpty()) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    private ArrayList<User> shownUsers() {
        return query.isEmpty() ? users : filteredUsers;
    }

    private void applyQuery() {
        // Cleared first so an empty query or a null list leaves no stale matches.
        filteredUsers.clear();
        if (query.isEmpty() || users == null) return;
        for (User user : users) {
            // || stops at the first hit, so a user matching on both fields is added once; for
            // example, query "ann" keeps a user named "Joanna".
            if (matches(user.getName()) || matches(user.getUserName()))
                filteredUsers.add(user);
        }
    }

    private boolean matches(String value) {
        // Only the value is lower-cased here because the query already is; a null field never
        // matches.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(query);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(ItemMenuUserDarkBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        holder.setData(shownUsers().get(position));
    }

    @Override
    public int getItemCount() {
        // The null check comes first because with an empty query shownUsers() returns users
        // itself.
        return users == null ? 0 : shownUsers().size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs on the Filter's worker thread and touches no list. For example, "  AnN "
                // becomes "ann", and a null constraint becomes empty, which turns filtering off.
                results.values = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores a String here.
                query = (String) results.values;
                // onChanged rebuilds filteredUsers for the new query
                notifyDataSetChanged();
            }
        };
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private final ItemMenuUserDarkBinding binding;

        UserViewHolder(ItemMenuUserDarkBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // setData never shows these three views, so hiding them once per holder is enough.
            binding.userSelected.setVisibility(View.GONE);
            binding.removeUser.setVisibility(View.GONE);
            binding.inviteText.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION || itemClickListener == null) return;
                    // The index is into shownUsers(), so with a query active the filtered user is
                    // opened and the filtered position is passed on.
                    User user = shownUsers().get(pos);
                    String myId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    itemClickListener.onChatItemClick(Helper.getChatChild(myId, user.getId()), user.getName(), pos, binding.userImage);
                }
            });
        }

        void setData(User user) {
            String name = user.getName() == null ? "" : user.getName();
            binding.fullName.setText(name);
            // A missing username shows nothing rather than a bare "@"; for example, "bob" shows as
            // "@bob".
            binding.userName.setText(user.getUserName() == null || user.getUserName().equals("") ? "" : "@" + user.getUserName());
            binding.imageViewOnline.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);

            String image = user.getImage();
            if (image != null && !image.equals("")) {
                // Each branch sets both visibilities because holders are reused for other users.
                binding.userImage.setVisibility(View.VISIBLE);
                binding.imageViewLetter.setVisibility(View.INVISIBLE);
                Glide.with(context).load(image).into(binding.userImage);
            } else {
                binding.userImage.setVisibility(View.INVISIBLE);
                binding.imageViewLetter.setVisibility(View.VISIBLE);
                if (name.length() > 0) {
                    // Keyed on the id's hash, so the colour does not change when the name does.
                    int colorBg = ColorGenerator.MATERIAL.getColor(String.format("#%X", user.getId().hashCode()));
                    TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50)
                            .toUpperCase().endConfig().buildRound(name.substring(0, 1), colorBg);
                    binding.imageViewLetter.setImageDrawable(drawable);
                } else {
                    binding.imageViewLetter.setImageResource(R.drawable.ic_user);
                }
            }

            // Types 1, 2 and 3 each have their own badge; other types have none
            int badge = user.getType() == 1 ? R.drawable.ic_correct_valid_user
                    : user.getType() == 2 ? R.drawable.ic_correct_admin
                    : user.getType() == 3 ? R.drawable.ic_correct_teacher : 0;
            // 0 means no badge; GONE is set explicitly so a reused row does not keep the previous
            // user's badge.
            if (badge != 0) {
                binding.badge.setVisibility(View.VISIBLE);
                binding.badge.setImageDrawable(ContextCompat.getDrawable(context, badge));
            } else {
                binding.badge.setVisibility(View.GONE);
            }
        }
    }
}
