/*
 * Holds typed, non-null references to every view with an id in the settings screen's layout, so
 * callers can reach them without repeated lookups. A caller either asks inflate to build the tree
 * from R.layout.fragment_settings or passes an already-inflated tree to bind. Both routes end in
 * bind, which looks up each id once and hands all results to the private constructor. If any id is
 * absent, bind stops at the first one in its lookup order and throws a NullPointerException naming
 * that resource, so a built instance never holds a null field. The instance keeps no state beyond
 * these final references, and getRoot returns the ConstraintLayout at the top of the tree.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.github.florent37.shapeofview.shapes.ArcView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Implements ViewBinding so generic code can call getRoot on it. Instances come only from bind,
 * because the constructor is private and both inflate overloads delegate to bind.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept private and exposed through getRoot; bind stores the same object
   * here and in parentConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final ArcView arcView2;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageButton blackListButton;

  @NonNull
  public final ImageButton chatThemeButton;

  @NonNull
  public final TextView coinsNumber;

  @NonNull
  public final ImageButton coinsStoreButton;

  @NonNull
  public final TextView coinsTitle;

  @NonNull
  public final Button contactUsButton;

  @NonNull
  public final ImageButton editProfileButton;

  /**
   * The four expandable sections are required like every other field, so removing one from the
   * layout makes bind throw rather than leave the field null.
   */
  @NonNull
  public final ExpandableLayout expandableLayoutAbout;

  @NonNull
  public final ExpandableLayout expandableLayoutCall;

  @NonNull
  public final ExpandableLayout expandableLayoutLanguage;

  @NonNull
  public final ExpandableLayout expandableLayoutTheme;

  /**
   * Guidelines are bound like ordinary views, so each of guideline1 to guideline5 must exist in
   * the layout with its id, or bind fails at that id.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView imageViewLetter;

  @NonNull
  public final RelativeLayout layoutUserPhoto;

  /**
   * Typed RelativeLayout despite its name; the layout tag and this type must agree, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout linearLayoutAbout;

  @NonNull
  public final LinearLayout linearLayoutBlackList;

  @NonNull
  public final LinearLayout linearLayoutCall;

  @NonNull
  public final LinearLayout linearLayoutChatTheme;

  @NonNull
  public final LinearLayout linearLayoutCoinsStore;

  @NonNull
  public final LinearLayout linearLayoutEditProfile;

  @NonNull
  public final LinearLayout linearLayoutLanguage;

  @NonNull
  public final LinearLayout linearLayoutPrivacy;

  @NonNull
  public final LinearLayout linearLayoutSettingsHolder;

  @NonNull
  public final LinearLayout linearLayoutTerms;

  @NonNull
  public final LinearLayout linearLayoutTheme;

  @NonNull
  public final Button logOutButton;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final Button ourAppsButton;

  /**
   * Not found through an id lookup: bind casts the root view itself into this field, so it refers
   * to the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout parentConstraintLayout;

  @NonNull
  public final ImageButton privacyButton;

  /**
   * Radio buttons are bound one by one as well as through their groups, so a caller can check or
   * read a single button directly instead of going through a group's checked id.
   */
  @NonNull
  public final RadioButton radioButtonAR;

  @NonNull
  public final RadioButton radioButtonAll;

  @NonNull
  public final RadioButton radioButtonDark;

  @NonNull
  public final RadioButton radioButtonEN;

  @NonNull
  public final RadioButton radioButtonFR;

  @NonNull
  public final RadioButton radioButtonFriends;

  @NonNull
  public final RadioButton radioButtonLight;

  @NonNull
  public final RadioButton radioButtonNoOne;

  /**
   * Each radio group is a separate required field; its checked id can be compared against the ids
   * of the individually bound buttons.
   */
  @NonNull
  public final RadioGroup radioGroupCallAllowed;

  @NonNull
  public final RadioGroup radioGroupLanguage;

  @NonNull
  public final RadioGroup radioGroupTheme;

  @NonNull
  public final Button rateUsButton;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final Button reportProblemButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final ImageButton termsButton;

  @NonNull
  public final ImageButton toggleExpandAbout;

  @NonNull
  public final ImageButton toggleExpandCall;

  @NonNull
  public final ImageButton toggleExpandLanguage;

  @NonNull
  public final ImageButton toggleExpandTheme;

  @NonNull
  public final TextView userFullName;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final TextView userName;

  /**
   * Only assigns and performs no checks, relying on bind having rejected every null. The parameter
   * order must match the argument list in bind exactly: many neighbours share a type, such as the
   * run of LinearLayout or RadioButton parameters, so swapping two would still compile and
   * silently attach the wrong views to fields.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appVersion,
      @NonNull ArcView arcView2, @NonNull ImageButton backBtn, @NonNull ImageView badge,
      @NonNull ImageButton blackListButton, @NonNull ImageButton chatThemeButton,
      @NonNull TextView coinsNumber, @NonNull ImageButton coinsStoreButton,
      @NonNull TextView coinsTitle, @NonNull Button contactUsButton,
      @NonNull ImageButton editProfileButton, @NonNull ExpandableLayout expandableLayoutAbout,
      @NonNull ExpandableLayout expandableLayoutCall,
      @NonNull ExpandableLayout expandableLayoutLanguage,
      @NonNull ExpandableLayout expandableLayoutTheme, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull Guideline guideline5, @NonNull ImageView imageViewLetter,
      @NonNull RelativeLayout layoutUserPhoto, @NonNull RelativeLayout linearLayout2,
      @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4,
      @NonNull LinearLayout linearLayoutAbout, @NonNull LinearLayout linearLayoutBlackList,
      @NonNull LinearLayout linearLayoutCall, @NonNull LinearLayout linearLayoutChatTheme,
      @NonNull LinearLayout linearLayoutCoinsStore, @NonNull LinearLayout linearLayoutEditProfile,
      @NonNull LinearLayout linearLayoutLanguage, @NonNull LinearLayout linearLayoutPrivacy,
      @NonNull LinearLayout linearLayoutSettingsHolder, @NonNull LinearLayout linearLayoutTerms,
      @NonNull LinearLayout linearLayoutTheme, @NonNull Button logOutButton,
      @NonNull NestedScrollView nestedScrollView, @NonNull Button ourAppsButton,
      @NonNull ConstraintLayout parentConstraintLayout, @NonNull ImageButton privacyButton,
      @NonNull RadioButton radioButtonAR, @NonNull RadioButton radioButtonAll,
      @NonNull RadioButton radioButtonDark, @NonNull RadioButton radioButtonEN,
      @NonNull RadioButton radioButtonFR, @NonNull RadioButton radioButtonFriends,
      @NonNull RadioButton radioButtonLight, @NonNull RadioButton radioButtonNoOne,
      @NonNull RadioGroup radioGroupCallAllowed, @NonNull RadioGroup radioGroupLanguage,
      @NonNull RadioGroup radioGroupTheme, @NonNull Button rateUsButton,
      @NonNull RelativeLayout relativeLayout, @NonNull Button reportProblemButton,
      @NonNull Button shareButton, @NonNull ImageButton termsButton,
      @NonNull ImageButton toggleExpandAbout, @NonNull ImageButton toggleExpandCall,
      @NonNull ImageButton toggleExpandLanguage, @NonNull ImageButton toggleExpandTheme,
      @NonNull TextView userFullName, @NonNull CircleImageView userImage,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.arcView2 = arcView2;
    this.backBtn = backBtn;
    this.badge = badge;
    this.blackListButton = blackListButton;
    this.chatThemeButton = chatThemeButton;
    this.coinsNumber = coinsNumber;
    this.coinsStoreButton = coinsStoreButton;
    this.coinsTitle = coinsTitle;
    this.contactUsButton = contactUsButton;
    this.editProfileButton = editProfileButton;
    this.expandableLayoutAbout = expandableLayoutAbout;
    this.expandableLayoutCall = expandableLayoutCall;
    this.expandableLayoutLanguage = expandableLayoutLanguage;
    this.expandableLayoutTheme = expandableLayoutTheme;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.imageViewLetter = imageViewLetter;
    this.layoutUserPhoto = layoutUserPhoto;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.linearLayout4 = linearLayout4;
    this.linearLayoutAbout = linearLayoutAbout;
    this.linearLayoutBlackList = linearLayoutBlackList;
    this.linearLayoutCall = linearLayoutCall;
    this.linearLayoutChatTheme = linearLayoutChatTheme;
    this.linearLayoutCoinsStore = linearLayoutCoinsStore;
    this.linearLayoutEditProfile = linearLayoutEditProfile;
    this.linearLayoutLanguage = linearLayoutLanguage;
    this.linearLayoutPrivacy = linearLayoutPrivacy;
    this.linearLayoutSettingsHolder = linearLayoutSettingsHolder;
    this.linearLayoutTerms = linearLayoutTerms;
    this.linearLayoutTheme = linearLayoutTheme;
    this.logOutButton = logOutButton;
    this.nestedScrollView = nestedScrollView;
    this.ourAppsButton = ourAppsButton;
    // Receives the same reference as rootView, because bind passes the cast root for both
    // parameters.
    this.parentConstraintLayout = parentConstraintLayout;
    this.privacyButton = privacyButton;
    this.radioButtonAR = radioButtonAR;
    this.radioButtonAll = radioButtonAll;
    this.radioButtonDark = radioButtonDark;
    this.radioButtonEN = radioButtonEN;
    this.radioButtonFR = radioButtonFR;
    this.radioButtonFriends = radioButtonFriends;
    this.radioButtonLight = radioButtonLight;
    this.radioButtonNoOne = radioButtonNoOne;
    this.radioGroupCallAllowed = radioGroupCallAllowed;
    this.radioGroupLanguage = radioGroupLanguage;
    this.radioGroupTheme = radioGroupTheme;
    this.rateUsButton = rateUsButton;
    this.relativeLayout = relativeLayout;
    this.reportProblemButton = reportProblemButton;
    this.shareButton = shareButton;
    this.termsButton = termsButton;
    this.toggleExpandAbout = toggleExpandAbout;
    this.toggleExpandCall = toggleExpandCall;
    this.toggleExpandLanguage = toggleExpandLanguage;
    this.toggleExpandTheme = toggleExpandTheme;
    this.userFullName = userFullName;
    this.userImage = userImage;
    this.userName = userName;
  }

  /**
   * Returns the stored root itself, the view that bind received, not a copy or a new lookup.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout parameters from the XML are not resolved against any
   * container; the caller must add the returned root to a hierarchy itself.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout parameters suited to it, while always passing
   * false keeps the inflater from attaching. With true the inflater would return parent instead of
   * the layout's own root, and bind needs that root. When attachToParent is true, parent must be
   * non-null, since addView is then called on it directly.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // Attaching before bind does not change what bind finds, because bind searches only below
      // root and never looks at parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree, not only one built by inflate, as long as its root is a
   * ConstraintLayout and every id below it exists with a compatible type. For example, if
   * R.id.badge were absent, appVersion, arcView2 and backBtn would be found first, and the badge
   * lookup would return null. The block would then be left with id still holding R.id.badge, and
   * the thrown message would name that resource; ids after badge would never be looked up.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the labeled block on a missing view, keeping its id for the error.
    int id;
    missingId: {
      // id is set before each lookup rather than after it, so at any break it holds exactly the id
      // whose lookup just failed.
      id = R.id.appVersion;
      // findChildViewById returns null when no view below the root has this id. The generic result
      // is cast to TextView at this assignment, so a view of some other type carrying this id
      // throws ClassCastException here instead of reaching the null check.
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.arcView2;
      // ArcView comes from the shape library; the same rule applies, so the view with this id must
      // be an ArcView or a subclass of it.
      ArcView arcView2 = ViewBindings.findChildViewById(rootView, id);
      if (arcView2 == null) {
        break missingId;
      }

      id = R.id.backBtn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.blackListButton;
      ImageButton blackListButton = ViewBindings.findChildViewById(rootView, id);
      if (blackListButton == null) {
        break missingId;
      }

      id = R.id.chatThemeButton;
      ImageButton chatThemeButton = ViewBindings.findChildViewById(rootView, id);
      if (chatThemeButton == null) {
        break missingId;
      }

      id = R.id.coinsNumber;
      TextView coinsNumber = ViewBindings.findChildViewById(rootView, id);
      if (coinsNumber == null) {
        break missingId;
      }

      id = R.id.coinsStoreButton;
      ImageButton coinsStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (coinsStoreButton == null) {
        break missingId;
      }

      id = R.id.coinsTitle;
      TextView coinsTitle = ViewBindings.findChildViewById(rootView, id);
      if (coinsTitle == null) {
        break missingId;
      }

      id = R.id.contactUsButton;
      Button contactUsButton = ViewBindings.findChildViewById(rootView, id);
      if (contactUsButton == null) {
        break missingId;
      }

      id = R.id.editProfileButton;
      ImageButton editProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileButton == null) {
        break missingId;
      }

      id = R.id.expandableLayoutAbout;
      ExpandableLayout expandableLayoutAbout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayoutAbout == null) {
        break missingId;
      }

      id = R.id.expandableLayoutCall;
      ExpandableLayout expandableLayoutCall = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayoutCall == null) {
        break missingId;
      }

      id = R.id.expandableLayoutLanguage;
      ExpandableLayout expandableLayoutLanguage = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayoutLanguage == null) {
        break missingId;
      }

      id = R.id.expandableLayoutTheme;
      ExpandableLayout expandableLayoutTheme = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayoutTheme == null) {
        break missingId;
      }

      id = R.id.guideline1;
      // A Guideline is a View subclass placed inside the root ConstraintLayout, so the same
      // descendant search finds it like any visible view.
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.imageViewLetter;
      ImageView imageViewLetter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLetter == null) {
        break missingId;
      }

      // The resource id uses underscores while the local and the field use camel case, so renaming
      // the id in the layout means changing this reference, not the field name.
      id = R.id.layout_user_photo;
      RelativeLayout layoutUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserPhoto == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      // The local is declared RelativeLayout, so the view carrying this id must be a
      // RelativeLayout or a subclass of it, whatever the id suggests.
      RelativeLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.linearLayoutAbout;
      LinearLayout linearLayoutAbout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutAbout == null) {
        break missingId;
      }

      id = R.id.linearLayoutBlackList;
      LinearLayout linearLayoutBlackList = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBlackList == null) {
        break missingId;
      }

      id = R.id.linearLayoutCall;
      LinearLayout linearLayoutCall = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCall == null) {
        break missingId;
      }

      id = R.id.linearLayoutChatTheme;
      LinearLayout linearLayoutChatTheme = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutChatTheme == null) {
        break missingId;
      }

      id = R.id.linearLayoutCoinsStore;
      LinearLayout linearLayoutCoinsStore = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCoinsStore == null) {
        break missingId;
      }

      id = R.id.linearLayoutEditProfile;
      LinearLayout linearLayoutEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEditProfile == null) {
        break missingId;
      }

      id = R.id.linearLayoutLanguage;
      LinearLayout linearLayoutLanguage = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLanguage == null) {
        break missingId;
      }

      id = R.id.linearLayoutPrivacy;
      LinearLayout linearLayoutPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPrivacy == null) {
        break missingId;
      }

      // This holder and the rows around it are bound separately from their children, so removing a
      // row from the layout breaks binding even if nothing reads that field.
      id = R.id.linearLayoutSettingsHolder;
      LinearLayout linearLayoutSettingsHolder = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSettingsHolder == null) {
        break missingId;
      }

      id = R.id.linearLayoutTerms;
      LinearLayout linearLayoutTerms = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTerms == null) {
        break missingId;
      }

      id = R.id.linearLayoutTheme;
      LinearLayout linearLayoutTheme = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTheme == null) {
        break missingId;
      }

      id = R.id.logOutButton;
      Button logOutButton = ViewBindings.findChildViewById(rootView, id);
      if (logOutButton == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.ourAppsButton;
      Button ourAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (ourAppsButton == null) {
        break missingId;
      }

      // The root itself is cast here instead of being looked up, so this step can never leave the
      // block. A root that is not a ConstraintLayout throws ClassCastException here, after every
      // earlier lookup has already succeeded.
      ConstraintLayout parentConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.privacyButton;
      ImageButton privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.radioButtonAR;
      // The language, theme and call-permission buttons are looked up individually; each must
      // exist somewhere below the root, independent of which group holds it.
      RadioButton radioButtonAR = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAR == null) {
        break missingId;
      }

      id = R.id.radioButtonAll;
      RadioButton radioButtonAll = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAll == null) {
        break missingId;
      }

      id = R.id.radioButtonDark;
      RadioButton radioButtonDark = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonDark == null) {
        break missingId;
      }

      id = R.id.radioButtonEN;
      RadioButton radioButtonEN = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonEN == null) {
        break missingId;
      }

      id = R.id.radioButtonFR;
      RadioButton radioButtonFR = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonFR == null) {
        break missingId;
      }

      id = R.id.radioButtonFriends;
      RadioButton radioButtonFriends = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonFriends == null) {
        break missingId;
      }

      id = R.id.radioButtonLight;
      RadioButton radioButtonLight = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonLight == null) {
        break missingId;
      }

      id = R.id.radioButtonNoOne;
      RadioButton radioButtonNoOne = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonNoOne == null) {
        break missingId;
      }

      id = R.id.radioGroupCallAllowed;
      // Groups are looked up after their buttons, so when both a button and its group are missing,
      // the error names the button's id.
      RadioGroup radioGroupCallAllowed = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupCallAllowed == null) {
        break missingId;
      }

      id = R.id.radioGroupLanguage;
      RadioGroup radioGroupLanguage = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupLanguage == null) {
        break missingId;
      }

      id = R.id.radioGroupTheme;
      RadioGroup radioGroupTheme = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupTheme == null) {
        break missingId;
      }

      id = R.id.rateUsButton;
      Button rateUsButton = ViewBindings.findChildViewById(rootView, id);
      if (rateUsButton == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.reportProblemButton;
      Button reportProblemButton = ViewBindings.findChildViewById(rootView, id);
      if (reportProblemButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.termsButton;
      // Lookups run in the same order as the constructor's parameters, apart from the root cast,
      // so the first missing id reported follows that order.
      ImageButton termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = R.id.toggleExpandAbout;
      ImageButton toggleExpandAbout = ViewBindings.findChildViewById(rootView, id);
      if (toggleExpandAbout == null) {
        break missingId;
      }

      id = R.id.toggleExpandCall;
      ImageButton toggleExpandCall = ViewBindings.findChildViewById(rootView, id);
      if (toggleExpandCall == null) {
        break missingId;
      }

      id = R.id.toggleExpandLanguage;
      ImageButton toggleExpandLanguage = ViewBindings.findChildViewById(rootView, id);
      if (toggleExpandLanguage == null) {
        break missingId;
      }

      id = R.id.toggleExpandTheme;
      // Each toggle button pairs by name with an expandable section, but binding treats them
      // independently; either one missing ends binding at its own id.
      ImageButton toggleExpandTheme = ViewBindings.findChildViewById(rootView, id);
      if (toggleExpandTheme == null) {
        break missingId;
      }

      id = R.id.userFullName;
      TextView userFullName = ViewBindings.findChildViewById(rootView, id);
      if (userFullName == null) {
        break missingId;
      }

      id = R.id.userImage;
      CircleImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userName;
      // Last lookup; passing it means every required view was found, and control falls through to
      // construction.
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when no lookup broke out, so every argument is non-null. rootView is cast
      // again for the first parameter, and parentConstraintLayout passes the same object.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, appVersion, arcView2, backBtn,
          badge, blackListButton, chatThemeButton, coinsNumber, coinsStoreButton, coinsTitle,
          contactUsButton, editProfileButton, expandableLayoutAbout, expandableLayoutCall,
          expandableLayoutLanguage, expandableLayoutTheme, guideline1, guideline2, guideline3,
          guideline4, guideline5, imageViewLetter, layoutUserPhoto, linearLayout2, linearLayout3,
          linearLayout4, linearLayoutAbout, linearLayoutBlackList, linearLayoutCall,
          linearLayoutChatTheme, linearLayoutCoinsStore, linearLayoutEditProfile,
          linearLayoutLanguage, linearLayoutPrivacy, linearLayoutSettingsHolder,
          linearLayoutTerms, linearLayoutTheme, logOutButton, nestedScrollView, ourAppsButton,
          parentConstraintLayout, privacyButton, radioButtonAR, radioButtonAll, radioButtonDark,
          radioButtonEN, radioButtonFR, radioButtonFriends, radioButtonLight, radioButtonNoOne,
          radioGroupCallAllowed, radioGroupLanguage, radioGroupTheme, rateUsButton, relativeLayout,
          reportProblemButton, shareButton, termsButton, toggleExpandAbout, toggleExpandCall,
          toggleExpandLanguage, toggleExpandTheme, userFullName, userImage, userName);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package, type and
    // entry name, so the message identifies which view the layout lacks instead of showing a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, so a caller that wants to recover must catch that type; no
    // partial binding is created or returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
