/*
 * Base for content fragments that adds a loading overlay, an empty-result card, a blocking
 * progress dialog and toolbar styling. onViewCreated uses R.id.loading_screen and R.id.empty_view
 * from the layout when present. Otherwise it inflates default views, unless the class is annotated
 * to skip attaching them. When the default loading screen is added, the activity's app bar is
 * found from the root view and its offset listener is registered. Its height and offset then set
 * the loader's bottom padding until onDestroyView removes the listener. setLoading, setEmptyResult
 * and the popup methods are what subclasses and their callers use to switch between these states.
 */
package com.ixletix.android.campus.ui.base.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.BaseInterface;
import com.ixletix.android.campus.domain.misc.EmptyResultInterface;
import com.ixletix.android.campus.domain.misc.EmptyScreenLayout;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.domain.misc.NavigationInterface;
import com.ixletix.android.campus.util.CampusLogger;

public abstract class BaseFragment extends AbstractToolbarFragment implements BaseInterface, LoadingInterface, NavigationInterface, EmptyResultInterface, View.OnClickListener, AppBarLayout.OnOffsetChangedListener

{
    /**
     * Either the layout's own loading screen or the inflated default, and null when the class
     * skips attachment; several methods here check it before use.
     */
    protected View mLoading;

    private View mEmptyView;

    private TextView mEmptyViewText;

    /**
     * App bar height and latest vertical offset, summed into the loader's bottom padding by
     * updateLoadingScreenPadding.
     */
    private int mAppBarHeight, mAppBarOffset;

    private MaterialDialog mPopupLoadingDialog;

    private AppBarLayout mAppBarLayout;

    @Override
    public void onResume()
    {
        super.onResume();

        if (getParentFragment() == null)
        {
            // Only a top-level fragment styles the toolbar title, so a nested child does not
            // override its parent's style.
            setToolbarTextStyle(R.style.ToolbarTitle);

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mLoading = view.findViewById(R.id.loading_screen);

        mEmptyView = view.findViewById(R.id.empty_view);

        if (mLoading == null)
        {

            LoadingScreenLayout loadingScreenLayout = this.getClass().getAnnotation(LoadingScreenLayout.class);
            if (loadingScreenLayout != null && loadingScreenLayout.skipAttachLoader())
            {
                //Do nothing, user will add loading view himself.

            }
            else
            {
                // Inflated with attachToRoot false and then added at index 0, so it becomes the
                // first child of the fragment's root view, which must therefore be a ViewGroup.
                View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading_screen, ((ViewGroup) view), false);
                ((ViewGroup) view).addView(loadingView, 0);
                mLoading = loadingView;

                if (getView() != null)
                {
                    // Searched from the root view so an app bar in the activity layout, outside
                    // the fragment, is found. The listener is attached only when the default
                    // loader was inflated.
                    AppBarLayout appBarLayout = (AppBarLayout) getView().getRootView().findViewById(R.id.appbar);
                    if (appBarLayout != null)
                    {
                        appBarLayout.addOnOffsetChangedListener(this);
                        mAppBarLayout = appBarLayout;
                        // The height may still be 0 before layout; onOffsetChanged later corrects
                        // it and repaints the padding.
                        mAppBarHeight = appBarLayout.getHeight();
                        updateLoadingScreenPadding();
                    }
                }

            }

        }
        if (mEmptyView == null)
        {

            EmptyScreenLayout emptyScreenLayout = this.getClass().getAnnotation(EmptyScreenLayout.class);
            if (emptyScreenLayout != null && emptyScreenLayout.skipAttachLoader())
            {
                //Do nothing, user will add empty view himself.

            }
            else
            {
                View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data_card, ((ViewGroup) view), false);
                ((ViewGroup) view).addView(emptyView, 0);
                mEmptyView = emptyView;

            }
        }

        if (mEmptyView != null)
        {
            // Looked up inside whichever empty view is in use, so a custom empty view needs
            // R.id.empty_view_text for setEmptyViewText to show anything.
            mEmptyViewText = ((TextView) mEmptyView.findViewById(R.id.empty_view_text));
        }

    }

    @Override
    public void onDestroyView()
    {
        if (mAppBarLayout != null)
        {
            // Removing the listener ends padding updates for a view that no longer exists.
            mAppBarLayout.removeOnOffsetChangedListener(this);
            mAppBarLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view)
    {
    }

    private void updateLoadingScreenPadding()
    {
        if (mLoading != null)
        {
            // The offset is 0 when the app bar is fully expanded and negative when it scrolls
            // away. For example, height 168 and offset -56 give a bottom padding of 112.
            mLoading.findViewById(R.id.loading).setPadding(0, 0, 0, mAppBarHeight + mAppBarOffset);
        }
    }

    protected void showLoadingBar()
    {
        // Dismissing the popup first keeps the dialog and the inline loader from showing at once.
        hidePopupLoading();
        if (mLoading != null)
        {
            mLoading.setVisibility(View.VISIBLE);
        }
        else
        {
            CampusLogger.log("test", "alert");
        }
    }


    protected void hideLoadingBar()
    {
        if (mLoading != null)
        {
            mLoading.setVisibility(View.GONE);
        }
        else
        {
            CampusLogger.log("test", "alert");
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

    public void showPopupLoading()
    {
        showPopupLoading(R.string.common_popup_loading_title, R.string.common_popup_loading_msg);

    }

    public void showPopupLoading(@StringRes int titleRes, @StringRes int msg)
    {

        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        // It cannot be cancelled by the user and shows an indeterminate progress.
        if (mPopupLoadingDialog == null || !mPopupLoadingDialog.isShowing())
        {
            mPopupLoadingDialog = new MaterialDialog.Builder(getActivity()).title(titleRes).content(msg).cancelable(false).progress(true, 0).show();

        }

    }

    public void hidePopupLoading()
    {
        // The isAdded check avoids dismissing a dialog while the fragment is not attached to its
        // activity.
        if (isAdded() && mPopupLoadingDialog != null && mPopupLoadingDialog.isShowing())
        {
            mPopupLoadingDialog.dismiss();

        }

    }

    public boolean isLoading()
    {
        return mLoading.getVisibility() == View.VISIBLE;

    }

    @Override
    public boolean shouldOverrideBackPress()
    {
        return false;

    }

    @Override
    public void setEmptyView(String emptyResultText)
    {

        // A non-null text shows the card with that message, while null clears the text and hides
        // the card.
        if (emptyResultText != null)
        {
            setEmptyViewText(emptyResultText);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            setEmptyViewText("");
            mEmptyView.setVisibility(View.GONE);

        }

    }

    @Override
    public String getEmptyResultText()
    {
        return null;
    }

    protected String getLmsBaseUrl()
    {
        // Stays empty when CampusConfig throws anything, so callers get "" rather than an
        // exception.
        String lmsBase = "";
        try
        {
            lmsBase = CampusConfig.getInstance(getActivity()).getBaseURL();

        }
        catch (Exception ignored)
        {

        }
        return lmsBase;
    }

    @Override
    public void setEmptyResult(String emptyResultText)
    {
        setEmptyView(emptyResultText);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i)
    {
        boolean changed = false;
        // Padding is recomputed only when the height or the offset actually changed, since the
        // callback fires on every scroll step.
        if (mAppBarHeight != appBarLayout.getHeight())
        {
            mAppBarHeight = appBarLayout.getHeight();
            changed = true;
        }
        if (mAppBarOffset != i)
        {
            mAppBarOffset = i;
            changed = true;
        }
        if (changed)
        {
            updateLoadingScreenPadding();
        }
    }

    protected boolean isSameUser(int userId)
    {
        return CampusConfig.getInstance(getActivity()).getUserId() == userId;
    }

    protected abstract String getTitle();

    protected void setEmptyViewText(String text)
    {
        if (mEmptyViewText != null)
        {
            mEmptyViewText.setText(text);
        }
    }

    public abstract void loadData(Bundle savedInstance);

}
