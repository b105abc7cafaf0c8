/*
 * Binds the views of the fragment_feed layout to typed final fields so callers reach them without
 * repeated lookups. A caller either calls one of the inflate methods, which inflate the layout and
 * hand the new root to bind, or calls bind directly on a view that already holds this layout. bind
 * looks up every required child in a fixed order and builds the object only when all of them are
 * present. The first missing one ends the lookup with an exception naming its resource, and once
 * built the fields never change.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.VideoPlayerRecyclerView;

public final class FragmentFeedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final VideoPlayerRecyclerView feedRecyclerView;

  @NonNull
  public final ImageView imageNotFound;

  @NonNull
  public final RelativeLayout layoutNotExist;

  @NonNull
  public final RelativeLayout linearLayout2;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtempty;

  private FragmentFeedBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
      @NonNull VideoPlayerRecyclerView feedRecyclerView, @NonNull ImageView imageNotFound,
      @NonNull RelativeLayout layoutNotExist, @NonNull RelativeLayout linearLayout2,
      @NonNull ProgressBar progressBar, @NonNull TextView txtempty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.feedRecyclerView = feedRecyclerView;
    this.imageNotFound = imageNotFound;
    this.layoutNotExist = layoutNotExist;
    this.linearLayout2 = linearLayout2;
    this.progressBar = progressBar;
    this.txtempty = txtempty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not fitted to any container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters fitted to it, but attach is always
    // false here; attaching is done below with addView, so one path serves both cases.
    View root = inflater.inflate(R.layout.fragment_feed, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // id is set before each lookup, so after a break it still holds the id of the missing view;
    // for example, if btnBack exists but feed_recycler_view does not, id is
    // R.id.feed_recycler_view and the message names that resource.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.feed_recycler_view;
      VideoPlayerRecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
        break missingId;
      }

      id = R.id.image_not_found;
      ImageView imageNotFound = ViewBindings.findChildViewById(rootView, id);
      if (imageNotFound == null) {
        break missingId;
      }

      id = R.id.layout_not_exist;
      RelativeLayout layoutNotExist = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotExist == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      RelativeLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txtempty;
      TextView txtempty = ViewBindings.findChildViewById(rootView, id);
      if (txtempty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even when every
      // child was found.
      return new FragmentFeedBinding((RelativeLayout) rootView, btnBack, feedRecyclerView,
          imageNotFound, layoutNotExist, linearLayout2, progressBar, txtempty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
