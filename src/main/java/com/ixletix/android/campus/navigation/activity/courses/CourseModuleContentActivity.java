/*
 * Shows one course module at a time, either as HTML in a WebView or as native card content in a
 * RecyclerView, with a footer for paging through the section's modules, a completion toggle and a
 * download status panel. loadData drives the loading chain and calls itself again after each step:
 * setupCookie copies stored cookies into the WebView, loadCourseModules fetches the module list,
 * and then either the stored offline copy is read (loadInOffline) or the server content is fetched
 * (setContent). Native content goes through a load step, then a check step that fills the shared
 * NativeContentHelper singleton, then setNativeContent, which renders from that singleton. HTML
 * content goes through the WebContentPreparator builder, optional Kaltura link resolution, and one
 * of the two presentContent overloads. Navigation changes mModuleId and mModuleType, clears the
 * singleton and reloads, and finishActivity returns the ids whose completion state changed.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeContentModuleAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.event.VideoSpeedChangedEvent;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionWrapperDTO;
import com.ixletix.android.campus.model.native_content.EmbedVideoItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.offlinemode.HtmlLink;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.SyncRequest;
import com.ixletix.android.campus.model.offlinemode.UnsupportedOfflineModule;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.PersistentCookieStore;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseContentDTO;
import com.ixletix.android.campus.network.dto.course.CourseModuleCompletionStatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorCompositeObtainer;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.util.AnimationUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.util.helper.pubnub.task.MediaUploadPendingTask;
import com.ixletix.android.campus.util.web.CourseContentWebClient;
import com.ixletix.android.campus.util.web.CustomCourseContentWebClient;
import com.ixletix.android.campus.util.web.WebConstants;
import com.ixletix.android.campus.util.web.WebContentPreparator;
import com.ixletix.android.campus.util.web.WebContentUtils;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;
import com.ixletix.android.campus.view.web.VideoEnabledWebChromeClient;
import com.ixletix.android.campus.view.web.VideoEnabledWebView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

/**
 * Implements the web client callbacks for presentation mode, orientation and camera requests, the
 * offline CallbackService observer, the chrome client's fullscreen toggle and pull-to-refresh, so
 * all of these events land on the one activity instance that owns the module state below.
 */
@LoadingScreenLayout(R.layout.view_course_content_loading_screen)
@ToolbarLayout(R.layout.toolbar_layout)
public class CourseModuleContentActivity extends AbstractMediaSelectActivity implements
        CourseContentWebClient.CourseContentWebClientCallback, View.OnClickListener,
        CallbackService.Callback, VideoEnabledWebChromeClient.ToggledFullscreenCallback,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra keys read once in onCreate; the int extras default to 0 and the offline-only
     * flag defaults to false when the caller leaves them out.
     */
    public static final String KEY_MODULE_ID = "module_id";
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_SECTION_ID = "section_id";
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_OFFLINE_ONLY = "offline_only";
    public static final String KEY_MODULE_NAME = "module_name";
    public static final String KEY_MODULE_TYPE = "module_type";
    /**
     * Read as an int with a default of 1, so completion stays shown unless the caller passes 0
     * explicitly; updateModuleCompletionState hides the completion control when it is 0.
     */
    public static final String KEY_COMPLETION_ENABLED = "KEY_COMPLETION_ENABLED";

    private static final String TAG = "CourseModuleContentActivity";

    /**
     * One builder shared by every HTML load: setContent seeds it with the page head through
     * withContent, the Kaltura callbacks rewrite it in place, and onBackPressed re-presents it
     * when leaving presentation mode.
     */
    private final WebContentPreparator.Builder mContentBuilder = new WebContentPreparator.Builder();
    /**
     * Non-label modules of the section keyed by module id, in the server's order, which is what
     * the footer page number and back/forward navigation follow; stays null until
     * loadCourseModules succeeds, and loadData uses that null to decide whether to fetch the list.
     */
    private Map<Integer, CourseModulesDTO> mCourseModuleMap;
    /**
     * Stored offline modules of the section in the controller's load order; filled only by
     * loadInOffline, and only while null or empty, and used for paging when no online list exists
     * or the screen is offline-only.
     */
    private Map<Integer, OfflineModule> mCourseUnitOfflineModules;
    private CustomCourseContentWebClient mWebClient;
    /**
     * Set once setupCookie finishes, whether or not copying succeeded; loadData also reads it to
     * tell the first pass of an opening from later ones.
     */
    private boolean mIsCookieLoaded;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.main_content_container)
    protected View mMainContentContainer;

    /**
     * web view which used for load content
     */
    @BindView(R.id.module_description)
    protected VideoEnabledWebView mWebView;

    @BindView(R.id.loading)
    protected ProgressBar mProgressBar;

    /**
     * button to go back to the previous course module content
     */
    @BindView(R.id.navigation_backward)
    protected View mButtonNavigationBack;

    /**
     * button to open the next course module content
     */
    @BindView(R.id.navigation_forward)
    protected View mButtonNavigationForward;

    /**
     * @see R.id#footer
     */
    @BindView(R.id.footer)
    protected View mFooterView;

    /**
     * view which displays the current page number
     */
    @BindView(R.id.current_page)
    protected TextView mCurrentPageNumber;

    /**
     * view which displays total course module content count
     */
    @BindView(R.id.all_pages)
    protected TextView mAllPagesCount;

    /**
     * container layout holding the web view
     */
    @BindView(R.id.web_view_container)
    protected LinearLayout mWebViewContainer;

    /**
     * container holding the web view below the native video player
     */
    @BindView(R.id.video_web_view_container)
    protected LinearLayout mVideoWebViewContainer;

    /**
     * overlay container layout
     */
    @BindView(R.id.video_content_container)
    protected View mVideoContentContainer;

    /**
     * main controller chrome client which supports video playback embedded into the web view
     */
    private VideoEnabledWebChromeClient mWebChromeClient;

    @BindView(R.id.download_status_container)
    protected View mDownloadStatusContainer;

    @BindView(R.id.status_text)
    protected TextView mOfflineStatusTextView;

    @BindView(R.id.status_icon)
    protected ImageView mOfflineStatusIconView;

    @BindView(R.id.mark_completed_container)
    protected View mMarkAsCompletedContainer;

    @BindView(R.id.complete_icon)
    protected ImageView mCompleteIconView;

    @BindView(R.id.complete_text)
    protected TextView mCompleteTextView;

    @BindView(R.id.native_content_content)
    protected ViewGroup mNativeBltContentLayout;

    @BindView(R.id.native_content_title)
    protected TextView mNativeBltTitle;

    @BindView(R.id.blt_error)
    protected LinearLayout mNativeBltErrorLayout;

    @BindView(R.id.native_content_recycler)
    protected RecyclerView mNativeBltRecyclerView;

    @BindView(R.id.continue_button)
    protected CustomButton mNativeBltContinueButton;

    @BindView(R.id.native_content_unsupported_title)
    protected TextView mNativeBltUnsupportedTitle;

    @BindView(R.id.native_content_completed)
    protected LinearLayout mNativeContentCompletedLayout;

    @BindView(R.id.native_content_discuss_text)
    protected TextView mNativeContentDiscussText;

    @BindView(R.id.native_video_holder)
    protected KalturaVideoHolder mNativeVideoHolder;

    @BindView(R.id.native_video_scroll)
    protected ScrollView mNativeVideoScrollView;

    @BindView(R.id.select_speed)
    protected SelectVideoSpeedView mSelectVideoSpeedView;
    @BindView(R.id.speed_bottom_sheet_bg)
    protected LinearLayout mSpeedBottomSheetBgLayout;

    /**
     * True while the current module renders as native cards; loadData's shortcut and the download
     * click both depend on it, and navigation resets it before loading the next module.
     */
    private boolean isCurrentModuleNativeContent = false;
    /**
     * Id of the native content last rendered; the check methods compare the new id with it to
     * decide whether setNativeContent keeps the list scroll position, then overwrite it.
     */
    private String mCurrentContentId = "";
    /**
     * Set through switchPresentationMode from web client callbacks; while true the footer and
     * toolbar are hidden and onBackPressed routes back presses into the page instead of leaving
     * the screen.
     */
    private boolean mIsInPresentationMode;
    private int mCourseId;
    private int mModuleId;
    private int mSectionId;
    private int mCourseGroupId;
    private boolean mOfflineDataOnly;
    private String mCourseName;
    private String mModuleType;
    private OfflineModule mOfflineModule;
    private MaterialDialog mErrorDialog;
    private OfflineMode mOfflineMode;
    private int mCompletionEnabled;
    /**
     * Null until setContent stores the first element of a server response; loadData without the
     * update flag only fetches while it is still null.
     */
    private CourseContentDTO mCourseContent;
    private String mBLTContext;
    /**
     * Kept so onStop can remove exactly the listener instance added in onStart.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    private MediaFile mUploadMediaFile;
    /**
     * Module ids whose completion state changed on this screen, toggled by
     * addChangedCompletionModule and returned by finishActivity.
     */
    private List<Integer> mChangedList;
    /**
     * Orientation requested before native video entered fullscreen; null means fullscreen was
     * never entered, so leaving fullscreen then requests nothing.
     */
    private Integer mCurrentOrientation = null;
    /**
     * Armed by a landscape angle while the configuration is landscape and cleared by a portrait
     * angle, which also ends native fullscreen.
     */
    private boolean isInReverseMode = false;

    /**
     * Queues the current module for download only when the module list knows it, its type is not
     * in the unsupported list (an empty type passes) and the offline mode does not exclude it;
     * otherwise the tap does nothing.
     */
    @OnClick(R.id.download_status_container)
    protected void onDownloadModuleClick() {
        if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)
                && (TextUtils.isEmpty(mModuleType)
                || !WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(mModuleType))
                && !mOfflineMode.isNotSupportedForDownload(mModuleId)) {
            // type 0 is BLT content
            if (isCurrentModuleNativeContent
                    && NativeContentHelper.getInstance().getContentItem().getType() == 0) {
                // Analytics are sent only for native content whose helper item has type 0, using
                // the id of the native content currently shown.
                AnalyticsManager.BLTDownloaded(this, mCurrentContentId);
            }
            // The download itself is handled by OfflineMode; progress comes back through the
            // CallbackService callbacks further down, which refresh the status panel.
            mOfflineMode.add(new OfflineModule.Builder(mCourseId, mSectionId, mModuleId)
                    .withCourseTitle(mCourseName)
                    .withModuleTitle(mCourseModuleMap.get(mModuleId).instancename)
                    .withCourseGroupId(mCourseGroupId)
                    .build());
        }
    }

    /**
     * Views are bound after setContentView, and setup() runs after both the binding and the
     * creation of mWebClient because it attaches that client to the bound WebView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_content_screen);
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        // Any missing extra leaves its default: ids become 0, offline-only false and completion
        // enabled as 1.
        if (getIntent() != null) {
            mModuleId = getIntent().getIntExtra(KEY_MODULE_ID, 0);
            mCourseId = getIntent().getIntExtra(KEY_COURSE_ID, 0);
            mSectionId = getIntent().getIntExtra(KEY_SECTION_ID, 0);
            mCourseGroupId = getIntent().getIntExtra(KEY_GROUP_ID, 0);
            mOfflineDataOnly = getIntent().getBooleanExtra(KEY_OFFLINE_ONLY, false);
            mCourseName = getIntent().getStringExtra(KEY_MODULE_NAME);
            mModuleType = getIntent().getStringExtra(KEY_MODULE_TYPE);
            mCompletionEnabled = getIntent().getIntExtra(KEY_COMPLETION_ENABLED, 1);
        }

        ButterKnife.bind(this);

        setTitle();
        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);

        mOfflineMode = OfflineMode.getInstance(this);

        // The web client receives the ids as they are when the screen opens.
        mWebClient = new CustomCourseContentWebClient(this, this, false, mModuleId, mSectionId, mCourseId);

        mButtonNavigationBack.setOnClickListener(this);
        mButtonNavigationForward.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mMarkAsCompletedContainer.setOnClickListener(this);

        // The horizontal loading bar gets an indeterminate drawable tinted with the app theme
        // colour and drawn without its background track.
        IndeterminateHorizontalProgressDrawable progressDrawable
                = new IndeterminateHorizontalProgressDrawable(
                this);

        progressDrawable.setTint(ContextCompat.getColor(getApplicationContext(), R.color.app_theme));

        progressDrawable.setShowBackground(false);
        mProgressBar.setIndeterminateDrawable(progressDrawable);

        Answers.getInstance().logCustom(new CustomEvent("ui.content-controller")
                .putCustomAttribute("module_id", mModuleId));

        setup();

        // Watches the physical rotation only while rotation is not locked and the configuration is
        // landscape. For example, in landscape a landscape angle first sets isInReverseMode, and a
        // later portrait angle clears it and leaves native video fullscreen, so turning the phone
        // upright exits fullscreen.
        mOrientationEventListener = new OrientationEventListener(
                getApplicationContext()) {
            @Override
            public void onOrientationChanged(int angle) {
                if (!Utils.isScreenOrientationLocked(CourseModuleContentActivity.this)) {
                    int currentOrientation = getResources().getConfiguration().orientation;
                    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (isInReverseMode) {
                            if (Utils.checkConfirmPortaintRotation(angle)) {
                                isInReverseMode = false;
                                mNativeVideoHolder.setFullscreen(false);
                            }
                        } else {
                            if (Utils.checkConfirmLandscapeRotation(angle)) {
                                isInReverseMode = true;
                            }
                        }
                    }
                }
            }
        };

        // Entering native fullscreen saves the requested orientation and forces landscape; leaving
        // it restores the saved value, and toggledFullscreen sets or clears the window flags in
        // both directions.
        mNativeVideoHolder.setOnKalturaVideoViewListener(new KalturaVideoHolder.OnKalturaVideoViewListener() {
            @Override
            public void onFullscreenModeSwitched(boolean fullscreen) {
                toggledFullscreen(fullscreen);
                if (fullscreen) {
                    mCurrentOrientation = getRequestedOrientation();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (mCurrentOrientation != null) {
                    setRequestedOrientation(mCurrentOrientation);
                }
            }

            @Override
            public void onVideoPositionChanged(int pos) {
            }

            // The speed picker is a bottom sheet over a background layout; tapping the background
            // or choosing a speed hides both again.
            @Override
            public void onChangeVideoSpeedClick() {
                mSpeedBottomSheetBgLayout.setVisibility(View.VISIBLE);
                mSelectVideoSpeedView.show();
            }
        });

        // Native video starts playing as soon as it is prepared, with no extra tap.
        mNativeVideoHolder.setOnPreparedListener(mp -> mNativeVideoHolder.start());
        mSelectVideoSpeedView.setOnSelectVideoSpeedViewListener(this::setVideoSpeed);
    }

    private OrientationEventListener mOrientationEventListener;

    @Override
    public void onStart() {
        super.onStart();
        // Pull-to-refresh is enabled only while the WebView is scrolled to its top, so a downward
        // swipe inside scrolled web content scrolls the page instead of starting a refresh.
        mSwipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener = () -> {
            if (mWebView.getScrollY() == 0) {
                mSwipeRefreshLayout.setEnabled(true);
            } else {
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard avoids a second registration when onResume runs again without an onStop in
        // between; the sticky registration also delivers the latest upload event posted while the
        // screen was stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        mOfflineMode.getCallbackService().addObserver(this);
        mOrientationEventListener.enable();
    }

    @Override
    protected void onPause() {
        mOrientationEventListener.disable();
        super.onPause();
    }

    /**
     * Undoes the onStart and onResume registrations, removes the offline observer and stops native
     * playback whenever the screen leaves the foreground.
     */
    @Override
    protected void onStop() {
        mOfflineMode.getCallbackService().removeObserver(this);
        EventBus.getDefault().unregister(this);
        mNativeVideoHolder.stop();
        mSwipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button first lets the chrome client leave web fullscreen video; only
        // when it has nothing to close does the screen finish with its completion result.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!mWebChromeClient.onBackPressed()) {
                    finishActivity();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebChromeClient = new VideoEnabledWebChromeClient(mMainContentContainer, mVideoContentContainer, null, mWebView);
        mWebChromeClient.setOnToggledFullscreen(this);

        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // Exposes the bridge object to page scripts under the name "android".
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public void print(String string) {
        }
    }

    /**
     * Copies every cookie from the app's persistent store into the WebView CookieManager on a
     * background thread, keyed by the cookie's domain. Success and error both set the flag and
     * re-enter loadData, so a failed copy only means the pages load without those cookies.
     */
    private void setupCookie() {
        Tasks.executeInBackground(this, () -> {
            PersistentCookieStore cookieStore = new PersistentCookieStore(this);
            List<HttpCookie> cookies = cookieStore.getCookies();
            if (cookies != null) {
                for (HttpCookie cookie : cookies) {
                    CookieManager.getInstance().setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
                }
            }
            return null;
        }, new Completion<Void>() {
            @Override
            public void onSuccess(Context context, Void result) {
                mIsCookieLoaded = true;
                loadData();
            }

            @Override
            public void onError(Context context, Exception e) {
                mIsCookieLoaded = true;
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        loadData(false);
    }

    @OnClick(R.id.speed_bottom_sheet_bg)
    protected void onBottomSheetBgClick() {
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    /**
     * A sample first online opening runs: content null and cookies not loaded, so the view is
     * reported and setupCookie runs; its completion re-enters with cookies loaded and no module
     * list, so loadCourseModules runs; its result re-enters again, the module is not stored, and
     * the server content is requested. With update false and content already loaded, the call does
     * nothing.
     */
    protected void loadData(boolean update) {
        // Shortcut for native content that is still in the singleton: if it matches the current
        // content id and both the card data and the answers are there, it re-renders with the
        // scroll position kept and makes no request.
        if (!update && isCurrentModuleNativeContent && NativeContentHelper.getInstance().getNativeContentData() != null) {
            List<NativeContentDataItem> dataItems = NativeContentHelper.getInstance().getNativeContentData();
            NativeContentAnswerWrapperItem answerWrapperItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper();
            if (NativeContentHelper.getInstance().getContentItem().getData().equals(mCurrentContentId) &&
                    (dataItems != null && answerWrapperItem != null)) {
                setNativeContent(true);
                return;
            }
        }
        if (update || mCourseContent == null) {
            setLoading(true);
            // One view per opening or refresh: the passes after the cookie set-up and the module list come back here.
            if (update || !mIsCookieLoaded) {
                setModuleViewedStatus();
            }
            mFooterView.setVisibility(View.VISIBLE);
            if (!mIsCookieLoaded) {
                setupCookie();
            } else {
                // With no connection, or when the caller asked for offline data only, the stored
                // copy is the only source.
                if (!Utils.isOnline(this) || mOfflineDataOnly) {
                    loadInOffline();
                } else {
                    if (mCourseModuleMap == null) {
                        loadCourseModules();
                    } else {
                        // Even when online, a module that has been downloaded is shown from its
                        // stored copy, which the native paths then refresh from the server.
                        if (mOfflineMode.getContentController().hasModule(mCourseId, mSectionId, mModuleId)) {
                            loadInOffline();
                        } else {
                            // Clearing the stored module tells the native load and check methods
                            // that no local copy is to be updated or synchronized.
                            mOfflineModule = null;
                            CampusConfig.getInstance(this).getCourseContent(mModuleId, mModuleType, new ActivityHandledDataRequestCallback<BaseResponse<CourseContentDTO>>(this, this) {
                                @Override
                                public void onHandledResult(BaseResponse<CourseContentDTO> result) {
                                    setContent(result);
                                }

                                @Override
                                public void onHandledException(Exception ex) {
                                    showContentLoadingError();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows at most one error dialog at a time and none while finishing; confirming it finishes
     * the screen through finishActivity, so completion changes are still returned.
     */
    private void showContentLoadingError() {
        if (!isFinishing()) {
            if (mErrorDialog != null && mErrorDialog.isShowing()) {
                return;
            }
            mErrorDialog = new MaterialDialog.Builder(this)
                    .title(R.string.course_module_content_network_error_dialog_title)
                    .content(R.string.course_module_content_network_error_dialog_text)
                    .positiveText(R.string.ok)
                    .onPositive((dialog, which) -> finishActivity())
                    .build();
            mErrorDialog.show();
        }
    }

    /**
     * Loads the stored module and, lazily, the stored modules of the section for paging. When no
     * stored copy of the current module exists, nothing is presented here.
     */
    private void loadInOffline() {
        mOfflineModule = mOfflineMode.getContentController().load(mCourseId, mSectionId, mModuleId);
        if (mCourseUnitOfflineModules == null
                || mCourseUnitOfflineModules.size() == 0) {
            List<OfflineModule> offlineModules =
                    mOfflineMode.getContentController().load(mCourseId, mSectionId);
            mCourseUnitOfflineModules = new LinkedHashMap<>();
            if (offlineModules != null) {
                for (OfflineModule module : offlineModules) {
                    mCourseUnitOfflineModules.put(module.getModuleId(), module);
                }
            }
        }
        if (mOfflineModule != null) {
            if (mCourseModuleMap != null
                    && mCourseModuleMap.containsKey(mModuleId)) {
                // Download and completion controls follow the online module's availability, but
                // only when the online list is already known.
                mDownloadStatusContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
                mMarkAsCompletedContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
            }
            isCurrentModuleNativeContent = mOfflineModule.isNativeContentModule();
            if (isCurrentModuleNativeContent) {
                mCourseName = mOfflineModule.getModuleTitle();
                NativeContentItem contentItem = mOfflineModule.getNativeContentItem();
                // type 0 is BLT content, anything else is Carnegie Hall content
                if (contentItem.getType() == 0) {
                    // Online with stored cards, only the answers are fetched; online without
                    // stored cards, the cards are fetched as well; offline, the stored cards and
                    // answers are rendered directly and the completion state is read from the
                    // stored data.
                    if (Utils.isOnline(this)) {
                        if (mOfflineModule.getNativeContentDataItems() != null && !mOfflineModule.getNativeContentDataItems().isEmpty()) {
                            loadNativeBltAnswers(contentItem.getData(), null, mOfflineModule.getNativeContentDataItems(), false);
                        } else {
                            loadNativeBltData(contentItem.getData());
                        }
                    } else {
                        checkNativeBltContent(contentItem.getData(), null, mOfflineModule.getNativeContentDataItems(), null,
                                mOfflineModule.getNativeContentAnswerWrapper(), true);
                        updateModuleCompletionState();
                    }
                } else {
                    if (Utils.isOnline(this)) {
                        loadCarnegieHallContent(contentItem.getData());
                    } else {
                        checkCarnegieHallContent(contentItem.getData(), null, mOfflineModule.getNativeContentDataItems(), mOfflineModule.getNativeContentAnswerWrapper(), true);
                        updateModuleCompletionState();
                    }
                }
            } else {
                // Stored HTML goes through presentContent(String), which resolves relative links
                // against local storage. Offline, the completion state comes from the stored
                // modules; pull-to-refresh is turned off unless the screen is offline-only.
                mNativeBltContentLayout.setVisibility(View.GONE);
                mNativeBltErrorLayout.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                presentContent(mOfflineModule.getHtml());
                if (!Utils.isOnline(this) || mOfflineDataOnly) {
                    updateModuleCompletionState();
                    if (!mOfflineDataOnly) {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * The online list wins over the stored modules; a module found in neither gets state 0 and
     * auto 0. For example state 1 with auto 1 shows the completed icon at half opacity, removes
     * the click handler and hides the text, since auto-completed modules cannot be toggled. This
     * method only ever hides the container, never shows it.
     */
    private void updateModuleCompletionState() {
        int completionState = 0;
        int completionAuto = 0;
        if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            completionState = mCourseModuleMap.get(mModuleId).completionstatus;
            completionAuto = mCourseModuleMap.get(mModuleId).completionAuto;
        } else if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId)) {
            completionState = mCourseUnitOfflineModules.get(mModuleId).getCompletionStatus();
            completionAuto = mCourseUnitOfflineModules.get(mModuleId).getCompletionAuto();
        }
        mCompleteIconView.setImageResource(completionState == 1 ? R.drawable.icon_course_module_completed :
                R.drawable.icon_course_module_uncompleted);
        if (mCompletionEnabled == 0 || completionState == -1) {
            mMarkAsCompletedContainer.setVisibility(View.GONE);
        }
        mCompleteIconView.setAlpha(completionAuto == 1 ? 0.5f : 1f);
        mMarkAsCompletedContainer.setOnClickListener(completionAuto == 1 ? null : this);
        mCompleteTextView.setVisibility(completionAuto == 1 ? View.GONE : View.VISIBLE);
    }

    private void loadCourseModules() {
        loadCourseModules(true);
    }

    /**
     * Tries the cached module list first and, if that fails, asks the network once with fromCache
     * false; a second failure shows the error dialog. Labels are left out of the map so they never
     * count as pages.
     */
    private void loadCourseModules(boolean fromCache) {
        setLoading(true);
        CampusConfig.getInstance(this).getCourseModules(mCourseId, mSectionId, fromCache,
                new ActivityHandledDataRequestCallback<BaseResponse<CourseModulesDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<CourseModulesDTO> result) {
                        mCourseModuleMap = new LinkedHashMap<>();
                        for (CourseModulesDTO module : result.body) {
                            if (!module.isLabel()) {
                                mCourseModuleMap.put(module.moduleid, module);
                            }
                        }
                        // Re-entering loadData with the list now set moves the chain on to
                        // fetching or reading the content.
                        loadData();
                    }

                    @Override
                    public void onHandledException(Exception exception) {
                        if (fromCache) {
                            loadCourseModules(false);
                        } else {
                            showContentLoadingError();
                        }
                    }
                });
    }

    /**
     * Order of handling: leave native video fullscreen, then leave presentation mode, then pass
     * the back press into the page, then let the chrome client close web fullscreen, and only then
     * leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (mNativeVideoHolder != null && mNativeVideoHolder.isFullscreen()) {
            mNativeVideoHolder.setFullscreen(false);
        } else if (mIsInPresentationMode
                && WebContentUtils.getContentTypeFrom(mContentBuilder.build()).equals("blt")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            switchPresentationMode(false);
            presentContent(mContentBuilder);
        } else if (mIsInPresentationMode) {
            // Other presentation content handles back itself through the
            // backButtonPressedFromAndroid script that setContent injects into non-Kaltura pages.
            loadJavascript("javascript:backButtonPressedFromAndroid()");
        } else if (!mWebChromeClient.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Routing finish() through finishActivity means every way of closing the screen sets the
     * completion result before closing.
     */
    @Override
    public void finish() {
        finishActivity();
    }

    /**
     * Uses only the first element of the response body. A native BLT id in the content is checked
     * first, then a segment id; only when neither is present is the content built as HTML, and the
     * page head written here is the start of that HTML.
     */
    private void setContent(BaseResponse<CourseContentDTO> response) {
        if (!isActivityDestroyed()) {
            mCourseContent = response.body[0];
            mCourseName = mCourseContent.name;
            mContentBuilder.withContent("<!DOCTYPE html>" +
                    "<html><head>" +
                    "<meta name=\"viewport\" content=\"" +
                    "target-densitydpi=device-dpi, " +
                    "width=device-width, " +
                    "maximum-scale=3, " +
                    "user-scalable=1" +
                    "\" />" +
                    "<link rel=\"stylesheet\" href=\"" + getString(R.string.flipbook_css_url) + "\" >" +
                    "<style>.mejs-overlay-loading{display: none;}</style>" +
                    "</head>" +
                    "<body>");

            mDownloadStatusContainer.setVisibility(View.VISIBLE);
            mMarkAsCompletedContainer.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mNativeBltErrorLayout.setVisibility(View.GONE);
            // The native id lookup's result is compared with the empty string, so an empty result
            // selects the next kind of content.
            String bltId = NativeContentUtils.getNativeBltId(mCourseContent.content);
            isCurrentModuleNativeContent = !bltId.isEmpty();
            if (isCurrentModuleNativeContent) {
                loadNativeBltData(bltId);
            } else {
                String segmentUuid = NativeContentUtils.getSegmentId(mCourseContent.content);
                isCurrentModuleNativeContent = !segmentUuid.isEmpty();
                if (isCurrentModuleNativeContent) {
                    loadCarnegieHallContent(segmentUuid);
                } else {
                    mNativeBltContentLayout.setVisibility(View.GONE);
                    // checkAvailability runs first and checkContent only if the module is
                    // available; each presents its own placeholder page and returns false, which
                    // stops the normal build.
                    if (checkAvailability(mContentBuilder) && checkContent(mContentBuilder)) {
                        // Kaltura modules get their content wrapped by the builder; other modules
                        // get the optional intro, the back-button script and then the content.
                        if (mCourseContent.assertModuleSubType("kaltura")) {
                            mContentBuilder.applyKalturaWrapper(mCourseContent.content);
                        } else {
                            if (!TextUtils.isEmpty(mCourseContent.intro)) {
                                mContentBuilder.appendHtml(mCourseContent.intro);
                            }
                            mContentBuilder.applyScript("<script language=\"javascript\">function backButtonPressedFromAndroid(){var event = $.Event( \"touchstart\", { pageX:200, pageY:200 } );$(\"div.controls .back button\").trigger(event); $(\"div.socraticbar .back button\").click();}</script>");
                            mContentBuilder.appendHtml(mCourseContent.content);
                        }
                        // If the built HTML still holds Kaltura placeholders, they are resolved
                        // asynchronously and presented later; otherwise zoom, availability and
                        // presentation happen right away.
                        if (KalturaUtils.hasKalturaContent(mContentBuilder.build())) {
                            buildKalturaContent();
                        } else {
                            checkZoomSupport(mContentBuilder);
                            checkModuleAvailability();
                            presentContent(mContentBuilder);
                        }
                    }
                }
            }
        }
    }

    /**
     * Offline, only the completion control is hidden; online, download and completion controls
     * follow the module's availability when the list knows the module. Also re-run on every
     * connection change event.
     */
    private void checkModuleAvailability() {
        if (!Utils.isOnline(this)) {
            mMarkAsCompletedContainer.setVisibility(View.GONE);
        } else {
            if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
                mDownloadStatusContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
                mMarkAsCompletedContainer.setVisibility(!mCourseModuleMap.get(mModuleId).isAvailable() ? View.GONE : View.VISIBLE);
            }
        }

    }

    /**
     * Loads the segment from the server. On failure it falls back to the stored module's cards and
     * answers when a local copy exists; otherwise the error layout is shown.
     */
    private void loadCarnegieHallContent(String segmentUuid) {
        CampusLogger.log(TAG, "Load Carnegie Hall data");
        Answers.getInstance().logCustom(new CustomEvent("carnegie_hall")
                .putCustomAttribute("action.open", segmentUuid));
        CampusConfig.getInstance(this).getCarnegieHall(segmentUuid, mModuleId,
                new ActivityHandledDataRequestCallback<CarnegieHallWrapperDTO>(this, this) {
                    @Override
                    public void onHandledResult(CarnegieHallWrapperDTO result) {
                        checkCarnegieHallContent(segmentUuid, result, null, null, false);
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        if (mOfflineModule != null) {
                            checkCarnegieHallContent(segmentUuid, null, mOfflineModule.getNativeContentDataItems(),
                                    mOfflineModule.getNativeContentAnswerWrapper(), true);
                        } else {
                            mNativeBltErrorLayout.setVisibility(View.VISIBLE);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * isNeedSavePosition has to be computed before mCurrentContentId is overwritten, because it
     * compares the new segment id with the previous one. Any unsupported-offline record for this
     * module is deleted each time content is checked.
     */
    @SuppressLint("UseSparseArrays")
    private void checkCarnegieHallContent(String segmentUuid, CarnegieHallWrapperDTO result,
                                          List<NativeContentDataItem> nativeContentDataItems,
                                          NativeContentAnswerWrapperItem nativeContentAnswerWrapper,
                                          boolean isFromOffline) {
        if (!isActivityDestroyed()) {
            CampusLogger.log(TAG, "Check CarnegieHall content is from offline " + isFromOffline);
            boolean isNeedSavePosition = segmentUuid.equals(mCurrentContentId);
            UnsupportedOfflineModule.deleteAll(UnsupportedOfflineModule.class,
                    "module_id = ?", String.valueOf(mModuleId));
            mCurrentContentId = segmentUuid;
            // A server result with no local copy is sorted and becomes the helper's content; with
            // a local copy, the stored item and cards are used and only the submissions come from
            // the server.
            if (result != null) {
                if (mOfflineModule == null) {
                    Collections.sort(result.segment.elements);
                    NativeContentHelper.getInstance().setCarnegieHallContent(this, result.segment.id, segmentUuid, result.segment.elements);
                } else {
                    NativeContentHelper.getInstance().setNativeContentItem(mOfflineModule.getNativeContentItem());
                    NativeContentHelper.getInstance().setNativeContentDataItems(mOfflineModule.getNativeContentDataItems());
                }
                // keep only the latest submission for each element
                HashMap<Integer, CarnegieHallSubmissionDTO> submissions = new HashMap<>();
                for (CarnegieHallSubmissionDTO submission : result.submissions) {
                    CarnegieHallSubmissionDTO tempSubmission = submissions.get(submission.elementId);
                    if (tempSubmission != null) {
                        if (DateUtils.getNativeBltDateTime(submission.createdAt) > DateUtils.getNativeBltDateTime(tempSubmission.createdAt)) {
                            submissions.put(submission.elementId, submission);
                        }
                    } else {
                        submissions.put(submission.elementId, submission);
                    }
                }
                // One submission is produced per data item in data-item order, and items with none
                // get an empty submission carrying only their element id, so both lists line up
                // index for index.
                List<NativeContentDataItem> dataItems = NativeContentHelper.getInstance().getNativeContentData();
                List<CarnegieHallSubmissionDTO> nativeContentCarnegieHallSubmissions = new ArrayList<>();
                for (NativeContentDataItem dataItem : dataItems) {
                    CarnegieHallSubmissionDTO submissionDTO = submissions.get(dataItem.getDataId());
                    if (submissionDTO == null) {
                        submissionDTO = new CarnegieHallSubmissionDTO();
                        submissionDTO.elementId = dataItem.getDataId();
                    }
                    nativeContentCarnegieHallSubmissions.add(submissionDTO);
                }
                NativeContentHelper.getInstance().setCarnegieHallSubmissions(nativeContentCarnegieHallSubmissions);
            } else {
                NativeContentHelper.getInstance().setNativeContentItem(mOfflineModule.getNativeContentItem());
                NativeContentHelper.getInstance().setNativeContentDataItems(nativeContentDataItems);
                NativeContentHelper.getInstance().setNativeContentAnswerWrapper(nativeContentAnswerWrapper);
            }
            NativeContentHelper.getInstance().setOnSynchronizationListener(() -> setNativeContent(false));
            // When the last answer card is completed, the whole wrapper is treated as submitted.
            List<NativeContentAnswerItem> answers = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards();
            if (answers.get(answers.size() - 1).isCompleted()) {
                NativeContentHelper.getInstance().getNativeContentAnswerWrapper().setSubmitted(true);
            }
            // Fresh server data for a downloaded module is first synchronized with the local copy,
            // and the listener set above renders it once synchronization finishes, without keeping
            // the scroll position; otherwise rendering happens directly.
            if (mOfflineModule != null && !isFromOffline) {
                NativeContentHelper.getInstance().synchronize(this, mOfflineModule.getId());
            } else {
                setNativeContent(isNeedSavePosition);
            }
        }
    }

    /**
     * Fetches the cards and, if a stored module exists, saves them into it before fetching the
     * answers. The flag passed on to loadNativeBltAnswers is used only on its not-found path. On
     * failure the stored cards and answers are rendered, or the error layout appears when there is
     * no local copy.
     */
    private void loadNativeBltData(String contentId) {
        CampusLogger.log(TAG, "Load native BLT data");
        Answers.getInstance().logCustom(new CustomEvent("blt")
                .putCustomAttribute("action.open", contentId));
        CampusConfig.getInstance(this).getGuidedDiscussion(contentId,
                new ActivityHandledDataRequestCallback<GuidedDiscussionWrapperDTO>(this, this) {
                    @Override
                    public void onHandledResult(GuidedDiscussionWrapperDTO result) {
                        if (mOfflineModule != null && result != null) {
                            mOfflineModule.setNativeBltContent(contentId, result.cards);
                            mOfflineModule.save();
                        }
                        loadNativeBltAnswers(contentId, result == null ? null : result.cards, null, true);
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        if (mOfflineModule != null) {
                            checkNativeBltContent(mOfflineModule.getNativeContentItem().getData(), null,
                                    mOfflineModule.getNativeContentDataItems(), null, mOfflineModule.getNativeContentAnswerWrapper(), true);
                        } else {
                            mNativeBltErrorLayout.setVisibility(View.VISIBLE);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * On success the cards and answers go to checkNativeBltContent with isFromOffline false, so a
     * downloaded module is synchronized. On failure the error body is read as JSON, and only a
     * "code" of 404 leads to rendering without answers; any other failure, or an unreadable body,
     * shows the error layout.
     */
    private void loadNativeBltAnswers(String contentId,
                                      List<GuidedDiscussionDTO> dtos,
                                      List<NativeContentDataItem> dataItems,
                                      boolean isFromOffline) {
        CampusLogger.log(TAG, "Load native BLT answers");
        CampusConfig.getInstance(this).getAnswersForGuidedDiscussion(contentId, mCourseId,
                mCourseGroupId, mModuleId, new ActivityHandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO>(this, this) {
                    @Override
                    public void onHandledResult(GuidedDiscussionAnswerWrapperDTO result) {
                        CampusLogger.log(TAG, "Get BLT answers SUCCESS");
                        checkNativeBltContent(contentId, dtos, dataItems, result, null, false);
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        String str = "";
                        boolean isNotFound = false;
                        try {
                            byte[] htmlBody = ((VolleyError) ex).networkResponse.data;
                            str = new String(htmlBody, "UTF-8");
                            JSONObject jsonObject = new JSONObject(str);
                            isNotFound = jsonObject.getInt("code") == 404;
                        } catch (Exception e1) {
                            // no readable error body: treated as a failure
                        }
                        CampusLogger.logE(TAG, "Get BLT answers EXCEPTION " + str);
                        // no answers yet: show the content without them
                        if (isNotFound) {
                            checkNativeBltContent(contentId, dtos, dataItems, null, null, isFromOffline);
                        } else {
                            mNativeBltErrorLayout.setVisibility(View.VISIBLE);
                        }
                        ex.printStackTrace();
                    }
                });
    }

    /**
     * As in the segment variant, the position decision is made before mCurrentContentId changes.
     * Server cards replace the helper content when given; otherwise a content item is built from
     * the id alone, with the stored cards. A server answer DTO takes precedence over a stored
     * answer wrapper.
     */
    private void checkNativeBltContent(String contentId, List<GuidedDiscussionDTO> dtos,
                                       List<NativeContentDataItem> dataItems,
                                       GuidedDiscussionAnswerWrapperDTO wrapperDTO,
                                       NativeContentAnswerWrapperItem nativeContentAnswerWrapper,
                                       boolean isFromOffline) {
        if (!isActivityDestroyed()) {
            CampusLogger.log(TAG, "Check BLT content is from offline " + isFromOffline);
            boolean isNeedSavePosition = contentId.equals(mCurrentContentId);
            UnsupportedOfflineModule.deleteAll(UnsupportedOfflineModule.class,
                    "module_id = ?", String.valueOf(mModuleId));
            mCurrentContentId = contentId;
            if (dtos != null) {
                NativeContentHelper.getInstance().setNativeBltContent(contentId, dtos);
            } else {
                NativeContentHelper.getInstance().setNativeContentItem(new NativeContentItem(0, 0, contentId));
                NativeContentHelper.getInstance().setNativeContentDataItems(dataItems);
            }
            if (wrapperDTO != null) {
                NativeContentHelper.getInstance().setNativeBltAnswerWrapper(wrapperDTO);
            } else {
                NativeContentHelper.getInstance().setNativeContentAnswerWrapper(nativeContentAnswerWrapper);
            }
            NativeContentHelper.getInstance().setOnSynchronizationListener(() -> setNativeContent(false));

            if (mOfflineModule != null && !isFromOffline) {
                NativeContentHelper.getInstance().synchronize(this, mOfflineModule.getId());
            } else {
                setNativeContent(isNeedSavePosition);
            }
        }
    }

    /**
     * Renders entirely from the NativeContentHelper singleton: it hides the web area, refreshes
     * footer, availability and status panel, and sets the title by parsing mCourseName as HTML.
     */
    private void setNativeContent(boolean isNeedSavePosition) {
        if (!isActivityDestroyed()) {
            CampusLogger.log(TAG, "Setting native content");
            mSwipeRefreshLayout.setVisibility(View.GONE);
            setHeader();
            checkModuleAvailability();
            updateStatusPanel();
            mNativeBltTitle.setText(Html.fromHtml(mCourseName));
            NativeContentItem nativeContentItem = NativeContentHelper.getInstance().getContentItem();
            NativeContentHelper nativeContentHelper = NativeContentHelper.getInstance();
            List<NativeContentDataItem> items = nativeContentHelper.getNativeContentData();
            NativeContentAnswerWrapperItem answerWrapper = nativeContentHelper.getNativeContentAnswerWrapper();
            boolean hasUnsupportedContent = false;
            Answers.getInstance().logCustom(new CustomEvent("blt")
                    .putCustomAttribute("has_unsupported_content", "" + hasUnsupportedContent));
            // The completed layout is shown only for submitted content whose item type is 1; the
            // discussion text inside it is hidden when every card has type 1 or 2.
            if (answerWrapper != null && answerWrapper.isSubmitted()
                    && nativeContentItem.getType() == 1) {
                mNativeContentCompletedLayout.setVisibility(View.VISIBLE);
                // any card other than types 1 and 2 is interactive
                boolean isHasInteractiveContent = false;
                if (items != null) {
                    for (NativeContentDataItem item : items) {
                        if (item.getCardType() != 1
                                && item.getCardType() != 2) {
                            isHasInteractiveContent = true;
                            break;
                        }
                    }
                }
                if (!isHasInteractiveContent) {
                    mNativeContentDiscussText.setVisibility(View.GONE);
                }
            }
            // The position is the last card of the leading run of completed cards (card type 8
            // also counts for type-0 content), moved one step on when the next card was viewed or
            // the last counted card is completed. For example completed flags T,T,F,F give 1, then
            // 2. All three of T,T,T give 2, then 3, one past the last index. It is worked out only
            // when the card and answer counts match.
            int position = 0;
            if (answerWrapper != null && answerWrapper.getCards() != null
                    && items != null && items.size() == answerWrapper.getCards().size()) {
                for (int i = 0; i < answerWrapper.getCards().size(); i++) {
                    if (answerWrapper.getCards().get(i).isCompleted()
                            || (items.get(i).getCardType() == 8
                            && nativeContentItem.getType() == 0)) {
                        position = i;
                    } else {
                        break;
                    }
                }
                if (answerWrapper.getCards().size() > position + 1
                        && answerWrapper.getCards().get(position + 1).isViewed()) {
                    position++;
                } else {
                    if (answerWrapper.getCards().get(position).isCompleted()) {
                        position++;
                    }
                }
                // Submitted content disables the button with the completion label. Otherwise, on a
                // type-0 item whose last card has type 11 and is the position card, it offers save
                // when offline with a local copy, or submit/lock-and-submit depending on whether
                // answers were saved; elsewhere it shows begin at position 0 and resume after.
                if (answerWrapper.isSubmitted()) {
                    mNativeBltContinueButton.setText(R.string.native_content_complete);
                    mNativeBltContinueButton.setEnabled(false);
                } else {
                    if (position == items.size() - 1
                            && items.get(position).getCardType() == 11
                            && nativeContentItem.getType() == 0) {
                        if (mOfflineModule != null && !Utils.isOnline(this)) {
                            mNativeBltContinueButton.setText(R.string.native_content_save);
                        } else {
                            mNativeBltContinueButton.setText(answerWrapper.isSaved()
                                    ? R.string.native_content_submit : R.string.native_content_lock_and_submit);
                        }
                    } else {
                        mNativeBltContinueButton.setText(position == 0
                                ? R.string.native_content_begin : R.string.native_content_resume);
                    }
                    mNativeBltContinueButton.setEnabled(true);
                }
            }
            // The button and every adapter row open the native screen at a position: the button at
            // the computed one, a row at its own.
            if (!hasUnsupportedContent) {
                int finalPosition = position;
                mNativeBltContinueButton.setOnClickListener(v -> onNativeBltContinueClick(nativeContentItem, finalPosition));
                mNativeBltUnsupportedTitle.setVisibility(View.GONE);
                if (answerWrapper != null && answerWrapper.isSubmitted() && nativeContentItem.getType() == 1) {
                    mNativeBltContinueButton.setVisibility(View.GONE);
                } else {
                    mNativeBltContinueButton.setVisibility(View.VISIBLE);
                }
            } else {
                mNativeBltUnsupportedTitle.setVisibility(View.VISIBLE);
                mNativeBltContinueButton.setVisibility(View.GONE);
            }
            int firstVisiblePosition = 0;
            int offset = 0;
            // Keeps the scroll position on re-render of the same content. The offset is the scroll
            // distance modulo a 48dp row: at density 2 a row is 96px, so a scroll of 250px gives
            // 250 - 2*96 = 58, and the new list starts at the first visible item moved up by 58px.
            if (isNeedSavePosition && mNativeBltRecyclerView.getAdapter() != null) {
                firstVisiblePosition = ((LinearLayoutManager) mNativeBltRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int summaryOffset = mNativeBltRecyclerView.computeVerticalScrollOffset();
                float elementHeight = Utils.getPxFromDip(this, 48);
                offset = (int) (summaryOffset - (int) (summaryOffset / elementHeight) * elementHeight);
            }
            NativeContentModuleAdapter adapter = new NativeContentModuleAdapter(this, hasUnsupportedContent,
                    nativeContentItem, nativeContentHelper.getNativeContentData(), answerWrapper, position,
                    pos -> onNativeBltContinueClick(nativeContentItem, pos));
            mNativeBltRecyclerView.setAdapter(adapter);
            // A fresh adapter and layout manager are installed on every render, and the scroll is
            // applied to the new manager.
            mNativeBltRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, TAG));
            ((LinearLayoutManager) mNativeBltRecyclerView.getLayoutManager()).scrollToPositionWithOffset(firstVisiblePosition, -offset);
            mNativeBltContentLayout.setVisibility(View.VISIBLE);
            setLoading(false);
        }
    }

    /**
     * Hands the item, titles and ids to RoutingManager to open the native content screen at the
     * given card position.
     */
    private void onNativeBltContinueClick(NativeContentItem mContentItem,
                                          int mCompletedPosition) {
        RoutingManager.openNativeBlt(this,
                mContentItem,
                mCourseName,
                mModuleId,
                mCourseId,
                mCourseGroupId,
                mSectionId,
                mCompletedPosition);
    }

    /**
     * setup() turns built-in zoom off; this turns it on only when the built HTML's content type is
     * "flipbook".
     */
    private void checkZoomSupport(WebContentPreparator.Builder contentBuilder) {
        if (WebContentUtils.getContentTypeFrom(contentBuilder.build()).equals("flipbook")) {
            mWebView.getSettings().setBuiltInZoomControls(true);
        }
    }

    /**
     * When both content and intro are empty, a placeholder page is closed and presented, and false
     * stops setContent from building more.
     */
    private boolean checkContent(WebContentPreparator.Builder contentBuilder) {
        boolean isSuccess = true;
        if (TextUtils.isEmpty(mCourseContent.content)
                && TextUtils.isEmpty(mCourseContent.intro)) {
            contentBuilder.appendHtml("This page is empty.");
            contentBuilder.appendBodyEnd();
            presentContent(contentBuilder);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * An unavailable module gets a page with the server's availability info and one date line; a
     * from date wins over an until date, for example from and until both set give "Please check
     * back on" with the from date. Download and completion controls are hidden.
     */
    private boolean checkAvailability(WebContentPreparator.Builder contentBuilder) {
        boolean isCanPresent = true;
        if (!mCourseContent.isAvailable()) {
            String availabilityTitle = "";
            if (!TextUtils.isEmpty(mCourseContent.availablefrom)) {
                availabilityTitle += "Please check back on " + mCourseContent.availablefrom;
            } else if (!TextUtils.isEmpty(mCourseContent.availableuntil)) {
                availabilityTitle += "The due date was " + mCourseContent.availableuntil;
            }
            contentBuilder.appendHtml("<h2>This module is currently unavailable.</h2><br/>%1$s" +
                    "<p>%2$s</p>", mCourseContent.availabilityinfo, availabilityTitle);
            presentContent(contentBuilder);
            mDownloadStatusContainer.setVisibility(View.GONE);
            mMarkAsCompletedContainer.setVisibility(View.GONE);
            isCanPresent = false;
        }
        return isCanPresent;
    }

    /**
     * Online presentation: the base URL is the app's root URL so relative links resolve against
     * the server. An embedded video with a reference moves playback into the native player and
     * loads the HTML that NativeContentUtils returns with it; otherwise the native player is
     * released.
     */
    @SuppressWarnings("deprecation")
    private void presentContent(WebContentPreparator.Builder contentBuilder) {
        setHeader();
        setLoading(false);

        if (!contentBuilder.isEmpty()) {
            String content = contentBuilder.build();
            EmbedVideoItem item = NativeContentUtils.getVideoFromHtml(content);
            if (item != null && !TextUtils.isEmpty(item.videoRef)) {
                content = item.content;
                setNativeVideoMode(item, false);
            } else {
                unsetNativeVideoMode();
            }

            // History is cleared before each load so WebView back history never spans modules.
            mWebView.clearHistory();
            mWebView.loadDataWithBaseURL(CampusConfig.getInstance(this).getRootURL(),
                    content,
                    "text/html",
                    "utf-8", null);

            updateStatusPanel();
        }
    }


    /**
     * With fromCache, the video and subtitle paths are built under the stored module's directory;
     * otherwise the player loads the reference and subtitle link directly. The WebView is moved
     * below the player only when the video container is still empty, which keeps it from being
     * added twice.
     */
    private void setNativeVideoMode(EmbedVideoItem item, boolean fromCache) {
        if (fromCache) {
            String videoPath = mOfflineModule.getFilePath() + "/" + item.videoRef;
            mNativeVideoHolder.setVideoURI(Uri.parse(videoPath));
            String subtitlePath = NativeContentUtils.getSubtitlesLink(item.tracks);
            if (!subtitlePath.isEmpty()) {
                HtmlLink subtitlesLink = ContentUtils.getLocalPathFromUrl(this, subtitlePath, mOfflineModule.getFilePath());
                if (subtitlesLink != null) {
                    mNativeVideoHolder.setSubtitlesUrl(subtitlesLink.getLocalPath());
                }
            }
        } else {
            mNativeVideoHolder.loadVideo(item.videoRef);
            String subtitles = NativeContentUtils.getSubtitlesLink(item.tracks);
            if (!subtitles.isEmpty()) {
                mNativeVideoHolder.setSubtitlesUrl(subtitles);
            }
        }
        if (mVideoWebViewContainer.getChildCount() == 0) {
            mWebViewContainer.removeView(mWebView);
            mVideoWebViewContainer.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mWebViewContainer.setVisibility(View.GONE);
        mNativeVideoScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the chosen speed on the EventBus for its subscribers and closes the picker.
     */
    private void setVideoSpeed(int pos) {
        EventBus.getDefault().post(new VideoSpeedChangedEvent(pos));
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    /**
     * Moves the WebView back to full height in its normal container when that container is empty,
     * and releases the native player.
     */
    private void unsetNativeVideoMode() {
        if (mWebViewContainer.getChildCount() == 0) {
            mVideoWebViewContainer.removeView(mWebView);
            mWebViewContainer.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mWebViewContainer.setVisibility(View.VISIBLE);
        mNativeVideoScrollView.setVisibility(View.GONE);
        mNativeVideoHolder.release();
    }

    /**
     * Runs a script in the current page through a javascript: URL.
     */
    private void loadJavascript(String javascript) {
        if (mWebView != null) {
            mWebView.loadUrl(javascript);
        }
    }

    /**
     * Each Kaltura id gets its own flavor lookup; a failed lookup removes that id's placeholder,
     * and a successful one replaces it with a watch URL. The page is presented only after
     * obtainComposite reports that all lookups are done. With no ids at all, every placeholder is
     * removed and the page is presented at once.
     */
    private void buildKalturaContent() {
        KalturaFlavorCompositeObtainer kalturaFlavorCompositeObtainer = new KalturaFlavorCompositeObtainer();
        final Set<String> kalturaIds = KalturaUtils.extractKalturaIds(mContentBuilder.build());

        if (kalturaIds == null || kalturaIds.isEmpty()) {
            // The single-character wildcards around each value let the pattern match placeholders
            // whatever delimiter surrounds the id, width and height.
            mContentBuilder.replaceAll(
                    Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}"), "");
            presentContent(mContentBuilder);
        } else {
            for (final String kalturaId : kalturaIds) {
                KalturaFlavorObtainer kalturaFlavorObtainer = new KalturaFlavorObtainer(kalturaId, this);
                kalturaFlavorCompositeObtainer.addObtainer(kalturaFlavorObtainer, (flavorId, flavorIdException) -> {
                    if (flavorIdException != null) {
                        mContentBuilder.replaceAll(Pattern.compile(String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", kalturaId)), "");
                        return;
                    }
                    CampusLogger.log("info", "obtained flavor id: " + flavorId);
                    final String kalturaUrl = new KalturaUtils
                            .URLBuilder(this)
                            .withFlavor(flavorId)
                            .withEntry(kalturaId)
                            .toWatchVideoLink();
                    mContentBuilder.replaceAll(
                            Pattern.compile(String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", kalturaId)),
                            kalturaUrl);
                });
            }

            kalturaFlavorCompositeObtainer.obtainComposite(() -> presentContent(mContentBuilder));
        }
    }

    /**
     * Offline presentation of stored HTML: the base URL is the external storage directory as a
     * file URL, so relative links resolve to downloaded files, and an embedded video is played
     * from the stored copy. An empty body presents nothing but still updates the footer and hides
     * loading.
     */
    @SuppressWarnings("deprecation")
    private void presentContent(String htmlBody) {
        setHeader();
        setLoading(false);
        if (!TextUtils.isEmpty(htmlBody)) {
            EmbedVideoItem item = NativeContentUtils.getVideoFromHtml(htmlBody);
            if (item != null && !TextUtils.isEmpty(item.videoRef)) {
                htmlBody = item.content;
                setNativeVideoMode(item, true);
            } else {
                unsetNativeVideoMode();
            }
            String baseUrl = "file://" + Environment.getExternalStorageDirectory();
            mWebView.clearHistory();
            mWebView.loadDataWithBaseURL(baseUrl, htmlBody, "text/html",
                    "utf-8", null);
            updateStatusPanel();
        }
    }

    /**
     * Any running spin animation is cancelled first so a previous loading state cannot keep
     * rotating. Excluded or unsupported types show the online-only icon with no text; otherwise
     * the states are checked in order downloaded, loading (1500 ms spin), queued, and not yet
     * downloaded.
     */
    private void updateStatusPanel() {
        if (mOfflineStatusIconView.getAnimation() != null) {
            mOfflineStatusIconView.getAnimation().cancel();
        }

        if (mOfflineMode.isNotSupportedForDownload(mModuleId)
                || (!TextUtils.isEmpty(mModuleType)
                && WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(mModuleType))) {
            mOfflineStatusTextView.setText("");
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_online_only);
        } else {
            if (mOfflineMode.getContentController().hasModule(mCourseId, mSectionId, mModuleId)) {
                mOfflineStatusTextView.setText(R.string.course_module_content_downloaded_offline);
                mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_downloaded_light);
            } else if (mOfflineMode.isLoading(mCourseId, mSectionId, mModuleId)) {
                mOfflineStatusTextView.setText(R.string.course_module_content_downloading_offline);
                mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_loading_light);
                mOfflineStatusIconView.startAnimation(AnimationUtils.getCircleRotation(1500));
            } else if (mOfflineMode.isInQueue(mCourseId, mSectionId, mModuleId)) {
                mOfflineStatusTextView.setText(R.string.course_module_content_download_offline_waiting);
                mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_in_queue);
            } else {
                mOfflineStatusTextView.setText(R.string.course_module_content_download_offline);
                mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_download_light);
            }
        }
    }

    /**
     * Arrows are made invisible rather than gone so the page counter keeps its place; completion
     * state and footer refresh only when the online list knows the module.
     */
    private void setHeader() {
        mButtonNavigationBack.setVisibility(canNavigateBack() ? View.VISIBLE : View.INVISIBLE);
        mButtonNavigationForward.setVisibility(canNavigateForward() ? View.VISIBLE : View.INVISIBLE);

        mCurrentPageNumber.setText(String.valueOf(getCurrentPageIndex()));
        mAllPagesCount.setText(String.format(getResources().getString(R.string.course_module_content_pages_count),
                getPagesCount()));

        if (mCourseModuleMap != null
                && mCourseModuleMap.containsKey(mModuleId)) {
            updateModuleCompletionState();
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The stored list is used when it holds the module and either no online list exists or the
     * screen is offline-only; otherwise the online list, otherwise 0. For example, offline-only
     * with 5 stored modules gives 5 even when the online list is longer.
     */
    private int getPagesCount() {
        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId)
                && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return mCourseUnitOfflineModules.size();
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            return mCourseModuleMap.size();
        }
        return 0;
    }

    /**
     * One-based position in the same list getPagesCount chooses; for example keys 10, 12, 15 with
     * module 12 give 2, and a module in neither list gives 0.
     */
    private int getCurrentPageIndex() {
        if (mCourseUnitOfflineModules != null
                && mCourseUnitOfflineModules.containsKey(mModuleId)
                && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return new ArrayList<>(mCourseUnitOfflineModules.keySet()).indexOf(mModuleId) + 1;
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            return new ArrayList<>(mCourseModuleMap.keySet()).indexOf(mModuleId) + 1;
        }
        return 0;
    }

    /**
     * True unless the module is first in the chosen list; false when it is in neither list.
     */
    private boolean canNavigateBack() {
        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId)
                && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return new ArrayList<>(mCourseUnitOfflineModules.keySet()).indexOf(mModuleId) > 0;
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            return new ArrayList<>(mCourseModuleMap.keySet()).indexOf(mModuleId) > 0;
        }
        return false;
    }

    /**
     * True unless the module is last in the chosen list; false when it is in neither list.
     */
    private boolean canNavigateForward() {
        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId)
                && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return new ArrayList<>(mCourseUnitOfflineModules.keySet()).indexOf(mModuleId) < mCourseUnitOfflineModules.size() - 1;
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            return new ArrayList<>(mCourseModuleMap.keySet()).indexOf(mModuleId) < mCourseModuleMap.size() - 1;
        }
        return false;
    }

    /**
     * Picks the previous id from the same list canNavigateBack checked, so the index is at least 1
     * here. Clearing the helper singleton stops loadData's shortcut from reusing the previous
     * module's native data, and loadData(true) forces a reload and a new view report.
     */
    private void navigateBack() {
        boolean canNavigate = canNavigateBack();

        if (canNavigate) {
            isCurrentModuleNativeContent = false;
            mNativeVideoHolder.release();
            if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId)
                    && (mCourseModuleMap == null || mOfflineDataOnly)) {
                List<Integer> modules = new ArrayList<>(mCourseUnitOfflineModules.keySet());
                mModuleId = modules.get(modules.indexOf(mModuleId) - 1);
                mModuleType = mCourseUnitOfflineModules.get(mModuleId).getModuleType();
            } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
                List<Integer> modules = new ArrayList<>(mCourseModuleMap.keySet());
                mModuleId = modules.get(modules.indexOf(mModuleId) - 1);
                mModuleType = mCourseModuleMap.get(mModuleId).moduletype;
            }
            NativeContentHelper.getInstance().clear();
            loadData(true);
        }
    }

    /**
     * Mirror of navigateBack: the same reset, clear and forced reload, moving to the next id in
     * the chosen list.
     */
    private void navigateForward() {
        boolean canNavigate = canNavigateForward();

        if (canNavigate) {
            isCurrentModuleNativeContent = false;
            mNativeVideoHolder.release();
            if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId)
                    && (mCourseModuleMap == null || mOfflineDataOnly)) {
                List<Integer> modules = new ArrayList<>(mCourseUnitOfflineModules.keySet());
                mModuleId = modules.get(modules.indexOf(mModuleId) + 1);
                mModuleType = mCourseUnitOfflineModules.get(mModuleId).getModuleType();
            } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
                List<Integer> modules = new ArrayList<>(mCourseModuleMap.keySet());
                mModuleId = modules.get(modules.indexOf(mModuleId) + 1);
                mModuleType = mCourseModuleMap.get(mModuleId).moduletype;
            }
            NativeContentHelper.getInstance().clear();
            loadData(true);
        }
    }

    @Override
    public void setEmptyView(String text) {
    }

    @Override
    public void onPagePrepared() {
    }

    /**
     * The page reports presentation mode through the web client, and this hides or shows the
     * surrounding controls to match.
     */
    @Override
    public void onPresentationMode(boolean enabled, Map<String, String> data) {
        switchPresentationMode(enabled);
    }

    /**
     * Lets the page request portrait or landscape; any value other than portrait requests
     * landscape.
     */
    @Override
    public void onScreenOrientationChange(CourseContentWebClient.ScreenOrientation screenOrientation, Map<String, String> data) {
        setRequestedOrientation(screenOrientation == CourseContentWebClient.ScreenOrientation.portrait ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Keeps the page's context value so it can be passed back to the page once the recorded video
     * has been uploaded; the recording itself starts in the base class.
     */
    @Override
    public void onCameraButtonPressed(Map<String, String> data) {
        if (data.containsKey("context")) {
            mBLTContext = data.get("context");
        }
        takeNewVideo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.navigation_backward) {
            navigateBack();
        } else if (view.getId() == R.id.navigation_forward) {
            navigateForward();
        } else if (view.getId() == R.id.mark_completed_container) {
            switchCompletionStatus();
        }
    }

    /**
     * Refresh stays disabled in presentation mode and while offline.
     */
    private void switchPresentationMode(boolean enabled) {
        mIsInPresentationMode = enabled;
        mFooterView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        ViewUtils.hideToolbar(this, enabled);
        mSwipeRefreshLayout.setEnabled(!enabled && Utils.isOnline(this));
    }

    /**
     * Toggles the status with XOR, so 0 becomes 1 and 1 becomes 0, and writes it at once to the
     * online entry and the stored module, whichever exist. Online, the change goes to the server;
     * offline, it is queued as a "completion" SyncRequest.
     */
    private void switchCompletionStatus() {
        CourseModulesDTO moduleDTO = null;
        OfflineModule offlineModule = null;
        if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            moduleDTO = mCourseModuleMap.get(mModuleId);
        }

        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId)) {
            offlineModule = mCourseUnitOfflineModules.get(mModuleId);
        }

        if (moduleDTO != null || offlineModule != null) {
            int completionStatus = moduleDTO == null ? offlineModule.getCompletionStatus() :
                    moduleDTO.completionstatus;
            completionStatus = completionStatus ^ 1;
            if (moduleDTO != null) {
                moduleDTO.completionstatus = completionStatus;
            }
            if (offlineModule != null) {
                offlineModule.setCompletionStatus(completionStatus);
                offlineModule.save();
            }
            updateModuleCompletionState();

            // Copies are captured because navigation may change mModuleId before the server
            // answers.
            final int currentState = completionStatus;
            final int changedModuleId = mModuleId;
            final CourseModulesDTO changedModuleDTO = moduleDTO;
            final OfflineModule changedOfflineModule = offlineModule;
            if (Utils.isOnline(this)) {
                CampusConfig.getInstance(this).setCourseModuleCompletionStatus(mCourseId, mModuleId,
                        completionStatus, new ActivityHandledDataRequestCallback<BaseResponse<CourseModuleCompletionStatusDTO>>(this, this) {
                            @Override
                            public void onHandledResult(BaseResponse<CourseModuleCompletionStatusDTO> result) {

                            }

                            @Override
                            public void onHandledException(Exception exception) {
                                // revert the stored status when the server rejects the change
                                if (changedModuleDTO != null) {
                                    // Also reverts the stored copy reloaded from the offline
                                    // controller, and toggles the id in the changed list again, so
                                    // a rejected change drops out of the returned result.
                                    changedModuleDTO.completionstatus = currentState ^ 1;
                                }
                                if (changedOfflineModule != null) {
                                    changedOfflineModule.setCompletionStatus(currentState ^ 1);
                                }
                                OfflineModule offlineModule = mOfflineMode.getContentController().load(mCourseId, mSectionId, changedModuleId);
                                if (offlineModule != null) {
                                    offlineModule.setCompletionStatus(currentState ^ 1);
                                    offlineModule.save();
                                }
                                addChangedCompletionModule(changedModuleId);
                                // The controls are refreshed only if the user is still on the
                                // module that was changed.
                                if (changedModuleId == mModuleId) {
                                    updateModuleCompletionState();
                                }
                            }
                        });
            } else {
                new SyncRequest("completion", mCourseId, mModuleId, CampusConfig.getInstance(this).getUserId(), completionStatus).save();
            }
            // Toggling here means an even number of successful changes leaves the id out of the
            // result, as the state is then back where it started.
            addChangedCompletionModule(mModuleId);
            setHeader();
        }
    }

    /**
     * Reports the view right away when online, otherwise queues a "view" SyncRequest.
     */
    private void setModuleViewedStatus() {
        if (Utils.isOnline(this)) {
            CampusConfig.getInstance(this).setCourseModuleViewed(mCourseId, mModuleId, null);
        } else {
            new SyncRequest("view", mCourseId, mModuleId).save();
        }
    }

    @Override
    public void onOfflineModeStateChanged(OfflineMode.State state) {
        updateStatusPanel();
    }

    /**
     * Only changes to the module on screen refresh the panel.
     */
    @Override
    public void onOfflineModuleStateChanged(OfflineModule.State newState, OfflineModule module,
                                            @Nullable Exception exception) {
        if (module.equalsTo(mCourseId, mSectionId, mModuleId)) {
            updateStatusPanel();
        }
    }

    /**
     * Only removals for the current course and section refresh the panel.
     */
    @Override
    public void onOfflineContentRemoved(int courseId, int sectionId) {
        if (mCourseId == courseId && mSectionId == sectionId) {
            updateStatusPanel();
        }
    }

    @Override
    public void onGlobalError() {

    }

    /**
     * Used by both the chrome client and the native player: fullscreen hides the status bar, keeps
     * the screen on and dims the system bars, and leaving clears both flags and shows the bars
     * again.
     */
    @Override
    public void toggledFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

    }

    /**
     * The swipe spinner is dismissed at once; the forced reload shows its own loading state.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        loadData(true);
    }

    /**
     * Only result code 202 is acted on: the file is queued for upload through the Pubnub
     * controller and a blocking progress popup is shown, and the file is kept so the upload event
     * can be matched later.
     */
    @Override
    public void handleResult(int code, MediaFile mediaFile) {
        switch (code) {
            case 202:
                mediaFile.setTitle("");
                mUploadMediaFile = mediaFile;
                PubnubControllerV2.getInstance(this).addTask(new PubnubTask(mediaFile, new MediaUploadPendingTask(this, mediaFile)));
                showPopupLoadingBar(R.string.course_module_content_uploading_msg, false);
                break;
        }
    }

    /**
     * Events are matched to the pending upload by URI. The sticky event is removed so it is not
     * delivered again on the next registration, and the context is copied before both fields are
     * cleared because the UI runnable may run after that.
     */
    public void onEvent(@NonNull PubnubEventV2 event) {
        if (mUploadMediaFile != null
                && event.mediaFile != null
                && event.mediaFile.getUri().equals(mUploadMediaFile.getUri())) {
            // state 6 means the upload failed, state 5 that it finished
            if (event.state == 5 || event.state == 6) {
                boolean isFailed = event.state == 6;
                EventBus.getDefault().removeStickyEvent(event);
                final String bltContext = mBLTContext;
                runOnUiThread(() -> {
                    hideLoadingBar();
                    if (!isFailed) {
                        loadJavascript(String.format("javascript:GD.videoRecordingCompleted(\"%1$s\",\"%2$s\");",
                                event.mediaFile.getEntryId(), bltContext));
                    } else {
                        Toast.makeText(CourseModuleContentActivity.this,
                                R.string.course_module_content_uploading_failed_msg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
                mUploadMediaFile = null;
                mBLTContext = null;
            }
        }
    }

    /**
     * Connection changes update the visibility of the download and completion controls.
     */
    @Override
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        checkModuleAvailability();
    }

    /**
     * Works as a toggle: an id absent from the list is added, and a present one is removed, so an
     * id changed twice is not reported.
     */
    private void addChangedCompletionModule(int id) {
        if (mChangedList == null) {
            mChangedList = new ArrayList<>();
        }
        if (!mChangedList.contains(id)) {
            mChangedList.add(id);
        } else {
            mChangedList.remove(mChangedList.indexOf(id));
        }
    }

    /**
     * The list is always created as an ArrayList, which is what makes the cast safe; with no
     * changes the result is RESULT_CANCELED.
     */
    public void finishActivity() {
        if (mChangedList != null && mChangedList.size() > 0) {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("key_modules_comletion_changed",
                    (ArrayList<Integer>) mChangedList);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    /**
     * Loading about:blank stops the current page, clearing the singleton keeps native data from
     * carrying over to the next screen that uses it, and the native player is released.
     */
    @Override
    protected void onDestroy() {
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
        }
        NativeContentHelper.getInstance().clear();
        mNativeVideoHolder.release();
        super.onDestroy();
    }
}
