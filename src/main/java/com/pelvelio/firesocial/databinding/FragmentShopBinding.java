/*
 * Gives typed access to the shop screen, whose root is a scrolling NestedScrollView. It exposes a
 * back button, a badge button, texts for the coin count, title and coin amounts, a wait layout,
 * and two tappable RelativeLayouts, among others. Both inflate overloads end in bind. bind checks
 * thirteen child lookups in field order and builds the binding only if all succeed. Otherwise it
 * throws a NullPointerException naming the first id it could not find.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class FragmentShopBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to NestedScrollView, and returned by getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton btnback;

  @NonNull
  public final Button buttonBadge;

  @NonNull
  public final TextView coinCountText;

  @NonNull
  public final TextView gameTitle;

  @NonNull
  public final TextView interstitialCoinsText;

  @NonNull
  public final LinearLayout layoutWait;

  @NonNull
  public final LinearLayout linearLayout11;

  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final RelativeLayout relativeLayout3;

  /**
   * Typed as a RelativeLayout rather than a Button. Callers attach click handling to the layout
   * itself, and the layout's element must be a RelativeLayout or bind fails.
   */
  @NonNull
  public final RelativeLayout showInterstitialButton;

  /**
   * Same arrangement as showInterstitialButton: a RelativeLayout that acts as the clickable area.
   */
  @NonNull
  public final RelativeLayout showVideoButton;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView videoCoinsText;

  private FragmentShopBinding(@NonNull NestedScrollView rootView, @NonNull ImageButton btnback,
      @NonNull Button buttonBadge, @NonNull TextView coinCountText, @NonNull TextView gameTitle,
      @NonNull TextView interstitialCoinsText, @NonNull LinearLayout layoutWait,
      @NonNull LinearLayout linearLayout11, @NonNull LinearLayout linearLayout8,
      @NonNull RelativeLayout relativeLayout3, @NonNull RelativeLayout showInterstitialButton,
      @NonNull RelativeLayout showVideoButton, @NonNull TextView textView,
      @NonNull TextView videoCoinsText) {
    this.rootView = rootView;
    this.btnback = btnback;
    this.buttonBadge = buttonBadge;
    this.coinCountText = coinCountText;
    this.gameTitle = gameTitle;
    this.interstitialCoinsText = interstitialCoinsText;
    this.layoutWait = layoutWait;
    this.linearLayout11 = linearLayout11;
    this.linearLayout8 = linearLayout8;
    this.relativeLayout3 = relativeLayout3;
    this.showInterstitialButton = showInterstitialButton;
    this.showVideoButton = showVideoButton;
    this.textView = textView;
    this.videoCoinsText = videoCoinsText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree; nothing is added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching. The manual addView below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so once a break happens it holds the failing id. For example, a
    // layout without show_video_button reports that id even though eleven earlier views were
    // found.
    int id;
    missingId: {
      id = R.id.btnback;
      ImageButton btnback = ViewBindings.findChildViewById(rootView, id);
      if (btnback == null) {
        break missingId;
      }

      id = R.id.button_badge;
      Button buttonBadge = ViewBindings.findChildViewById(rootView, id);
      if (buttonBadge == null) {
        break missingId;
      }

      id = R.id.coin_count_text;
      TextView coinCountText = ViewBindings.findChildViewById(rootView, id);
      if (coinCountText == null) {
        break missingId;
      }

      id = R.id.game_title;
      TextView gameTitle = ViewBindings.findChildViewById(rootView, id);
      if (gameTitle == null) {
        break missingId;
      }

      id = R.id.interstitialCoinsText;
      TextView interstitialCoinsText = ViewBindings.findChildViewById(rootView, id);
      if (interstitialCoinsText == null) {
        break missingId;
      }

      id = R.id.layoutWait;
      LinearLayout layoutWait = ViewBindings.findChildViewById(rootView, id);
      if (layoutWait == null) {
        break missingId;
      }

      id = R.id.linearLayout11;
      LinearLayout linearLayout11 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout11 == null) {
        break missingId;
      }

      id = R.id.linearLayout8;
      LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = R.id.relativeLayout3;
      RelativeLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      id = R.id.show_interstitial_button;
      RelativeLayout showInterstitialButton = ViewBindings.findChildViewById(rootView, id);
      if (showInterstitialButton == null) {
        break missingId;
      }

      id = R.id.show_video_button;
      RelativeLayout showVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (showVideoButton == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.videoCoinsText;
      TextView videoCoinsText = ViewBindings.findChildViewById(rootView, id);
      if (videoCoinsText == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The root cast throws ClassCastException
      // if the view is not a NestedScrollView.
      return new FragmentShopBinding((NestedScrollView) rootView, btnback, buttonBadge,
          coinCountText, gameTitle, interstitialCoinsText, layoutWait, linearLayout11,
          linearLayout8, relativeLayout3, showInterstitialButton, showVideoButton, textView,
          videoCoinsText);
    }
    // Resolves the failing id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
