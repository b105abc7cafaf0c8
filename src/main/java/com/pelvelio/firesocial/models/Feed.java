/*
 * Holds one post for the feed, premium feed and question lists. The three write constructors each
 * fill a different kind of post, text with a background colour, images, or video, and leave the
 * other kinds' fields null or 0. The two read constructors rebuild a stored post with its key, and
 * the question form delegates to the general one before setting filterId. hashtags and selected
 * are set only by the write constructors, so a Feed read back through a constructor has no
 * hashtags and is unselected until the setters run.
 */
package com.pelvelio.firesocial.models;

import java.util.HashMap;

/**
 * A post as stored under Feeds/<id>, FeedsVip/<id> or Questions/<id>. The bean properties are the
 * node's children: userId, text, shortText, images (index -> url), hashtags (index -> tag),
 * likesCount, commentsCount, timestamp, backgroundColor, filterId (questions), videoUrl,
 * videoThumbnailUrl. The key itself is kept in id, which the writers leave null.
 */
public class Feed {

    private String id;
    private String userId;
    private String text;
    private String shortText;
    /**
     * Held as the caller's map: getImages returns the same object, so editing it changes this
     * post's images too.
     */
    private HashMap<String, String> images;
    private HashMap<String, String> hashtags;
    private long likesCount;
    private long commentsCount;
    private long timestamp;
    /**
     * Stays 0 in the image, video and no-argument forms; only the text constructor and the two
     * read constructors take it.
     */
    private long backgroundColor;
    /**
     * Only the question constructor sets it; every other form leaves it at 0.
     */
    private long filterId;
    private String videoUrl;
    private String videoThumbnailUrl;
    /**
     * Selection flag for the list row; both read constructors leave it false.
     */
    private boolean selected;

    /**
     * No-argument form for building the object first and filling it through the setters; every
     * field starts null, 0 or false.
     */
    public Feed() {
    }

    /** A text post, optionally on a background colour. */
    public Feed(String userId, String text, String shortText, long likesCount, long commentsCount,
                HashMap<String, String> hashtags, long backgroundColor, boolean selected) {
        // images, videoUrl and videoThumbnailUrl stay null, and timestamp stays 0, in this form.
        this.userId = userId;
        this.text = text;
        this.shortText = shortText;
        this.likesCount = likesCount;
        this.commentsCount = commentsCount;
        this.hashtags = hashtags;
        this.backgroundColor = backgroundColor;
        this.selected = selected;
    }

    /** A post with images. */
    public Feed(String userId, String text, String shortText, HashMap<String, String> images,
                HashMap<String, String> hashtags, long likesCount, long commentsCount, boolean selected) {
        // backgroundColor, videoUrl and videoThumbnailUrl are not set here, so they stay 0 and
        // null.
        this.userId = userId;
        this.text = text;
        this.shortText = shortText;
        this.images = images;
        this.hashtags = hashtags;
        this.likesCount = likesCount;
        this.commentsCount = commentsCount;
        this.selected = selected;
    }

    /** A post with a video and its thumbnail. */
    public Feed(String userId, String text, String shortText, String videoUrl, String videoThumbnailUrl,
                boolean selected) {
        // images and hashtags stay null, and likesCount, commentsCount and backgroundColor stay 0,
        // in this form.
        this.userId = userId;
        this.text = text;
        this.shortText = shortText;
        this.videoUrl = videoUrl;
        this.videoThumbnailUrl = videoThumbnailUrl;
        this.selected = selected;
    }

    /** A post read back from the database. */
    public Feed(String id, String userId, String text, String shortText, HashMap<String, String> images,
                long likesCount, long commentsCount, long timestamp, long backgroundColor,
                String videoUrl, String videoThumbnailUrl) {
        // hashtags is not among this constructor's arguments, so a post rebuilt here has null
        // hashtags unless setHashtags runs afterwards.
        this.id = id;
        this.userId = userId;
        this.text = text;
        this.shortText = shortText;
        this.images = images;
        this.likesCount = likesCount;
        this.commentsCount = commentsCount;
        this.timestamp = timestamp;
        this.backgroundColor = backgroundColor;
        this.videoUrl = videoUrl;
        this.videoThumbnailUrl = videoThumbnailUrl;
    }

    /** A question read back from the database, with its paging key filterId. */
    public Feed(String id, String userId, String text, String shortText, HashMap<String, String> images,
                long likesCount, long commentsCount, long timestamp, long backgroundColor, long filterId,
                String videoUrl, String videoThumbnailUrl) {
        // Delegating keeps the eleven shared assignments in one place, so a field added to the
        // general read constructor reaches questions as well.
        this(id, userId, text, shortText, images, likesCount, commentsCount, timestamp, backgroundColor,
                videoUrl, videoThumbnailUrl);
        this.filterId = filterId;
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

    public HashMap<String, String> getImages() {
        return images;
    }

    public void setImages(HashMap<String, String> images) {
        this.images = images;
    }

    public HashMap<String, String> getHashtags() {
        return hashtags;
    }

    public void setHashtags(HashMap<String, String> hashtags) {
        this.hashtags = hashtags;
    }

    public long getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public long getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(long backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public long getFilterId() {
        return filterId;
    }

    public void setFilterId(long filterId) {
        this.filterId = filterId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public void setVideoThumbnailUrl(String videoThumbnailUrl) {
        this.videoThumbnailUrl = videoThumbnailUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
