// Stand-in for Reactions' PopupGravity (com.github.pgreze:android-reactions, not served here): where the popup sits beside its anchor.
package com.github.pgreze.reactions;

public enum PopupGravity {
    /** Centred over the touched view. */
    DEFAULT,
    /** Left edge on the left edge of the touched view's parent. */
    PARENT_LEFT
}
