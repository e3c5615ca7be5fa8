/*
 * A LinearLayout with no behaviour of its own: its class annotation makes a CoordinatorLayout
 * parent attach CourseNavigationHeaderBehavior by default, and each constructor only forwards to
 * the matching LinearLayout one.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixletix.android.campus.view.behavior.CourseNavigationHeaderBehavior;

@CoordinatorLayout.DefaultBehavior(CourseNavigationHeaderBehavior.class)
public class CustomNestedScrollingLinearLayout extends LinearLayout {


    public CustomNestedScrollingLinearLayout(Context context) {
        super(context);
    }

    public CustomNestedScrollingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21 (Lollipop), so on older devices
     * this layout must be created through one of the other constructors.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomNestedScrollingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
