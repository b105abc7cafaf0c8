/*
 * Holds typed references to the views of the fragment_followings_feed layout, built once and never
 * reassigned. inflate creates the layout and forwards its root to bind, and bind can also be
 * called on an already inflated view. bind searches the root for a feed list, five guidelines, an
 * image, a layout and a text view, a progress bar and a swipe-refresh container. It throws an
 * exception naming the first one it cannot find. The root itself also fills the fragmentcontainer
 * field, so that field and getRoot return the same ConstraintLayout.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.VideoPlayerRecyclerView;

public final class FragmentFollowingsFeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VideoPlayerRecyclerView feedRecyclerView;

  /**
   * Same object as rootView; bind takes it from the root rather than searching for it, so it can
   * never be the missing view.
   */
  @NonNull
  public final ConstraintLayout fragmentcontainer;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView imageEmptyList;

  @NonNull
  public final LinearLayout layoutListEmpty;

  @NonNull
  public final ProgressBar progressLine;

  @NonNull
  public final SwipeRefreshLayout recyclerViewSwipeRefresh;

  @NonNull
  public final TextView textEmptyList;

  private FragmentFollowingsFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull VideoPlayerRecyclerView feedRecyclerView,
      @NonNull ConstraintLayout fragmentcontainer, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull Guideline guideline5, @NonNull ImageView imageEmptyList,
      @NonNull LinearLayout layoutListEmpty, @NonNull ProgressBar progressLine,
      @NonNull SwipeRefreshLayout recyclerViewSwipeRefresh, @NonNull TextView textEmptyList) {
    this.rootView = rootView;
    this.feedRecyclerView = feedRecyclerView;
    this.fragmentcontainer = fragmentcontainer;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.imageEmptyList = imageEmptyList;
    this.layoutListEmpty = layoutListEmpty;
    this.progressLine = progressLine;
    this.recyclerViewSwipeRefresh = recyclerViewSwipeRefresh;
    this.textEmptyList = textEmptyList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFollowingsFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFollowingsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attachToParent is true; the parent still supplies layout
    // parameters, and the view is added below instead.
    View root = inflater.inflate(R.layout.fragment_followings_feed, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFollowingsFeedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // Each lookup first stores its id, and a null result breaks out of this block with that id
    // still set. The lookups therefore run in the written order and only the first missing view is
    // reported.
    missingId: {
      id = R.id.feed_recycler_view;
      VideoPlayerRecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
        break missingId;
      }

      // The cast runs here, before the guideline lookups, so a root that is not a ConstraintLayout
      // fails with ClassCastException rather than the missing-view error; no id is assigned for
      // this field.
      ConstraintLayout fragmentcontainer = (ConstraintLayout) rootView;

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.image_empty_list;
      ImageView imageEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (imageEmptyList == null) {
        break missingId;
      }

      id = R.id.layout_list_empty;
      LinearLayout layoutListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutListEmpty == null) {
        break missingId;
      }

      id = R.id.progress_line;
      ProgressBar progressLine = ViewBindings.findChildViewById(rootView, id);
      if (progressLine == null) {
        break missingId;
      }

      id = R.id.recycler_view_swipe_refresh;
      SwipeRefreshLayout recyclerViewSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_empty_list;
      TextView textEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyList == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field; both casts yield the same object as
      // fragmentcontainer.
      return new FragmentFollowingsFeedBinding((ConstraintLayout) rootView, feedRecyclerView,
          fragmentcontainer, guideline1, guideline2, guideline3, guideline4, guideline5,
          imageEmptyList, layoutListEmpty, progressLine, recyclerViewSwipeRefresh, textEmptyList);
    }
    // Converts the numeric id to its resource name in package:type/entry form, so the message
    // shows a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
