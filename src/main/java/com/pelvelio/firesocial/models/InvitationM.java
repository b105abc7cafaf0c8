/*
 * Holds one friend request, read through getters only. Values go in only through the five-argument
 * constructor, since there are no setters. The no-argument constructor leaves the ids null, seen
 * false and timestamp 0.
 */
package com.pelvelio.firesocial.models;

/**
 * A friend request as stored under Invitations/<toUserId>/<fromUserId>: seen and timestamp.
 */
public class InvitationM {

    private String id;
    private String fromUserId;
    private String toUserId;
    private boolean seen;
    private long timestamp;

    public InvitationM() {
    }

    public InvitationM(String id, String fromUserId, String toUserId, boolean seen, long timestamp) {
        this.id = id;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.seen = seen;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public boolean isSeen() {
        return seen;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
