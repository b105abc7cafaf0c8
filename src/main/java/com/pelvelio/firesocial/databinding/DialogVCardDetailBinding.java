/*
 * Binds the dialog_v_card_detail layout, giving typed access to a contact name, a round contact
 * image from an external library, an add-to-contact button, a close text and two RecyclerViews.
 * Inflating goes through bind, which fetches the six children by id and throws a
 * NullPointerException naming the first one it cannot find. Otherwise bind casts the root to
 * RelativeLayout and wraps everything in a binding whose fields never change.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class DialogVCardDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addToContactText;

  @NonNull
  public final TextView close;

  @NonNull
  public final CircleImageView contactImage;

  @NonNull
  public final TextView contactName;

  /**
   * Only the view is bound here and no adapter is attached, so the list shows no items until a
   * caller sets one; the same holds for recyclerPhone.
   */
  @NonNull
  public final RecyclerView recyclerEmail;

  @NonNull
  public final RecyclerView recyclerPhone;

  private DialogVCardDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addToContactText, @NonNull TextView close,
      @NonNull CircleImageView contactImage, @NonNull TextView contactName,
      @NonNull RecyclerView recyclerEmail, @NonNull RecyclerView recyclerPhone) {
    this.rootView = rootView;
    this.addToContactText = addToContactText;
    this.close = close;
    this.contactImage = contactImage;
    this.contactName = contactName;
    this.recyclerEmail = recyclerEmail;
    this.recyclerPhone = recyclerPhone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without a parent from which to build its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the attach is done by the addView
    // call below rather than by inflate.
    View root = inflater.inflate(R.layout.dialog_v_card_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVCardDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the error path,
    // with id still naming the view looked up last.
    missingId: {
      id = R.id.addToContactText;
      Button addToContactText = ViewBindings.findChildViewById(rootView, id);
      if (addToContactText == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.contactImage;
      // The generic lookup takes the type of the receiving local, so a view of a different class
      // under contactImage would throw ClassCastException here instead of breaking.
      CircleImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.recyclerEmail;
      RecyclerView recyclerEmail = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEmail == null) {
        break missingId;
      }

      id = R.id.recyclerPhone;
      RecyclerView recyclerPhone = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPhone == null) {
        break missingId;
      }

      // Reached only when all six children exist. The root is cast rather than found by id, so a
      // layout whose top view is not a RelativeLayout fails here.
      return new DialogVCardDetailBinding((RelativeLayout) rootView, addToContactText, close,
          contactImage, contactName, recyclerEmail, recyclerPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
