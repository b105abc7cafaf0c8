/*
 * Binds the item_message_attachment_image layout, whose root is a LinearLayout, to ten typed view
 * references. Among them are the ImageView image, two ExpandableLayout views, a CircleImageView
 * and an EmojiTextView. The two inflate overloads create the view tree and forward its root, while
 * bind can also take a root inflated elsewhere. bind checks the ids in a fixed sequence and
 * returns a new instance only when every one resolves, so no caller holds a binding with a missing
 * view; otherwise it throws with the first absent id.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.vanniktech.emoji.EmojiTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class ItemMessageAttachmentImageBinding implements ViewBinding {
  /**
   * Returned as-is by getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardView;

  @NonNull
  public final ExpandableLayout expandableLayoutSeen;

  @NonNull
  public final ExpandableLayout expandableLayoutTime;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout linearLayoutMessage;

  @NonNull
  public final ImageView seenImage;

  @NonNull
  public final CircleImageView senderImage;

  @NonNull
  public final TextView senderName;

  @NonNull
  public final TextView senderUserName;

  @NonNull
  public final EmojiTextView text;

  /**
   * Reached only from bind, after every argument has passed its null check.
   */
  private ItemMessageAttachmentImageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardView, @NonNull ExpandableLayout expandableLayoutSeen,
      @NonNull ExpandableLayout expandableLayoutTime, @NonNull ImageView image,
      @NonNull LinearLayout linearLayoutMessage, @NonNull ImageView seenImage,
      @NonNull CircleImageView senderImage, @NonNull TextView senderName,
      @NonNull TextView senderUserName, @NonNull EmojiTextView text) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.expandableLayoutSeen = expandableLayoutSeen;
    this.expandableLayoutTime = expandableLayoutTime;
    this.image = image;
    this.linearLayoutMessage = linearLayoutMessage;
    this.seenImage = seenImage;
    this.senderImage = senderImage;
    this.senderName = senderName;
    this.senderUserName = senderUserName;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageAttachmentImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageAttachmentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even with a parent, so the returned view is the layout's own root
    // and parent only contributes layout params. Attaching happens next, by hand, and dereferences
    // parent.
    View root = inflater.inflate(R.layout.item_message_attachment_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageAttachmentImageBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // A break leaves id on the view that failed. For example, with the first three found and image
    // missing, the exception names R.id.image, and the lookups from linearLayoutMessage onward
    // never run.
    missingId: {
      id = R.id.card_view;
      LinearLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.expandableLayoutSeen;
      ExpandableLayout expandableLayoutSeen = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayoutSeen == null) {
        break missingId;
      }

      id = R.id.expandableLayoutTime;
      ExpandableLayout expandableLayoutTime = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayoutTime == null) {
        break missingId;
      }

      id = R.id.image;
      // An entry with this id whose class is not ImageView triggers ClassCastException here rather
      // than a null result.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linearLayoutMessage;
      LinearLayout linearLayoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMessage == null) {
        break missingId;
      }

      id = R.id.seenImage;
      ImageView seenImage = ViewBindings.findChildViewById(rootView, id);
      if (seenImage == null) {
        break missingId;
      }

      id = R.id.senderImage;
      CircleImageView senderImage = ViewBindings.findChildViewById(rootView, id);
      if (senderImage == null) {
        break missingId;
      }

      id = R.id.senderName;
      TextView senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.senderUserName;
      TextView senderUserName = ViewBindings.findChildViewById(rootView, id);
      if (senderUserName == null) {
        break missingId;
      }

      id = R.id.text;
      EmojiTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ItemMessageAttachmentImageBinding((LinearLayout) rootView, cardView,
          expandableLayoutSeen, expandableLayoutTime, image, linearLayoutMessage, seenImage,
          senderImage, senderName, senderUserName, text);
    }
    // getResourceName expands the int id to its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // There is no fallback: the binding is either complete or not created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
