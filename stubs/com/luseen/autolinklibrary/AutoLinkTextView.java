// Stand-in for AutoLinkTextView (com.luseen:autolinklibrary, not served here): a TextView that turns #hashtags, @mentions and URLs into clickable spans.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends TextView {

    private static final Pattern HASHTAG = Pattern.compile("(?<![\\p{L}0-9_])#[\\p{L}0-9_]+");
    private static final Pattern MENTION = Pattern.compile("(?<![\\p{L}0-9_])@[\\p{L}0-9_]+");

    private final List<AutoLinkMode> modes = new ArrayList<>();
    private AutoLinkOnClickListener listener;
    private int hashtagColor = Color.RED;
    private int mentionColor = Color.RED;
    private int urlColor = Color.RED;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        modes.addAll(Arrays.asList(autoLinkModes));
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener autoLinkOnClickListener) {
        this.listener = autoLinkOnClickListener;
    }

    public void setHashtagModeColor(int color) {
        hashtagColor = color;
        invalidate();
    }

    public void setMentionModeColor(int color) {
        mentionColor = color;
        invalidate();
    }

    public void setUrlModeColor(int color) {
        urlColor = color;
        invalidate();
    }

    public void setAutoLinkText(String text) {
        SpannableString spannable = new SpannableString(text);
        // URLs first, so a '#' or '@' inside a URL stays part of that URL.
        if (modes.contains(AutoLinkMode.MODE_URL)) {
            addSpans(spannable, Patterns.WEB_URL, AutoLinkMode.MODE_URL);
        }
        if (modes.contains(AutoLinkMode.MODE_HASHTAG)) {
            addSpans(spannable, HASHTAG, AutoLinkMode.MODE_HASHTAG);
        }
        if (modes.contains(AutoLinkMode.MODE_MENTION)) {
            addSpans(spannable, MENTION, AutoLinkMode.MODE_MENTION);
        }
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addSpans(SpannableString spannable, Pattern pattern, AutoLinkMode mode) {
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (spannable.getSpans(start, end, ModeSpan.class).length == 0) {
                spannable.setSpan(new ModeSpan(mode, matcher.group()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private int colorOf(AutoLinkMode mode) {
        switch (mode) {
            case MODE_HASHTAG:
                return hashtagColor;
            case MODE_MENTION:
                return mentionColor;
            default:
                return urlColor;
        }
    }

    private class ModeSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matchedText;

        ModeSpan(AutoLinkMode mode, String matchedText) {
            this.mode = mode;
            this.matchedText = matchedText;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onAutoLinkTextClick(mode, matchedText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is looked up on every draw, so a colour set after setAutoLinkText still
            // shows here, unlike the library, which fixes each span's colour when the text is set;
            // the library also tints a link while it is pressed, which this stub never does.
            ds.setColor(colorOf(mode));
            ds.setUnderlineText(false);
        }
    }
}
