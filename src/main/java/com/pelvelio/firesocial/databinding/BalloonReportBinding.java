/*
 * Wraps the balloon_report layout, a LinearLayout with a single required text view,
 * textViewReport. inflate creates the tree and passes it to bind, which returns a binding only
 * when that view is found.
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

public final class BalloonReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewReport;

  private BalloonReportBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewReport) {
    this.rootView = rootView;
    this.textViewReport = textViewReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BalloonReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BalloonReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.balloon_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalloonReportBinding bind(@NonNull View rootView) {
    // With only one view to find, a plain if replaces the labelled block that the larger bindings
    // use; the error path is the same.
    int id = R.id.textViewReport;
    TextView textViewReport = ViewBindings.findChildViewById(rootView, id);
    if (textViewReport == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast is unchecked: a root that is not a LinearLayout throws ClassCastException.
    return new BalloonReportBinding((LinearLayout) rootView, textViewReport);
  }
}
