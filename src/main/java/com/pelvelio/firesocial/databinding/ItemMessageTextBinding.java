/*
 * Binds the item_message_text layout: a Button, the sender's image and names, the message text,
 * and the seen and time expandable layouts. inflate builds the root and bind resolves ten children
 * by id in a fixed order, starting with btn_bacbook_link. The private constructor stores them
 * once. A missing child aborts binding with a NullPointerException naming its id, and each child
 * field is checked for null before the instance is built.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
public final class ItemMessageTextBinding implements ViewBinding {
  /**
   * Filled by casting the view given to bind, and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBacbookLink;

  @NonNull
  public final LinearLayout cardView;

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
   * Reached only through bind, after all ten lookups have returned non-null views.
   */
  private ItemMessageTextBinding(@NonNull LinearLayout rootView, @NonNull Button btnBacbookLink,
      @NonNull LinearLayout cardView, @NonNull ExpandableLayout expandableLayoutSeen,
      @NonNull ExpandableLayout expandableLayoutTime, @NonNull LinearLayout linearLayoutMessage,
      @NonNull ImageView seenImage, @NonNull CircleImageView senderImage,
      @NonNull TextView senderName, @NonNull TextView senderUserName,
      @NonNull EmojiTextView text) {
    this.rootView = rootView;
    this.btnBacbookLink = btnBacbookLink;
    this.cardView = cardView;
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
  public static ItemMessageTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach, so the caller owns placing the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so root is the item itself whatever parent is; parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.item_message_text, parent, false);
    // When true, parent must be non-null; the item is added as parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return, leaving id set to whichever lookup came back
    // null.
    missingId: {
      // The button is looked up first, so a layout missing it reports btn_bacbook_link even if
      // other children are also absent.
      id = R.id.btn_bacbook_link;
      Button btnBacbookLink = ViewBindings.findChildViewById(rootView, id);
      if (btnBacbookLink == null) {
        break missingId;
      }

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

      // The root view becomes rootView only through this cast, which throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ItemMessageTextBinding((LinearLayout) rootView, btnBacbookLink, cardView,
          expandableLayoutSeen, expandableLayoutTime, linearLayoutMessage, seenImage, senderImage,
          senderName, senderUserName, text);
    }
    // Resolves the last id assigned, the failing one, into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown only after a break; a successful bind has already returned inside the labeled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
