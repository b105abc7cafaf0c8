/*
 * Carries one chat message: body, sender and recipient ids with copies of their display fields,
 * group recipients, delivery flags, per-user deletion marks and an optional attachment. It is
 * passed between screens as a Parcelable. writeToParcel and the Parcel constructor move all
 * nineteen fields in one fixed order, and Android uses CREATOR to rebuild the object. The
 * constructors fill only some fields, and everything else goes through setters.
 */
package com.pelvelio.firesocial.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One chat message as stored under chats/<chatChild>/<id> and inbox/<recipient>. The bean
 * properties are the node's children (body, senderId, recipientId, date, delivered, sent,
 * attachmentType, attachment, deleted/<uid>, recipientGroupIds/<uid>, ...).
 */
public class Message implements Parcelable {

    private String id;
    private String body;
    private String senderId;
    private String senderName;
    private String senderImage;
    private String senderStatus;
    private String recipientId;
    private String recipientName;
    private String recipientImage;
    private String recipientStatus;
    /**
     * Keyed by user id. It stays null unless the full constructor, the setter or a parcel supplies
     * a map.
     */
    private HashMap<String, Boolean> recipientGroupIds;
    private long date;
    private boolean delivered;
    /**
     * Keyed by user id, so each user has their own entry instead of one shared deleted flag.
     */
    private HashMap<String, Boolean> deleted;
    private boolean sent;
    private int attachmentType;
    private Attachment attachment;
    /**
     * Carried through parcels like every other field, so a selection survives being handed to
     * another screen.
     */
    private boolean selected;
    private String radiusType;

    public Message() {
    }

    /**
     * Sets only the attachment type; every other field keeps its default of null, 0 or false.
     */
    public Message(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    /**
     * Mind the order: recipientId comes before senderId here. senderImage, recipientName,
     * recipientImage, recipientStatus and radiusType are not parameters, so they stay null until
     * their setters run.
     */
    public Message(String id, String body, String recipientId, String senderId, String senderName,
                   String senderStatus, HashMap<String, Boolean> recipientGroupIds, long date,
                   boolean delivered, HashMap<String, Boolean> deleted, boolean sent, int attachmentType,
                   Attachment attachment, boolean selected) {
        this.id = id;
        this.body = body;
        this.recipientId = recipientId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderStatus = senderStatus;
        this.recipientGroupIds = recipientGroupIds;
        this.date = date;
        this.delivered = delivered;
        this.deleted = deleted;
        this.sent = sent;
        this.attachmentType = attachmentType;
        this.attachment = attachment;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public String getSenderStatus() {
        return senderStatus;
    }

    public void setSenderStatus(String senderStatus) {
        this.senderStatus = senderStatus;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientImage() {
        return recipientImage;
    }

    public void setRecipientImage(String recipientImage) {
        this.recipientImage = recipientImage;
    }

    public String getRecipientStatus() {
        return recipientStatus;
    }

    public void setRecipientStatus(String recipientStatus) {
        this.recipientStatus = recipientStatus;
    }

    public HashMap<String, Boolean> getRecipientGroupIds() {
        return recipientGroupIds;
    }

    public void setRecipientGroupIds(HashMap<String, Boolean> recipientGroupIds) {
        this.recipientGroupIds = recipientGroupIds;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public HashMap<String, Boolean> getDeleted() {
        return deleted;
    }

    public void setDeleted(HashMap<String, Boolean> deleted) {
        this.deleted = deleted;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRadiusType() {
        return radiusType;
    }

    public void setRadiusType(String radiusType) {
        this.radiusType = radiusType;
    }

    /**
     * At run time only the HashMap part of each cast is checked; the String and Boolean element
     * types are erased.
     */
    @SuppressWarnings("unchecked")
    protected Message(Parcel in) {
        id = in.readString();
        body = in.readString();
        senderId = in.readString();
        senderName = in.readString();
        senderImage = in.readString();
        senderStatus = in.readString();
        recipientId = in.readString();
        recipientName = in.readString();
        recipientImage = in.readString();
        recipientStatus = in.readString();
        recipientGroupIds = (HashMap<String, Boolean>) in.readSerializable();
        date = in.readLong();
        // Each boolean is one byte, 1 for true and 0 for false, and any nonzero byte reads back as
        // true.
        delivered = in.readByte() != 0;
        deleted = (HashMap<String, Boolean>) in.readSerializable();
        sent = in.readByte() != 0;
        attachmentType = in.readInt();
        // Passing Attachment's class loader lets the parcel resolve that class when it rebuilds
        // the nested object.
        attachment = in.readParcelable(Attachment.class.getClassLoader());
        selected = in.readByte() != 0;
        radiusType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order of the Parcel constructor. Insert a new field at the same
        // position in both methods, or every later value is read into the wrong field.
        dest.writeString(id);
        dest.writeString(body);
        dest.writeString(senderId);
        dest.writeString(senderName);
        dest.writeString(senderImage);
        dest.writeString(senderStatus);
        dest.writeString(recipientId);
        dest.writeString(recipientName);
        dest.writeString(recipientImage);
        dest.writeString(recipientStatus);
        dest.writeSerializable(recipientGroupIds);
        dest.writeLong(date);
        dest.writeByte((byte) (delivered ? 1 : 0));
        dest.writeSerializable(deleted);
        dest.writeByte((byte) (sent ? 1 : 0));
        dest.writeInt(attachmentType);
        // The flags passed in are handed on, so the nested attachment is written under the same
        // flags as this message.
        dest.writeParcelable(attachment, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(radiusType);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild messages from a Parcel;
     * newArray sizes the arrays it fills.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
