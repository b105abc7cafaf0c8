package com.pelvelio.firesocial.interfaces;

import com.pelvelio.firesocial.models.Message;

/**
 * Implemented by the chat screen: taps, long presses and link taps on message rows.
 */
public interface OnMessageItemClick {
    void OnMessageClick(Message message, int position);

    void OnMessageLongClick(Message message, int position);

    void OnLinkClick(String url);
}
