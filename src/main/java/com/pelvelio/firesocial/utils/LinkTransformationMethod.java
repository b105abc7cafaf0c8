/*
 * Presents a TextView's text with Linkify spans added to a SpannableString copy, leaving the
 * view's own stored text as it was.
 */
package com.pelvelio.firesocial.utils;

import android.graphics.Rect;
import android.text.SpannableString;
import android.text.method.TransformationMethod;
import android.text.util.Linkify;
import android.view.View;

/**
 * Shows the web addresses, e-mail addresses and phone numbers of a text as links.
 */
public class LinkTransformationMethod implements TransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source == null) {
            return null;
        }
        SpannableString text = new SpannableString(source);
        // Runs on every transformation, so the text is scanned again each time it changes.
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        return text;
    }

    /**
     * Focus changes need no handling.
     */
    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
