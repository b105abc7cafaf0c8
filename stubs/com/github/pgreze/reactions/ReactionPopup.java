// Stand-in for Reactions' ReactionPopup (com.github.pgreze:android-reactions, not served here): a popup row of reaction images shown by touching its anchor; sliding onto one and lifting, or tapping one, reports its index.
package com.github.pgreze.reactions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

public class ReactionPopup extends PopupWindow implements View.OnTouchListener {

    private final ReactionsConfig config;
    private final Function1<Integer, Boolean> reactionSelectedListener;
    private final LinearLayout content;
    private final LinearLayout row;
    private final TextView label;
    private int hovered = -1;

    /**
     * The listener gets the chosen reaction's index; its answer true closes the popup.
     */
    public ReactionPopup(Context context, ReactionsConfig config, Function1<Integer, Boolean> reactionSelectedListener) {
        super(context);
        this.config = config;
        this.reactionSelectedListener = reactionSelectedListener;
        float density = context.getResources().getDisplayMetrics().density;
        int cell = Math.round(40 * density);
        int margin = Math.round(4 * density);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(margin * 2, margin, margin * 2, margin);
        GradientDrawable background = new GradientDrawable();
        background.setColor(config.popupColor);
        background.setCornerRadius(cell);
        content.setBackground(background);

        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(View.INVISIBLE);
        content.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < config.reactions.length; i++) {
            final int index = i;
            ImageView image = new ImageView(context);
            image.setImageResource(config.reactions[i]);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cell, cell);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(image, lp);
        }
        content.addView(row);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isShowing()) {
                    showOver(v);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isShowing()) {
                    hover(indexAt(event.getRawX(), event.getRawY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                int index = isShowing() ? indexAt(event.getRawX(), event.getRawY()) : -1;
                hover(-1);
                if (index >= 0) {
                    select(index);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                hover(-1);
                break;
        }
        return true;
    }

    private void showOver(View anchor) {
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + anchor.getWidth() / 2 - width / 2;
        if (config.popupGravity == PopupGravity.PARENT_LEFT && anchor.getParent() instanceof View) {
            int[] parentLocation = new int[2];
            ((View) anchor.getParent()).getLocationOnScreen(parentLocation);
            x = parentLocation[0];
        }
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        x = Math.max(0, Math.min(x, screenWidth - width));
        int y = location[1] - height;
        if (y < 0) {
            y = location[1] + anchor.getHeight();
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private int indexAt(float rawX, float rawY) {
        int[] location = new int[2];
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            child.getLocationOnScreen(location);
            if (child.getWidth() > 0 && rawX >= location[0] && rawX < location[0] + child.getWidth()
                    && rawY >= location[1] && rawY < location[1] + child.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scaling is set at once here; the library animates the popup opening and the hovered
     * reaction's growth.
     */
    private void hover(int index) {
        if (index == hovered) {
            return;
        }
        hovered = index;
        for (int i = 0; i < row.getChildCount(); i++) {
            float scale = i == index ? 1.3f : 1f;
            row.getChildAt(i).setScaleX(scale);
            row.getChildAt(i).setScaleY(scale);
        }
        if (index >= 0 && config.reactionTexts != null) {
            label.setText(config.reactionTexts.invoke(index));
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.INVISIBLE);
        }
    }

    private void select(int index) {
        Boolean close = reactionSelectedListener.invoke(index);
        if (close != null && close) {
            dismiss();
        }
    }
}
