/*
 * Picks one row of a vertical list to own a single shared player, and moves one PlayerView between
 * that row's container and a full-screen dialog. The choice is made again when scrolling settles,
 * and one frame later (via post) after adapter changes or a new adapter, so that layout has placed
 * the rows first. playVideo, the player listener, the dialog and resetVideoView all share the
 * current-row fields. resetVideoView must undo them before another row is bound, and detaching the
 * playing row stops it. releasePlayer frees the player and clears the row, and the next playVideo
 * builds a new player.
 */
package com.pelvelio.firesocial.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.databinding.CustomVideoPlayerBinding;

import java.util.List;

/**
 * A feed list that plays the video of its most visible row. A row takes part when its item view's
 * tag is a List whose element 1 is the video url (element 0 is the view holder, element 2 the list
 * size, as VideoPlayerRecyclerAdapter sets it); rows without a url are skipped. The player view
 * (layout custom_video_player) is put into the row's R.id.mediaContainer, the row's thumbnail
 * R.id.feed_image_1 is hidden once the video plays, and R.id.progressBar shows while buffering.
 * The controller's R.id.soundBtn mutes, R.id.fullScreenBtn shows the video full screen (when
 * allowed). The player is created on the first video and lives until releasePlayer().
 */
public class VideoPlayerRecyclerView extends RecyclerView {

    /**
     * Created lazily by ensurePlayer and null again after releasePlayer.
     */
    private SimpleExoPlayer videoPlayer;
    /**
     * The one view shown in whichever row plays; it is inflated once and kept across
     * releasePlayer.
     */
    private PlayerView videoSurfaceView;
    private View fullScreenBtn;
    private View soundBtn;
    /**
     * Non-null only while full screen is open; its dismiss listener sets it back to null.
     */
    private Dialog fullScreenDialog;

    /**
     * Item view of the row that holds the player, compared by identity so a recycled or detached
     * row is spotted.
     */
    private View viewHolderParent;
    private FrameLayout mediaContainer;
    private ImageView thumbnail;
    private ProgressBar progressBar;
    /**
     * Adapter position of the playing row, or -1 when none plays.
     */
    private int playPosition = -1;
    /**
     * True while the shared view belongs to the current row, including while it is shown in the
     * full-screen dialog.
     */
    private boolean isVideoViewAdded;

    private boolean allowFullScreen = true;
    // Set for lists of QuestionsAdapter rows; their rows follow the same tag and id layout.
    private boolean useQuestionViewHolder;
    /**
     * Shared across rows: each new video starts at volume 0 or 1 according to this flag.
     */
    private boolean muted;

    /**
     * Any content change can move which row is most visible, so each callback repeats the choice
     * after layout.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            playVisibleVideoLater();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            playVisibleVideoLater();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            playVisibleVideoLater();
        }
    };

    public VideoPlayerRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoPlayerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPlayerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Waiting for SCROLL_STATE_IDLE avoids swapping the player on every scroll frame;
        // canScrollVertically(1) is false only at the bottom of the list.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    playVideo(!recyclerView.canScrollVertically(1));
                }
            }
        });
        // Recycling can detach the playing row without playVideo running, so the player is stopped
        // and its view pulled out here.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                if (view == viewHolderParent) {
                    resetVideoView();
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The observer moves to the new adapter, so the old one no longer triggers playback. The
        // player is reset first because the rows it sits in are about to be dropped.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        resetVideoView();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        playVisibleVideoLater();
    }

    public void setUseQuestionViewHolder(boolean useQuestionViewHolder) {
        this.useQuestionViewHolder = useQuestionViewHolder;
    }

    /**
     * Applies at once to an existing button and closes an open full-screen dialog when disabled.
     * Before the view exists, ensurePlayer reads the flag instead.
     */
    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
        if (fullScreenBtn != null) {
            fullScreenBtn.setVisibility(allowFullScreen ? VISIBLE : GONE);
        }
        if (!allowFullScreen && fullScreenDialog != null) {
            fullScreenDialog.dismiss();
        }
    }

    /**
     * Keeps the media and position, so the next playVideo on the same row resumes through
     * setPlayWhenReady.
     */
    public void pausePlayer() {
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * The dialog is closed first because it may hold the view. The view itself is kept, so a later
     * playVideo builds only a new player.
     */
    public void releasePlayer() {
        if (fullScreenDialog != null) {
            fullScreenDialog.dismiss();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        removeVideoView();
        if (thumbnail != null) {
            thumbnail.setVisibility(VISIBLE);
        }
        viewHolderParent = null;
        mediaContainer = null;
        thumbnail = null;
        progressBar = null;
        playPosition = -1;
    }

    private void playVisibleVideoLater() {
        // post defers the choice until after the pending layout pass, so the visible positions
        // reflect the new rows.
        post(new Runnable() {
            @Override
            public void run() {
                playVideo(!canScrollVertically(1));
            }
        });
    }

    /** Plays the video of the most visible row; at the end of the list the lowest such row wins ties. */
    public void playVideo(boolean isEndOfList) {
        // Only a LinearLayoutManager reports visible positions; lists with other managers get no
        // playback.
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first == NO_POSITION || last == NO_POSITION) {
            return;
        }

        int targetPosition = -1;
        View target = null;
        int bestVisibleHeight = 0;
        for (int position = first; position <= last; position++) {
            View child = layoutManager.findViewByPosition(position);
            if (child == null || TextUtils.isEmpty(videoUrlOf(child))) {
                continue;
            }
            // Pixels of the row inside this view. For example, a row from top -120 to bottom 480
            // in a 1000-pixel-high view gives min(480, 1000) - max(-120, 0) = 480.
            int visibleHeight = Math.min(child.getBottom(), getHeight()) - Math.max(child.getTop(), 0);
            // A strictly larger height wins, so the upper row keeps a tie. At the end of the list
            // an equal later row takes over, letting the last video play. visibleHeight > 0 stops
            // a hidden row from winning a tie at zero.
            if (visibleHeight > bestVisibleHeight || (isEndOfList && visibleHeight > 0 && visibleHeight == bestVisibleHeight)) {
                bestVisibleHeight = visibleHeight;
                targetPosition = position;
                target = child;
            }
        }

        // No video row is on screen, so any playing one is stopped.
        if (target == null) {
            resetVideoView();
            return;
        }
        // The same position is still bound to the same view, so playback just resumes without
        // reloading the media.
        if (targetPosition == playPosition && isVideoViewAdded && target == viewHolderParent) {
            videoPlayer.setPlayWhenReady(true);
            return;
        }

        // A video row without a container is passed over, and current playback is left as it is.
        FrameLayout container = target.findViewById(R.id.mediaContainer);
        if (container == null) {
            return;
        }
        // resetVideoView must run before the new row's fields are stored, because it uses the old
        // thumbnail to show it again.
        resetVideoView();
        playPosition = targetPosition;
        viewHolderParent = target;
        mediaContainer = container;
        thumbnail = target.findViewById(R.id.feed_image_1);
        progressBar = target.findViewById(R.id.progressBar);

        // Both the view and the player must exist before setPlayer and addView.
        ensurePlayer();
        videoSurfaceView.setPlayer(videoPlayer);
        mediaContainer.addView(videoSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoSurfaceView.setVisibility(VISIBLE);
        isVideoViewAdded = true;

        // Each change of row reloads the media from the start. The row's thumbnail stays visible
        // until STATE_READY hides it.
        videoPlayer.setMediaItem(MediaItem.fromUri(videoUrlOf(target)));
        videoPlayer.setVolume(muted ? 0f : 1f);
        videoPlayer.prepare();
        videoPlayer.setPlayWhenReady(true);
    }

    @Nullable
    private static String videoUrlOf(View row) {
        Object tag = row.getTag();
        if (tag instanceof List && ((List<?>) tag).size() > 1 && ((List<?>) tag).get(1) instanceof String) {
            return (String) ((List<?>) tag).get(1);
        }
        return null;
    }

    private void ensurePlayer() {
        // The view and the player are built separately because releasePlayer clears only the
        // player; later calls rebuild just the player and reuse the view and its buttons.
        if (videoSurfaceView == null) {
            videoSurfaceView = CustomVideoPlayerBinding.inflate(LayoutInflater.from(getContext())).playerView;
            fullScreenBtn = videoSurfaceView.findViewById(R.id.fullScreenBtn);
            if (fullScreenBtn != null) {
                fullScreenBtn.setVisibility(allowFullScreen ? VISIBLE : GONE);
                fullScreenBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFullScreen();
                    }
                });
            }
            soundBtn = videoSurfaceView.findViewById(R.id.soundBtn);
            if (soundBtn != null) {
                soundBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the shared mute state, and the half-transparent button marks it.
                        // The volume applies at once if a player exists, and playVideo applies it
                        // to later videos.
                        muted = !muted;
                        soundBtn.setAlpha(muted ? 0.5f : 1f);
                        if (videoPlayer != null) {
                            videoPlayer.setVolume(muted ? 0f : 1f);
                        }
                    }
                });
            }
        }
        if (videoPlayer == null) {
            videoPlayer = new SimpleExoPlayer.Builder(getContext()).build();
            videoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // progressBar and thumbnail point at the current row, so each state change
                    // affects whichever row is bound when it fires.
                    switch (state) {
                        case Player.STATE_BUFFERING:
                            if (progressBar != null) {
                                progressBar.setVisibility(VISIBLE);
                            }
                            break;
                        case Player.STATE_READY:
                            if (progressBar != null) {
                                progressBar.setVisibility(GONE);
                            }
                            // isVideoViewAdded keeps a READY that arrives after a reset from
                            // hiding the old row's thumbnail, which resetVideoView does not clear.
                            if (isVideoViewAdded && thumbnail != null) {
                                thumbnail.setVisibility(INVISIBLE);
                            }
                            break;
                        case Player.STATE_ENDED:
                            // At the end the video rewinds to the start and stays paused rather
                            // than looping.
                            videoPlayer.seekTo(0);
                            videoPlayer.setPlayWhenReady(false);
                            break;
                        default:
                            if (progressBar != null) {
                                progressBar.setVisibility(GONE);
                            }
                            break;
                    }
                }
            });
        }
    }

    private void toggleFullScreen() {
        // The button toggles: in full screen it closes the dialog, and the dismiss listener puts
        // the view back.
        if (fullScreenDialog != null) {
            fullScreenDialog.dismiss();
            return;
        }
        if (!allowFullScreen || videoSurfaceView == null) {
            return;
        }
        fullScreenDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ((ViewGroup) videoSurfaceView.getParent()).removeView(videoSurfaceView);
        fullScreenDialog.addContentView(videoSurfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared first so that later calls see full screen as closed. The view returns to
                // the row only if a row is still bound when the listener runs; otherwise it stays
                // detached.
                fullScreenDialog = null;
                ViewGroup parent = (ViewGroup) videoSurfaceView.getParent();
                if (parent != null) {
                    parent.removeView(videoSurfaceView);
                }
                if (isVideoViewAdded && mediaContainer != null) {
                    mediaContainer.addView(videoSurfaceView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
        fullScreenDialog.show();
    }

    /**
     * Detaches the shared view from the row or dialog without stopping the player; resetVideoView
     * and releasePlayer do the rest of the teardown.
     */
    private void removeVideoView() {
        if (videoSurfaceView != null) {
            ViewGroup parent = (ViewGroup) videoSurfaceView.getParent();
            if (parent != null) {
                parent.removeView(videoSurfaceView);
            }
        }
        isVideoViewAdded = false;
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    private void resetVideoView() {
        // Does nothing unless a view is bound, so repeated calls (from setAdapter, detach or
        // playVideo) are no-ops. stop leaves the player ready for the next prepare.
        if (!isVideoViewAdded) {
            return;
        }
        if (fullScreenDialog != null) {
            fullScreenDialog.dismiss();
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        removeVideoView();
        if (thumbnail != null) {
            thumbnail.setVisibility(VISIBLE);
        }
        // mediaContainer, thumbnail and progressBar stay set until the next row replaces them.
        playPosition = -1;
        viewHolderParent = null;
    }
}
