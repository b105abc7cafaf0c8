/*
 * Lets callers switch page swiping on and off with setSwipeAble. While it is off, both touch hooks
 * return false without calling ViewPager at all, so the pager neither takes drags away from its
 * pages nor scrolls. Touches still reach the pages' own views.
 */
package com.pelvelio.firesocial.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be switched off (e.g. while chats are selected).
 */
public class SwipeControlViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves as a plain ViewPager until setSwipeAble(false) is called.
     */
    private boolean swipeAble = true;

    public SwipeControlViewPager(Context context) {
        super(context);
    }

    public SwipeControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeAble && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeAble && super.onTouchEvent(ev);
    }
}
