package com.ixletix.android.campus.ui.base.presenter;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * Base presenter with the screen's lifecycle hooks. The view calls each hook from the same
 * Activity callback; the defaults do nothing.
 */
public class BaseMvpPresenterImpl<V extends MvpView> extends MvpBasePresenter<V> {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
