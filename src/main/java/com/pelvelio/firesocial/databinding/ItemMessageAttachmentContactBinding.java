/*
 * Maps the item_message_attachment_contact layout, rooted at a LinearLayout, onto typed references
 * to ten views under that root. These include library views: two ExpandableLayout, a
 * CircleImageView and an EmojiTextView. Callers get an instance from inflate, which builds the
 * tree and passes its root on, or from bind with a root they already have. bind resolves the ids
 * one after another and constructs the object only once all ten are present; the first miss ends
 * the search with an exception carrying that id's resource name.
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

public final class ItemMessageAttachmentContactBinding implements ViewBinding {
  /**
   * Only reachable through getRoot; the cast in bind fixes its class to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardView;

  @NonNull
  public final ImageView contactBtn;

  @NonNull
  public final ExpandableLayout expandableLayoutSeen;

  @NonNull
  public final ExpandableLayout expandableLayoutTime;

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
   * Private, because bind is the sole caller and passes only references it has checked, so every
   * field is non-null for the object's life.
   */
  private ItemMessageAttachmentContactBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardView, @NonNull ImageView contactBtn,
      @NonNull ExpandableLayout expandableLayoutSeen,
      @NonNull ExpandableLayout expandableLayoutTime,
      @NonNull LinearLayout linearLayoutMessage, @NonNull ImageView seenImage,
      @NonNull CircleImageView senderImage, @NonNull TextView senderName,
      @NonNull TextView senderUserName, @NonNull EmojiTextView text) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contactBtn = contactBtn;
    this.expandableLayoutSeen = expandableLayoutSeen;
    this.expandableLayoutTime = expandableLayoutTime;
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
  public static ItemMessageAttachmentContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageAttachmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields params built from parent but returns the
    // inflated root. The manual add below then attaches it and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_message_attachment_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageAttachmentContactBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // The order of the steps decides which id is reported. With card_view, contactBtn and
    // expandableLayoutSeen present but expandableLayoutTime absent, id is left at
    // R.id.expandableLayoutTime and the six later lookups are skipped.
    missingId: {
      id = R.id.card_view;
      LinearLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.contactBtn;
      ImageView contactBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactBtn == null) {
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
      // The view found under this id must be an EmojiTextView or a subclass; any other class
      // raises ClassCastException at this assignment.
      EmojiTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ItemMessageAttachmentContactBinding((LinearLayout) rootView, cardView, contactBtn,
          expandableLayoutSeen, expandableLayoutTime, linearLayoutMessage, seenImage, senderImage,
          senderName, senderUserName, text);
    }
    // Resolves the int id to its full resource name so the message identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
