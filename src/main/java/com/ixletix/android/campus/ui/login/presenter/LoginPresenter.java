package com.ixletix.android.campus.ui.login.presenter;

import android.view.KeyEvent;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.ixletix.android.campus.ui.login.view.LoginView;

import java.net.HttpCookie;

/**
 * Presenter of the login screen: lifecycle hooks, the screen's buttons and links, and the SSO
 * session handed over by the login web page.
 */
public interface LoginPresenter extends MvpPresenter<LoginView> {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onContactUsClick();

    void onProgramWebsiteClick();

    void onLinkWebsiteClick(String url);

    void onTelNumberClick(String url);

    void onEmailClick(String url);

    void onForgotPasswordClick();

    void onTermsAndConditionsClick();

    void onPrivacyStatementClick();

    void onLoginClick();

    void onErrorMsgClick();

    void onSSOLogin(HttpCookie session);

    /**
     * @return true if the key was used (Enter submits the login)
     */
    boolean onPasswordInputKeyAction(int keyCode, KeyEvent keyEvent);

    void showNetworkError();
}
