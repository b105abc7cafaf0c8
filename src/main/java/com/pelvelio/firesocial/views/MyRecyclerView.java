/*
 * Keeps an optional empty view, image and text in step with whether the adapter has items.
 * setAdapter moves one data observer from the old adapter to the new one. The observer, setAdapter
 * and each setter all call checkIfEmpty, so the views can be attached in any order. An empty state
 * is shown when there is no adapter or it reports zero items.
 */
package com.pelvelio.firesocial.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its empty view (with its image and text) instead of itself while its
 * adapter has no items.
 */
public class MyRecyclerView extends RecyclerView {

    private View emptyView;
    private ImageView emptyImageView;
    private TextView emptyTextView;

    /**
     * Only full changes, insertions and removals are handled. Item updates and moves keep the item
     * count, so they cannot switch the empty state.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public MyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistering first stops the old adapter from toggling this view's empty state. It also
        // matters when the same adapter is set again, because registering an observer that is
        // already registered throws IllegalStateException.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Rechecks immediately, because a new adapter may arrive already empty or already filled
        // without sending any change event.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    public void setEmptyImageView(ImageView emptyImageView) {
        this.emptyImageView = emptyImageView;
        checkIfEmpty();
    }

    public void setEmptyTextView(TextView emptyTextView) {
        this.emptyTextView = emptyTextView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // A null adapter counts as empty, so the empty views show before any adapter is set.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        int emptyVisibility = empty ? VISIBLE : GONE;
        if (emptyView != null) {
            emptyView.setVisibility(emptyVisibility);
        }
        if (emptyImageView != null) {
            emptyImageView.setVisibility(emptyVisibility);
        }
        if (emptyTextView != null) {
            emptyTextView.setVisibility(emptyVisibility);
        }
        // The list hides itself only when there is an empty view to show in its place. For
        // example, with just an empty image set and zero items, the image appears and the list
        // stays visible.
        setVisibility(empty && emptyView != null ? GONE : VISIBLE);
    }
}
