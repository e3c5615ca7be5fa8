package com.ixletix.android.campus.domain.misc;

/**
 * Views that show a loading state and an empty state.
 */
public interface LoadingInterface {

    void setLoading(boolean loading);

    void setEmptyView(String emptyResultText);
}
