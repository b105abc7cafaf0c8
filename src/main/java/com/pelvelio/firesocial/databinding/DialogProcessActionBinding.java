/*
 * Binds the dialog_process_action layout, exposing as typed fields its title and description
 * texts, a circular progress bar from an external library and three linear containers. The inflate
 * overloads create the tree and defer to bind. bind resolves each child by id in a fixed order and
 * either builds the binding through the private constructor or throws on the first missing view.
 * getRoot returns the same RelativeLayout that bind received.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public final class DialogProcessActionBinding implements ViewBinding {
  /**
   * Kept private, so callers reach it only through getRoot, whose covariant return type saves a
   * cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView actionDescription;

  @NonNull
  public final TextView actionTitle;

  @NonNull
  public final LinearLayout backLl;

  @NonNull
  public final CircularProgressBar circularProgressBar;

  @NonNull
  public final LinearLayout dialogHolderLinearLayout;

  @NonNull
  public final LinearLayout rebookingBackButtonLl;

  private DialogProcessActionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView actionDescription, @NonNull TextView actionTitle,
      @NonNull LinearLayout backLl, @NonNull CircularProgressBar circularProgressBar,
      @NonNull LinearLayout dialogHolderLinearLayout, @NonNull LinearLayout rebookingBackButtonLl) {
    this.rootView = rootView;
    this.actionDescription = actionDescription;
    this.actionTitle = actionTitle;
    this.backLl = backLl;
    this.circularProgressBar = circularProgressBar;
    this.dialogHolderLinearLayout = dialogHolderLinearLayout;
    this.rebookingBackButtonLl = rebookingBackButtonLl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProcessActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the root's layout_ XML attributes are
    // not turned into layout params because there is no container to create them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProcessActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is always called with attach false even when attachToParent is true, so the manual
    // addView below is the only attach. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dialog_process_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProcessActionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup overwrites id before checking, so leaving the block early leaves id on the view
    // that was not found, e.g. action_title if only action_description exists.
    missingId: {
      id = R.id.action_description;
      TextView actionDescription = ViewBindings.findChildViewById(rootView, id);
      if (actionDescription == null) {
        break missingId;
      }

      id = R.id.action_title;
      TextView actionTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionTitle == null) {
        break missingId;
      }

      id = R.id.back_ll;
      LinearLayout backLl = ViewBindings.findChildViewById(rootView, id);
      if (backLl == null) {
        break missingId;
      }

      id = R.id.circularProgressBar;
      // Found with the same generic lookup as the platform widgets, and the type of the receiving
      // local decides the cast. A view of another class under this id would therefore throw
      // ClassCastException here instead of breaking out.
      CircularProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.dialogHolderLinearLayout;
      LinearLayout dialogHolderLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogHolderLinearLayout == null) {
        break missingId;
      }

      id = R.id.rebooking_back_button_ll;
      LinearLayout rebookingBackButtonLl = ViewBindings.findChildViewById(rootView, id);
      if (rebookingBackButtonLl == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and a layout whose root is not a RelativeLayout
      // makes this throw ClassCastException.
      return new DialogProcessActionBinding((RelativeLayout) rootView, actionDescription,
          actionTitle, backLl, circularProgressBar, dialogHolderLinearLayout, rebookingBackButtonLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so callers never receive a half-filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
