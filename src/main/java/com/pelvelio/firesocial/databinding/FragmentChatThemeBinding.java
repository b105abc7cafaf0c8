/*
 * Binds the fragment_chat_theme layout to typed, non-null view references so callers never look
 * views up by id themselves. Callers get an instance from inflate, which builds the view tree and
 * passes it to bind, or by calling bind on a tree they already hold. bind checks every required id
 * in a fixed order and builds the object only when all are present; otherwise it throws naming the
 * first missing id. The object keeps no state beyond these final references, and getRoot returns
 * the scroll container that holds all of them.
 */
package com.pelvelio.firesocial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvelio.firesocial.R;
import com.skydoves.colorpickerview.ColorPickerView;
import com.vanniktech.emoji.EmojiTextView;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Instances come only from bind, since the constructor is private, so every public field is final
 * and already non-null once an instance exists.
 */
public final class FragmentChatThemeBinding implements ViewBinding {
  /**
   * Private so the root is reached through getRoot; bind stores the same object here and in
   * parentLayout.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView backgroundTransparencyTextView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageView chatBackground;

  @NonNull
  public final AppCompatSeekBar chatBackgroundAlphaSeekBar;

  @NonNull
  public final Button chatBackgroundBtn;

  @NonNull
  public final ColorPickerView colorPickerView;

  @NonNull
  public final Button expandColorPickerBtn;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final RelativeLayout linearLayout2;

  @NonNull
  public final EmojiTextView message1;

  @NonNull
  public final EmojiTextView message2;

  @NonNull
  public final EmojiTextView message3;

  @NonNull
  public final RelativeLayout messageLayout;

  /**
   * Never looked up by id: bind casts the root view into this field, so it is always the same
   * object as rootView and getRoot().
   */
  @NonNull
  public final NestedScrollView parentLayout;

  @NonNull
  public final AppCompatSeekBar radiusSeekBar;

  @NonNull
  public final Button removeChatBackgroundBtn;

  @NonNull
  public final ImageButton saveBtn;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final TextView unsupportedColorTextView;

  /**
   * Stores views that bind has already checked and does no checks of its own, so it relies on bind
   * never passing null.
   */
  private FragmentChatThemeBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView backgroundTransparencyTextView, @NonNull ImageButton btnBack,
      @NonNull ImageView chatBackground, @NonNull AppCompatSeekBar chatBackgroundAlphaSeekBar,
      @NonNull Button chatBackgroundBtn, @NonNull ColorPickerView colorPickerView,
      @NonNull Button expandColorPickerBtn, @NonNull ExpandableLayout expandableLayout,
      @NonNull RelativeLayout linearLayout2, @NonNull EmojiTextView message1,
      @NonNull EmojiTextView message2, @NonNull EmojiTextView message3,
      @NonNull RelativeLayout messageLayout, @NonNull NestedScrollView parentLayout,
      @NonNull AppCompatSeekBar radiusSeekBar, @NonNull Button removeChatBackgroundBtn,
      @NonNull ImageButton saveBtn, @NonNull TextView textviewTitle,
      @NonNull TextView unsupportedColorTextView) {
    this.rootView = rootView;
    this.backgroundTransparencyTextView = backgroundTransparencyTextView;
    this.btnBack = btnBack;
    this.chatBackground = chatBackground;
    this.chatBackgroundAlphaSeekBar = chatBackgroundAlphaSeekBar;
    this.chatBackgroundBtn = chatBackgroundBtn;
    this.colorPickerView = colorPickerView;
    this.expandColorPickerBtn = expandColorPickerBtn;
    this.expandableLayout = expandableLayout;
    this.linearLayout2 = linearLayout2;
    this.message1 = message1;
    this.message2 = message2;
    this.message3 = message3;
    this.messageLayout = messageLayout;
    this.parentLayout = parentLayout;
    this.radiusSeekBar = radiusSeekBar;
    this.removeChatBackgroundBtn = removeChatBackgroundBtn;
    this.saveBtn = saveBtn;
    this.textviewTitle = textviewTitle;
    this.unsupportedColorTextView = unsupportedColorTextView;
  }

  /**
   * Returns the outermost view of the layout, the one to add to a hierarchy; the NestedScrollView
   * return type saves callers a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attach; with no parent the
   * inflater has nothing to build layout params from, so the root's layout_ attributes take effect
   * only once it is added to a container.
   */
  @NonNull
  public static FragmentChatThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and then attaches by hand, so parent still supplies
   * layout params while the returned tree keeps the layout's own root rather than parent. If
   * attachToParent is true, parent must be non-null despite the annotation, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentChatThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat_theme, parent, false);
    // The root is added to parent before bind runs, so if bind then throws for a missing id the
    // views are already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only below root, so adding root to parent first does not widen the lookup.
    return bind(root);
  }

  /**
   * The lookups below run in a fixed order, and that order decides which id is reported when
   * several are missing. For example, if both btnBack and saveBtn are absent, the message names
   * btnBack, because its lookup comes first and the block exits there. rootView must be a
   * NestedScrollView or the casts throw ClassCastException.
   */
  @NonNull
  public static FragmentChatThemeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it holds exactly the id whose view
      // came back null.
      id = R.id.backgroundTransparencyTextView;
      TextView backgroundTransparencyTextView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTransparencyTextView == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.chatBackground;
      ImageView chatBackground = ViewBindings.findChildViewById(rootView, id);
      if (chatBackground == null) {
        break missingId;
      }

      id = R.id.chatBackgroundAlphaSeekBar;
      AppCompatSeekBar chatBackgroundAlphaSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (chatBackgroundAlphaSeekBar == null) {
        break missingId;
      }

      id = R.id.chatBackgroundBtn;
      Button chatBackgroundBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBackgroundBtn == null) {
        break missingId;
      }

      id = R.id.colorPickerView;
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.expandColorPickerBtn;
      Button expandColorPickerBtn = ViewBindings.findChildViewById(rootView, id);
      if (expandColorPickerBtn == null) {
        break missingId;
      }

      id = R.id.expandableLayout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      RelativeLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.message1;
      EmojiTextView message1 = ViewBindings.findChildViewById(rootView, id);
      if (message1 == null) {
        break missingId;
      }

      id = R.id.message2;
      EmojiTextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.message3;
      EmojiTextView message3 = ViewBindings.findChildViewById(rootView, id);
      if (message3 == null) {
        break missingId;
      }

      id = R.id.messageLayout;
      RelativeLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      // The root itself carries this id, and the lookup helper searches only the root's children,
      // so the view is taken by a cast and needs no null check.
      NestedScrollView parentLayout = (NestedScrollView) rootView;

      id = R.id.radiusSeekBar;
      AppCompatSeekBar radiusSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (radiusSeekBar == null) {
        break missingId;
      }

      id = R.id.removeChatBackgroundBtn;
      Button removeChatBackgroundBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeChatBackgroundBtn == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      ImageButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      id = R.id.unsupportedColorTextView;
      TextView unsupportedColorTextView = ViewBindings.findChildViewById(rootView, id);
      if (unsupportedColorTextView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView and parentLayout are passed as the same
      // view.
      return new FragmentChatThemeBinding((NestedScrollView) rootView,
          backgroundTransparencyTextView, btnBack, chatBackground, chatBackgroundAlphaSeekBar,
          chatBackgroundBtn, colorPickerView, expandColorPickerBtn, expandableLayout, linearLayout2,
          message1, message2, message3, messageLayout, parentLayout, radiusSeekBar,
          removeChatBackgroundBtn, saveBtn, textviewTitle, unsupportedColorTextView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the message names the view as the layout file does.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, rather than returning null, makes a layout that lacks any required view fail
    // when it is bound instead of later, when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
