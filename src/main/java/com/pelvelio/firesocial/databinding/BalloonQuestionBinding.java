/*
 * Binds the balloon_question layout, a LinearLayout holding two text views, balloonAnsweredBtn and
 * textViewReport, into final fields. inflate creates the tree and passes its root to bind. bind
 * finds both children by id and only then constructs the binding, so no field is ever null.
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

public final class BalloonQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balloonAnsweredBtn;

  @NonNull
  public final TextView textViewReport;

  /**
   * Reached only from bind, after both lookups succeed.
   */
  private BalloonQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView balloonAnsweredBtn, @NonNull TextView textViewReport) {
    this.rootView = rootView;
    this.balloonAnsweredBtn = balloonAnsweredBtn;
    this.textViewReport = textViewReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BalloonQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BalloonQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the flag below alone decides whether the root is added to
    // parent.
    View root = inflater.inflate(R.layout.balloon_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalloonQuestionBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // With balloonAnsweredBtn absent, id is still R.id.balloonAnsweredBtn at the break, and
    // textViewReport is never looked up.
    missingId: {
      id = R.id.balloonAnsweredBtn;
      TextView balloonAnsweredBtn = ViewBindings.findChildViewById(rootView, id);
      if (balloonAnsweredBtn == null) {
        break missingId;
      }

      id = R.id.textViewReport;
      TextView textViewReport = ViewBindings.findChildViewById(rootView, id);
      if (textViewReport == null) {
        break missingId;
      }

      return new BalloonQuestionBinding((LinearLayout) rootView, balloonAnsweredBtn,
          textViewReport);
    }
    // The error names the resource entry of the missing view rather than its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
