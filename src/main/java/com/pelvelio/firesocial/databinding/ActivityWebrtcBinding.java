/*
 * Wraps the views of the activity_webrtc layout in one object, so callers reach each call-screen
 * widget as a typed final field instead of looking it up each time. Callers start with one of the
 * two inflate methods, which inflate the layout and hand its root to bind, or they call bind
 * directly on a root that is already inflated. bind resolves every required child by id and passes
 * them all to the private constructor in one step. A returned binding therefore has every field
 * non-null and fixed, and getRoot gives the RelativeLayout to install as the screen's content.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityWebrtcBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView answerCallBtn;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final TextView callStateTextView;

  @NonNull
  public final TextView callTypeTextView;

  @NonNull
  public final TextView callerNameTextView;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it is the same view that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final View gradientBg;

  @NonNull
  public final ImageView rejectCallBtn;

  @NonNull
  public final RelativeLayout relativeLayoutButtons;

  @NonNull
  public final ImageView userImageBg;

  @NonNull
  public final CircleImageView userImageImageView;

  /**
   * Private so that instances only come from bind, which has already checked every argument for
   * null.
   */
  private ActivityWebrtcBinding(@NonNull RelativeLayout rootView, @NonNull ImageView answerCallBtn,
      @NonNull ImageView appLogo, @NonNull Button buttonBack, @NonNull TextView callStateTextView,
      @NonNull TextView callTypeTextView, @NonNull TextView callerNameTextView,
      @NonNull RelativeLayout container, @NonNull FrameLayout fragmentContainer,
      @NonNull View gradientBg, @NonNull ImageView rejectCallBtn,
      @NonNull RelativeLayout relativeLayoutButtons, @NonNull ImageView userImageBg,
      @NonNull CircleImageView userImageImageView) {
    this.rootView = rootView;
    this.answerCallBtn = answerCallBtn;
    this.appLogo = appLogo;
    this.buttonBack = buttonBack;
    this.callStateTextView = callStateTextView;
    this.callTypeTextView = callTypeTextView;
    this.callerNameTextView = callerNameTextView;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
    this.gradientBg = gradientBg;
    this.rejectCallBtn = rejectCallBtn;
    this.relativeLayoutButtons = relativeLayoutButtons;
    this.userImageBg = userImageBg;
    this.userImageImageView = userImageImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebrtcBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a parent and is left for
    // the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebrtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a given parent only supplies layout parameters for the
    // root. Attaching is done by the explicit addView below, so bind receives the inflated root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_webrtc, parent, false);
    // Callers passing true must also pass a non-null parent, because the parent is dereferenced
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a RelativeLayout, and otherwise a
   * NullPointerException naming the first absent id.
   */
  @NonNull
  public static ActivityWebrtcBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed. For
    // example, if appLogo is absent, the checks stop at its lookup with id equal to R.id.appLogo,
    // and the later views are never searched.
    missingId: {
      id = R.id.answerCallBtn;
      ImageView answerCallBtn = ViewBindings.findChildViewById(rootView, id);
      if (answerCallBtn == null) {
        break missingId;
      }

      id = R.id.appLogo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.buttonBack;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.callStateTextView;
      TextView callStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (callStateTextView == null) {
        break missingId;
      }

      id = R.id.callTypeTextView;
      TextView callTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (callTypeTextView == null) {
        break missingId;
      }

      id = R.id.callerNameTextView;
      TextView callerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (callerNameTextView == null) {
        break missingId;
      }

      // The cast runs between the lookups and is not guarded, so a root that is not a
      // RelativeLayout fails here with ClassCastException rather than with the missing-view error.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.gradientBg;
      View gradientBg = ViewBindings.findChildViewById(rootView, id);
      if (gradientBg == null) {
        break missingId;
      }

      id = R.id.rejectCallBtn;
      ImageView rejectCallBtn = ViewBindings.findChildViewById(rootView, id);
      if (rejectCallBtn == null) {
        break missingId;
      }

      id = R.id.relative_layout_buttons;
      RelativeLayout relativeLayoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutButtons == null) {
        break missingId;
      }

      id = R.id.userImageBg;
      ImageView userImageBg = ViewBindings.findChildViewById(rootView, id);
      if (userImageBg == null) {
        break missingId;
      }

      id = R.id.userImageImageView;
      CircleImageView userImageImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageImageView == null) {
        break missingId;
      }

      return new ActivityWebrtcBinding((RelativeLayout) rootView, answerCallBtn, appLogo,
          buttonBack, callStateTextView, callTypeTextView, callerNameTextView, container,
          fragmentContainer, gradientBg, rejectCallBtn, relativeLayoutButtons, userImageBg,
          userImageImageView);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // names the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
