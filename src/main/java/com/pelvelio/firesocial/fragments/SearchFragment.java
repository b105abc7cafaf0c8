/*
 * Runs a three-tab search screen in one VideoPlayerRecyclerView: tab 0 searches publications, tab
 * 1 the VIP feed and tab 2 users. A query goes by POST to a server endpoint that answers with
 * matching ids. Each id is then read once from the Firebase Realtime Database under Feeds,
 * FeedsVip or users, and the results are filtered against the helper's blacklist. Feeds are also
 * sorted newest first before the adapter is filled. A search can start from the newInstance
 * arguments, the search button or keyboard action, a tab click while the box holds text, or a
 * hashtag or mention link in a feed row. Every fetch bumps searchGeneration and clears the shared
 * result lists, so reads from an older search return without touching the screen; the response and
 * database callbacks also stop once onDestroyView has nulled recyclerView.
 */
package com.pelvelio.firesocial.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.FeedAdapter;
import com.pelvelio.firesocial.adapters.UserAdapter;
import com.pelvelio.firesocial.models.Feed;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.KeyboardUtils;
import com.pelvelio.firesocial.utils.VideoPlayerRecyclerView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.luseen.autolinklibrary.AutoLinkMode;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FeedAdapter.EventListener so feed rows can report link clicks and touch-scroll
 * changes back to this screen. onCreateView throws without arguments, so create it through
 * newInstance.
 */
public class SearchFragment extends Fragment implements FeedAdapter.EventListener {
    private static final String TAG = "UserProfileFragment";

    private Context context;
    private ProgressBar progressBar;
    private Button btn_load_more;
    private LinearLayout layout_list_empty;
    private ImageView image_empty_list;
    /**
     * Set only by performSearch and cleared when the server answers, fails or sends an unreadable
     * body; tab clicks and link clicks neither check nor set it. It is cleared before the per-id
     * database reads finish, so a new search can begin while reads from the previous one are still
     * pending.
     */
    private boolean isLoading = false;
    private Helper helper;
    private RelativeLayout fragmentcontainer;
    private VideoPlayerRecyclerView recyclerView;
    private EditText editTextSearch;

    private TextView tab_publications, tab_users, tab_feed_vip;
    /**
     * Initial query and tab from the arguments; searchType uses the same 0, 1, 2 numbering as
     * selectedTab.
     */
    private String searchQuery = "";
    private int searchType = 0;

    private FeedAdapter adapterFeeds;
    private UserAdapter adapterUsers;
    /**
     * 0 is publications, 1 the VIP feed, 2 users; the tab listeners, performSearch and
     * onLinkFeedClicked read it to choose between fetchFeeds and fetchUsers.
     */
    private int selectedTab = 0;
    /**
     * Feed tab, 0 or 1, that fetchFeeds last built adapterFeeds for, or -1 before that. The
     * adapters built in onCreateView do not set it, so with no initial query the first fetchFeeds
     * always replaces that adapter.
     */
    private int adapterFeedsTab = -1;
    /**
     * Incremented by both fetch methods; each database callback keeps the value from when its
     * search began and returns early once it no longer matches. Example: a publications search
     * captures 3, a users search then makes it 4, and late feed reads carrying 3 are dropped.
     */
    private int searchGeneration = 0;

    private DatabaseReference databaseReference;

    /**
     * Result buffers shared by the callbacks of the current search; the matching fetch method
     * clears its list before sending the request, and fillAdapter passes usersArray to each new
     * UserAdapter.
     */
    final ArrayList<User> usersArray = new ArrayList<>();
    final ArrayList<Feed> feedsArray = new ArrayList<>();


    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the query and the tab number into the argument keys that onCreateView reads back.
     */
    public static SearchFragment newInstance(String query, int type) {
        Bundle args = new Bundle();
        args.putString("searchQuery", query);
        args.putInt("searchType", type);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public int x=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        Log.e(TAG, "onCreateView: " );
        // Theme name from Paper storage; "light" gives inactive tabs LightGrey, and any other
        // value gives them Grey.
        final String theme = Paper.book().read("theme");
        // Arguments are required, so a fragment built with the empty constructor fails here.
        // Without the searchQuery key the box starts empty, tab 0 is selected and nothing is
        // fetched.
        if (getArguments() == null) {
            throw new AssertionError();
        }

        if (getArguments().containsKey("searchQuery")) {
            searchQuery = getArguments().getString("searchQuery");
            searchType = getArguments().getInt("searchType");
        }

        // Taken from the inflated view and nulled again in onDestroyView.
        context = view.getContext();
        helper = new Helper(context);

        databaseReference = FirebaseDatabase.getInstance().getReference();


        fragmentcontainer = view.findViewById(R.id.fragmentcontainer);
        recyclerView = view.findViewById(R.id.feed_recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        btn_load_more = view.findViewById(R.id.btn_load_more);
        layout_list_empty = view.findViewById(R.id.layout_list_empty);
        image_empty_list = view.findViewById(R.id.image_empty_list);

        tab_publications = view.findViewById(R.id.tab_publications);
        tab_users = view.findViewById(R.id.tab_users);
        tab_feed_vip = view.findViewById(R.id.tab_feed_vip);

        ImageButton imageButtonSearch = view.findViewById(R.id.imageButtonSearch);
        ImageButton btnBack = view.findViewById(R.id.btnBack);
        editTextSearch = view.findViewById(R.id.editTextSearch);

        LinearLayoutManager verticalLayout = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(verticalLayout);
        recyclerView.setAllowFullScreen(false);
        // SCALE_ANIMATION is a static Helper field, so the linear interpolator set here applies
        // wherever that animation is used.
        Helper.SCALE_ANIMATION.setInterpolator(new LinearInterpolator());

        // An initial query shows the progress bar and starts the fetch at once, before the tab
        // colors and the adapter below are set up.
        if (!searchQuery.equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            selectedTab = searchType;
            if (selectedTab == 2) {
                // Tab 2 treats the query as a user name: every "@" is removed and spaces trimmed,
                // so "@bob " fills the box and searches users for "bob".
                String query = searchQuery.replace("@", "").trim();
                editTextSearch.setText(query);
                fetchUsers(query);
            } else {
                editTextSearch.setText(searchQuery);
                fetchFeeds(searchQuery, searchType);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Paints the starting tab: the selected tab's text and compound drawables in colorAccent,
        // the other two in the theme grey. Tab 2 sets no adapter here; fillAdapter supplies one
        // when user results arrive.
        if (selectedTab==0){
            tab_publications.setTextColor(getResources().getColor(R.color.colorAccent));
            setTextViewDrawableTint(tab_publications,R.color.colorAccent);
            tab_feed_vip.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
            setTextViewDrawableTint(tab_feed_vip,theme.equals("light") ? R.color.LightGrey : R.color.Grey);
            tab_users.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
            setTextViewDrawableTint(tab_users,theme.equals("light") ?R.color.LightGrey : R.color.Grey);
            // With an initial query, fetchFeeds has already built an adapter; this one replaces it
            // in the field. The results still land here, because the callbacks read adapterFeeds
            // when they run.
            adapterFeeds = new FeedAdapter(context,SearchFragment.this, Helper.TYPE_FEED, Glide.with(getContext()));
            recyclerView.setAdapter(adapterFeeds);
        }else if (selectedTab==1){
            tab_publications.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
            setTextViewDrawableTint(tab_publications,theme.equals("light") ? R.color.LightGrey : R.color.Grey);
            tab_feed_vip.setTextColor(getResources().getColor(R.color.colorAccent));
            setTextViewDrawableTint(tab_feed_vip,R.color.colorAccent);
            tab_users.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
            setTextViewDrawableTint(tab_users,theme.equals("light") ?R.color.LightGrey : R.color.Grey);
            adapterFeeds = new FeedAdapter(context, SearchFragment.this, Helper.TYPE_FEED_VIP, Glide.with(getContext()));
            recyclerView.setAdapter(adapterFeeds);
        }else if (selectedTab==2){
            tab_publications.setTextColor(getResources().getColor(theme.equals("light") ?R.color.LightGrey : R.color.Grey));
            setTextViewDrawableTint(tab_publications,theme.equals("light") ? R.color.LightGrey : R.color.Grey);
            tab_feed_vip.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
            setTextViewDrawableTint(tab_feed_vip,theme.equals("light") ? R.color.LightGrey : R.color.Grey);
            tab_users.setTextColor(getResources().getColor(R.color.colorAccent));
            setTextViewDrawableTint(tab_users,R.color.colorAccent);
        }

        // Each tab listener repaints all three tabs, records the tab and, when the box is not
        // empty, refetches for that tab; the video is paused either way. Unlike the other two,
        // this one does not trim, so a box holding only spaces still searches.
        tab_publications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_publications.setTextColor(getResources().getColor(R.color.colorAccent));
                setTextViewDrawableTint(tab_publications,R.color.colorAccent);
                tab_feed_vip.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
                setTextViewDrawableTint(tab_feed_vip,theme.equals("light") ? R.color.LightGrey : R.color.Grey);
                tab_users.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
                setTextViewDrawableTint(tab_users,theme.equals("light") ?R.color.LightGrey : R.color.Grey);

                selectedTab = 0;

                //adjust data list
                String value_search = editTextSearch.getText().toString();

                if (!value_search.equals("")) {
                    progressBar.setVisibility(View.VISIBLE);
                    fetchFeeds(value_search, selectedTab);
                }

                // Stops a video from the previous list so it does not keep playing while the list
                // is replaced.
                if (recyclerView != null) {
                    recyclerView.pausePlayer();
                }
            }
        });


        // Refetches through fetchFeeds with tab 1, which swaps in a VIP-type feed adapter if the
        // current one was built for publications.
        tab_feed_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_publications.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
                setTextViewDrawableTint(tab_publications,theme.equals("light") ? R.color.LightGrey : R.color.Grey);
                tab_feed_vip.setTextColor(getResources().getColor(R.color.colorAccent));
                setTextViewDrawableTint(tab_feed_vip,R.color.colorAccent);
                tab_users.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
                setTextViewDrawableTint(tab_users,theme.equals("light") ?R.color.LightGrey : R.color.Grey);

                selectedTab = 1;

                //adjust data list
                String value_search = editTextSearch.getText().toString().trim();

                if (!value_search.equals("")) {
                    progressBar.setVisibility(View.VISIBLE);
                    fetchFeeds(value_search, selectedTab);
                }

                if (recyclerView != null) {
                    recyclerView.pausePlayer();
                }
            }
        });

        // Refetches through fetchUsers, which clears the feed adapter's items but keeps the
        // adapter for a later feed search.
        tab_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_publications.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
                setTextViewDrawableTint(tab_publications,theme.equals("light") ? R.color.LightGrey : R.color.Grey);
                tab_feed_vip.setTextColor(getResources().getColor(theme.equals("light") ? R.color.LightGrey : R.color.Grey));
                setTextViewDrawableTint(tab_feed_vip,theme.equals("light") ?R.color.LightGrey : R.color.Grey);
                tab_users.setTextColor(getResources().getColor(R.color.colorAccent));
                setTextViewDrawableTint(tab_users,R.color.colorAccent);
                selectedTab = 2;

                //adjust data list
                String value_search = editTextSearch.getText().toString().trim();

                if (!value_search.equals("")) {
                    progressBar.setVisibility(View.VISIBLE);
                    fetchUsers(value_search);
                }

                if (recyclerView != null) {
                    recyclerView.pausePlayer();
                }
            }
        });


        // The button and the keyboard search action both go through performSearch, the only path
        // that applies the length check and the isLoading guard.
        imageButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
        // Run the search from the keyboard's search action
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached; the keyboard hide call runs
                // in either case.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                KeyboardUtils.hideKeyboard(context,getActivity());
            }
        });

        return view;
    }

    /**
     * Hides the keyboard first, then needs more than two characters, counted untrimmed: "ab" shows
     * the incomplete-query toast, while "abc" and "  a" both search. While an earlier
     * performSearch request is still waiting on the server, a wait toast is shown instead of a
     * second request.
     */
    private void performSearch() {
        KeyboardUtils.hideKeyboard(context,getActivity());
        String valueToSearch = editTextSearch.getText().toString();
        if (valueToSearch.length() > 2) {
            if (!isLoading) {
                // Set before the request so a second tap is refused; the response, error or
                // parse-failure handler of fetchFeeds or fetchUsers clears it.
                isLoading = true;
                progressBar.setVisibility(View.VISIBLE);
                if (selectedTab == 2) {
                    fetchUsers(valueToSearch);
                } else {
                    fetchFeeds(valueToSearch, selectedTab);
                }

            } else {
                Toast.makeText(context, getContext().getResources().getString(R.string.searchWaitHint), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, getContext().getResources().getString(R.string.searchIncompleteQuery), Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Colors each compound drawable of the view (left, top, right, bottom) with SRC_IN, which
     * keeps the icon's shape from its alpha and replaces its color; empty slots are null and
     * skipped.
     */
    private void setTextViewDrawableTint(TextView textView, int colorResId) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(
                        ContextCompat.getColor(textView.getContext(), colorResId),
                        PorterDuff.Mode.SRC_IN
                ));
            }
        }
    }

    /**
     * Shows the empty state when a search fails or its response cannot be read.
     */
    private void showSearchFailed() {
        progressBar.setVisibility(View.GONE);
        image_empty_list.setImageResource(R.drawable.ic_search_feed);
        layout_list_empty.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the screen and both adapters, then sends the query to the publications endpoint when
     * tabFeedType is 0 and to the VIP endpoint for any other value. Each returned id is read from
     * Feeds or FeedsVip, and the list is rendered from the callback of the last id.
     */
    private void fetchFeeds(String value_search, int tabFeedType) {

        btn_load_more.setVisibility(View.GONE);
        layout_list_empty.setVisibility(View.GONE);

        // The blacklist is copied once per search, so changes to it during the search do not
        // affect which feeds are kept.
        boolean hasBlackList = helper.isBlackList();
        final ArrayList<String> blackList = new ArrayList<>();
        if (hasBlackList) {
            blackList.addAll(helper.getBlackList());
        }
        feedsArray.clear();
        // Captured by this search's database callbacks and compared against searchGeneration when
        // each one fires.
        final int generation = ++searchGeneration;
        if (adapterFeeds != null) {
            adapterFeeds.clearAll();
        }

        if (adapterUsers != null) {
            adapterUsers.clearAll();
        }

        // Drops row views from the previous results before anything is refilled.
        recyclerView.removeAllViews();
        // No feed adapter yet, or one built for the other feed tab
        int feedTab = tabFeedType == 0 ? 0 : 1;
        if (adapterFeeds == null || adapterFeedsTab != feedTab) {
            // The feed adapter is rebuilt whenever the requested feed type differs from the one it
            // was created for.
            if (adapterFeeds != null) {
                adapterFeeds.destroy();
            }
            // Example: after a publications search adapterFeedsTab is 0; the VIP tab calls
            // fetchFeeds with 1, feedTab becomes 1, the old adapter is destroyed and a
            // TYPE_FEED_VIP one is built. A second VIP search keeps that adapter.
            adapterFeeds = new FeedAdapter(context, SearchFragment.this,
                    tabFeedType == 0 ? Helper.TYPE_FEED : Helper.TYPE_FEED_VIP, Glide.with(getContext()));
            adapterFeedsTab = feedTab;
        }
        if (tabFeedType == 0) {

            // The query and the server key go as form body parameters; the endpoint returns only
            // ids, and the feed content comes from the database reads below.
            AndroidNetworking.post(context.getResources().getString(R.string.BASE_URL) + "admin/search.feeds")
                    .addBodyParameter("API_KEY_SERVER", context.getResources().getString(R.string.API_KEY_SERVER))
                    .addBodyParameter("searchQuery", value_search)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Cleared before the view check, so the guard is released even
                                // when the view is already gone.
                                isLoading = false;
                                // recyclerView is null after onDestroyView; nothing on screen is
                                // touched then.
                                if (recyclerView == null) {
                                    return;
                                }
                                // The response must have the shape {"reponse":[{"ids":[...]}]},
                                // with the key spelled exactly as read here. Any other shape
                                // throws JSONException, which clears isLoading and shows the
                                // empty state.
                                JSONArray rep = response.getJSONArray("reponse");
                                JSONArray ids = rep.getJSONObject(0).getJSONArray("ids");
                                final int total = ids.length();
                                // An empty id list shows the search-feed empty state at once,
                                // without any database reads.
                                if (total > 0) {
                                    for (int i = 0; i < ids.length(); i++) {

                                        // Each id is used as a database key. fCounter is its
                                        // 1-based position, used to recognise the callback for the
                                        // last id.
                                        String keyId = ids.get(i).toString();
                                        final int fCounter = i+1;

                                        DatabaseReference refFeed = databaseReference.child("Feeds").child(keyId);

                                        // A single-value read, so the listener fires once and is
                                        // then removed.
                                        refFeed.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot ds) {
                                                // Without this check, a read from an older search
                                                // could add its feed to the current list, or touch
                                                // views after they were destroyed.
                                                if (generation != searchGeneration || recyclerView == null) {
                                                    return;
                                                }
                                                if (ds.exists()) {

                                                    // Missing string fields become "" and missing
                                                    // numbers 0, so a partly written feed still builds a
                                                    // Feed.
                                                    String userId = ds.child("userId").getValue() == null ? "" : (String) ds.child("userId").getValue();
                                                    String shortText = "";
                                                    String text = "";
                                                    final HashMap<String, String> images = new HashMap<>();
                                                    images.clear();
                                                    // Images are kept as key to string pairs from the
                                                    // children of images; a feed without that node gets
                                                    // an empty map.
                                                    for (DataSnapshot imgObj : ds.child("images").getChildren()) {
                                                        images.put(imgObj.getKey(), imgObj.getValue(String.class));
                                                    }
                                                    // The casts expect Long, the type the Realtime
                                                    // Database returns for whole numbers.
                                                    long timestamp = ds.child("timestamp").getValue() == null ? 0L : (Long) ds.child("timestamp").getValue();
                                                    long commentsCount = ds.child("commentsCount").getValue() == null ? 0L : (Long) ds.child("commentsCount").getValue();
                                                    long likesCount = ds.child("likesCount").getValue() == null ? 0L : (Long) ds.child("likesCount").getValue();
                                                    long backgroundColor = ds.child("backgroundColor").getValue() == null ? 0L : (Long) ds.child("backgroundColor").getValue();
                                                    text = ds.child("text").getValue() == null ? "" : (String) ds.child("text").getValue();
                                                    shortText = ds.child("shortText").getValue() == null ? "" : (String) ds.child("shortText").getValue();
                                                    String videoUrl = ds.child("videoUrl").getValue() == null ? "" : (String) ds.child("videoUrl").getValue();
                                                    String videoThumbnailUrl = ds.child("videoThumbnailUrl").getValue() == null ? "" : (String) ds.child("videoThumbnailUrl").getValue();

                                                    Feed feed = new Feed(keyId, userId, text, shortText, images,
                                                            likesCount, commentsCount, timestamp, backgroundColor, videoUrl, videoThumbnailUrl);
                                                    // Blacklisted feeds are read but not kept; the
                                                    // last-id check below still runs for them.
                                                    if (!blackList.contains(userId)) {
                                                        feedsArray.add(feed);
                                                    }

                                                    // Rendering happens in the callback for the last id:
                                                    // with three ids, the read of the third triggers the
                                                    // sort and the adapter fill, using whatever
                                                    // feedsArray holds at that moment.
                                                    if (fCounter == total) {
                                                        if (feedsArray.size() > 0) {
                                                            Collections.sort(feedsArray, new Comparator<Feed>() {
                                                                @Override
                                                                public int compare(Feed feed1, Feed feed2) {
                                                                    // Arguments are reversed for descending order:
                                                                    // timestamps 100 and 200 sort as 200, 100, so the
                                                                    // newest feed comes first.
                                                                    return Long.compare(feed2.getTimestamp(), feed1.getTimestamp());
                                                                }
                                                            });

                                                            progressBar.setVisibility(View.INVISIBLE);
                                                            adapterFeeds.addAll(feedsArray);
                                                            fillAdapterFeeds();

                                                        }
                                                        // When every result was blacklisted,
                                                        // fillAdapterFeeds is not called, so the progress
                                                        // bar is hidden but the empty state, set GONE at the
                                                        // start of the fetch, is not shown.
                                                        progressBar.setVisibility(View.GONE);

                                                    }
                                                } else {

                                                    // The last id's record does not exist, but the feeds
                                                    // collected so far are still sorted and shown.
                                                    if (fCounter == total) {

                                                        if (feedsArray.size() > 0) {
                                                            Collections.sort(feedsArray, new Comparator<Feed>() {
                                                                @Override
                                                                public int compare(Feed feed1, Feed feed2) {
                                                                    return Long.compare(feed2.getTimestamp(), feed1.getTimestamp());
                                                                }
                                                            });
                                                            progressBar.setVisibility(View.INVISIBLE);

                                                            adapterFeeds.addAll(feedsArray);
                                                            fillAdapterFeeds();

                                                        }
                                                        progressBar.setVisibility(View.GONE);

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });


                                    }
                                } else {
                                    recyclerView.removeAllViews();
                                    progressBar.setVisibility(View.GONE);
                                    image_empty_list.setImageResource(R.drawable.ic_search_feed);
                                    layout_list_empty.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {
                                isLoading = false;
                                e.printStackTrace();
                                showSearchFailed();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network or HTTP failure logs the error body and detail, then shows
                            // the empty state.
                            isLoading = false;
                            Log.e(TAG, "onResponse:  error" + anError.getErrorBody() + " | " + anError.getErrorDetail());
                            showSearchFailed();

                        }
                    });

        } else {

            // VIP search follows the same flow as above, with the VIP endpoint and the FeedsVip
            // database node.
            AndroidNetworking.post(context.getResources().getString(R.string.BASE_URL) + "admin/search.feeds.vip")
                    .addBodyParameter("API_KEY_SERVER", context.getResources().getString(R.string.API_KEY_SERVER))
                    .addBodyParameter("searchQuery", value_search)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                isLoading = false;
                                if (recyclerView == null) {
                                    return;
                                }
                                // Expects the same response shape as the publications endpoint.
                                JSONArray rep = response.getJSONArray("reponse");
                                JSONArray ids = rep.getJSONObject(0).getJSONArray("ids");
                                final int total = ids.length();
                                if (total > 0) {
                                    for (int i = 0; i < ids.length(); i++) {

                                        String keyId = ids.get(i).toString();
                                        final int fCounter = i+1;

                                        // Reads from FeedsVip; the fields below are the same ones
                                        // read from Feeds.
                                        DatabaseReference refFeed = databaseReference.child("FeedsVip").child(keyId);

                                        refFeed.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot ds) {
                                                // Same stale-search and destroyed-view guard as in
                                                // the publications branch.
                                                if (generation != searchGeneration || recyclerView == null) {
                                                    return;
                                                }
                                                if (ds.exists()) {

                                                    String userId = ds.child("userId").getValue() == null ? "" : (String) ds.child("userId").getValue();
                                                    String shortText = "";
                                                    String text = "";
                                                    final HashMap<String, String> images = new HashMap<>();
                                                    images.clear();
                                                    for (DataSnapshot imgObj : ds.child("images").getChildren()) {
                                                        images.put(imgObj.getKey(), imgObj.getValue(String.class));
                                                    }
                                                    long timestamp = ds.child("timestamp").getValue() == null ? 0L : (Long) ds.child("timestamp").getValue();
                                                    long commentsCount = ds.child("commentsCount").getValue() == null ? 0L : (Long) ds.child("commentsCount").getValue();
                                                    long likesCount = ds.child("likesCount").getValue() == null ? 0L : (Long) ds.child("likesCount").getValue();
                                                    long backgroundColor = ds.child("backgroundColor").getValue() == null ? 0L : (Long) ds.child("backgroundColor").getValue();
                                                    text = ds.child("text").getValue() == null ? "" : (String) ds.child("text").getValue();
                                                    shortText = ds.child("shortText").getValue() == null ? "" : (String) ds.child("shortText").getValue();
                                                    String videoUrl = ds.child("videoUrl").getValue() == null ? "" : (String) ds.child("videoUrl").getValue();
                                                    String videoThumbnailUrl = ds.child("videoThumbnailUrl").getValue() == null ? "" : (String) ds.child("videoThumbnailUrl").getValue();

                                                    Feed feed = new Feed(keyId, userId, text, shortText, images,
                                                            likesCount, commentsCount, timestamp, backgroundColor, videoUrl, videoThumbnailUrl);
                                                    if (!blackList.contains(userId)) {
                                                        feedsArray.add(feed);
                                                    }

                                                    // Rendered from the last id's callback, as in the
                                                    // publications branch.
                                                    if (fCounter == total) {
                                                        if (feedsArray.size() > 0) {
                                                            Collections.sort(feedsArray, new Comparator<Feed>() {
                                                                @Override
                                                                public int compare(Feed feed1, Feed feed2) {
                                                                    return Long.compare(feed2.getTimestamp(), feed1.getTimestamp());
                                                                }
                                                            });

                                                            progressBar.setVisibility(View.INVISIBLE);
                                                            adapterFeeds.addAll(feedsArray);
                                                            fillAdapterFeeds();

                                                        }
                                                        progressBar.setVisibility(View.GONE);

                                                    }
                                                } else {

                                                    if (fCounter == total) {

                                                        if (feedsArray.size() > 0) {
                                                            Collections.sort(feedsArray, new Comparator<Feed>() {
                                                                @Override
                                                                public int compare(Feed feed1, Feed feed2) {
                                                                    return Long.compare(feed2.getTimestamp(), feed1.getTimestamp());
                                                                }
                                                            });
                                                            progressBar.setVisibility(View.INVISIBLE);

                                                            adapterFeeds.addAll(feedsArray);
                                                            fillAdapterFeeds();

                                                        }
                                                        progressBar.setVisibility(View.GONE);

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });


                                    }
                                } else {
                                    recyclerView.removeAllViews();
                                    progressBar.setVisibility(View.GONE);
                                    image_empty_list.setImageResource(R.drawable.ic_search_feed);
                                    layout_list_empty.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {
                                isLoading = false;
                                e.printStackTrace();
                                showSearchFailed();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            isLoading = false;
                            Log.e(TAG, "onResponse:  error" + anError.getErrorBody() + " | " + anError.getErrorDetail());
                            showSearchFailed();

                        }
                    });


        }

    }

    /**
     * Same request-then-read flow as fetchFeeds, against the users endpoint and the users node,
     * but without sorting: users appear in the order their reads returned. It clears the feed
     * adapter too, so feed rows and user rows never appear together.
     */
    private void fetchUsers(String value_search) {

        btn_load_more.setVisibility(View.GONE);
        layout_list_empty.setVisibility(View.GONE);

        boolean hasBlackList = helper.isBlackList();
        final ArrayList<String> blackList = new ArrayList<>();
        if (hasBlackList) {
            blackList.addAll(helper.getBlackList());
        }
        usersArray.clear();
        // Shares searchGeneration with fetchFeeds, so switching between feed and user searches
        // also drops pending reads of the other kind.
        final int generation = ++searchGeneration;
        if (adapterFeeds != null) {
            adapterFeeds.clearAll();
        }
        if (adapterUsers != null) {
            adapterUsers.clearAll();
        }

        recyclerView.removeAllViews();


        AndroidNetworking.post(context.getResources().getString(R.string.BASE_URL) + "admin/search.users")
                .addBodyParameter("API_KEY_SERVER", context.getResources().getString(R.string.API_KEY_SERVER))
                .addBodyParameter("searchQuery", value_search)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // As in fetchFeeds, the guard is released before the per-id reads run.
                            isLoading = false;
                            if (recyclerView == null) {
                                return;
                            }
                            // Expects the same response shape as the feed endpoints.
                            JSONArray rep = response.getJSONArray("reponse");
                            JSONArray ids = rep.getJSONObject(0).getJSONArray("ids");
                            final int total = ids.length();

                            if (total > 0) {
                                for (int i = 0; i < ids.length(); i++) {

                                    String keyId = ids.get(i).toString();
                                    final int fCounter = i+1;

                                    // Each id is a key under the users node; ds.getKey() below
                                    // gives that same id back.
                                    DatabaseReference refFeed = databaseReference.child("users").child(keyId);

                                    refFeed.addListenerForSingleValueEvent(new ValueEventListener() {

                                        @Override
                                        public void onDataChange(DataSnapshot ds) {

                                            // Drops reads that belong to an older search or arrive
                                            // after the view was destroyed.
                                            if (generation != searchGeneration || recyclerView == null) {
                                                return;
                                            }
                                            if (ds.exists()) {

                                                String id = ds.getKey();
                                                String userName = ds.child("userName").getValue() == null ? "" : (String) ds.child("userName").getValue();
                                                String name = ds.child("name").getValue() == null ? "" : (String) ds.child("name").getValue();
                                                String image = ds.child("image").getValue() == null ? "" : (String) ds.child("image").getValue();
                                                String city = ds.child("city").getValue() == null ? "" : (String) ds.child("city").getValue();
                                                String level = ds.child("level").getValue() == null ? "" : (String) ds.child("level").getValue();
                                                // online is false when missing; type and gender
                                                // default to 0 and the text fields to "".
                                                boolean online = ds.child("online").getValue() != null && (Boolean) ds.child("online").getValue();
                                                long type = ds.child("type").getValue() == null ? 0L : (Long) ds.child("type").getValue();
                                                long gender = ds.child("gender").getValue() == null ? 0L : (Long) ds.child("gender").getValue();

                                                User user = new User(id, name, userName, image, type, online, city, level, gender);
                                                // Here the blacklist is matched against the user's
                                                // own id, not an author id.
                                                if (!blackList.contains(id)) {
                                                    usersArray.add(user);
                                                }

                                                // Shown from the last id's callback. With no users
                                                // kept, only the progress bar is hidden and the
                                                // empty state stays GONE.
                                                if (fCounter == total) {
                                                    if (usersArray.size() > 0) {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        fillAdapter();
                                                    }
                                                    progressBar.setVisibility(View.GONE);

                                                }
                                            } else {

                                                // The last user record does not exist, but the users
                                                // collected so far are still shown.
                                                if (fCounter == total) {

                                                    if (usersArray.size() > 0) {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        fillAdapter();

                                                    }
                                                    progressBar.setVisibility(View.GONE);

                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                                }
                            } else {
                                recyclerView.removeAllViews();
                                progressBar.setVisibility(View.GONE);
                                image_empty_list.setImageResource(R.drawable.ic_search_feed);
                                layout_list_empty.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            // A malformed response clears isLoading and shows the empty state.
                            e.printStackTrace();
                            isLoading = false;
                            showSearchFailed();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP failure logs the error, then shows the empty state.
                        isLoading = false;
                        Log.e(TAG, "onResponse:  error" + anError.getErrorBody() + " | " + anError.getErrorDetail());
                        showSearchFailed();

                    }
                });


    }


    /**
     * Publishes adapterFeeds after addAll: it notifies the adapter, shows the search-feed image
     * when the adapter has no items, and attaches it to the list. Attaching it here is also what
     * switches the list back from user rows to feed rows.
     */
    public void fillAdapterFeeds() {

        recyclerView.removeAllViews();
        if (adapterFeeds != null) {
            adapterFeeds.notifyDataSetChanged();
        }
        // The count is read after the callback's addAll, so 0 means nothing reached the adapter.
        if (adapterFeeds.getItemCount() == 0) {
            image_empty_list.setImageResource(R.drawable.ic_search_feed);
            layout_list_empty.setVisibility(View.VISIBLE);
        } else {
            layout_list_empty.setVisibility(View.INVISIBLE);
        }

        progressBar.setVisibility(View.INVISIBLE);
        recyclerView.setAdapter(adapterFeeds);
    }

    /**
     * Builds a new UserAdapter over usersArray on every call and attaches it, replacing any feed
     * adapter on the list; an empty result shows the search-user image.
     */
    public void fillAdapter() {

        adapterUsers = new UserAdapter(usersArray);

        recyclerView.removeAllViews();

        if (adapterUsers != null) {
            adapterUsers.notifyDataSetChanged();
        }
        if (adapterUsers.getItemCount() == 0) {
            image_empty_list.setImageResource(R.drawable.ic_search_user);
            layout_list_empty.setVisibility(View.VISIBLE);
        } else {
            layout_list_empty.setVisibility(View.INVISIBLE);
        }

        progressBar.setVisibility(View.INVISIBLE);
        recyclerView.setAdapter(adapterUsers);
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
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Pauses the video whenever menu visibility changes, shown or hidden; recyclerView is null
     * before the view exists and after onDestroyView.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (recyclerView != null) {
            recyclerView.pausePlayer();
        }
    }

    /**
     * Pauses the video while the fragment is not resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            recyclerView.pausePlayer();
        }
    }

    /**
     * Releases the video player and clears the views before nulling references. The response and
     * database callbacks test recyclerView for null to learn that the view is gone.
     */
    @Override
    public void onDestroyView() {

        fragmentcontainer.removeAllViewsInLayout();
        fragmentcontainer.removeAllViews();
        fragmentcontainer = null;
        if (recyclerView != null) {
            recyclerView.releasePlayer();
            recyclerView.removeAllViewsInLayout();
            recyclerView.removeAllViews();
            recyclerView = null;
        }

        if (adapterFeeds != null) {
            // The feed adapter gets destroy, as it does when fetchFeeds replaces it; the user
            // adapter has no such call.
            adapterFeeds.destroy();
        }
        adapterFeeds = null;
        adapterUsers = null;
        context = null;
        super.onDestroyView();
    }

    /**
     * FeedAdapter.EventListener callback: a row sets whether the list scrolls nested and whether
     * parents may intercept touches, and both values are passed on unchanged.
     */
    @Override
    public void onRecyclerViewMouvement(boolean nestedScroll, boolean disallowInterceptTouchEvent) {
        recyclerView.setNestedScrollingEnabled(nestedScroll);
        recyclerView.requestDisallowInterceptTouchEvent(disallowInterceptTouchEvent);
    }

    /**
     * A hashtag link searches feeds on the current feed tab, or switches to the publications tab
     * when the users tab is shown. A mention link switches to the users tab,
     * strips every "@" and searches users.
     */
    @Override
    public void onLinkFeedClicked(String Query, AutoLinkMode autoLinkMode, long TypeOfFeed) {

        // The hashtag text goes into the box as it is, and the search runs without the length
        // check or the isLoading guard of performSearch.
        if (autoLinkMode == AutoLinkMode.MODE_HASHTAG) {
            editTextSearch.setText(Query);
            // From the users tab, selecting the publications tab runs the search there.
            if (selectedTab == 2) {
                tab_publications.performClick();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                fetchFeeds(Query,selectedTab);
            }
        } else if (autoLinkMode == AutoLinkMode.MODE_MENTION) {

            // Recolors only the tab text, using colorPrimary for users and textColor1 for the
            // others rather than the accent and theme greys the tab listeners use; the tab
            // drawable tints are left as they were.
            tab_users.setTextColor(getResources().getColor(R.color.colorPrimary));
            tab_feed_vip.setTextColor(getResources().getColor(R.color.textColor1));
            tab_publications.setTextColor(getResources().getColor(R.color.textColor1));
            selectedTab = 2;
            // Example: "@alice" becomes "alice" before it is put in the box and searched.
            Query = Query.replace("@", "").trim();
            editTextSearch.setText(Query);
            progressBar.setVisibility(View.VISIBLE);
            fetchUsers(Query);
        }
    }


}
