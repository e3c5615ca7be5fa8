/*
 * Connects LoginActivity to its layout. The constructor looks up each required view by id from a
 * root view, stores it in the activity's fields, and attaches the click listeners and text
 * watchers that call the activity's handler methods. Views that carry a listener are also kept
 * here, so unbind can detach them. unbind reverses each step once: it clears the target, nulls the
 * activity's fields and removes every listener.
 */
package com.ixletix.android.campus.ui.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Views kept only so unbind can remove the listeners set on them.
   */
  private View programSiteView;

  private View usernameView;

  /**
   * The exact watcher instance is kept because removeTextChangedListener needs the same object
   * that was added.
   */
  private TextWatcher usernameTextWatcher;

  private View passwordView;

  private TextWatcher passwordTextWatcher;

  private View loginButtonView;

  private View contactUsView;

  private View forgotPasswordView;

  private View termsView;

  private View privacyView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view serves as the root for every lookup, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = view;
    view = Utils.findRequiredView(source, R.id.login_container, "field 'mLoginContainer'");
    target.mLoginContainer = view;
    view = Utils.findRequiredView(source, R.id.contacts_container, "field 'mContacts'");
    target.mContacts = view;
    view = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = view;
    view = Utils.findRequiredView(source, R.id.program_site, "field 'mProgramSiteButton' and method 'onProgramWebsiteClick'");
    target.mProgramSiteButton = view;
    programSiteView = view;
    // The debouncing listener drops a repeat click that arrives right after the first one, so a
    // quick double tap opens the site once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProgramWebsiteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.username, "field 'mLogin' and method 'onLoginCredentialsEdited'");
    // castView checks that the found view is an EditText before assigning it to the field.
    target.mLogin = Utils.castView(view, R.id.username, "field 'mLogin'", EditText.class);
    usernameView = view;
    // Only onTextChanged forwards the event. Both fields call the same handler, which re-evaluates
    // the login button.
    usernameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLoginCredentialsEdited();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(usernameTextWatcher);
    view = Utils.findRequiredView(source, R.id.password, "field 'mPassword' and method 'onLoginCredentialsEdited'");
    target.mPassword = Utils.castView(view, R.id.password, "field 'mPassword'", EditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLoginCredentialsEdited();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view = Utils.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'onLoginClicked'");
    target.mLoginButton = Utils.castView(view, R.id.login_button, "field 'mLoginButton'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    // The WebView gets no listener, so no reference to it is kept for unbind.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    // These views only carry click handlers and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.contact_us, "method 'onContactUsClick'");
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactUsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPasswordClick'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_and_conditions, "method 'onTermsAndConditionsClick'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsAndConditionsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_statement, "method 'onPrivacyStatementClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyStatementClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mLoginContainer = null;
    target.mContacts = null;
    target.mLoading = null;
    target.mProgramSiteButton = null;
    target.mLogin = null;
    target.mPassword = null;
    target.mLoginButton = null;
    target.mWebView = null;

    // Listeners are removed from the kept views, so those views stop calling the activity.
    programSiteView.setOnClickListener(null);
    programSiteView = null;
    ((TextView) usernameView).removeTextChangedListener(usernameTextWatcher);
    usernameTextWatcher = null;
    usernameView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
