// Stand-in for FlowingDrawer's ElasticDrawer (com.mxn.soul:flowingdrawer-core, not served here): a FrameLayout whose last child is a menu sliding in from the left over the first.
package com.mxn.soul.flowingdrawer_core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class ElasticDrawer extends FrameLayout {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    public static final int TOUCH_MODE_NONE = 0;
    /** The menu can be dragged open from the left edge, and dragged closed. */
    public static final int TOUCH_MODE_BEZEL = 1;

    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }

    private static final long ANIMATION_MS = 250;

    private int drawerState = STATE_CLOSED;
    private int touchMode = TOUCH_MODE_BEZEL;
    private OnDrawerStateChangeListener listener;
    private ValueAnimator animator;
    /** 0 closed … 1 open. */
    private float openRatio;
    private final int touchSlop;
    private final int bezelSize;
    private float downX;
    private float downY;
    private float downRatio;
    private boolean dragCandidate;
    private boolean dragging;

    public ElasticDrawer(Context context) {
        this(context, null);
    }

    public ElasticDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElasticDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bezelSize = Math.round(24 * getResources().getDisplayMetrics().density);
    }

    public void openMenu(boolean animate) {
        moveTo(1f, animate);
    }

    public void closeMenu(boolean animate) {
        moveTo(0f, animate);
    }

    public int getDrawerState() {
        return drawerState;
    }

    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        this.listener = listener;
    }

    private View getMenu() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyRatio();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View menu = getMenu();
        if (menu != null) {
            int width = getMeasuredWidth();
            int menuWidth = menu.getLayoutParams().width > 0 ? Math.min(menu.getLayoutParams().width, width)
                    : Math.round(width * 0.8f);
            menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenu();
        if (menu != null) {
            menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
            applyRatio();
        }
    }

    private void applyRatio() {
        View menu = getMenu();
        if (menu == null) {
            return;
        }
        int menuWidth = getMenuWidth();
        int offset = Math.round(openRatio * menuWidth);
        // Here the menu only slides as a flat panel by translation, unlike the library, which
        // bends the menu's edge into the elastic, flowing curve it is named for as the menu opens
        // and closes.
        menu.setTranslationX(offset - menuWidth);
        menu.setVisibility(openRatio > 0f ? VISIBLE : INVISIBLE);
    }

    private void slideTo(float ratio) {
        openRatio = ratio;
        applyRatio();
        if (listener != null) {
            listener.onDrawerSlide(ratio, Math.round(ratio * getMenuWidth()));
        }
    }

    private void setDrawerState(int state) {
        if (state != drawerState) {
            int old = drawerState;
            drawerState = state;
            if (listener != null) {
                listener.onDrawerStateChange(old, state);
            }
        }
    }

    private void moveTo(final float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate || target == openRatio) {
            slideTo(target);
            setDrawerState(target == 1f ? STATE_OPEN : STATE_CLOSED);
            return;
        }
        setDrawerState(target > openRatio ? STATE_OPENING : STATE_CLOSING);
        animator = ValueAnimator.ofFloat(openRatio, target);
        animator.setDuration((long) (ANIMATION_MS * Math.abs(target - openRatio)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideTo((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    animator = null;
                    slideTo(target);
                    setDrawerState(target == 1f ? STATE_OPEN : STATE_CLOSED);
                }
            }
        });
        animator.start();
    }

    private boolean isOutsideMenu(float x) {
        return openRatio > 0f && x > openRatio * getMenuWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downRatio = openRatio;
                dragging = false;
                dragCandidate = touchMode == TOUCH_MODE_BEZEL && getMenu() != null
                        && (openRatio > 0f || downX <= bezelSize);
                // While the menu is open, a touch beside it belongs to the drawer: it closes the menu.
                return isOutsideMenu(downX);
            case MotionEvent.ACTION_MOVE:
                if (dragCandidate && startsDrag(ev)) {
                    dragging = true;
                    setDrawerState(STATE_DRAGGING);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                && (openRatio == 0f ? dx > 0 : dx < 0 || openRatio < 1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return dragCandidate || isOutsideMenu(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (!dragging && dragCandidate && startsDrag(ev)) {
                    dragging = true;
                    setDrawerState(STATE_DRAGGING);
                }
                if (dragging && getMenuWidth() > 0) {
                    slideTo(Math.max(0f, Math.min(1f, downRatio + (ev.getX() - downX) / getMenuWidth())));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    moveTo(openRatio > 0.5f ? 1f : 0f, true);
                } else if (isOutsideMenu(ev.getX())) {
                    closeMenu(true);
                }
                return true;
            default:
                return true;
        }
    }
}
