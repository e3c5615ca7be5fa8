/*
 * Adds a JavaScript bridge to the page the first time a VideoEnabledWebChromeClient is set. The
 * page's script calls notifyVideoEnd through it, and that call is posted to the main looper, where
 * it closes fullscreen through the video client set most recently.
 */
package com.ixletix.android.campus.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView for VideoEnabledWebChromeClient: it gives the page a JavaScript interface through which
 * the end of a fullscreen video closes the fullscreen view.
 */
public class VideoEnabledWebView extends WebView {

    /**
     * The page's script reaches the bridge under this name, and the client's end-of-video script
     * uses the same constant.
     */
    static final String JS_INTERFACE_NAME = "_VideoEnabledWebView";

    private VideoEnabledWebChromeClient mVideoEnabledWebChromeClient;
    /**
     * Setting a video client again reuses the bridge added the first time.
     */
    private boolean mAddedJavascriptInterface;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof VideoEnabledWebChromeClient) {
            // Setting a client of another type later leaves this field as it was.
            mVideoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
            if (!mAddedJavascriptInterface) {
                addJavascriptInterface(new VideoEndInterface(), JS_INTERFACE_NAME);
                mAddedJavascriptInterface = true;
            }
        }
        super.setWebChromeClient(client);
    }

    private class VideoEndInterface {
        @JavascriptInterface
        public void notifyVideoEnd() {
            // Called on a JavaScript thread; views change on the main thread only.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mVideoEnabledWebChromeClient != null) {
                    // Does nothing when no video is fullscreen, so a late or repeated end event is
                    // harmless.
                    mVideoEnabledWebChromeClient.onHideCustomView();
                }
            });
        }
    }
}
