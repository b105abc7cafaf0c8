/*
 * Shows a vertical list of videos in a VideoPlayerRecyclerView, with like, comment, share and
 * reaction controls beneath it. onCreate binds the views, fills the list from a fixed set of media
 * URLs and wires the listeners. The reaction button feeds its touch events to a ReactionPopup,
 * while its click listener only plays the shared scale animation. Playback follows the activity
 * lifecycle: the player is paused in onPause and released in onDestroy.
 */
package com.pelvelio.firesocial.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.VideoPlayerRecyclerAdapter;
import com.pelvelio.firesocial.models.Contact;
import com.pelvelio.firesocial.models.Group;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.VideoPlayerRecyclerView;
import com.bumptech.glide.request.RequestOptions;
import com.github.pgreze.reactions.PopupGravity;
import com.github.pgreze.reactions.ReactionPopup;
import com.github.pgreze.reactions.ReactionsConfig;
import com.github.pgreze.reactions.ReactionsConfigBuilder;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public class VideoPlayerActivity extends BaseActivity {
    VideoPlayerRecyclerView videoPlayerRecyclerView;
    ImageButton btn_comment;
    TextView text_view_comments;
    TextView text_view_likes;
    ImageButton btn_share;
    LikeButton btn_like0;
    ImageButton imageButtonReaction;
    TextView text_view_reaction;

    ImageView videoThumbnail;
    ImageButton playBtn;
    boolean fullScreen;
    private int[] reactions = {
            R.drawable.ic_react_love,
            R.drawable.ic_react_nerd,
            R.drawable.ic_react_crying,
            R.drawable.ic_react_surprised,
            R.drawable.ic_react_angry
    };//Resource file for reactions drawables

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each of them would return
        // null and the later listener setup would throw.
        setContentView(R.layout.activity_video_player);
        btn_like0 = findViewById(R.id.btn_like0);
        text_view_likes = findViewById(R.id.text_view_likes);
        imageButtonReaction = findViewById(R.id.imageButtonReaction);
        text_view_reaction = findViewById(R.id.text_view_reaction);
        btn_comment = findViewById(R.id.btn_comment);
        text_view_comments = findViewById(R.id.text_view_comments);
        btn_share = findViewById(R.id.btn_share);
        videoThumbnail = findViewById(R.id.videoThumbnail);
        playBtn = findViewById(R.id.playBtn);
        videoPlayerRecyclerView = findViewById(R.id.videoPlayerRecyclerView);
        ArrayList<String> mediaObjects = new ArrayList<>();
        mediaObjects.add("https://media.example/testvideo2.mp4");
        mediaObjects.add("https://media.example/testvideo.mp4");
        mediaObjects.add("https://media.example/testvideo2.mp4");
        mediaObjects.add("https://media.example/testvideo.mp4");
        mediaObjects.add("https://media.example/testvideo.mp4");
        mediaObjects.add("https://media.example/testvideo2.mp4");
        // A default Glide RequestOptions, with no placeholder or transformation set, is handed to
        // the adapter for its image loads.
        RequestOptions requestOptions = new RequestOptions();
        // A LinearLayoutManager defaults to vertical orientation, so the video rows stack top to
        // bottom and scroll vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        videoPlayerRecyclerView.setLayoutManager(layoutManager);
        VideoPlayerRecyclerAdapter adapter = new VideoPlayerRecyclerAdapter(mediaObjects, requestOptions);
        videoPlayerRecyclerView.setAdapter(adapter);

        HashMap<String, String> query = new HashMap<>();
        query.put("foo", "bar");

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btn_like0.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {

            }

            @Override
            public void unLiked(LikeButton likeButton) {

            }
        });
        imageButtonReaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(Helper.SCALE_ANIMATION);
            }
        });

        // The popup reports a reaction by its index in reactions, and that same index is used to
        // look up a label here. This array must therefore keep the same length and order as
        // reactions (love, nerd, crying/sad, surprised/wow, angry). A sixth drawable without a
        // matching label would make invoke throw ArrayIndexOutOfBoundsException.
        String[] stringsReactions = new String[]{
                getString(R.string.loveReaction),
                getString(R.string.nerdReaction),
                getString(R.string.sadReaction),
                getString(R.string.wowReaction),
                getString(R.string.angryReaction)
        };

        ReactionsConfig config = new ReactionsConfigBuilder(this)
                .withReactions(reactions)
                .withReactionTexts(new Function1<Integer, CharSequence>() {
                    @Override
                    public CharSequence invoke(Integer position) {
                        // position is the index of the reaction being labelled. For example, index
                        // 2 is the crying drawable and gets the sadReaction string.
                        return stringsReactions[position];
                    }
                })
                .withPopupColor(getResources().getColor(R.color.transparentGrey))
                .withPopupGravity(PopupGravity.PARENT_LEFT)
                .build();
        // The selection callback ignores which reaction was picked and answers true for every
        // pick. Nothing about the choice is stored or shown.
        ReactionPopup popup = new ReactionPopup(this, config, new Function1<Integer, Boolean>() {
            @Override
            public Boolean invoke(Integer positionReact) {
                return true;
            }
        });

        // The popup learns of presses only through this listener, which forwards each MotionEvent
        // to it. Returning false leaves the event unconsumed, so the button still handles it
        // itself and the click listener above still plays the scale animation.
        imageButtonReaction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popup.onTouch(v, event);
                return false;
            }
        });

        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(Helper.SCALE_ANIMATION);
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(Helper.SCALE_ANIMATION);
            }
        });
    }

    @Override
    protected void onPause() {
        // The player is paused on every onPause, so playback stops whenever the screen leaves the
        // foreground. The null check keeps this from throwing if the view lookup in onCreate found
        // nothing.
        super.onPause();
        if (videoPlayerRecyclerView != null) {
            videoPlayerRecyclerView.pausePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy, so it is freed while the activity is
        // still intact. The null check guards the same missing-view case as in onPause.
        if (videoPlayerRecyclerView != null) {
            videoPlayerRecyclerView.releasePlayer();
        }
        super.onDestroy();
    }

    /**
     * These are BaseActivity callbacks for blacklist, user, contact, group and badge updates. This
     * screen overrides each one with an empty body, so none of them changes what it shows.
     */
    @Override
    void broadcastBlackListChanges() {

    }

    @Override
    void myUsersResult(ArrayList<User> myUsers) {

    }

    @Override
    void myContactsResult(HashMap<String, Contact> myContacts) {

    }

    @Override
    void groupAdded(Group valueGroup) {

    }

    @Override
    void groupUpdated(Group valueGroup) {

    }

    @Override
    void userAdded(User value) {

    }

    @Override
    void userUpdated(User value) {

    }

    @Override
    void badgeNotificationUpdated(int counter) {

    }

    @Override
    void badgeInvitationUpdated(int counter) {

    }

    @Override
    void badgeMessengerUpdated(int counter, int counterG) {

    }

    @Override
    void badgeFeedUpdated(int counter, String newFeedId) {

    }
}
