/*
 * Holds the three text buttons of the balloon_friend_request layout (accept, remove and cancel),
 * found under a LinearLayout root. Either inflate method builds the tree and passes it to bind.
 * bind succeeds only if all three ids resolve; otherwise it throws, naming the first absent one in
 * the order accept, cancel, remove.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class BalloonFriendRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acceptRequestBtn;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView removeRequestBtn;

  /**
   * Private: every instance comes from bind, with all three views already non-null.
   */
  private BalloonFriendRequestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acceptRequestBtn, @NonNull TextView cancelBtn,
      @NonNull TextView removeRequestBtn) {
    this.rootView = rootView;
    this.acceptRequestBtn = acceptRequestBtn;
    this.cancelBtn = cancelBtn;
    this.removeRequestBtn = removeRequestBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BalloonFriendRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BalloonFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here; attaching is done by the addView
    // below.
    View root = inflater.inflate(R.layout.balloon_friend_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalloonFriendRequestBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id always holds the id of the lookup just attempted, so a break reports that view. The
    // checks run accept, cancel, remove, so with both cancel and remove absent, only cancel is
    // named.
    missingId: {
      id = R.id.acceptRequestBtn;
      TextView acceptRequestBtn = ViewBindings.findChildViewById(rootView, id);
      if (acceptRequestBtn == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.removeRequestBtn;
      TextView removeRequestBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeRequestBtn == null) {
        break missingId;
      }

      // The root cast is unchecked; a root that is not a LinearLayout throws ClassCastException
      // even after all lookups succeed.
      return new BalloonFriendRequestBinding((LinearLayout) rootView, acceptRequestBtn, cancelBtn,
          removeRequestBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
