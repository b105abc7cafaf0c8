/*
 * Holds typed handles for the fragment_group_select_members layout: a back image, a done text and
 * two RecyclerViews, myUsers and participants, under a LinearLayout root. The inflate methods
 * create the layout and pass the root to bind. bind looks up the four children in order and either
 * returns a fully populated binding or throws naming the first child it did not find.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class FragmentGroupSelectMembersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView done;

  /**
   * A separate RecyclerView from participants; bind finds each by its own id.
   */
  @NonNull
  public final RecyclerView myUsers;

  @NonNull
  public final RecyclerView participants;

  private FragmentGroupSelectMembersBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull TextView done, @NonNull RecyclerView myUsers, @NonNull RecyclerView participants) {
    this.rootView = rootView;
    this.back = back;
    this.done = done;
    this.myUsers = myUsers;
    this.participants = participants;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupSelectMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving placement in a container to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupSelectMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; with attachToParent true, the non-null parent
    // receives the view through addView below.
    View root = inflater.inflate(R.layout.fragment_group_select_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupSelectMembersBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // id tracks the current lookup, so after a break it names the missing view; if back is found
    // but done is not, the error names done.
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

      id = R.id.myUsers;
      RecyclerView myUsers = ViewBindings.findChildViewById(rootView, id);
      if (myUsers == null) {
        break missingId;
      }

      id = R.id.participants;
      RecyclerView participants = ViewBindings.findChildViewById(rootView, id);
      if (participants == null) {
        break missingId;
      }

      return new FragmentGroupSelectMembersBinding((LinearLayout) rootView, back, done, myUsers,
          participants);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
