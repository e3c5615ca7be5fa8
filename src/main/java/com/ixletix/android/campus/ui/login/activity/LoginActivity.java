/*
 * Runs the login screen in one of two modes, chosen by the sso_enabled resource. One mode is a
 * native username/password form whose clicks and key events go to the presenter. The other is a
 * WebView that loads the single sign-on page. In WebView mode a WebViewClient decides for each
 * navigation whether to hand it to the presenter, remember a RelayState host, or collect the
 * session_id cookie and pass it to the presenter as an HttpCookie. Scripts injected after page
 * loads call back through a bridge object registered under SSO. The flags flagFirstLogin and
 * isOnSSOLogin are shared between setLoading and the client callbacks, and they decide when the
 * SSO page loads and when the progress bar stays up.
 */
package com.ixletix.android.campus.ui.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.newrelic.agent.android.NewRelic;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.login.presenter.LoginPresenter;
import com.ixletix.android.campus.ui.login.presenter.LoginPresenterImpl;
import com.ixletix.android.campus.ui.login.view.LoginView;
import com.ixletix.android.campus.util.AnimationUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;

import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LoginActivity extends MvpActivity<LoginView, LoginPresenter> implements LoginView {

    /**
     * Read in createPresenter; when the extra is true the presenter is built to show a
     * session-expired message, and when it is absent the value is false.
     */
    public static final String EXTRA_SHOW_SESSION_EXPIRED_MSG = "extra_show_session_expired_msg";
    public static final String EXTRA_SKIP_LOGIN = "extra_skip_login";

    /**
     * Name the bridge object is exposed under; both injected scripts are formatted with this same
     * string, so they call methods on it by this name.
     */
    private static final String SSO = "SSOJSInterface";

    @BindView(R.id.login_container)
    protected View mLoginContainer;
    @BindView(R.id.contacts_container)
    protected View mContacts;
    @BindView(R.id.loading)
    protected View mLoading;
    @BindView(R.id.program_site)
    protected View mProgramSiteButton;
    @BindView(R.id.username)
    protected EditText mLogin;
    @BindView(R.id.password)
    protected EditText mPassword;
    @BindView(R.id.login_button)
    protected Button mLoginButton;
    @BindView(R.id.root_view)
    protected View mRootView;
    @BindView(R.id.web_view)
    protected WebView mWebView;

    private MaterialDialog mPopupDialog;

    /**
     * Host taken from an earlier RelayState query parameter. Once it is set, navigating to that
     * host or to the SSO login URL marks a login as in progress. It is cleared in setup and after
     * a session cookie is handed to the presenter.
     */
    private String redirectionUrl;

    /**
     * True until setLoading(false) has loaded the SSO page once. It is set true again in onCreate
     * and after a main-frame load error, so the page loads again.
     */
    private boolean flagFirstLogin = false;

    /**
     * While true, onPageFinished does not end the loading state, so the WebView stays hidden
     * during the sign-in redirect.
     */
    private boolean isOnSSOLogin;

    /**
     * URLs of anchors reported by the injected links script. The set is created on first use and
     * only grows, and navigating to any of these URLs goes to the presenter instead of loading in
     * the WebView.
     */
    private Set<String> ssoPageLinks;

    @OnClick(R.id.contact_us)
    protected void onContactUsClick() {
        presenter.onContactUsClick();
    }

    @OnClick(R.id.forgot_password)
    protected void onForgotPasswordClick() {
        presenter.onForgotPasswordClick();
    }

    @OnClick(R.id.program_site)
    protected void onProgramWebsiteClick(){
        presenter.onProgramWebsiteClick();
    }

    @OnClick(R.id.terms_and_conditions)
    protected void onTermsAndConditionsClick() {
        presenter.onTermsAndConditionsClick();
    }

    @OnClick(R.id.privacy_statement)
    protected void onPrivacyStatementClick() {
        presenter.onPrivacyStatementClick();
    }

    @OnClick(R.id.login_button)
    protected void onLoginClicked() {
        // An offline tap shows the error dialog and never reaches the presenter.
        if (Utils.isOnline(this)) {
            presenter.onLoginClick();
        } else {
            showError(R.string.error, R.string.login_page_no_connection_error);
        }
    }

    /**
     * Bound to both fields, so an edit in either one re-evaluates the login button.
     */
    @OnTextChanged({R.id.username, R.id.password})
    protected void onLoginCredentialsEdited() {
        updateButtonsState();
    }

    @NonNull
    @Override
    public LoginPresenter createPresenter() {
        boolean showSessionExpiredMsg = getIntent() != null && getIntent().getBooleanExtra(EXTRA_SHOW_SESSION_EXPIRED_MSG, false);

        CampusConfig campusConfig = CampusConfig.getInstance(this);

        return new LoginPresenterImpl(showSessionExpiredMsg, campusConfig, campusConfig.getLoginController());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The presenter is notified before setContentView and ButterKnife.bind, so the bound view
        // fields are still null at this point.
        presenter.onCreate();
        isOnSSOLogin = false;
        flagFirstLogin = true;
        setContentView(R.layout.activity_login_screen);
        NewRelic.withApplicationToken(
                getString(R.string.new_relic_token)
        ).start(this.getApplication());
        // Fills every @BindView field and attaches the listeners; all view access below depends on
        // this call.
        ButterKnife.bind(this);
        ViewUtils.setIndeterminateHorizontalProgressDrawable(this, (ProgressBar) mLoading, R.color.login_loading_indicator, false);
        if (getResources().getBoolean(R.bool.sso_enabled)) {
            setup();
        } else {
            mPassword.setOnKeyListener((view, key, event) -> presenter.onPasswordInputKeyAction(key, event));
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // Estimates how much height the soft keyboard takes. For example, with a root of
                // 2000 px and this view at 1400 px the difference is 600, which is above 2000 / 4
                // = 500, so the contacts block is hidden while the keyboard is open.
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                if (heightDiff > mRootView.getRootView().getHeight() / 4) {
                    mContacts.setVisibility(View.GONE);
                } else {
                    mContacts.setVisibility(View.VISIBLE);
                }
            });
        }

        if (getResources().getBoolean(R.bool.sso_enabled)) {
            // In SSO mode every stored WebView cookie is removed each time the activity is
            // created, before any page loads.
            clearCookies();
        }

        if(!getResources().getBoolean(R.bool.show_program_website_button)){
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            mProgramSiteButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateButtonsState();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    /**
     * Called both by the presenter and by the WebView callbacks. In form mode it collapses or
     * expands the form. In SSO mode it hides the WebView while loading; when loading ends online,
     * it loads the SSO page on the first pass only and then shows the WebView.
     */
    @Override
    public void setLoading(boolean isLoading) {
        boolean ssoImplemented = getResources().getBoolean(R.bool.sso_enabled);
        if (isLoading) {
            Utils.hideKeyboard(this, mLoginContainer);
            mLoading.setVisibility(View.VISIBLE);
            if (!ssoImplemented) {
                AnimationUtils.collapseView(mLoginContainer);
            } else {
                mWebView.setVisibility(View.GONE);
            }
        } else {
            mLoading.setVisibility(View.GONE);
            if (!ssoImplemented) {
                AnimationUtils.expandView(mLoginContainer);
            } else {
                if (Utils.isOnline(this)) {
                    if (flagFirstLogin) {
                        // With no configured site the SSO URL is empty. Returning here keeps the
                        // WebView hidden and flagFirstLogin true, so a later call tries again.
                        if (getSsoUrl().isEmpty()) return;

                        mWebView.loadUrl(getSsoUrl());
                        flagFirstLogin = false;
                    }
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    presenter.showNetworkError();
                }
            }
        }
    }

    @Override
    public void setEmptyView(String noDataText) {
    }

    private void updateButtonsState() {
        // Enabled only when both fields hold text; for example, a username with an empty password
        // leaves the button disabled.
        mLoginButton.setEnabled(!(TextUtils.isEmpty(mLogin.getText()) || TextUtils.isEmpty(mPassword.getText())));
    }

    @Override
    public void showError(@StringRes int errorTitleRes, @StringRes int errorRes) {
        // A dialog that is still showing is closed first, so mPopupDialog refers to the newest
        // popup.
        hideDialogs();
        // Neither the OK button nor a back press closes this dialog; OK only calls
        // onErrorMsgClick, and hideDialogs dismisses it.
        mPopupDialog = new MaterialDialog.Builder(this)
                .title(errorTitleRes)
                .content(errorRes)
                .positiveText(R.string.ok)
                .autoDismiss(false)
                .cancelable(false)
                .onPositive((dialog, which) -> getPresenter().onErrorMsgClick())
                .build();
        // Without window focus the dialog is built but not shown, and it still replaces
        // mPopupDialog.
        if (hasWindowFocus()) {
            mPopupDialog.show();
        }
    }

    @Override
    public void hideDialogs() {
        if (mPopupDialog != null && mPopupDialog.isShowing()){
            mPopupDialog.dismiss();
        }
    }

    @Override
    public void clearInputs() {
        mLogin.setText("");
        mPassword.setText("");
    }

    @Override
    public String getLogin() {
        return mLogin.getText().toString();
    }

    @Override
    public String getPassword() {
        return mPassword.getText().toString();
    }

    @Override
    public String getForgotPasswordText() {
        return getString(R.string.forgot_password);
    }

    @Override
    public String getTermsText() {
        return getString(R.string.terms_text);
    }

    @Override
    public String getPrivacyPolicyText() {
        return getString(R.string.privacy_policy);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Prepares the WebView for the SSO page. JavaScript is enabled for the injected scripts, file
     * access is turned off, the client routes every navigation, and the bridge object is
     * registered.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        redirectionUrl = null;
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        // These setters exist only from API 16, and setMixedContentMode below only from API 21,
        // hence the version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start hides the WebView and shows progress; onPageFinished reverses
                // this unless a login is in progress.
                setLoading(true);
            }

            // Returning true stops the WebView from loading the URL, and false lets it load. The
            // branches below are checked in order, and the first match wins.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CampusLogger.log(SSO, "Redirection: "+url);
                boolean result;
                if (TextUtils.isEmpty(url)) {
                    result = true;
                } else if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    result = true;
                    if (url.startsWith("tel:")) {
                        presenter.onTelNumberClick(url);
                    } else if (url.startsWith("mailto:")) {
                        presenter.onEmailClick(url);
                    }
                } else if (ssoPageLinks != null && ssoPageLinks.contains(url)) {
                    result = true;
                    presenter.onLinkWebsiteClick(url);
                } else if (url.contains("/application/") || url.contains("/privacy") || url.contains("/terms") ||
                        url.contains("/forgot-password") || url.contains("/servicelink/") || url.contains("/about/") ||
                        url.contains("://start.") ||  url.contains("/it/mfa") || url.contains("/its/askits/helpdesk")) {
                    // URLs containing any of the listed path fragments are opened through the
                    // presenter rather than inside the login flow.
                    result = true;
                    presenter.onLinkWebsiteClick(url);
                } else {
                    // For the remaining http(s) URLs, one trailing slash is removed before the URL
                    // is compared with the configured SSO URL.
                    String ssoUrl = CampusConfig.getInstance(LoginActivity.this).getSsoUrl();
                    CampusLogger.log("SSO", ssoUrl);
                    if (url.endsWith("/")) {
                        url = url.substring(0, url.length() - 1);
                    }
                    CampusLogger.log("SSO", url);
                    // A substring test, not equality: any trimmed URL contained in the SSO URL,
                    // such as its part before the query, counts as a return to the login page. In
                    // that case the URL is not loaded and the session cookie is collected instead.
                    if (ssoUrl.contains(url)) {
                        result = true;
                        getCookies();
                    } else {
                        Uri uri = Uri.parse(url);
                        // Once a RelayState host is known, loading that host or the SSO login URL
                        // keeps progress showing through onPageFinished until the success callback
                        // clears isOnSSOLogin.
                        if (redirectionUrl != null && (uri.getHost().equals(redirectionUrl) || url.equals(getSsoUrl()))) {
                            result = false;
                            setLoading(true);
                            isOnSSOLogin = true;
                        } else {
                            result = false;
                            // Any other URL loads normally. If it carries RelayState, that
                            // parameter's host is remembered for the check above.
                            Set<String> queryParams = uri.getQueryParameterNames();
                            if (queryParams.contains("RelayState")) {
                                redirectionUrl = Uri.parse(uri.getQueryParameter("RelayState")).getHost();
                            }
                        }
                    }
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Only on the SSO login page, a global mobileEventLoginSuccess function is added
                // to the head; it forwards to the bridge. Its name matches the login_cb parameter
                // built by getSsoUrl.
                if (getSsoUrl() != null && url.equals(getSsoUrl())) {
                    CampusLogger.log(SSO, "JS added " + url);
                    String script = String.format("function mobileEventLoginSuccess(){%1$s.mobileEventLoginSuccess();}", SSO);
                    view.loadUrl("javascript:(function() {" +
                            "var parent = document.getElementsByTagName('head').item(0);" +
                            "var script = document.createElement('script');" +
                            "script.type = 'text/javascript';" +
                            "script.innerHTML = \"" + script + "\";" +
                            "parent.appendChild(script)" +
                            "})()");
                }

                if (!isOnSSOLogin) {
                    setLoading(false);
                }

                // Runs after every page. For each anchor, the current page URL is removed from its
                // href, and the href is kept only if more than one character remains. This skips
                // links to the page itself and to a bare '#'. The kept hrefs are joined with #key#
                // and sent to getLinks.
                String getLinksScript = String.format("function a() {\n" +
                        "var tags = document.getElementsByTagName(\"a\");\n" +
                        "var links = [];\n" +
                        "for (var i = 0; i < tags.length; i++) {\n" +
                        "var tag = tags[i];\n" +
                        "var b = tag.href.replace(window.location.href, \"\");\n" +
                        "if (b.length > 1) {\n" +
                        "links.push(tag.href);\n" +
                        "}\n" +
                        "}\n" +
                        "return links.join(\"#key#\");\n" +
                        "}\n%1$s.getLinks(a());", SSO);
                view.loadUrl("javascript:" + getLinksScript);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called only on API 23 and later, including for subresource
                // errors. A main-frame error resets SSO state so the next setLoading(false) reloads
                // the SSO page.
                if (!request.isForMainFrame()) {
                    return;
                }
                showError(R.string.error, R.string.login_page_web_error);
                isOnSSOLogin = false;
                flagFirstLogin = true;
                setLoading(false);
            }
        });
        mWebView.addJavascriptInterface(new SSOJSInterface(), SSO);
    }

    /**
     * Returns the value of the first ';'-separated entry that contains cookieName, split at the
     * first '=' only. For example, 'a=1; session_id=x=y' gives 'x=y'. It returns an empty string
     * when no entry matches or the match has no '='.
     */
    private String getCookieValue(String cookies, String cookieName) {
        String[] cookiesArray = cookies.split(";");
        String result = "";
        for (String cookie : cookiesArray) {
            if (cookie.contains(cookieName)) {
                String[] parts = cookie.split("=", 2);
                result = parts.length > 1 ? parts[1] : "";
                break;
            }
        }
        return result;
    }

    /**
     * Reads the WebView cookies for the site's login URL. When a non-empty session_id is present,
     * it shows progress, strips double quotes, scopes an HttpCookie to the site's host and passes
     * it to the presenter, then clears redirectionUrl. Otherwise nothing happens.
     */
    private void getCookies() {
        String site = CampusConfig.getInstance(this).getSite() + "login";
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(site);

        if (cookies != null && !TextUtils.isEmpty(cookies) && cookies.contains("session_id")) {
            String sessionId = getCookieValue(cookies, "session_id");
            if (sessionId != null && !TextUtils.isEmpty(sessionId)) {
                setLoading(true);
                sessionId = sessionId.replace("\"", "");
                HttpCookie httpCookie = new HttpCookie("session_id", sessionId);
                try {
                    httpCookie.setDomain(new URL(site).getHost());
                } catch (MalformedURLException e) {
                    // An unparsable site leaves the cookie with an empty domain instead of
                    // aborting the login.
                    httpCookie.setDomain("");
                }
                CampusLogger.log(SSO, "Cookie domain: " + httpCookie.getDomain());
                presenter.onSSOLogin(httpCookie);
                redirectionUrl = null;
            }
        }
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 22 the removal runs asynchronously and flush writes the change to storage;
        // older versions use the deprecated synchronous calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            //noinspection deprecation
            cookieManager.removeAllCookie();
            //noinspection deprecation
            cookieManager.removeSessionCookie();
        }
    }

    /**
     * Appends 'login' directly to the configured site and asks for the mobileEventLoginSuccess
     * callback with 7776000 seconds (90 × 86400, that is 90 days) of expiry. An empty site yields
     * an empty string, which setLoading treats as no SSO page.
     */
    private String getSsoUrl() {
        String site = CampusConfig.getInstance(this).getSite();
        return site.isEmpty() ? "" : site + "login?login_cb=mobileEventLoginSuccess&expire_seconds=7776000";
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread, so each one posts its
     * work to the UI thread before touching fields or views.
     */
    private class SSOJSInterface {

        public final String TAG = SSOJSInterface.class.getSimpleName();

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void mobileEventLoginSuccess() {

            runOnUiThread(() -> {
                CampusLogger.log(TAG, "Success");
                // Clearing the flag lets a later onPageFinished end the loading state if no
                // session cookie is found; when one is found, getCookies shows progress again.
                isOnSSOLogin = false;
                getCookies();
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void getLinks(String message) {
            // An empty list posts nothing. Otherwise each #key#-separated URL is added to the set,
            // where duplicates collapse.
            if (!TextUtils.isEmpty(message)) {
                runOnUiThread(() -> {
                    CampusLogger.log(TAG, message);
                    if (ssoPageLinks == null) {
                        ssoPageLinks = new HashSet<>();
                    }
                    ssoPageLinks.addAll(Arrays.asList(message.split("#key#")));
                });
            }
        }
    }
}
