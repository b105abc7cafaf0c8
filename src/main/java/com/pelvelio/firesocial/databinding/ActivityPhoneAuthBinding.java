package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.dx.dxloadingbutton.lib.LoadingButton;

public final class ActivityPhoneAuthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView changeNumber;

  @NonNull
  public final FrameLayout fragments;

  @NonNull
  public final EditText otp;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView resend;

  @NonNull
  public final LoadingButton submit;

  @NonNull
  public final TextView verificationHeading;

  @NonNull
  public final TextView verificationMessage;

  private ActivityPhoneAuthBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull TextView changeNumber, @NonNull FrameLayout fragments, @NonNull EditText otp,
      @NonNull ProgressBar progressBar, @NonNull TextView resend, @NonNull LoadingButton submit,
      @NonNull TextView verificationHeading, @NonNull TextView verificationMessage) {
    this.rootView = rootView;
    this.back = back;
    this.changeNumber = changeNumber;
    this.fragments = fragments;
    this.otp = otp;
    this.progressBar = progressBar;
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
  public static ActivityPhoneAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_phone_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneAuthBinding bind(@NonNull View rootView) {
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

      id = R.id.fragments;
      FrameLayout fragments = ViewBindings.findChildViewById(rootView, id);
      if (fragments == null) {
        break missingId;
      }

      id = R.id.otp;
      EditText otp = ViewBindings.findChildViewById(rootView, id);
      if (otp == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resend;
      TextView resend = ViewBindings.findChildViewById(rootView, id);
      if (resend == null) {
        break missingId;
      }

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

      return new ActivityPhoneAuthBinding((RelativeLayout) rootView, back, changeNumber, fragments,
          otp, progressBar, resend, submit, verificationHeading, verificationMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
