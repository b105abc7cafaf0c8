/*
 * A text view that can draw a horizontal strike line through its vertical middle. The line either
 * grows from left to right over one second or, in the deleted state, appears at full width.
 * startStrikeThroughAnimation fixes the line's height and length and drives targetLength through
 * an ObjectAnimator, and each animation frame invalidates the view so onDraw repaints the line at
 * the new length.
 */
package com.pelvelio.firesocial.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvelio.firesocial.R;

public class AnimationText extends AppCompatTextView {
    private Paint strikePaint = new Paint();
    private float startY;
    private boolean isDeleted;
    private float totalLength;
    private float targetLength;
    private boolean isAnimationStarted;

    public AnimationText(Context context, AttributeSet attrs) {
        super(context, attrs);
        strikePaint.setColor(getResources().getColor(R.color.colorAccent));
        strikePaint.setAntiAlias(true);
        strikePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strikePaint.setStrokeWidth(5);
    }

    public AnimationText(Context context) {
        super(context);
        strikePaint.setColor(getResources().getColor(R.color.colorAccent));
        strikePaint.setAntiAlias(true);
        strikePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strikePaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once an animation has started, this branch draws the line up to the animated length, and
        // the full-width deleted line below is drawn only if no animation has been started.
        if (isAnimationStarted)
            canvas.drawLine(0, startY, targetLength, startY, strikePaint);

        if (isDeleted && !isAnimationStarted) {
            canvas.drawLine(0, startY, totalLength, startY, strikePaint);
        }
    }

    public void startStrikeThroughAnimation() {
        // Both values come from the current size, so the view must already be measured and laid
        // out; before that they are 0 and no line appears.
        totalLength = (float) getMeasuredWidth();
        startY = (float) getHeight() / 2;
        isAnimationStarted = true;

        // animates the "targetLength" property through its getter/setter
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "targetLength", 0, totalLength);
        // With its default factor, AccelerateInterpolator squares the elapsed fraction: on a 400
        // px wide view, after 500 of the 1000 ms the line reaches 0.25 × 400 = 100 px.
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        anim.start();
        postInvalidate();
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
        // The width is taken at call time, so a call before layout stores 0; nothing is
        // invalidated here, so the line shows on the next redraw.
        totalLength = (float) getWidth();

    }

    public float getTargetLength() {
        return targetLength;
    }

    /**
     * ObjectAnimator finds this setter by the property name "targetLength", so renaming it or
     * making it non-public stops the length from updating.
     */
    public void setTargetLength(float value) {
        this.targetLength = value;
    }
}
