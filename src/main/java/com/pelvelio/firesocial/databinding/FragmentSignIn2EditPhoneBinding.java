/*
 * Gives typed access to the second phone sign-in step: a back image, a change-number link, the
 * code input, a resend text, a loading submit button, and heading and message texts. Both inflate
 * overloads end in bind. bind checks seven lookups in order and builds the binding only when every
 * one succeeds. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.dx.dxloadingbutton.lib.LoadingButton;

public final class FragmentSignIn2EditPhoneBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView changeNumber;

  @NonNull
  public final EditText otp;

  @NonNull
  public final TextView resend;

  @NonNull
  public final LoadingButton submit;

  @NonNull
  public final TextView verificationHeading;

  @NonNull
  public final TextView verificationMessage;

  private FragmentSignIn2EditPhoneBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView back, @NonNull TextView changeNumber, @NonNull EditText otp,
      @NonNull TextView resend, @NonNull LoadingButton submit,
      @NonNull TextView verificationHeading, @NonNull TextView verificationMessage) {
    this.rootView = rootView;
    this.back = back;
    this.changeNumber = changeNumber;
    this.otp = otp;
    this.resend = resend;
    this.submit = submit;
    this.verificationHeading = verificationHeading;
    this.verificationMessage = verificationMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignIn2EditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached view tree; the caller adds getRoot to its container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignIn2EditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent; attaching is manual, so true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.fragment_sign_in_2_edit_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignIn2EditPhoneBinding bind(@NonNull View rootView) {
    // Holds the id being tried. If back, changeNumber and otp are found but resend is not, the
    // break leaves resend's id here for the error message.
    int id;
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

      id = R.id.otp;
      EditText otp = ViewBindings.findChildViewById(rootView, id);
      if (otp == null) {
        break missingId;
      }

      id = R.id.resend;
      TextView resend = ViewBindings.findChildViewById(rootView, id);
      if (resend == null) {
        break missingId;
      }

      // This layout uses the same R.id.submit as the first sign-in step. Each bind searches only
      // its own root, so the two layouts do not conflict.
      id = R.id.submit;
      LoadingButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.verificationHeading;
      TextView verificationHeading = ViewBindings.findChildViewById(rootView, id);
      if (verificationHeading == null) {
        break missingId;
      }

      id = R.id.verificationMessage;
      TextView verificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (verificationMessage == null) {
        break missingId;
      }

      // Every lookup succeeded; the root cast throws ClassCastException if the view is not a
      // RelativeLayout.
      return new FragmentSignIn2EditPhoneBinding((RelativeLayout) rootView, back, changeNumber, otp,
          resend, submit, verificationHeading, verificationMessage);
    }
    // Reached only through a break; the message carries the resource name of the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
