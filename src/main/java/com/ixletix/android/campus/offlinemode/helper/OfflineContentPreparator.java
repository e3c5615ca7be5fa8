/*
 * Turns one course module into an OfflineModule ready for offline use, reporting the result or the
 * failure through a Callback. A run starts at prepare(), which checks the parameters, builds the
 * module record, loads the section's module list and then the module content. The content then
 * follows one of three paths: a native guided discussion (cards, answers and input forms fetched
 * one after another), a Carnegie Hall segment, or HTML. HTML is wrapped, its Kaltura placeholders
 * are resolved, and it is rendered in an off-screen WebView whose JavaScript bridge sends back the
 * rendered markup and the captured video responses. Every asynchronous callback checks the shared
 * isPreparing flag, so after cancel() or a failure any late response is dropped.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionWrapperDTO;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.course.CourseContentDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.offlinemode.exception.EmptyContentException;
import com.ixletix.android.campus.offlinemode.exception.KalturaVideoErrorException;
import com.ixletix.android.campus.offlinemode.exception.LoginRequiredException;
import com.ixletix.android.campus.offlinemode.exception.RestrictedContentException;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.web.CourseContentWebClient;
import com.ixletix.android.campus.util.web.WebContentPreparator;
import com.ixletix.android.campus.util.web.WebContentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineContentPreparator {
    private Context mContext;
    private Handler mHandler;

    private OfflineModule mOfflineModule;
    private Callback mCallback;

    /**
     * Module id to module, filled from the chosen section of the coursework response. It stays
     * null until the first coursework load, and that null is what makes loadModuleContent fetch
     * the coursework first.
     */
    private Map<Integer, CourseModulesDTO> mCourseModuleMap;

    private WebView mWebView;

    /**
     * Maps the escaped request URL to the response text captured from the page, with its quotes
     * backslash-escaped. It is cleared before each HTML build, filled by onGetKalturaS3 on the
     * handler thread, and read in finishPreparation.
     */
    private Map<String, String> mKalturaS3Map = new HashMap<>();

    /**
     * HTML assembled for the module. It stays live after rendering because finishPreparation
     * rewrites it and stores the result again as the module's initial HTML.
     */
    private WebContentPreparator.Builder mContentBuilder;

    private int mCourseId;
    private int mModuleId;
    private int mSectionId;
    private String mCourseTitle;
    private int mCourseGroupId;

    /**
     * Gate for the whole asynchronous chain: each network and WebView callback goes on only while
     * this is true, and every terminal path sets it back to false.
     */
    private boolean isPreparing;
    /**
     * Set by the first onPagePrepared so the print script is injected only once for this instance.
     */
    private boolean isContentPrepared;

    /**
     * Cursor into the module's native data items while input forms are fetched one at a time.
     */
    private int mBltCardIndex;

    /**
     * new Handler() binds to the calling thread's Looper, so the Builder must be created on a
     * thread that has one. JavaScript bridge calls are posted back to that thread.
     */
    private OfflineContentPreparator(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler();
    }

    /**
     * Synchronized so the flag written here and the one read by isPreparing() use the same
     * monitor.
     */
    private synchronized void setPreparing(boolean isPreparing) {
        this.isPreparing = isPreparing;
    }

    /**
     * Returns false when the context is missing or the module or course id is not positive;
     * section id 0 passes because it is an array index. A null callback throws
     * IllegalArgumentException, which prepare() does not catch. A missing session throws
     * IllegalStateException, which prepare() turns into LoginRequiredException.
     */
    private boolean checkParameters() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Checking parameters...");
        if (mContext != null && mModuleId > 0 && mCourseId > 0) {
            if (mCallback == null) {
                setPreparing(false);
                throw new IllegalArgumentException(mContext.getString(R.string.offline_mode_content_preparator_error_callback_empty));
            } else if (CampusConfig.getInstance(mContext).getSession() == null) {
                throw new IllegalStateException(mContext.getString(R.string.offline_mode_content_preparator_error_login_empty));
            }

            return true;
        }

        return false;
    }

    /**
     * Creates a fresh OfflineModule for every run; the storage path is derived from the user,
     * module, unit and course ids. If the session has vanished since checkParameters, the failure
     * is reported and isPreparing is cleared, so the loadModuleContent call that follows in
     * prepare() does nothing.
     */
    private void prepareModule() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparing module...");

        if (isPreparing) {
            mOfflineModule = new OfflineModule(mCourseId, mSectionId, mModuleId);
            mOfflineModule.setCourseGroupId(mCourseGroupId);

            LoginResponse session = CampusConfig.getInstance(mContext).getSession();
            if (session == null) {
                setPreparing(false);
                reportContentFailed(new IllegalStateException());
            } else {
                mOfflineModule.setUserId(session.id);
                mOfflineModule.setFilePath(FileUtils.getRootPath(mContext, mOfflineModule.getUserId(), mOfflineModule.getModuleId(), mOfflineModule.getUnitId(), mOfflineModule.getCourseId()));
            }
        }
    }

    /**
     * Once cancel() has nulled the callback, failures are only logged.
     */
    private void reportContentFailed(Exception exception) {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparation failed");
        exception.printStackTrace();

        if (mCallback != null) {
            mCallback.onContentFailed(exception);
        }
    }

    private void reportContentPrepared() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparation completed");

        if (mCallback != null) {
            mCallback.onContentPrepared(mOfflineModule);
        }
    }

    /**
     * Runs in two passes. With no module map it delegates to loadCourseModules, whose success
     * fills the map and calls back here. The map survives across runs on the same instance, so a
     * second prepare() skips the coursework request.
     */
    private void loadModuleContent() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Loading module content...");

        if (mCourseModuleMap == null) {
            loadCourseModules();
        } else {
            if (isPreparing) {
                // The module must belong to the section that was loaded; otherwise the run ends
                // with the module-list error.
                if (!mCourseModuleMap.containsKey(mModuleId)) {
                    setPreparing(false);
                    reportContentFailed(new IllegalStateException(mContext.getString(R.string
                            .offline_mode_content_preparator_error_module_list_empty)));
                } else {
                    // The content request needs the module type, so it can only be made after the
                    // coursework lookup.
                    CampusConfig.getInstance(mContext).getCourseContent(mModuleId, mCourseModuleMap
                            .get(mModuleId).moduletype, new HandledDataRequestCallback<BaseResponse<CourseContentDTO>>() {
                        @Override
                        public void onSuccess(BaseResponse<CourseContentDTO> response) {
                            // Drops a response that arrives after cancel() or after another
                            // failure.
                            if (isPreparing) {
                                handleModuleContent(response);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);

                            if (isPreparing) {
                                setPreparing(false);
                                reportContentFailed(error);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches every section of the course but keeps only the one chosen by mSectionId.
     */
    private void loadCourseModules() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Loading course modules...");

        if (isPreparing) {
            CampusConfig.getInstance(mContext).getCourseworkRequest(mCourseId, new HandledDataRequestCallback<BaseResponse<CourseworkDTO>>() {
                @Override
                public void onSuccess(BaseResponse<CourseworkDTO> response) {
                    if (isPreparing) {
                        // The course title is set here, not in prepareModule, so it is only filled
                        // in on the coursework path.
                        mOfflineModule.setCourseTitle(mCourseTitle);

                        mCourseModuleMap = new LinkedHashMap<>();

                        // mSectionId is used as an array index, not matched against an id: with
                        // mSectionId 2 the response needs at least three sections. A missing or
                        // empty module list ends the run.
                        if (response.body.length > mSectionId && response.body[mSectionId].modules != null &&
                                response.body[mSectionId].modules.length != 0) {
                            // LinkedHashMap keeps the server's module order; if a module id
                            // appears twice, the later module replaces the earlier one.
                            for (CourseModulesDTO module : response.body[mSectionId].modules) {
                                mCourseModuleMap.put(module.moduleid, module);
                            }

                            loadModuleContent();
                        } else {
                            setPreparing(false);
                            reportContentFailed(new IllegalStateException(mContext.getString(R.string
                                    .offline_mode_content_preparator_error_module_list_empty)));
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);

                    if (isPreparing) {
                        setPreparing(false);
                        reportContentFailed(error);
                    }
                }
            });
        }
    }

    /**
     * Only the first element of the response body is used. The branch taken depends on
     * availability, on emptiness and on markers found in the content text.
     */
    private void handleModuleContent(@Nullable BaseResponse<CourseContentDTO> content) {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Handling module content...");

        if (content == null || content.body == null || content.body.length == 0) {
            reportContentFailed(new IllegalStateException(mContext.getString(R.string
                    .offline_mode_content_preparator_error_result_empty)));
            setPreparing(false);
        } else {
            final CourseContentDTO mCourseContent = content.body[0];
            // Opens the document with a viewport tag, the flipbook stylesheet and a style that
            // hides the media player's loading overlay; the module HTML is appended after the body
            // tag.
            mContentBuilder = new WebContentPreparator.Builder().withContent("<!DOCTYPE html>" +
                    "<html>" +
                    "<head>" +
                    "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width, maximum-scale=3, user-scalable=1\"/>" +
                    "<link rel=\"stylesheet\" href=\"" + mContext.getString(R.string.flipbook_css_url) + "\" >" +
                    "<style>.mejs-overlay-loading{display: none;}</style>" +
                    "</head>" +
                    "<body>");

            // Copies the module's metadata from the map before the availability checks, so it is
            // set even when the run then fails.
            mOfflineModule.setCompletionStatus(mCourseModuleMap.get(mModuleId).completionstatus);
            mOfflineModule.setCompletionAuto(mCourseModuleMap.get(mModuleId).completionAuto);
            mOfflineModule.setModuleTitle(mCourseModuleMap.get(mModuleId).instancename);
            mOfflineModule.setModuleType(mCourseModuleMap.get(mModuleId).moduletype);

            // Content the server marks unavailable is reported as restricted and nothing is
            // downloaded.
            if (!mCourseContent.isAvailable()) {
                reportContentFailed(new RestrictedContentException(mContext.getString(R.string.offline_mode_content_preparator_error_restricted_content)));
                setPreparing(false);
            } else if (TextUtils.isEmpty(mCourseContent.content) && TextUtils.isEmpty(mCourseContent.intro)) {
                reportContentFailed(new EmptyContentException(mContext.getString(R.string.offline_mode_content_preparator_error_empty_content)));
                setPreparing(false);
            } else {
                // Check to determine whether native content
                String bltId = NativeContentUtils.getNativeBltId(mCourseContent.content);
                // A non-empty BLT id switches to the native guided-discussion path, which never
                // uses the WebView.
                if (!bltId.isEmpty()) {
                    loadNativeBltData(bltId);
                } else {
                    final String segmentId = NativeContentUtils.getSegmentId(mCourseContent.content);
                    // A segment id switches to the Carnegie Hall path, which also skips the
                    // WebView.
                    if (!segmentId.isEmpty()) {
                        loadCarnegieHallContent(segmentId);
                    } else {
                        // Load content
                        if (mCourseContent.assertModuleSubType("kaltura")) {
                            // For the Kaltura subtype the whole content goes through the wrapper,
                            // and the intro and back-button script are not added.
                            mContentBuilder.applyKalturaWrapper(mCourseContent.content);
                        } else {
                            if (!TextUtils.isEmpty(mCourseContent.intro)) {
                                mContentBuilder.appendHtml(mCourseContent.intro);
                            }

                            // Defines the hook the app can call on back press: it sends a
                            // synthetic touchstart to the controls' back button and clicks the
                            // Socratic bar back button. It uses jQuery, so it only works when the
                            // page loads jQuery.
                            mContentBuilder.applyScript("<script language=\"javascript\">function backButtonPressedFromAndroid(){var event = $.Event( \"touchstart\", { pageX:200, pageY:200 } );$(\"div.controls .back button\").trigger(event); $(\"div.socraticbar .back button\").click();}</script>");
                            mContentBuilder.appendHtml(mCourseContent.content);
                        }

                        // Checked on the fully assembled HTML, so unsupported markup in either the
                        // intro or the content stops the run.
                        if (ContentUtils.hasUnsupportedContent(mContentBuilder.build())) {
                            reportContentFailed(new UnsupportedContentException());
                            setPreparing(false);
                            return;
                        }

                        // Responses captured in an earlier run on this instance must not leak into
                        // this one.
                        mKalturaS3Map.clear();

                        String html = mContentBuilder.build();
                        if (html.contains("kalturas3://") || html.contains("videoRef:")) {
                            int pos = html.indexOf("kalturas3://");
                            if (pos == -1) {
                                pos = html.indexOf("videoRef:");
                            }

                            // find the last <script> before position pos
                            String subStr = html.substring(0, pos);
                            int openScript = subStr.lastIndexOf("<script>");
                            String script = " <script>var kalturas3Json = 0; $(document).ajaxComplete(function( event, xhr, settings ) { kalturas3Json = xhr.responseText; console.log(kalturas3Json); javascript:android.onGetKalturaS3(escape(settings.url), kalturas3Json); });</script> ";
                            mContentBuilder.insert(script, openScript);
                        }

                        // Placeholders first have to be swapped for playable links, which takes
                        // network calls; presentContent then runs as the completion step.
                        if (KalturaUtils.hasKalturaContent(mContentBuilder.build())) {
                            buildKalturaContent();
                        } else {
                            // Display prepared content
                            presentContent();
                        }
                    }
                }
            }
        }
    }

    /**
     * Any request error is reported as restricted content, whatever its cause.
     */
    private void loadCarnegieHallContent(String segmentId) {
        CampusConfig.getInstance(mContext).getCarnegieHall(segmentId, mModuleId, new HandledDataRequestCallback<CarnegieHallWrapperDTO>() {
            @Override
            public void onSuccess(CarnegieHallWrapperDTO response) {
                if (isPreparing) {
                    prepareCarnegieHallContent(segmentId, response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                reportContentFailed(new RestrictedContentException(mContext.getString(R.string
                        .offline_mode_content_preparator_error_restricted_content)));
                setPreparing(false);
            }
        });
    }

    /**
     * Sorts the segment elements by their natural order, then keeps the newest submission for each
     * element id. For example, two submissions for element 7 created at t1 < t2 keep the one at
     * t2; equal times keep the one seen first. The list saved on the module lines up one-to-one,
     * in order, with the module's native data items, using a blank submission carrying only the
     * element id where none exists. Any exception on the way, such as a null segment, is reported
     * as restricted content.
     */
    @SuppressLint("UseSparseArrays")
    private void prepareCarnegieHallContent(String segmentUuid, CarnegieHallWrapperDTO wrapper) {
        try {
            Collections.sort(wrapper.segment.elements);
            mOfflineModule.setCarnegieHallContent(mContext, wrapper.segment.id, segmentUuid, wrapper.segment.elements);

            HashMap<Integer, CarnegieHallSubmissionDTO> submissions = new HashMap<>();

            for (CarnegieHallSubmissionDTO submission : wrapper.submissions) {
                final CarnegieHallSubmissionDTO temp = submissions.get(submission.elementId);
                if (temp != null) {
                    if (DateUtils.getNativeBltDateTime(submission.createdAt) > DateUtils.getNativeBltDateTime(temp.createdAt)) {
                        submissions.put(submission.elementId, submission);
                    }
                } else {
                    submissions.put(submission.elementId, submission);
                }
            }

            List<NativeContentDataItem> dataItemList = mOfflineModule.getNativeContentDataItems();
            List<CarnegieHallSubmissionDTO> submissionList = new ArrayList<>();
            for (NativeContentDataItem dataItem : dataItemList) {
                CarnegieHallSubmissionDTO temp = submissions.get(dataItem.getDataId());
                if (temp == null) {
                    temp = new CarnegieHallSubmissionDTO();
                    temp.elementId = dataItem.getDataId();
                }

                submissionList.add(temp);
            }

            mOfflineModule.setCarnegieHallSubmissions(submissionList);
            buildNativeContent();
        } catch (Exception e) {
            e.printStackTrace();
            reportContentFailed(new RestrictedContentException(mContext.getString(R.string
                    .offline_mode_content_preparator_error_restricted_content)));
            setPreparing(false);
        }
    }

    /**
     * First of two requests: the cards come from here, the answers from loadNativeBltAnswers.
     */
    private void loadNativeBltData(final String bltId) {
        CampusConfig.getInstance(mContext).getGuidedDiscussion(bltId, new HandledDataRequestCallback<GuidedDiscussionWrapperDTO>() {
            @Override
            public void onSuccess(GuidedDiscussionWrapperDTO response) {
                if (isPreparing) {
                    loadNativeBltAnswers(bltId, response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                reportContentFailed(new RestrictedContentException(mContext.getString(R.string
                        .offline_mode_content_preparator_error_restricted_content)));
                setPreparing(false);
            }
        });
    }

    /**
     * A failed answers request does not end the run; the cards are prepared with a null answer
     * wrapper.
     */
    private void loadNativeBltAnswers(String bltId, final GuidedDiscussionWrapperDTO data) {
        CampusConfig.getInstance(mContext).getAnswersForGuidedDiscussion(bltId, mCourseId,
                mCourseGroupId, mModuleId, new HandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO>() {
                    @Override
                    public void onSuccess(GuidedDiscussionAnswerWrapperDTO response) {
                        if (isPreparing) {
                            prepareBltContent(bltId, data.cards, response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        if (isPreparing) {
                            // Continue regardless of error result
                            prepareBltContent(bltId, data.cards, null);
                        }
                    }
                });
    }

    /**
     * Unsupported cards are checked before the isPreparing gate, so that failure is reported even
     * if the flag has already been cleared.
     */
    private void prepareBltContent(String bltId, List<GuidedDiscussionDTO> cards,
                                   GuidedDiscussionAnswerWrapperDTO answerWrapper) {
        if (NativeContentUtils.hasUnsupportedCards(cards, answerWrapper)) {
            setPreparing(false);
            reportContentFailed(new UnsupportedContentException());
            return;
        }

        if (!isPreparing) {
            return;
        }

        mOfflineModule.setNativeBltContent(bltId, cards);
        mOfflineModule.setNativeBltAnswerWrapper(answerWrapper);

        // Input forms need extra requests, so the chain only starts when at least one card has
        // type "inputform"; otherwise the module is finished at once.
        boolean isHaveInputForm = false;
        for (GuidedDiscussionDTO item : cards) {
            if (item.cardType.equals("inputform")) {
                isHaveInputForm = true;
                break;
            }
        }

        if (isHaveInputForm) {
            mBltCardIndex = 0;

            loadInputForm();
        } else {
            buildNativeContent();
        }
    }

    /**
     * Walks the native data items one request at a time, recursing from each response. For
     * example, with items [text, form, form], index 0 is skipped synchronously, index 1 fetches,
     * its response fetches index 2, and then index 3 reaches the size and the run finishes. A
     * failed form request only skips that item. If isPreparing is cleared mid-chain, the chain
     * stops with no callback.
     */
    private void loadInputForm() {

        if (mBltCardIndex < mOfflineModule.getNativeContentDataItems().size()) {
            NativeContentDataItem dataItem = mOfflineModule.getNativeContentDataItems().get(mBltCardIndex);
            mBltCardIndex++;

            // Card type 10 is an input form
            if (dataItem != null && dataItem.getCardType() == 10) {
                CampusConfig.getInstance(mContext).getInputFormData(dataItem.getInputFormId(),
                        mCourseId, new HandledDataRequestCallback<NativeContentInputFormWrapperDTO>() {
                            @Override
                            public void onSuccess(NativeContentInputFormWrapperDTO response) {
                                if (isPreparing) {
                                    // The list is created lazily, so it stays null on the module
                                    // when no form request succeeds.
                                    if (mOfflineModule.getInputFormList() == null) {
                                        mOfflineModule.setInputFormList(new ArrayList<>());
                                    }

                                    mOfflineModule.getInputFormList().add(response);
                                    loadInputForm();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (isPreparing) {
                                    loadInputForm();
                                }
                            }
                        });
            } else {
                loadInputForm();
            }
        } else {
            buildNativeContent();
        }
    }

    /**
     * End of the native paths: no WebView render and no setHtml, only the native data stored on
     * the module.
     */
    private void buildNativeContent() {
        // Finish operation
        setPreparing(false);
        reportContentPrepared();
    }

    /**
     * Each Kaltura entry id gets its own flavor lookup. Its listener replaces that entry's
     * {kaltura:…, width:…, height:…} placeholder with a watch-video link, or removes it when no
     * flavor id came back. The regex uses '.' for the single quote characters around each value.
     * presentContent is passed to the composite as the completion action.
     */
    private void buildKalturaContent() {
        final Set<String> entryIds = KalturaUtils.extractKalturaIds(mContentBuilder.build());
        final KalturaFlavorCompositeObtainer compositeObtainer = new KalturaFlavorCompositeObtainer();
        if (entryIds != null && !entryIds.isEmpty()) {
            for (final String entryId : entryIds) {
                final KalturaFlavorObtainer flavorObtainer = new KalturaFlavorObtainer(entryId, mContext);
                compositeObtainer.addObtainer(flavorObtainer, (flavorId, e) -> {
                    CampusLogger.log(OfflineContentPreparator.class.getName(), "obtained flavor id: " + flavorId);
                    if (!TextUtils.isEmpty(flavorId)) {
                        final String videoDetailsUrl = new KalturaUtils.URLBuilder(mContext)
                                .withFlavor(flavorId)
                                .withEntry(entryId)
                                .toWatchVideoLink();

                        mContentBuilder.replaceAll(Pattern.compile(String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", entryId)), videoDetailsUrl);
                    } else {
                        mContentBuilder.replaceAll(Pattern.compile(String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", entryId)), "");
                    }
                });
            }

            compositeObtainer.obtainComposite(this::presentContent);
        } else {
            // Remove unrecognized kaltura content
            mContentBuilder.replaceAll(Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}"), "");

            // If nothing to create - just present content in WebView
            presentContent();
        }
    }

    /**
     * The HTML is stored as the module's initial HTML before rendering. Loading is asynchronous,
     * and the flow continues in WebClientCallback.onPagePrepared and then the print bridge. Using
     * the LMS base URL lets relative links in the content resolve against the LMS.
     */
    private void presentContent() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Presenting module content...");

        // Present content in the WebView
        initWebUtils();

        mOfflineModule.setInitialHtml(mContentBuilder.build());

        mWebView.loadDataWithBaseURL(Utils.getLmsBaseUrl(mContext), mContentBuilder.build(),
                "text/html", "utf-8", "http://www.google.com");
    }

    /**
     * A new WebView is made on each call. JavaScript must be on because the page scripts and both
     * bridge methods run in it. The interface name "android" must match the android.onGetKalturaS3
     * and window.android.print calls in the injected scripts.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebUtils() {
        mWebView = new WebView(mContext);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        CourseContentWebClient mWebClient = new ExtendedCourseContentWebClient(new WebClientCallback(), true);
        mWebView.setWebViewClient(mWebClient);
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
    }

    /**
     * Runs on the handler thread with the rendered markup from print. Because the WebView is
     * destroyed first, no more resources or captures arrive for this run.
     */
    private void finishPreparation(@NonNull String html) {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Finishing preparation...");
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }

        if (TextUtils.isEmpty(html)) {
            setPreparing(false);
            String stringResource = mContext.getString(R.string.offline_mode_content_preparator_error_resulted_content_empty);
            reportContentFailed(new IllegalStateException(stringResource));
            return;
        }

        // If no video (but only poster is exists) - abort downloading
        String type = WebContentUtils.getContentTypeFrom(html);
        // An "oyster" page that contains no video file, no JSON and no files-api link has only a
        // poster, so it fails with KalturaVideoErrorException.
        if (type.equalsIgnoreCase("oyster")
                && !html.contains(".webm")
                && !html.contains(".mp4")
                && !html.contains(".json")
                && !html.contains("files-api/files")) {
            setPreparing(false);
            reportContentFailed(new KalturaVideoErrorException());
            return;
        }

        // handle kaltura s3 video url & poster url
        if (!mKalturaS3Map.isEmpty()) {
            // replace video url
            for (String uuidJson : mKalturaS3Map.values()) {
                try {
                    // Undoes the quote escaping from onGetKalturaS3 before parsing. A response
                    // that is not this JSON shape is skipped silently by the empty catch.
                    JSONObject jsonObject = new JSONObject(uuidJson.replace("\\\"", "\""));
                    JSONArray sources = jsonObject.getJSONArray("sources");
                    long lowSize = Long.MAX_VALUE;
                    String label = "";
                    String uuid = jsonObject.getString("uuid");

                    // Picks the label of the smallest source. For example, sources of 900 bytes
                    // labelled "hd" and 300 bytes labelled "sd" give "sd"; on a tie the strict <
                    // keeps the first. An empty sources array leaves the label empty, and no URL
                    // is rewritten.
                    for (int i = 0; i < sources.length(); i++) {
                        JSONObject source = sources.getJSONObject(i);
                        long size = source.getLong("size_bytes");
                        if (size < lowSize) {
                            lowSize = size;
                            label = source.getString("label");
                        }
                    }

                    if (!TextUtils.isEmpty(label)) {
                        String host = "content.example";
                        String testHost = "content.test.example";
                        // video url
                        String videoUrl = String.format("https://%s/files-api/files/%s?label=%s", host, uuid, label);
                        // Rewrites whatever label a video or poster URL for this uuid had, on both
                        // hosts, to the chosen one, both in the rendered html and in the builder.
                        // A URL ending in ?label=hd becomes ?label=sd.
                        String pattern = String.format("https:\\/\\/%s\\/files-api\\/files\\/%s\\?label=[a-zA-Z0-9]{1,}", host, uuid);
                        html = html.replaceAll(pattern, videoUrl);
                        mContentBuilder.replaceAll(Pattern.compile(pattern), videoUrl);
                        // poster url
                        String posterUrl = String.format("https://%s/files-api/files/%s/poster?label=%s", host, uuid, label);
                        pattern = String.format("https:\\/\\/%s\\/files-api\\/files\\/%s\\/poster\\?label=[a-zA-Z0-9]{1,}", host, uuid);
                        html = html.replaceAll(pattern, posterUrl);
                        mContentBuilder.replaceAll(Pattern.compile(pattern), posterUrl);

                        // test server
                        String videoUrlForTest = String.format("https://%s/files-api/files/%s?label=%s", testHost, uuid, label);
                        String patternForTest = String.format("https:\\/\\/%s\\/files-api\\/files\\/%s\\?label=[a-zA-Z0-9]{1,}", testHost, uuid);
                        html = html.replaceAll(patternForTest, videoUrlForTest);
                        mContentBuilder.replaceAll(Pattern.compile(patternForTest), videoUrlForTest);
                        // poster url
                        String posterUrlForTest = String.format("https://%s/files-api/files/%s/poster?label=%s", testHost, uuid, label);
                        patternForTest = String.format("https:\\/\\/%s\\/files-api\\/files\\/%s\\/poster\\?label=[a-zA-Z0-9]{1,}", testHost, uuid);
                        html = html.replaceAll(patternForTest, posterUrlForTest);
                        mContentBuilder.replaceAll(Pattern.compile(patternForTest), posterUrlForTest);

                        mOfflineModule.setInitialHtml(mContentBuilder.build());
                    }
                } catch (Exception ignored) {
                }
            }

            // create new script
            StringBuilder sb = new StringBuilder();
            // Builds a script that replays the captured responses: on each jQuery ajax completion
            // it looks up the escaped URL and passes parsed JSON, or the raw text, to
            // settings.success, and an empty string for URLs it has no record for.
            sb.append("<script> var kalturaResponse = {}; ");
            for (Map.Entry<String, String> json : mKalturaS3Map.entrySet()) {
                sb.append("kalturaResponse[");
                sb.append(toScriptString(json.getKey()));
                sb.append("] = ");
                sb.append(toScriptString(json.getValue().replace("\\\"", "\"")));
                sb.append("; ");
            }
            sb.append("$(document).ajaxComplete(function(event, xhr, settings) { var response = kalturaResponse[escape(settings.url)]; if (response != undefined) { try { var json = JSON.parse(response); settings.success(json); } catch(e) { settings.success(response); }} else { settings.success(\"\"); } }); </script>");

            String newScript = sb.toString();
            // This literal must match the script inserted in handleModuleContent character for
            // character, including the leading and trailing spaces; otherwise the replace finds
            // nothing and the capture script stays.
            String oldScript = " <script>var kalturas3Json = 0; $(document).ajaxComplete(function( event, xhr, settings ) { kalturas3Json = xhr.responseText; console.log(kalturas3Json); javascript:android.onGetKalturaS3(escape(settings.url), kalturas3Json); });</script> ";
            // replace old script to new script
            html = html.replace(oldScript, newScript);
            mContentBuilder.replace(oldScript, newScript);
            mOfflineModule.setInitialHtml(mContentBuilder.build());
        }

        setPreparing(false);
        // The module keeps two copies: html is the rendered markup, and initialHtml is the
        // builder's markup before rendering.
        mOfflineModule.setHtml(html);

        // Report about completed preparation
        reportContentPrepared();
    }

    private static String toScriptString(String value) {
        return JSONObject.quote(value)
                .replace("<", "\\u003c")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Returns at once while a run is in progress. Otherwise it marks the run as started and kicks
     * off the chain; later steps finish asynchronously and report through the callback.
     */
    public void prepare() {
        synchronized (this) {
            if (isPreparing) {
                return;
            }
        }

        setPreparing(true);

        CampusLogger.log(OfflineContentPreparator.class.getName(), "Starting preparation...");

        try {
            // Start with checking necessary parameters
            if (!checkParameters()) {
                // Invalid ids are reported straight through the callback, not through
                // reportContentFailed.
                setPreparing(false);
                mCallback.onContentFailed(new IllegalArgumentException());
                return;
            }

            prepareModule();
            loadModuleContent();
        } catch (IllegalStateException e) {
            setPreparing(false);
            mCallback.onContentFailed(new LoginRequiredException());
        }
    }

    /**
     * Clearing both the flag and the callback makes every pending network or WebView result end
     * silently.
     */
    public void cancel() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparation canceled...");

        setPreparing(false);
        mCallback = null;
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    public synchronized boolean isPreparing() {
        return isPreparing;
    }

    /**
     * onContentPrepared receives the module once its HTML, or its native guided-discussion or
     * Carnegie Hall data, has been stored on it. onContentFailed receives the reason for the first
     * failure.
     */
    public interface Callback {
        void onContentPrepared(OfflineModule offlineModule);

        void onContentFailed(Exception reason);
    }

    /**
     * Setters write straight into one preparator made in the constructor, so build() returns the
     * same instance every time.
     */
    public static final class Builder {
        private OfflineContentPreparator mPreparator;

        public Builder(Context context) {
            mPreparator = new OfflineContentPreparator(context);
        }

        public Builder withCallback(Callback callback) {
            mPreparator.mCallback = callback;

            return this;
        }

        public Builder withModuleId(int moduleId) {
            mPreparator.mModuleId = moduleId;

            return this;
        }

        public Builder withCourseId(int courseId) {
            mPreparator.mCourseId = courseId;

            return this;
        }

        public Builder withSectionId(int sectionId) {
            mPreparator.mSectionId = sectionId;

            return this;
        }

        /**
         * The only way to set the course title and group id. The module's unit id becomes the
         * section index.
         */
        public Builder withModule(OfflineModule module) {
            mPreparator.mCourseId = module.getCourseId();
            mPreparator.mSectionId = module.getUnitId();
            mPreparator.mModuleId = module.getModuleId();
            mPreparator.mCourseTitle = module.getCourseTitle();
            mPreparator.mCourseGroupId = module.getCourseGroupId();

            return this;
        }

        public OfflineContentPreparator build() {
            return mPreparator;
        }
    }

    /**
     * Reported when the assembled HTML or the guided-discussion cards hold content that cannot be
     * stored offline.
     */
    public static final class UnsupportedContentException extends IllegalStateException {
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public void print(final String content) {
            // innerHTML leaves out the html element itself, so it is wrapped again here.
            mHandler.post(() -> finishPreparation("<html>" + content + "</html>"));
        }

        @JavascriptInterface
        public void onGetKalturaS3(String url, String content) {
            // Newlines are removed and quotes backslash-escaped; finishPreparation reverses the
            // quote escaping before it parses the response.
            String str = content.replace("\n", "");
            str = str.replace("\"", "\\\"");

            final String value = str;
            mHandler.post(() -> mKalturaS3Map.put(url, value));
        }
    }

    private class WebClientCallback implements CourseContentWebClient.CourseContentWebClientCallback {

        @Override
        public void onPagePrepared() {
            CampusLogger.log(OfflineContentPreparator.class.getName(), "onPagePrepared");

            // isContentPrepared makes any repeat page-prepared event from the client do nothing.
            synchronized (this) {
                if (isContentPrepared) {
                    return;
                } else {
                    isContentPrepared = true;
                }
            }

            CampusLogger.log(OfflineContentPreparator.class.getName(), "Calling js print function...");

            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", CampusConfig.getInstance(mContext).getRootURL());

            // Runs the print bridge in the page with the rendered document, sending the Referer
            // header with the request.
            mWebView.loadUrl("javascript:window.android.print(document.getElementsByTagName('html')[0].innerHTML);", extraHeaders);
        }

        /**
         * Presentation mode, orientation and camera events have no effect during off-screen
         * preparation.
         */
        @Override
        public void onPresentationMode(boolean enable, Map<String, String> params) {

        }

        @Override
        public void onScreenOrientationChange(CourseContentWebClient.ScreenOrientation orientation, Map<String, String> params) {

        }

        @Override
        public void onCameraButtonPressed(Map<String, String> params) {

        }
    }

    /**
     * Records each resource the page loads as a module resource for offline storage. URLs
     * containing files-api/files are left out; those are the video and poster links that
     * finishPreparation rewrites.
     */
    private class ExtendedCourseContentWebClient extends CourseContentWebClient {
        public ExtendedCourseContentWebClient(CourseContentWebClientCallback callback, boolean delayPagePreparing) {
            super(callback, delayPagePreparing);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            if (!url.contains("files-api/files")) {
                mOfflineModule.addResource(url);
            }
        }
    }
}
