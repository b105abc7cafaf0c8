/*
 * Wraps the twitter_link_layout tree in typed fields for its card, image, title and description,
 * and holds no url view. inflate builds the tree and defers to bind, which checks the three
 * children in order and throws, naming the first missing one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class TwitterLinkLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root, because bind casts rather than searches.
   */
  @NonNull
  public final LinearLayout richLinkCard;

  @NonNull
  public final TextView richLinkDesp;

  @NonNull
  public final ImageView richLinkImage;

  @NonNull
  public final TextView richLinkTitle;

  private TwitterLinkLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout richLinkCard, @NonNull TextView richLinkDesp,
      @NonNull ImageView richLinkImage, @NonNull TextView richLinkTitle) {
    this.rootView = rootView;
    this.richLinkCard = richLinkCard;
    this.richLinkDesp = richLinkDesp;
    this.richLinkImage = richLinkImage;
    this.richLinkTitle = richLinkTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwitterLinkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwitterLinkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while inflating, but the view is added only if
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.twitter_link_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwitterLinkLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Throws ClassCastException if the root is not a LinearLayout, before any lookup.
      LinearLayout richLinkCard = (LinearLayout) rootView;

      id = R.id.rich_link_desp;
      TextView richLinkDesp = ViewBindings.findChildViewById(rootView, id);
      if (richLinkDesp == null) {
        break missingId;
      }

      id = R.id.rich_link_image;
      ImageView richLinkImage = ViewBindings.findChildViewById(rootView, id);
      if (richLinkImage == null) {
        break missingId;
      }

      id = R.id.rich_link_title;
      TextView richLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (richLinkTitle == null) {
        break missingId;
      }

      return new TwitterLinkLayoutBinding((LinearLayout) rootView, richLinkCard, richLinkDesp,
          richLinkImage, richLinkTitle);
    }
    // id names the failed lookup. For example, a missing rich_link_image means the title is never
    // searched and the message carries the image id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
