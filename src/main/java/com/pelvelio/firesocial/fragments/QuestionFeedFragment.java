/*
 * Shows a paged feed of "Questions" from Realtime Database, sorted newest first by "filterId",
 * five per request, with a native ad inserted near the end after a page yields items. The first
 * load runs when the menu becomes visible, which creates the adapter. Swipe-to-refresh reloads
 * from the top (lastId 0). Scrolling to the last item requests the page that ends at the adapter's
 * last item id. Each response is built into Feed objects in feedsArray, sorted descending and
 * appended, after which loadNativeAds fetches one ad that is inserted two places before the end.
 * onDestroyView destroys ads, releases the video player and clears view references.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.QuestionsAdapter;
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

public class QuestionFeedFragment extends Fragment implements QuestionsAdapter.EventListener{

    private static final String TAG = "UserProfileFragment";

    private QuestionsAdapter adapterFeeds;
    private VideoPlayerRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar,progress_line;
    private SwipeRefreshLayout swipeRecyclerView;
    /**
     * Gates paging. The scroll listener sets it; it is cleared when a response adds an item or the
     * query is cancelled.
     */
    private boolean mIsLoading = false;
    /**
     * Because endAt includes the anchor item, which is then skipped, a follow-up page adds at most
     * four new items.
     */
    private final int mPostsPerPage = 5;
    /**
     * A scratch list for one response. getFeeds clears it before each query.
     */
    final ArrayList<Feed> feedsArray = new ArrayList<>();
    private Context context;
    /**
     * Received ads are kept here until onDestroyView destroys them. The newest ad is at index 0.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    public static final int NUMBER_OF_ADS = 1;

    public QuestionFeedFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stream, container, false);
        Log.e(TAG, "onCreateView: " );
        context = view.getContext();
        mNativeAds = new ArrayList<>();
        recyclerView = view.findViewById(R.id.feed_recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        progress_line = view.findViewById(R.id.progress_line);
        // This converts dp to pixels, and the +0.5f rounds to nearest. At density 2.0, 10dp gives
        // (int)20.5 = 20px and 150dp gives 300px.
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels1 = (int) (10*scale + 0.5f);
        int dpAsPixels2 = (int) (150*scale + 0.5f);
        recyclerView.setPadding(0,dpAsPixels1,0,dpAsPixels2);
        swipeRecyclerView = view.findViewById(R.id.recycler_view_swipe_refresh);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setUseQuestionViewHolder(true);
        Helper.SCALE_ANIMATION.setInterpolator(new LinearInterpolator());
        progressBar.setVisibility(View.GONE);
        progress_line.setVisibility(View.GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(QuestionFeedFragment.this.recyclerView, newState);
                // A page is requested only when the final adapter position is visible, for example
                // position 7 of 8 items, and no load is in flight.
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int numItems = QuestionFeedFragment.this.recyclerView.getAdapter().getItemCount();
                // Load the next page once the last item becomes visible
                if(!mIsLoading && lastVisibleItemPosition == numItems-1 && adapterFeeds.getItemCount()>0){
                    mIsLoading = true;
                    progress_line.setVisibility(View.VISIBLE);
                    // The returned id is used as the filterId anchor for endAt. When it is 0, no
                    // query is made.
                    long _lastId = adapterFeeds.getLastItemId();
                    if(_lastId != 0){
                        getFeeds(_lastId,mPostsPerPage);
                    }
                }
            }
        });
        swipeRecyclerView.setColorSchemeResources(R.color.colorAccent);
        swipeRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // lastId 0 takes the first-page branch, which empties the adapter before
                // reloading.
                getFeeds(0,mPostsPerPage);
            }
        });
        return view;
    }



    private void getFeeds(final long lastId,final int limit) {
        feedsArray.clear();
        Query query;
        // For the first page, limitToLast on ascending filterId returns the highest five values.
        // Otherwise endAt(lastId).limitToLast(limit) returns the five highest at or below the
        // anchor, which is the next-older page including the anchor itself.
        if(lastId == 0){
            adapterFeeds.clearAll();
            query = FirebaseDatabase.getInstance().getReference().child("Questions").orderByChild("filterId").limitToLast(limit);
        }
        else{
            query = FirebaseDatabase.getInstance().getReference().child("Questions").orderByChild("filterId").endAt(lastId).limitToLast(limit);
        }
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A response arriving after the fragment is detached is dropped before any adapter
                // or view field is touched.
                if(!isAdded())return;
                dataSnapshot.getChildrenCount();
                if(dataSnapshot.exists()){
                    for (DataSnapshot ds : dataSnapshot.getChildren()){
                        String feedId = ds.getKey();
                        // A missing filterId becomes 0.
                        long filterId = ds.child("filterId").getValue() == null ? 0 : (long) ds.child("filterId").getValue();
                        // endAt() includes the item the page was requested from; skip it
                        if(filterId!=lastId){
                            String userId = ds.child("userId").getValue() == null ?"":(String) ds.child("userId").getValue();
                            HashMap<String, String> images = new HashMap<>();
                            String text = ds.child("text").getValue() == null ?"":(String) ds.child("text").getValue();
                            String shortText = ds.child("shortText").getValue() == null ?"":(String) ds.child("shortText").getValue();
                            images.clear();
                            for(DataSnapshot ds1:ds.child("images").getChildren()){
                                // Image entries are copied key to value as strings.
                                images.put(ds1.getKey(),ds1.getValue(String.class));
                            }
                            // Numeric fields come back as Long, and a missing value becomes 0.
                            Long timestamp = ds.child("timestamp").getValue() == null ? 0L : (Long) ds.child("timestamp").getValue();
                            Long commentsCount = ds.child("commentsCount").getValue() == null ? 0L : (Long) ds.child("commentsCount").getValue();
                            long likesCount = ds.child("likesCount").getValue() == null ? 0 : (long) ds.child("likesCount").getValue();
                            long backgroundColor = ds.child("backgroundColor").getValue() == null ? 0 : (long) ds.child("backgroundColor").getValue();
                            String videoUrl = ds.child("videoUrl").getValue() == null ?"":(String) ds.child("videoUrl").getValue();
                            String videoThumbnailUrl = ds.child("videoThumbnailUrl").getValue() == null ?"":(String) ds.child("videoThumbnailUrl").getValue();
                            Feed feed = new Feed(feedId,userId,text,shortText,images,likesCount,commentsCount,timestamp,backgroundColor,filterId,videoUrl,videoThumbnailUrl);
                            feedsArray.add(feed);
                            mIsLoading = false;
                        }
                    }
                    // Snapshot children come ascending, and this comparator reverses them. For
                    // example, filterIds 7, 8, 9 become 9, 8, 7, matching the newest-first feed
                    // they are appended to.
                    Collections.sort(feedsArray, new Comparator<Feed>() {
                        @Override
                        public int compare(Feed f1, Feed f2) {
                            return Long.compare(f2.getFilterId(), f1.getFilterId());
                        }
                    });
                    adapterFeeds.addAll(feedsArray);
                    // An ad is requested only when this response added at least one item.
                    if(feedsArray.size() > 0){
                        loadNativeAds();
                    }
                }
                // Progress indicators are reset whether or not the snapshot existed.
                progressBar.setVisibility(View.GONE);
                progress_line.setVisibility(View.GONE);
                swipeRecyclerView.setRefreshing(false);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The flag is cleared before the view check, so paging can retry even if the view
                // is gone.
                mIsLoading = false;
                if(getView() == null)return;
                progressBar.setVisibility(View.GONE);
                progress_line.setVisibility(View.GONE);
                swipeRecyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The first visible call after a view is created builds the adapter and loads the first
        // page. This requires recyclerView to be set, which happens in onCreateView. Every call
        // pauses the video player.
        if (menuVisible && adapterFeeds == null) {
                adapterFeeds = new QuestionsAdapter(context,this,Helper.TYPE_QUESTION, Glide.with(getContext()));
                recyclerView.setAdapter(adapterFeeds);
                getFeeds(0,mPostsPerPage);
        }
        if(recyclerView!=null){
            recyclerView.pausePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(recyclerView!=null){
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

    @Override
    public void onRecyclerViewMouvement(boolean enableDisableNestedScroll, boolean enableDisableInterceptTouchEvent) {
        // Forwards the adapter's scroll and touch flags to the list.
        recyclerView.setNestedScrollingEnabled(enableDisableNestedScroll);
        recyclerView.requestDisallowInterceptTouchEvent(enableDisableInterceptTouchEvent);
    }

    @Override
    public void onLinkFeedClicked(String word, AutoLinkMode autoLinkMode) {
        // Hashtags open SearchFragment with 0 and mentions with 2. In both cases it is added over
        // fragment_container on the back stack, so Back returns to this feed.
        if(autoLinkMode == AutoLinkMode.MODE_HASHTAG){
            Fragment fragment = SearchFragment.newInstance(word, 0);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.add(R.id.fragment_container, fragment, "searchFragmentTag");
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else if(autoLinkMode == AutoLinkMode.MODE_MENTION){
            Fragment fragment = SearchFragment.newInstance(word, 2);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.add(R.id.fragment_container, fragment, "searchFragmentTag");
            transaction.addToBackStack(null);
            transaction.commit();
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

    @Override
    public void onDestroyView() {
        // Destroys every ad still held, including those shown in the feed.
        for (NativeAd ad : mNativeAds) {
            ad.destroy();
        }
        mNativeAds.clear();
        if (adLoader != null) {
            if (!adLoader.isLoading()) {
                adLoader = null;
            }
        }
        // A null list tells late ad callbacks to destroy their ad instead of storing it.
        mNativeAds = null;
        if(recyclerView!= null){
            recyclerView.releasePlayer();
        }
        linearLayoutManager = null;
        recyclerView = null;
        context = null;
        progressBar = null;
        progress_line = null;
        swipeRecyclerView = null;
        // With the adapter nulled, the next setMenuVisibility(true) on a new view builds a fresh
        // adapter and reloads from the top.
        if(adapterFeeds != null){
            adapterFeeds.destroy();
        }
        adapterFeeds = null;
        super.onDestroyView();
    }

    private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }

        // Only lists with more than three items get an ad, placed at count - 2. With 6 items it
        // goes at position 4, ahead of the last two items.
        if(adapterFeeds.getItemCount() > 3){
                adapterFeeds.addAds(adapterFeeds.getItemCount() - 2, mNativeAds.get(0));
        }
    }

    private void loadNativeAds() {

        if(!isAdded()) return;
        // The ad unit id is read from string resources. The isAdded check above ensures
        // requireContext succeeds.
        AdLoader.Builder builder = new AdLoader.Builder(requireContext(), getString(R.string.ad_native_unit_id));
        builder.forNativeAd(
                nativeAd -> {
                    // If this callback occurs after the activity has been destroyed, you must call
                    // destroy and return or you may get a memory leak.
                    if (mNativeAds == null || getActivity() == null) {
                        nativeAd.destroy();
                        return;
                    }
                    // An ad that arrives while the activity is destroyed, finishing or being
                    // recreated is destroyed rather than stored.
                    boolean isDestroyed = requireActivity().isDestroyed();
                    if (isDestroyed || requireActivity().isFinishing() || requireActivity().isChangingConfigurations()) {
                        nativeAd.destroy();
                        return;
                    }
                    // Earlier ads stay alive while shown in the feed and are destroyed in
                    // onDestroyView; the new ad always sits at index 0, and only that one is
                    // inserted.
                    mNativeAds.add(0,nativeAd);
                    insertAdsInMenuItems();
                });

        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        String error =
                                                String.format(
                                                        "domain: %s, code: %d, message: %s",
                                                        loadAdError.getDomain(),
                                                        loadAdError.getCode(),
                                                        loadAdError.getMessage());
                                        // A failed load is only logged, and the feed stays as it
                                        // is.
                                        Timber.e("Failed to load native ad: %s", error);
                                    }
                                })
                        .build();

        // A single request with default targeting. Its result reaches the forNativeAd callback
        // above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

}
