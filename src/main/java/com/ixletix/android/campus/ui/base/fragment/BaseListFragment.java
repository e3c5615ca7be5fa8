/*
 * List-fragment counterpart of BaseFragment that adds a loading overlay, an empty-list message and
 * toolbar title styling. onViewCreated attaches the default loading screen unless the layout
 * already has one or the class is annotated to skip it. It then calls loadData before
 * onActivityCreated has looked up the empty text and progress views. The loading screen also hosts
 * the empty state: setEmptyView swaps its progress for the message, and showLoadingBar swaps them
 * back.
 */
package com.ixletix.android.campus.ui.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.BaseInterface;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;

public abstract class BaseListFragment extends AbstractToolbarListFragment implements BaseInterface, LoadingInterface {

     /**
      * The layout's own R.id.loading_screen or the inflated default; null only when the class
      * skips attachment.
      */
     protected View mLoading;
     /**
      * Both this and mLoadingProgress stay null until onActivityCreated, so setEmptyView and
      * resetEmptyView do nothing during the loadData call in onViewCreated.
      */
     protected TextView mEmptyText;
     protected ProgressBar mLoadingProgress;

    @Override
    public void onResume()
    {
        super.onResume();

        if (getParentFragment() == null)
        {
            setToolbarTextStyle(R.style.ToolbarTitle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mLoading = view.findViewById(R.id.loading_screen);

        if (mLoading == null)
        {
            LoadingScreenLayout loadingScreenLayout = this.getClass().getAnnotation(LoadingScreenLayout.class);
            if (loadingScreenLayout != null && loadingScreenLayout.skipAttachLoader())
            {
              //Do nothing, user will add loading view himself.
            }
            else
            {
                View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading_screen, ((ViewGroup)view), false);
                ((ViewGroup)view).addView(loadingView, 0);
                mLoading = loadingView;
            }
        }

        // Data loading starts as soon as the views exist, before the empty-state views are looked
        // up.
        loadData(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Looked up through this fragment's own view, so these views may sit anywhere in its hierarchy,
        // including inside the attached loading screen.
        mEmptyText = (TextView) getView().findViewById(R.id.empty_list);
        mLoadingProgress = (ProgressBar) getView().findViewById(R.id.loading);
    }

    protected void showLoadingBar()
    {
        // Restores progress instead of the empty message, so a loading screen reused by
        // setEmptyView shows a spinner again.
        resetEmptyView();

        if (mLoading != null)
        {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingBar()
    {
        if (mLoading != null)
        {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoading(boolean loading)
    {
        if (loading)
        {
            showLoadingBar();
        }
        else
        {
            hideLoadingBar();
        }
    }

    @Override
    public void setEmptyView(String emptyResultText)
    {

        // The message is shown by making the whole loading screen visible with its progress bar
        // hidden, so the empty state lives in the same overlay as loading.
        if (mEmptyText != null)
        {
            mEmptyText.setText(emptyResultText);
            mEmptyText.setVisibility(View.VISIBLE);
            mLoadingProgress.setVisibility(View.GONE);

            if (mLoading != null)
            {
                mLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetEmptyView()
    {

        if (mEmptyText != null && mLoadingProgress != null)
        {
            mEmptyText.setVisibility(View.GONE);
            mLoadingProgress.setVisibility(View.VISIBLE);
        }
    }

    protected abstract String getTitle();

    public abstract void loadData(Bundle savedInstance);

}
