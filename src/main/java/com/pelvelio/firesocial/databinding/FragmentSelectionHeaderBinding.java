/*
 * Gives typed access to a selection header: a close image, a heading text and a search input. bind
 * checks all three before it builds the binding, in that order. The first missing view stops it
 * with a NullPointerException that names the id.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class FragmentSelectionHeaderBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout; bind casts the given view to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView heading;

  @NonNull
  public final EditText searchQuery;

  private FragmentSelectionHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull TextView heading, @NonNull EditText searchQuery) {
    this.rootView = rootView;
    this.close = close;
    this.heading = heading;
    this.searchQuery = searchQuery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is detached and its root layout attributes go
    // unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens afterwards, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_selection_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectionHeaderBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the error names the first missing view. If close and
    // heading are found but searchQuery is not, the message names searchQuery.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.searchQuery;
      EditText searchQuery = ViewBindings.findChildViewById(rootView, id);
      if (searchQuery == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new FragmentSelectionHeaderBinding((LinearLayout) rootView, close, heading,
          searchQuery);
    }
    // Converts the failing numeric id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
