/*
 * Drives the login screen: it turns view events and lifecycle calls into LoginController requests,
 * and it receives the outcome as the LoginCallback the controller notifies. The first onResume
 * starts a login with no credentials and shows the loading indicator. Later attempts come from
 * onLoginClick, which passes the typed login and password, or from onSSOLogin, which passes a
 * session cookie. The presenter registers itself as a controller listener in onResume and removes
 * itself in onPause. onError keeps the last exception so that onErrorMsgClick can close the screen
 * after a configuration failure. Support links are read from CampusConfig, which may be null.
 */
package com.ixletix.android.campus.ui.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.FailedLoginException;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.SupportPageActivity;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.ui.base.presenter.BaseMvpPresenterImpl;
import com.ixletix.android.campus.ui.login.view.LoginView;
import com.ixletix.android.campus.util.ViewUtils;

import java.net.HttpCookie;

public class LoginPresenterImpl extends BaseMvpPresenterImpl<LoginView> implements LoginPresenter, LoginCallback<LoginResponse> {

    /**
     * Set on the first onResume so the no-argument login runs only once per presenter; later
     * resumes only hide the loading indicator.
     */
    private boolean mDidPerformLoginAttempt;
    private final boolean mShowSessionExpiredMsg;
    private final CampusConfig mCampusConfig;
    /**
     * Last exception passed to onError, null until the first error; onErrorMsgClick reads it to
     * decide whether dismissing the dialog also finishes the screen.
     */
    private LoginException mLastOccurredException;

    private final LoginController mLoginController;

    public LoginPresenterImpl(boolean showSessionExpiredMsg, CampusConfig campusConfig, LoginController loginController) {
        mShowSessionExpiredMsg = showSessionExpiredMsg;
        mCampusConfig = campusConfig;
        mLoginController = loginController;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Shown during onCreate when the constructor flag is true, before onResume starts any
        // login attempt.
        if (mShowSessionExpiredMsg) {
            getView().showError(R.string.login_page_session_expired_dialog_title, R.string.login_page_session_expired_dialog_text);
        }
    }

    @Override
    public void onResume() {
        // Registering before login() is called means the presenter is already a listener when the
        // controller reports the result.
        mLoginController.addListener(this);
        if (!mDidPerformLoginAttempt) {
            mDidPerformLoginAttempt = true;
            getView().setLoading(true);
            mLoginController.login();
        } else {
            // otherwise just hide loading view in case it was shown earlier
            getView().setLoading(false);
        }
    }

    @Override
    public void onPause() {
        // Pairs with addListener in onResume, so the controller holds this presenter only while
        // the screen is resumed.
        mLoginController.removeListener(this);
    }

    @Override
    public void onContactUsClick() {
        Intent intent = new Intent(getView().getContext(), SupportPageActivity.class);
        intent.putExtra("no_requests", true);
        ViewUtils.startActivityAnim(getView().getContext(), intent);
    }

    @Override
    public void onProgramWebsiteClick() {
        // Both the config and its support service must be present; otherwise the same empty-config
        // error is shown as in the forgot-password, terms and privacy handlers.
        if (mCampusConfig != null && mCampusConfig.getSupportService() != null) {
            String url = mCampusConfig.getSupportService().getAboutUsURL();

            // Falls back to the site URL when the about-us URL is null or empty, since
            // TextUtils.isEmpty treats both alike.
            if (TextUtils.isEmpty(url)) {
                url = mCampusConfig.getSupportService().getSiteUrl();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ViewUtils.startActivityAnim(getView().getContext(), intent);
        } else {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
        }
    }

    @Override
    public void onLinkWebsiteClick(String url) {
        RoutingManager.openExternalBrowser(getView().getContext(), url);
    }

    @Override
    public void onTelNumberClick(String url) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        ViewUtils.startActivityAnim(getView().getContext(), intent);
    }

    @Override
    public void onEmailClick(String url) {
        RoutingManager.onEmailShouldOpen(getView().getContext(), url);
    }

    @Override
    public void onForgotPasswordClick() {
        if (mCampusConfig != null && mCampusConfig.getSupportService() != null) {
            onLinkWebsiteClick(mCampusConfig.getSupportService().getForgotPasswordUrl());
        } else {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
        }
    }

    @Override
    public void onTermsAndConditionsClick() {
        if (mCampusConfig != null && mCampusConfig.getSupportService() != null) {
            onLinkWebsiteClick(mCampusConfig.getSupportService().getTermsUrl());
        } else {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
        }
    }

    @Override
    public void onPrivacyStatementClick() {
        if (mCampusConfig != null && mCampusConfig.getSupportService() != null) {
            onLinkWebsiteClick(mCampusConfig.getSupportService().getPrivacyUrl());
        } else {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
        }
    }

    @Override
    public void onLoginClick() {
        if (haveValidCredentials()) {
            getView().setLoading(true);
            // Reads the same getters that haveValidCredentials just checked, so both strings are
            // non-empty here; the loading indicator is hidden again only by onError.
            mLoginController.login(getView().getLogin(), getView().getPassword());
        }
    }

    @Override
    public void onErrorMsgClick() {
        getView().hideDialogs();
        // Only a configuration retrieval failure closes the screen; after any other error the
        // dialog is dismissed and the user stays to retry.
        if (mLastOccurredException != null &&
                mLastOccurredException instanceof ConfigurationRetrieveException) {
            getView().finish();
        }
    }

    // SSO login
    @Override
    public void onSSOLogin(HttpCookie session) {
        mLoginController.onSSOLogin(session);
    }

    @Override
    public boolean onPasswordInputKeyAction(int keyCode, KeyEvent keyEvent) {
        boolean didConsumeEvent = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Enter produces both a down and an up event; only ACTION_DOWN starts a login, so
                // one press sends one request, and only that event is reported as consumed.
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    onLoginClick();
                    didConsumeEvent = true;
                }
                break;
        }

        return didConsumeEvent;
    }

    private boolean haveValidCredentials() {
        String login = getView().getLogin();
        String pass = getView().getPassword();
        // Example: login "a" and password "" gives false, so onLoginClick does nothing and shows
        // no message; a password of only spaces passes because nothing is trimmed.
        return (login != null && login.length() > 0) && (pass != null && pass.length() > 0);
    }

    private void openHomeScreen(Context context) {
        // With no context no activity is started, but onSuccess still finishes the view.
        if (context != null) {
            ViewUtils.startActivityAnim(context, new Intent(context, HomeActivity.class));
        }
    }

    // LoginCallback implementation
    // =================

    @Override
    public void onSuccess(LoginResponse result) {
        // Clears the inputs, opens the home screen, then finishes the login screen, in that order.
        getView().clearInputs();
        openHomeScreen(getView().getContext());
        getView().finish();
    }

    @Override
    public void showNetworkError() {
        getView().showError(R.string.error, R.string.login_page_no_connection_error);
    }

    @Override
    public void onError(LoginException exception) {
        // Stored for every exception type, including ones not matched below.
        mLastOccurredException = exception;

        // LoginRequiredException only clears the inputs and shows no dialog; exception types not
        // listed here only stop the loading indicator.
        if (exception instanceof ConfigurationRetrieveException) {
            getView().showError(R.string.error, R.string.error_login_page_s3);
        } else if (exception instanceof LoginRequiredException) {
            getView().clearInputs();
        } else if (exception instanceof FailedLoginException) {
            getView().showError(R.string.error, R.string.login_page_incorrect_data);
        }

        // Runs for every exception, so the indicator shown by onResume or onLoginClick is hidden
        // on every error path.
        getView().setLoading(false);
    }

}
