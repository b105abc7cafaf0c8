/*
 * Wraps the activity_messenger layout, whose root is a FlowingDrawer, and exposes the root plus
 * four of its descendants as typed fields. The inflate methods build the tree and pass its root to
 * bind. bind resolves each view by ID, then either builds the binding or throws an exception
 * naming the first absent ID.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

public final class ActivityMessengerBinding implements ViewBinding {
  @NonNull
  private final FlowingDrawer rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final FlowingDrawer drawerLayout;

  @NonNull
  public final RecyclerView menuRecyclerView;

  @NonNull
  public final SwipeRefreshLayout menuRecyclerViewSwipeRefresh;

  @NonNull
  public final RelativeLayout relativeLayoutSearch;

  @NonNull
  public final EditText searchContact;

  private ActivityMessengerBinding(@NonNull FlowingDrawer rootView,
      @NonNull FlowingDrawer drawerLayout, @NonNull RecyclerView menuRecyclerView,
      @NonNull SwipeRefreshLayout menuRecyclerViewSwipeRefresh,
      @NonNull RelativeLayout relativeLayoutSearch, @NonNull EditText searchContact) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.menuRecyclerView = menuRecyclerView;
    this.menuRecyclerViewSwipeRefresh = menuRecyclerViewSwipeRefresh;
    this.relativeLayoutSearch = relativeLayoutSearch;
    this.searchContact = searchContact;
  }

  @Override
  @NonNull
  public FlowingDrawer getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessengerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessengerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root that bind expects. When
    // attachToParent is true, the next lines do the attaching, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_messenger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessengerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FlowingDrawer fails with
      // ClassCastException rather than with a missing-ID message.
      FlowingDrawer drawerLayout = (FlowingDrawer) rootView;

      // id is set before each lookup, so after a break it names the view that was absent.
      id = R.id.menu_recycler_view;
      RecyclerView menuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (menuRecyclerView == null) {
        break missingId;
      }

      id = R.id.menu_recycler_view_swipe_refresh;
      SwipeRefreshLayout menuRecyclerViewSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (menuRecyclerViewSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.relativeLayoutSearch;
      RelativeLayout relativeLayoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutSearch == null) {
        break missingId;
      }

      id = R.id.searchContact;
      EditText searchContact = ViewBindings.findChildViewById(rootView, id);
      if (searchContact == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root is passed twice, once as the root
      // and once as drawerLayout.
      return new ActivityMessengerBinding((FlowingDrawer) rootView, drawerLayout, menuRecyclerView,
          menuRecyclerViewSwipeRefresh, relativeLayoutSearch, searchContact);
    }
    // Example: if searchContact is the only absent view, the first three checks pass and id holds
    // R.id.searchContact. The message then ends with that resource's qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
