/*
 * Typing-indicator row. It initialises Paper with the row's context and reads the stored "theme",
 * defaulting to "light". The Lottie animation background is painted White for "light" and
 * DarkLight for any other value.
 */
package com.pelvelio.firesocial.viewHolders;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvelio.firesocial.R;

import io.paperdb.Paper;

public class MessageTypingViewHolder extends BaseMessageViewHolder {

    LottieAnimationView typingAnimation;

    public MessageTypingViewHolder(View itemView) {
        super(itemView, 7);
        Paper.init(itemView.getContext());
        String mode = Paper.book().read("theme", "light");
        typingAnimation = itemView.findViewById(R.id.typingAnimation);
        typingAnimation.setBackgroundColor(itemView.getContext().getResources().getColor(mode.equals("light")?R.color.White:R.color.DarkLight));
    }
}
