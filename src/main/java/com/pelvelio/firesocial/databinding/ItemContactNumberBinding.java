/*
 * Binds the item_contact_number layout, a RelativeLayout with one ImageView and two TextViews, to
 * final fields. inflate creates the tree and calls bind. bind finds each child by id and either
 * builds the binding or throws NullPointerException naming the first missing id.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class ItemContactNumberBinding implements ViewBinding {
  /**
   * The root is cast to RelativeLayout only when the binding is constructed, after all three
   * lookups have succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView phoneCall;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final TextView phoneType;

  private ItemContactNumberBinding(@NonNull RelativeLayout rootView, @NonNull ImageView phoneCall,
      @NonNull TextView phoneNumber, @NonNull TextView phoneType) {
    this.rootView = rootView;
    this.phoneCall = phoneCall;
    this.phoneNumber = phoneNumber;
    this.phoneType = phoneType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and parent only shapes the root's layout params. Attaching happens
    // below when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_contact_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactNumberBinding bind(@NonNull View rootView) {
    // Holds the last id tried. If phoneCall and phoneNumber are found but phoneType is not, id is
    // R.id.phoneType and the message names phoneType.
    int id;
    missingId: {
      id = R.id.phoneCall;
      ImageView phoneCall = ViewBindings.findChildViewById(rootView, id);
      if (phoneCall == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phoneType;
      TextView phoneType = ViewBindings.findChildViewById(rootView, id);
      if (phoneType == null) {
        break missingId;
      }

      return new ItemContactNumberBinding((RelativeLayout) rootView, phoneCall, phoneNumber,
          phoneType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
