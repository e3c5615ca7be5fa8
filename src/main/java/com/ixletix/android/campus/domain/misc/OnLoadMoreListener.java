package com.ixletix.android.campus.domain.misc;

/**
 * Loads the next page of a paged list.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
