/*
 * Exposes the views of R.layout.item_invitation as typed final fields. inflate builds the tree and
 * passes its root to bind, which looks up each child by id in a fixed order. bind either
 * constructs the object or throws NullPointerException naming the first id that is absent. The
 * root also serves as layoutContainer.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ItemInvitationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAction;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final TextView invitationDate;

  @NonNull
  public final TextView invitationText;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final RelativeLayout layoutUserPhoto;

  @NonNull
  public final RelativeLayout relativeLayoutTop;

  @NonNull
  public final TextView userFullName;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final TextView userName;

  /**
   * Private; bind is its only caller and passes the root twice, as rootView and as
   * layoutContainer.
   */
  private ItemInvitationBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAction,
      @NonNull ImageView imageViewLetter, @NonNull TextView invitationDate,
      @NonNull TextView invitationText, @NonNull LinearLayout layoutContainer,
      @NonNull RelativeLayout layoutUserPhoto, @NonNull RelativeLayout relativeLayoutTop,
      @NonNull TextView userFullName, @NonNull CircleImageView userImage,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.imageViewLetter = imageViewLetter;
    this.invitationDate = invitationDate;
    this.invitationText = invitationText;
    this.layoutContainer = layoutContainer;
    this.layoutUserPhoto = layoutUserPhoto;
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
  public static ItemInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the item root. A non-null parent still
    // supplies the layout params, and attaching happens only on request, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ViewGroup finds no children and is reported as missing button_action.
   * Each lookup casts to its local's type, so a view of another class under an expected id throws
   * ClassCastException.
   */
  @NonNull
  public static ItemInvitationBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.button_action;
      Button buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      id = R.id.invitation_date;
      TextView invitationDate = ViewBindings.findChildViewById(rootView, id);
      if (invitationDate == null) {
        break missingId;
      }

      id = R.id.invitation_text;
      TextView invitationText = ViewBindings.findChildViewById(rootView, id);
      if (invitationText == null) {
        break missingId;
      }

      // Taken from the root itself, because findChildViewById only searches below the root. A
      // ViewGroup root that is not a LinearLayout passes the four lookups above and fails this
      // cast.
      LinearLayout layoutContainer = (LinearLayout) rootView;

      id = R.id.layout_user_photo;
      RelativeLayout layoutUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserPhoto == null) {
        break missingId;
      }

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

      return new ItemInvitationBinding((LinearLayout) rootView, buttonAction, imageViewLetter,
          invitationDate, invitationText, layoutContainer, layoutUserPhoto, relativeLayoutTop,
          userFullName, userImage, userName);
    }
    // Example: if invitation_text is the first missing view, the first three lookups succeed and
    // id equals R.id.invitation_text at the break. The message then ends with a name of the form
    // package:id/invitation_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
