/*
 * Supplies a pager page with nothing on it: the view is a bare FrameLayout built on the inflater's
 * context, with no layout resource and no arguments read.
 */
package com.ixletix.android.campus.ui.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Blank page for pager positions that have no content of their own.
 */
public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
