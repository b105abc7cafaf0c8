/*
 * Binds the views of the adapter_item_user layout into typed final fields: name, photo, letter
 * images, message text, time and emotion. inflate creates the tree and delegates to bind, which
 * checks each required child by id in a fixed order. The binding is built only when all of them
 * are found; a missing one aborts with a NullPointerException naming its id. The root LinearLayout
 * is exposed both through getRoot and as userDetailsContainer.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AdapterItemUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emotion;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final CircleImageView imageViewLetter2;

  @NonNull
  public final CircleImageView imageViewLetter3;

  @NonNull
  public final RelativeLayout layoutUserPhoto;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final TextView time;

  /**
   * Same object as the root; bind assigns it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final LinearLayout userDetailsContainer;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final TextView userName;

  /**
   * Only bind calls this, after every view has been found.
   */
  private AdapterItemUserBinding(@NonNull LinearLayout rootView, @NonNull TextView emotion,
      @NonNull ImageView imageViewLetter, @NonNull CircleImageView imageViewLetter2,
      @NonNull CircleImageView imageViewLetter3, @NonNull RelativeLayout layoutUserPhoto,
      @NonNull TextView message, @NonNull LinearLayout messageLayout, @NonNull TextView time,
      @NonNull LinearLayout userDetailsContainer, @NonNull CircleImageView userImage,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.emotion = emotion;
    this.imageViewLetter = imageViewLetter;
    this.imageViewLetter2 = imageViewLetter2;
    this.imageViewLetter3 = imageViewLetter3;
    this.layoutUserPhoto = layoutUserPhoto;
    this.message = message;
    this.messageLayout = messageLayout;
    this.time = time;
    this.userDetailsContainer = userDetailsContainer;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an inflation with no parent and no attaching; the caller must add getRoot to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a given parent supply layout parameters for the
    // root, while attaching stays under the control of the flag below.
    View root = inflater.inflate(R.layout.adapter_item_user, parent, false);
    // Passing true with a null parent fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemUserBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code with id still set
    // to the absent view, skipping all later lookups.
    missingId: {
      id = R.id.emotion;
      TextView emotion = ViewBindings.findChildViewById(rootView, id);
      if (emotion == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      id = R.id.imageViewLetter2;
      CircleImageView imageViewLetter2 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter2 == null) {
        break missingId;
      }

      id = R.id.imageViewLetter3;
      CircleImageView imageViewLetter3 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter3 == null) {
        break missingId;
      }

      id = R.id.layout_user_photo;
      RelativeLayout layoutUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserPhoto == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messageLayout;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Unchecked cast of the root, placed between lookups: a root that is not a LinearLayout
      // throws ClassCastException here, and the constructor call casts it again.
      LinearLayout userDetailsContainer = (LinearLayout) rootView;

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

      return new AdapterItemUserBinding((LinearLayout) rootView, emotion, imageViewLetter,
          imageViewLetter2, imageViewLetter3, layoutUserPhoto, message, messageLayout, time,
          userDetailsContainer, userImage, userName);
    }
    // Converts the failing id to its resource name for the message, for example the user_name
    // entry when that TextView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
