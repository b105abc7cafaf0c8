/*
 * Binds the fragment_chat_options layout, whose CoordinatorLayout root holds an app bar with a
 * collapsing toolbar, a MyImageView, profile and group containers, a participant list with its
 * count, add action and progress bar, and action texts for blocking, reporting and toggling
 * notifications. The inflate overloads build the tree and call bind. bind resolves all twenty-two
 * children by id in field order and passes them to the private constructor, and the first absent
 * one aborts with a NullPointerException naming it. Each field is final, so the binding stays tied
 * to one view tree for its whole life.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.models.MyImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class FragmentChatOptionsBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout, which is also getRoot's return type, and it is the only view not
   * found by id.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView blockUser;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * bind requires the view under expandedImage to be a MyImageView; a plain ImageView there would
   * fail the cast during lookup.
   */
  @NonNull
  public final MyImageView expandedImage;

  @NonNull
  public final RelativeLayout groupDetailContainer;

  @NonNull
  public final RelativeLayout layoutUserPhoto;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayoutSettingsHolder;

  /**
   * Only the list view is held, and this class attaches no adapter, so item content depends on
   * whatever code sets one.
   */
  @NonNull
  public final RecyclerView participants;

  @NonNull
  public final TextView participantsAdd;

  @NonNull
  public final TextView participantsCount;

  /**
   * Exposed as a plain ProgressBar whose visibility is whatever the layout declares until a caller
   * changes it.
   */
  @NonNull
  public final ProgressBar participantsProgress;

  @NonNull
  public final RelativeLayout relativeLayoutProfileHolder;

  @NonNull
  public final RelativeLayout relativeLayoutProfileImage;

  @NonNull
  public final TextView reportUser;

  @NonNull
  public final TextView textViewFullName;

  @NonNull
  public final TextView textViewUserName;

  @NonNull
  public final TextView toggleNotification;

  /**
   * This is the AppCompat Toolbar, not the platform one, so a layout using android.widget.Toolbar
   * under this id would fail the cast in bind.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView toolBarTitle;

  @NonNull
  public final TextView userStatus;

  /**
   * Takes twenty-three views, the root plus twenty-two children, in the same order as the fields,
   * and bind is its only caller.
   */
  private FragmentChatOptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView backBtn, @NonNull TextView blockUser,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull MyImageView expandedImage,
      @NonNull RelativeLayout groupDetailContainer, @NonNull RelativeLayout layoutUserPhoto,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayoutSettingsHolder,
      @NonNull RecyclerView participants, @NonNull TextView participantsAdd,
      @NonNull TextView participantsCount, @NonNull ProgressBar participantsProgress,
      @NonNull RelativeLayout relativeLayoutProfileHolder,
      @NonNull RelativeLayout relativeLayoutProfileImage, @NonNull TextView reportUser,
      @NonNull TextView textViewFullName, @NonNull TextView textViewUserName,
      @NonNull TextView toggleNotification, @NonNull Toolbar toolBar,
      @NonNull TextView toolBarTitle, @NonNull TextView userStatus) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.backBtn = backBtn;
    this.blockUser = blockUser;
    this.collapsingToolbar = collapsingToolbar;
    this.expandedImage = expandedImage;
    this.groupDetailContainer = groupDetailContainer;
    this.layoutUserPhoto = layoutUserPhoto;
    this.linearLayout2 = linearLayout2;
    this.linearLayoutSettingsHolder = linearLayoutSettingsHolder;
    this.participants = participants;
    this.participantsAdd = participantsAdd;
    this.participantsCount = participantsCount;
    this.participantsProgress = participantsProgress;
    this.relativeLayoutProfileHolder = relativeLayoutProfileHolder;
    this.relativeLayoutProfileImage = relativeLayoutProfileImage;
    this.reportUser = reportUser;
    this.textViewFullName = textViewFullName;
    this.textViewUserName = textViewUserName;
    this.toggleNotification = toggleNotification;
    this.toolBar = toolBar;
    this.toolBarTitle = toolBarTitle;
    this.userStatus = userStatus;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must place getRoot() into a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attach false and then adds the root by hand if asked, so the view is attached
    // at most once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_chat_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // All lookups share id, which each step updates before searching, so a break leaves it on the
    // missing view. For example, if toolBar is absent but every earlier view exists, id equals
    // R.id.toolBar when the block is left.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.blockUser;
      TextView blockUser = ViewBindings.findChildViewById(rootView, id);
      if (blockUser == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.expandedImage;
      MyImageView expandedImage = ViewBindings.findChildViewById(rootView, id);
      if (expandedImage == null) {
        break missingId;
      }

      id = R.id.groupDetailContainer;
      RelativeLayout groupDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailContainer == null) {
        break missingId;
      }

      // Some ids use underscores, such as layout_user_photo and text_view_fullName, while their
      // fields use camel case. The lookup always uses the id as written in the layout.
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

      id = R.id.linearLayoutSettingsHolder;
      LinearLayout linearLayoutSettingsHolder = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSettingsHolder == null) {
        break missingId;
      }

      id = R.id.participants;
      RecyclerView participants = ViewBindings.findChildViewById(rootView, id);
      if (participants == null) {
        break missingId;
      }

      id = R.id.participantsAdd;
      TextView participantsAdd = ViewBindings.findChildViewById(rootView, id);
      if (participantsAdd == null) {
        break missingId;
      }

      id = R.id.participantsCount;
      TextView participantsCount = ViewBindings.findChildViewById(rootView, id);
      if (participantsCount == null) {
        break missingId;
      }

      id = R.id.participantsProgress;
      ProgressBar participantsProgress = ViewBindings.findChildViewById(rootView, id);
      if (participantsProgress == null) {
        break missingId;
      }

      id = R.id.relativeLayoutProfileHolder;
      RelativeLayout relativeLayoutProfileHolder = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutProfileHolder == null) {
        break missingId;
      }

      id = R.id.relativeLayoutProfileImage;
      RelativeLayout relativeLayoutProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutProfileImage == null) {
        break missingId;
      }

      id = R.id.reportUser;
      TextView reportUser = ViewBindings.findChildViewById(rootView, id);
      if (reportUser == null) {
        break missingId;
      }

      id = R.id.text_view_fullName;
      TextView textViewFullName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFullName == null) {
        break missingId;
      }

      id = R.id.text_view_userName;
      TextView textViewUserName = ViewBindings.findChildViewById(rootView, id);
      if (textViewUserName == null) {
        break missingId;
      }

      id = R.id.toggleNotification;
      TextView toggleNotification = ViewBindings.findChildViewById(rootView, id);
      if (toggleNotification == null) {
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

      id = R.id.userStatus;
      TextView userStatus = ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups found a view. The root cast throws
      // ClassCastException if the layout's top view is not a CoordinatorLayout.
      return new FragmentChatOptionsBinding((CoordinatorLayout) rootView, appBarLayout, backBtn,
          blockUser, collapsingToolbar, expandedImage, groupDetailContainer, layoutUserPhoto,
          linearLayout2, linearLayoutSettingsHolder, participants, participantsAdd,
          participantsCount, participantsProgress, relativeLayoutProfileHolder,
          relativeLayoutProfileImage, reportUser, textViewFullName, textViewUserName,
          toggleNotification, toolBar, toolBarTitle, userStatus);
    }
    // getResourceName gives the full package:type/name string, so the exception message identifies
    // the view by its layout id rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
