/*
 * Binds the question screen layout R.layout.fragment_question to seven public final view fields
 * under a RelativeLayout root. Both inflate overloads build the view tree and pass its root to
 * bind, which resolves each view by id and calls the private constructor only when all are found;
 * getRoot returns the view bind was given.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.VideoPlayerRecyclerView;

public final class FragmentQuestionBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; typed as RelativeLayout because bind casts the
   * incoming view to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final VideoPlayerRecyclerView feedRecyclerView;

  @NonNull
  public final ImageView imageNotFound;

  @NonNull
  public final RelativeLayout layoutNotExist;

  @NonNull
  public final RelativeLayout linearLayout2;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtempty;

  private FragmentQuestionBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
      @NonNull VideoPlayerRecyclerView feedRecyclerView, @NonNull ImageView imageNotFound,
      @NonNull RelativeLayout layoutNotExist, @NonNull RelativeLayout linearLayout2,
      @NonNull ProgressBar progressBar, @NonNull TextView txtempty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.feedRecyclerView = feedRecyclerView;
    this.imageNotFound = imageNotFound;
    this.layoutNotExist = layoutNotExist;
    this.linearLayout2 = linearLayout2;
    this.progressBar = progressBar;
    this.txtempty = txtempty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout's own root for bind.
    // attachToParent true with a null parent fails at parent.addView.
    View root = inflater.inflate(R.layout.fragment_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.feed_recycler_view;
      // Typed as VideoPlayerRecyclerView, so the view with id feed_recycler_view here must be that
      // class or a subclass; a view of another class throws ClassCastException rather than the
      // missing-view exception.
      VideoPlayerRecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
        break missingId;
      }

      id = R.id.image_not_found;
      ImageView imageNotFound = ViewBindings.findChildViewById(rootView, id);
      if (imageNotFound == null) {
        break missingId;
      }

      id = R.id.layout_not_exist;
      RelativeLayout layoutNotExist = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotExist == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      // The id linearLayout2 is stored as a RelativeLayout, so the view must be one in this
      // layout.
      RelativeLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txtempty;
      TextView txtempty = ViewBindings.findChildViewById(rootView, id);
      if (txtempty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even after all
      // seven children were found.
      return new FragmentQuestionBinding((RelativeLayout) rootView, btnBack, feedRecyclerView,
          imageNotFound, layoutNotExist, linearLayout2, progressBar, txtempty);
    }
    // Example: if only txtempty is absent, the first six lookups pass, id still holds
    // R.id.txtempty, and the message ends in id/txtempty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
