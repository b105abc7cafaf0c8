/*
 * Binds a call-record message to a chat row. The body is split on "#" into a label and a duration.
 * The date is shown as relative time in the language that was read from Paper storage when the
 * holder was built. An up-right or down-left arrow marks whether the current user sent the call. A
 * tap reports onItemClick(true), and a long press on the row, text or date reports
 * onItemClick(false).
 */
package com.pelvelio.firesocial.viewHolders;

import android.view.View;
import android.widget.TextView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.interfaces.OnMessageItemClick;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.utils.GeneralUtils;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;
import com.vanniktech.emoji.EmojiTextView;

import io.paperdb.Paper;

import java.util.Locale;

public class MessageCallHolder extends BaseMessageViewHolder {
    /**
     * Static and shared by every instance. -1 means not yet computed, so the first holder
     * constructed converts 4dp once and later holders reuse the value.
     */
    private static int _4dpInPx = -1;
    private Message message;
    private String languageAtStartup = "ar";
    EmojiTextView text;
    TextView dateCall, timerCall;

    public MessageCallHolder(View itemView,
                             View newMessageView,
                             final OnMessageItemClick itemClickListener) {
        super(itemView, newMessageView, itemClickListener);

        text = itemView.findViewById(R.id.text);
        dateCall = itemView.findViewById(R.id.dateCall);
        timerCall = itemView.findViewById(R.id.timerCall);
        // Read once per holder and defaulting to "ar", so a language change only affects holders
        // created afterwards.
        languageAtStartup = Paper.book().read("language", "ar");
        if (_4dpInPx == -1) {
            _4dpInPx = GeneralUtils.dpToPx(itemView.getContext(), 4);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(true);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                onItemClick(false);
                return true;
            }
        });
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick(false);
                return true;
            }
        });
        dateCall.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick(false);
                return true;
            }
        });
    }

    @Override
    public void setData(Message message, int position, byte[] data, String myId, String lastMsgId) {
        super.setData(message, position, data, myId, lastMsgId);

        this.message = message;

        // Text
        String textMsg = message.getBody();
         // A body such as "Outgoing#02:15" gives text "Outgoing" and timer "02:15". The -1 limit
         // keeps trailing empty strings, so "Call#" gives ["Call", ""] and an empty timer instead
         // of an index error. Pieces after a second "#" are ignored.
         if (textMsg.contains("#")) {
             String[] textBody = textMsg.split("#", -1);
             text.setText(textBody[0]);
             timerCall.setText(textBody[1]);
         } else {
             text.setText(textMsg);
             // No "#" means no duration, so a resource placeholder is shown.
             timerCall.setText(context.getResources().getString(R.string.duration_call_start));
         }

        // Date & time
        Locale LocaleBylanguageTag = Locale.forLanguageTag(languageAtStartup);
        // The TimeAgo messages are rebuilt on every bind from the stored language tag.
        TimeAgoMessages messages = new TimeAgoMessages.Builder().withLocale(LocaleBylanguageTag).build();
        String date = TimeAgo.using(message.getDate(), messages);
        // A matching sender id means an outgoing call. Both branches set the same date, and only
        // the arrow icon differs.
        if (message.getSenderId().equals(myId)) {
            dateCall.setText(  date );
            timerCall.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up_right, 0, 0, 0 );

        }else {
            dateCall.setText(  date );
            timerCall.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down_left, 0, 0, 0 );
        }

    }
}
