/*
 * Gives typed access to the search screen: the search box and button, three tab labels, the feed
 * list with its load-more button and progress bar, and the empty-list placeholder. Both inflate
 * overloads end in bind, which checks sixteen child lookups in field order. The first one that
 * fails stops construction with a NullPointerException naming that id. fragmentcontainer is not
 * looked up at all; it is the root view itself, so it and getRoot always refer to the same object.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.VideoPlayerRecyclerView;

public final class FragmentSearchBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to RelativeLayout. It is shared with fragmentcontainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnLoadMore;

  @NonNull
  public final EditText editTextSearch;

  @NonNull
  public final VideoPlayerRecyclerView feedRecyclerView;

  /**
   * Same object as rootView; bind assigns it from the root instead of searching for it, so it can
   * never be the cause of a missing-id failure.
   */
  @NonNull
  public final RelativeLayout fragmentcontainer;

  @NonNull
  public final ImageButton imageButtonSearch;

  @NonNull
  public final ImageView imageEmptyList;

  @NonNull
  public final LinearLayout layoutListEmpty;

  @NonNull
  public final LinearLayout layoutNewFeed;

  /**
   * Despite its name, this is typed and cast as a RelativeLayout; the layout's view must match or
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout linearLayout2;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tabFeedVip;

  @NonNull
  public final TextView tabPublications;

  @NonNull
  public final TextView tabUsers;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView txtempty;

  private FragmentSearchBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnLoadMore, @NonNull EditText editTextSearch,
      @NonNull VideoPlayerRecyclerView feedRecyclerView,
      @NonNull RelativeLayout fragmentcontainer, @NonNull ImageButton imageButtonSearch,
      @NonNull ImageView imageEmptyList, @NonNull LinearLayout layoutListEmpty,
      @NonNull LinearLayout layoutNewFeed, @NonNull RelativeLayout linearLayout2,
      @NonNull ProgressBar progressBar, @NonNull TextView tabFeedVip,
      @NonNull TextView tabPublications, @NonNull TextView tabUsers, @NonNull LinearLayout topBar,
      @NonNull TextView txtempty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnLoadMore = btnLoadMore;
    this.editTextSearch = editTextSearch;
    this.feedRecyclerView = feedRecyclerView;
    this.fragmentcontainer = fragmentcontainer;
    this.imageButtonSearch = imageButtonSearch;
    this.imageEmptyList = imageEmptyList;
    this.layoutListEmpty = layoutListEmpty;
    this.layoutNewFeed = layoutNewFeed;
    this.linearLayout2 = linearLayout2;
    this.progressBar = progressBar;
    this.tabFeedVip = tabFeedVip;
    this.tabPublications = tabPublications;
    this.tabUsers = tabUsers;
    this.topBar = topBar;
    this.txtempty = txtempty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view tree; the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not forwarded. Attaching is done manually afterwards, so
    // parent may be null only when the flag is false; otherwise addView throws.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress. If a lookup fails, for example at progress_bar
    // after eleven successes, only that id reaches the error message, and the earlier views are
    // discarded.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_load_more;
      Button btnLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadMore == null) {
        break missingId;
      }

      id = R.id.editTextSearch;
      EditText editTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearch == null) {
        break missingId;
      }

      id = R.id.feed_recycler_view;
      // The found view must be a VideoPlayerRecyclerView; any other type fails with a
      // ClassCastException at this assignment.
      VideoPlayerRecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
        break missingId;
      }

      // No null check is needed, since rootView is annotated non-null. A root that is not a
      // RelativeLayout fails here, before the remaining lookups.
      RelativeLayout fragmentcontainer = (RelativeLayout) rootView;

      id = R.id.imageButtonSearch;
      ImageButton imageButtonSearch = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSearch == null) {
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

      id = R.id.layout_new_feed;
      LinearLayout layoutNewFeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewFeed == null) {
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

      id = R.id.tab_feed_vip;
      TextView tabFeedVip = ViewBindings.findChildViewById(rootView, id);
      if (tabFeedVip == null) {
        break missingId;
      }

      id = R.id.tab_publications;
      TextView tabPublications = ViewBindings.findChildViewById(rootView, id);
      if (tabPublications == null) {
        break missingId;
      }

      id = R.id.tab_users;
      TextView tabUsers = ViewBindings.findChildViewById(rootView, id);
      if (tabUsers == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.txtempty;
      TextView txtempty = ViewBindings.findChildViewById(rootView, id);
      if (txtempty == null) {
        break missingId;
      }

      // Reached only when every lookup has returned non-null. The root is cast a second time for
      // the rootView field.
      return new FragmentSearchBinding((RelativeLayout) rootView, btnBack, btnLoadMore,
          editTextSearch, feedRecyclerView, fragmentcontainer, imageButtonSearch, imageEmptyList,
          layoutListEmpty, layoutNewFeed, linearLayout2, progressBar, tabFeedVip, tabPublications,
          tabUsers, topBar, txtempty);
    }
    // The shown resource name comes from whichever lookup broke out of the labelled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
