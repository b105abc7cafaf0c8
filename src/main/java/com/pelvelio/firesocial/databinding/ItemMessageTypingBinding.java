/*
 * Binds the item_message_typing layout, whose only required child is a LottieAnimationView.
 * inflate builds the root and passes it to bind. bind either returns an instance holding the root
 * and the animation, or throws a NullPointerException naming typingAnimation.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvelio.firesocial.R;

@SuppressWarnings("unused")
public final class ItemMessageTypingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView typingAnimation;

  private ItemMessageTypingBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView typingAnimation) {
    this.rootView = rootView;
    this.typingAnimation = typingAnimation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageTypingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageTypingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here; attaching happens in the next step, so bind
    // receives the item root and not parent.
    View root = inflater.inflate(R.layout.item_message_typing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageTypingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, id is typingAnimation whenever this block is left by break.
    missingId: {
      id = R.id.typingAnimation;
      LottieAnimationView typingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (typingAnimation == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new ItemMessageTypingBinding((LinearLayout) rootView, typingAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
