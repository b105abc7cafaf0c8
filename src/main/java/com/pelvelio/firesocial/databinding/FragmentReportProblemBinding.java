/*
 * Gives typed access to the report-problem screen: its back button, two linear layouts, the
 * message input and the send button. Both inflate overloads end in bind. Callers holding a view
 * can also call bind directly. bind looks up every required child before it builds the object, so
 * a returned binding never holds a null view.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentReportProblemBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final LinearLayout linearLayout10;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final TextInputEditText messageReport;

  @NonNull
  public final Button sendReportBtn;

  private FragmentReportProblemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton backBtn, @NonNull LinearLayout linearLayout10,
      @NonNull LinearLayout linearLayout9, @NonNull TextInputEditText messageReport,
      @NonNull Button sendReportBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.linearLayout10 = linearLayout10;
    this.linearLayout9 = linearLayout9;
    this.messageReport = messageReport;
    this.sendReportBtn = sendReportBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportProblemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root's layout attributes have no container to
    // resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; parent only supplies layout params. Attaching happens by hand
    // below, so passing true with a null parent fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_report_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportProblemBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the first missing view. For
    // example, if backBtn is found but linearLayout10 is not, the message names linearLayout10.
    int id;
    missingId: {
      id = R.id.backBtn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.linearLayout10;
      LinearLayout linearLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout10 == null) {
        break missingId;
      }

      id = R.id.linearLayout9;
      LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = R.id.messageReport;
      TextInputEditText messageReport = ViewBindings.findChildViewById(rootView, id);
      if (messageReport == null) {
        break missingId;
      }

      id = R.id.sendReportBtn;
      Button sendReportBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendReportBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new FragmentReportProblemBinding((RelativeLayout) rootView, backBtn, linearLayout10,
          linearLayout9, messageReport, sendReportBtn);
    }
    // Reached only by a break; turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
