/*
 * Turns a WebView's vertical drags into nested scroll events. On touch down it starts a vertical
 * nested scroll; on each move it offers the finger movement to the parent before and after the
 * page scrolls; on up or cancel it stops. It also tracks how far the parent has shifted the view
 * in the window, so the coordinates WebView receives stay steady during a gesture. Every
 * NestedScrollingChild call goes through a helper that is created on first use.
 */
package com.ixletix.android.campus.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that takes part in nested scrolling, so a collapsing toolbar or an enclosing
 * scrolling parent (CoordinatorLayout, NestedScrollView, SwipeRefreshLayout) moves with the page.
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    /**
     * Filled by the parent during a dispatch with how far this view moved in the window; index 1
     * is the vertical shift.
     */
    private final int[] mScrollOffset = new int[2];
    /**
     * Filled during pre-scroll with what the parent consumed; index 1 holds the vertical pixels.
     */
    private final int[] mScrollConsumed = new int[2];
    /**
     * Finger y of the previous event, adjusted for window shifts, from which each move's delta is
     * taken.
     */
    private int mLastY;
    /**
     * Total window shift in the current gesture, added to every event copy and reset on each down.
     */
    private int mNestedOffsetY;
    private NestedScrollingChildHelper mChildHelper;

    public NestedScrollWebView(Context context) {
        super(context);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setNestedScrollingEnabled(true);
    }

    /**
     * Created on first use: WebView's own constructor may already call the nested-scrolling
     * methods, before this class's fields are set.
     */
    private NestedScrollingChildHelper getChildHelper() {
        if (mChildHelper == null) {
            mChildHelper = new NestedScrollingChildHelper(this);
        }
        return mChildHelper;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Works on a copy so that offsetting never alters the event the caller passed in.
        MotionEvent event = MotionEvent.obtain(ev);
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }
        // Y is read before the offset is applied, so deltas come from raw finger positions.
        int eventY = (int) event.getY();
        event.offsetLocation(0, mNestedOffsetY);
        boolean returnValue = false;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: previous 500 and current 470 give a deltaY of
                // 30.
                int deltaY = mLastY - eventY;
                mLastY = eventY;
                // The parent scrolls first; the page gets what is left.
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    // If the parent consumes 10 of a 30 px delta, the page is left with 20. The
                    // view's own window shift is folded into mLastY so it is not counted again on
                    // the next move.
                    deltaY -= mScrollConsumed[1];
                    mLastY = eventY - mScrollOffset[1];
                    event.offsetLocation(0, -mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                returnValue = super.onTouchEvent(event);

                // The remainder goes to the parent as unconsumed scroll so it can move further
                // after the page.
                if (dispatchNestedScroll(0, mScrollOffset[1], 0, deltaY, mScrollOffset)) {
                    event.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                    mLastY -= mScrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(event);
                mLastY = eventY;
                // Starts the vertical nested scroll that later moves report to; mLastY is set
                // after WebView has seen the down.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEvent(event);
                // Both up and cancel end the nested scroll, so the parent is not left mid-scroll.
                stopNestedScroll();
                break;
            default:
                returnValue = super.onTouchEvent(event);
        }
        // Returns the copy to MotionEvent's pool; it is not touched after this point.
        event.recycle();
        return returnValue;
    }

    // NestedScrollingChild, delegated to the helper

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }
}
