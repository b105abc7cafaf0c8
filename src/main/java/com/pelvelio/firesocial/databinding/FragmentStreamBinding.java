/*
 * Binds the fragment_stream layout into typed final fields. That layout is a ConstraintLayout
 * holding a VideoPlayerRecyclerView feed, a SwipeRefreshLayout, five guidelines, the progressBar
 * and progressLine progress bars, and the empty-list views layoutListEmpty, imageEmptyList,
 * textEmptyList and txtempty. inflate builds the layout and passes its root to bind, and bind can
 * also take a root inflated elsewhere. bind finds thirteen children by searching the root's
 * descendants by id, while fragmentcontainer is the root itself taken by a cast. The first child
 * that cannot be found aborts bind with a NullPointerException naming its id.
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

public final class FragmentStreamBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The project's own VideoPlayerRecyclerView class; the view with id feed_recycler_view must be
   * of that class, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final VideoPlayerRecyclerView feedRecyclerView;

  /**
   * Same object as rootView, exposed under this name as well as through getRoot; bind never
   * searches for it.
   */
  @NonNull
  public final ConstraintLayout fragmentcontainer;

  /**
   * Guidelines only position other views, yet they are still required: a layout without guideline1
   * fails bind exactly like one without the feed.
   */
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
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressLine;

  @NonNull
  public final SwipeRefreshLayout recyclerViewSwipeRefresh;

  @NonNull
  public final TextView textEmptyList;

  @NonNull
  public final TextView txtempty;

  private FragmentStreamBinding(@NonNull ConstraintLayout rootView,
      @NonNull VideoPlayerRecyclerView feedRecyclerView,
      @NonNull ConstraintLayout fragmentcontainer, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull Guideline guideline5, @NonNull ImageView imageEmptyList,
      @NonNull LinearLayout layoutListEmpty, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressLine, @NonNull SwipeRefreshLayout recyclerViewSwipeRefresh,
      @NonNull TextView textEmptyList, @NonNull TextView txtempty) {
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
    this.progressBar = progressBar;
    this.progressLine = progressLine;
    this.recyclerViewSwipeRefresh = recyclerViewSwipeRefresh;
    this.textEmptyList = textEmptyList;
    this.txtempty = txtempty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return this layout's root rather than parent; the optional attach
    // follows by hand, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStreamBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of this block to the error below.
    int id;
    // If both guideline3 and txtempty are absent, the search stops at guideline3, the earlier
    // lookup, and that id is reported.
    missingId: {
      id = R.id.feed_recycler_view;
      VideoPlayerRecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
        break missingId;
      }

      // No lookup and no update of id: the root is cast to ConstraintLayout, so it can never be
      // the reported missing view. The cast runs before the guideline lookups, so a root of
      // another type fails here with ClassCastException instead of after all the searches.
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

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.txtempty;
      TextView txtempty = ViewBindings.findChildViewById(rootView, id);
      if (txtempty == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so fragmentcontainer and getRoot() refer to the
      // same object.
      return new FragmentStreamBinding((ConstraintLayout) rootView, feedRecyclerView,
          fragmentcontainer, guideline1, guideline2, guideline3, guideline4, guideline5,
          imageEmptyList, layoutListEmpty, progressBar, progressLine, recyclerViewSwipeRefresh,
          textEmptyList, txtempty);
    }
    // id holds the lookup that failed, which getResourceName turns into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
