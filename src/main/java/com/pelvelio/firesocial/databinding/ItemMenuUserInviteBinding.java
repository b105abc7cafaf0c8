/*
 * Maps the item_menu_user_invite layout, rooted at a LinearLayout, onto its two text views;
 * inflate creates the tree, and bind either resolves both children or throws naming whichever id
 * is absent first.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class ItemMenuUserInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView inviteMessage;

  @NonNull
  public final TextView inviteTitle;

  private ItemMenuUserInviteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView inviteMessage, @NonNull TextView inviteTitle) {
    this.rootView = rootView;
    this.inviteMessage = inviteMessage;
    this.inviteTitle = inviteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenuUserInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuUserInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here, and the root is attached below, so bind always
    // receives the inflated view rather than parent; this needs parent non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_menu_user_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuUserInviteBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // inviteMessage is checked before inviteTitle, so when both are missing the message names
    // inviteMessage.
    missingId: {
      id = R.id.inviteMessage;
      TextView inviteMessage = ViewBindings.findChildViewById(rootView, id);
      if (inviteMessage == null) {
        break missingId;
      }

      id = R.id.inviteTitle;
      TextView inviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (inviteTitle == null) {
        break missingId;
      }

      // The cast requires the passed root to be a LinearLayout, or a ClassCastException follows.
      return new ItemMenuUserInviteBinding((LinearLayout) rootView, inviteMessage, inviteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any object exists, so no binding with a null field is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
