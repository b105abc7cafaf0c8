/*
 * Connects the item_message_attachment_location layout, rooted at a LinearLayout, to ten typed
 * child references. These include an ImageView named locationImage, two ExpandableLayout views, a
 * CircleImageView and an EmojiTextView. inflate turns the layout resource into views and delegates
 * to bind, and bind may also be called with an existing root. The lookups run in the same order as
 * the fields, and the constructor runs only after all ten succeed; a failed lookup stops the chain
 * and becomes an exception naming that id.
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

public final class ItemMessageAttachmentLocationBinding implements ViewBinding {
  /**
   * The cast in bind makes this the inflated LinearLayout itself, and getRoot is the only way out.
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
  public final LinearLayout linearLayoutMessage;

  @NonNull
  public final ImageView locationImage;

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
   * Private, so that objects are built solely by bind with lookups it has verified as non-null.
   */
  private ItemMessageAttachmentLocationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardView, @NonNull ExpandableLayout expandableLayoutSeen,
      @NonNull ExpandableLayout expandableLayoutTime,
      @NonNull LinearLayout linearLayoutMessage, @NonNull ImageView locationImage,
      @NonNull ImageView seenImage, @NonNull CircleImageView senderImage,
      @NonNull TextView senderName, @NonNull TextView senderUserName,
      @NonNull EmojiTextView text) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.expandableLayoutSeen = expandableLayoutSeen;
    this.expandableLayoutTime = expandableLayoutTime;
    this.linearLayoutMessage = linearLayoutMessage;
    this.locationImage = locationImage;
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
  public static ItemMessageAttachmentLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageAttachmentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater parent but attachToRoot false turns the root's layout_ attributes into
    // params while the return value stays the root, which is what bind must receive. The explicit
    // addView then needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_message_attachment_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageAttachmentLocationBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // Because id is assigned before each search, it always holds the last id tried. If only
    // locationImage were absent, the first four lookups pass and the exception reports
    // R.id.locationImage.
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

      id = R.id.linearLayoutMessage;
      LinearLayout linearLayoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMessage == null) {
        break missingId;
      }

      id = R.id.locationImage;
      // A view under this id of a class other than ImageView fails the assignment with
      // ClassCastException.
      ImageView locationImage = ViewBindings.findChildViewById(rootView, id);
      if (locationImage == null) {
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

      // Runs only when no break occurred, that is, when all ten lookups returned a view.
      return new ItemMessageAttachmentLocationBinding((LinearLayout) rootView, cardView,
          expandableLayoutSeen, expandableLayoutTime, linearLayoutMessage, locationImage, seenImage,
          senderImage, senderName, senderUserName, text);
    }
    // The qualified resource name, not the raw int, goes into the message so the missing entry can
    // be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
