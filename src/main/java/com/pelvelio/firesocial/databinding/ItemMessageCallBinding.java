/*
 * Binds the item_message_call layout to typed fields, so callers reach its views without doing
 * their own lookups. Either inflate overload builds the root view and hands it to bind. bind finds
 * the eleven required children by id in a fixed order and builds the instance only when every one
 * of them is present. The first child that is absent stops the search and is reported by its
 * resource name in a NullPointerException. Every field is final and set once, so the instance
 * keeps pointing at the view objects of the tree it was bound from.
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

@SuppressWarnings("unused")
public final class ItemMessageCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardView;

  @NonNull
  public final TextView dateCall;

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

  @NonNull
  public final TextView timerCall;

  /**
   * Private, so bind is the only caller, and bind checks each child argument for null before it
   * gets here.
   */
  private ItemMessageCallBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardView,
      @NonNull TextView dateCall, @NonNull ExpandableLayout expandableLayoutSeen,
      @NonNull ExpandableLayout expandableLayoutTime, @NonNull LinearLayout linearLayoutMessage,
      @NonNull ImageView seenImage, @NonNull CircleImageView senderImage,
      @NonNull TextView senderName, @NonNull TextView senderUserName,
      @NonNull EmojiTextView text, @NonNull TextView timerCall) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.dateCall = dateCall;
    this.expandableLayoutSeen = expandableLayoutSeen;
    this.expandableLayoutTime = expandableLayoutTime;
    this.linearLayoutMessage = linearLayoutMessage;
    this.seenImage = seenImage;
    this.senderImage = senderImage;
    this.senderName = senderName;
    this.senderUserName = senderUserName;
    this.text = text;
    this.timerCall = timerCall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout params are not resolved against any container and
    // nothing gets attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent while still returning the item root itself. Attaching inside inflate would
    // return parent instead, and bind would then be handed the container rather than the item.
    View root = inflater.inflate(R.layout.item_message_call, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws after the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ItemMessageCallBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each lookup below sets id before it searches, and a failure breaks out of this block. The
    // return inside the block is reached only when all eleven views were found, so the code after
    // the block runs only on failure.
    missingId: {
      id = R.id.card_view;
      LinearLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // If dateCall and seenImage are both absent, the search stops here and the exception names
      // dateCall, because the later ids are never assigned.
      id = R.id.dateCall;
      TextView dateCall = ViewBindings.findChildViewById(rootView, id);
      if (dateCall == null) {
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
      EmojiTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.timerCall;
      TextView timerCall = ViewBindings.findChildViewById(rootView, id);
      if (timerCall == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here, and only after all the lookups have succeeded.
      return new ItemMessageCallBinding((LinearLayout) rootView, cardView, dateCall,
          expandableLayoutSeen, expandableLayoutTime, linearLayoutMessage, seenImage, senderImage,
          senderName, senderUserName, text, timerCall);
    }
    // getResourceName turns the id into a readable name such as "com.pelvelio.firesocial:id/dateCall"
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers are not forced to catch it; the layout must declare
    // every id listed above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
