/*
 * Binds the item_comment layout to typed final fields. The layout is a LinearLayout root holding
 * comment text, date, author names, images, reply fields and a link preview view. Callers either
 * use inflate, which inflates the resource and passes the root to bind, or call bind on a view
 * they already hold. bind requires all sixteen children and stops at the first absent one. The
 * root itself is only cast, never looked up by id.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.luseen.autolinklibrary.AutoLinkTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.ponnamkarthik.richlinkpreview.RichLinkView;

public final class ItemCommentBinding implements ViewBinding {
  /**
   * The item's root. It is cast to LinearLayout only in bind's return statement, so a root of
   * another type fails there with ClassCastException, after all lookups have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView commentDate;

  @NonNull
  public final ImageButton commentOptions;

  @NonNull
  public final TextView commentReadmoreText;

  /**
   * A child LinearLayout found by id. It is a different view from rootView even though both have
   * the same type.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout imageRelativeLayout;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final RelativeLayout layoutTextComment;

  @NonNull
  public final ImageView replyImageViewLetter;

  @NonNull
  public final TextView replyText;

  /**
   * reply_user_image and user_image below are independent CircleImageView children under separate
   * ids.
   */
  @NonNull
  public final CircleImageView replyUserImage;

  @NonNull
  public final RichLinkView richLinkView;

  /**
   * A third-party AutoLinkTextView. bind only finds it by id, so any behaviour of this widget is
   * configured by callers.
   */
  @NonNull
  public final AutoLinkTextView txtComment;

  @NonNull
  public final TextView userFullName;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final TextView userName;

  /**
   * Only bind calls this, and only once every child lookup has returned non-null. Each argument is
   * stored as given.
   */
  private ItemCommentBinding(@NonNull LinearLayout rootView, @NonNull ImageView badge,
      @NonNull TextView commentDate, @NonNull ImageButton commentOptions,
      @NonNull TextView commentReadmoreText, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout imageRelativeLayout, @NonNull ImageView imageViewLetter,
      @NonNull RelativeLayout layoutTextComment, @NonNull ImageView replyImageViewLetter,
      @NonNull TextView replyText, @NonNull CircleImageView replyUserImage,
      @NonNull RichLinkView richLinkView, @NonNull AutoLinkTextView txtComment,
      @NonNull TextView userFullName, @NonNull CircleImageView userImage,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.badge = badge;
    this.commentDate = commentDate;
    this.commentOptions = commentOptions;
    this.commentReadmoreText = commentReadmoreText;
    this.headerLayout = headerLayout;
    this.imageRelativeLayout = imageRelativeLayout;
    this.imageViewLetter = imageViewLetter;
    this.layoutTextComment = layoutTextComment;
    this.replyImageViewLetter = replyImageViewLetter;
    this.replyText = replyText;
    this.replyUserImage = replyUserImage;
    this.richLinkView = richLinkView;
    this.txtComment = txtComment;
    this.userFullName = userFullName;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. parent only shapes the root's layout params, and attaching
    // happens below if it is requested.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Set before each lookup. At a break it holds the id that came back null, for example
    // R.id.reply_text if every view up to replyImageViewLetter was found.
    int id;
    // A break leaves this block and skips the constructor. The return at the end of the block is
    // the only successful exit.
    missingId: {
      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.comment_date;
      TextView commentDate = ViewBindings.findChildViewById(rootView, id);
      if (commentDate == null) {
        break missingId;
      }

      id = R.id.comment_options;
      ImageButton commentOptions = ViewBindings.findChildViewById(rootView, id);
      if (commentOptions == null) {
        break missingId;
      }

      id = R.id.comment_readmore_text;
      TextView commentReadmoreText = ViewBindings.findChildViewById(rootView, id);
      if (commentReadmoreText == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imageRelativeLayout;
      RelativeLayout imageRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageRelativeLayout == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      id = R.id.layout_text_comment;
      RelativeLayout layoutTextComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextComment == null) {
        break missingId;
      }

      id = R.id.reply_imageViewLetter;
      ImageView replyImageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (replyImageViewLetter == null) {
        break missingId;
      }

      id = R.id.reply_text;
      TextView replyText = ViewBindings.findChildViewById(rootView, id);
      if (replyText == null) {
        break missingId;
      }

      id = R.id.reply_user_image;
      CircleImageView replyUserImage = ViewBindings.findChildViewById(rootView, id);
      if (replyUserImage == null) {
        break missingId;
      }

      id = R.id.richLinkView;
      RichLinkView richLinkView = ViewBindings.findChildViewById(rootView, id);
      if (richLinkView == null) {
        break missingId;
      }

      id = R.id.txt_comment;
      // The generic lookup's cast is checked at this assignment. A view with this id that is not
      // an AutoLinkTextView throws ClassCastException here rather than being reported as missing.
      AutoLinkTextView txtComment = ViewBindings.findChildViewById(rootView, id);
      if (txtComment == null) {
        break missingId;
      }

      id = R.id.user_full_name;
      TextView userFullName = ViewBindings.findChildViewById(rootView, id);
      if (userFullName == null) {
        break missingId;
      }

      id = R.id.user_image;
      CircleImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // All sixteen children were found; the root is cast to LinearLayout only at this point.
      return new ItemCommentBinding((LinearLayout) rootView, badge, commentDate, commentOptions,
          commentReadmoreText, headerLayout, imageRelativeLayout, imageViewLetter,
          layoutTextComment, replyImageViewLetter, replyText, replyUserImage, richLinkView,
          txtComment, userFullName, userImage, userName);
    }
    // Builds the message from the resource name of the first id that failed; views later in the
    // order are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
