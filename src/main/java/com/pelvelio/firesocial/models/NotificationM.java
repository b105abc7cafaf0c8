/*
 * Holds one notification entry: sender and recipient ids, the target item, two state flags and two
 * type codes, as a plain object with getters and setters. Two constructors differ only in whether
 * a timestamp is given. Nothing here ties the delivered and read flags to each other; each changes
 * only through its own setter or a constructor.
 */
package com.pelvelio.firesocial.models;

/**
 * A notification as stored under Notifications/<toUserId>/<id>: who did what (notificationType,
 * see the Helper constants) on which item (itemId of itemType), and whether it was delivered as a
 * system notification and read in the list.
 */
public class NotificationM {

    private String id;
    private String fromUserId;
    private String toUserId;
    private String itemId;
    /**
     * Independent of read: an entry may be delivered and still unread.
     */
    private boolean delivered;
    private boolean read;
    /**
     * The codes are held as long, so int values passed in widen without loss.
     */
    private long itemType;
    private long notificationType;
    /**
     * Stays 0 unless the nine-argument constructor or setTimestamp supplies it.
     */
    private long timestamp;

    /**
     * Leaves every string null, both flags false and all three longs at 0.
     */
    public NotificationM() {
    }

    /**
     * Leaves timestamp at 0; use the nine-argument form when the time is known.
     */
    public NotificationM(String id, String fromUserId, String toUserId, String itemId, boolean delivered,
                         boolean read, long itemType, long notificationType) {
        this.id = id;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.itemId = itemId;
        this.delivered = delivered;
        this.read = read;
        this.itemType = itemType;
        this.notificationType = notificationType;
    }

    public NotificationM(String id, String fromUserId, String toUserId, String itemId, boolean delivered,
                         boolean read, long itemType, long notificationType, long timestamp) {
        // Delegates the first eight fields to the shorter constructor so the two stay in step,
        // then adds only the timestamp.
        this(id, fromUserId, toUserId, itemId, delivered, read, itemType, notificationType);
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getItemType() {
        return itemType;
    }

    public void setItemType(long itemType) {
        this.itemType = itemType;
    }

    public long getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(long notificationType) {
        this.notificationType = notificationType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
