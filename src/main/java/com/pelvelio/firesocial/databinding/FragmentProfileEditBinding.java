/*
 * Binds the profile-editing layout R.layout.fragment_profile_edit to 39 public final view fields
 * under a CoordinatorLayout root. Both inflate overloads build the view tree and funnel it into
 * bind, which resolves every view by id in one fixed sequence and calls the private constructor
 * only when all are found. A missing view ends bind with a NullPointerException naming the first
 * absent id. Callers read the fields directly and use getRoot for the view to place on screen; the
 * references do not change after construction.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.github.florent37.shapeofview.shapes.ArcView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentProfileEditBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; its type is CoordinatorLayout because bind casts the
   * incoming view to that class, so the layout's top view must be one.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * ArcView comes from the shapeofview library; the view with id arcView2 must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ArcView arcView2;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Button btnChangePassword;

  @NonNull
  public final Button btnDeleteProfile;

  @NonNull
  public final ImageView changeImage;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView done;

  /**
   * The seven TextInputEditText fields and the seven TextInputLayout fields are looked up
   * separately, each by its own id, so the layout needs both ids for every input, not only the
   * outer TextInputLayout.
   */
  @NonNull
  public final TextInputEditText editTextBirthday;

  @NonNull
  public final TextInputEditText editTextCity;

  @NonNull
  public final TextInputEditText editTextFullName;

  @NonNull
  public final TextInputEditText editTextLevel;

  @NonNull
  public final TextInputEditText editTextNewPassword;

  @NonNull
  public final TextInputEditText editTextOldPassword;

  @NonNull
  public final TextInputEditText editTextPhone;

  /**
   * female, mal and the gender RadioGroup are each looked up by their own id; bind does not check
   * how they nest in the layout.
   */
  @NonNull
  public final RadioButton female;

  @NonNull
  public final RadioGroup gender;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final TextInputLayout layoutBirthday;

  @NonNull
  public final TextInputLayout layoutCity;

  @NonNull
  public final TextInputLayout layoutFullName;

  @NonNull
  public final TextInputLayout layoutLevel;

  @NonNull
  public final TextInputLayout layoutNewPassword;

  @NonNull
  public final TextInputLayout layoutOldPassword;

  @NonNull
  public final TextInputLayout layoutPhone;

  /**
   * layoutUserPhoto, relativeLayout and relativeLayoutProfileHolder share the RelativeLayout type,
   * so only their ids tell them apart in bind.
   */
  @NonNull
  public final RelativeLayout layoutUserPhoto;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final RadioButton mal;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout relativeLayoutProfileHolder;

  /**
   * separator0 and separator1 are typed as plain View, so any view class carrying these ids
   * satisfies bind.
   */
  @NonNull
  public final View separator0;

  @NonNull
  public final View separator1;

  @NonNull
  public final TextView textViewFullName;

  @NonNull
  public final TextView textViewLoginSetting;

  @NonNull
  public final TextView textViewUserName;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar; a framework Toolbar with
   * this id would fail the implicit cast in bind.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView toolBarTitle;

  @NonNull
  public final ImageView userImage;

  /**
   * Private so instances come only from bind. Many parameters share a type (seven
   * TextInputEditText, seven TextInputLayout, five ImageView, three RelativeLayout besides the
   * root, four TextView), so swapping two same-typed arguments in bind would still compile yet
   * wire fields to the wrong views.
   */
  private FragmentProfileEditBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ArcView arcView2, @NonNull ImageView back,
      @NonNull Button btnChangePassword, @NonNull Button btnDeleteProfile,
      @NonNull ImageView changeImage, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ImageView done, @NonNull TextInputEditText editTextBirthday,
      @NonNull TextInputEditText editTextCity, @NonNull TextInputEditText editTextFullName,
      @NonNull TextInputEditText editTextLevel, @NonNull TextInputEditText editTextNewPassword,
      @NonNull TextInputEditText editTextOldPassword, @NonNull TextInputEditText editTextPhone,
      @NonNull RadioButton female, @NonNull RadioGroup gender, @NonNull ImageView imageViewLetter,
      @NonNull TextInputLayout layoutBirthday, @NonNull TextInputLayout layoutCity,
      @NonNull TextInputLayout layoutFullName, @NonNull TextInputLayout layoutLevel,
      @NonNull TextInputLayout layoutNewPassword, @NonNull TextInputLayout layoutOldPassword,
      @NonNull TextInputLayout layoutPhone, @NonNull RelativeLayout layoutUserPhoto,
      @NonNull LinearLayout linearLayout2, @NonNull RadioButton mal,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout relativeLayout,
      @NonNull RelativeLayout relativeLayoutProfileHolder, @NonNull View separator0,
      @NonNull View separator1, @NonNull TextView textViewFullName,
      @NonNull TextView textViewLoginSetting, @NonNull TextView textViewUserName,
      @NonNull Toolbar toolBar, @NonNull TextView toolBarTitle, @NonNull ImageView userImage) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.arcView2 = arcView2;
    this.back = back;
    this.btnChangePassword = btnChangePassword;
    this.btnDeleteProfile = btnDeleteProfile;
    this.changeImage = changeImage;
    this.collapsingToolbar = collapsingToolbar;
    this.done = done;
    this.editTextBirthday = editTextBirthday;
    this.editTextCity = editTextCity;
    this.editTextFullName = editTextFullName;
    this.editTextLevel = editTextLevel;
    this.editTextNewPassword = editTextNewPassword;
    this.editTextOldPassword = editTextOldPassword;
    this.editTextPhone = editTextPhone;
    this.female = female;
    this.gender = gender;
    this.imageViewLetter = imageViewLetter;
    this.layoutBirthday = layoutBirthday;
    this.layoutCity = layoutCity;
    this.layoutFullName = layoutFullName;
    this.layoutLevel = layoutLevel;
    this.layoutNewPassword = layoutNewPassword;
    this.layoutOldPassword = layoutOldPassword;
    this.layoutPhone = layoutPhone;
    this.layoutUserPhoto = layoutUserPhoto;
    this.linearLayout2 = linearLayout2;
    this.mal = mal;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.relativeLayoutProfileHolder = relativeLayoutProfileHolder;
    this.separator0 = separator0;
    this.separator1 = separator1;
    this.textViewFullName = textViewFullName;
    this.textViewLoginSetting = textViewLoginSetting;
    this.textViewUserName = textViewUserName;
    this.toolBar = toolBar;
    this.toolBarTitle = toolBarTitle;
    this.userImage = userImage;
  }

  /**
   * Returns the same CoordinatorLayout that bind received, narrowed from View so callers need no
   * cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout's own root, which bind needs; the
    // parent only supplies layout params until addView runs. attachToParent true with a null
    // parent fails at parent.addView.
    View root = inflater.inflate(R.layout.fragment_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs 39 lookups in the order of the fields and stops at the first absent view, so when several
   * views are missing only the first is reported and the rest surface one at a time as each is
   * added.
   */
  @NonNull
  public static FragmentProfileEditBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById is generic and takes its type from the variable, so a view that exists
      // under this id but is not an AppBarLayout throws ClassCastException here rather than
      // reaching the missing-view exception; the same holds for every lookup below.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.arcView2;
      ArcView arcView2 = ViewBindings.findChildViewById(rootView, id);
      if (arcView2 == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btn_change_password;
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btn_delete_profile;
      Button btnDeleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteProfile == null) {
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

      id = R.id.done;
      ImageView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      // Ids in this layout mix spellings, e.g. R.id.editTextBirthday here and R.id.edit_text_city
      // next, while the fields are uniformly camelCase; when editing the layout, match the id used
      // in this method, not the field name.
      id = R.id.editTextBirthday;
      TextInputEditText editTextBirthday = ViewBindings.findChildViewById(rootView, id);
      if (editTextBirthday == null) {
        break missingId;
      }

      id = R.id.edit_text_city;
      TextInputEditText editTextCity = ViewBindings.findChildViewById(rootView, id);
      if (editTextCity == null) {
        break missingId;
      }

      id = R.id.edit_text_fullName;
      TextInputEditText editTextFullName = ViewBindings.findChildViewById(rootView, id);
      if (editTextFullName == null) {
        break missingId;
      }

      id = R.id.edit_text_level;
      TextInputEditText editTextLevel = ViewBindings.findChildViewById(rootView, id);
      if (editTextLevel == null) {
        break missingId;
      }

      id = R.id.editTextNewPassword;
      TextInputEditText editTextNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextNewPassword == null) {
        break missingId;
      }

      id = R.id.editTextOldPassword;
      TextInputEditText editTextOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextOldPassword == null) {
        break missingId;
      }

      id = R.id.editTextPhone;
      TextInputEditText editTextPhone = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhone == null) {
        break missingId;
      }

      id = R.id.female;
      RadioButton female = ViewBindings.findChildViewById(rootView, id);
      if (female == null) {
        break missingId;
      }

      id = R.id.gender;
      RadioGroup gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      id = R.id.layout_birthday;
      TextInputLayout layoutBirthday = ViewBindings.findChildViewById(rootView, id);
      if (layoutBirthday == null) {
        break missingId;
      }

      id = R.id.layout_city;
      TextInputLayout layoutCity = ViewBindings.findChildViewById(rootView, id);
      if (layoutCity == null) {
        break missingId;
      }

      id = R.id.layout_fullName;
      TextInputLayout layoutFullName = ViewBindings.findChildViewById(rootView, id);
      if (layoutFullName == null) {
        break missingId;
      }

      id = R.id.layout_level;
      TextInputLayout layoutLevel = ViewBindings.findChildViewById(rootView, id);
      if (layoutLevel == null) {
        break missingId;
      }

      id = R.id.layout_new_password;
      TextInputLayout layoutNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewPassword == null) {
        break missingId;
      }

      id = R.id.layout_old_password;
      TextInputLayout layoutOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutOldPassword == null) {
        break missingId;
      }

      id = R.id.layout_phone;
      TextInputLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) {
        break missingId;
      }

      id = R.id.layout_user_photo;
      RelativeLayout layoutUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserPhoto == null) {
        break missingId;
      }

      // The same R.id.linearLayout2 is bound as a RelativeLayout in FragmentQuestionBinding; here
      // it must name a LinearLayout within this layout.
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.mal;
      RadioButton mal = ViewBindings.findChildViewById(rootView, id);
      if (mal == null) {
        break missingId;
      }

      // This layout uses the id progressBar, unlike progress_bar in the notifications and question
      // bindings; using the other spelling in the layout would make this lookup fail.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.separator0;
      View separator0 = ViewBindings.findChildViewById(rootView, id);
      if (separator0 == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.text_view_fullName;
      TextView textViewFullName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFullName == null) {
        break missingId;
      }

      id = R.id.text_view_login_setting;
      TextView textViewLoginSetting = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginSetting == null) {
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

      // Last lookup: getting past it means all 39 ids resolved to views of the declared types.
      id = R.id.userImage;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a CoordinatorLayout, even after
      // every child was found; argument order must follow the constructor's parameter list
      // exactly.
      return new FragmentProfileEditBinding((CoordinatorLayout) rootView, appBarLayout, arcView2,
          back, btnChangePassword, btnDeleteProfile, changeImage, collapsingToolbar, done,
          editTextBirthday, editTextCity, editTextFullName, editTextLevel, editTextNewPassword,
          editTextOldPassword, editTextPhone, female, gender, imageViewLetter, layoutBirthday,
          layoutCity, layoutFullName, layoutLevel, layoutNewPassword, layoutOldPassword,
          layoutPhone, layoutUserPhoto, linearLayout2, mal, progressBar, relativeLayout,
          relativeLayoutProfileHolder, separator0, separator1, textViewFullName, textViewLoginSetting,
          textViewUserName, toolBar, toolBarTitle, userImage);
    }
    // Example: with only userImage absent, the 38 earlier lookups pass, id still holds
    // R.id.userImage, and the message is the fixed prefix followed by a resource name ending in
    // id/userImage; with appBarLayout absent, bind stops at the first lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
