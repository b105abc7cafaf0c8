/*
 * Binds the notifications screen layout R.layout.fragment_my_notifications to six public final
 * view fields under a RelativeLayout root. Both inflate overloads build the view tree and pass its
 * root to bind, which resolves each view by id and calls the private constructor only when all are
 * found. bind can also be called alone on a tree inflated elsewhere, and getRoot returns the view
 * it was given.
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

public final class FragmentMyNotificationsBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; typed as RelativeLayout because bind casts the
   * incoming view to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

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

  private FragmentMyNotificationsBinding(@NonNull RelativeLayout rootView,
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
  public static FragmentMyNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout's own root, which bind needs; the
    // parent only supplies layout params. attachToParent true with a null parent fails at
    // parent.addView.
    View root = inflater.inflate(R.layout.fragment_my_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyNotificationsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.feed_recycler_view;
      // The generic lookup takes its type from the variable, so a view with this id but of another
      // class throws ClassCastException here, not the missing-view exception.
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

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even after all six
      // children were found.
      return new FragmentMyNotificationsBinding((RelativeLayout) rootView, feedRecyclerView,
          imageEmptyList, layoutListEmpty, progressBar, recyclerViewSwipeRefresh, textEmptyList);
    }
    // Example: if only text_empty_list is absent, the first five lookups pass, id still holds
    // R.id.text_empty_list, and the message ends in id/text_empty_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
