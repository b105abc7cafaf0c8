/*
 * Shows one feed post or question, picked by an id in the fragment arguments, as a single-item
 * list, then places one native ad after it. onCreateView chooses the layout, the adapter and the
 * database node from the item type. It also starts a persistent listener that reveals the "not
 * found" layout if the record is missing, and a one-time read that builds a Feed and puts it at
 * the top of the adapter. That read triggers the ad load, and the loaded ad is inserted at
 * position 1 only if the adapter holds just the post. Lifecycle callbacks pause and release the
 * video player, remove the listener, and destroy the ads and the adapter, while link clicks open a
 * search fragment over this one.
 */
package com.pelvelio.firesocial.fragments;

import static com.pelvelio.firesocial.utils.Helper.TYPE_FEED;
import static com.pelvelio.firesocial.utils.Helper.TYPE_FEED_VIP;
import static com.pelvelio.firesocial.utils.Helper.TYPE_QUESTION;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.FeedAdapter;
import com.pelvelio.firesocial.adapters.QuestionsAdapter;
import com.pelvelio.firesocial.models.Feed;
import com.pelvelio.firesocial.utils.VideoPlayerRecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.luseen.autolinklibrary.AutoLinkMode;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Implements both adapters' listener interfaces because, depending on the item type, it hosts
 * either a FeedAdapter or a QuestionsAdapter and receives link and scroll callbacks from whichever
 * one it built.
 */
public class FeedFragment extends Fragment implements FeedAdapter.EventListener , QuestionsAdapter.EventListener {

    private static final String TAG = "FeedFragment";

    /**
     * Not read in this class.
     */
    public static final int NUMBER_OF_ADS = 1;

    /**
     * Holds every ad that arrives while the fragment is usable, so onDetach can destroy each of
     * them; ads rejected in the load callback never enter this list.
     */
    private final List<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private VideoPlayerRecyclerView recyclerView;
    private RelativeLayout layout_not_exist;
    private ProgressBar progressBar;

    /**
     * Read from the arguments in onCreateView and compared against TYPE_FEED, TYPE_FEED_VIP and
     * TYPE_QUESTION throughout; it decides the layout, the database node and which adapter field
     * is set.
     */
    private long itemType;

    /**
     * Only the adapter matching itemType is created, so the other field stays null; every later
     * use branches on itemType in the same way before touching one.
     */
    private FeedAdapter adapterFeeds;
    private QuestionsAdapter adapterQuestions;

    /**
     * Set to the Feeds, FeedsVip or Questions node in onCreateView; both the existence listener
     * and fetch read the child named by the feed id under it.
     */
    private DatabaseReference itemRef;
    /**
     * Kept as fields so onDestroyView can remove the persistent listener from the same reference
     * it was added to.
     */
    private DatabaseReference feedExistRef;
    private ValueEventListener mListenerFeedExist;
    private Context context;

    /**
     * The argument keys written here are the ones onCreateView reads, so creating the fragment
     * this way is what gives it non-null arguments.
     */
    public static FeedFragment newInstance(String feedId, long type) {
        Bundle args = new Bundle();
        args.putString("feedId", feedId);
        args.putLong("itemType", type);
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view;
        // getArguments() is dereferenced directly, so the fragment expects the Bundle set by
        // newInstance.
        itemType = getArguments().getLong("itemType");
        if (itemType == TYPE_QUESTION) {
            view = inflater.inflate(R.layout.fragment_question, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_feed, container, false);
        }

        final String feedId = getArguments().getString("feedId");

        //Init Paperdb
        context = view.getContext();
        Paper.init(context);

        FirebaseAuth.getInstance();
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();

        recyclerView = view.findViewById(R.id.feed_recycler_view);
        if (itemType == TYPE_QUESTION){
            // The question view-holder flag is set before any adapter is attached to the list.
            recyclerView.setUseQuestionViewHolder(true);
        }
        layout_not_exist = view.findViewById(R.id.layout_not_exist);
        // Starts in the loading state: the not-found layout is hidden and the progress bar shown
        // until a database read answers.
        layout_not_exist.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Adapters are built only while the fragment has a context, because
        // Glide.with(getContext()) ties image loading to it.
        if (getContext() != null) {
            if(itemType == TYPE_QUESTION) {
                adapterQuestions = new QuestionsAdapter(context,FeedFragment.this, TYPE_QUESTION, Glide.with(getContext()));
                recyclerView.setAdapter(adapterQuestions);
            } else {
                adapterFeeds = new FeedAdapter(context,FeedFragment.this, itemType, Glide.with(getContext()));
                recyclerView.setAdapter(adapterFeeds);
            }
        }

        // Maps the type to a node, e.g. TYPE_FEED_VIP reads FeedsVip/<feedId>.
        if(itemType == TYPE_FEED) {
            itemRef = database.child("Feeds");
        }else if(itemType == TYPE_FEED_VIP) {
            itemRef = database.child("FeedsVip");
        }else if(itemType == TYPE_QUESTION) {
            itemRef = database.child("Questions");
        }

        ImageButton btnBack = view.findViewById(R.id.btnBack);

        //watch whether the feed is still in database
        feedExistRef = itemRef.child(feedId);
        // A persistent value listener fires once with the current data and again on each change;
        // only absence is acted on. If the record is deleted while shown, the not-found layout is
        // made visible, but the item already in the adapter is not removed.
        mListenerFeedExist = feedExistRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    layout_not_exist.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // The one-time read runs alongside the persistent listener; either can reveal the
        // not-found layout when the record is absent.
        fetch(feedId);

        //click listener for back button
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        return view;
    }

    /**
     * Reads the record once, copies each known field into local values with defaults, wraps them
     * in a Feed and hands it to the adapter for the current type.
     */
    private void fetch(String feedId) {
        // fetch the feed from db

        DatabaseReference refFeed = itemRef.child(feedId);
        refFeed.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    progressBar.setVisibility(View.GONE);
                    HashMap<String, String> images = new HashMap<>();
                    images.clear();


                    // The key of the snapshot is the same id that was passed in, so it is taken
                    // from the data rather than the argument.
                    String feedId = dataSnapshot.getKey();

                    String userId = "";
                    // Absent string fields default to an empty string; present ones are cast
                    // directly, so they must be stored as strings.
                    if(dataSnapshot.child("userId").getValue() != null) {
                        userId = (String) dataSnapshot.child("userId").getValue();
                    }

                    String text = "";
                    if(dataSnapshot.child("text").getValue() != null) {
                        text = (String) dataSnapshot.child("text").getValue();
                    }

                    String shortText = "";
                    if(dataSnapshot.child("shortText").getValue() != null) {
                        shortText = (String) dataSnapshot.child("shortText").getValue();
                    }

                    // Each child of images becomes a key-to-URL entry; a missing images node
                    // leaves the map empty.
                    for(DataSnapshot ds1 : dataSnapshot.child("images").getChildren()) {
                        String imageUrl = ds1.getValue(String.class);
                        images.put(ds1.getKey(),imageUrl);
                    }

                    long timestamp = 0;
                    if(dataSnapshot.child("timestamp").getValue() != null) {
                        // Firebase returns whole numbers as Long, so these casts need the numeric
                        // fields stored as integers; absent ones stay 0.
                        timestamp = (long) dataSnapshot.child("timestamp").getValue();
                    }

                    long filterId = 0;
                    if(dataSnapshot.child("filterId").getValue() != null) {
                        filterId = (long) dataSnapshot.child("filterId").getValue();
                    }

                    long backgroundColor = 0;
                    if(dataSnapshot.child("backgroundColor").getValue() != null) {
                        backgroundColor = (long) dataSnapshot.child("backgroundColor").getValue();
                    }

                    long commentsCount = 0;
                    if(dataSnapshot.child("commentsCount").getValue() != null) {
                        commentsCount = (long) dataSnapshot.child("commentsCount").getValue();
                    }

                    long likesCount = 0;
                    if(dataSnapshot.child("likesCount").getValue() != null) {
                        likesCount = (long) dataSnapshot.child("likesCount").getValue();
                    }

                    String videoUrl = "";
                    if(dataSnapshot.child("videoUrl").getValue() != null) {
                        videoUrl = (String) dataSnapshot.child("videoUrl").getValue();
                    }

                    String videoThumbnailUrl = "";
                    if(dataSnapshot.child("videoThumbnailUrl").getValue() != null) {
                        videoThumbnailUrl = (String) dataSnapshot.child("videoThumbnailUrl").getValue();
                    }


                    // Only the question constructor receives filterId; for feeds the value read
                    // above is not passed on.
                    if (itemType == TYPE_QUESTION) {
                        Feed feed = new Feed(feedId,userId,text,shortText,images,
                                likesCount,commentsCount,timestamp,backgroundColor, filterId, videoUrl, videoThumbnailUrl);
                        // fetch is a single read and runs once per view, so the adapter goes from
                        // zero to one item here, which is the count insertAdsInMenuItems waits
                        // for.
                        adapterQuestions.addAtBeginning(feed);
                    } else {
                        Feed feed = new Feed(feedId,userId,text,shortText,images,
                                likesCount,commentsCount,timestamp,backgroundColor, videoUrl, videoThumbnailUrl);
                        adapterFeeds.addAtBeginning(feed);
                    }
                    // Ads are requested only after a post exists, so there is an item for the ad
                    // to follow.
                    loadNativeAds();
                } else {
                    layout_not_exist.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read only the spinner is hidden; neither the list nor the
                // not-found layout changes.
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Builds an AdLoader for the native ad unit from resources, with muted video and a failure
     * logger, and starts one request.
     */
    private void loadNativeAds() {

        // requireContext() throws when the fragment is not attached, so the request is skipped in
        // that case.
        if (!isAdded()) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(requireContext(), getString(R.string.ad_native_unit_id));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        Activity activity = getActivity();
                        if (!isAdded() || activity == null) {
                            return;
                        }

                        if (requireActivity().isDestroyed() || requireActivity().isFinishing() || requireActivity().isChangingConfigurations()) {
                            // An ad rejected here never reaches mNativeAds, so onDetach would not
                            // reach it; it is destroyed on the spot instead.
                            nativeAd.destroy();
                            return;
                        }

                        // The newest ad takes index 0. Earlier ads stay alive while shown in the
                        // feed and are destroyed in onDetach.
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

        // Logs failures to load native ads.
        AdListener adListener =
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Example log text: domain, numeric code and message combined into one
                        // line.
                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        adError.getDomain(), adError.getCode(), adError.getMessage());
                        Timber.e("Failed to load native ad: %s", error);
                    }
                };

        adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Places the newest ad right after the post. With [post] in the adapter, count is 1 and the ad
     * goes to index 1, giving [post, ad]; with 0 items or already 2 nothing is added.
     */
    private void insertAdsInMenuItems() {

        if (mNativeAds.size() <= 0) {
            return;
        }
        if(itemType == TYPE_QUESTION) {
            if (adapterQuestions.getItemCount() == 1) {
                adapterQuestions.addAds(1, mNativeAds.get(0));
            }
        } else {
            if (adapterFeeds.getItemCount() == 1) {
                adapterFeeds.addAds(1, mNativeAds.get(0));
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {

        // Ad : Destroy and drop native ad references
        for (NativeAd ad : mNativeAds) {
            ad.destroy();
        }
        mNativeAds.clear();

        // Ad : Destroy adapter object
        if(itemType == TYPE_QUESTION) {
            if (adapterQuestions != null) {
                adapterQuestions.destroy();
            }
        } else {
            if (adapterFeeds != null) {
                adapterFeeds.destroy();
            }
        }
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            // Pauses any playing video when the fragment leaves the foreground; the player is
            // released only in onDestroyView.
            recyclerView.pausePlayer();
        }
    }


    @Override
    public void onDestroyView() {
        // Removes the persistent listener before the view goes away, since its callback writes to
        // views of this layout.
        feedExistRef.removeEventListener(mListenerFeedExist);
        feedExistRef = null;
        mListenerFeedExist = null;
        if (recyclerView != null) {
            // Releases the player held by the list along with the view.
            recyclerView.releasePlayer();
        }
        super.onDestroyView();
    }

    @Override
    public void onLinkFeedClicked(String Query, AutoLinkMode MODE, long Type) {
        Fragment searchFragment;
        if(MODE == AutoLinkMode.MODE_HASHTAG) {
            if (Type == TYPE_FEED) {
                searchFragment = SearchFragment.newInstance(Query, 0);
            } else {
                searchFragment = SearchFragment.newInstance(Query, 1);
            }
            // getActivity() is not null-checked here. A click after detach would throw.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            // The search fragment is added over this one rather than replacing it, and the
            // back-stack entry lets Back remove it and show this fragment again.
            fragmentTransaction.add(R.id.fragment_container, searchFragment, "searchFragmentTag");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }else if(MODE == AutoLinkMode.MODE_MENTION) {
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
    public void onRecyclerViewMouvement(boolean NestedScrolling, boolean disallowInterceptTouchEvent) {
        // Called by the adapter to turn the list's nested scrolling on or off and to ask parents
        // to stop or resume intercepting touch events.
        recyclerView.setNestedScrollingEnabled(NestedScrolling);
        recyclerView.requestDisallowInterceptTouchEvent(disallowInterceptTouchEvent);
    }

    @Override
    public void onLinkFeedClicked(String Query, AutoLinkMode MODE) {

       Fragment searchFragment;
        if(MODE == AutoLinkMode.MODE_HASHTAG) {
             searchFragment = SearchFragment.newInstance(Query, 0);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.add(R.id.fragment_container, searchFragment, "searchFragmentTag");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }else if(MODE == AutoLinkMode.MODE_MENTION) {
             searchFragment = SearchFragment.newInstance(Query, 2);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.add(R.id.fragment_container, searchFragment, "searchFragmentTag");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }
}
