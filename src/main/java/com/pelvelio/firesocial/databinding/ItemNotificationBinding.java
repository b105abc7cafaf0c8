/*
 * Binds the item_notification layout: a letter image, the user's photo container and image, the
 * user's names, and the notification's text, date and icon. inflate produces the root and passes
 * it to bind. bind checks nine children by id; layoutContainer is not looked up at all but is
 * taken to be the root itself. So layoutContainer and getRoot return the same LinearLayout. A
 * missing child stops binding with a NullPointerException that names it.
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

@SuppressWarnings("unused")
public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewLetter;

  /**
   * Same object as rootView, so changing its children or layout params changes the item root
   * itself.
   */
  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final RelativeLayout layoutUserPhoto;

  @NonNull
  public final TextView notificationDate;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final TextView notificationText;

  @NonNull
  public final RelativeLayout relativeLayoutTop;

  @NonNull
  public final TextView userFullName;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final TextView userName;

  private ItemNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewLetter, @NonNull LinearLayout layoutContainer,
      @NonNull RelativeLayout layoutUserPhoto, @NonNull TextView notificationDate,
      @NonNull ImageView notificationIcon, @NonNull TextView notificationText,
      @NonNull RelativeLayout relativeLayoutTop, @NonNull TextView userFullName,
      @NonNull CircleImageView userImage, @NonNull TextView userName) {
    this.rootView = rootView;
    this.imageViewLetter = imageViewLetter;
    this.layoutContainer = layoutContainer;
    this.layoutUserPhoto = layoutUserPhoto;
    this.notificationDate = notificationDate;
    this.notificationIcon = notificationIcon;
    this.notificationText = notificationText;
    this.relativeLayoutTop = relativeLayoutTop;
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
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller must add the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value the item root, so the cast in bind
    // applies to it and not to parent.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failing lookup breaks out with id naming it; the return inside is reached only when all
    // nine lookups succeed.
    missingId: {
      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      // The root is cast here, after imageViewLetter but before the remaining lookups. A root of
      // another type throws ClassCastException even when later children are missing, while a
      // missing imageViewLetter is still reported first.
      LinearLayout layoutContainer = (LinearLayout) rootView;

      id = R.id.layout_user_photo;
      RelativeLayout layoutUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserPhoto == null) {
        break missingId;
      }

      id = R.id.notification_date;
      TextView notificationDate = ViewBindings.findChildViewById(rootView, id);
      if (notificationDate == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.notification_text;
      TextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      // For example, if relativeLayout_top and user_name are both absent, the search stops here
      // and the message names relativeLayout_top.
      id = R.id.relativeLayout_top;
      RelativeLayout relativeLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutTop == null) {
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

      // rootView is cast again and passed next to layoutContainer, so the constructor receives the
      // one view twice.
      return new ItemNotificationBinding((LinearLayout) rootView, imageViewLetter, layoutContainer,
          layoutUserPhoto, notificationDate, notificationIcon, notificationText, relativeLayoutTop,
          userFullName, userImage, userName);
    }
    // Turns the failing id into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers are not required to catch it; the layout has to declare all nine
    // looked-up ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
