/*
 * Packs a download request so it can travel inside a Bundle or Intent. The three final fields are
 * set exactly once, either by the public constructor or by the parcel constructor that CREATOR
 * calls. writeToParcel and the parcel constructor must use the same order, attachmentType,
 * attachment, then position, or the values read back are shifted.
 */
package com.pelvelio.firesocial.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request from a message row to download its attachment; position is the row to refresh when
 * the download completes.
 */
public class DownloadFileEvent implements Parcelable {

    private final int attachmentType;
    private final Attachment attachment;
    private final int position;

    public DownloadFileEvent(int attachmentType, Attachment attachment, int position) {
        this.attachmentType = attachmentType;
        this.attachment = attachment;
        this.position = position;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public int getPosition() {
        return position;
    }

    protected DownloadFileEvent(Parcel in) {
        attachmentType = in.readInt();
        // Attachment's class loader is passed so the nested Parcelable's class can be resolved
        // when the parcel is read back.
        attachment = in.readParcelable(Attachment.class.getClassLoader());
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attachmentType);
        // Nests the attachment's own writeToParcel output, passing the flags through unchanged.
        dest.writeParcelable(attachment, flags);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadFileEvent> CREATOR = new Creator<DownloadFileEvent>() {
        @Override
        public DownloadFileEvent createFromParcel(Parcel in) {
            return new DownloadFileEvent(in);
        }

        @Override
        public DownloadFileEvent[] newArray(int size) {
            return new DownloadFileEvent[size];
        }
    };
}
