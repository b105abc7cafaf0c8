/*
 * Binds the image viewer layout's two image buttons, a text view, the LinearLayout
 * layout_text_view and a HackyViewPager to non-null fields under a FrameLayout root. An instance
 * comes from bind, called directly on an existing view or through the inflate methods, which
 * inflate R.layout.activity_image_viewer first. bind checks the five ids in field order and throws
 * on the first one missing, so every field of a returned binding is set.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.HackyViewPager;

/**
 * Holds only references to views that already exist. Building the binding creates no views beyond
 * what inflate produces.
 */
public final class ActivityImageViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final TextView feedTextViewPager;

  @NonNull
  public final LinearLayout layoutTextView;

  @NonNull
  public final ImageButton saveBtn;

  @NonNull
  public final HackyViewPager viewPager;

  private ActivityImageViewerBinding(@NonNull FrameLayout rootView, @NonNull ImageButton backBtn,
      @NonNull TextView feedTextViewPager, @NonNull LinearLayout layoutTextView,
      @NonNull ImageButton saveBtn, @NonNull HackyViewPager viewPager) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.feedTextViewPager = feedTextViewPager;
    this.layoutTextView = layoutTextView;
    this.saveBtn = saveBtn;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the root gets no layout params generated from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params. Attaching happens solely
    // through the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run below rootView, so rootView itself never matches one of these ids. The root is
   * used only for the final FrameLayout cast.
   */
  @NonNull
  public static ActivityImageViewerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // with its id so the error below can name it.
    int id;
    missingId: {
      id = R.id.backBtn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.feed_text_view_pager;
      TextView feedTextViewPager = ViewBindings.findChildViewById(rootView, id);
      if (feedTextViewPager == null) {
        break missingId;
      }

      id = R.id.layout_text_view;
      LinearLayout layoutTextView = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextView == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      ImageButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // The view with id view_pager must be a HackyViewPager or a subclass of it. Any other class
      // there fails with ClassCastException at this assignment instead of reaching the missing-id
      // error.
      HackyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null. The cast throws ClassCastException
      // if the layout root is not a FrameLayout.
      return new ActivityImageViewerBinding((FrameLayout) rootView, backBtn, feedTextViewPager,
          layoutTextView, saveBtn, viewPager);
    }
    // id still holds the id that failed, for example the view_pager id when only that view is
    // absent. getResourceName renders it as package:id/name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
