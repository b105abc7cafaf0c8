/*
 * Binds the five child views of the dialog_delete layout under a RelativeLayout root. It uses the
 * same ids, in the same order, as the answered-dialog binding but inflates a different layout.
 * Both inflate methods end in bind, which checks each id below rootView in turn. It returns a
 * binding only if every id is found and otherwise throws a NullPointerException naming the first
 * missing id.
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

/**
 * The constructor is private, so bind is the only way to get an instance; the fields are final and
 * keep the views found at bind time.
 */
public final class DialogDeleteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView actionDescription;

  @NonNull
  public final TextView actionTitle;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final LinearLayout dialogHolderLinearLayout;

  @NonNull
  public final TextView okBtn;

  /**
   * Assigns without checks; bind has already ensured that no argument is null.
   */
  private DialogDeleteBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView actionDescription, @NonNull TextView actionTitle,
      @NonNull TextView cancelBtn, @NonNull LinearLayout dialogHolderLinearLayout,
      @NonNull TextView okBtn) {
    this.rootView = rootView;
    this.actionDescription = actionDescription;
    this.actionTitle = actionTitle;
    this.cancelBtn = cancelBtn;
    this.dialogHolderLinearLayout = dialogHolderLinearLayout;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; parent only gives the root matching layout
    // params, and an attach below needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Example: if the first four ids are found but ok_btn is missing, the fifth check breaks with
    // id still R.id.ok_btn, so the error names ok_btn.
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

      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.dialogHolderLinearLayout;
      LinearLayout dialogHolderLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogHolderLinearLayout == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if the
      // given root is not a RelativeLayout.
      return new DialogDeleteBinding((RelativeLayout) rootView, actionDescription, actionTitle,
          cancelBtn, dialogHolderLinearLayout, okBtn);
    }
    // The numeric id from the failed lookup becomes its package:type/name resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
