/*
 * Shows one tab per ViewPager page in a horizontally scrolling bar and keeps the bar in step with
 * the pager. setViewPager registers a single page-change listener and builds the tabs from the
 * adapter's titles, and tab taps go back to the pager through setCurrentItem. As the pager
 * scrolls, the listener hands the page position and fraction to the inner strip, which redraws the
 * indicator between two tabs. The same listener scrolls the bar so the current tab stays near the
 * left edge. The pager's selected page is mirrored onto the tab views' selected flags.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.android.campus.R;

/**
 * Tab bar for a ViewPager in the style of the Android sample SlidingTabLayout: bold caps titles,
 * a coloured bar under the selected tab that follows the pager, tapping a tab selects its page.
 * With setDistributeEvenly(true) the tabs share the bar's width equally.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gap in dp left before a scrolled-to tab; it is converted to pixels once in the constructor.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    /**
     * Padding on all four sides of each tab is in dp, while the title size is in sp so it follows
     * the user's font scale.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private final int mTitleOffset;
    /**
     * The only child of this scroll view; tabs are added to it in page order, so child index
     * equals page position.
     */
    private final SlidingTabStrip mTabStrip;

    /**
     * This is read only while tabs are built, so it must be set before setViewPager to take
     * effect.
     */
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the bar when its tabs are narrower than it.
        setFillViewport(true);

        // The cast truncates: at density 1.33, 24 dp is 31.92, which becomes 31 px.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);
        // MATCH_PARENT together with fill viewport lets weighted tabs stretch across the whole
        // bar.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Builds one tab per page of the pager's adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped first, so a repeat call, or a call with null, leaves no stale tabs.
        mTabStrip.removeAllViews();
        // Detaching from the previous pager stops its scrolling from moving this bar.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageChangeListener);
            populateTabStrip();
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(ContextCompat.getColor(context, R.color.common_tab_title));
        textView.setAllCaps(true);

        TypedValue outValue = new TypedValue();
        // Uses the theme's selectable background for pressed feedback; if the attribute does not
        // resolve, the tab has no background.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
            textView.setBackgroundResource(outValue.resourceId);
        }

        // This is recomputed for each tab: 16 dp at density 3.0 gives 48 px of padding.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // With no adapter the strip stays empty, and only another setViewPager call rebuilds it.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createDefaultTabView(getContext());
            if (mDistributeEvenly) {
                // Width 0 with weight 1 gives each tab an equal share: three tabs on a 900 px bar
                // get 300 px each.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                tabView.setLayoutParams(lp);
            }
            tabView.setText(adapter.getPageTitle(i));
            // Copied into a final local because the click lambda needs a fixed index.
            final int position = i;
            tabView.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            mTabStrip.addView(tabView);
            // Only the current page's tab starts selected; later changes come from onPageSelected.
            if (i == mViewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once attached, scrolls the bar so that a pager already past page 0 shows its tab.
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // Ignores out-of-range indices, such as a pager scroll that arrives before any tabs exist.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Example: tab 2 at left 400 px, a third of the way to the next page with a 300 px
            // width, gives offset 100 and a target of 500; subtracting a 48 px title offset gives
            // 452.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The first tab at rest skips the subtraction so it sits flush at the start of the
            // bar.
            if (tabIndex > 0 || positionOffset > 0) {
                // Keeps part of the previous tab in view.
                targetScrollX -= mTitleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * One listener instance serves every pager, so add and remove in setViewPager act on the same
     * object.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Last scroll state the pager reported; onPageSelected uses it to tell a drag from a
        // direct page change.
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            // Stores the page and fraction in the strip, which blends the indicator toward the
            // next tab in onDraw.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // Turns the page fraction into pixels of the current tab: 0.5 on a 200 px tab scrolls
            // 100 px further.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // Page changed without a drag (a tab tap or setCurrentItem): move the bar at once.
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Every tab's flag is rewritten, so only the new page's tab stays selected.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
        }
    };

    /**
     * The tabs' container; draws the bottom border and the selection bar.
     */
    private static class SlidingTabStrip extends LinearLayout {
        private static final int BOTTOM_BORDER_THICKNESS_DIPS = 1;
        private static final int BOTTOM_BORDER_COLOR = 0x1A000000;
        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;

        /**
         * Thicknesses in whole pixels, derived from the dp constants and the density in the
         * constructor.
         */
        private final int mBottomBorderThickness;
        private final int mSelectedIndicatorThickness;
        private final Paint mBottomBorderPaint = new Paint();
        private final Paint mSelectedIndicatorPaint = new Paint();

        /**
         * Tab index and fraction from 0 to 1 toward the next tab, written by the pager listener
         * and read in onDraw.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and this turns it back on so the indicator and
            // border get painted.
            setWillNotDraw(false);
            final float density = getResources().getDisplayMetrics().density;
            mBottomBorderThickness = (int) (BOTTOM_BORDER_THICKNESS_DIPS * density);
            mBottomBorderPaint.setColor(BOTTOM_BORDER_COLOR);
            mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
            mSelectedIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.app_theme));
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            // Asks for a redraw so the indicator follows each scroll step.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();

            // A stale position beyond the tab count, for example after a rebuild with fewer tabs,
            // draws no indicator, but the border below is still drawn.
            if (childCount > 0 && mSelectedPosition < childCount) {
                View selectedTitle = getChildAt(mSelectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();

                // The last tab has no next tab, so any offset there is ignored.
                if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                    // Slides the bar between the current and the next tab.
                    View nextTitle = getChildAt(mSelectedPosition + 1);
                    // Linear blend: offset 0.25 between a left of 0 and a next left of 200 gives
                    // 50.
                    left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
                }
                // Drawn before the border, so the border's row paints over the bottom of the
                // indicator.
                canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
            }

            canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);
        }
    }
}
