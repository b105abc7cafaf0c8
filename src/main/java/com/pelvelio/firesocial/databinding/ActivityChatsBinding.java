/*
 * Binds the views of the chat screen layout to typed, non-null fields so callers can use them
 * without looking each one up by id. An instance comes from one of the inflate methods, which
 * inflate R.layout.activity_chats and pass the root to bind, or from calling bind directly on a
 * view that already holds that layout. bind looks up each required child view by id. It either
 * builds the binding from all of them or throws an exception naming the first id it could not
 * find, so a returned binding never has a null field. The root must be a RelativeLayout, and it is
 * stored both as the root and as fragmentContainer.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.google.android.material.appbar.AppBarLayout;
import com.vanniktech.emoji.EmojiEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityChatsBinding implements ViewBinding {
  /**
   * The inflated or supplied root. getRoot exposes it with its concrete RelativeLayout type, and
   * fragmentContainer refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addAttachment;

  @NonNull
  public final TableLayout addAttachmentLayout;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView attachmentContact;

  @NonNull
  public final ImageView attachmentEmoji;

  @NonNull
  public final TextView attachmentGallery;

  @NonNull
  public final TextView attachmentLocation;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout blockContainer;

  @NonNull
  public final ImageView callAudioBtn;

  @NonNull
  public final ImageView callVideoBtn;

  @NonNull
  public final ImageView chatBackground;

  @NonNull
  public final ImageView chatOptionsBtn;

  @NonNull
  public final Toolbar chatToolbar;

  @NonNull
  public final RelativeLayout chatToolbarContent;

  @NonNull
  public final TextView emotion;

  /**
   * Not looked up by id in bind: it is the root view itself, cast to RelativeLayout, so it and
   * rootView are always the same reference.
   */
  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final RelativeLayout layoutUserPhoto;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final EmojiEditText newMessage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView selectedCount;

  @NonNull
  public final ImageView send;

  @NonNull
  public final LinearLayout sendContainer;

  @NonNull
  public final TextView unavailableText;

  @NonNull
  public final LinearLayout userInfoLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final CircleImageView usersImage;

  /**
   * Private, so instances come only from bind. bind calls this only after every lookup has
   * returned non-null, which is what lets each field be declared NonNull.
   */
  private ActivityChatsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addAttachment,
      @NonNull TableLayout addAttachmentLayout, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView attachmentContact, @NonNull ImageView attachmentEmoji,
      @NonNull TextView attachmentGallery, @NonNull TextView attachmentLocation,
      @NonNull ImageView backButton, @NonNull LinearLayout blockContainer,
      @NonNull ImageView callAudioBtn, @NonNull ImageView callVideoBtn,
      @NonNull ImageView chatBackground, @NonNull ImageView chatOptionsBtn,
      @NonNull Toolbar chatToolbar, @NonNull RelativeLayout chatToolbarContent,
      @NonNull TextView emotion, @NonNull RelativeLayout fragmentContainer,
      @NonNull ImageView imageViewLetter, @NonNull RelativeLayout layoutUserPhoto,
      @NonNull LinearLayout linearLayout5, @NonNull EmojiEditText newMessage,
      @NonNull RecyclerView recyclerView, @NonNull TextView selectedCount, @NonNull ImageView send,
      @NonNull LinearLayout sendContainer, @NonNull TextView unavailableText,
      @NonNull LinearLayout userInfoLayout, @NonNull TextView userName,
      @NonNull CircleImageView usersImage) {
    this.rootView = rootView;
    this.addAttachment = addAttachment;
    this.addAttachmentLayout = addAttachmentLayout;
    this.appBarLayout = appBarLayout;
    this.attachmentContact = attachmentContact;
    this.attachmentEmoji = attachmentEmoji;
    this.attachmentGallery = attachmentGallery;
    this.attachmentLocation = attachmentLocation;
    this.backButton = backButton;
    this.blockContainer = blockContainer;
    this.callAudioBtn = callAudioBtn;
    this.callVideoBtn = callVideoBtn;
    this.chatBackground = chatBackground;
    this.chatOptionsBtn = chatOptionsBtn;
    this.chatToolbar = chatToolbar;
    this.chatToolbarContent = chatToolbarContent;
    this.emotion = emotion;
    this.fragmentContainer = fragmentContainer;
    this.imageViewLetter = imageViewLetter;
    this.layoutUserPhoto = layoutUserPhoto;
    this.linearLayout5 = linearLayout5;
    this.newMessage = newMessage;
    this.recyclerView = recyclerView;
    this.selectedCount = selectedCount;
    this.send = send;
    this.sendContainer = sendContainer;
    this.unavailableText = unavailableText;
    this.userInfoLayout = userInfoLayout;
    this.userName = userName;
    this.usersImage = usersImage;
  }

  /**
   * Narrows the ViewBinding return type from View to RelativeLayout, so callers get the concrete
   * layout type without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and attachToParent false, so the inflated
   * root gets no layout params generated from any parent.
   */
  @NonNull
  public static ActivityChatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When parent is non-null it only supplies layout params for
    // the root, and attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_chats, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it. The
    // root is added as the parent's last child before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached. A layout missing any required id
    // makes inflate fail with the exception from bind.
    return bind(root);
  }

  /**
   * Works on any view whose descendants carry this layout's ids, not only on one made by inflate.
   * findChildViewById searches below rootView, so rootView itself never matches an id, which is
   * why fragmentContainer is taken from the root directly.
   */
  @NonNull
  public static ActivityChatsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // with its id so the error below can name it.
    int id;
    missingId: {
      id = R.id.add_attachment;
      // findChildViewById is generic, so the cast happens at this assignment. If the view with
      // this id is not an ImageView, a ClassCastException is thrown here rather than taking the
      // missing-id path; the same holds for every lookup below.
      ImageView addAttachment = ViewBindings.findChildViewById(rootView, id);
      if (addAttachment == null) {
        break missingId;
      }

      id = R.id.add_attachment_layout;
      TableLayout addAttachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (addAttachmentLayout == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.attachment_contact;
      TextView attachmentContact = ViewBindings.findChildViewById(rootView, id);
      if (attachmentContact == null) {
        break missingId;
      }

      id = R.id.attachment_emoji;
      ImageView attachmentEmoji = ViewBindings.findChildViewById(rootView, id);
      if (attachmentEmoji == null) {
        break missingId;
      }

      id = R.id.attachment_gallery;
      TextView attachmentGallery = ViewBindings.findChildViewById(rootView, id);
      if (attachmentGallery == null) {
        break missingId;
      }

      id = R.id.attachment_location;
      TextView attachmentLocation = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLocation == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.blockContainer;
      LinearLayout blockContainer = ViewBindings.findChildViewById(rootView, id);
      if (blockContainer == null) {
        break missingId;
      }

      id = R.id.callAudioBtn;
      ImageView callAudioBtn = ViewBindings.findChildViewById(rootView, id);
      if (callAudioBtn == null) {
        break missingId;
      }

      id = R.id.callVideoBtn;
      ImageView callVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (callVideoBtn == null) {
        break missingId;
      }

      id = R.id.chatBackground;
      ImageView chatBackground = ViewBindings.findChildViewById(rootView, id);
      if (chatBackground == null) {
        break missingId;
      }

      id = R.id.chatOptionsBtn;
      ImageView chatOptionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatOptionsBtn == null) {
        break missingId;
      }

      id = R.id.chatToolbar;
      Toolbar chatToolbar = ViewBindings.findChildViewById(rootView, id);
      if (chatToolbar == null) {
        break missingId;
      }

      id = R.id.chatToolbarContent;
      RelativeLayout chatToolbarContent = ViewBindings.findChildViewById(rootView, id);
      if (chatToolbarContent == null) {
        break missingId;
      }

      id = R.id.emotion;
      TextView emotion = ViewBindings.findChildViewById(rootView, id);
      if (emotion == null) {
        break missingId;
      }

      // The root doubles as fragmentContainer. This cast throws ClassCastException if the root is
      // not a RelativeLayout, after the lookups above have succeeded and before the ones below
      // run.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      id = R.id.layout_user_photo;
      RelativeLayout layoutUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserPhoto == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.new_message;
      EmojiEditText newMessage = ViewBindings.findChildViewById(rootView, id);
      if (newMessage == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.selectedCount;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) {
        break missingId;
      }

      id = R.id.send;
      ImageView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.sendContainer;
      LinearLayout sendContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendContainer == null) {
        break missingId;
      }

      id = R.id.unavailableText;
      TextView unavailableText = ViewBindings.findChildViewById(rootView, id);
      if (unavailableText == null) {
        break missingId;
      }

      id = R.id.userInfoLayout;
      LinearLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Last check in the fixed order. When several views are absent, the one checked earliest is
      // reported: for example, with both send and user_name missing, the error names send.
      id = R.id.users_image;
      CircleImageView usersImage = ViewBindings.findChildViewById(rootView, id);
      if (usersImage == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view, so no argument is null. rootView is
      // cast again for the root parameter, while fragmentContainer carries the same object.
      return new ActivityChatsBinding((RelativeLayout) rootView, addAttachment, addAttachmentLayout,
          appBarLayout, attachmentContact, attachmentEmoji, attachmentGallery, attachmentLocation,
          backButton, blockContainer, callAudioBtn, callVideoBtn, chatBackground, chatOptionsBtn,
          chatToolbar, chatToolbarContent, emotion, fragmentContainer, imageViewLetter,
          layoutUserPhoto, linearLayout5, newMessage, recyclerView, selectedCount, send,
          sendContainer, unavailableText, userInfoLayout, userName, usersImage);
    }
    // Reached only through a break, with id still holding the first missing view's id.
    // getResourceName renders it as package:type/entry, for example
    // com.pelvelio.firesocial:id/send when send was the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller of bind or inflate gets either a fully
    // populated binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
