/*
 * Binds the fragment_sign_in_password layout into typed final fields. That layout is a
 * RelativeLayout with a back image, the changeNumber and textViewForget texts, the loginMessage
 * and verificationHeading texts, a password field with its TextInputLayout, and a LoadingButton
 * submit. Both inflate overloads end in bind, which resolves the eight children by id in a fixed
 * order and returns a binding only when every one exists. A missing child stops the search and
 * raises a NullPointerException carrying that child's resource name, so a caller never sees a
 * partly filled binding.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentSignInPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView changeNumber;

  @NonNull
  public final TextInputEditText editTextPassword;

  @NonNull
  public final TextInputLayout layoutPassword;

  @NonNull
  public final TextView loginMessage;

  /**
   * Typed as LoadingButton rather than Button; the view with id submit in this layout must be of
   * that class, else the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LoadingButton submit;

  @NonNull
  public final TextView textViewForget;

  @NonNull
  public final TextView verificationHeading;

  /**
   * Private; only bind calls it, with all eight views already checked as non-null.
   */
  private FragmentSignInPasswordBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull TextView changeNumber, @NonNull TextInputEditText editTextPassword,
      @NonNull TextInputLayout layoutPassword, @NonNull TextView loginMessage,
      @NonNull LoadingButton submit, @NonNull TextView textViewForget,
      @NonNull TextView verificationHeading) {
    this.rootView = rootView;
    this.back = back;
    this.changeNumber = changeNumber;
    this.editTextPassword = editTextPassword;
    this.layoutPassword = layoutPassword;
    this.loginMessage = loginMessage;
    this.submit = submit;
    this.textViewForget = textViewForget;
    this.verificationHeading = verificationHeading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root unattached, and its own layout attributes are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the result is the layout root itself; the optional attach is done on the
    // next line, keeping bind's argument the same either way.
    View root = inflater.inflate(R.layout.fragment_sign_in_password, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInPasswordBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of this block to the error below.
    int id;
    // With both changeNumber and textViewForget absent, the search breaks at changeNumber, since
    // it is looked up second, and that id reaches the message.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.changeNumber;
      TextView changeNumber = ViewBindings.findChildViewById(rootView, id);
      if (changeNumber == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      TextInputEditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.layout_password;
      TextInputLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.loginMessage;
      TextView loginMessage = ViewBindings.findChildViewById(rootView, id);
      if (loginMessage == null) {
        break missingId;
      }

      id = R.id.submit;
      LoadingButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.text_view_forget;
      TextView textViewForget = ViewBindings.findChildViewById(rootView, id);
      if (textViewForget == null) {
        break missingId;
      }

      id = R.id.verificationHeading;
      TextView verificationHeading = ViewBindings.findChildViewById(rootView, id);
      if (verificationHeading == null) {
        break missingId;
      }

      // Only reached once all eight lookups succeed; the root must be a RelativeLayout for this
      // cast to succeed.
      return new FragmentSignInPasswordBinding((RelativeLayout) rootView, back, changeNumber,
          editTextPassword, layoutPassword, loginMessage, submit, textViewForget,
          verificationHeading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
