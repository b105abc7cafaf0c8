/*
 * Inflates or wraps the activity_main layout and exposes 29 of its views as typed, final fields,
 * so callers need no lookups of their own. Both inflate methods build the view tree and hand its
 * root to bind. bind looks up each required view by resource ID and stops at the first one that is
 * absent; otherwise it passes every view to the private constructor. Since bind is the only caller
 * of that constructor, an instance exists only when every lookup succeeded, and its references are
 * never reassigned.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.CustomBottomNavigation;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.skydoves.transformationlayout.TransformationLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top of the bound tree; bind also publishes this same object as parentLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton addBackgroundColorBtn;

  @NonNull
  public final ImageButton addImageBtn;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView badgeTop;

  @NonNull
  public final RelativeLayout bottombar;

  @NonNull
  public final CustomBottomNavigation bottomnavigationbar;

  @NonNull
  public final ImageButton closeNewFeedLayout;

  @NonNull
  public final TextView coinsBalance;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageButton expandNewFeedLayoutBtn;

  @NonNull
  public final FloatingActionButton fabNewFeed;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView imageViewLetterTop;

  @NonNull
  public final FrameLayout layoutNewFeed;

  @NonNull
  public final View newFeedBackgroundView;

  @NonNull
  public final LinearLayout newFeedLayout;

  @NonNull
  public final EditText newPostText;

  /**
   * Unlike the other views, this is not found by ID: bind fills it by casting the root, so it is
   * the same object getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout parentLayout;

  @NonNull
  public final Button postNewFeedBtn;

  @NonNull
  public final RelativeLayout relativeLayoutUserImage;

  @NonNull
  public final ImageButton searchBtn;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TransformationLayout transformationLayout;

  @NonNull
  public final ImageView userBadge;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final ImageView userImageLetter;

  @NonNull
  public final CircleImageView userImageTop;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TextView welcomeUser;

  /**
   * Private, so its only caller is bind, which passes each reference only after a null check; that
   * is what keeps the NonNull promises on the public fields.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton addBackgroundColorBtn, @NonNull ImageButton addImageBtn,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView badgeTop,
      @NonNull RelativeLayout bottombar, @NonNull CustomBottomNavigation bottomnavigationbar,
      @NonNull ImageButton closeNewFeedLayout, @NonNull TextView coinsBalance,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ImageButton expandNewFeedLayoutBtn, @NonNull FloatingActionButton fabNewFeed,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView imageViewLetterTop,
      @NonNull FrameLayout layoutNewFeed, @NonNull View newFeedBackgroundView,
      @NonNull LinearLayout newFeedLayout, @NonNull EditText newPostText,
      @NonNull CoordinatorLayout parentLayout, @NonNull Button postNewFeedBtn,
      @NonNull RelativeLayout relativeLayoutUserImage, @NonNull ImageButton searchBtn,
      @NonNull TabLayout tabs, @NonNull TransformationLayout transformationLayout,
      @NonNull ImageView userBadge, @NonNull CircleImageView userImage,
      @NonNull ImageView userImageLetter, @NonNull CircleImageView userImageTop,
      @NonNull ViewPager viewPager, @NonNull TextView welcomeUser) {
    this.rootView = rootView;
    this.addBackgroundColorBtn = addBackgroundColorBtn;
    this.addImageBtn = addImageBtn;
    this.appBarLayout = appBarLayout;
    this.badgeTop = badgeTop;
    this.bottombar = bottombar;
    this.bottomnavigationbar = bottomnavigationbar;
    this.closeNewFeedLayout = closeNewFeedLayout;
    this.coinsBalance = coinsBalance;
    this.collapsingToolbar = collapsingToolbar;
    this.expandNewFeedLayoutBtn = expandNewFeedLayoutBtn;
    this.fabNewFeed = fabNewFeed;
    this.fragmentContainer = fragmentContainer;
    this.imageViewLetterTop = imageViewLetterTop;
    this.layoutNewFeed = layoutNewFeed;
    this.newFeedBackgroundView = newFeedBackgroundView;
    this.newFeedLayout = newFeedLayout;
    this.newPostText = newPostText;
    this.parentLayout = parentLayout;
    this.postNewFeedBtn = postNewFeedBtn;
    this.relativeLayoutUserImage = relativeLayoutUserImage;
    this.searchBtn = searchBtn;
    this.tabs = tabs;
    this.transformationLayout = transformationLayout;
    this.userBadge = userBadge;
    this.userImage = userImage;
    this.userImageLetter = userImageLetter;
    this.userImageTop = userImageTop;
    this.viewPager = viewPager;
    this.welcomeUser = welcomeUser;
  }

  /**
   * Typed as CoordinatorLayout rather than plain View, so callers can use the root's own methods
   * without a cast, for example when passing it to an activity's setContentView.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Form for a tree with no container: no parent is used to build layout params, and nothing is
   * attached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView,
   * which throws a NullPointerException on a null parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that suit that container, but
    // attachToRoot stays false. With true, inflate would return the parent instead of the layout's
    // root, and bind needs the root, so attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps a tree that is already inflated. Views are resolved one at a time in a fixed order, and
   * the first absent one aborts the bind, so a layout missing several IDs reports only the
   * earliest one in this order. A root that is not a CoordinatorLayout makes the cast for
   * parentLayout throw ClassCastException, unless an earlier lookup has already failed.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each step assigns this before its lookup, so after a break it still holds the ID of the view
    // that was not found.
    int id;
    // Labeled block used as a forward jump: each failed null check breaks out to the error path
    // after the block, and only a pass with no break reaches the return inside it.
    missingId: {
      id = R.id.addBackgroundColorBtn;
      ImageButton addBackgroundColorBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBackgroundColorBtn == null) {
        break missingId;
      }

      id = R.id.addImageBtn;
      ImageButton addImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (addImageBtn == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.badge_top;
      ImageView badgeTop = ViewBindings.findChildViewById(rootView, id);
      if (badgeTop == null) {
        break missingId;
      }

      id = R.id.bottombar;
      RelativeLayout bottombar = ViewBindings.findChildViewById(rootView, id);
      if (bottombar == null) {
        break missingId;
      }

      id = R.id.bottomnavigationbar;
      CustomBottomNavigation bottomnavigationbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomnavigationbar == null) {
        break missingId;
      }

      id = R.id.closeNewFeedLayout;
      ImageButton closeNewFeedLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeNewFeedLayout == null) {
        break missingId;
      }

      id = R.id.coinsBalance;
      TextView coinsBalance = ViewBindings.findChildViewById(rootView, id);
      if (coinsBalance == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.expandNewFeedLayoutBtn;
      ImageButton expandNewFeedLayoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (expandNewFeedLayoutBtn == null) {
        break missingId;
      }

      id = R.id.fabNewFeed;
      FloatingActionButton fabNewFeed = ViewBindings.findChildViewById(rootView, id);
      if (fabNewFeed == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.imageViewLetter_top;
      ImageView imageViewLetterTop = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetterTop == null) {
        break missingId;
      }

      id = R.id.layoutNewFeed;
      FrameLayout layoutNewFeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewFeed == null) {
        break missingId;
      }

      id = R.id.newFeedBackgroundView;
      View newFeedBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (newFeedBackgroundView == null) {
        break missingId;
      }

      id = R.id.newFeedLayout;
      LinearLayout newFeedLayout = ViewBindings.findChildViewById(rootView, id);
      if (newFeedLayout == null) {
        break missingId;
      }

      id = R.id.newPostText;
      EditText newPostText = ViewBindings.findChildViewById(rootView, id);
      if (newPostText == null) {
        break missingId;
      }

      // No lookup and so no null check here; the root itself is reused. If the layout's top
      // element were some other ViewGroup, this cast would throw ClassCastException instead of
      // producing a missing-ID message.
      CoordinatorLayout parentLayout = (CoordinatorLayout) rootView;

      id = R.id.postNewFeedBtn;
      Button postNewFeedBtn = ViewBindings.findChildViewById(rootView, id);
      if (postNewFeedBtn == null) {
        break missingId;
      }

      id = R.id.relativeLayoutUserImage;
      RelativeLayout relativeLayoutUserImage = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutUserImage == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      ImageButton searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.transformationLayout;
      TransformationLayout transformationLayout = ViewBindings.findChildViewById(rootView, id);
      if (transformationLayout == null) {
        break missingId;
      }

      id = R.id.userBadge;
      ImageView userBadge = ViewBindings.findChildViewById(rootView, id);
      if (userBadge == null) {
        break missingId;
      }

      id = R.id.userImage;
      CircleImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userImageLetter;
      ImageView userImageLetter = ViewBindings.findChildViewById(rootView, id);
      if (userImageLetter == null) {
        break missingId;
      }

      id = R.id.user_image_top;
      CircleImageView userImageTop = ViewBindings.findChildViewById(rootView, id);
      if (userImageTop == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.welcomeUser;
      TextView welcomeUser = ViewBindings.findChildViewById(rootView, id);
      if (welcomeUser == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded. Argument order must match the constructor
      // exactly, because several parameters share a type, such as ImageButton, ImageView and
      // CircleImageView, and swapping two of them would still compile.
      return new ActivityMainBinding((CoordinatorLayout) rootView, addBackgroundColorBtn,
          addImageBtn, appBarLayout, badgeTop, bottombar, bottomnavigationbar, closeNewFeedLayout,
          coinsBalance, collapsingToolbar, expandNewFeedLayoutBtn, fabNewFeed, fragmentContainer,
          imageViewLetterTop, layoutNewFeed, newFeedBackgroundView, newFeedLayout, newPostText,
          parentLayout, postNewFeedBtn, relativeLayoutUserImage, searchBtn, tabs,
          transformationLayout, userBadge, userImage, userImageLetter, userImageTop, viewPager,
          welcomeUser);
    }
    // Example: if addImageBtn and tabs are both absent, the break happens at the second step with
    // id equal to R.id.addImageBtn. getResourceName then turns that integer into a qualified name
    // of the form package:id/addImageBtn.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block. It signals a layout that lacks a
    // required ID, which retrying cannot repair.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
