/*
 * Gives typed access to the views of the activity_add_feed layout so callers do not have to look
 * each one up by id. Either inflate method builds the view tree and hands its root to bind, which
 * finds every required child by id in a fixed order and stops at the first one that is absent. A
 * complete lookup passes all views to the private constructor, which stores them in final fields
 * that never change. If any view is absent, bind throws instead of returning a partly filled
 * binding. The root is a ConstraintLayout, available both through getRoot and as parentLayout.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.autofit.et.lib.AutoFitEditText;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.yalantis.ucrop.view.UCropView;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Instances come only from the static factories because the constructor is private, so every
 * binding that exists has a non-null view in each field.
 */
public final class ActivityAddFeedBinding implements ViewBinding {
  /**
   * Held under the ConstraintLayout type so that getRoot can return it without a cast; it is the
   * same object as parentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addBackgroungColor;

  @NonNull
  public final ImageButton addImage1;

  @NonNull
  public final ImageButton addVideo;

  @NonNull
  public final UCropView capturedphoto1;

  @NonNull
  public final UCropView capturedphoto2;

  @NonNull
  public final UCropView capturedphoto3;

  @NonNull
  public final UCropView capturedphoto4;

  @NonNull
  public final CheckBox checkboxFeedVip;

  @NonNull
  public final CheckBox checkboxQuestion;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageButton deleteCapturedVideo;

  @NonNull
  public final ImageButton deleteCapturedphoto1;

  @NonNull
  public final ImageButton deleteCapturedphoto2;

  @NonNull
  public final ImageButton deleteCapturedphoto3;

  @NonNull
  public final ImageButton deleteCapturedphoto4;

  @NonNull
  public final ExpandableLayout expandblephotoholder;

  @NonNull
  public final FrameLayout frameLayout1;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final FrameLayout frameLayout3;

  @NonNull
  public final FrameLayout frameLayout4;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final LinearLayout layoutFeedImages;

  @NonNull
  public final LinearLayout layoutImages1;

  @NonNull
  public final LinearLayout layoutImages2;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Not found by id: bind assigns the layout root itself here, so this field and rootView always
   * refer to one object.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final AutoFitEditText rET;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final LoadingButton sendbtn;

  @NonNull
  public final RoundRectView videoFrameLayout;

  @NonNull
  public final ImageView videoThumbnail;

  /**
   * Parameters arrive in the same order as the argument list in bind, which is alphabetical by
   * field name. Adding or removing a view means changing the field, this parameter list, its
   * assignment and the lookup and call in bind together; a swap between two parameters of the same
   * type would still compile but store the wrong view.
   */
  private ActivityAddFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addBackgroungColor, @NonNull ImageButton addImage1,
      @NonNull ImageButton addVideo, @NonNull UCropView capturedphoto1,
      @NonNull UCropView capturedphoto2, @NonNull UCropView capturedphoto3,
      @NonNull UCropView capturedphoto4, @NonNull CheckBox checkboxFeedVip,
      @NonNull CheckBox checkboxQuestion, @NonNull FrameLayout container,
      @NonNull ImageButton deleteCapturedVideo, @NonNull ImageButton deleteCapturedphoto1,
      @NonNull ImageButton deleteCapturedphoto2, @NonNull ImageButton deleteCapturedphoto3,
      @NonNull ImageButton deleteCapturedphoto4, @NonNull ExpandableLayout expandblephotoholder,
      @NonNull FrameLayout frameLayout1, @NonNull FrameLayout frameLayout2,
      @NonNull FrameLayout frameLayout3, @NonNull FrameLayout frameLayout4,
      @NonNull ImageButton imageButtonBack, @NonNull LinearLayout layoutFeedImages,
      @NonNull LinearLayout layoutImages1, @NonNull LinearLayout layoutImages2,
      @NonNull LinearLayout linearLayout, @NonNull ConstraintLayout parentLayout,
      @NonNull AutoFitEditText rET, @NonNull RelativeLayout relativeLayout,
      @NonNull LoadingButton sendbtn, @NonNull RoundRectView videoFrameLayout,
      @NonNull ImageView videoThumbnail) {
    this.rootView = rootView;
    this.addBackgroungColor = addBackgroungColor;
    this.addImage1 = addImage1;
    this.addVideo = addVideo;
    this.capturedphoto1 = capturedphoto1;
    this.capturedphoto2 = capturedphoto2;
    this.capturedphoto3 = capturedphoto3;
    this.capturedphoto4 = capturedphoto4;
    this.checkboxFeedVip = checkboxFeedVip;
    this.checkboxQuestion = checkboxQuestion;
    this.container = container;
    this.deleteCapturedVideo = deleteCapturedVideo;
    this.deleteCapturedphoto1 = deleteCapturedphoto1;
    this.deleteCapturedphoto2 = deleteCapturedphoto2;
    this.deleteCapturedphoto3 = deleteCapturedphoto3;
    this.deleteCapturedphoto4 = deleteCapturedphoto4;
    this.expandblephotoholder = expandblephotoholder;
    this.frameLayout1 = frameLayout1;
    this.frameLayout2 = frameLayout2;
    this.frameLayout3 = frameLayout3;
    this.frameLayout4 = frameLayout4;
    this.imageButtonBack = imageButtonBack;
    this.layoutFeedImages = layoutFeedImages;
    this.layoutImages1 = layoutImages1;
    this.layoutImages2 = layoutImages2;
    this.linearLayout = linearLayout;
    this.parentLayout = parentLayout;
    this.rET = rET;
    this.relativeLayout = relativeLayout;
    this.sendbtn = sendbtn;
    this.videoFrameLayout = videoFrameLayout;
    this.videoThumbnail = videoThumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the root's XML layout parameters are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static ActivityAddFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always disabled here because, with attach set, LayoutInflater returns the
    // parent instead of the layout root, and bind would then search and cast the wrong view.
    // Attaching is done by hand below so that root stays the layout's own top view.
    View root = inflater.inflate(R.layout.activity_add_feed, parent, false);
    // A true attachToParent needs a non-null parent; with a null parent this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given view must be the top view of this layout and a ConstraintLayout; any other type
   * fails at the cast with ClassCastException before the remaining views are found. Lookups run on
   * the view's descendants through ViewBindings.findChildViewById.
   */
  @NonNull
  public static ActivityAddFeedBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // Lookups run in alphabetical field order, and only the first absent view is reported, since
    // later ones are never reached. For example, if capturedphoto3 and sendbtn were both absent,
    // id would hold R.id.capturedphoto3 when the block exits, and sendbtn would not be looked up.
    missingId: {
      id = R.id.addBackgroungColor;
      ImageButton addBackgroungColor = ViewBindings.findChildViewById(rootView, id);
      if (addBackgroungColor == null) {
        break missingId;
      }

      id = R.id.addImage1;
      ImageButton addImage1 = ViewBindings.findChildViewById(rootView, id);
      if (addImage1 == null) {
        break missingId;
      }

      id = R.id.addVideo;
      ImageButton addVideo = ViewBindings.findChildViewById(rootView, id);
      if (addVideo == null) {
        break missingId;
      }

      id = R.id.capturedphoto1;
      UCropView capturedphoto1 = ViewBindings.findChildViewById(rootView, id);
      if (capturedphoto1 == null) {
        break missingId;
      }

      id = R.id.capturedphoto2;
      UCropView capturedphoto2 = ViewBindings.findChildViewById(rootView, id);
      if (capturedphoto2 == null) {
        break missingId;
      }

      id = R.id.capturedphoto3;
      UCropView capturedphoto3 = ViewBindings.findChildViewById(rootView, id);
      if (capturedphoto3 == null) {
        break missingId;
      }

      id = R.id.capturedphoto4;
      UCropView capturedphoto4 = ViewBindings.findChildViewById(rootView, id);
      if (capturedphoto4 == null) {
        break missingId;
      }

      // Field names are camel-case forms of the XML ids, so checkbox_feed_vip becomes
      // checkboxFeedVip and, further down, layout_images_1 becomes layoutImages1; searching the
      // layout for the field name alone will not find these views.
      id = R.id.checkbox_feed_vip;
      CheckBox checkboxFeedVip = ViewBindings.findChildViewById(rootView, id);
      if (checkboxFeedVip == null) {
        break missingId;
      }

      id = R.id.checkbox_question;
      CheckBox checkboxQuestion = ViewBindings.findChildViewById(rootView, id);
      if (checkboxQuestion == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.deleteCapturedVideo;
      ImageButton deleteCapturedVideo = ViewBindings.findChildViewById(rootView, id);
      if (deleteCapturedVideo == null) {
        break missingId;
      }

      id = R.id.deleteCapturedphoto1;
      ImageButton deleteCapturedphoto1 = ViewBindings.findChildViewById(rootView, id);
      if (deleteCapturedphoto1 == null) {
        break missingId;
      }

      id = R.id.deleteCapturedphoto2;
      ImageButton deleteCapturedphoto2 = ViewBindings.findChildViewById(rootView, id);
      if (deleteCapturedphoto2 == null) {
        break missingId;
      }

      id = R.id.deleteCapturedphoto3;
      ImageButton deleteCapturedphoto3 = ViewBindings.findChildViewById(rootView, id);
      if (deleteCapturedphoto3 == null) {
        break missingId;
      }

      id = R.id.deleteCapturedphoto4;
      ImageButton deleteCapturedphoto4 = ViewBindings.findChildViewById(rootView, id);
      if (deleteCapturedphoto4 == null) {
        break missingId;
      }

      id = R.id.expandblephotoholder;
      ExpandableLayout expandblephotoholder = ViewBindings.findChildViewById(rootView, id);
      if (expandblephotoholder == null) {
        break missingId;
      }

      id = R.id.frameLayout1;
      FrameLayout frameLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout1 == null) {
        break missingId;
      }

      id = R.id.frameLayout2;
      FrameLayout frameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = R.id.frameLayout3;
      FrameLayout frameLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout3 == null) {
        break missingId;
      }

      id = R.id.frameLayout4;
      FrameLayout frameLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout4 == null) {
        break missingId;
      }

      id = R.id.imageButtonBack;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.layout_feed_images;
      LinearLayout layoutFeedImages = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedImages == null) {
        break missingId;
      }

      id = R.id.layout_images_1;
      LinearLayout layoutImages1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutImages1 == null) {
        break missingId;
      }

      id = R.id.layout_images_2;
      LinearLayout layoutImages2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutImages2 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // This entry keeps its alphabetical place in the sequence but needs no null check, because
      // it is the root itself; a root of another type throws ClassCastException here.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.rET;
      AutoFitEditText rET = ViewBindings.findChildViewById(rootView, id);
      if (rET == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.sendbtn;
      LoadingButton sendbtn = ViewBindings.findChildViewById(rootView, id);
      if (sendbtn == null) {
        break missingId;
      }

      id = R.id.videoFrameLayout;
      RoundRectView videoFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoFrameLayout == null) {
        break missingId;
      }

      id = R.id.videoThumbnail;
      ImageView videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, giving the same object that was stored
      // in parentLayout.
      return new ActivityAddFeedBinding((ConstraintLayout) rootView, addBackgroungColor, addImage1,
          addVideo, capturedphoto1, capturedphoto2, capturedphoto3, capturedphoto4, checkboxFeedVip,
          checkboxQuestion, container, deleteCapturedVideo, deleteCapturedphoto1,
          deleteCapturedphoto2, deleteCapturedphoto3, deleteCapturedphoto4, expandblephotoholder,
          frameLayout1, frameLayout2, frameLayout3, frameLayout4, imageButtonBack, layoutFeedImages,
          layoutImages1, layoutImages2, linearLayout, parentLayout, rET, relativeLayout, sendbtn,
          videoFrameLayout, videoThumbnail);
    }
    // The numeric id is turned into its full resource name, such as a string of the form
    // package:id/entry, so the message says which view is absent instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the method's non-null return contract, so callers never receive a binding
    // with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
