/*
 * Maps the item_menu_user_dark layout, whose root is a RelativeLayout, onto typed references to
 * eleven of its child views. inflate builds the view tree and hands the root to bind, and a caller
 * with an already inflated row may call bind directly. bind looks the children up by id in a fixed
 * order. It builds the object only when all of them are found; otherwise it throws, naming the
 * first id that was absent.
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

public final class ItemMenuUserDarkBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the incoming root to that class before storing it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final ImageView imageViewOnline;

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
   * Private, so bind is the only caller, and bind passes only lookups it has already checked
   * against null.
   */
  private ItemMenuUserDarkBinding(@NonNull RelativeLayout rootView, @NonNull ImageView badge,
      @NonNull TextView fullName, @NonNull ImageView imageViewLetter,
      @NonNull ImageView imageViewOnline, @NonNull TextView inviteText,
      @NonNull RelativeLayout layoutUserPhoto, @NonNull FrameLayout optionContainer,
      @NonNull ImageView removeUser, @NonNull CircleImageView userImage,
      @NonNull TextView userName, @NonNull AppCompatRadioButton userSelected) {
    this.rootView = rootView;
    this.badge = badge;
    this.fullName = fullName;
    this.imageViewLetter = imageViewLetter;
    this.imageViewOnline = imageViewOnline;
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
  public static ItemMenuUserDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuUserDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with attachToRoot false so the inflater can build the root's layout params
    // from it and still return the inflated root. Passing true would return parent instead, and
    // bind would cast and search the wrong view.
    View root = inflater.inflate(R.layout.item_menu_user_dark, parent, false);
    // The root is added by hand instead, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuUserDarkBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the missing view. If badge is
    // found but full_name is not, control leaves at the second step with id equal to
    // R.id.full_name, and the other nine lookups never run.
    missingId: {
      id = R.id.badge;
      // The lookup's type comes from the variable, so a view with this id but another class fails
      // with ClassCastException, not a null.
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.full_name;
      TextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      id = R.id.imageView_online;
      ImageView imageViewOnline = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOnline == null) {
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

      return new ItemMenuUserDarkBinding((RelativeLayout) rootView, badge, fullName,
          imageViewLetter, imageViewOnline, inviteText, layoutUserPhoto, optionContainer,
          removeUser, userImage, userName, userSelected);
    }
    // getResourceName returns the qualified package:id/entry form, for example ending in
    // id/full_name for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning, keeps every field of a returned binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
