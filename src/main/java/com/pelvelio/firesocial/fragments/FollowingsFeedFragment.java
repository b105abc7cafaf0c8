/*
 * Shows a paged, newest-first list of posts for the signed-in user and adds the next page as the
 * user scrolls to the end. Each page starts with a POST to the server that sends the user id and a
 * timestamp cursor and gets back a "reponse" array of post ids. Each id is then read once from the
 * Firebase "Feeds" node. The results gather in the shared feedsArray buffer, which is sorted and
 * handed to the adapter only after every read of the page has reported back. The mIsLoading flag,
 * set and cleared only through changeLayoutsRefresh, stops the scroll listener from asking for
 * another page while one is still loading.
 */
package com.pelvelio.firesocial.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.luseen.autolinklibrary.AutoLinkMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Followings Feed (les publications des pages que vous suivez)
 */

public class FollowingsFeedFragment extends Fragment implements FeedAdapter.EventListener {
    /**
     * Log tag, used only by the onCreateView trace.
     */
    private static final String TAG = "FollowingsFeedFragment";
    private Context context;
    private VideoPlayerRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private FeedAdapter adapterFeeds;
    private ProgressBar progress_line;
    private LinearLayout layout_list_empty;
    /**
     * Buffer for one page. fetchFeeds clears it, the per-post database callbacks fill it, and the
     * last callback of the page sorts it and passes it to the adapter.
     */
    final ArrayList<Feed> feedsArray = new ArrayList<>();
    /**
     * Set when a page starts loading and cleared when its last callback runs, or when the request
     * fails. The scroll listener reads it so that reaching the end of the list cannot start a
     * second overlapping request.
     */
    private boolean mIsLoading = false;
    FirebaseAuth mAuth;
    private DatabaseReference databaseReference;
    FirebaseUser user;
    private SwipeRefreshLayout swipeRecyclerView;

    /** AdMob **/
    private AdLoader adLoader;
    /**
     * Replaced in onCreateView and set to null in onDestroyView, so it only holds a list while a
     * view exists.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    public FollowingsFeedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_followings_feed, container, false);

        // Logged at error level each time the view is inflated, so it shows up in the error log
        // filter.
        Log.e(TAG, "onCreateView: ");

        // Taken from the inflated view. It supplies the server URL and API key resources in
        // fetchFeeds, and it is set to null in onDestroyView.
        context = mainView.getContext();
        mNativeAds = new ArrayList<>();
        new Helper(context);
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = mAuth.getCurrentUser();
        // fetchFeeds calls user.getUid() on every request, so a signed-in user is needed before
        // this fragment loads anything.
        user = firebaseUser;

        databaseReference = FirebaseDatabase.getInstance().getReference();
        recyclerView = mainView.findViewById(R.id.feed_recycler_view);
        progress_line = mainView.findViewById(R.id.progress_line);
        swipeRecyclerView = mainView.findViewById(R.id.recycler_view_swipe_refresh);
        layout_list_empty = mainView.findViewById(R.id.layout_list_empty);

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets this fragment as its listener, so link clicks and nested-scroll
        // requests from feed items come back to onLinkFeedClicked and onRecyclerViewMouvement.
        adapterFeeds = new FeedAdapter(context, this, Helper.TYPE_FEED, Glide.with(getContext()));
        recyclerView.setAdapter(adapterFeeds);

        // A cursor of 0 asks for the newest page and makes fetchFeeds empty the adapter first.
        fetchFeeds(0);

        // Load the next page once the last item is visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging triggers only when the very last adapter position is visible. For
                // example, with 10 items the request goes out once position 9 is on screen.
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                int numItems = recyclerView.getAdapter().getItemCount();
                if (!mIsLoading) {
                    if (lastVisiblePosition == numItems - 1) {
                        // The lock is taken before the cursor is read, so scroll-state changes
                        // that arrive while this page loads are ignored.
                        changeLayoutsRefresh(false);
                        // The adapter supplies the timestamp of its last item, and that becomes
                        // the cursor for the next page.
                        long timestamp = adapterFeeds.getLastItemTimestamp();
                        if (timestamp != 0) {
                            fetchFeeds(timestamp);
                        } else {
                            // A zero cursor sends no request, so the lock that was just taken is
                            // released straight away.
                            changeLayoutsRefresh(true);
                        }
                    }
                }
            }
        });

        swipeRecyclerView.setColorSchemeResources(R.color.colorAccent);
        swipeRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the top with cursor 0, which empties the adapter
                // before the new first page arrives.
                fetchFeeds(0);
            }
        });

        return mainView;
    }

    /**
     * Loads one page. A timestamp of 0 means the first page and clears the adapter. Any other
     * value is sent to the server as a decimal string, marking where the next page starts. The
     * reply's "reponse" array of post ids is then resolved through the Firebase reads below.
     */
    private void fetchFeeds(long timestamp) {
        layout_list_empty.setVisibility(View.GONE);
        // The buffer is emptied on every call, so each page is sorted and passed on by itself,
        // never merged with an earlier page.
        feedsArray.clear();
        if (timestamp == 0) {
            adapterFeeds.clearAll();
        }
        AndroidNetworking.post(context.getResources().getString(R.string.BASE_URL) + "admin/get.followings.feeds")
                .addBodyParameter("API_KEY_SERVER", context.getResources().getString(R.string.API_KEY_SERVER))
                .addBodyParameter("userId", user.getUid())
                .addBodyParameter("timestamp", String.valueOf(timestamp))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // adapterFeeds is set to null in onDestroyView, so a reply that arrives
                        // after the view is gone is dropped here.
                        if (adapterFeeds == null) {
                            return;
                        }
                        try {
                            // The lock stays held until every per-post read has reported back.
                            changeLayoutsRefresh(false);
                            // The key is spelled "reponse". If it is missing, a JSONException goes
                            // to the catch below, which releases the lock.
                            JSONArray rep = response.getJSONArray("reponse");
                            int childCount = rep.length();
                            if (childCount > 0) {
                                // Number of reads that have reported back for this page.
                                final int[] fDone = new int[1];
                                for (int i = 0; i < childCount; i++) {
                                    String feedId = rep.get(i).toString();
                                    // Position of this id in the response, counted from 1.
                                    final int fCounter = i + 1;

                                    ///Each feed id
                                    DatabaseReference refFeed = databaseReference.child("Feeds").child(feedId);
                                    // Single-value reads finish in any order, so the page is only
                                    // flushed once every read has reported back.
                                    refFeed.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot ds) {
                                            if (adapterFeeds == null) {
                                                return;
                                            }
                                            if (ds.exists()) {
                                                // Missing string fields become "" and missing number
                                                // fields become 0, so the Feed is always built with
                                                // non-null values.
                                                String userId = ds.child("userId").getValue() == null ? "" : (String) ds.child("userId").getValue();
                                                HashMap<String, String> images = new HashMap<>();
                                                images.clear();
                                                String text = ds.child("text").getValue() == null ? "" : (String) ds.child("text").getValue();
                                                String shortText = ds.child("shortText").getValue() == null ? "" : (String) ds.child("shortText").getValue();
                                                // Each child under "images" becomes one entry in the
                                                // map, from the child's key to its string value.
                                                for (DataSnapshot ds1 : ds.child("images").getChildren()) {
                                                    images.put(ds1.getKey(), ds1.getValue(String.class));
                                                }
                                                // Firebase returns whole numbers as Long, which is
                                                // why a direct cast to long is used for timestamp
                                                // and the count fields.
                                                long timestamp = ds.child("timestamp").getValue() == null ? 0 : (long) ds.child("timestamp").getValue();
                                                long commentsCount = ds.child("commentsCount").getValue() == null ? 0 : (long) ds.child("commentsCount").getValue();
                                                long likesCount = ds.child("likesCount").getValue() == null ? 0 : (long) ds.child("likesCount").getValue();
                                                long backgroundColor = ds.child("backgroundColor").getValue() == null ? 0 : (long) ds.child("backgroundColor").getValue();
                                                String videoUrl = ds.child("videoUrl").getValue() == null ? "" : (String) ds.child("videoUrl").getValue();
                                                String videoThumbnailUrl = ds.child("videoThumbnailUrl").getValue() == null ? "" : (String) ds.child("videoThumbnailUrl").getValue();

                                                Feed feed = new Feed(feedId, userId, text, shortText, images, likesCount, commentsCount, timestamp, backgroundColor, videoUrl, videoThumbnailUrl);
                                                // Posts go into the buffer in the order their reads
                                                // finish, not in the order the server listed them,
                                                // which is why the sort below is needed.
                                                feedsArray.add(feed);

                                                // This is the last read of the page, so sort the
                                                // buffer and hand it to the adapter once, then
                                                // release the loading lock.
                                                if (++fDone[0] == childCount) {
                                                    if (feedsArray.size() > 0) {
                                                        // Newest first.
                                                        Collections.sort(feedsArray, new Comparator<Feed>() {
                                                            @Override
                                                            public int compare(Feed feed, Feed feed2) {
                                                                // feed2 is compared to feed, so the order is
                                                                // descending. For example, timestamps 100, 300, 200
                                                                // end up as 300, 200, 100.
                                                                return Long.compare(feed2.getTimestamp(), feed.getTimestamp());
                                                            }
                                                        });
                                                        // The adapter gets the whole page in one call.
                                                        adapterFeeds.addAll(feedsArray);
                                                    }
                                                    changeLayoutsRefresh(true);
                                                }

                                            } else {
                                                // A deleted or missing post still has to close the
                                                // page when it is the last read. Otherwise mIsLoading
                                                // would stay true and paging would stop for good.
                                                if (++fDone[0] == childCount) {
                                                    if (feedsArray.size() > 0) {
                                                        // Newest first.
                                                        Collections.sort(feedsArray, new Comparator<Feed>() {
                                                            @Override
                                                            public int compare(Feed feed, Feed feed2) {
                                                                return Long.compare(feed2.getTimestamp(), feed.getTimestamp());
                                                            }
                                                        });
                                                        adapterFeeds.addAll(feedsArray);
                                                    }
                                                    changeLayoutsRefresh(true);
                                                }
                                            }
                                        }

                                        // A cancelled read still counts towards closing the page,
                                        // so the loading lock is always released.
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            // A cancelled read that arrives after onDestroyView is
                                            // dropped like the other late callbacks.
                                            if (adapterFeeds == null) {
                                                return;
                                            }
                                            // This shares the counter with onDataChange, so a page
                                            // whose last read was cancelled still flushes what it
                                            // gathered.
                                            if (++fDone[0] == childCount) {
                                                if (feedsArray.size() > 0) {
                                                    Collections.sort(feedsArray, new Comparator<Feed>() {
                                                        @Override
                                                        public int compare(Feed feed, Feed feed2) {
                                                            return Long.compare(feed2.getTimestamp(), feed.getTimestamp());
                                                        }
                                                    });
                                                    adapterFeeds.addAll(feedsArray);
                                                }
                                                changeLayoutsRefresh(true);
                                            }
                                        }
                                    });

                                }
                            } else {
                                if (adapterFeeds != null) {
                                    // An empty reply with an empty adapter means the user's
                                    // followings have no posts, so the empty layout is shown.
                                    if (adapterFeeds.getItemCount() < 1) {
                                        recyclerView.removeAllViews();
                                        changeLayoutsRefresh(true);
                                        layout_list_empty.setVisibility(View.VISIBLE);
                                    } else {
                                        // An empty reply while items are already shown means the
                                        // end of the list was reached. Nothing is added, and only
                                        // the lock is released.
                                        changeLayoutsRefresh(true);
                                    }
                                } else {
                                    changeLayoutsRefresh(true);
                                }

                            }
                        } catch (JSONException e) {
                            // The lock is released on a parse error, so scrolling and
                            // pull-to-refresh can try again.
                            changeLayoutsRefresh(true);
                            e.printStackTrace();
                            Timber.e("onResponse: catch " + e);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (adapterFeeds == null) {
                            return;
                        }
                        // After a network error the lock is released and the spinner stops, with
                        // no message shown.
                        changeLayoutsRefresh(true);
                    }
                });
    }

    /**
     * Called by the adapter to switch nested scrolling and parent touch interception on the list,
     * for example while an item's inner view takes the gesture.
     */
    @Override
    public void onRecyclerViewMouvement(boolean NestedScrolling, boolean disallowInterceptTouch) {
        recyclerView.setNestedScrollingEnabled(NestedScrolling);
        recyclerView.requestDisallowInterceptTouchEvent(disallowInterceptTouch);
    }

    /**
     * Hashtags open search in mode 0 for feed items and mode 1 for other item types. Mentions open
     * mode 2. Other link modes do nothing.
     */
    @Override
    public void onLinkFeedClicked(String Query, AutoLinkMode autoLinkMode, long itemType) {
        // Open the search page for the clicked hashtag or mention
        if (autoLinkMode == AutoLinkMode.MODE_HASHTAG) {
            Fragment searchFragment;
            if (itemType == Helper.TYPE_FEED) {
                searchFragment = SearchFragment.newInstance(Query, 0);
            } else {
                searchFragment = SearchFragment.newInstance(Query, 1);
            }

            // getActivity() is used without a check, so this must be called while the fragment is
            // attached.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            // Using add rather than replace keeps this fragment underneath. The back-stack entry
            // lets Back remove the search page and show this list again.
            fragmentTransaction.add(R.id.fragment_container, searchFragment, "searchFragmentTag");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } else if (autoLinkMode == AutoLinkMode.MODE_MENTION) {
            Fragment searchFragment;
            searchFragment = SearchFragment.newInstance(Query, 2);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.add(R.id.fragment_container, searchFragment, "searchFragmentTag");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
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
     * The player is paused on every call, whether visible is true or false.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // recyclerView is null before onCreateView and after onDestroyView, so the pause is
        // skipped then.
        if (recyclerView != null) {
            ///// here when you out the current fragment I pause the player
            recyclerView.pausePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            ///// here when you out the current fragment I pause the player
            recyclerView.pausePlayer();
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
     * true releases the loading lock, turns pull-to-refresh back on, stops its spinner and hides
     * the progress line. false takes the lock, turns pull-to-refresh off and shows the progress
     * line, leaving the refresh spinner as it is.
     */
    private void changeLayoutsRefresh(boolean refreshOn) {
        if (refreshOn) {
            mIsLoading = false;
            swipeRecyclerView.setEnabled(true);
            swipeRecyclerView.setRefreshing(false);
            progress_line.setVisibility(View.GONE);
        } else {
            mIsLoading = true;
            swipeRecyclerView.setEnabled(false);
            progress_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {

        mNativeAds.clear();
        if (adLoader != null && !adLoader.isLoading()) {
            adLoader = null;
        }
        mNativeAds = null;
        if (recyclerView != null) {
            // The player is released before the view reference is dropped, so the reference is
            // still there to call it on.
            recyclerView.releasePlayer();
            recyclerView.removeAllViewsInLayout();
            recyclerView.removeAllViews();
            recyclerView = null;
        }

        linearLayoutManager = null;
        context = null;
        progress_line = null;
        // The refresh listener is removed so a late swipe cannot call fetchFeeds once the views
        // are gone.
        swipeRecyclerView.setOnRefreshListener(null);
        swipeRecyclerView.removeAllViews();
        swipeRecyclerView = null;
        if (adapterFeeds != null) {
            adapterFeeds.destroy();
        }
        // Setting adapterFeeds to null is the signal that the pending network and database
        // callbacks check before they return early.
        adapterFeeds = null;
        super.onDestroyView();
    }
}
