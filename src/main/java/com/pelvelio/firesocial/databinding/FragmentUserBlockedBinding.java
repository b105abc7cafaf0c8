/*
 * Binds the fragment_user_blocked layout, a ConstraintLayout with buttonBack, buttonBlock,
 * relativeLayout2 and textViewBlock, into typed final fields. inflate builds the layout and hands
 * its root to bind, which searches for those four children by id and takes
 * coordinatorLayoutBlocked directly from the root. Any absent child ends bind with a
 * NullPointerException naming that child's id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class FragmentUserBlockedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonBlock;

  /**
   * The ConstraintLayout root itself, the same object getRoot returns; bind casts it rather than
   * searching for it.
   */
  @NonNull
  public final ConstraintLayout coordinatorLayoutBlocked;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final TextView textViewBlock;

  private FragmentUserBlockedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonBack, @NonNull Button buttonBlock,
      @NonNull ConstraintLayout coordinatorLayoutBlocked, @NonNull RelativeLayout relativeLayout2,
      @NonNull TextView textViewBlock) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonBlock = buttonBlock;
    this.coordinatorLayoutBlocked = coordinatorLayoutBlocked;
    this.relativeLayout2 = relativeLayout2;
    this.textViewBlock = textViewBlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserBlockedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserBlockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the layout root; if attachToParent is true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_user_blocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserBlockedBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of this block to the error below.
    int id;
    // If buttonBack and textViewBlock are both absent, only button_back is reported, because the
    // search stops at the first failure.
    missingId: {
      id = R.id.button_back;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_block;
      Button buttonBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonBlock == null) {
        break missingId;
      }

      // The cast runs before relativeLayout2 and textViewBlock are searched, so a root of another
      // type fails here with ClassCastException. id is not changed, since this step cannot break
      // out.
      ConstraintLayout coordinatorLayoutBlocked = (ConstraintLayout) rootView;

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.text_view_block;
      TextView textViewBlock = ViewBindings.findChildViewById(rootView, id);
      if (textViewBlock == null) {
        break missingId;
      }

      return new FragmentUserBlockedBinding((ConstraintLayout) rootView, buttonBack, buttonBlock,
          coordinatorLayoutBlocked, relativeLayout2, textViewBlock);
    }
    // id still names the failed lookup; getResourceName makes it readable for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
