/*
 * Gives typed, final access to the views of the fragment_group_new layout. The two inflate methods
 * inflate the layout and then call bind, while bind on its own wraps a root inflated elsewhere.
 * bind fetches eleven child views, back through participantsCount, in the same order as the
 * constructor's parameters. If any is absent it stops and throws an exception carrying that view's
 * resource name, so a binding is only ever returned with every field set.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentGroupNewBinding implements ViewBinding {
  /**
   * The layout root; bind casts it to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView done;

  @NonNull
  public final CircleImageView groupImage;

  @NonNull
  public final FrameLayout groupImageContainer;

  @NonNull
  public final ProgressBar groupImageProgress;

  @NonNull
  public final EditText groupName;

  @NonNull
  public final EditText groupStatus;

  /**
   * A child found by its own id, distinct from rootView even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final RecyclerView participants;

  @NonNull
  public final TextView participantsAdd;

  @NonNull
  public final TextView participantsCount;

  private FragmentGroupNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull TextView done, @NonNull CircleImageView groupImage,
      @NonNull FrameLayout groupImageContainer, @NonNull ProgressBar groupImageProgress,
      @NonNull EditText groupName, @NonNull EditText groupStatus, @NonNull LinearLayout layoutHeader,
      @NonNull RecyclerView participants, @NonNull TextView participantsAdd,
      @NonNull TextView participantsCount) {
    this.rootView = rootView;
    this.back = back;
    this.done = done;
    this.groupImage = groupImage;
    this.groupImageContainer = groupImageContainer;
    this.groupImageProgress = groupImageProgress;
    this.groupName = groupName;
    this.groupStatus = groupStatus;
    this.layoutHeader = layoutHeader;
    this.participants = participants;
    this.participantsAdd = participantsAdd;
    this.participantsCount = participantsCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container-specific layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed for attach in every case; the parent is used only to build layout
    // parameters, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_group_new, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupNewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // A null from any lookup breaks to the error path with id still naming that view. For example,
    // if groupName is missing, the views after it such as groupStatus are never searched and the
    // message names groupName.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.groupImage;
      // The result takes the declared type of the local, so a view with this id but of another
      // type fails with ClassCastException here rather than with the missing-view error.
      CircleImageView groupImage = ViewBindings.findChildViewById(rootView, id);
      if (groupImage == null) {
        break missingId;
      }

      id = R.id.groupImageContainer;
      FrameLayout groupImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupImageContainer == null) {
        break missingId;
      }

      id = R.id.groupImageProgress;
      ProgressBar groupImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (groupImageProgress == null) {
        break missingId;
      }

      id = R.id.groupName;
      EditText groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.groupStatus;
      EditText groupStatus = ViewBindings.findChildViewById(rootView, id);
      if (groupStatus == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.participants;
      RecyclerView participants = ViewBindings.findChildViewById(rootView, id);
      if (participants == null) {
        break missingId;
      }

      id = R.id.participantsAdd;
      TextView participantsAdd = ViewBindings.findChildViewById(rootView, id);
      if (participantsAdd == null) {
        break missingId;
      }

      id = R.id.participantsCount;
      TextView participantsCount = ViewBindings.findChildViewById(rootView, id);
      if (participantsCount == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the root cast throws if the root is not a
      // LinearLayout.
      return new FragmentGroupNewBinding((LinearLayout) rootView, back, done, groupImage,
          groupImageContainer, groupImageProgress, groupName, groupStatus, layoutHeader,
          participants, participantsAdd, participantsCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
