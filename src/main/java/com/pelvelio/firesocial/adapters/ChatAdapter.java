/*
 * Binds Chat items to list rows. Each row shows the name, the last message, a relative time and an
 * unread mark, plus either the chat image or a coloured initial. The adapter works directly on the
 * caller's list and keeps selection on each Chat, so it survives rebinding. toggleSelection
 * recounts the selected chats and reports the count to the host. Listeners come from the context
 * only when it implements the interfaces.
 */
package com.pelvelio.firesocial.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.databinding.AdapterItemUserBinding;
import com.pelvelio.firesocial.interfaces.ChatItemClickListener;
import com.pelvelio.firesocial.interfaces.ContextualModeInteractor;
import com.pelvelio.firesocial.models.Chat;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.RequestManager;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the chat lists (MyUsersFragment, MyGroupsFragment). A tap opens the chat through the
 * host's ChatItemClickListener; a long press starts selecting chats for deletion when the host is
 * a ContextualModeInteractor.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private final Context context;
    private final ArrayList<Chat> chats;
    private final RequestManager glide;
    /**
     * Null when the context does not implement the interface; outside contextual mode, taps then
     * do nothing.
     */
    private ChatItemClickListener itemClickListener;
    /**
     * Null turns off selection: long presses return false and taps never toggle.
     */
    private ContextualModeInteractor contextualModeInteractor;
    private final TimeAgoMessages timeAgoMessages;

    public ChatAdapter(Context context, ArrayList<Chat> chats, RequestManager glide) {
        this.context = context;
        this.chats = chats;
        this.glide = glide;
        if (context instanceof ChatItemClickListener)
            itemClickListener = (ChatItemClickListener) context;
        if (context instanceof ContextualModeInteractor)
            contextualModeInteractor = (ContextualModeInteractor) context;
        Paper.init(context);
        // Relative times use the language stored in Paper, "ar" by default. The messages are built
        // once, so a later language change shows only in a new adapter.
        String language = Paper.book().read("language", "ar");
        timeAgoMessages = new TimeAgoMessages.Builder().withLocale(Locale.forLanguageTag(language)).build();
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(AdapterItemUserBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        holder.setData(chats.get(position));
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    public void disableContextualMode() {
        // Clears every selection flag and redraws all rows.
        for (Chat chat : chats) {
            chat.setSelected(false);
        }
        notifyDataSetChanged();
    }

    private void toggleSelection(int pos) {
        Chat chat = chats.get(pos);
        chat.setSelected(!chat.isSelected());
        notifyItemChanged(pos);
        // Recounts after every toggle; for example, with two chats selected, selecting a third
        // reports 3. Only reached when contextualModeInteractor is set.
        int count = 0;
        for (Chat c : chats) {
            if (c.isSelected()) count++;
        }
        contextualModeInteractor.updateSelectedCount(count);
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        private final AdapterItemUserBinding binding;

        ChatViewHolder(AdapterItemUserBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the row is no longer bound to an item, so the tap is
                    // ignored.
                    if (pos == RecyclerView.NO_POSITION) return;
                    // In contextual mode a tap toggles selection instead of opening the chat.
                    if (contextualModeInteractor != null && contextualModeInteractor.isContextualMode()) {
                        toggleSelection(pos);
                    } else if (itemClickListener != null) {
                        Chat chat = chats.get(pos);
                        itemClickListener.onChatItemClick(chat.getChatId(), chat.getChatName(), pos, binding.userImage);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION || contextualModeInteractor == null) return false;
                    // The first long press turns on contextual mode and selects the row. Returning
                    // true consumes the event.
                    if (!contextualModeInteractor.isContextualMode())
                        contextualModeInteractor.enableContextualMode();
                    toggleSelection(pos);
                    return true;
                }
            });
        }

        void setData(Chat chat) {
            // A null name is shown as empty, and the avatar then falls back to the placeholder.
            String name = chat.getChatName() == null ? "" : chat.getChatName();
            binding.userName.setText(name);
            binding.message.setText(chat.getLastMessage());
            // A time of 0 or less shows nothing.
            binding.time.setText(chat.getTimeUpdated() > 0 ? TimeAgo.using(chat.getTimeUpdated(), timeAgoMessages) : "");

            // Unread chats: bold last message and the unread mark
            boolean read = chat.isRead();
            binding.message.setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);
            binding.emotion.setText(R.string.chat_unread_mark);
            binding.emotion.setVisibility(read ? View.GONE : View.VISIBLE);

            // Rows are recycled, so each bind sets every view state again; the second and third
            // letter views are always hidden here.
            binding.imageViewLetter2.setVisibility(View.GONE);
            binding.imageViewLetter3.setVisibility(View.GONE);
            String image = chat.getChatImage();
            if (image != null && !image.equals("")) {
                binding.userImage.setVisibility(View.VISIBLE);
                binding.imageViewLetter.setVisibility(View.INVISIBLE);
                glide.load(image).into(binding.userImage);
            } else {
                binding.userImage.setVisibility(View.INVISIBLE);
                binding.imageViewLetter.setVisibility(View.VISIBLE);
                if (name.length() > 0) {
                    // The colour comes from the chat id's hash, so a given chat always gets the
                    // same colour.
                    int colorBg = ColorGenerator.MATERIAL.getColor(String.format("#%X", chat.getChatId().hashCode()));
                    TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50)
                            .toUpperCase().endConfig().buildRound(name.substring(0, 1), colorBg);
                    binding.imageViewLetter.setImageDrawable(drawable);
                } else {
                    binding.imageViewLetter.setImageResource(R.drawable.photo_placeholder);
                }
            }

            // Selected rows get the highlight colour; all others are reset to transparent, since a
            // recycled row may have been selected before.
            itemView.setBackgroundColor(chat.isSelected()
                    ? ContextCompat.getColor(context, R.color.selectedMessageColor) : Color.TRANSPARENT);
        }
    }
}
