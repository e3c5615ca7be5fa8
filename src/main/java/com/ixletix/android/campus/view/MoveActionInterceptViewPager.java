/*
 * A ViewPager that decides, per touch, whether it or an inner pager with id week_pager should get
 * horizontal drags. Touches in a band just below the action bar height feed the outer pager and
 * are taken once they move past the touch slop. Elsewhere the outer pager holds back while the
 * inner pager is not at index 0 or 6, or is at one of them and swiped away from that end;
 * otherwise the default ViewPager decision applies. Each intercept call records its outcome in a
 * flag read through isBottomAreaSwipe.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixletix.android.campus.R;

public class MoveActionInterceptViewPager extends ViewPager {

    /**
     * Cleared at the start of every onInterceptTouchEvent call and set again only by the branches
     * that give the gesture to the band or to the inner pager.
     */
    private boolean mBottomAreaSwipe = true;
    private float mDownX;
    /**
     * Stays 0 if no ViewConfiguration is returned, so then any horizontal movement counts as a
     * swipe.
     */
    private int mSlop;

    public MoveActionInterceptViewPager(Context context) {
        super(context);
        init();
    }

    public MoveActionInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());

        if (vc != null) {
            mSlop = vc.getScaledTouchSlop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mBottomAreaSwipe = false;
        final int action = MotionEventCompat.getActionMasked(ev);

        TypedValue tv = new TypedValue();

        // The down position is stored only on ACTION_DOWN. Later MOVE events measure their
        // horizontal travel from it in screen coordinates (raw X).
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
        }

        // The band runs from the resolved action bar height in pixels down by the tab bar and
        // month bar heights, compared against the raw screen Y, so it assumes the pager's content
        // starts at that screen height.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            final int tabBarYTop = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            final int tabBarYBottom = (int) (tabBarYTop + getResources().getDimension(R.dimen.schedule_tab_bar_height) + getResources().getDimension(R.dimen.schedule_month_bar_height));

            if (tabBarYTop <= ev.getRawY() && ev.getRawY() <= tabBarYBottom) {
                // The event is passed to onTouchEvent even before intercepting so the pager tracks
                // the drag from its start. Interception happens once a MOVE passes the slop or
                // ViewPager itself would intercept.
                onTouchEvent(ev);
                mBottomAreaSwipe = true;
                return isSwipe(ev) || super.onInterceptTouchEvent(ev);
            }
        }

        // findViewById searches this pager and its descendants, so the inner pager must be inside
        // it. If it is not found, every case falls through to the default decision.
        final ViewPager pager = (ViewPager) findViewById(R.id.week_pager);

        // Away from indexes 0 and 6 the outer pager never intercepts. At index 0, a leftward drag
        // past the slop (deltaX below -mSlop) also stays with the inner pager, and at index 6 so
        // does a rightward one.
        if (pager != null && pager.getCurrentItem() != 0 && pager.getCurrentItem() != 6) {
            mBottomAreaSwipe = true;
        } else if (pager != null && pager.getCurrentItem() == 0 && isLeftSwipe(ev)) {
            mBottomAreaSwipe = true;
        } else if (pager != null && pager.getCurrentItem() == 6 && isRightSwipe(ev)) {
            mBottomAreaSwipe = true;
        } else {
            // Reached at index 0 or 6 when the drag goes toward that end or has not yet passed the
            // slop, or when no inner pager exists.
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    /**
     * True only for a MOVE event whose horizontal travel from the down point exceeds the slop in
     * either direction. Example: slop 24, down at 100, move to 130 gives deltaX 30, which counts
     * as a swipe.
     */
    private boolean isSwipe(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        if (action == MotionEvent.ACTION_MOVE) {
            final float deltaX = ev.getRawX() - mDownX;

            if (Math.abs(deltaX) > mSlop) {
                return true;
            }
        }

        return false;
    }

    private float getDeltaX(MotionEvent ev) {
        return ev.getRawX() - mDownX;
    }

    private boolean isRightSwipe(MotionEvent ev) {
        return getDeltaX(ev) > mSlop;
    }

    private boolean isLeftSwipe(MotionEvent ev) {
        return getDeltaX(ev) < -mSlop;
    }

    /**
     * Reflects only the most recent onInterceptTouchEvent call, so it is meaningful only while a
     * gesture is being dispatched.
     */
    public boolean isBottomAreaSwipe() {
        return mBottomAreaSwipe;
    }
}
