package com.ixletix.android.campus.util.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.ion.Ion;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.AcpAccountDTO;
import com.ixletix.android.campus.network.util.VolleyParams;
import com.ixletix.android.campus.util.CampusLogger;

import java.net.MalformedURLException;
import java.net.URL;

public class AdobeConnectHelper {

    private static final String TAG = AdobeConnectHelper.class.getSimpleName();

    /**
     * Scheme of the app's deep links. It is also recognised in incoming meeting URLs, where it is
     * swapped for https.
     */
    private static final String ADOBE_CONNECT_INTENT_PREFIX = "connectpro://";

    /**
     * Marker searched for in the meeting page HTML; the extracted value starts at it.
     */
    private static final String ADOBE_CONNECTION_URL_PATTERN = "swfUrl";

    private volatile boolean mIsInProgress;

    private Context mContext;

    private String mMeetingUrl;

    private Callback mCallback;

    private Ion mIonClient;

    /**
     * Session cookie from login. It is reset at each login and sent with the details request.
     */
    private String mCookie;

    public AdobeConnectHelper(String joinUrl, Context context, Callback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        mContext = context;
        mMeetingUrl = joinUrl;
        mCallback = callback;
        mIonClient = Ion.getDefault(mContext);
        // This changes the default Ion client, so SPDY stays off wherever that client is used.
        mIonClient.getHttpClient().getSSLSocketMiddleware().setSpdyEnabled(false);
        CampusLogger.log(TAG, "Instance created");
    }

    private synchronized void setInProgress(boolean value) {
        mIsInProgress = value;
    }

    public synchronized void join() {
        CampusLogger.log(TAG, "Requested to join...");

        // Repeat requests while a chain is running return silently, and the callback is not
        // called.
        if (mIsInProgress) {
            return;
        }

        // An empty URL or a null callback is a caller error and throws, rather than going through
        // reportError.
        if (TextUtils.isEmpty(mMeetingUrl)) {
            throw new IllegalArgumentException(mContext.getString(R.string.adobe_connect_helper_error_empty_meeting));
        } else if (mCallback == null) {
            throw new IllegalArgumentException(mContext.getString(R.string.adobe_connect_helper_error_empty_callback));
        } else if (!checkIfAdobeAppInstalled()) {
            // The dialog already tells the user the app is missing, so the error is reported
            // silently with no toast. The in-progress flag was never set in this case.
            showInstallAdobeDialog();
            reportError(true, true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_app_missing)));
        } else {
            // Set before any network work. From here every path ends either with parseResponse
            // clearing the flag after a launch or with reportError called with terminateWork true.
            setInProgress(true);
            login();
        }
    }

    private void login() {
        // Cleared so a cookie from an earlier attempt cannot reach obtainDetails if this login
        // fails.
        mCookie = null;
        CampusLogger.log(TAG, "Performing login...");
        final AcpAccountDTO acp = CampusConfig.getInstance(mContext).getAdobeConnectionData();
        if (acp != null) {
            VolleyParams.Builder builder = new VolleyParams.Builder()
                    .addParam("action", "login")
                    .addParam("login", acp.acp_username)
                    .addParam("password", acp.acp_password)
                    .addParam("account-id", acp.acp_accout_id);

            String url = acp.acp_server_url + builder.getParamsAs(true);

            mIonClient.build(mContext)
                    .load(url)
                    .followRedirect(true)
                    .setLogging(TAG, Log.DEBUG)
                    .asString()
                    .withResponse()
                    .setCallback((e, result) -> {
                        if (e != null) {
                            reportError(true, e);
                        } else {
                            if (result != null && result.getHeaders() != null
                                    && result.getHeaders().getHeaders() != null) {
                                mCookie = result.getHeaders().getHeaders().get("Set-Cookie");
                                if (TextUtils.isEmpty(mCookie)) {
                                    reportError(true, new IllegalStateException
                                            (mContext.getString(R.string.adobe_connect_helper_error_empty_cookie)));
                                } else {
                                    CampusLogger.log(TAG, "Login completed");
                                    obtainDetails();
                                }
                            } else {
                                reportError(true, new IllegalStateException
                                        (mContext.getString(R.string.adobe_connect_helper_error_empty_response)));
                            }
                        }
                    });
        } else {
            reportError(true, new IllegalStateException
                    (mContext.getString(R.string.adobe_connect_helper_error_empty_data)));
        }
    }

    private void obtainDetails() {
        CampusLogger.log(TAG, "Obtaining details...");
        String connectionUrl = "";
        final AcpAccountDTO acp = CampusConfig.getInstance(mContext).getAdobeConnectionData();
        if (acp != null) {
            if (mMeetingUrl.contains(ADOBE_CONNECT_INTENT_PREFIX)) {
                connectionUrl = mMeetingUrl.replace(ADOBE_CONNECT_INTENT_PREFIX, "https://");
            } else {
                try {
                    URL url = new URL(acp.acp_server_url);
                    String host = url.getHost();

                    connectionUrl = "https://" + host + "/" + mMeetingUrl;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    reportError(true, e);
                    return;
                }
            }

            mIonClient.build(mContext)
                    .load(connectionUrl)
                    .followRedirect(true)
                    .setLogging(TAG, Log.DEBUG)
                    .addHeader("Cookie", mCookie)
                    .asString()
                    .withResponse()
                    .setCallback((e, result) -> {
                        if (e != null) {
                            reportError(true, e);
                        } else if (result == null || TextUtils.isEmpty(result.getResult())) {
                            reportError(true, new IllegalStateException
                                    (mContext.getString(R.string.adobe_connect_helper_error_empty_response)));
                        } else {
                            parseResponse(result.getResult());
                        }
                    });
        } else {
            reportError(true, new IllegalStateException
                    (mContext.getString(R.string.adobe_connect_helper_error_empty_data)));
        }
    }

    private void parseResponse(String result) {
        CampusLogger.log(TAG, "Parsing response...");
        if (!result.contains(ADOBE_CONNECTION_URL_PATTERN)) {
            reportError(true, new IllegalStateException());
            return;
        } else {
            result = result.substring(result.indexOf(ADOBE_CONNECTION_URL_PATTERN));
            if (!result.contains("'")) {
                reportError(true, new IllegalStateException());
                return;
            } else {
                result = result.substring(0, result.indexOf("'"));
            }
        }
        // The whole fragment, marker included, is percent-encoded and then placed after the app's
        // scheme.
        result = ADOBE_CONNECT_INTENT_PREFIX + Uri.encode(result);

        CampusLogger.log(TAG, "Parsed url: " + result);

        // onSuccess is called before the launch. If the launch then fails, onError follows, so a
        // callback can receive both.
        if (mCallback != null) {
            mCallback.onSuccess();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
        // NEW_TASK is needed because mContext is not required to be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportError(true, e);
            return;
        }

        // Cleared only after the activity has been started.
        setInProgress(false);
        CampusLogger.log(TAG, "Done");
    }

    private void reportError(boolean terminateWork, Exception e) {
        reportError(terminateWork, false, e);
    }

    /**
     * Every call in this class passes terminateWork true. silent is true only for the missing-app
     * case, where the install dialog is shown instead of the toast.
     */
    private void reportError(boolean terminateWork, boolean silent, Exception e) {
        CampusLogger.logE(TAG, "Joining error... Url: " + mMeetingUrl);
        if (e != null) {
            e.printStackTrace();
        }
        if (terminateWork) {
            setInProgress(false);
        }

        if (mCallback != null) {
            mCallback.onError(e);
        }

        if (mContext != null && !silent) {
            // The toast uses the application context, so it does not rely on mContext still being
            // a live screen.
            Toast.makeText(mContext.getApplicationContext(), "There was an error joining the Live Session. Please try again later", Toast.LENGTH_LONG).show();
        }
    }

    // Checks whether the Adobe Connect app is installed
    private boolean checkIfAdobeAppInstalled() {
        // Presence is tested by looking up the app's package name; NameNotFoundException means it
        // is not installed.
        PackageManager pm = mContext.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo("air.com.adobe.connectpro", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void showInstallAdobeDialog() {
        // The positive button opens the store app's listing and falls back to the Google Play web
        // page when no store app can handle the link.
        new MaterialDialog.Builder(mContext)
                .title(R.string.adobe_connect_helper_install_app_title)
                .content(R.string.adobe_connect_helper_install_app_msg)
                .positiveText(R.string.adobe_connect_helper_install_app_confirm)
                .negativeText(R.string.adobe_connect_helper_install_app_cancel)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=air.com.adobe.connectpro")));
                    } catch (ActivityNotFoundException e) {
                        // Market or Google Play is not available on device. Open web browser.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=air.com.adobe.connectpro")));
                    }
                })
                .show();
    }

    /**
     * Implemented by callers of join. onError is called once per failure, and onSuccess is called
     * once the page has been parsed, just before the launch.
     */
    public interface Callback {

        void onError(Exception error);

        void onSuccess();
    }
}
