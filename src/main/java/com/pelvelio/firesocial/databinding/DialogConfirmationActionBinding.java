/*
 * Binds the eight child views of the dialog_confirmation_action layout under a RelativeLayout
 * root. These are text fields and text buttons, three LinearLayouts and a CircularProgressBar from
 * an external library. Both inflate methods inflate without attaching, add the root to the parent
 * when asked, and call bind. bind looks up the eight ids in the order written and stops at the
 * first one not found. In that case it throws a NullPointerException carrying the resource name of
 * that id; otherwise it passes all eight views to the private constructor.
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

/**
 * Only bind can create an instance, because the constructor is private, and every field is final,
 * so each binding is fixed to one inflated tree.
 */
public final class DialogConfirmationActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView actionDescription;

  @NonNull
  public final TextView actionTitle;

  @NonNull
  public final LinearLayout backLl;

  @NonNull
  public final TextView cancelBtn;

  /**
   * Typed as the external library's CircularProgressBar, so the view under this id must be that
   * class or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final CircularProgressBar circularProgressBar;

  @NonNull
  public final LinearLayout dialogHolderLinearLayout;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final LinearLayout rebookingBackButtonLl;

  /**
   * Stores the references as given; it relies on bind having rejected every null first.
   */
  private DialogConfirmationActionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView actionDescription, @NonNull TextView actionTitle,
      @NonNull LinearLayout backLl, @NonNull TextView cancelBtn,
      @NonNull CircularProgressBar circularProgressBar,
      @NonNull LinearLayout dialogHolderLinearLayout, @NonNull TextView okBtn,
      @NonNull LinearLayout rebookingBackButtonLl) {
    this.rootView = rootView;
    this.actionDescription = actionDescription;
    this.actionTitle = actionTitle;
    this.backLl = backLl;
    this.cancelBtn = cancelBtn;
    this.circularProgressBar = circularProgressBar;
    this.dialogHolderLinearLayout = dialogHolderLinearLayout;
    this.okBtn = okBtn;
    this.rebookingBackButtonLl = rebookingBackButtonLl;
  }

  /**
   * Returns the RelativeLayout passed to bind, the view that inflate attaches when asked.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmationActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmationActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root; the optional attach is done
    // by hand below.
    View root = inflater.inflate(R.layout.dialog_confirmation_action, parent, false);
    // attachToParent true with a null parent fails at addView, so callers that attach must supply
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmationActionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Example: if the first four ids are found but circularProgressBar is not, the fifth check
    // breaks with id still R.id.circularProgressBar, and dialogHolderLinearLayout, ok_btn and
    // rebooking_back_button_ll are never searched.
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

      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.circularProgressBar;
      // The generic result is checked against CircularProgressBar at this assignment, so a wrong
      // view type throws ClassCastException here rather than being reported as a missing id.
      CircularProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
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

      id = R.id.rebooking_back_button_ll;
      LinearLayout rebookingBackButtonLl = ViewBindings.findChildViewById(rootView, id);
      if (rebookingBackButtonLl == null) {
        break missingId;
      }

      // Runs only after all eight lookups succeed; the root cast still throws ClassCastException
      // if the root is not a RelativeLayout.
      return new DialogConfirmationActionBinding((RelativeLayout) rootView, actionDescription,
          actionTitle, backLl, cancelBtn, circularProgressBar, dialogHolderLinearLayout, okBtn,
          rebookingBackButtonLl);
    }
    // Maps the id of the failed lookup to its package:type/name form; no binding has been created
    // when this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
