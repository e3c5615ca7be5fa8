/*
 * Shows one course's syllabus as HTML in a web view that can be refreshed by pulling down. After
 * the views are bound and the web view is configured, loadData asks for the syllabus of the course
 * id taken from the arguments. Cached and network responses both go to setContent, which wraps the
 * first syllabus entry in an HTML page. If the built page holds {kaltura:...} placeholders, each
 * entry id is resolved to a flavor asynchronously, and each placeholder is replaced with a watch
 * link or removed before presentContent loads the page; otherwise the page loads at once. Loading
 * ends when the page finishes, and downloads started from the page go to a file download handler.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseSyllabusDTO;
import com.ixletix.android.campus.network.dto.course.SyllabusDTO;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorCompositeObtainer;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.web.WebContentPreparator;
import com.ixletix.android.campus.view.web.NestedScrollWebView;

import java.util.Set;
import java.util.regex.Pattern;

public class CourseSyllabusFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DownloadListener {
    public static final String TAG = CourseSyllabusFragment.class.getSimpleName();

    /**
     * Stays 0 when the fragment has no arguments, and becomes 9 when arguments exist without
     * "course_id".
     */
    private int mCourseId;
    /**
     * First syllabus entry of the latest response; checkContent and the kaltura branch of
     * setContent read it.
     */
    private SyllabusDTO mContent;
    /**
     * Page for the latest response; the flavor callbacks in buildKalturaContent read this field
     * when they run and edit that builder in place.
     */
    private WebContentPreparator.Builder mContentBuilder;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.module_description)
    protected NestedScrollWebView mWebView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, parent, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseId = getArguments().getInt("course_id", 9);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setup and the refresh listener touch mWebView and
        // mSwipeRefreshLayout.
        ButterKnife.bind(this, view);
        setup();
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the views exist, because the callback ends in presentContent,
        // which writes to the bound web view.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);
        // The same callback handles cached and network results, so the page can be built twice:
        // first from cache, then from the fresh response.
        CampusConfig.getInstance(getActivity()).getCourseSyllabus(mCourseId, new FragmentHandledDataRequestCallback<BaseResponse<CourseSyllabusDTO>>(this, this) {
            @Override public void onHandledResult(BaseResponse<CourseSyllabusDTO> result) {
                setContent(result);
            }

            @Override
            public void onCacheResponse(@NonNull BaseResponse<CourseSyllabusDTO> response) {
                super.onCacheResponse(response);
                // A cached response without a body is skipped, so setContent is never given a null
                // body from the cache.
                if (response.body != null) {
                    onHandledResult(response);
                }
            }

            @Override public void onHandledException(Exception e) {}
        });
    }

    @Override
    public String getEmptyResultText() {
        // Returns null while detached, since getString needs the fragment to be attached to a
        // context.
        return isAdded() ? getString(R.string.error_empty_course_files) : null;
    }

    @Override
    public void onRefresh() {
        // loadData ignores its bundle, so passing null changes nothing.
        loadData(null);
    }

    @Override
    public void setLoading(boolean loading) {
        // The pull-to-refresh spinner is hidden on every call, even when loading is true, and the
        // loading state is then passed on to the base class.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(loading);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        // URLs the page treats as downloads reach onDownloadStart.
        mWebView.setDownloadListener(this);

        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        // JavaScript is needed to run the backButtonPressedFromAndroid script that setContent
        // injects.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // setAllowFileAccessFromFileURLs exists only from API 16, and setMixedContentMode below
        // only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // presentContent already clears loading before the page loads; this clears it
                // again once rendering ends.
                setLoading(false);
            }
        });
        mWebView.setVerticalScrollBarEnabled(true);
    }

    private void setContent(BaseResponse<CourseSyllabusDTO> result) {
        // Every response starts a fresh page holding the viewport settings, an external stylesheet
        // and a style that hides .mejs-overlay-loading elements; the body is left open for the
        // content.
        mContentBuilder = new WebContentPreparator.Builder()
                .withContent("<!DOCTYPE html><html><head>" +
                        "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width, maximum-scale=3, user-scalable=1\"/>" +
                        "<link rel=\"stylesheet\" href=\"https://2tor-static.s3.amazonaws.com/flipbook/flipbook.css\" >" +
                        "<style>.mejs-overlay-loading{display: none;}</style></head><body>");

        // Only the first body item and its first syllabus entry are used; a null syllabus array
        // shows the "empty" text.
        if (result.body[0].syllabus == null) {
            mContentBuilder.appendHtml("This page is empty.");
            mContentBuilder.appendBodyEnd();
            presentContent(mContentBuilder);
        } else {
            mContent = result.body[0].syllabus[0];
            // When the content is empty, checkContent has already shown the empty page, so
            // building stops.
            if (!checkContent(mContentBuilder)) return;

            // For the kaltura subtype the builder wraps the content. Other content gets a script
            // that dispatches a touchstart event at (200, 200) to the back buttons of the page's
            // controls and clicks the socraticbar back button, followed by the raw content.
            if (mContent.assertModuleSubType("kaltura")) {
                mContentBuilder.applyKalturaWrapper(mContent.content);
            } else {
                mContentBuilder.applyScript("<script language=\"javascript\">function backButtonPressedFromAndroid(){var event = $.Event( \"touchstart\", { pageX:200, pageY:200 } );$(\"div.controls .back button\").trigger(event); $(\"div.socraticbar .back button\").click();}</script>");
                mContentBuilder.appendHtml(mContent.content);
            }

            // The finished HTML from either branch is scanned, so any placeholder it holds sends
            // the page through the asynchronous flavor lookup instead of loading it now.
            if (KalturaUtils.hasKalturaContent(mContentBuilder.build())) {
                buildKalturaContent();
            } else {
                presentContent(mContentBuilder);
            }
        }
    }

    private boolean checkContent(WebContentPreparator.Builder contentBuilder) {
        // Null and empty content both count as empty; the method returns false only after it has
        // shown the placeholder page.
        if (TextUtils.isEmpty(mContent.content)) {
            contentBuilder.appendHtml("This page is empty.");
            contentBuilder.appendBodyEnd();
            presentContent(contentBuilder);
            return false;
        }
        return true;
    }

    private void presentContent(WebContentPreparator.Builder contentBuilder) {
        setLoading(false);

        // The root URL is the base, so relative links and resources resolve against the server; an
        // empty builder loads nothing, but loading is still cleared.
        if (!contentBuilder.isEmpty()) {
            // Without this, back navigation inside the web view could return to the page from an
            // earlier response.
            mWebView.clearHistory();

            String rootURL = CampusConfig.getInstance(getContext()).getRootURL();
            mWebView.loadDataWithBaseURL(rootURL, contentBuilder.build(), "text/html", "utf-8", null);
        }
    }

    private void buildKalturaContent() {
        // Ids are pulled from the built page. When none are found, every placeholder is deleted:
        // for example {kaltura:'abc', width:'400', height:'300'} matches, because each dot stands
        // for one quote character.
        Set<String> entryIds = KalturaUtils.extractKalturaIds(mContentBuilder.build());

        KalturaFlavorCompositeObtainer compositeObtainer = new KalturaFlavorCompositeObtainer();

        if (entryIds == null || entryIds.isEmpty()) {
            mContentBuilder.replaceAll(Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}"), "");

            presentContent(mContentBuilder);
            return;
        }

        // Each obtainer is added with a callback that rewrites only its own id's placeholder: the
        // watch-video link on success, an empty string on failure, so a failed video leaves no raw
        // placeholder text.
        for (String entryId : entryIds) {
            compositeObtainer.addObtainer(
                    new KalturaFlavorObtainer(entryId, getActivity()),
                    (flavorId, exception) -> {
                        if (exception != null) {
                            mContentBuilder.replaceAll(Pattern.compile("\\{kaltura:." + entryId + "., width:.(.*?)., height:.(.*?).\\}"), "");
                            return;
                        }
                        CampusLogger.log("info", "obtained flavor id: " + flavorId);

                        String videoDetailsUrl = new KalturaUtils.URLBuilder(getActivity())
                                .withFlavor(flavorId)
                                .withEntry(entryId)
                                .toWatchVideoLink();

                        mContentBuilder.replaceAll(Pattern.compile("\\{kaltura:." + entryId + "., width:.(.*?)., height:.(.*?).\\}"), videoDetailsUrl);
                    }
            );
        }

        // The page is shown from the composite's completion callback, not here, because flavor ids
        // arrive asynchronously.
        compositeObtainer.obtainComposite(() -> presentContent(mContentBuilder));
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Null URLs are ignored, and others download only if the handler can resolve them; any
        // other link does nothing.
        if (url != null) {
            FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, getContext(), url);
            if (fileDownloadHandler.canResolveFileUrl()) {
                fileDownloadHandler.load();
            }
        }
    }
}
