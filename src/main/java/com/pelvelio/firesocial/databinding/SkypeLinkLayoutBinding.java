/*
 * Wraps the skype_link_layout tree, a RelativeLayout card with image, shadow, favicon and text
 * children, in typed fields. inflate builds the tree and defers to bind, which resolves every
 * child in a fixed order. bind either returns a full binding or throws, naming the first id it
 * could not find. Fields are final and set only by the private constructor.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;

public final class SkypeLinkLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutImage;

  @NonNull
  public final LinearLayout layoutShadow;

  /**
   * Same object as the root, so no child lookup is made for it.
   */
  @NonNull
  public final RelativeLayout richLinkCard;

  @NonNull
  public final TextView richLinkDesp;

  @NonNull
  public final ImageView richLinkFavicon;

  @NonNull
  public final ImageView richLinkImage;

  @NonNull
  public final TextView richLinkTitle;

  @NonNull
  public final TextView richLinkUrl;

  private SkypeLinkLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutImage, @NonNull LinearLayout layoutShadow,
      @NonNull RelativeLayout richLinkCard, @NonNull TextView richLinkDesp,
      @NonNull ImageView richLinkFavicon, @NonNull ImageView richLinkImage,
      @NonNull TextView richLinkTitle, @NonNull TextView richLinkUrl) {
    this.rootView = rootView;
    this.layoutImage = layoutImage;
    this.layoutShadow = layoutShadow;
    this.richLinkCard = richLinkCard;
    this.richLinkDesp = richLinkDesp;
    this.richLinkFavicon = richLinkFavicon;
    this.richLinkImage = richLinkImage;
    this.richLinkTitle = richLinkTitle;
    this.richLinkUrl = richLinkUrl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkypeLinkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkypeLinkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds to the parent only on request, so a null parent is allowed
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.skype_link_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkypeLinkLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so only one missing id is ever
      // reported even if several are absent.
      id = R.id.layout_image;
      RelativeLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.layout_shadow;
      LinearLayout layoutShadow = ViewBindings.findChildViewById(rootView, id);
      if (layoutShadow == null) {
        break missingId;
      }

      // The root is cast here, after layout_image and layout_shadow are found. A root missing
      // either of those therefore fails with the missing-id message before a wrong root type could
      // raise ClassCastException.
      RelativeLayout richLinkCard = (RelativeLayout) rootView;

      id = R.id.rich_link_desp;
      TextView richLinkDesp = ViewBindings.findChildViewById(rootView, id);
      if (richLinkDesp == null) {
        break missingId;
      }

      id = R.id.rich_link_favicon;
      ImageView richLinkFavicon = ViewBindings.findChildViewById(rootView, id);
      if (richLinkFavicon == null) {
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

      id = R.id.rich_link_url;
      TextView richLinkUrl = ViewBindings.findChildViewById(rootView, id);
      if (richLinkUrl == null) {
        break missingId;
      }

      return new SkypeLinkLayoutBinding((RelativeLayout) rootView, layoutImage, layoutShadow,
          richLinkCard, richLinkDesp, richLinkFavicon, richLinkImage, richLinkTitle, richLinkUrl);
    }
    // Turns the int id of the failed lookup into its resource name. For example, a missing
    // rich_link_favicon skips the image, title and url lookups, and the message names the favicon
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
