/*
 * Shows a paged feed of posts read from the "FeedsVip" node of the Firebase Realtime Database in a
 * video-capable list, with pull-to-refresh and load-more on scroll, and mixes native ads into it.
 * Loading starts when setMenuVisibility(true) first builds the adapter and calls getFeeds(null),
 * which fetches the newest page. Reaching the last row calls getFeeds with the last item's key to
 * fetch the next older page. Each page is parsed into Feed objects, sorted newest first, appended
 * to the adapter and followed by an ad request whose result is inserted near the end of the list.
 * The mIsLoading flag, shared by the scroll listener and the query callbacks, stops overlapping
 * page loads. The lifecycle overrides pause or release the player and destroy the adapter and
 * loaded ads.
 */
package com.pelvelio.firesocial.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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

public class VIPFeedFragment extends Fragment implements FeedAdapter.EventListener {
    public static final int NUMBER_OF_ADS = 1;
    private static final String TAG = "UserProfileFragment";
    private Context context;
    private LinearLayoutManager linearLayoutManager;
    private VideoPlayerRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRecyclerView;
    private FeedAdapter adapterFeeds;
    ProgressBar progressBar, progress_line;
    TextView txtempty;

    private AdLoader adLoader;
    /**
     * Set true by the scroll listener before a page load. It is cleared when the key is empty,
     * when a parsed page yields at least one feed other than the anchor, or when the query is
     * cancelled.
     */
    private boolean mIsLoading=false;
    /**
     * Page size passed to limitToLast. Older pages include their anchor row, which is skipped, so
     * they add at most four new feeds.
     */
    private int mPostsPerPage = 5;
    /**
     * Scratch buffer for the page being parsed. It is cleared at the start of every getFeeds call
     * and then handed to the adapter.
     */
    final ArrayList<Feed> feedsArray = new ArrayList<>();
    /**
     * Loaded ads with the newest at index 0. They are kept alive while shown and destroyed in
     * onDestroy.
     */
    private final List<NativeAd> mNativeAds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stream, container, false);
        Log.e(TAG, "onCreateView: ");
        context = view.getContext();
        recyclerView = view.findViewById(R.id.feed_recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        progress_line = view.findViewById(R.id.progress_line);
        txtempty = view.findViewById(R.id.txtempty);

        // Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. At density
        // 1.5, the top is 10*1.5+0.5=15.5, giving 15 px, and the bottom is 225.5, giving 225 px.
        float density = getResources().getDisplayMetrics().density;
        int paddingTop = (int) (10 * density + 0.5f);
        int paddingBottom = (int) (150 * density + 0.5f);
        recyclerView.setPadding(0, paddingTop, 0, paddingBottom);

        swipeRecyclerView = view.findViewById(R.id.recycler_view_swipe_refresh);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Changes the interpolator of the shared static animation in Helper, so every other user
        // of it is affected too.
        Helper.SCALE_ANIMATION.setInterpolator(new LinearInterpolator());

        progressBar.setVisibility(View.GONE);
        progress_line.setVisibility(View.GONE);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Passes the fragment's own list field, which is the same view this listener is
                // attached to.
                super.onScrollStateChanged(VIPFeedFragment.this.recyclerView, newState);

                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                int numberItems = VIPFeedFragment.this.recyclerView.getAdapter().getItemCount();

                // Loads more only when no load is running, the list is not empty and the last
                // visible row is the final item. For example, with 5 items, the last visible
                // position 4 equals 5-1 and triggers a load.
                if (!mIsLoading && lastPosition == numberItems - 1 && adapterFeeds.getItemCount() > 0) {
                    mIsLoading = true;
                    progress_line.setVisibility(View.VISIBLE);
                    String key = adapterFeeds.getLastItemId();
                    // An empty key means there is no anchor to page from, so the load is abandoned
                    // and the indicator is hidden again.
                    if (!key.equals("")) {
                        getFeeds(key, mPostsPerPage);
                    } else {
                        mIsLoading = false;
                        progress_line.setVisibility(View.GONE);
                    }
                }
            }
        });

        swipeRecyclerView.setColorSchemeResources(
                R.color.colorAccent);

        // A refresh passes a null key, which clears the adapter and reloads the newest page.
        swipeRecyclerView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getFeeds(null, mPostsPerPage);
                    }
                }
        );

        return view;
    }

    /**
     * With a null nodeId this builds the first page: it clears the adapter and takes the last
     * mPostsPerPage keys. Otherwise it pages backwards from nodeId. The parameter shadows the
     * field of the same name.
     */
    private void getFeeds(String nodeId, final int mPostsPerPage){
        feedsArray.clear();

        Query query;
        if( nodeId == null ) {
            adapterFeeds.clearAll();
            query = FirebaseDatabase.getInstance().getReference()
                    .child("FeedsVip")
                    .orderByKey()
                    .limitToLast(mPostsPerPage);
        }
        else{
            // endAt is inclusive, so this returns the anchor plus up to four older keys. With keys
            // k1..k9 and anchor k6, the query returns k2..k6; k6 is then skipped and k2..k5 are
            // added.
            query = FirebaseDatabase.getInstance().getReference()
                    .child("FeedsVip")
                    .orderByKey()
                    .endAt(nodeId)
                    .limitToLast(mPostsPerPage);
        }

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The callback can arrive after the fragment has left its activity, so nothing is
                // touched unless it is still added.
                if (isAdded()) {
                    long count = dataSnapshot.getChildrenCount();
                    if(dataSnapshot.exists()) {

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {

                            String feedId = ds.getKey();

                            // skip the anchor node of the page, it is already loaded
                            Log.e(TAG, "onDataChange: nodeId " + nodeId );
                            // For the first page nodeId is null, so equals returns false and every
                            // row is kept.
                            if (!feedId.equals(nodeId)) {
                                // Missing fields fall back to an empty string or 0, so each Feed
                                // gets a value for every field.
                                String userId = ds.child("userId").getValue() == null ? "" : (String) ds.child("userId").getValue();

                                HashMap<String,String> images = new HashMap<String,String>();
                                images.clear();
                                String text = ds.child("text").getValue() == null ? "" : (String) ds.child("text").getValue();
                                String shortText = ds.child("shortText").getValue() == null ? "" : (String) ds.child("shortText").getValue();
                                // Copies each child of "images" as a key-to-value pair into the
                                // map passed to the Feed.
                                for(DataSnapshot ds1 : ds.child("images").getChildren()){
                                    String imgUrl = ds1.getKey();
                                    String img = ds1.getValue(String.class);
                                    images.put(imgUrl, img);
                                }

                                long timestamp = ds.child("timestamp").getValue() == null ? 0 : (long) ds.child("timestamp").getValue();
                                long commentsCount = ds.child("commentsCount").getValue() == null ? 0 : (long)ds.child("commentsCount").getValue();
                                long likesCount = ds.child("likesCount").getValue() == null ? 0 : (long)ds.child("likesCount").getValue();
                                long backgroundColor = ds.child("backgroundColor").getValue() == null ? 0 : (long)ds.child("backgroundColor").getValue();
                                String videoUrl = ds.child("videoUrl").getValue() == null ? "" : (String) ds.child("videoUrl").getValue();
                                String videoThumbnailUrl = ds.child("videoThumbnailUrl").getValue() == null ? "" : (String) ds.child("videoThumbnailUrl").getValue();

                                Feed feed = new Feed(feedId, userId, text, shortText, images, likesCount, commentsCount, timestamp, backgroundColor, videoUrl, videoThumbnailUrl);
                                feedsArray.add(feed);
                                mIsLoading = false;
                            }
                        }

                        //Descending order
                        Collections.sort(feedsArray, new Comparator<Feed>() {
                            @Override
                            public int compare(Feed feed1, Feed feed2) {
                                // Reversing the arguments gives descending order: timestamps 100
                                // and 200 sort as 200, then 100. Only this page is sorted, and it
                                // is appended after the rows already shown.
                                return Long.compare(feed2.getTimestamp(), feed1.getTimestamp());
                            }
                        });

                        adapterFeeds.addAll(feedsArray);
                        // Every non-empty page triggers a fresh ad request, so one more ad is
                        // inserted per page.
                        if (feedsArray.size() > 0) loadNativeAds();
                    }
                    // Indicators are reset even when the snapshot was empty.
                    progressBar.setVisibility(View.GONE);
                    progress_line.setVisibility(View.GONE);
                    swipeRecyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Unlike onDataChange there is no isAdded check. The null test instead covers
                // views already released in onDestroyView.
                mIsLoading = false;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    progress_line.setVisibility(View.GONE);
                    swipeRecyclerView.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Used as the visibility hook: the first time the fragment becomes visible, the adapter is
     * created and the first page is loaded. This relies on onCreateView having run, because
     * recyclerView is dereferenced here.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible){
            if (adapterFeeds == null) {
                adapterFeeds = new FeedAdapter(context, VIPFeedFragment.this, Helper.TYPE_FEED_VIP, Glide.with(getContext()));

                recyclerView.setAdapter(adapterFeeds);
                getFeeds(null, mPostsPerPage);
            }
        }

        if(recyclerView != null){
            // Video is paused on every visibility change, whether the fragment becomes shown or
            // hidden.
            recyclerView.pausePlayer();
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
     * Adapter callback that forwards the nested-scrolling and touch-interception flags straight to
     * the list.
     */
    @Override
    public void onRecyclerViewMouvement(boolean NestedScrolling, boolean disallowInterceptTouch) {
        recyclerView.setNestedScrollingEnabled(NestedScrolling);
        recyclerView.requestDisallowInterceptTouchEvent(disallowInterceptTouch);
    }

    @Override
    public void onLinkFeedClicked(String Query, AutoLinkMode autoLinkMode, long itemType) {
        if(autoLinkMode == AutoLinkMode.MODE_HASHTAG) {
            Fragment fragment;
            if (itemType == Helper.TYPE_FEED) {
                fragment = SearchFragment.newInstance(Query, 0);
            }else{
                fragment = SearchFragment.newInstance(Query, 1);
            }
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.add(R.id.fragment_container, fragment, "searchFragmentTag");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        else if(autoLinkMode == AutoLinkMode.MODE_MENTION) {
            Fragment fragment = SearchFragment.newInstance(Query, 2);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.add(R.id.fragment_container, fragment, "searchFragmentTag");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Inserts only the newest ad, and only when the adapter holds more than three items. With 5
     * items the ad goes to position 3, ahead of the last two rows.
     */
    private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }

        if (adapterFeeds.getItemCount() > 3){
            adapterFeeds.addAds(adapterFeeds.getItemCount() - 2, mNativeAds.get(0));
        }
    }

    /**
     * Guarded by isAdded because requireContext throws once the fragment is detached. The ad unit
     * id comes from string resources.
     */
    private void loadNativeAds() {
        if (isAdded()) {
            AdLoader.Builder builder = new AdLoader.Builder(
                    requireContext(),
                    getString(R.string.ad_native_unit_id)
            );
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    FragmentActivity activity = getActivity();
                    // When the host is gone or the adapter is released, the ad cannot be shown and
                    // is destroyed at once rather than stored.
                    if (
                            activity == null || adapterFeeds == null ||
                                    activity.isDestroyed() ||
                                    activity.isFinishing() ||
                                    activity.isChangingConfigurations()
                    ) {
                        nativeAd.destroy();
                        return;
                    }

                    // The newest ad sits at index 0. Earlier ads stay alive while shown in the
                    // feed and are destroyed in onDestroy.
                    mNativeAds.add(0, nativeAd);
                    insertAdsInMenuItems();
                }
            });

            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            // This local variable hides the adLoader field. A failed load is only logged and is
            // not retried.
            AdLoader adLoader =
                    builder
                            .withAdListener(
                                    new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            String error =
                                                    String.format(
                                                            "domain: %s, code: %d, message: %s",
                                                            loadAdError.getDomain(),
                                                            loadAdError.getCode(),
                                                            loadAdError.getMessage());
                                            Timber.e("Failed to load native ad: %s", error);
                                        }
                                    })
                            .build();
            // Starts the request asynchronously; the listeners above fire later on success or
            // failure.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Destroys the adapter and every stored ad, then empties the list so no destroyed ad is
     * reused.
     */
    @Override
    public void onDestroy() {
        if(adapterFeeds != null) {
            adapterFeeds.destroy();
        }
        adapterFeeds = null;
        for (NativeAd ad : mNativeAds) {
            ad.destroy();
        }
        mNativeAds.clear();
        super.onDestroy();
    }

    /**
     * Stops playback whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(recyclerView != null){
            recyclerView.pausePlayer();
        }
    }

    /**
     * Each teardown path checks for null because several of them may run, and each nulls the
     * adapter.
     */
    @Override
    public void onDetach() {
        if(adapterFeeds != null) {
            adapterFeeds.destroy();
        }
        adapterFeeds = null;
        super.onDetach();
    }

    /**
     * Releases the player and drops view references. The adapter is destroyed and nulled, so the
     * next setMenuVisibility(true) builds a new adapter and reloads the first page.
     */
    @Override
    public void onDestroyView() {
        linearLayoutManager = null;
        if(recyclerView != null) {
            recyclerView.releasePlayer();
            recyclerView.removeAllViewsInLayout();
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        context = null;
        progressBar = null;
        progress_line = null;
        swipeRecyclerView = null;
        if(adapterFeeds != null) {
            adapterFeeds.destroy();
        }
        adapterFeeds = null;
        super.onDestroyView();
    }
}
