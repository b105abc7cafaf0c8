/*
 * Exposes the views of R.layout.item_menu_user as typed final fields, with a RelativeLayout as
 * root. inflate creates the tree and passes its root to bind, which looks up each child by id in a
 * fixed order. bind throws NullPointerException naming the first id it cannot find, so a returned
 * object always has every field set. No field aliases the root; it is reached only through
 * getRoot().
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemMenuUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final TextView inviteText;

  @NonNull
  public final RelativeLayout layoutUserPhoto;

  @NonNull
  public final FrameLayout optionContainer;

  @NonNull
  public final ImageView removeUser;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final AppCompatRadioButton userSelected;

  /**
   * Private; called only from bind after all nine lookups have succeeded.
   */
  private ItemMenuUserBinding(@NonNull RelativeLayout rootView, @NonNull ImageView badge,
      @NonNull ImageView imageViewLetter, @NonNull TextView inviteText,
      @NonNull RelativeLayout layoutUserPhoto, @NonNull FrameLayout optionContainer,
      @NonNull ImageView removeUser, @NonNull CircleImageView userImage, @NonNull TextView userName,
      @NonNull AppCompatRadioButton userSelected) {
    this.rootView = rootView;
    this.badge = badge;
    this.imageViewLetter = imageViewLetter;
    this.inviteText = inviteText;
    this.layoutUserPhoto = layoutUserPhoto;
    this.optionContainer = optionContainer;
    this.removeUser = removeUser;
    this.userImage = userImage;
    this.userName = userName;
    this.userSelected = userSelected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenuUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the item root that bind needs.
    // Attaching is done by addView only when requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_menu_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches only the root's descendants, so a root that is not a ViewGroup is
   * reported as missing badge. Once all lookups pass, the cast in the constructor call needs a
   * RelativeLayout root, or it throws ClassCastException.
   */
  @NonNull
  public static ItemMenuUserBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported.
    int id;
    // Each break leaves id set to the lookup that just failed. The success path returns from
    // inside the block, so the lines after it run only on failure.
    missingId: {
      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      id = R.id.inviteText;
      TextView inviteText = ViewBindings.findChildViewById(rootView, id);
      if (inviteText == null) {
        break missingId;
      }

      id = R.id.layout_user_photo;
      RelativeLayout layoutUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserPhoto == null) {
        break missingId;
      }

      id = R.id.optionContainer;
      FrameLayout optionContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionContainer == null) {
        break missingId;
      }

      id = R.id.removeUser;
      ImageView removeUser = ViewBindings.findChildViewById(rootView, id);
      if (removeUser == null) {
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

      id = R.id.userSelected;
      AppCompatRadioButton userSelected = ViewBindings.findChildViewById(rootView, id);
      if (userSelected == null) {
        break missingId;
      }

      // Argument order must match the constructor. badge, imageViewLetter and removeUser are all
      // ImageViews, so a swap would compile and bind the wrong view.
      return new ItemMenuUserBinding((RelativeLayout) rootView, badge, imageViewLetter, inviteText,
          layoutUserPhoto, optionContainer, removeUser, userImage, userName, userSelected);
    }
    // Example: if removeUser is the first missing view, five lookups succeed and id equals
    // R.id.removeUser at the break. The message then ends with a name of the form
    // package:id/removeUser.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
