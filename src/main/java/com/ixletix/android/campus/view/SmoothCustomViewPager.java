package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.ixletix.android.campus.util.CampusLogger;

import java.lang.reflect.Field;

/**
 * CustomViewPager whose animated page changes (setCurrentItem(item, true), e.g. from the Back and
 * Next buttons) slide slower and decelerate, instead of ViewPager's short default scroll.
 */
public class SmoothCustomViewPager extends CustomViewPager {

    private static final String TAG = SmoothCustomViewPager.class.getSimpleName();
    private static final int SCROLL_DURATION_MS = 500;

    public SmoothCustomViewPager(Context context) {
        super(context);
        init();
    }

    public SmoothCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // ViewPager has no API for its scroller, so the private field is replaced.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(getContext(), new DecelerateInterpolator()));
        } catch (Exception e) {
            CampusLogger.logE(TAG, "Smooth scroller not set: " + e.getMessage());
        }
    }

    private static class FixedDurationScroller extends Scroller {

        FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
        }
    }
}
