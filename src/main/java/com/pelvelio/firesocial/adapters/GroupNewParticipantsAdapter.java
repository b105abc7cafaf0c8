/*
 * Binds a list of User rows, each showing a name, a photo or a coloured initial, and a remove
 * button. The participants list is the caller's and is held by reference, so the caller must
 * notify this adapter after changing it. onBindViewHolder hands each user to setData. A tap on
 * remove reports the row's current position and user to the listener given in the constructor.
 */
package com.pelvelio.firesocial.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.databinding.ItemMenuUserBinding;
import com.pelvelio.firesocial.models.User;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Members of a group (ChatOptionsFragment) or of a group being made (GroupCreateDialogFragment,
 * GroupMembersSelectDialogFragment). The remove button shows on other members' rows only when the
 * group id contains my id, i.e. I made the group; it reports to the ParticipantClickListener.
 */
public class GroupNewParticipantsAdapter extends RecyclerView.Adapter<GroupNewParticipantsAdapter.ParticipantViewHolder> {

    public interface ParticipantClickListener {
        void onParticipantClick(int pos, User participant);
    }

    /**
     * May be null; taps on remove are then ignored.
     */
    private final ParticipantClickListener participantClickListener;
    private final ArrayList<User> participants;
    /**
     * If userMe or groupId is null, every remove button stays hidden.
     */
    private final User userMe;
    private final String groupId;

    public GroupNewParticipantsAdapter(ParticipantClickListener participantClickListener, ArrayList<User> participants, User userMe, String groupId) {
        this.participantClickListener = participantClickListener;
        this.participants = participants;
        this.userMe = userMe;
        this.groupId = groupId;
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParticipantViewHolder(ItemMenuUserBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder holder, int position) {
        holder.setData(participants.get(position));
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    class ParticipantViewHolder extends RecyclerView.ViewHolder {
        private final ItemMenuUserBinding binding;

        ParticipantViewHolder(ItemMenuUserBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // setData never shows these three views, so hiding them once per holder is enough.
            binding.userSelected.setVisibility(View.GONE);
            binding.inviteText.setVisibility(View.GONE);
            binding.badge.setVisibility(View.GONE);
            binding.removeUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than at bind, so it stays right after rows above
                    // move; NO_POSITION means the row is being removed, and the tap is dropped.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && participantClickListener != null)
                        participantClickListener.onParticipantClick(pos, participants.get(pos));
                }
            });
        }

        void setData(User user) {
            // A null name becomes empty, which sends the letter branch below to the generic icon.
            String name = user.getNameToDisplay() == null ? "" : user.getNameToDisplay();
            binding.userName.setText(name);

            String image = user.getImage();
            if (image != null && !image.equals("")) {
                // Each branch sets both visibilities because holders are reused: a row that showed
                // a photo must not keep it when rebound to a user without one.
                binding.userImage.setVisibility(View.VISIBLE);
                binding.imageViewLetter.setVisibility(View.INVISIBLE);
                Glide.with(itemView.getContext()).load(image).into(binding.userImage);
            } else {
                binding.userImage.setVisibility(View.INVISIBLE);
                binding.imageViewLetter.setVisibility(View.VISIBLE);
                if (name.length() > 0) {
                    // The colour is keyed on the id's hash, not the name. For example, hash 255
                    // gives "#FF", and a negative hash prints as unsigned hex, such as -1 giving
                    // "#FFFFFFFF".
                    int colorBg = ColorGenerator.MATERIAL.getColor(String.format("#%X", user.getId().hashCode()));
                    TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50)
                            .toUpperCase().endConfig().buildRound(name.substring(0, 1), colorBg);
                    binding.imageViewLetter.setImageDrawable(drawable);
                } else {
                    binding.imageViewLetter.setImageResource(R.drawable.ic_user);
                }
            }

            boolean iAmAdmin = groupId != null && userMe != null && groupId.contains(userMe.getId());
            boolean isMe = userMe != null && user.getId().equals(userMe.getId());
            binding.removeUser.setVisibility(iAmAdmin && !isMe ? View.VISIBLE : View.GONE);
        }
    }
}
