/*
 * Binds a list of media URL strings to feed rows. Each row gets its thumbnail loaded by Glide with
 * the RequestOptions passed in. Each bind also tags the row's root view with that row's holder,
 * URL and the list size, so code holding only the view can recover them.
 */
package com.pelvelio.firesocial.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class VideoPlayerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> mediaObjects;
    private RequestOptions requestOptions;

    /**
     * The list is kept by reference, so any change the caller makes shows up in getItemCount and
     * in the size stored in each tag.
     */
    public VideoPlayerRecyclerAdapter(ArrayList<String> mediaObjects, RequestOptions requestOptions) {
        this.mediaObjects = mediaObjects;
        this.requestOptions = requestOptions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row inflates item_feed, whose feed_image_1 view shows the thumbnail.
        return new VideoPlayerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_feed,viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((VideoPlayerViewHolder)viewHolder).onBind(mediaObjects.get(i));
        // setDefaultRequestOptions applies the caller's options to this load. Because every load
        // goes into the same thumbnail view, Glide replaces any earlier request for that view when
        // the holder is reused.
        Glide.with(viewHolder.itemView.getContext()).setDefaultRequestOptions(requestOptions).load(mediaObjects.get(i)).into(((VideoPlayerViewHolder)viewHolder).thumbnail);
    }

    @Override
    public int getItemCount() {
        return mediaObjects.size();
    }

    public class VideoPlayerViewHolder extends RecyclerView.ViewHolder {

        View parent;
        FrameLayout mediaContainer;
        ImageView thumbnail;

        public VideoPlayerViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView;
            mediaContainer = itemView.findViewById(R.id.mediaContainer);
            thumbnail = itemView.findViewById(R.id.feed_image_1);
        }

        /**
         * The tag is a fresh three-item list on every bind: index 0 is this holder, index 1 is the
         * URL and index 2 is the list size at bind time. For example, with 4 items the tag is
         * [holder, url, 4].
         */
        public void onBind(String mediaObject) {
            ArrayList<Object> arrTag = new ArrayList<>();
            arrTag.add(0,this);
            arrTag.add(1,mediaObject);
            arrTag.add(2, mediaObjects.size());
            parent.setTag(arrTag);
        }

    }

}
