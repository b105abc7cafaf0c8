/*
 * Binds the views of the fragment_sign_in_3 layout into one object of typed final references. That
 * layout is a scrolling form with full name, user name, password, city and level text fields, a
 * birthday button, a gender radio group, female and mal radio buttons, and a LoadingButton submit.
 * Callers either inflate the layout through an inflate overload, which always ends in bind, or
 * pass an already inflated root straight to bind. bind resolves all fifteen children by id in a
 * fixed order and builds the object only when every one is found; otherwise it throws with the
 * first missing id. Fields never change after construction.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds a reference to the root and to each child with an id in the layout, so a caller reads
 * fields such as editTextPassword instead of calling findViewById.
 */
public final class FragmentSignIn3Binding implements ViewBinding {
  /**
   * Private and reached through getRoot; typed NestedScrollView because bind casts the root to
   * exactly that class.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonBirthday;

  @NonNull
  public final TextInputEditText editTextCity;

  @NonNull
  public final TextInputEditText editTextFullName;

  @NonNull
  public final TextInputEditText editTextLevel;

  @NonNull
  public final TextInputEditText editTextPassword;

  @NonNull
  public final TextInputEditText editTextUserName;

  @NonNull
  public final RadioButton female;

  @NonNull
  public final RadioGroup gender;

  @NonNull
  public final TextInputLayout layoutCity;

  @NonNull
  public final TextInputLayout layoutFullName;

  @NonNull
  public final TextInputLayout layoutLevel;

  @NonNull
  public final TextInputLayout layoutPassword;

  @NonNull
  public final TextInputLayout layoutUserName;

  @NonNull
  public final RadioButton mal;

  /**
   * Typed as the LoadingButton library class, so the view with id submit must be of that class;
   * otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LoadingButton submit;

  /**
   * Private, so the only instances are those bind builds after checking that every view is
   * non-null.
   */
  private FragmentSignIn3Binding(@NonNull NestedScrollView rootView, @NonNull Button buttonBirthday,
      @NonNull TextInputEditText editTextCity, @NonNull TextInputEditText editTextFullName,
      @NonNull TextInputEditText editTextLevel, @NonNull TextInputEditText editTextPassword,
      @NonNull TextInputEditText editTextUserName, @NonNull RadioButton female,
      @NonNull RadioGroup gender, @NonNull TextInputLayout layoutCity,
      @NonNull TextInputLayout layoutFullName, @NonNull TextInputLayout layoutLevel,
      @NonNull TextInputLayout layoutPassword, @NonNull TextInputLayout layoutUserName,
      @NonNull RadioButton mal, @NonNull LoadingButton submit) {
    this.rootView = rootView;
    this.buttonBirthday = buttonBirthday;
    this.editTextCity = editTextCity;
    this.editTextFullName = editTextFullName;
    this.editTextLevel = editTextLevel;
    this.editTextPassword = editTextPassword;
    this.editTextUserName = editTextUserName;
    this.female = female;
    this.gender = gender;
    this.layoutCity = layoutCity;
    this.layoutFullName = layoutFullName;
    this.layoutLevel = layoutLevel;
    this.layoutPassword = layoutPassword;
    this.layoutUserName = layoutUserName;
    this.mal = mal;
    this.submit = submit;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignIn3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignIn3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when attaching makes the call return the layout's own root rather than
    // parent. Parent is still passed so the root's layout attributes are resolved against it, and
    // the attach itself is done by hand below.
    View root = inflater.inflate(R.layout.fragment_sign_in_3, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates nothing; it only searches rootView's descendants, so it works on any root already
   * inflated from this layout.
   */
  @NonNull
  public static FragmentSignIn3Binding bind(@NonNull View rootView) {
    // Each missing view breaks out of this block to the error below.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed. For
    // example, if edit_text_city and submit are both absent, the search stops at edit_text_city
    // and that is the id reported.
    missingId: {
      id = R.id.button_birthday;
      Button buttonBirthday = ViewBindings.findChildViewById(rootView, id);
      if (buttonBirthday == null) {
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

      id = R.id.editTextPassword;
      TextInputEditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.edit_text_userName;
      TextInputEditText editTextUserName = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserName == null) {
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

      id = R.id.layout_password;
      TextInputLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layout_userName;
      TextInputLayout layoutUserName = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserName == null) {
        break missingId;
      }

      id = R.id.mal;
      RadioButton mal = ViewBindings.findChildViewById(rootView, id);
      if (mal == null) {
        break missingId;
      }

      id = R.id.submit;
      LoadingButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null; the cast requires the root to be
      // a NestedScrollView and throws ClassCastException otherwise.
      return new FragmentSignIn3Binding((NestedScrollView) rootView, buttonBirthday, editTextCity,
          editTextFullName, editTextLevel, editTextPassword, editTextUserName, female, gender,
          layoutCity, layoutFullName, layoutLevel, layoutPassword, layoutUserName, mal, submit);
    }
    // getResourceName turns the int id into its package:type/entry name, ending id/edit_text_city
    // for the city field, so the message names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
