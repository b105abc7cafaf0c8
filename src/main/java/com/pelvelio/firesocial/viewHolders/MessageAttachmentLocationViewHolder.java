/*
 * Binds a chat message that shares a place. The attachment's data is parsed as JSON into an
 * address and coordinates. The text view shows the address, or the message body when there is
 * none. A tap on the map image opens a geo: intent for those coordinates, unless Helper.CHAT_CAB
 * is set, in which case it is handled like a tap on the row. setData fills the fields that openMap
 * reads. hasLocation becomes true only after both coordinates parse, and openMap does nothing
 * until then.
 */
package com.pelvelio.firesocial.viewHolders;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.interfaces.OnMessageItemClick;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.utils.Helper;
import com.vanniktech.emoji.EmojiTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAttachmentLocationViewHolder extends BaseMessageViewHolder {
    private Message message;
    private String address;
    private double latitude, longitude;
    /**
     * Guards latitude and longitude. Those two are not cleared between binds, so they may still
     * hold an earlier message's values whenever this is false.
     */
    private boolean hasLocation;

    EmojiTextView text;
    ImageView locationImage;

    public MessageAttachmentLocationViewHolder(View itemView, final OnMessageItemClick itemClickListener) {
        super(itemView, itemClickListener);

        text = itemView.findViewById(R.id.text);
        locationImage = itemView.findViewById(R.id.locationImage);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(true);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick(false);
                return true;
            }
        });
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.CHAT_CAB) {
                    onItemClick(true);
                } else {
                    openMap();
                }
            }
        });
        locationImage.setOnLongClickListener(new View.OnLongClickListener() {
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
        // Attachment data: {"address":"..","latitude":1.5,"longitude":2.5}
        hasLocation = false;
        address = null;
        if (message.getAttachment() != null && !TextUtils.isEmpty(message.getAttachment().getData())) {
            try {
                JSONObject placeData = new JSONObject(message.getAttachment().getData());
                // The address is read before the coordinates and is kept even if they then fail.
                // For example, data {"address":"X"} sets address to "X", then getDouble throws.
                // hasLocation stays false, the text shows "X", and a tap on the map does nothing.
                address = placeData.optString("address", "");
                latitude = placeData.getDouble("latitude");
                longitude = placeData.getDouble("longitude");
                hasLocation = true;
            } catch (JSONException e) {
                // A parse failure is only logged. The row still shows text, and the map tap is
                // disabled through hasLocation.
                e.printStackTrace();
            }
        }
        // An empty address, as optString gives when the key is absent, falls back to the message
        // body.
        text.setText(TextUtils.isEmpty(address) ? message.getBody() : address);
    }

    private void openMap() {
        if (!hasLocation)
            return;
        // With latitude 1.5, longitude 2.5 and address "Main St", the URI becomes
        // geo:1.5,2.5?q=1.5,2.5(Main%20St). Uri.encode keeps spaces and brackets in the address
        // from breaking the query.
        String point = latitude + "," + longitude;
        String label = TextUtils.isEmpty(address) ? "" : "(" + Uri.encode(address) + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + label));
        try {
            // Fails with ActivityNotFoundException when no installed app handles geo: URIs. That
            // is caught and logged, and nothing opens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
