/*
 * Gives typed access to the first phone sign-in step: a country-code spinner, a phone-number
 * input, a loading submit button and a text view. Both inflate overloads end in bind. bind looks
 * up the four children in order and builds the binding only if all of them exist. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.dx.dxloadingbutton.lib.LoadingButton;

public final class FragmentSignIn1EditPhoneBinding implements ViewBinding {
  /**
   * The root handed to bind, which must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner countryCode;

  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final LoadingButton submit;

  @NonNull
  public final TextView textOpt;

  private FragmentSignIn1EditPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner countryCode, @NonNull EditText phoneNumber, @NonNull LoadingButton submit,
      @NonNull TextView textOpt) {
    this.rootView = rootView;
    this.countryCode = countryCode;
    this.phoneNumber = phoneNumber;
    this.submit = submit;
    this.textOpt = textOpt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignIn1EditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignIn1EditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView below does it only when the flag is true, and then parent
    // must not be null.
    View root = inflater.inflate(R.layout.fragment_sign_in_1_edit_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignIn1EditPhoneBinding bind(@NonNull View rootView) {
    // Always set before each lookup. After a break it identifies the missing view, for example
    // text_opt if the first three were found.
    int id;
    missingId: {
      id = R.id.countryCode;
      Spinner countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      EditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.submit;
      // The view under this id must be a LoadingButton from the dxloadingbutton library, or the
      // assignment fails with a ClassCastException.
      LoadingButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.text_opt;
      TextView textOpt = ViewBindings.findChildViewById(rootView, id);
      if (textOpt == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentSignIn1EditPhoneBinding((LinearLayout) rootView, countryCode, phoneNumber,
          submit, textOpt);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
