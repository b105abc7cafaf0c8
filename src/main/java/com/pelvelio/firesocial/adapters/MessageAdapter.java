/*
 * Renders a chat message list in a RecyclerView, picking a holder layout from each message's
 * attachment type. getItemViewType packs the row position and attachment type into one number, and
 * onCreateViewHolder recovers the type with modulo 10. Binding hands each holder its message, the
 * shared byte array, the user's id and the id of the last message. The adapter keeps the caller's
 * list by reference, so the add, delete and change methods edit that same list and then notify the
 * RecyclerView, except addItemWithoutNotify.
 */
package com.pelvelio.firesocial.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.interfaces.OnMessageItemClick;
import com.pelvelio.firesocial.models.AttachmentTypes;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.viewHolders.BaseMessageViewHolder;
import com.pelvelio.firesocial.viewHolders.MessageAttachmentContactViewHolder;
import com.pelvelio.firesocial.viewHolders.MessageAttachmentImageViewHolder;
import com.pelvelio.firesocial.viewHolders.MessageAttachmentLocationViewHolder;
import com.pelvelio.firesocial.viewHolders.MessageCallHolder;
import com.pelvelio.firesocial.viewHolders.MessageTextViewHolder;
import com.pelvelio.firesocial.viewHolders.MessageTypingViewHolder;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<BaseMessageViewHolder> {

    private final byte[] bytes;
    private final ArrayList<Message> messages;
    private final Context context;
    private final View newMessage;

    private final String myId;

    public MessageAdapter(Context context, ArrayList<Message> messages,
                          String myId, View newMessage, byte[] b) {
        this.context = context;
        this.messages = messages;
        this.myId = myId;
        this.newMessage = newMessage;
        this.bytes = b;
        // The context doubles as the click listener, so construction fails with a RuntimeException
        // unless it implements OnMessageItemClick; the typing holder is the only one not given it.
        if (context instanceof OnMessageItemClick) {
            itemClickListener = (OnMessageItemClick) context;
        } else
            throw new RuntimeException(context.toString() + " must implement ChatItemClickListener");
    }

    private final OnMessageItemClick itemClickListener;

    @Override
    public BaseMessageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // the last digit of the view type selects the holder
        switch (viewType % 10) {
            case AttachmentTypes.CALL:
                return new MessageCallHolder(
                        LayoutInflater.from(context).inflate(
                                R.layout.item_message_call, parent, false), newMessage, itemClickListener
                );
            case AttachmentTypes.NONE_TYPING:
                return new MessageTypingViewHolder(
                        LayoutInflater.from(context).inflate(
                                R.layout.item_message_typing, parent, false)
                );
            case AttachmentTypes.IMAGE:
                return new MessageAttachmentImageViewHolder(
                        LayoutInflater.from(context).inflate(
                                R.layout.item_message_attachment_image, parent, false), itemClickListener
                );

            case AttachmentTypes.LOCATION:
                return new MessageAttachmentLocationViewHolder(
                        LayoutInflater.from(context).inflate(
                                R.layout.item_message_attachment_location, parent, false), itemClickListener
                );

            case AttachmentTypes.CONTACT:
                return new MessageAttachmentContactViewHolder(
                        LayoutInflater.from(context).inflate(
                                R.layout.item_message_attachment_contact, parent, false), itemClickListener
                );
            // Any attachment type not matched above, including unknown ones, is shown as a text
            // message.
            default:
                return new MessageTextViewHolder(
                        LayoutInflater.from(context).inflate(
                                R.layout.item_message_text, parent, false), newMessage, itemClickListener
                );
        }
    }


    @Override
    public void onBindViewHolder(BaseMessageViewHolder holder, final int position) {
        Message item = messages.get(position);
        // The last message's id is read on every bind so a holder can tell whether it shows the
        // newest message; the list is non-empty here because position came from it.
        holder.setData(item, position, bytes,
                myId,
                messages.get(messages.size() - 1).getId());
    }

    @Override
    public int getItemViewType(int position) {
        // With no items there is no message to read, so the position itself is returned.
        if (getItemCount() == 0)
            return position;

        Message item = messages.get(position);
        // Position 4 with attachment type 3 gives 43, and 43 % 10 gives back 3; this only
        // round-trips when the type is 0 to 9. Because each row gets its own view type, holders
        // are not reused across positions.
        return position * 10 + item.getAttachmentType();
    }

    /**
     * Unlike getItemViewType, returns the raw attachment type without the position folded in.
     */
    public int getItemType(int position) {
        if (getItemCount() == 0)
            return position;

        Message item = messages.get(position);
        return item.getAttachmentType();
    }


    /**
     * Linear scan returning the first message whose id matches, or -1 when none does.
     */
    public int getItemPosition(String id) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId().equals(id))
                return i;
        }
        return -1;
    }

    public void itemChanged(int position, boolean delivred, boolean sent, int attachmentType) {

        Message m = this.messages.get(position);
        m.setDelivered(delivred);
        m.setAttachmentType(attachmentType);
        m.setSent(sent);
        this.messages.set(position, m);
        notifyItemChanged(position);
    }

    /**
     * Later rows shift down by one, so they are rebound to pick up the new positions passed to
     * setData.
     */
    public void deleteItem(int position) {
        this.messages.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,messages.size());

    }

    public void addItem(int position, Message m) {
        this.messages.add(position, m);
        notifyItemInserted(position);
        // Rebinds only the rows after the insert: with 5 items after inserting at 2, rows 3 and 4
        // (count 2) are refreshed.
        notifyItemRangeChanged(position + 1, messages.size() - position - 1);

    }

    /**
     * Appends to the end without any notify call, so the caller must refresh the RecyclerView
     * itself.
     */
    public void addItemWithoutNotify(Message m) {
        this.messages.add(m);
    }

    public Message getItem(int postion) {
        return this.messages.get(postion);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

}
