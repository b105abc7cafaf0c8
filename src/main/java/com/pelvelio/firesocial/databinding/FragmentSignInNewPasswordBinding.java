/*
 * Binds the views of the fragment_sign_in_new_password layout into typed final fields: a
 * RelativeLayout root holding a password field with its TextInputLayout, the loginMessage and
 * verificationHeading texts, and a submit TextView. Both inflate overloads create the layout and
 * hand its root to bind, which looks up the five children by id in a fixed order. If any is
 * absent, bind throws a NullPointerException naming the first one and never returns a partial
 * binding.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentSignInNewPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText editTextPassword;

  @NonNull
  public final TextInputLayout layoutPassword;

  @NonNull
  public final TextView loginMessage;

  /**
   * A plain TextView here, not a LoadingButton as in FragmentSignInPasswordBinding, so the view
   * with id submit in this layout must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView submit;

  @NonNull
  public final TextView verificationHeading;

  /**
   * Private; only bind calls it, once all five views are known to be non-null.
   */
  private FragmentSignInNewPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText editTextPassword, @NonNull TextInputLayout layoutPassword,
      @NonNull TextView loginMessage, @NonNull TextView submit,
      @NonNull TextView verificationHeading) {
    this.rootView = rootView;
    this.editTextPassword = editTextPassword;
    this.layoutPassword = layoutPassword;
    this.loginMessage = loginMessage;
    this.submit = submit;
    this.verificationHeading = verificationHeading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root; attaching, when asked for, happens
    // on the following lines, so bind always receives that root.
    View root = inflater.inflate(R.layout.fragment_sign_in_new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInNewPasswordBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of this block to the error below.
    int id;
    // Lookups follow field order, so with both loginMessage and verificationHeading absent the
    // error reports loginMessage.
    missingId: {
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
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.verificationHeading;
      TextView verificationHeading = ViewBindings.findChildViewById(rootView, id);
      if (verificationHeading == null) {
        break missingId;
      }

      // The root is never searched for; it is cast, and must be a RelativeLayout or the cast
      // throws ClassCastException.
      return new FragmentSignInNewPasswordBinding((RelativeLayout) rootView, editTextPassword,
          layoutPassword, loginMessage, submit, verificationHeading);
    }
    // id still holds the value from the step that failed; getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
