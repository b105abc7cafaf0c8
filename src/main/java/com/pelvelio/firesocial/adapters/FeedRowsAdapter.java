/*
 * Shows one item type's posts as a RecyclerView list, with native ad rows mixed in, and keeps each
 * visible post row's reaction and comment counters live from the Realtime Database. New entries
 * reach the shared items list through addAtBeginning, addAll and addAds. onBindViewHolder sends
 * each Feed to bindFeed, which fills the author, date, text, link preview, media and counters and
 * wires the row's buttons. Each bound post row owns one value listener, kept in reactionListeners
 * under its holder; rebinding or recycling the holder removes it, and destroy removes any left
 * over. Reactions, notification bookkeeping, delete, report and "answered" write straight to
 * database paths, while subclasses route touch and hashtag or mention events to their screen.
 */
package com.pelvelio.firesocial.adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.activities.ImageViewerActivity;
import com.pelvelio.firesocial.databinding.DialogDeleteBinding;
import com.pelvelio.firesocial.databinding.DialogReportBinding;
import com.pelvelio.firesocial.databinding.ItemFeedBinding;
import com.pelvelio.firesocial.fragments.CommentsFragment;
import com.pelvelio.firesocial.fragments.UserProfileFragment;
import com.pelvelio.firesocial.models.Feed;
import com.pelvelio.firesocial.models.NotificationM;
import com.pelvelio.firesocial.utils.Helper;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.RequestManager;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;
import com.github.pgreze.reactions.ReactionPopup;
import com.github.pgreze.reactions.ReactionsConfig;
import com.github.pgreze.reactions.ReactionsConfigBuilder;
import com.github.pgreze.reactions.PopupGravity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;

import io.github.ponnamkarthik.richlinkpreview.ViewListener;
import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

/**
 * Rows of item_feed shared by FeedAdapter (Feeds, FeedsVip) and QuestionsAdapter (Questions), with
 * native ad rows between them. A row shows the author (users/<uid>), the text (hashtags and
 * mentions go to the screen's EventListener), its background colour (Helper.colors), the first
 * image (all of them open in ImageViewerActivity) or the video (played by VideoPlayerRecyclerView
 * through the row tag [holder, videoUrl, size]), and the counters of FeedsReactions/<itemId>:
 * "Comments" holds the comment count, every other child is <uid> = reaction code. A post takes
 * FEED_LIKE or a reaction 51..55, a question an up-vote QUESTION_UP; each sends the author a
 * Notifications entry whose id is kept in NotificationsPath/<author>/<me>/<itemId>/reaction so a
 * change or withdrawal replaces it.
 */
abstract class FeedRowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns one of these two values and onCreateViewHolder picks the holder
     * class by it.
     */
    private static final int VIEW_FEED = 0;
    private static final int VIEW_AD = 1;
    /**
     * A stored reaction code is 51 plus the popup position, so position 2 is stored as 53, and
     * showCounters subtracts 51 to turn 53 back into index 2.
     */
    private static final long FIRST_REACTION = 51;

    /**
     * The index is the popup position, so the labels in FeedViewHolder.reactionTexts must keep
     * this same order.
     */
    private static final int[] REACTIONS = {
            R.drawable.ic_react_love,
            R.drawable.ic_react_nerd,
            R.drawable.ic_react_crying,
            R.drawable.ic_react_surprised,
            R.drawable.ic_react_angry
    };
    private static final Pattern URL_PATTERN = Pattern.compile(
            "\\(?\\b(https?://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");

    /**
     * Used for toasts, resources and openUrl's startActivity; this is why openUrl adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    final Context context;
    /**
     * Picks the database root, the share-link path, whether the question rules apply, and the type
     * written into notifications.
     */
    final long itemType;
    private final RequestManager glide;
    /**
     * Holds Feed and NativeAd objects in display order, so an adapter position is an index here;
     * subclasses read it directly.
     */
    final ArrayList<Object> items = new ArrayList<>();
    private final DatabaseReference databaseReference;
    /**
     * Empty when nobody is signed in; react then returns at once, and showOptions treats no post
     * as the user's own.
     */
    private final String myId;
    /**
     * The "language" entry saved with Paper, with "en" as the default; it sets the locale for the
     * relative dates.
     */
    private final String language;
    /**
     * At most one listener per holder. The holder's feedId tells which FeedsReactions node the
     * listener is attached to, so feedId may change only after stopCounters has run.
     */
    private final HashMap<FeedViewHolder, ValueEventListener> reactionListeners = new HashMap<>();

    FeedRowsAdapter(Context context, long itemType, RequestManager glide) {
        this.context = context;
        this.itemType = itemType;
        this.glide = glide;
        this.databaseReference = FirebaseDatabase.getInstance().getReference();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        this.myId = user == null ? "" : user.getUid();
        // Paper must be initialised before Paper.book() can read the saved language on the next
        // line.
        Paper.init(context);
        this.language = Paper.book().read("language", "en");
    }

    /** A row that handles touches itself asks the list to stop scrolling or to resume. */
    abstract void onRowTouch(boolean nestedScrolling, boolean disallowInterceptTouchEvent);

    abstract void onLinkClicked(String text, AutoLinkMode mode);

    /**
     * When true, the row's like button becomes an up-vote and the reaction popup is hidden.
     */
    private boolean isQuestion() {
        return itemType == Helper.TYPE_QUESTION;
    }

    /**
     * Gives Questions for TYPE_QUESTION, FeedsVip for TYPE_FEED_VIP and Feeds for any other type;
     * deleteItem uses it for both the live record and its copy under Deleted.
     */
    private String rootNode() {
        return itemType == Helper.TYPE_QUESTION ? "Questions" : itemType == Helper.TYPE_FEED_VIP ? "FeedsVip" : "Feeds";
    }

    private String linkPath() {
        return itemType == Helper.TYPE_QUESTION ? "question" : itemType == Helper.TYPE_FEED_VIP ? "feedVip" : "feed";
    }

    /* ---------- list ---------- */

    public void addAtBeginning(Feed feed) {
        // A post whose id is already anywhere in the list is ignored, so it is never shown twice.
        if (indexOf(feed.getId()) != -1) return;
        items.add(0, feed);
        notifyItemInserted(0);
    }

    /**
     * Appends only ids not yet present. A duplicate inside feeds itself is also skipped, because
     * indexOf already sees the copy added earlier in the loop. With 10 items and 3 feeds, one of
     * them a duplicate, this sends a single range insert of (10, 2).
     */
    public void addAll(List<Feed> feeds) {
        int start = items.size();
        int added = 0;
        for (Feed feed : feeds) {
            if (indexOf(feed.getId()) == -1) {
                items.add(feed);
                added++;
            }
        }
        // If every post was a duplicate, no notify call is made.
        if (added > 0) {
            notifyItemRangeInserted(start, added);
        }
    }

    /**
     * Clamps the position to 0..size, so position 15 with 12 items inserts at 12 (the end), and -1
     * inserts at 0.
     */
    public void addAds(int position, NativeAd nativeAd) {
        int index = Math.max(0, Math.min(position, items.size()));
        items.add(index, nativeAd);
        notifyItemInserted(index);
    }

    /**
     * Each NativeAd is destroyed before the list drops its reference; notifyDataSetChanged then
     * redraws every row.
     */
    public void clearAll() {
        for (Object item : items) {
            if (item instanceof NativeAd) {
                ((NativeAd) item).destroy();
            }
        }
        items.clear();
        notifyDataSetChanged();
    }

    /** Stops the counters' listeners and drops the rows and their ads. */
    public void destroy() {
        // Detaches each listener from the node of its holder's current feedId. This works because
        // bindFeed always calls stopCounters before it changes feedId.
        for (Map.Entry<FeedViewHolder, ValueEventListener> entry : reactionListeners.entrySet()) {
            reactionsRef(entry.getKey().feedId).removeEventListener(entry.getValue());
        }
        reactionListeners.clear();
        for (Object item : items) {
            if (item instanceof NativeAd) {
                ((NativeAd) item).destroy();
            }
        }
        // Unlike clearAll, this sends no notify call to the adapter.
        items.clear();
    }

    /**
     * Walks back from the end and skips trailing ads, so a list ending in an ad still returns the
     * last post. Returns null when the list holds only ads or nothing.
     */
    Feed lastFeed() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof Feed) {
                return (Feed) items.get(i);
            }
        }
        return null;
    }

    /**
     * A linear scan over Feed entries only. Ads never match, and -1 means the id is absent. addAll
     * calls it once per incoming post.
     */
    private int indexOf(String feedId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Feed && ((Feed) items.get(i)).getId().equals(feedId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the item's class, so an ad can never be bound to a
        // FeedViewHolder.
        return items.get(position) instanceof NativeAd ? VIEW_AD : VIEW_FEED;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_AD) {
            return new AdViewHolder(inflater.inflate(R.layout.item_feed_ad, parent, false));
        }
        return new FeedViewHolder(ItemFeedBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // An ad row shows only the headline and body.
        if (holder instanceof AdViewHolder) {
            NativeAd ad = (NativeAd) item;
            ((AdViewHolder) holder).headline.setText(ad.getHeadline());
            ((AdViewHolder) holder).body.setText(ad.getBody());
            // Ad rows carry no tag, so code that reads the row tag finds null here, not a [holder,
            // videoUrl, size] list.
            holder.itemView.setTag(null);
        } else {
            bindFeed((FeedViewHolder) holder, (Feed) item);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Removes the row's live counter listener once it scrolls out of use, so detached rows
        // stop getting database updates.
        if (holder instanceof FeedViewHolder) {
            stopCounters((FeedViewHolder) holder);
        }
    }

    /* ---------- row ---------- */

    private void bindFeed(final FeedViewHolder holder, final Feed feed) {
        final ItemFeedBinding b = holder.binding;
        // A null video URL becomes "", so the isEmpty tests below decide between video, images and
        // plain text.
        final String videoUrl = feed.getVideoUrl() == null ? "" : feed.getVideoUrl();
        final ArrayList<String> images = sortedImages(feed.getImages());

        // Must run before feedId is replaced, because stopCounters uses the old id to find the
        // node the old listener is attached to.
        stopCounters(holder);
        // The async author and counter callbacks compare their own id with this field and drop
        // results that belong to a post the holder no longer shows.
        holder.feedId = feed.getId();

        // The row tag is [holder, videoUrl, items.size()]. The third entry is the list size at
        // bind time, not the row's position; with 20 items it is 20 on every row bound then.
        ArrayList<Object> tag = new ArrayList<>();
        tag.add(0, holder);
        tag.add(1, videoUrl);
        tag.add(2, items.size());
        holder.itemView.setTag(tag);

        bindAuthor(holder, feed.getId(), feed.getUserId());
        // A timestamp of 0 or less shows no date. Otherwise TimeAgo formats it in the saved
        // language, for example "en".
        b.feedDate.setText(feed.getTimestamp() > 0
                ? TimeAgo.using(feed.getTimestamp(), new TimeAgoMessages.Builder().withLocale(Locale.forLanguageTag(language)).build())
                : "");

        // text
        final String text = feed.getText() == null ? "" : feed.getText();
        // When a short text exists, it is shown with the read-more button. The button swaps in the
        // full text and hides itself, and a later rebind shows the short text again.
        String shortText = feed.getShortText() == null ? "" : feed.getShortText();
        b.feedText.setAutoLinkText(shortText.isEmpty() ? text : shortText);
        b.feedReadmoreText.setVisibility(shortText.isEmpty() ? View.GONE : View.VISIBLE);
        b.feedReadmoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.feedText.setAutoLinkText(text);
                b.feedReadmoreText.setVisibility(View.GONE);
            }
        });
        // URL taps open a browser here; hashtag and mention taps go, trimmed, to the subclass
        // through onLinkClicked.
        b.feedText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                String value = matchedText.trim();
                if (autoLinkMode == AutoLinkMode.MODE_URL) {
                    openUrl(value);
                } else {
                    onLinkClicked(value, autoLinkMode);
                }
            }
        });

        // The coloured style applies only to text-only posts whose index is between 1 and
        // colors.size()-1; 0, out-of-range indices and any image or video give the plain style.
        // Indices 9, 10 and 11 get black text, the others white. The 150dp minimum height is 300px
        // at density 2.0.
        long background = feed.getBackgroundColor();
        if (background > 0 && background < Helper.colors.size() && images.isEmpty() && videoUrl.isEmpty()) {
            b.feedText.setBackgroundColor(Color.parseColor(Helper.colors.get((int) background)));
            boolean lightBackground = background == 9 || background == 10 || background == 11;
            b.feedText.setTextColor(lightBackground ? Color.BLACK : Color.WHITE);
            b.feedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            b.feedText.setGravity(Gravity.CENTER);
            b.feedText.setMinHeight((int) (150 * context.getResources().getDisplayMetrics().density));
        } else {
            // Restores the look captured when the holder was created, because a recycled holder
            // may still carry a coloured post's style.
            b.feedText.setBackgroundColor(Color.TRANSPARENT);
            b.feedText.setTextColor(holder.textColors);
            b.feedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.textSize);
            b.feedText.setGravity(holder.textGravity);
            b.feedText.setMinHeight(0);
        }

        bindLinkPreview(b, text);
        bindMedia(b, feed, images, videoUrl, text);
        // Runs after stopCounters and the feedId update above, so the new listener is stored under
        // the holder with the right id.
        bindCounters(holder, feed);

        // Comments and the comment counter share one handler, which opens CommentsFragment sliding
        // up from the bottom over 200ms.
        View.OnClickListener openComments = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(Helper.SCALE_ANIMATION);
                Fragment fragment = CommentsFragment.newInstance(feed.getId(), feed.getUserId(), itemType);
                Slide slide = new Slide(Gravity.BOTTOM);
                slide.setDuration(200);
                fragment.setEnterTransition(slide);
                open(v, fragment, "commentsFragmentTag");
            }
        };
        b.btnComment.setOnClickListener(openComments);
        b.textViewComments.setOnClickListener(openComments);

        // Shares at most 100 characters of the text: a 250-character post sends its first 100
        // characters plus " ...", then the deep link on a new line.
        View.OnClickListener share = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(Helper.SCALE_ANIMATION);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String excerpt = text.length() > 100 ? text.substring(0, 100) + " ..." : text;
                intent.putExtra(Intent.EXTRA_TEXT, excerpt + "\n" + "firesocial://app/" + linkPath() + "/" + feed.getId());
                v.getContext().startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
            }
        };
        b.btnShare.setOnClickListener(share);
        b.textViewShare.setOnClickListener(share);

        b.feedOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(v, feed);
            }
        });
    }

    /**
     * Clears the name, handle and badge first, so a recycled holder does not show the previous
     * author while the user record loads.
     */
    private void bindAuthor(final FeedViewHolder holder, final String feedId, final String userId) {
        final ItemFeedBinding b = holder.binding;
        b.userFullName.setText("");
        b.userName.setText("");
        b.badge.setVisibility(View.GONE);
        View.OnClickListener openProfile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = UserProfileFragment.newInstance(userId);
                Slide slide = new Slide(Gravity.START);
                slide.setDuration(150);
                fragment.setEnterTransition(slide);
                open(v, fragment, "userProfileFragmentTag");
            }
        };
        // Profile clicks are wired even when userId is missing, because the return below comes
        // after these lines.
        b.userImage.setOnClickListener(openProfile);
        b.imageViewLetter.setOnClickListener(openProfile);
        b.layoutName.setOnClickListener(openProfile);
        if (userId == null || userId.isEmpty()) return;

        // A one-time read, so a profile change shows only when the row is bound again.
        databaseReference.child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot ds) {
                // The holder may show another row by now.
                if (!feedId.equals(holder.feedId)) return;
                // Missing fields fall back to "" or 0; the type field is cast straight to long.
                String name = ds.child("name").getValue() == null ? "" : (String) ds.child("name").getValue();
                String userName = ds.child("userName").getValue() == null ? "" : (String) ds.child("userName").getValue();
                String image = ds.child("image").getValue() == null ? "" : (String) ds.child("image").getValue();
                long type = ds.child("type").getValue() == null ? 0 : (long) ds.child("type").getValue();
                b.userFullName.setText(name);
                b.userName.setText(userName.isEmpty() ? "" : "@" + userName);
                if (!image.isEmpty()) {
                    b.userImage.setVisibility(View.VISIBLE);
                    b.imageViewLetter.setVisibility(View.INVISIBLE);
                    glide.load(image).into(b.userImage);
                } else {
                    // The colour comes from the userId's hash, so the same user gets the same
                    // letter-avatar colour on every bind.
                    int color = ColorGenerator.MATERIAL.getColor(String.format("#%X", userId.hashCode()));
                    // Uses the first character of the name, or "?" when the name is empty.
                    TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50).toUpperCase().endConfig()
                            .buildRound(name.isEmpty() ? "?" : name.substring(0, 1), color);
                    b.userImage.setVisibility(View.INVISIBLE);
                    b.imageViewLetter.setVisibility(View.VISIBLE);
                    b.imageViewLetter.setImageDrawable(drawable);
                }
                // Only types 1, 2 and 3 show a badge; any other value leaves it hidden after the
                // reset above.
                if (type == 1 || type == 2 || type == 3) {
                    b.badge.setVisibility(View.VISIBLE);
                    b.badge.setImageDrawable(ContextCompat.getDrawable(context, type == 1 ? R.drawable.ic_correct_valid_user
                            : type == 2 ? R.drawable.ic_correct_admin : R.drawable.ic_correct_teacher));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private void bindLinkPreview(final ItemFeedBinding b, String text) {
        // Stays hidden unless a preview loads, and only the first link in the text is used.
        b.richLinkView.setVisibility(View.GONE);
        Matcher matcher = URL_PATTERN.matcher(text);
        if (!matcher.find()) return;
        String url = matcher.group();
        // Parentheses are removed only when the match both starts with '(' and ends with ')'.
        if (url.startsWith("(") && url.endsWith(")")) {
            url = url.substring(1, url.length() - 1);
        }
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }
        // A failed load or an exception from setLink both leave the preview hidden.
        try {
            b.richLinkView.setLink(url, new ViewListener() {
                @Override
                public void onSuccess(boolean status) {
                    b.richLinkView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    b.richLinkView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            b.richLinkView.setVisibility(View.GONE);
        }
    }

    private void bindMedia(ItemFeedBinding b, Feed feed, final ArrayList<String> images, String videoUrl, final String text) {
        b.progressBar.setVisibility(View.GONE);
        b.feedImage1.setVisibility(View.VISIBLE);
        // A video takes precedence over images. The thumbnail, or a placeholder when there is
        // none, is shown with no click handler on it.
        if (!videoUrl.isEmpty()) {
            b.layoutFeedImages.setVisibility(View.VISIBLE);
            b.counterImageLinearLayout.setVisibility(View.GONE);
            String thumbnail = feed.getVideoThumbnailUrl() == null ? "" : feed.getVideoThumbnailUrl();
            if (thumbnail.isEmpty()) {
                // Clearing cancels any Glide load still pending for the image view, so an old
                // picture cannot land after the placeholder is set.
                glide.clear(b.feedImage1);
                b.feedImage1.setImageResource(R.drawable.ic_video_preview_src);
            } else {
                glide.load(thumbnail).into(b.feedImage1);
            }
            b.feedImage1.setOnClickListener(null);
        } else if (!images.isEmpty()) {
            b.layoutFeedImages.setVisibility(View.VISIBLE);
            glide.load(images.get(0)).into(b.feedImage1);
            if (images.size() > 1) {
                b.counterImageLinearLayout.setVisibility(View.VISIBLE);
                b.counterImages.setText(String.format(Locale.ROOT, "+%d", images.size() - 1));
            } else {
                b.counterImageLinearLayout.setVisibility(View.GONE);
            }
            // Tapping the image or the badge opens every image, in sorted order, together with the
            // post text.
            View.OnClickListener openImages = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(ImageViewerActivity.newUrlInstance(v.getContext(), images, text));
                }
            };
            b.feedImage1.setOnClickListener(openImages);
            b.counterImageLinearLayout.setOnClickListener(openImages);
        } else {
            // With no media, pending loads are cancelled and the image block is hidden.
            glide.clear(b.feedImage1);
            b.layoutFeedImages.setVisibility(View.GONE);
            b.feedImage1.setOnClickListener(null);
        }
    }

    /**
     * Orders the images by numeric key, so keys "10", "2" and "1" give 1, 2, 10 instead of the
     * string order 1, 10, 2. A pair in which either key is not a number is compared as strings.
     * Null or empty URLs are dropped, and a null map gives an empty list.
     */
    private static ArrayList<String> sortedImages(HashMap<String, String> images) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        if (images == null) return urls;
        keys.addAll(images.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                try {
                    return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
                } catch (NumberFormatException e) {
                    return a.compareTo(b);
                }
            }
        });
        for (String key : keys) {
            String url = images.get(key);
            if (url != null && !url.isEmpty()) {
                urls.add(url);
            }
        }
        return urls;
    }

    /* ---------- reactions, up-votes and comment counter ---------- */

    private DatabaseReference reactionsRef(String itemId) {
        // Per-item node: a "Comments" child with the comment count and one <uid> child per
        // reacting user.
        return databaseReference.child("FeedsReactions").child(itemId);
    }

    private void stopCounters(FeedViewHolder holder) {
        // remove returns the listener only if this holder registered one, so calling this on a
        // fresh holder does nothing.
        ValueEventListener listener = reactionListeners.remove(holder);
        if (listener != null && holder.feedId != null) {
            reactionsRef(holder.feedId).removeEventListener(listener);
        }
    }

    private void bindCounters(final FeedViewHolder holder, final Feed feed) {
        final ItemFeedBinding b = holder.binding;
        // Until the live snapshot arrives, the row shows no reaction, no reaction count and the
        // comment count stored on the post.
        holder.myReaction = 0;
        showCounters(holder, 0, feed.getCommentsCount());

        // Liking stores FEED_LIKE on a post or QUESTION_UP on a question. Unliking stores 0, which
        // withdraws any reaction, including one picked from the popup.
        b.btnLike0.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                react(feed, isQuestion() ? Helper.QUESTION_UP : Helper.FEED_LIKE);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                react(feed, 0);
            }
        });

        if (isQuestion()) {
            b.imageButtonReaction.setVisibility(View.GONE);
            b.textViewReaction.setVisibility(View.GONE);
        } else {
            b.imageButtonReaction.setVisibility(View.VISIBLE);
            b.textViewReaction.setVisibility(View.VISIBLE);
            // A popup position is stored as 51 plus the position; a null or out-of-range position
            // stores nothing. Returning true closes the popup.
            final ReactionPopup popup = new ReactionPopup(context, holder.reactionsConfig, new Function1<Integer, Boolean>() {
                @Override
                public Boolean invoke(Integer position) {
                    if (position != null && position >= 0 && position < REACTIONS.length) {
                        react(feed, FIRST_REACTION + position);
                    }
                    return true;
                }
            });
            // On press the list is asked to stop scrolling so the popup's long-press and drag keep
            // the touch; release or cancel hands scrolling back. The event still goes to the
            // popup.
            b.imageButtonReaction.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        onRowTouch(false, true);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        onRowTouch(true, false);
                    }
                    return popup.onTouch(v, event);
                }
            });
        }

        // Recounts from the whole node on every change. Children Comments=4, uidA=51 and uidB=51
        // give count 2 and comments 4, and a non-Long value under my uid counts as FEED_LIKE.
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Drops a snapshot that arrives after the holder has moved to another post.
                if (!feed.getId().equals(holder.feedId)) return;
                long count = 0;
                long comments = 0;
                long mine = 0;
                for (DataSnapshot child : snapshot.getChildren()) {
                    Object value = child.getValue();
                    if ("Comments".equals(child.getKey())) {
                        comments = value instanceof Long ? (Long) value : 0;
                    } else {
                        // Every child except "Comments" adds one, whatever its reaction code.
                        count++;
                        if (child.getKey().equals(myId)) {
                            mine = value instanceof Long ? (Long) value : Helper.FEED_LIKE;
                        }
                    }
                }
                holder.myReaction = mine;
                showCounters(holder, count, comments);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        };
        // Stored before attaching, and the database then sends the current snapshot to it as a
        // first callback.
        reactionListeners.put(holder, listener);
        reactionsRef(feed.getId()).addValueEventListener(listener);
    }

    private void showCounters(FeedViewHolder holder, long reactions, long comments) {
        ItemFeedBinding b = holder.binding;
        // Zero counts show as empty text, not "0".
        b.textViewLikes.setText(reactions > 0 ? String.valueOf(reactions) : "");
        b.textViewComments.setText(comments > 0 ? String.valueOf(comments) : "");
        b.btnLike0.setLiked(holder.myReaction != 0);
        // A code of 53 gives index 2 and shows REACTIONS[2] with its label. Any code outside
        // 51..55, including 0, shows the default icon captured when the holder was created and no
        // label.
        long reaction = holder.myReaction - FIRST_REACTION;
        if (!isQuestion() && reaction >= 0 && reaction < REACTIONS.length) {
            b.imageButtonReaction.setImageResource(REACTIONS[(int) reaction]);
            b.textViewReaction.setText(holder.reactionTexts[(int) reaction]);
        } else {
            b.imageButtonReaction.setImageDrawable(holder.reactionIcon);
            b.textViewReaction.setText("");
        }
    }

    /**
     * Stores my reaction (0 withdraws it) and replaces the notification the author got for it.
     */
    private void react(final Feed feed, final long reaction) {
        // Nothing is written while signed out.
        if (myId.isEmpty()) return;
        // Each user has one child per item, so a new reaction overwrites the previous one and 0
        // deletes it.
        DatabaseReference mine = reactionsRef(feed.getId()).child(myId);
        if (reaction == 0) {
            mine.removeValue();
        } else {
            mine.setValue(reaction);
        }

        final String authorId = feed.getUserId();
        // No notification for a post with no author or for the user's own post.
        if (authorId == null || authorId.isEmpty() || authorId.equals(myId)) return;
        final DatabaseReference pathRef = databaseReference.child("NotificationsPath").child(authorId)
                .child(myId).child(feed.getId()).child("reaction");
        final DatabaseReference authorNotifications = databaseReference.child("Notifications").child(authorId);
        // Reads the id of the notification sent for an earlier reaction and deletes it first, so a
        // change or withdrawal replaces it instead of adding another.
        pathRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    authorNotifications.child(snapshot.getValue().toString()).removeValue();
                }
                if (reaction == 0) {
                    pathRef.removeValue();
                    return;
                }
                // push() makes a new key on the client, so the key can go into the NotificationM
                // and into the path before the write finishes.
                final DatabaseReference notificationRef = authorNotifications.push();
                NotificationM notification = new NotificationM(notificationRef.getKey(), myId, authorId, feed.getId(),
                        false, false, itemType, reaction);
                notificationRef.setValue(notification).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The server timestamp is written only after the notification itself is
                        // saved.
                        notificationRef.child("timestamp").setValue(ServerValue.TIMESTAMP);
                    }
                });
                // Saves the new notification id so the next call to react can find it and delete
                // it.
                pathRef.setValue(notificationRef.getKey());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /* ---------- options: delete own item, mark own question answered, report others ---------- */

    private void showOptions(final View anchor, final Feed feed) {
        // The owner gets "answered" (questions only) and delete; anyone else gets report. The ids
        // 1, 2 and 3 are dispatched below.
        final boolean mine = myId.equals(feed.getUserId());
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        if (mine) {
            if (isQuestion()) {
                menu.getMenu().add(Menu.NONE, 1, Menu.NONE, R.string.questionAnsweredText);
            }
            menu.getMenu().add(Menu.NONE, 2, Menu.NONE, R.string.deleteTitle);
        } else {
            menu.getMenu().add(Menu.NONE, 3, Menu.NONE, R.string.reportBtn);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // Open questions sort first by 900000000000000000 + timestamp; an answered
                    // one falls back to its timestamp.
                    databaseReference.child("Questions").child(feed.getId()).child("filterId").setValue(feed.getTimestamp());
                    Toast.makeText(context, R.string.questionAnsweredText, Toast.LENGTH_SHORT).show();
                } else if (item.getItemId() == 2) {
                    confirmDelete(anchor.getContext(), feed);
                } else {
                    report(anchor.getContext(), feed);
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * A dialog with no title and a transparent window background, so only the inflated layout
     * shows.
     */
    private Dialog dialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * The item is deleted only through the OK button; Cancel just closes the dialog.
     */
    private void confirmDelete(Context context, final Feed feed) {
        DialogDeleteBinding binding = DialogDeleteBinding.inflate(LayoutInflater.from(context));
        final Dialog dialog = dialog(context, binding.getRoot());
        binding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        binding.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteItem(feed);
            }
        });
        dialog.show();
    }

    private void deleteItem(Feed feed) {
        String root = rootNode();
        // The record is moved to Deleted/<root>/<id> by Helper.moveFirebaseRecord.
        Helper.moveFirebaseRecord(databaseReference.child(root).child(feed.getId()),
                databaseReference.child("Deleted").child(root).child(feed.getId()));
        // Only plain posts are listed under myFeeds. After the entry is removed, feedsCount is set
        // to the number of entries left.
        if (itemType == Helper.TYPE_FEED) {
            final DatabaseReference myFeedsRef = databaseReference.child("myFeeds").child(myId);
            myFeedsRef.child(feed.getId()).removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    myFeedsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            databaseReference.child("users").child(myId).child("feedsCount").setValue(snapshot.getChildrenCount());
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
                }
            });
        }
        // The row leaves the list right away, without waiting for the database writes to finish.
        int index = indexOf(feed.getId());
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
        Toast.makeText(context, R.string.deletedText, Toast.LENGTH_SHORT).show();
    }

    private void report(final Context context, final Feed feed) {
        final DialogReportBinding binding = DialogReportBinding.inflate(LayoutInflater.from(context));
        final Dialog dialog = dialog(context, binding.getRoot());
        binding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        binding.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reasons 1 to 4 come from the checked radio button. With none checked nothing is
                // written, but the dialog still closes.
                int checked = binding.radioGroupReport.getCheckedRadioButtonId();
                int reason = checked == binding.reason1.getId() ? 1 : checked == binding.reason2.getId() ? 2
                        : checked == binding.reason3.getId() ? 3 : checked == binding.reason4.getId() ? 4 : 0;
                if (reason != 0) {
                    // Written under Reports/Feeds for every item type; a second report by the same
                    // user overwrites the reason.
                    databaseReference.child("Reports").child("Feeds").child(myId).child(feed.getId())
                            .child("Reason").setValue(reason);
                    Toast.makeText(context, R.string.thankYouText, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /* ---------- navigation ---------- */

    private void open(View from, Fragment fragment, String tag) {
        // Does nothing when the view's context does not lead to a FragmentActivity. Otherwise the
        // fragment is added over fragment_container with a back-stack entry, so Back removes it.
        FragmentActivity activity = activityOf(from.getContext());
        if (activity == null) return;
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.fragment_container, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    private void openUrl(String url) {
        String target = url.startsWith("http") ? url : "https://" + url;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.unknownError, Toast.LENGTH_SHORT).show();
        }
    }

    private static FragmentActivity activityOf(Context context) {
        // Unwraps nested ContextWrappers until it finds a FragmentActivity, and returns null when
        // the chain ends first.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /* ---------- holders ---------- */

    static class FeedViewHolder extends RecyclerView.ViewHolder {
        /**
         * The text colour, size (in pixels, hence COMPLEX_UNIT_PX) and gravity come from the
         * layout when the holder is created, so bindFeed can restore them.
         */
        final ItemFeedBinding binding;
        final ColorStateList textColors;
        final float textSize;
        final int textGravity;
        final Drawable reactionIcon;
        final String[] reactionTexts;
        final ReactionsConfig reactionsConfig;
        /**
         * feedId and myReaction change on every bind; the async callbacks check feedId to spot
         * stale results.
         */
        String feedId;
        long myReaction;

        FeedViewHolder(ItemFeedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            Context context = binding.getRoot().getContext();
            textColors = binding.feedText.getTextColors();
            textSize = binding.feedText.getTextSize();
            textGravity = binding.feedText.getGravity();
            reactionIcon = binding.imageButtonReaction.getDrawable();
            // Auto-link modes and colours are set once per holder, not on each bind.
            binding.feedText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_MENTION);
            binding.feedText.setHashtagModeColor(ContextCompat.getColor(context, R.color.colorPrimary));
            binding.feedText.setUrlModeColor(ContextCompat.getColor(context, R.color.LightPink));
            binding.feedText.setMentionModeColor(ContextCompat.getColor(context, R.color.darkPurple));
            // The labels must follow the order of REACTIONS, because showCounters and the popup
            // both index them by reaction position.
            reactionTexts = new String[]{
                    context.getString(R.string.loveReaction),
                    context.getString(R.string.nerdReaction),
                    context.getString(R.string.sadReaction),
                    context.getString(R.string.wowReaction),
                    context.getString(R.string.angryReaction)
            };
            // Built once per holder and reused by the new ReactionPopup that bindCounters creates
            // on each bind.
            reactionsConfig = new ReactionsConfigBuilder(context)
                    .withReactions(REACTIONS)
                    .withReactionTexts(new Function1<Integer, CharSequence>() {
                        @Override
                        public CharSequence invoke(Integer position) {
                            return reactionTexts[position];
                        }
                    })
                    .withPopupColor(ContextCompat.getColor(context, R.color.transparentGrey))
                    .withPopupGravity(PopupGravity.PARENT_LEFT)
                    .build();
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        final TextView headline;
        final TextView body;

        /**
         * The ad layout must contain views with the ids adHeadline and adBody.
         */
        AdViewHolder(View itemView) {
            super(itemView);
            headline = itemView.findViewById(R.id.adHeadline);
            body = itemView.findViewById(R.id.adBody);
        }
    }
}
