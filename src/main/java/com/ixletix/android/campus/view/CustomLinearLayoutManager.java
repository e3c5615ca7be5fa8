package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixletix.android.campus.util.CampusLogger;

/**
 * LinearLayoutManager that survives the RecyclerView "Inconsistency detected" crash, which
 * happens when an adapter's data changes without a matching notify call. The layout pass is
 * dropped and logged under the tag of the screen that owns the list.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private final String mTag;

    public CustomLinearLayoutManager(Context context, String tag) {
        super(context);
        mTag = tag;
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout, String tag) {
        super(context, orientation, reverseLayout);
        mTag = tag;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            CampusLogger.logE(mTag, "RecyclerView layout failed: " + e.getMessage());
        }
    }
}
