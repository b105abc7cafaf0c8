/*
 * Exposes the views of an inflated feed item as typed final fields so callers can use them without
 * repeated id lookups. Both inflate overloads build the tree from R.layout.item_feed and pass its
 * root to bind. bind is the only place that resolves the children and calls the private
 * constructor. It checks the ids in a fixed order and throws at the first one it cannot find, so
 * it never returns a partly filled object. The fields are final, so they keep the views found at
 * bind time even if the tree later changes.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.richlinkpreview.RichLinkViewSkype;
import com.like.LikeButton;
import com.luseen.autolinklibrary.AutoLinkTextView;

/**
 * Instances come only from bind, so every field of a returned object holds a non-null view of its
 * declared type.
 */
public final class ItemFeedBinding implements ViewBinding {
  /**
   * The top-level view of the item, returned by getRoot(); it is the same object as
   * layoutContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageButton btnComment;

  @NonNull
  public final LikeButton btnLike0;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final RelativeLayout counterImageLinearLayout;

  @NonNull
  public final TextView counterImages;

  @NonNull
  public final TextView feedDate;

  @NonNull
  public final ImageView feedImage1;

  @NonNull
  public final ImageButton feedOptions;

  @NonNull
  public final TextView feedReadmoreText;

  @NonNull
  public final AutoLinkTextView feedText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout headerLayoutParent;

  @NonNull
  public final ImageButton imageButtonReaction;

  @NonNull
  public final ImageView imageViewLetter;

  /**
   * Not looked up by id: bind stores the root view itself here, so this and getRoot() return one
   * object.
   */
  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final LinearLayout layoutFeedImages;

  @NonNull
  public final LinearLayout layoutName;

  @NonNull
  public final LinearLayout layoutTexts;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RichLinkViewSkype richLinkView;

  @NonNull
  public final TextView textViewComments;

  @NonNull
  public final TextView textViewLikes;

  @NonNull
  public final TextView textViewReaction;

  @NonNull
  public final TextView textViewShare;

  @NonNull
  public final TextView userFullName;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  /**
   * Private so that bind, which has already null-checked each argument, is the only way in; the
   * constructor only stores the references and does no checks of its own.
   */
  private ItemFeedBinding(@NonNull LinearLayout rootView, @NonNull ImageView badge,
      @NonNull ImageButton btnComment, @NonNull LikeButton btnLike0, @NonNull ImageButton btnShare,
      @NonNull RelativeLayout counterImageLinearLayout, @NonNull TextView counterImages,
      @NonNull TextView feedDate, @NonNull ImageView feedImage1, @NonNull ImageButton feedOptions,
      @NonNull TextView feedReadmoreText, @NonNull AutoLinkTextView feedText,
      @NonNull LinearLayout footerLayout, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout headerLayoutParent, @NonNull ImageButton imageButtonReaction,
      @NonNull ImageView imageViewLetter, @NonNull LinearLayout layoutContainer,
      @NonNull LinearLayout layoutFeedImages, @NonNull LinearLayout layoutName,
      @NonNull LinearLayout layoutTexts, @NonNull FrameLayout mediaContainer,
      @NonNull ProgressBar progressBar, @NonNull RichLinkViewSkype richLinkView,
      @NonNull TextView textViewComments, @NonNull TextView textViewLikes,
      @NonNull TextView textViewReaction, @NonNull TextView textViewShare,
      @NonNull TextView userFullName, @NonNull ImageView userImage, @NonNull TextView userName) {
    this.rootView = rootView;
    this.badge = badge;
    this.btnComment = btnComment;
    this.btnLike0 = btnLike0;
    this.btnShare = btnShare;
    this.counterImageLinearLayout = counterImageLinearLayout;
    this.counterImages = counterImages;
    this.feedDate = feedDate;
    this.feedImage1 = feedImage1;
    this.feedOptions = feedOptions;
    this.feedReadmoreText = feedReadmoreText;
    this.feedText = feedText;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.headerLayoutParent = headerLayoutParent;
    this.imageButtonReaction = imageButtonReaction;
    this.imageViewLetter = imageViewLetter;
    this.layoutContainer = layoutContainer;
    this.layoutFeedImages = layoutFeedImages;
    this.layoutName = layoutName;
    this.layoutTexts = layoutTexts;
    this.mediaContainer = mediaContainer;
    this.progressBar = progressBar;
    this.richLinkView = richLinkView;
    this.textViewComments = textViewComments;
    this.textViewLikes = textViewLikes;
    this.textViewReaction = textViewReaction;
    this.textViewShare = textViewShare;
    this.userFullName = userFullName;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params taken from a parent and is not
   * attached to anything.
   */
  @NonNull
  public static ItemFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null because it receives addView. If it is
   * false, parent may be null and only affects how the root's layout params are built.
   */
  @NonNull
  public static ItemFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the item root rather than the parent.
    // bind needs that root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.item_feed, parent, false);
    // Attaching happens before bind, so if a view is missing, the root is already in the parent
    // when the exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout. A ViewGroup of another class passes the lookups through
   * imageViewLetter and then fails the cast below with ClassCastException. A view that is not a
   * ViewGroup finds no children and is reported as missing badge.
   */
  @NonNull
  public static ItemFeedBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported.
    int id;
    // Each break jumps straight past the block while id still holds the id that failed. The
    // success path returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.badge;
      // findChildViewById searches the root's descendants, not the root itself, and returns the
      // first match in child order if an id repeats. Its generic result is cast to the local's
      // type, so a view of another class under this id throws ClassCastException.
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.btn_comment;
      ImageButton btnComment = ViewBindings.findChildViewById(rootView, id);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btn_like0;
      LikeButton btnLike0 = ViewBindings.findChildViewById(rootView, id);
      if (btnLike0 == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.counterImageLinearLayout;
      RelativeLayout counterImageLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (counterImageLinearLayout == null) {
        break missingId;
      }

      id = R.id.counter_images;
      TextView counterImages = ViewBindings.findChildViewById(rootView, id);
      if (counterImages == null) {
        break missingId;
      }

      id = R.id.feed_date;
      TextView feedDate = ViewBindings.findChildViewById(rootView, id);
      if (feedDate == null) {
        break missingId;
      }

      id = R.id.feed_image_1;
      ImageView feedImage1 = ViewBindings.findChildViewById(rootView, id);
      if (feedImage1 == null) {
        break missingId;
      }

      id = R.id.feed_options;
      ImageButton feedOptions = ViewBindings.findChildViewById(rootView, id);
      if (feedOptions == null) {
        break missingId;
      }

      id = R.id.feed_readmore_text;
      TextView feedReadmoreText = ViewBindings.findChildViewById(rootView, id);
      if (feedReadmoreText == null) {
        break missingId;
      }

      id = R.id.feed_text;
      AutoLinkTextView feedText = ViewBindings.findChildViewById(rootView, id);
      if (feedText == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_layout_parent;
      LinearLayout headerLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutParent == null) {
        break missingId;
      }

      id = R.id.imageButtonReaction;
      ImageButton imageButtonReaction = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonReaction == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      // Taken from the root as is, because findChildViewById only searches below the root and
      // could never match it.
      LinearLayout layoutContainer = (LinearLayout) rootView;

      id = R.id.layout_feed_images;
      LinearLayout layoutFeedImages = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedImages == null) {
        break missingId;
      }

      id = R.id.layout_name;
      LinearLayout layoutName = ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.layout_texts;
      LinearLayout layoutTexts = ViewBindings.findChildViewById(rootView, id);
      if (layoutTexts == null) {
        break missingId;
      }

      id = R.id.mediaContainer;
      FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.richLinkView;
      RichLinkViewSkype richLinkView = ViewBindings.findChildViewById(rootView, id);
      if (richLinkView == null) {
        break missingId;
      }

      id = R.id.text_view_comments;
      TextView textViewComments = ViewBindings.findChildViewById(rootView, id);
      if (textViewComments == null) {
        break missingId;
      }

      id = R.id.text_view_likes;
      TextView textViewLikes = ViewBindings.findChildViewById(rootView, id);
      if (textViewLikes == null) {
        break missingId;
      }

      id = R.id.text_view_reaction;
      TextView textViewReaction = ViewBindings.findChildViewById(rootView, id);
      if (textViewReaction == null) {
        break missingId;
      }

      id = R.id.text_view_share;
      TextView textViewShare = ViewBindings.findChildViewById(rootView, id);
      if (textViewShare == null) {
        break missingId;
      }

      id = R.id.user_full_name;
      TextView userFullName = ViewBindings.findChildViewById(rootView, id);
      if (userFullName == null) {
        break missingId;
      }

      id = R.id.user_image;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Argument order must match the constructor exactly. Many neighbours share a type, such as
      // the TextViews, so a swap would still compile and bind the wrong view.
      return new ItemFeedBinding((LinearLayout) rootView, badge, btnComment, btnLike0, btnShare,
          counterImageLinearLayout, counterImages, feedDate, feedImage1, feedOptions,
          feedReadmoreText, feedText, footerLayout, headerLayout, headerLayoutParent,
          imageButtonReaction, imageViewLetter, layoutContainer, layoutFeedImages, layoutName,
          layoutTexts, mediaContainer, progressBar, richLinkView, textViewComments, textViewLikes,
          textViewReaction, textViewShare, userFullName, userImage, userName);
    }
    // Example: if feed_text is the first missing view, the first ten lookups succeed and id holds
    // R.id.feed_text at the break. getResourceName then turns it into a name of the form
    // package:id/feed_text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
