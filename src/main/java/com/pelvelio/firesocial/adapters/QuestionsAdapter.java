package com.pelvelio.firesocial.adapters;

import android.content.Context;

import com.pelvelio.firesocial.models.Feed;
import com.bumptech.glide.RequestManager;
import com.luseen.autolinklibrary.AutoLinkMode;

/**
 * Rows of the Questions node: like posts, but the like button is an up-vote (QUESTION_UP) and
 * there are no reactions; the row itself is FeedRowsAdapter's.
 */
public class QuestionsAdapter extends FeedRowsAdapter {

    private final EventListener listener;

    public interface EventListener {
        void onRecyclerViewMouvement(boolean nestedScrolling, boolean disallowInterceptTouchEvent);

        void onLinkFeedClicked(String query, AutoLinkMode autoLinkMode);
    }

    public QuestionsAdapter(Context context, EventListener listener, long itemType, RequestManager glide) {
        super(context, itemType, glide);
        this.listener = listener;
    }

    /** filterId of the last question in the list (the page anchor), 0 when there is none. */
    public long getLastItemId() {
        Feed feed = lastFeed();
        return feed == null ? 0 : feed.getFilterId();
    }

    @Override
    void onRowTouch(boolean nestedScrolling, boolean disallowInterceptTouchEvent) {
        listener.onRecyclerViewMouvement(nestedScrolling, disallowInterceptTouchEvent);
    }

    @Override
    void onLinkClicked(String text, AutoLinkMode mode) {
        listener.onLinkFeedClicked(text, mode);
    }
}
