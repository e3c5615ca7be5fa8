/*
 * A base activity that places a loading view into its layout and toggles either that view or a
 * progress dialog. setContentView(int) inflates the layout, adds a loading screen if none has the
 * id loading_screen, and caches that view in mLoading. setLoading switches between showLoadingBar
 * and hideLoadingBar. loadData runs on every resume, not only the first.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.util.CampusLogger;

public abstract class AbstractLoadingActivity extends AbstractToolbarActivity implements LoadingInterface {

    protected View mLoading;
    protected MaterialDialog mPopupDialog;

    @Override
    public void setContentView(int layoutResId) {
        // Inflating with a null parent drops the layout_* attributes of the layout's root.
        final ViewGroup contentFrame = (ViewGroup) LayoutInflater.from(this).inflate(layoutResId, null);
        if (contentFrame.findViewById(R.id.loading_screen) == null) {
            // The screen is added as child 0, so it is drawn before the layout's own children.
            inflateLoadingScreen(contentFrame, true);
        }
        super.setContentView(contentFrame);
        mLoading = findViewById(R.id.loading_screen);
    }

    @Override
    public void setContentView(View view) {
        // No loading screen is added here. If the view has none, mLoading stays null and show/hide
        // only log.
        super.setContentView(view);
        mLoading = findViewById(R.id.loading_screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    protected abstract void loadData();

    protected void inflateLoadingScreen(ViewGroup containerView, boolean attachToRoot) {
        // The annotation on the concrete subclass picks the layout. If it is missing or its value
        // is 0 or less, the default layout is used.
        final LoadingScreenLayout loadingScreenLayout = getClass().getAnnotation(LoadingScreenLayout.class);
        final View loadingScreen;
        if (loadingScreenLayout == null || loadingScreenLayout.value() <= 0) {
            // With attachToRoot true, the view is inflated unattached and added below. With false,
            // the inflater attaches it to the container itself.
            loadingScreen = getLayoutInflater().inflate(R.layout.view_loading_screen, containerView, !attachToRoot);
        } else {
            loadingScreen = getLayoutInflater().inflate(loadingScreenLayout.value(), containerView, !attachToRoot);
        }

        if (attachToRoot) {
            containerView.addView(loadingScreen, 0);
        }
    }

    protected void showLoadingBar() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        } else {
            CampusLogger.log("test", "alert");
        }
    }

    protected void showPopupLoadingBar() {
        showPopupLoadingBar(0);
    }

    protected void showPopupLoadingBar(@StringRes int messageResId) {
        showPopupLoadingBar(messageResId, true);
    }

    protected void showPopupLoadingBar(@StringRes int messageResId, boolean cancelable) {
        // A new dialog is built only when none is showing, so a call during display keeps the old
        // message and cancelable setting.
        if (mPopupDialog == null || !mPopupDialog.isShowing()) {
            mPopupDialog = new MaterialDialog.Builder(this)
                    .content(messageResId == 0 ? R.string.loading : messageResId)
                    .progress(true, 0)
                    .cancelable(cancelable)
                    .build();
            mPopupDialog.show();
        }
    }

    protected void hideLoadingBar() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        } else {
            CampusLogger.log("test", "alert");
        }
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
            // Clearing the reference lets the next show call build a fresh dialog.
            mPopupDialog = null;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showLoadingBar();
        } else {
            hideLoadingBar();
        }
    }

}
