/*
 * Binds the fragment_comments layout to typed, non-null view references. A caller gets an instance
 * from inflate, which creates the tree and hands it to bind, or by calling bind on an existing
 * tree. bind looks up each required id in a fixed order, builds the object only if none are
 * missing, and otherwise throws with the resource name of the first absent view. Ids written with
 * underscores map to camelCase fields: btn_send becomes btnSend and comments_recycler_view becomes
 * commentsRecyclerView.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;
import com.vanniktech.emoji.EmojiEditText;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The constructor is private, so bind is the only way to get an instance, and that keeps every
 * public field final and non-null.
 */
public final class FragmentCommentsBinding implements ViewBinding {
  /**
   * Private, so the root is reached through getRoot; bind stores the same view here and in
   * coordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView attachmentEmoji;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final TextView commentsNumberTextView;

  @NonNull
  public final RecyclerView commentsRecyclerView;

  /**
   * Set by casting the root rather than by an id lookup, so it is always the same object as
   * rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EmojiEditText editTextCommment;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final LinearLayout layoutAddComment;

  @NonNull
  public final LinearLayout layoutReplyAddComment;

  @NonNull
  public final FloatingActionButton newCommentFAB;

  /**
   * Unlike coordinatorLayout, this one is a LinearLayout found by id below the root, so it is a
   * separate view from rootView and a missing parentLayout id makes bind throw.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressLine;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView replyUserFullNameAc;

  @NonNull
  public final CircleImageView replyUserImageAc;

  @NonNull
  public final TextView txtempty;

  /**
   * Stores views already checked by bind and does no null checks of its own.
   */
  private FragmentCommentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView attachmentEmoji, @NonNull ImageButton btnBack, @NonNull TextView btnSend,
      @NonNull TextView commentsNumberTextView, @NonNull RecyclerView commentsRecyclerView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull EmojiEditText editTextCommment,
      @NonNull FrameLayout frameLayout, @NonNull ImageView imageViewLetter,
      @NonNull LinearLayout layoutAddComment, @NonNull LinearLayout layoutReplyAddComment,
      @NonNull FloatingActionButton newCommentFAB, @NonNull LinearLayout parentLayout,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressLine,
      @NonNull RelativeLayout relativeLayout, @NonNull TextView replyUserFullNameAc,
      @NonNull CircleImageView replyUserImageAc, @NonNull TextView txtempty) {
    this.rootView = rootView;
    this.attachmentEmoji = attachmentEmoji;
    this.btnBack = btnBack;
    this.btnSend = btnSend;
    this.commentsNumberTextView = commentsNumberTextView;
    this.commentsRecyclerView = commentsRecyclerView;
    this.coordinatorLayout = coordinatorLayout;
    this.editTextCommment = editTextCommment;
    this.frameLayout = frameLayout;
    this.imageViewLetter = imageViewLetter;
    this.layoutAddComment = layoutAddComment;
    this.layoutReplyAddComment = layoutReplyAddComment;
    this.newCommentFAB = newCommentFAB;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.progressLine = progressLine;
    this.relativeLayout = relativeLayout;
    this.replyUserFullNameAc = replyUserFullNameAc;
    this.replyUserImageAc = replyUserImageAc;
    this.txtempty = txtempty;
  }

  /**
   * Returns the CoordinatorLayout at the top of the tree, typed so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with a null parent and no attach; the root's layout_
   * attributes then take effect only once it is added to a container.
   */
  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes attachToRoot false and attaches by hand, so the returned binding's
   * root is the layout's own root, not parent. When attachToParent is true, parent must be
   * non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_comments, parent, false);
    // Attaching happens before bind, so a bind failure leaves the inflated views already inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only below root, so the views in parent do not affect which ids are found.
    return bind(root);
  }

  /**
   * Lookups run in the order below, and the first null one ends the block. For example, with both
   * progress_bar and txtempty missing, the message names progress_bar because it is checked first.
   * rootView must be a CoordinatorLayout, or the casts throw ClassCastException.
   */
  @NonNull
  public static FragmentCommentsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Each lookup first stores its id in id, so after a break id names the view that was not
      // found.
      id = R.id.attachment_emoji;
      ImageView attachmentEmoji = ViewBindings.findChildViewById(rootView, id);
      if (attachmentEmoji == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_send;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.commentsNumberTextView;
      TextView commentsNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentsNumberTextView == null) {
        break missingId;
      }

      id = R.id.comments_recycler_view;
      RecyclerView commentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commentsRecyclerView == null) {
        break missingId;
      }

      // The root itself carries the coordinatorLayout id, and the lookup helper searches only
      // children, so the view is taken by a cast with no null check.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.editText_commment;
      EmojiEditText editTextCommment = ViewBindings.findChildViewById(rootView, id);
      if (editTextCommment == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      id = R.id.layout_add_comment;
      LinearLayout layoutAddComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddComment == null) {
        break missingId;
      }

      id = R.id.layout_reply_add_comment;
      LinearLayout layoutReplyAddComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutReplyAddComment == null) {
        break missingId;
      }

      id = R.id.newCommentFAB;
      FloatingActionButton newCommentFAB = ViewBindings.findChildViewById(rootView, id);
      if (newCommentFAB == null) {
        break missingId;
      }

      // This id is searched for below the root, so a layout whose root alone carried it would fail
      // here.
      id = R.id.parentLayout;
      LinearLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_line;
      ProgressBar progressLine = ViewBindings.findChildViewById(rootView, id);
      if (progressLine == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.reply_user_full_name_ac;
      TextView replyUserFullNameAc = ViewBindings.findChildViewById(rootView, id);
      if (replyUserFullNameAc == null) {
        break missingId;
      }

      id = R.id.reply_user_image_ac;
      CircleImageView replyUserImageAc = ViewBindings.findChildViewById(rootView, id);
      if (replyUserImageAc == null) {
        break missingId;
      }

      id = R.id.txtempty;
      TextView txtempty = ViewBindings.findChildViewById(rootView, id);
      if (txtempty == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView and coordinatorLayout are passed as the
      // same view.
      return new FragmentCommentsBinding((CoordinatorLayout) rootView, attachmentEmoji, btnBack,
          btnSend, commentsNumberTextView, commentsRecyclerView, coordinatorLayout,
          editTextCommment, frameLayout, imageViewLetter, layoutAddComment, layoutReplyAddComment,
          newCommentFAB, parentLayout, progressBar, progressLine, relativeLayout,
          replyUserFullNameAc, replyUserImageAc, txtempty);
    }
    // Reached only through a break; getResourceName gives the package:type/name form of the id, so
    // the message points at the layout entry and not at a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here makes a layout without any required view fail when it is bound
    // rather than on first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
