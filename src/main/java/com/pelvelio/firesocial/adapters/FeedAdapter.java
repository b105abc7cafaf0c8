package com.pelvelio.firesocial.adapters;

import android.content.Context;

import com.pelvelio.firesocial.models.Feed;
import com.bumptech.glide.RequestManager;
import com.luseen.autolinklibrary.AutoLinkMode;

/**
 * Rows of posts (Feeds, or FeedsVip for TYPE_FEED_VIP) with native ads between them; the row
 * itself is FeedRowsAdapter's.
 */
public class FeedAdapter extends FeedRowsAdapter {

    private final EventListener listener;

    public interface EventListener {
        void onRecyclerViewMouvement(boolean nestedScrolling, boolean disallowInterceptTouchEvent);

        void onLinkFeedClicked(String query, AutoLinkMode autoLinkMode, long itemType);
    }

    public FeedAdapter(Context context, EventListener listener, long itemType, RequestManager glide) {
        super(context, itemType, glide);
        this.listener = listener;
    }

    /** Key of the last post in the list (the page anchor), "" when there is none. */
    public String getLastItemId() {
        Feed feed = lastFeed();
        return feed == null ? "" : feed.getId();
    }

    public long getLastItemTimestamp() {
        Feed feed = lastFeed();
        return feed == null ? 0 : feed.getTimestamp();
    }

    @Override
    void onRowTouch(boolean nestedScrolling, boolean disallowInterceptTouchEvent) {
        listener.onRecyclerViewMouvement(nestedScrolling, disallowInterceptTouchEvent);
    }

    @Override
    void onLinkClicked(String text, AutoLinkMode mode) {
        listener.onLinkFeedClicked(text, mode, itemType);
    }
}
