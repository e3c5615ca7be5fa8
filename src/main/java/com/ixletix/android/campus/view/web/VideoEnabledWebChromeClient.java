package com.ixletix.android.campus.view.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient that plays a page's HTML5 video fullscreen: when the page asks for a custom
 * view, the non-video layout is hidden and the video view is shown in the video layout; leaving
 * fullscreen (back press, the page's own control, or the video ending) restores them.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /**
     * Told whenever the video enters or leaves fullscreen, e.g. to hide the system bars.
     */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    /**
     * Finds the page's first video element and, once per element, reports its end through the
     * interface that VideoEnabledWebView adds.
     */
    private static final String VIDEO_END_SCRIPT = "javascript:(function() {"
            + "var video = document.getElementsByTagName('video')[0];"
            + "if (video != undefined && !video._videoEndListened) {"
            + "video._videoEndListened = true;"
            + "video.addEventListener('ended', function() { " + VideoEnabledWebView.JS_INTERFACE_NAME + ".notifyVideoEnd(); });"
            + "}})()";

    private final View mNonVideoLayout;
    private final ViewGroup mVideoLayout;
    private final View mLoadingView;
    private final VideoEnabledWebView mWebView;

    private boolean mIsVideoFullscreen;
    private View mVideoView;
    private CustomViewCallback mVideoViewCallback;
    private ToggledFullscreenCallback mToggledFullscreenCallback;

    /**
     * @param nonVideoLayout layout hidden while the video is fullscreen
     * @param videoLayout    ViewGroup that receives the fullscreen video view
     * @param loadingView    view shown while the video loads, or null for the default one
     * @param webView        the web view this client is set on, or null
     */
    public VideoEnabledWebChromeClient(View nonVideoLayout, View videoLayout, View loadingView, VideoEnabledWebView webView) {
        mNonVideoLayout = nonVideoLayout;
        mVideoLayout = (ViewGroup) videoLayout;
        mLoadingView = loadingView;
        mWebView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mIsVideoFullscreen) {
            // Only one custom view at a time.
            callback.onCustomViewHidden();
            return;
        }
        mIsVideoFullscreen = true;
        mVideoView = view;
        mVideoViewCallback = callback;

        mNonVideoLayout.setVisibility(View.INVISIBLE);
        mVideoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoLayout.setVisibility(View.VISIBLE);

        if (mWebView != null && mWebView.getSettings().getJavaScriptEnabled()) {
            mWebView.loadUrl(VIDEO_END_SCRIPT);
        }

        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (!mIsVideoFullscreen) {
            return;
        }
        mIsVideoFullscreen = false;

        mVideoLayout.setVisibility(View.INVISIBLE);
        mVideoLayout.removeView(mVideoView);
        mNonVideoLayout.setVisibility(View.VISIBLE);

        // Lets the page know that its video left fullscreen.
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onCustomViewHidden();
        }
        mVideoView = null;
        mVideoViewCallback = null;

        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            return mLoadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * Leaves fullscreen if a video is fullscreen.
     *
     * @return true if the back press was used for that
     */
    public boolean onBackPressed() {
        if (mIsVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
