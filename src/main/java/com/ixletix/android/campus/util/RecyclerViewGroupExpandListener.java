/*
 * Scrolls a RecyclerView so that a group the user has just expanded sits near the top, bringing
 * its newly shown children into view.
 */
package com.ixletix.android.campus.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

public class RecyclerViewGroupExpandListener implements RecyclerViewExpandableItemManager.OnGroupExpandListener {

    private RecyclerView mRecyclerView;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    public RecyclerViewGroupExpandListener(RecyclerView rv, RecyclerViewExpandableItemManager rvim) {
        mRecyclerView = rv;
        mRecyclerViewExpandableItemManager = rvim;
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Skips expansions made in code and groups with no children. The group position is packed
        // and converted to a flat adapter position, which is then placed 10 pixels from the top;
        // the cast requires a LinearLayoutManager.
        if (fromUser && mRecyclerViewExpandableItemManager.getChildCount(groupPosition) != 0) {
            // scroll to view expanded items
            final long packedPosition =
                    RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
            final int flatPosition =
                    mRecyclerViewExpandableItemManager.getFlatPosition(packedPosition);

            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).
                    scrollToPositionWithOffset(flatPosition, 10);
        }

    }
}
