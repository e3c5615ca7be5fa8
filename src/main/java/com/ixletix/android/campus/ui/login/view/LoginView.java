/*
 * Declares what a login presenter can do with its screen: toggle loading, show empty and error
 * states, clear dialogs and inputs, read the typed credentials and link texts, and close the
 * screen.
 */
package com.ixletix.android.campus.ui.login.view;

import android.content.Context;
import android.support.annotation.StringRes;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * The login screen as its presenter sees it.
 */
public interface LoginView extends MvpView {

    void setLoading(boolean isLoading);

    void setEmptyView(String noDataText);

    void showError(@StringRes int errorTitleRes, @StringRes int errorRes);

    void hideDialogs();

    void clearInputs();

    String getLogin();

    String getPassword();

    String getForgotPasswordText();

    String getTermsText();

    String getPrivacyPolicyText();

    Context getContext();

    /**
     * Closes the screen (Activity.finish).
     */
    void finish();
}
