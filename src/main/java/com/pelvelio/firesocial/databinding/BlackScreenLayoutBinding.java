/*
 * Wraps the black_screen_layout, whose root LinearLayout has no child views to bind, so the
 * binding holds only the root.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvelio.firesocial.R;

public final class BlackScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BlackScreenLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlackScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlackScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same inflate-then-bind path as the other bindings, but bind cannot fail here on a missing
    // child.
    View root = inflater.inflate(R.layout.black_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlackScreenLayoutBinding bind(@NonNull View rootView) {
    // With no child lookups to dereference rootView, this explicit check is what keeps a null root
    // from being stored behind the NonNull getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A cast of null never fails, which is why the check above is needed; a root that is not a
    // LinearLayout throws ClassCastException.
    return new BlackScreenLayoutBinding((LinearLayout) rootView);
  }
}
