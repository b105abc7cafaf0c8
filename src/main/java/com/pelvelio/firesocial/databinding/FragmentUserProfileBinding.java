/*
 * Binds the views of the user profile fragment layout to typed final fields, so callers reach each
 * view without repeated lookups. The inflate methods build the tree from
 * R.layout.fragment_user_profile and pass its root to bind. bind looks up every required child by
 * id in a fixed order, stops at the first one absent and throws an exception naming that id. Only
 * when all are found does it call the private constructor, so every field of a built instance
 * refers to a view of one tree. The root must be a CoordinatorLayout; getRoot returns it and
 * parentLayout holds the same object.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.models.MyImageView;
import com.pelvelio.firesocial.utils.VideoPlayerRecyclerView;
import com.github.florent37.shapeofview.shapes.ArcView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * An instance holds strong references to every bound view, so keeping it alive keeps the whole
 * inflated tree reachable as well.
 */
public final class FragmentUserProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is the single member the ViewBinding
   * interface requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ArcView arcView2;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final Button btnLoadMore;

  @NonNull
  public final ImageButton buttonAdd;

  @NonNull
  public final Button buttonFollow;

  @NonNull
  public final Button buttonMessage;

  @NonNull
  public final ImageView changeImage;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageButton expandUserInfoBtn;

  @NonNull
  public final ExpandableLayout expandableLayoutProfileInfo;

  @NonNull
  public final MyImageView expandedImage;

  @NonNull
  public final VideoPlayerRecyclerView feedRecyclerView;

  @NonNull
  public final ImageView imageEmptyList;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final LinearLayout layoutFeeds;

  @NonNull
  public final LinearLayout layoutFollowers;

  @NonNull
  public final LinearLayout layoutFollowings;

  @NonNull
  public final LinearLayout layoutListEmpty;

  @NonNull
  public final RelativeLayout layoutUserPhoto;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayoutButtons;

  @NonNull
  public final LinearLayout linearLayoutCounters;

  @NonNull
  public final LinearLayout moreInfoLayout;

  @NonNull
  public final ImageView optionsBtn;

  /**
   * The same object as rootView: bind assigns it by casting the root rather than by searching for
   * an id among the children.
   */
  @NonNull
  public final CoordinatorLayout parentLayout;

  /**
   * Taken from R.id.progressBar, while progressBar1 comes from R.id.progress_bar; the numeric
   * suffix keeps the two derived field names apart.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout relativeLayoutProfileHolder;

  @NonNull
  public final TextView textEmptyList;

  @NonNull
  public final TextView textViewBirthDay;

  @NonNull
  public final TextView textViewCity;

  @NonNull
  public final TextView textViewCountFeeds;

  @NonNull
  public final TextView textViewCountFollowers;

  @NonNull
  public final TextView textViewCountFollowings;

  @NonNull
  public final TextView textViewFullName;

  @NonNull
  public final TextView textViewGender;

  @NonNull
  public final TextView textViewLevel;

  @NonNull
  public final TextView textViewUserName;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView toolBarTitle;

  /**
   * Bound from R.id.txtempty, a different view from textEmptyList, which comes from
   * R.id.text_empty_list.
   */
  @NonNull
  public final TextView txtempty;

  @NonNull
  public final RelativeLayout userInfoLayout;

  @NonNull
  public final TextView userStatus;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded; it only stores
   * the references it is given.
   */
  private FragmentUserProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ArcView arcView2, @NonNull ImageView backBtn,
      @NonNull Button btnLoadMore, @NonNull ImageButton buttonAdd, @NonNull Button buttonFollow,
      @NonNull Button buttonMessage, @NonNull ImageView changeImage,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ImageButton expandUserInfoBtn,
      @NonNull ExpandableLayout expandableLayoutProfileInfo, @NonNull MyImageView expandedImage,
      @NonNull VideoPlayerRecyclerView feedRecyclerView, @NonNull ImageView imageEmptyList,
      @NonNull ImageView imageViewLetter, @NonNull LinearLayout layoutFeeds,
      @NonNull LinearLayout layoutFollowers, @NonNull LinearLayout layoutFollowings,
      @NonNull LinearLayout layoutListEmpty, @NonNull RelativeLayout layoutUserPhoto,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayoutButtons,
      @NonNull LinearLayout linearLayoutCounters, @NonNull LinearLayout moreInfoLayout,
      @NonNull ImageView optionsBtn, @NonNull CoordinatorLayout parentLayout,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBar1,
      @NonNull RelativeLayout relativeLayout,
      @NonNull RelativeLayout relativeLayoutProfileHolder, @NonNull TextView textEmptyList,
      @NonNull TextView textViewBirthDay, @NonNull TextView textViewCity,
      @NonNull TextView textViewCountFeeds, @NonNull TextView textViewCountFollowers,
      @NonNull TextView textViewCountFollowings, @NonNull TextView textViewFullName,
      @NonNull TextView textViewGender, @NonNull TextView textViewLevel,
      @NonNull TextView textViewUserName, @NonNull Toolbar toolBar,
      @NonNull TextView toolBarTitle, @NonNull TextView txtempty,
      @NonNull RelativeLayout userInfoLayout, @NonNull TextView userStatus) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.arcView2 = arcView2;
    this.backBtn = backBtn;
    this.btnLoadMore = btnLoadMore;
    this.buttonAdd = buttonAdd;
    this.buttonFollow = buttonFollow;
    this.buttonMessage = buttonMessage;
    this.changeImage = changeImage;
    this.collapsingToolbar = collapsingToolbar;
    this.expandUserInfoBtn = expandUserInfoBtn;
    this.expandableLayoutProfileInfo = expandableLayoutProfileInfo;
    this.expandedImage = expandedImage;
    this.feedRecyclerView = feedRecyclerView;
    this.imageEmptyList = imageEmptyList;
    this.imageViewLetter = imageViewLetter;
    this.layoutFeeds = layoutFeeds;
    this.layoutFollowers = layoutFollowers;
    this.layoutFollowings = layoutFollowings;
    this.layoutListEmpty = layoutListEmpty;
    this.layoutUserPhoto = layoutUserPhoto;
    this.linearLayout2 = linearLayout2;
    this.linearLayoutButtons = linearLayoutButtons;
    this.linearLayoutCounters = linearLayoutCounters;
    this.moreInfoLayout = moreInfoLayout;
    this.optionsBtn = optionsBtn;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.progressBar1 = progressBar1;
    this.relativeLayout = relativeLayout;
    this.relativeLayoutProfileHolder = relativeLayoutProfileHolder;
    this.textEmptyList = textEmptyList;
    this.textViewBirthDay = textViewBirthDay;
    this.textViewCity = textViewCity;
    this.textViewCountFeeds = textViewCountFeeds;
    this.textViewCountFollowers = textViewCountFollowers;
    this.textViewCountFollowings = textViewCountFollowings;
    this.textViewFullName = textViewFullName;
    this.textViewGender = textViewGender;
    this.textViewLevel = textViewLevel;
    this.textViewUserName = textViewUserName;
    this.toolBar = toolBar;
    this.toolBarTitle = toolBarTitle;
    this.txtempty = txtempty;
    this.userInfoLayout = userInfoLayout;
    this.userStatus = userStatus;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The tree's top view, which a fragment would return as its content view; it is the same
    // object as parentLayout.
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout parameters are not resolved against any container and
    // the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because with true the inflater returns
    // the parent instead of the layout's own root, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    // Calling with attachToParent true requires a non-null parent, since addView is invoked on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attachment, so a missing id throws only once the root has already
    // been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // A break from any lookup jumps past the return to the error path below; completing the block
    // always returns.
    missingId: {
      // Each id is assigned before its lookup so the error path can report exactly which one was
      // absent.
      id = R.id.appBarLayout;
      // ViewBindings.findChildViewById searches the children of rootView and returns null when
      // none has the id; the result is cast to the declared local type, so a view of another class
      // throws ClassCastException instead.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.arcView2;
      ArcView arcView2 = ViewBindings.findChildViewById(rootView, id);
      if (arcView2 == null) {
        break missingId;
      }

      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btn_load_more;
      Button btnLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadMore == null) {
        break missingId;
      }

      id = R.id.button_add;
      ImageButton buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.button_follow;
      Button buttonFollow = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollow == null) {
        break missingId;
      }

      id = R.id.button_message;
      Button buttonMessage = ViewBindings.findChildViewById(rootView, id);
      if (buttonMessage == null) {
        break missingId;
      }

      id = R.id.changeImage;
      ImageView changeImage = ViewBindings.findChildViewById(rootView, id);
      if (changeImage == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.expandUserInfoBtn;
      ImageButton expandUserInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (expandUserInfoBtn == null) {
        break missingId;
      }

      id = R.id.expandableLayoutProfileInfo;
      ExpandableLayout expandableLayoutProfileInfo = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayoutProfileInfo == null) {
        break missingId;
      }

      id = R.id.expandedImage;
      // Succeeds only if the layout declares this id with MyImageView or a subclass, because of
      // the cast on assignment.
      MyImageView expandedImage = ViewBindings.findChildViewById(rootView, id);
      if (expandedImage == null) {
        break missingId;
      }

      id = R.id.feed_recycler_view;
      // Likewise the layout must declare VideoPlayerRecyclerView or a subclass here, not a plain
      // RecyclerView, or the assignment cast fails.
      VideoPlayerRecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
        break missingId;
      }

      id = R.id.image_empty_list;
      ImageView imageEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (imageEmptyList == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      id = R.id.layout_feeds;
      LinearLayout layoutFeeds = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeeds == null) {
        break missingId;
      }

      id = R.id.layout_followers;
      LinearLayout layoutFollowers = ViewBindings.findChildViewById(rootView, id);
      if (layoutFollowers == null) {
        break missingId;
      }

      id = R.id.layout_followings;
      LinearLayout layoutFollowings = ViewBindings.findChildViewById(rootView, id);
      if (layoutFollowings == null) {
        break missingId;
      }

      id = R.id.layout_list_empty;
      LinearLayout layoutListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutListEmpty == null) {
        break missingId;
      }

      id = R.id.layout_user_photo;
      RelativeLayout layoutUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserPhoto == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout_buttons;
      LinearLayout linearLayoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutButtons == null) {
        break missingId;
      }

      id = R.id.linearLayoutCounters;
      LinearLayout linearLayoutCounters = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCounters == null) {
        break missingId;
      }

      id = R.id.moreInfoLayout;
      LinearLayout moreInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoLayout == null) {
        break missingId;
      }

      id = R.id.optionsBtn;
      ImageView optionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (optionsBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a CoordinatorLayout; the later
      // constructor call repeats the same cast for rootView.
      CoordinatorLayout parentLayout = (CoordinatorLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // A second ProgressBar looked up under the different id R.id.progress_bar.
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.relativeLayoutProfileHolder;
      RelativeLayout relativeLayoutProfileHolder = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutProfileHolder == null) {
        break missingId;
      }

      id = R.id.text_empty_list;
      TextView textEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyList == null) {
        break missingId;
      }

      id = R.id.textViewBirthDay;
      TextView textViewBirthDay = ViewBindings.findChildViewById(rootView, id);
      if (textViewBirthDay == null) {
        break missingId;
      }

      id = R.id.textViewCity;
      TextView textViewCity = ViewBindings.findChildViewById(rootView, id);
      if (textViewCity == null) {
        break missingId;
      }

      id = R.id.textViewCountFeeds;
      TextView textViewCountFeeds = ViewBindings.findChildViewById(rootView, id);
      if (textViewCountFeeds == null) {
        break missingId;
      }

      id = R.id.textViewCountFollowers;
      TextView textViewCountFollowers = ViewBindings.findChildViewById(rootView, id);
      if (textViewCountFollowers == null) {
        break missingId;
      }

      id = R.id.textViewCountFollowings;
      TextView textViewCountFollowings = ViewBindings.findChildViewById(rootView, id);
      if (textViewCountFollowings == null) {
        break missingId;
      }

      id = R.id.text_view_fullName;
      TextView textViewFullName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFullName == null) {
        break missingId;
      }

      id = R.id.textViewGender;
      TextView textViewGender = ViewBindings.findChildViewById(rootView, id);
      if (textViewGender == null) {
        break missingId;
      }

      id = R.id.textViewLevel;
      TextView textViewLevel = ViewBindings.findChildViewById(rootView, id);
      if (textViewLevel == null) {
        break missingId;
      }

      id = R.id.text_view_userName;
      TextView textViewUserName = ViewBindings.findChildViewById(rootView, id);
      if (textViewUserName == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.toolBarTitle;
      TextView toolBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolBarTitle == null) {
        break missingId;
      }

      id = R.id.txtempty;
      TextView txtempty = ViewBindings.findChildViewById(rootView, id);
      if (txtempty == null) {
        break missingId;
      }

      id = R.id.userInfoLayout;
      RelativeLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      id = R.id.userStatus;
      TextView userStatus = ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      // Arguments are matched by position, and many share a type, so swapping two TextViews would
      // still compile but bind the wrong views; the order must follow the constructor exactly.
      return new FragmentUserProfileBinding((CoordinatorLayout) rootView, appBarLayout, arcView2,
          backBtn, btnLoadMore, buttonAdd, buttonFollow, buttonMessage, changeImage,
          collapsingToolbar, expandUserInfoBtn, expandableLayoutProfileInfo, expandedImage,
          feedRecyclerView, imageEmptyList, imageViewLetter, layoutFeeds, layoutFollowers,
          layoutFollowings, layoutListEmpty, layoutUserPhoto, linearLayout2, linearLayoutButtons,
          linearLayoutCounters, moreInfoLayout, optionsBtn, parentLayout, progressBar, progressBar1,
          relativeLayout, relativeLayoutProfileHolder, textEmptyList, textViewBirthDay,
          textViewCity, textViewCountFeeds, textViewCountFollowers, textViewCountFollowings,
          textViewFullName, textViewGender, textViewLevel, textViewUserName, toolBar, toolBarTitle,
          txtempty, userInfoLayout, userStatus);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, so if every
    // lookup through button_message succeeded but button_follow came back null, the message ends
    // with com.pelvelio.firesocial:id/button_follow.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent id in lookup order is reported, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
