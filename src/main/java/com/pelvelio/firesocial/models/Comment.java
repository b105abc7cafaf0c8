/*
 * Holds one comment on a post together with its reply target, texts, image and like count. The
 * short constructor fills every field except timestamp, which stays 0. The long constructor
 * delegates to it and then adds the timestamp, so a new shared field only needs assigning in the
 * short constructor to reach both forms.
 */
package com.pelvelio.firesocial.models;

/**
 * A comment as stored under Comments/<feedId>/<id>: userId, replyTo (the user answered, or ""),
 * text, shortText, image, likesCount and timestamp.
 */
public class Comment {

    /**
     * The comment's own key; the stored children listed above do not include it, so it is filled
     * in separately, by a constructor or setId.
     */
    private String id;
    private String userId;
    private String replyTo;
    private String text;
    private String shortText;
    private String image;
    private long likesCount;
    /**
     * Stays 0 when the seven-argument constructor is used and no setter runs afterwards.
     */
    private long timestamp;

    /**
     * No-argument form for building the object first and filling it through the setters; every
     * field then starts null or 0.
     */
    public Comment() {
    }

    public Comment(String id, String userId, String replyTo, String text, String shortText, String image,
                   long likesCount) {
        this.id = id;
        this.userId = userId;
        this.replyTo = replyTo;
        this.text = text;
        this.shortText = shortText;
        this.image = image;
        this.likesCount = likesCount;
    }

    public Comment(String id, String userId, String replyTo, String text, String shortText, String image,
                   long likesCount, long timestamp) {
        // Chaining keeps the seven shared assignments in one place; assigning timestamp is the
        // only extra step.
        this(id, userId, replyTo, text, shortText, image, likesCount);
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
