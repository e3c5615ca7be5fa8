/*
 * Turns clicks on a RecyclerView's item views into adapter positions for one OnItemClickListener.
 * addTo keeps a single instance per RecyclerView. The constructor registers an attach listener, so
 * item views attached later get the shared click listener, while setOnItemClickListener covers the
 * views already on screen. Clicks on a view that has no adapter position are dropped.
 */
package com.ixletix.android.campus.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adds item click handling to a RecyclerView: every attached item view gets a click listener that
 * reports the item's adapter position.
 */
public class ItemClickSupport {

    /**
     * One support object per RecyclerView, so a second addTo returns the first one.
     */
    private static final Map<RecyclerView, ItemClickSupport> INSTANCES = new WeakHashMap<>();

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setOnItemClickListener(null) still leaves the click listener on the views, so a null
            // listener must be checked here.
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                // NO_POSITION happens for a view whose item was removed or is pending a layout
                // change; such clicks are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // Views attached before any listener is set get no click listener until
                    // setOnItemClickListener runs.
                    if (mOnItemClickListener != null) {
                        view.setOnClickListener(mOnClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = INSTANCES.get(recyclerView);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
            INSTANCES.put(recyclerView, support);
        }
        return support;
    }

    /**
     * Item views already on screen get the listener at once; later ones when they attach.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Only the current children are covered here; views attached later get the listener
        // through mAttachListener.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mRecyclerView.getChildAt(i).setOnClickListener(mOnClickListener);
        }
        return this;
    }
}
