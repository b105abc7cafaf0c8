/*
 * Keeps typed references to the views of the fragment_my_invitations layout: a plain RecyclerView,
 * a swipe-refresh container, a progress bar, and an image, a layout and a text view named for an
 * empty list. inflate creates the layout and passes the root to bind, and bind may also be called
 * directly on an existing root. bind checks the six children in order and builds the binding only
 * when all of them exist. Otherwise it throws with the resource name of the first missing one.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class FragmentMyInvitationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as RecyclerView, so any RecyclerView subclass with this id satisfies the lookup.
   */
  @NonNull
  public final RecyclerView feedRecyclerView;

  @NonNull
  public final ImageView imageEmptyList;

  @NonNull
  public final LinearLayout layoutListEmpty;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout recyclerViewSwipeRefresh;

  @NonNull
  public final TextView textEmptyList;

  private FragmentMyInvitationsBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView feedRecyclerView, @NonNull ImageView imageEmptyList,
      @NonNull LinearLayout layoutListEmpty, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout recyclerViewSwipeRefresh, @NonNull TextView textEmptyList) {
    this.rootView = rootView;
    this.feedRecyclerView = feedRecyclerView;
    this.imageEmptyList = imageEmptyList;
    this.layoutListEmpty = layoutListEmpty;
    this.progressBar = progressBar;
    this.recyclerViewSwipeRefresh = recyclerViewSwipeRefresh;
    this.textEmptyList = textEmptyList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyInvitationsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyInvitationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in every case; addView below attaches when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_invitations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyInvitationsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // The lookups run in the listed order and stop at the first null, so if both progress_bar and
    // text_empty_list are missing, only progress_bar is reported.
    missingId: {
      id = R.id.feed_recycler_view;
      RecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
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

      // Reached only after all six lookups succeed; the cast throws if the root is not a
      // RelativeLayout.
      return new FragmentMyInvitationsBinding((RelativeLayout) rootView, feedRecyclerView,
          imageEmptyList, layoutListEmpty, progressBar, recyclerViewSwipeRefresh, textEmptyList);
    }
    // getResourceName turns the int id into its resource name, so the exception shows which view
    // is absent rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
