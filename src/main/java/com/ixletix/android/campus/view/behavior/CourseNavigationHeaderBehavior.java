/*
 * Hides the header layout while nested vertical scrolling moves content forward and shows it again
 * when scrolling moves back. CoordinatorLayout calls these hooks. Any Toolbar sibling is declared
 * a layout dependency, and only purely vertical nested scrolls are accepted, so that
 * onNestedScroll receives them.
 */
package com.ixletix.android.campus.view.behavior;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomNestedScrollingLinearLayout;

public class CourseNavigationHeaderBehavior extends CoordinatorLayout.Behavior<CustomNestedScrollingLinearLayout> {

    private static final String TAG = CourseNavigationHeaderBehavior.class.getSimpleName();

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CustomNestedScrollingLinearLayout child, View dependency) {
        CampusLogger.logE(TAG,"constructor");
        // Any Toolbar sibling becomes a dependency, so the header is laid out after it.
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, CustomNestedScrollingLinearLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        CampusLogger.logE(TAG,"start");
        // Equality means a scroll reporting both axes is refused and never reaches onNestedScroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, CustomNestedScrollingLinearLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        CampusLogger.logE(TAG,"scroll");
        // Only consumed distance counts: positive dy hides the header, and negative dy shows it
        // again; the visibility checks skip redundant changes.
        if(dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.setVisibility(View.GONE);
        }
        else if(dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.setVisibility(View.VISIBLE);
        }
    }
}
