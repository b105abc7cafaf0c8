/*
 * Binds the fragment_video layout to final typed fields. Its children include two WebRTC
 * SurfaceViewRenderer surfaces, three ToggleButtons, several TextViews and a CircleImageView.
 * inflate builds the tree from the layout resource and delegates to bind. bind looks up each child
 * by id in a fixed order, then hands everything to the private constructor. The result is
 * all-or-nothing: either every field is filled, or bind throws NullPointerException naming the
 * first id it could not find.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.webrtc.SurfaceViewRenderer;

public final class FragmentVideoBinding implements ViewBinding {
  /**
   * Root of the tree, always a FrameLayout. The same object is exposed a second time as
   * relativeLayoutParent.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout callOptionsLayout;

  @NonNull
  public final TextView callState;

  @NonNull
  public final TextView callType;

  @NonNull
  public final TextView callerName;

  @NonNull
  public final ToggleButton cameraEnabledToggle;

  @NonNull
  public final ImageButton disconnectButton;

  /**
   * Typed as plain View, so the lookup accepts whatever widget class carries this id.
   */
  @NonNull
  public final View gradientBackground;

  /**
   * The local and remote renderers are separate views found under separate ids. Nothing in this
   * class configures either one.
   */
  @NonNull
  public final SurfaceViewRenderer localVideoView;

  @NonNull
  public final ToggleButton microphoneEnabledToggle;

  @NonNull
  public final RelativeLayout relativeLayoutInfo;

  /**
   * Holds the root view itself, typed as FrameLayout. It is the same object getRoot returns, not a
   * child found by id.
   */
  @NonNull
  public final FrameLayout relativeLayoutParent;

  @NonNull
  public final SurfaceViewRenderer remoteVideoView;

  @NonNull
  public final ToggleButton speakerEnabledToggle;

  @NonNull
  public final ImageButton switchCameraButton;

  @NonNull
  public final TextView textViewTimer;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final ImageView userImageBackground;

  /**
   * Only bind calls this, after every lookup has passed its null check. The arguments are stored
   * unchanged.
   */
  private FragmentVideoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout callOptionsLayout, @NonNull TextView callState,
      @NonNull TextView callType, @NonNull TextView callerName,
      @NonNull ToggleButton cameraEnabledToggle, @NonNull ImageButton disconnectButton,
      @NonNull View gradientBackground, @NonNull SurfaceViewRenderer localVideoView,
      @NonNull ToggleButton microphoneEnabledToggle, @NonNull RelativeLayout relativeLayoutInfo,
      @NonNull FrameLayout relativeLayoutParent, @NonNull SurfaceViewRenderer remoteVideoView,
      @NonNull ToggleButton speakerEnabledToggle, @NonNull ImageButton switchCameraButton,
      @NonNull TextView textViewTimer, @NonNull CircleImageView userImage,
      @NonNull ImageView userImageBackground) {
    this.rootView = rootView;
    this.callOptionsLayout = callOptionsLayout;
    this.callState = callState;
    this.callType = callType;
    this.callerName = callerName;
    this.cameraEnabledToggle = cameraEnabledToggle;
    this.disconnectButton = disconnectButton;
    this.gradientBackground = gradientBackground;
    this.localVideoView = localVideoView;
    this.microphoneEnabledToggle = microphoneEnabledToggle;
    this.relativeLayoutInfo = relativeLayoutInfo;
    this.relativeLayoutParent = relativeLayoutParent;
    this.remoteVideoView = remoteVideoView;
    this.speakerEnabledToggle = speakerEnabledToggle;
    this.switchCameraButton = switchCameraButton;
    this.textViewTimer = textViewTimer;
    this.userImage = userImage;
    this.userImageBackground = userImageBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflater never adds the root itself. The parent here
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      // Manual attach. When attachToParent is true, a null parent causes a NullPointerException on
      // this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up. Its value at a break names the view that was
    // absent.
    int id;
    // A break exits this block to the throw below; success returns from inside the block.
    missingId: {
      id = R.id.callOptionsLayout;
      LinearLayout callOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (callOptionsLayout == null) {
        break missingId;
      }

      id = R.id.callState;
      TextView callState = ViewBindings.findChildViewById(rootView, id);
      if (callState == null) {
        break missingId;
      }

      id = R.id.callType;
      TextView callType = ViewBindings.findChildViewById(rootView, id);
      if (callType == null) {
        break missingId;
      }

      id = R.id.callerName;
      TextView callerName = ViewBindings.findChildViewById(rootView, id);
      if (callerName == null) {
        break missingId;
      }

      id = R.id.cameraEnabledToggle;
      ToggleButton cameraEnabledToggle = ViewBindings.findChildViewById(rootView, id);
      if (cameraEnabledToggle == null) {
        break missingId;
      }

      id = R.id.disconnectButton;
      ImageButton disconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectButton == null) {
        break missingId;
      }

      id = R.id.gradientBackground;
      // The lookup is generic and its cast is checked at this assignment. A view of an
      // incompatible class under any of these ids therefore throws ClassCastException rather than
      // being reported as missing.
      View gradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (gradientBackground == null) {
        break missingId;
      }

      id = R.id.localVideoView;
      SurfaceViewRenderer localVideoView = ViewBindings.findChildViewById(rootView, id);
      if (localVideoView == null) {
        break missingId;
      }

      id = R.id.microphoneEnabledToggle;
      ToggleButton microphoneEnabledToggle = ViewBindings.findChildViewById(rootView, id);
      if (microphoneEnabledToggle == null) {
        break missingId;
      }

      id = R.id.relative_layout_info;
      RelativeLayout relativeLayoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutInfo == null) {
        break missingId;
      }

      // The root is cast here, midway through the lookups. If it is not a FrameLayout,
      // ClassCastException is thrown after ten lookups have already succeeded, and no resource
      // name is reported.
      FrameLayout relativeLayoutParent = (FrameLayout) rootView;

      id = R.id.remoteVideoView;
      SurfaceViewRenderer remoteVideoView = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoView == null) {
        break missingId;
      }

      id = R.id.speakerEnabledToggle;
      ToggleButton speakerEnabledToggle = ViewBindings.findChildViewById(rootView, id);
      if (speakerEnabledToggle == null) {
        break missingId;
      }

      id = R.id.switchCameraButton;
      ImageButton switchCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      id = R.id.text_view_timer;
      TextView textViewTimer = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimer == null) {
        break missingId;
      }

      id = R.id.userImage;
      CircleImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userImageBackground;
      ImageView userImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (userImageBackground == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned views. The root cast repeats the one made
      // for relativeLayoutParent, so it cannot fail at this point.
      return new FragmentVideoBinding((FrameLayout) rootView, callOptionsLayout, callState,
          callType, callerName, cameraEnabledToggle, disconnectButton, gradientBackground,
          localVideoView, microphoneEnabledToggle, relativeLayoutInfo, relativeLayoutParent,
          remoteVideoView, speakerEnabledToggle, switchCameraButton, textViewTimer, userImage,
          userImageBackground);
    }
    // getResourceName turns the int id into a package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
