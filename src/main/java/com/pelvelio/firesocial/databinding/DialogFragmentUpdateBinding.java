/*
 * Wraps the views of the dialog_fragment_update layout in one object, so callers reach its two
 * buttons, its text and its containers through typed fields instead of repeated lookups. Either
 * inflate variant builds the view tree and hands its root to bind. bind finds each required child
 * by id and stops at the first absent one with a NullPointerException naming it; otherwise it
 * passes everything to the private constructor. Every field is final and set once, so a binding
 * always points at the tree it was built from.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class DialogFragmentUpdateBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot, whose return type is narrowed to RelativeLayout so
   * callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnUpdateAccepted;

  @NonNull
  public final Button btnUpdateRejected;

  @NonNull
  public final LinearLayout linearLayout10;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final TextView textUpdate;

  /**
   * Refers to the very same object as rootView, because bind takes it from the root itself rather
   * than from a child lookup.
   */
  @NonNull
  public final RelativeLayout updatedialoglayout;

  private DialogFragmentUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnUpdateAccepted, @NonNull Button btnUpdateRejected,
      @NonNull LinearLayout linearLayout10, @NonNull LinearLayout linearLayout9,
      @NonNull TextView textUpdate, @NonNull RelativeLayout updatedialoglayout) {
    this.rootView = rootView;
    this.btnUpdateAccepted = btnUpdateAccepted;
    this.btnUpdateRejected = btnUpdateRejected;
    this.linearLayout10 = linearLayout10;
    this.linearLayout9 = linearLayout9;
    this.textUpdate = textUpdate;
    this.updatedialoglayout = updatedialoglayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ XML attributes are not turned into layout params, and
    // the returned view is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attach false so the root's layout params are built for that parent, then
    // attaches by hand below. If attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.dialog_fragment_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id looked up, so after a break it names the first missing view. For
    // example, if btnUpdateAccepted is found but btnUpdateRejected is not, the message reports
    // btnUpdateRejected.
    missingId: {
      id = R.id.btnUpdateAccepted;
      Button btnUpdateAccepted = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateAccepted == null) {
        break missingId;
      }

      id = R.id.btnUpdateRejected;
      Button btnUpdateRejected = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateRejected == null) {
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

      id = R.id.textUpdate;
      TextView textUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdate == null) {
        break missingId;
      }

      // No lookup is done here because the layout's root carries this id. The cast throws
      // ClassCastException if rootView is not a RelativeLayout.
      RelativeLayout updatedialoglayout = (RelativeLayout) rootView;

      return new DialogFragmentUpdateBinding((RelativeLayout) rootView, btnUpdateAccepted,
          btnUpdateRejected, linearLayout10, linearLayout9, textUpdate, updatedialoglayout);
    }
    // Converts the numeric id to its package:type/name form for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
