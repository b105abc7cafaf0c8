/*
 * Binds a chat message that carries an image. The caption goes into an emoji text view, and the
 * picture is loaded with Glide from one of three sources, in order: a copy on external storage if
 * one exists, then the attachment URL once it counts as uploaded, and otherwise a placeholder. A
 * tap or long tap on the row, and a long tap on the image, go to onItemClick with true for a tap
 * and false for a long tap. A tap on the image opens ImageViewerActivity with one source. setData
 * stores the message that openImage and localFile read later, so those two rely on it having run
 * first.
 */
package com.pelvelio.firesocial.viewHolders;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.activities.ImageViewerActivity;
import com.pelvelio.firesocial.interfaces.OnMessageItemClick;
import com.pelvelio.firesocial.models.Attachment;
import com.pelvelio.firesocial.models.AttachmentTypes;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.utils.Helper;
import com.bumptech.glide.Glide;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;
import java.util.Collections;

public class MessageAttachmentImageViewHolder extends BaseMessageViewHolder {
    /**
     * Last bound message. It is null until setData runs, which is why openImage checks it before
     * use.
     */
    private Message message;

    EmojiTextView text;
    ImageView image;

    public MessageAttachmentImageViewHolder(View itemView, final OnMessageItemClick itemClickListener) {
        super(itemView, itemClickListener);

        text = itemView.findViewById(R.id.text);
        image = itemView.findViewById(R.id.image);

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
        // While Helper.CHAT_CAB is set, a tap on the image is handled like a tap on the row
        // instead of opening the viewer.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.CHAT_CAB) {
                    onItemClick(true);
                } else {
                    openImage();
                }
            }
        });
        image.setOnLongClickListener(new View.OnLongClickListener() {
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
        text.setText(message.getBody());

        Attachment attachment = message.getAttachment();
        // The local copy is tried before the URL, so a file already on the device is shown even
        // when the attachment also has a usable URL.
        File file = localFile();
        if (file != null) {
            //Sent by me or already downloaded
            Glide.with(context).load(file).placeholder(R.drawable.photo_placeholder).into(image);
        } else if (attachment != null && isUploaded(attachment)) {
            // Reached only when no local copy exists and the URL passes isUploaded.
            Glide.with(context).load(attachment.getUrl()).placeholder(R.drawable.photo_placeholder).into(image);
        } else {
            //Still uploading
            image.setImageResource(R.drawable.photo_placeholder);
        }
    }

    private void openImage() {
        if (message == null || message.getAttachment() == null)
            return;
        Attachment attachment = message.getAttachment();
        File file = localFile();
        String source;
        // An uploaded URL is preferred over a local copy for the viewer, the reverse of setData.
        // The local path is used only while the URL does not pass isUploaded.
        if (isUploaded(attachment)) {
            source = attachment.getUrl();
            //Keep a copy of a received image: ChatActivity downloads it and refreshes this row
            if (file == null)
                broadcastDownloadEvent();
        } else if (file != null) {
            source = file.getAbsolutePath();
        } else {
            // There is neither a usable URL nor a local file, so the viewer is not opened at all.
            return;
        }
        // The viewer gets a one-element list holding the URL or the absolute file path, and null
        // as its third argument.
        context.startActivity(ImageViewerActivity.newUrlInstance(context, Collections.singletonList(source), null));
    }

    private boolean isUploaded(Attachment attachment) {
        // Null, empty and the "loading" marker all return false; only any other URL counts as
        // uploaded.
        return attachment.getUrl() != null && !attachment.getUrl().equals("") && !attachment.getUrl().equals("loading");
    }

    /**
     * The copy in <app_name>/<type name>/.sent/ (mine) or <app_name>/<type name>/ (downloaded), if it exists.
     */
    private File localFile() {
        Attachment attachment = message.getAttachment();
        if (attachment == null || attachment.getName() == null)
            return null;
        // With app_name "App", a type name "image", a file named a.jpg and a message of mine, this
        // gives <external storage>/App/image/.sent/a.jpg. For someone else's message the ".sent/"
        // part is dropped.
        String dir = "/" + context.getString(R.string.app_name) + "/" + AttachmentTypes.getTypeName(message.getAttachmentType()) + "/";
        File file = new File(Environment.getExternalStorageDirectory() + dir + (isMine2(message) ? ".sent/" : ""), attachment.getName());
        // A path that does not exist yet is reported as null, just like a missing attachment or
        // name.
        return file.exists() ? file : null;
    }
}
