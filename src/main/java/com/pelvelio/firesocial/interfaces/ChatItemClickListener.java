package com.pelvelio.firesocial.interfaces;

import android.view.View;

import com.pelvelio.firesocial.models.Group;

/**
 * Implemented by the screen that hosts the chat lists: opens the chat of a tapped row.
 */
public interface ChatItemClickListener {
    void onChatItemClick(String chatId, String chatName, int position, View userImage);

    void onChatItemClick(Group group, int position, View userImage);
}
