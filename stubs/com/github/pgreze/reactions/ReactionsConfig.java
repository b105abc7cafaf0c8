// Stand-in for Reactions' ReactionsConfig (com.github.pgreze:android-reactions, not served here): what ReactionsConfigBuilder built.
package com.github.pgreze.reactions;

import kotlin.jvm.functions.Function1;

/**
 * Keeps only the reaction drawables, their texts, the popup colour and the gravity, whereas the
 * library's ReactionsConfig also carries sizes, margins and text styling.
 */
public class ReactionsConfig {

    final int[] reactions;
    final Function1<Integer, CharSequence> reactionTexts;
    final int popupColor;
    final PopupGravity popupGravity;

    ReactionsConfig(int[] reactions, Function1<Integer, CharSequence> reactionTexts, int popupColor,
                    PopupGravity popupGravity) {
        this.reactions = reactions;
        this.reactionTexts = reactionTexts;
        this.popupColor = popupColor;
        this.popupGravity = popupGravity;
    }
}
