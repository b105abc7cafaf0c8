/*
 * Holds typed references to the views of the content_messenger layout, so callers can reach each
 * one without their own lookups. Both inflate methods inflate the layout, optionally add it to a
 * parent, and then pass the root to bind; a caller with an already inflated tree can call bind
 * directly. bind resolves all nineteen child ids in a fixed order. It builds the binding only when
 * every one is found; otherwise it throws, naming the first id it could not find. A built binding
 * only holds final references and does no further lookups.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.CustomBottomNavigation;
import com.pelvelio.firesocial.views.SwipeControlViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances come only from bind, because the constructor is private, and every public field is
 * final, so a binding keeps pointing at the same view objects for its whole lifetime.
 */
public final class ContentMessengerBinding implements ViewBinding {
  /**
   * Filled by casting the view given to bind, so it is the top of the tree rather than one of the
   * nineteen children.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView actionDelete;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final RelativeLayout bottombar;

  @NonNull
  public final CustomBottomNavigation bottomnavigationbar;

  @NonNull
  public final RelativeLayout cabContainer;

  @NonNull
  public final View drawerOpenBackgroundView;

  @NonNull
  public final FloatingActionButton fabaddrequest;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Bound to its own id, R.id.frameLayout1, separate from the one behind frameLayout, so the two
   * fields refer to different views.
   */
  @NonNull
  public final FrameLayout frameLayout1;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final TextView selectedCount;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View tabLayoutIndicator;

  @NonNull
  public final RelativeLayout toolbarContainer;

  @NonNull
  public final CircleImageView usersImage;

  @NonNull
  public final SwipeControlViewPager viewPager;

  private ContentMessengerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView actionDelete, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageView backButton, @NonNull ImageView badge, @NonNull RelativeLayout bottombar,
      @NonNull CustomBottomNavigation bottomnavigationbar, @NonNull RelativeLayout cabContainer,
      @NonNull View drawerOpenBackgroundView, @NonNull FloatingActionButton fabaddrequest,
      @NonNull FragmentContainerView fragmentContainer, @NonNull FrameLayout frameLayout,
      @NonNull FrameLayout frameLayout1, @NonNull ImageView imageViewLetter,
      @NonNull TextView selectedCount, @NonNull TabLayout tabLayout,
      @NonNull View tabLayoutIndicator, @NonNull RelativeLayout toolbarContainer,
      @NonNull CircleImageView usersImage, @NonNull SwipeControlViewPager viewPager) {
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.appBarLayout = appBarLayout;
    this.backButton = backButton;
    this.badge = badge;
    this.bottombar = bottombar;
    this.bottomnavigationbar = bottomnavigationbar;
    this.cabContainer = cabContainer;
    this.drawerOpenBackgroundView = drawerOpenBackgroundView;
    this.fabaddrequest = fabaddrequest;
    this.fragmentContainer = fragmentContainer;
    this.frameLayout = frameLayout;
    this.frameLayout1 = frameLayout1;
    this.imageViewLetter = imageViewLetter;
    this.selectedCount = selectedCount;
    this.tabLayout = tabLayout;
    this.tabLayoutIndicator = tabLayoutIndicator;
    this.toolbarContainer = toolbarContainer;
    this.usersImage = usersImage;
    this.viewPager = viewPager;
  }

  /**
   * Returns the object bind received, already narrowed to RelativeLayout, so callers get the top
   * view without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater builds no layout params for the root from its layout_
   * attributes, and nothing is attached.
   */
  @NonNull
  public static ContentMessengerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMessengerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater returns the layout's
    // own root rather than parent; parent is passed only to shape the root's layout params.
    View root = inflater.inflate(R.layout.content_messenger, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if an id is missing the exception comes after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ContentMessengerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Each lookup writes its id before searching, so a break leaves id naming exactly the view
    // that failed. For example, if action_delete and appBarLayout are found but back_button is
    // not, the block exits at the third check with id equal to R.id.back_button, and the sixteen
    // later ids are never searched.
    missingId: {
      id = R.id.action_delete;
      // findChildViewById searches the descendants of rootView and skips rootView itself, so an id
      // set only on the root would not match here.
      ImageView actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.bottombar;
      RelativeLayout bottombar = ViewBindings.findChildViewById(rootView, id);
      if (bottombar == null) {
        break missingId;
      }

      id = R.id.bottomnavigationbar;
      // The result is assigned to the declared type, so a view of another class under this id
      // fails with ClassCastException here rather than as a missing id.
      CustomBottomNavigation bottomnavigationbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomnavigationbar == null) {
        break missingId;
      }

      id = R.id.cabContainer;
      RelativeLayout cabContainer = ViewBindings.findChildViewById(rootView, id);
      if (cabContainer == null) {
        break missingId;
      }

      id = R.id.drawerOpenBackgroundView;
      View drawerOpenBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (drawerOpenBackgroundView == null) {
        break missingId;
      }

      id = R.id.fabaddrequest;
      FloatingActionButton fabaddrequest = ViewBindings.findChildViewById(rootView, id);
      if (fabaddrequest == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.frameLayout1;
      FrameLayout frameLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout1 == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      id = R.id.selectedCount;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabLayoutIndicator;
      View tabLayoutIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutIndicator == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      RelativeLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.users_image;
      CircleImageView usersImage = ViewBindings.findChildViewById(rootView, id);
      if (usersImage == null) {
        break missingId;
      }

      id = R.id.viewPager;
      SwipeControlViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null. The cast throws
      // ClassCastException if the given root is not a RelativeLayout, even though every child was
      // found.
      return new ContentMessengerBinding((RelativeLayout) rootView, actionDelete, appBarLayout,
          backButton, badge, bottombar, bottomnavigationbar, cabContainer, drawerOpenBackgroundView,
          fabaddrequest, fragmentContainer, frameLayout, frameLayout1, imageViewLetter,
          selectedCount, tabLayout, tabLayoutIndicator, toolbarContainer, usersImage, viewPager);
    }
    // getResourceName turns the numeric id left by the failed lookup into its package:type/name
    // form for the message; no binding object exists at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
