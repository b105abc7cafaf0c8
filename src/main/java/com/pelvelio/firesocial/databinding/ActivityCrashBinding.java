/*
 * Binds the crash screen layout's three required child views, two text views and a restart button,
 * to fields under a ConstraintLayout root. The inflate methods inflate R.layout.activity_crash and
 * hand the root to bind. bind either finds every view by id and builds the binding, or throws a
 * NullPointerException naming the first id it could not find. The ids are checked in the order
 * deviceinfo, error_details, restart_button.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class ActivityCrashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceinfo;

  @NonNull
  public final TextView errorDetails;

  @NonNull
  public final Button restartButton;

  private ActivityCrashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView deviceinfo,
      @NonNull TextView errorDetails, @NonNull Button restartButton) {
    this.rootView = rootView;
    this.deviceinfo = deviceinfo;
    this.errorDetails = errorDetails;
    this.restartButton = restartButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; the parent only supplies layout params. The addView
    // below attaches the root when asked, and it needs a non-null parent to do so.
    View root = inflater.inflate(R.layout.activity_crash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView may be any view whose descendants carry these ids. findChildViewById never matches
   * rootView itself.
   */
  @NonNull
  public static ActivityCrashBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // with its id so the error below can name it.
    int id;
    missingId: {
      id = R.id.deviceinfo;
      TextView deviceinfo = ViewBindings.findChildViewById(rootView, id);
      if (deviceinfo == null) {
        break missingId;
      }

      id = R.id.error_details;
      TextView errorDetails = ViewBindings.findChildViewById(rootView, id);
      if (errorDetails == null) {
        break missingId;
      }

      id = R.id.restart_button;
      Button restartButton = ViewBindings.findChildViewById(rootView, id);
      if (restartButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout. A
      // found view of the wrong type fails the same way at its assignment above, not with the
      // missing-id message.
      return new ActivityCrashBinding((ConstraintLayout) rootView, deviceinfo, errorDetails,
          restartButton);
    }
    // id holds the first id that was not found, and getResourceName turns it into a readable
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
