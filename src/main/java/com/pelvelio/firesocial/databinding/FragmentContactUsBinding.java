/*
 * Binds the fragment_contact_us layout, a RelativeLayout root with three text inputs and two
 * buttons, to typed, non-null fields. inflate builds the tree and passes it to bind; bind can also
 * be called on an existing tree. bind checks each required id in a fixed order and either returns
 * a complete binding or throws a NullPointerException naming the first missing id, so no caller
 * ever sees a partly filled binding.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * bind is the only way to create an instance, since the constructor is private, and that keeps all
 * public fields final and non-null.
 */
public final class FragmentContactUsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final LinearLayout linearLayout10;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final TextInputEditText message;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final Button sendMessageBtn;

  /**
   * Stores views already checked by bind; it does no checks of its own.
   */
  private FragmentContactUsBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backBtn,
      @NonNull TextInputEditText email, @NonNull LinearLayout linearLayout10,
      @NonNull LinearLayout linearLayout9, @NonNull TextInputEditText message,
      @NonNull TextInputEditText name, @NonNull Button sendMessageBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.email = email;
    this.linearLayout10 = linearLayout10;
    this.linearLayout9 = linearLayout9;
    this.message = message;
    this.name = name;
    this.sendMessageBtn = sendMessageBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so the returned root is the layout's own
   * RelativeLayout; the root is then added by hand, which needs a non-null parent when
   * attachToParent is true, and happens before bind can throw.
   */
  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contact_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search only below rootView and run in the order shown. For example, with both email
   * and name missing, the error names email, because its check comes first and the block exits
   * there. rootView must be a RelativeLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static FragmentContactUsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id whose view was
      // null.
      id = R.id.backBtn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.linearLayout10;
      LinearLayout linearLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout10 == null) {
        break missingId;
      }

      id = R.id.linearLayout9;
      LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = R.id.message;
      TextInputEditText message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.sendMessageBtn;
      Button sendMessageBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageBtn == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views.
      return new FragmentContactUsBinding((RelativeLayout) rootView, backBtn, email, linearLayout10,
          linearLayout9, message, name, sendMessageBtn);
    }
    // Reached only through a break; getResourceName gives the package:type/name of the missing id
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
