package com.ixletix.android.campus.util.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FileDownloadHandler;

import java.util.Map;

/**
 * This class extends the base WebViewClient's functionality by:
 * <p><ul>
 *      <li>Checking for document load completion</li>
 *      <li>Setting delay between the latest load completion events associated with the document</li>
 *      <li>Resolving files URLs</li>
 *      <li>Resolving calls with particular intents</li>
 * </ul></p>
 *
 * Generally, it provides tools to track the resource loading progress inside the current document's WebView.
 */
public class CourseContentWebClient extends WebViewClient {

    private static final int MAX_LOADING_TIMEOUT_SEC = 15;
    private boolean mTaskLaunched;
    private CourseContentWebClientCallback mCallback;
    private Handler mGlobalHandler;
    private Runnable mMaxLoadingTimeoutTask, mLastUpdateWatcherTask;
    private boolean mShouldDelayPageDisplay;

    public CourseContentWebClient(CourseContentWebClientCallback callback) {
        this(callback, true);
    }

    /**
     * @param callback               client's callback
     * @param shouldDelayPageDisplay if false, the page is displayed as soon as it finishes loading
     */
    public CourseContentWebClient(CourseContentWebClientCallback callback, boolean shouldDelayPageDisplay) {
        mCallback = callback;
        mGlobalHandler = new Handler();
        mMaxLoadingTimeoutTask = getPagePrepareTask();
        mLastUpdateWatcherTask = getPagePrepareTask();
        mShouldDelayPageDisplay = shouldDelayPageDisplay;
    }

    /**
     * Creates the runnable task, showing current page.
     */
    private Runnable getPagePrepareTask() {
        // Two separate instances are created from this, the timeout task and the watcher task.
        // Whichever runs first removes both, so onPagePrepared fires once per cycle and
        // mTaskLaunched is reset.
        return () -> {

            mGlobalHandler.removeCallbacks(mMaxLoadingTimeoutTask);
            mGlobalHandler.removeCallbacks(mLastUpdateWatcherTask);

            mCallback.onPagePrepared();
            mTaskLaunched = false;
        };
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CampusLogger.log("info", "onPageStarted");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CampusLogger.log("info", "onPageFinished");

        // With delay on, only the first finish of a cycle starts the 15 second cap, and later
        // finishes do nothing. With delay off, every finish reports the page as prepared.
        if (!mTaskLaunched && mShouldDelayPageDisplay) {
            mTaskLaunched = true;
            mGlobalHandler.postDelayed(mMaxLoadingTimeoutTask, MAX_LOADING_TIMEOUT_SEC * 1000);
        } else if (!mShouldDelayPageDisplay) {
            mCallback.onPagePrepared();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        CampusLogger.log("info", "onLoadResource: " + url);

        // Each resource loaded after the finish pushes the watcher back, so the page is shown 4 s
        // after the last resource, or 15 s after the finish at the latest.
        if (mTaskLaunched && mShouldDelayPageDisplay) {
            mGlobalHandler.removeCallbacks(mLastUpdateWatcherTask);
            mGlobalHandler.postDelayed(mLastUpdateWatcherTask, 4000);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String compoundIntent = WebContentUtils.getUrlWithoutParams(url);

        Map<String, String> parameters = WebContentUtils.parseParametersFrom(url);

        // Matching is on the URL without parameters, and the parameters go to the callback.
        switch (compoundIntent) {

            case "call://enterPresentationMode":
                mCallback.onPresentationMode(true, parameters);

                break;

            case "call://exitPresentationMode":
                mCallback.onPresentationMode(false, parameters);

                break;

            case "call://changeOrientation/landscape":
                mCallback.onScreenOrientationChange(ScreenOrientation.landscape, parameters);

                break;

            case "call://changeOrientation/portrait":
                mCallback.onScreenOrientationChange(ScreenOrientation.portrait, parameters);

                break;

            case "call://cameraClickedButtonPressed":
                mCallback.onCameraButtonPressed(parameters);

                break;

            default:// attempt to localize the file URL!

                FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, view.getContext(), url);// no need for the progress dialog here

                if (fileDownloadHandler.canResolveFileUrl()) {

                    fileDownloadHandler.load();
                }
        }

        // True is returned for every URL, so the WebView never navigates by itself, even when
        // nothing above handled the URL.
        return true;
    }

    /**
     * Determines the screen orientation.
     */
    public enum ScreenOrientation {

        landscape, portrait
    }

    public interface CourseContentWebClientCallback {

        void onCameraButtonPressed(Map<String, String> parameters);

        void onPagePrepared();

        void onPresentationMode(boolean isEnabled, Map<String, String> parameters);

        void onScreenOrientationChange(ScreenOrientation orientation, Map<String, String> parameters);
    }
}
