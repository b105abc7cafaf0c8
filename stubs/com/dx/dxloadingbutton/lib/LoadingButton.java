// Stand-in for DxLoadingButton (com.github.StevenDXC:DxLoadingButton, not served here): a Button that spins while loading, then shows a tick, or a cross before returning to its text.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * This stub is a Button that shows its tick and cross as text characters; DxLoadingButton's own
 * LoadingButton is a plain View that draws its spinner, tick and cross as animations.
 */
public class LoadingButton extends Button {

    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int SUCCESS = 2;
    private static final int FAILED = 3;
    private static final long RESET_AFTER_FAILED_MS = 1000;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };
    private int state = IDLE;
    private CharSequence idleText;

    public LoadingButton(Context context) {
        super(context);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void startLoading() {
        if (state == IDLE) {
            idleText = getText();
        }
        removeCallbacks(resetRunnable);
        state = LOADING;
        setText("");
        invalidate();
    }

    public void loadingSuccessful() {
        removeCallbacks(resetRunnable);
        state = SUCCESS;
        setText("\u2713");
    }

    public void loadingFailed() {
        removeCallbacks(resetRunnable);
        state = FAILED;
        setText("\u2715");
        postDelayed(resetRunnable, RESET_AFTER_FAILED_MS);
    }

    private void reset() {
        removeCallbacks(resetRunnable);
        if (state != IDLE) {
            state = IDLE;
            setText(idleText);
        }
    }

    /** Clicks are ignored while the spinner turns. */
    @Override
    public boolean performClick() {
        return state != LOADING && super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == LOADING) {
            float radius = Math.min(getWidth(), getHeight()) / 4f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            arcPaint.setColor(getCurrentTextColor());
            float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
            canvas.drawArc(arcRect, start, 270, false, arcPaint);
            postInvalidateOnAnimation();
        }
    }
}
