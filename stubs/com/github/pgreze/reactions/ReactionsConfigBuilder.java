// Stand-in for Reactions' ReactionsConfigBuilder (com.github.pgreze:android-reactions, not served here).
package com.github.pgreze.reactions;

import android.content.Context;
import android.graphics.Color;

import kotlin.jvm.functions.Function1;

public class ReactionsConfigBuilder {

    private int[] reactions = new int[0];
    private Function1<Integer, CharSequence> reactionTexts;
    private int popupColor = Color.WHITE;
    private PopupGravity popupGravity = PopupGravity.DEFAULT;

    /**
     * The context is ignored here; the library's builder uses it to load the reaction drawables
     * and its default sizes.
     */
    public ReactionsConfigBuilder(Context context) {
    }

    /** Drawable resources, one per reaction, in order. */
    public ReactionsConfigBuilder withReactions(int[] reactions) {
        this.reactions = reactions;
        return this;
    }

    public ReactionsConfigBuilder withReactionTexts(Function1<Integer, CharSequence> reactionTexts) {
        this.reactionTexts = reactionTexts;
        return this;
    }

    public ReactionsConfigBuilder withPopupColor(int popupColor) {
        this.popupColor = popupColor;
        return this;
    }

    public ReactionsConfigBuilder withPopupGravity(PopupGravity popupGravity) {
        this.popupGravity = popupGravity;
        return this;
    }

    public ReactionsConfig build() {
        return new ReactionsConfig(reactions, reactionTexts, popupColor, popupGravity);
    }
}
