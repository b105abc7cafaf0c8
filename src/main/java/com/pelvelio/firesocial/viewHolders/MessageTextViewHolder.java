/*
 * Binds a plain text message to a chat row. Links in the text are rendered through
 * LinkTransformationMethod and made clickable. When the body contains an address under BASE_URL
 * followed by feed/, feedVip/ or question/, each such address is replaced by a link label, and a
 * visible button passes the first matched address to onLinkClick. Otherwise the button is hidden.
 * animateView slides a new row in from where newMessageView sits on screen, and it is guarded by
 * the inherited animate and lastPosition fields.
 */
package com.pelvelio.firesocial.viewHolders;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.interfaces.OnMessageItemClick;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.utils.GeneralUtils;
import com.pelvelio.firesocial.utils.LinkTransformationMethod;
import com.vanniktech.emoji.EmojiTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageTextViewHolder extends BaseMessageViewHolder {
    /**
     * Same sentinel scheme as the call holder: -1 until the first instance converts 4dp to pixels.
     */
    private static int _4dpInPx = -1;
    private Message message;

    EmojiTextView text;
    Button btn_bacbook_link;
    public MessageTextViewHolder(View itemView,
                                 View newMessageView,
                                 final OnMessageItemClick itemClickListener) {
        super(itemView, newMessageView, itemClickListener);

        text = itemView.findViewById(R.id.text);
        btn_bacbook_link = itemView.findViewById(R.id.btn_bacbook_link);

        // Text passes through LinkTransformationMethod before display, and LinkMovementMethod lets
        // taps reach any link spans in the result.
        text.setTransformationMethod(new LinkTransformationMethod());
        text.setMovementMethod(LinkMovementMethod.getInstance());

        if (_4dpInPx == -1) {
            _4dpInPx = GeneralUtils.dpToPx(itemView.getContext(), 4);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(true);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick(false);
                return true;
            }
        });
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick(false);
                return true;
            }
        });
    }

    @Override
    public void setData(Message message, int position, byte[] data, String myId, String lastMsgId) {
        super.setData(message, position, data, myId, lastMsgId);

        this.message = message;

        // Text
        String textMsg = message.getBody();

        // The cheap literal checks run first, so the regex is only compiled for bodies that can
        // contain an app link.
        if (message.getBody().contains(context.getResources().getString(R.string.BASE_URL)+"feed/")
         || message.getBody().contains(context.getResources().getString(R.string.BASE_URL)+"feedVip/")
         || message.getBody().contains(context.getResources().getString(R.string.BASE_URL)+"question/")
        ) {
            // BASE_URL is inserted as raw regex text, and "{0,1}?" applies to its last character,
            // making that character optional. The pattern then needs one path word, an optional
            // "/", and at least one letter, digit, dot or hyphen. For example, "see BASE_URL +
            // feed/abc-1.2 now" matches "BASE_URL + feed/abc-1.2".
            String regx = context.getResources().getString(R.string.BASE_URL) +"{0,1}?(question|feed|feedVip)/{0,1}?[A-Za-z0-9.-]+";
            Pattern pattern = Pattern.compile(regx);
            Matcher matcher = pattern.matcher(textMsg);
            String url = "";
            // Only the first match is kept for the button. If a prefix is present but nothing
            // valid follows it, as in "feed/ " with a space, url stays "" and that empty string
            // reaches onLinkClick.
            if (matcher.find()) {
                url = matcher.group(0);
            }

            // url is reassigned above, so a final copy is needed for the anonymous listener to
            // capture it.
            final String url0= url;
             // replaceAll swaps every match for the label, although the button opens only the
             // first one.
             textMsg = message.getBody().replaceAll(regx, "( \uD83D\uDD17 Link \uD83D\uDCD1 )");
            btn_bacbook_link.setVisibility(View.VISIBLE);

            btn_bacbook_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLinkClick( url0 );
                }
            });
        }else {
            // Holders are recycled, so the button must be hidden explicitly, or it would remain
            // visible from an earlier link message.
            btn_bacbook_link.setVisibility(View.GONE);
        }
        text.setText(textMsg);
    }

    /**
     * Runs only while animate is set and position is past lastPosition. It then records the
     * position and clears animate, so later binds of older rows do not replay it.
     */
    private void animateView(int position) {

        if (animate && position > lastPosition) {

            // Posting defers the work until the row is laid out, so getX and getY return its
            // settled coordinates.
            itemView.post(new Runnable() {
                @Override
                public void run() {

                    float originalX = cardView.getX();
                    float originalY = itemView.getY();

                    int[] timeLocation = new int[2];

                    newMessageView.getLocationOnScreen(timeLocation);

                    /** cardView and itemView start position **/
                    cardView.setX(timeLocation[0]/2);
                    // The card starts at half the on-screen x of newMessageView, and the row
                    // starts at that view's on-screen y.
                    itemView.setY(timeLocation[1]);


                    /** value animation, updates are ignored **/
                    ValueAnimator animation = new ValueAnimator();
                    // The animator runs from 80 to 4dp over 850 ms.
                    animation.setFloatValues(80, _4dpInPx);
                    animation.setDuration(850);
                    animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                        }

                    });
                    animation.start();


                    /** cardView slide back animation **/
                    cardView.animate().x(originalX).setDuration(900).setInterpolator(new DecelerateInterpolator()).start();

                    /** itemView translate animation **/
                    itemView.animate()
                            .y(originalY-_4dpInPx)
                            .setDuration(750)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();

                    /** itemView translate back animation **/
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // This fires after 750 ms, when the upward move ends. With originalY
                            // 100 and 4dp at 8px, the row goes to 92 and then settles at 108.
                            itemView.animate()
                                    .y(originalY+_4dpInPx)
                                    .setDuration(250)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .start();

                        }
                    }, 750);

                }
            });

            // This is set immediately, before the posted runnable executes.
            lastPosition = position;
            animate = false;
        }

    }
}
