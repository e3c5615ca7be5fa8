/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout and keeps the pager's
 * current position and scroll fraction, written by the page listener and read by scrollToChild and
 * onDraw. setViewPager must be called after the pager has its adapter; it moves the listener from
 * any earlier pager and rebuilds the tabs. Every scroll event both scrolls the strip and
 * invalidates it, so the indicator position is computed fresh in onDraw rather than held in a
 * child view.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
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
 * Row of text tabs for a ViewPager: one tab per page title, an indicator under the current tab
 * that follows the pager's scroll, a thin underline across the strip, and taps that switch the
 * page. Tabs share the width when they fit and scroll when they don't.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * ARGB colour of the underline: black with alpha 0x1A.
     */
    private static final int UNDERLINE_COLOR = 0x1A000000;

    private final LinearLayout mTabsContainer;
    private final Paint mRectPaint = new Paint();

    private ViewPager mPager;
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    /**
     * Last scroll applied, so scrollToChild skips scrollTo calls that would not move the strip.
     */
    private int mLastScrollX;

    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.NORMAL;

    private final int mIndicatorColor;
    private final int mTextColor;
    private final int mIndicatorHeight;
    private final int mUnderlineHeight;
    private final int mTabPadding;
    private final int mScrollOffset;
    private final float mTextSizeSp = 14;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            // positionOffset is the fraction towards the next page, so halfway from a 200 px wide
            // tab adds 100 px to the strip's scroll; the child check skips positions that have no
            // tab.
            if (mTabsContainer.getChildCount() > position) {
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling settles, the strip snaps to the current tab with no offset, dropping
            // any fraction left by the last onPageScrolled.
            if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
                scrollToChild(mPager.getCurrentItem(), 0);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport lets the weighted tabs stretch across the strip when they are narrower
        // than it; setWillNotDraw(false) makes this container call onDraw, which paints the
        // underline and indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mIndicatorColor = ContextCompat.getColor(context, R.color.app_theme);
        mTextColor = ContextCompat.getColor(context, R.color.common_tab_title);
        mIndicatorHeight = dp(3);
        mUnderlineHeight = dp(1);
        mTabPadding = dp(24);
        mScrollOffset = dp(52);

        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        // The tabs are built from the adapter straight away, so a pager without one is rejected.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detaching from the previous pager stops its scrolling from also moving this strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // Old tabs are removed first, so repeated setViewPager calls never duplicate tabs.
        int count = mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, mPager.getAdapter().getPageTitle(i));
        }
        updateTabStyles();
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        // Posted because the new tabs have no left positions until the next layout pass.
        post(() -> scrollToChild(mCurrentPosition, 0));
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setOnClickListener(v -> mPager.setCurrentItem(position));
        // Zero width with weight 1 makes the tabs share any spare width equally when fill viewport
        // stretches the row.
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View child = mTabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
                // A null typeface with a style makes TextView use the default family in that
                // style.
                tab.setTypeface(mTypeface, mTypefaceStyle);
                tab.setTextColor(mTextColor);
                tab.setAllCaps(true);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (mTabsContainer.getChildCount() <= position) {
            return;
        }
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        // Except for the first tab at rest, the strip stops mScrollOffset short of the tab's left
        // edge so part of the previous tab stays visible: with the tab at left 400 px and 52 dp
        // being 104 px, the strip scrolls to 296.
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = mTabsContainer.getChildCount();
        // Nothing is drawn in the layout editor, with no tabs, or when the stored position is past
        // the last tab.
        if (isInEditMode() || tabCount == 0 || mCurrentPosition >= tabCount) {
            return;
        }
        int height = getHeight();

        // Underline across the whole strip.
        mRectPaint.setColor(UNDERLINE_COLOR);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

        // Indicator under the current tab, sliding towards the next one while the pager scrolls.
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Between pages the indicator edges move linearly: at offset 0.25 from a tab spanning 0 to
        // 200 towards one spanning 200 to 500, it spans 50 to 275.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < tabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        mRectPaint.setColor(mIndicatorColor);
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
    }

    private int dp(int value) {
        // Converts dp to whole pixels by truncation, so dp(3) at density 1.5 gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
