/*
 * Shows a paged feed read from the Firebase "Feeds" node in a video-capable list, with native ads
 * spliced in. The first time the fragment becomes menu-visible, it creates the adapter and fetches
 * the newest page. Reaching the last row fetches the next older page, ending at the adapter's last
 * item id, and a refresh clears the list and reloads from the top. Each page that yields posts
 * requests one native ad, inserted near the list's end, and addNewFeed prepends a single post by
 * id. onDestroyView releases views, ads and the adapter, so callbacks that touch views first check
 * isAdded or null fields.
 */
package com.pelvelio.firesocial.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.FeedAdapter;
import com.pelvelio.firesocial.models.Feed;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.VideoPlayerRecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.luseen.autolinklibrary.AutoLinkMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Feed
 */

public class StreamFragment extends Fragment implements FeedAdapter.EventListener {

    private static final String TAG = "StreamFragmentFragment";

    /**
     * Built from the view's context in onCreateView; on refresh it is used to read and reset the
     * feed badge.
     */
    private Helper helper;
    /**
     * Taken from the inflated view and set to null in onDestroyView, so it is only valid while the
     * view exists.
     */
    private Context context;

    private VideoPlayerRecyclerView recyclerView;
    private FeedAdapter adapterFeeds;
    /**
     * Scratch list for the page being loaded; getFeeds clears it on every call, so it holds only
     * the latest page before being handed to the adapter.
     */
    final ArrayList<Feed> feedsArray = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private ProgressBar progressBar, progress_line;
    private SwipeRefreshLayout swipeRecyclerView;

    /**
     * True while a page request started by the scroll listener is outstanding; it stops the
     * listener from starting a second one until a result arrives.
     */
    private boolean mIsLoading = false;
    /**
     * Page size passed to limitToLast for both the first page and each older page.
     */
    private final int mPostsPerPage = 5;
    public static final int NUMBER_OF_ADS = 1;

    private AdLoader adLoader;
    /**
     * Loaded native ads, newest at index 0; set to null in onDestroyView and recreated in
     * onCreateView.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();

    // Empty constructor is required for Fragment subclasses.
    public StreamFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stream, container, false);
        Log.e(TAG, "onCreateView: ");
        context = rootView.getContext();
        helper = new Helper(context);
        recyclerView = rootView.findViewById(R.id.feed_recycler_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        progress_line = rootView.findViewById(R.id.progress_line);
        swipeRecyclerView = rootView.findViewById(R.id.recycler_view_swipe_refresh);
        // The list is null after an earlier onDestroyView when the fragment's view is created
        // again, so it is rebuilt here before any ad can be added.
        if (mNativeAds == null) {
            mNativeAds = new ArrayList<>();
        }

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The end counts as reached when the last visible position is the adapter's last
                // index, e.g. 5 items with position 4 visible; with no items both sides are -1, so
                // an empty list also matches.
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                int numItems = StreamFragment.this.recyclerView.getAdapter().getItemCount();
                boolean endHasBeenReached = (lastVisible == (numItems - 1));
                if (!mIsLoading && endHasBeenReached) {
                    // Refresh is disabled during paging so a pull cannot start a reload from the
                    // top while the older page is pending; getFeeds' callbacks turn it back on.
                    swipeRecyclerView.setEnabled(false);
                    mIsLoading = true;
                    progress_line.setVisibility(View.VISIBLE);
                    String lastItemId = adapterFeeds.getLastItemId();
                    // An empty id means there is nothing to page from, so no query runs and the
                    // loading state is reset right away.
                    if (!lastItemId.equals("")) {
                        getFeeds(lastItemId, mPostsPerPage);
                    } else {
                        mIsLoading = false;
                        swipeRecyclerView.setEnabled(true);
                        progress_line.setVisibility(View.GONE);
                    }
                }
            }
        });
        //set the color scheme of the Swiperefreshlayout by giving it resource color
        swipeRecyclerView.setColorSchemeResources(R.color.colorAccent);
        //set the on refresh listenet of the Swiperefreshlayout
        swipeRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null node id makes getFeeds clear the adapter and fetch the newest page.
                getFeeds(null, mPostsPerPage);

                // After the reload starts, the stored feed badge is reset and the badge action is
                // broadcast locally with feed count 0 and an empty newFeedId.
                if (helper.isFeedBadge()) {
                    helper.setFeedBadge(0);
                }

                Intent local = new Intent();
                local.setAction("com.pelvelio.firesocial.BADGES.F");
                local.putExtra("feed", 0);
                local.putExtra("newFeedId", "");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                localBroadcastManager.sendBroadcast(local);
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // recyclerView is null after onDestroyView; otherwise video playback is paused whenever
        // the fragment pauses.
        if (recyclerView != null) {
            recyclerView.pausePlayer();
        }

    }

    /**
     * Runs one query on "Feeds" ordered by key and hands the result to the adapter. With nodeId
     * null, it clears the adapter and takes the last mlimit keys. Otherwise, it takes the last
     * mlimit keys up to and including nodeId.
     */
    private void getFeeds(final String nodeId, int mlimit) {

        Query query;
        // Reused across calls, so it is emptied before the new page is collected.
        feedsArray.clear();

        if (nodeId == null) {
            adapterFeeds.clearAll();
            query = FirebaseDatabase.getInstance().getReference().child("Feeds").orderByKey().limitToLast(mlimit);
        } else {
            query = FirebaseDatabase.getInstance().getReference().child("Feeds").orderByKey().endAt(nodeId).limitToLast(mlimit);
        }

        final ArrayList<Feed> feedsArrayMore = new ArrayList<>();
        feedsArrayMore.clear();

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                // The single-value callback can arrive after the fragment was removed and its
                // views were nulled in onDestroyView; nothing is touched then.
                if (StreamFragment.this.isAdded()) {

                    if (dataSnapshot.exists()) {

                        for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                            final String feedId = messageSnapshot.getKey();

                            // endAt is inclusive, so the anchor row comes back and is skipped: for
                            // keys k1..k10 with nodeId k6 and mlimit 5, the query returns k2..k6
                            // and only k2..k5 are added.
                            if (!feedId.equals(nodeId)) {

                                // Missing fields fall back to empty strings or 0; numeric fields
                                // are read as Long, the type Firebase gives for whole numbers.
                                String userId = messageSnapshot.child("userId").getValue() == null ? "" : (String) messageSnapshot.child("userId").getValue();
                                String text = "";
                                String shortText = "";
                                HashMap<String, String> images = new HashMap<>();
                                images.clear();
                                if (messageSnapshot.child("text").getValue() != null)
                                    text = (String) messageSnapshot.child("text").getValue();
                                if (messageSnapshot.child("shortText").getValue() != null)
                                    shortText = (String) messageSnapshot.child("shortText").getValue();
                                // Each child of images becomes one map entry keyed by its child
                                // key.
                                for (DataSnapshot singleSnapshot : messageSnapshot.child("images").getChildren()) {
                                    images.put(singleSnapshot.getKey(), singleSnapshot.getValue(String.class));
                                }
                                long timestamp = messageSnapshot.child("timestamp").getValue() == null ? 0 : (Long) messageSnapshot.child("timestamp").getValue();
                                long commentsCount = messageSnapshot.child("commentsCount").getValue() == null ? 0 : (Long) messageSnapshot.child("commentsCount").getValue();
                                long likesCount = messageSnapshot.child("likesCount").getValue() == null ? 0 : (Long) messageSnapshot.child("likesCount").getValue();
                                long backgroundColor = messageSnapshot.child("backgroundColor").getValue() == null ? 0 : (Long) messageSnapshot.child("backgroundColor").getValue();
                                String videoUrl = messageSnapshot.child("videoUrl").getValue() == null ? "" : (String) messageSnapshot.child("videoUrl").getValue();
                                String videoThumbnailUrl = messageSnapshot.child("videoThumbnailUrl").getValue() == null ? "" : (String) messageSnapshot.child("videoThumbnailUrl").getValue();

                                Feed feed = new Feed(feedId,
                                        userId,
                                        text,
                                        shortText,
                                        images,
                                        likesCount,
                                        commentsCount,
                                        timestamp,
                                        backgroundColor,
                                        videoUrl, videoThumbnailUrl);
                                feedsArray.add(feed);

                                // Cleared once a new row is taken, which lets the scroll listener
                                // request the next page.
                                mIsLoading = false;
                            }
                        }
                        // The query returns key order, but the adapter gets the page newest first
                        // by timestamp: 100, 300, 200 become 300, 200, 100.
                        Collections.sort(feedsArray, new Comparator<Feed>() {
                            @Override
                            public int compare(Feed o1, Feed o2) {
                                return Long.compare(o2.getTimestamp(), o1.getTimestamp());
                            }
                        });

                        // On a refresh, the adapter was already emptied by clearAll before the
                        // query ran.
                        adapterFeeds.addAll(feedsArray);

                        // One ad request per page that produced posts.
                        if (feedsArray.size() > 0) {
                            loadNativeAds();
                        }

                    }

                    // Spinners and the refresh control are reset whether or not the snapshot had
                    // data.
                    progressBar.setVisibility(View.GONE);
                    progress_line.setVisibility(View.GONE);
                    swipeRecyclerView.setRefreshing(false);
                    swipeRecyclerView.setEnabled(true);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                // Cleared regardless of fragment state; views are touched only while the fragment
                // is added and they still exist.
                mIsLoading = false;

                if (StreamFragment.this.isAdded() && swipeRecyclerView != null) {
                    swipeRecyclerView.setRefreshing(false);
                    swipeRecyclerView.setEnabled(true);

                    progressBar.setVisibility(View.GONE);
                    progress_line.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Adapter callback that switches the list's nested scrolling and whether its parents may
     * intercept touches, as the adapter asks.
     */
    @Override
    public void onRecyclerViewMouvement(boolean NestedScrolling, boolean disallowInterceptTouch) {

        recyclerView.setNestedScrollingEnabled(NestedScrolling);

        recyclerView.requestDisallowInterceptTouchEvent(disallowInterceptTouch);
    }

    /**
     * Hashtag links open SearchFragment with mode 0 for feed items and 1 for other item types;
     * mentions open it with mode 2; other link modes are ignored.
     */
    @Override
    public void onLinkFeedClicked(String Query, AutoLinkMode autoLinkMode, long itemType) {

        if (autoLinkMode == AutoLinkMode.MODE_HASHTAG) {

            Fragment frag;
            FragmentManager manager;
            FragmentTransaction transaction;

            if (itemType == Helper.TYPE_FEED) {
                frag = SearchFragment.newInstance(Query, 0);
            } else {
                frag = SearchFragment.newInstance(Query, 1);
            }
            manager = getActivity().getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out);
            // Added on top of the container instead of replacing it, and put on the back stack so
            // Back removes the search screen and shows the feed again.
            transaction.add(R.id.fragment_container, frag, "searchFragmentTag");
            transaction.addToBackStack(null);
            transaction.commit();

        } else if (autoLinkMode == AutoLinkMode.MODE_MENTION) {

            Fragment frag = SearchFragment.newInstance(Query, 2);
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out);
            transaction.add(R.id.fragment_container, frag, "searchFragmentTag");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Serves as the visibility signal. The first time the fragment becomes visible, it builds the
     * adapter and loads the newest page. Later calls skip loading because the adapter exists until
     * onDestroyView nulls it. It needs the view created first, since it uses context and
     * recyclerView.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);

        if (visible) {
            if (adapterFeeds == null) {

                adapterFeeds = new FeedAdapter(context, StreamFragment.this, Helper.TYPE_FEED, Glide.with(getContext()));
                recyclerView.setAdapter(adapterFeeds);

                getFeeds(null, mPostsPerPage);
            }
        }

        // Video is paused on every visibility change, whether shown or hidden.
        if (recyclerView != null) {
            recyclerView.pausePlayer();
        }
    }

    /**
     * Does the same reload and badge reset as pull-to-refresh, but is started from code, so the
     * refresh spinner is switched on by hand first.
     */
    public void RefreshRecyclerview() {

        swipeRecyclerView.setRefreshing(true);
        getFeeds(null, mPostsPerPage);

        if (helper.isFeedBadge()) {
            helper.setFeedBadge(0);
        }

        Intent local = new Intent();
        local.setAction("com.pelvelio.firesocial.BADGES.F");
        local.putExtra("feed", 0);
        local.putExtra("newFeedId", "");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(local);
    }

    /**
     * Reads one post by id and puts it at the head of the list. The post is only added when text
     * and userId are non-empty and timestamp is non-zero, so a missing or partly written node is
     * dropped. Nothing runs if the fragment is gone or the adapter is null, and a cancelled read
     * is ignored.
     */
    public void addNewFeed(final String newFeedId) {
        Timber.e("addNewFeed: newFeedId %s", newFeedId);
        DatabaseReference newFeedRef = FirebaseDatabase.getInstance().getReference().child("Feeds").child(newFeedId);
        newFeedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot ds) {
                if (StreamFragment.this.isAdded() && adapterFeeds != null) {

                    String userId = ds.child("userId").getValue() == null ? "" : (String) ds.child("userId").getValue();
                    Timber.e("onDataChange: userId%s", userId);

                    String text;
                    String shortText;
                    HashMap<String, String> images = new HashMap<>();
                    text = ds.child("text").getValue() == null ? "" : (String) ds.child("text").getValue();
                    shortText = ds.child("shortText").getValue() == null ? "" : (String) ds.child("shortText").getValue();
                    for (DataSnapshot singleSnapshot : ds.child("images").getChildren()) {
                        images.put(singleSnapshot.getKey(), singleSnapshot.getValue(String.class));
                    }
                    long timestamp = ds.child("timestamp").getValue() == null ? 0 : (Long) ds.child("timestamp").getValue();
                    long commentsCount = ds.child("commentsCount").getValue() == null ? 0 : (Long) ds.child("commentsCount").getValue();
                    long likesCount = ds.child("likesCount").getValue() == null ? 0 : (Long) ds.child("likesCount").getValue();
                    long backgroundColor = ds.child("backgroundColor").getValue() == null ? 0 : (Long) ds.child("backgroundColor").getValue();
                    String videoUrl = ds.child("videoUrl").getValue() == null ? "" : (String) ds.child("videoUrl").getValue();
                    String videoThumbnailUrl = ds.child("videoThumbnailUrl").getValue() == null ? "" : (String) ds.child("videoThumbnailUrl").getValue();

                    Feed feed = new Feed(newFeedId,
                            userId,
                            text,
                            shortText,
                            images,
                            likesCount,
                            commentsCount,
                            timestamp,
                            backgroundColor,
                            videoUrl, videoThumbnailUrl);

                    if (!text.equals("") && !userId.equals("") && timestamp != 0) {
                        adapterFeeds.addAtBeginning(feed);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Inserts the most recently loaded native ad near the end of the feed.
     */
    private void insertAdsInMenuItems() {

        // Nothing to insert until an ad has loaded.
        if (mNativeAds.size() <= 0) {
            return;
        }

        // Needs more than three rows; the ad goes two rows before the end, e.g. at position 5 of 7
        // rows.
        if (adapterFeeds.getItemCount() > 3) {
            adapterFeeds.addAds(adapterFeeds.getItemCount() - 2, mNativeAds.get(0));
        }
    }

    /**
     * Requests one native ad, with video starting muted. A loaded ad is kept and inserted only
     * while the fragment, its view and the activity are still usable; otherwise it is destroyed
     * right away.
     */
    private void loadNativeAds() {

        if (isAdded()) {
            AdLoader.Builder builder = new AdLoader.Builder(requireContext(), getString(R.string.ad_native_unit_id));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                // OnLoadedListener implementation.
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // Show the ad.
                    if (!isAdded() || mNativeAds == null || adapterFeeds == null
                            || requireActivity().isDestroyed() || requireActivity().isFinishing()
                            || requireActivity().isChangingConfigurations()) {
                        // The ad will never be shown, so destroying it releases its resources.
                        nativeAd.destroy();

                        return;
                    }
                    // Earlier ads stay alive while shown in the feed and are destroyed in
                    // onDestroyView; index 0 is always the newest ad.
                    mNativeAds.add(0, nativeAd);
                    insertAdsInMenuItems();

                }

            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);


            // Failures are only logged as domain, code and message; no new request is made.
            AdLoader adLoader = builder.withAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    String error =
                            String.format(
                                    "domain: %s, code: %d, message: %s",
                                    loadAdError.getDomain(),
                                    loadAdError.getCode(),
                                    loadAdError.getMessage());
                    Timber.e("Failed to load native ad: %s", error);

                }

            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Releases everything tied to the view. Each ad is destroyed before the list is emptied, the
     * video player is released before the list is dropped, and the refresh listener is removed so
     * it stops holding this fragment. adapterFeeds becomes null, so the next
     * setMenuVisibility(true) after the view is recreated builds a new adapter and reloads.
     */
    @Override
    public void onDestroyView() {
        // The ad list is set to null here; an ad callback arriving after this point discards its
        // ad.
        for (NativeAd ad : mNativeAds) {
            ad.destroy();
        }
        mNativeAds.clear();

        // The loader reference is dropped only when no load is in progress.
        if (adLoader != null && !adLoader.isLoading()) {
            adLoader = null;
        }

        mNativeAds = null;

        if (recyclerView != null) {
            recyclerView.releasePlayer();
            recyclerView.removeAllViewsInLayout();
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        linearLayoutManager = null;
        context = null;
        progressBar = null;
        progress_line = null;
        swipeRecyclerView.setOnRefreshListener(null);
        swipeRecyclerView.removeAllViews();
        swipeRecyclerView = null;
        if (adapterFeeds != null)
            adapterFeeds.destroy();
        adapterFeeds = null;

        // Called last, after the fragment's own references are released.
        super.onDestroyView();
    }
}
