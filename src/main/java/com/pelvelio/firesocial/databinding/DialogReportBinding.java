/*
 * Binds the dialog_report layout, turning a title, a description, OK and cancel texts, a holder
 * container and a RadioGroup with four RadioButtons into typed fields of one object. The inflate
 * overloads produce the view tree and call bind. bind looks up all ten children in declaration
 * order and hands them to the private constructor, throwing a NullPointerException for the first
 * one that is absent. The binding only holds references; it sets no text, checked state or
 * listeners on any view.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class DialogReportBinding implements ViewBinding {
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
   * Exposed alongside reason1 to reason4 as a separate field, and this class sets no checked state
   * or listener on it.
   */
  @NonNull
  public final RadioGroup radioGroupReport;

  @NonNull
  public final RadioButton reason1;

  @NonNull
  public final RadioButton reason2;

  @NonNull
  public final RadioButton reason3;

  @NonNull
  public final RadioButton reason4;

  /**
   * Only bind calls this constructor, which stores each view as given and does no checks of its
   * own.
   */
  private DialogReportBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView actionDescription, @NonNull TextView actionTitle,
      @NonNull TextView cancelBtn, @NonNull LinearLayout dialogHolderLinearLayout,
      @NonNull TextView okBtn, @NonNull RadioGroup radioGroupReport, @NonNull RadioButton reason1,
      @NonNull RadioButton reason2, @NonNull RadioButton reason3, @NonNull RadioButton reason4) {
    this.rootView = rootView;
    this.actionDescription = actionDescription;
    this.actionTitle = actionTitle;
    this.cancelBtn = cancelBtn;
    this.dialogHolderLinearLayout = dialogHolderLinearLayout;
    this.okBtn = okBtn;
    this.radioGroupReport = radioGroupReport;
    this.reason1 = reason1;
    this.reason2 = reason2;
    this.reason3 = reason3;
    this.reason4 = reason4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the returned root is not yet part of any
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added below only when asked, which makes a non-null
    // parent a precondition of attachToParent being true.
    View root = inflater.inflate(R.layout.dialog_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order of the fields, so when several views are missing only the first in
    // that order is reported. If both reason3 and reason4 are absent, the error names reason3.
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

      id = R.id.radioGroupReport;
      RadioGroup radioGroupReport = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupReport == null) {
        break missingId;
      }

      // The four reason buttons are each required like every other view, so any one of them
      // missing aborts the whole bind.
      id = R.id.reason1;
      RadioButton reason1 = ViewBindings.findChildViewById(rootView, id);
      if (reason1 == null) {
        break missingId;
      }

      id = R.id.reason2;
      RadioButton reason2 = ViewBindings.findChildViewById(rootView, id);
      if (reason2 == null) {
        break missingId;
      }

      id = R.id.reason3;
      RadioButton reason3 = ViewBindings.findChildViewById(rootView, id);
      if (reason3 == null) {
        break missingId;
      }

      id = R.id.reason4;
      RadioButton reason4 = ViewBindings.findChildViewById(rootView, id);
      if (reason4 == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point, so each value passed in is non-null as its
      // annotation states. The root is cast to RelativeLayout, which throws if the layout's top
      // view is another type.
      return new DialogReportBinding((RelativeLayout) rootView, actionDescription, actionTitle,
          cancelBtn, dialogHolderLinearLayout, okBtn, radioGroupReport, reason1, reason2, reason3,
          reason4);
    }
    // Reached only by a break, with id still set to the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
