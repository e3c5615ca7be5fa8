/*
 * Pages through the cards of one content module, building a fragment for each card from its card
 * type and driving the bottom back and next bar around it. The card data, the content item and the
 * answer wrapper come from the NativeContentHelper singleton in onCreate. Fragments report back
 * through the listener callbacks, and the activity then updates the answer items, sends them to
 * the server through CampusConfig, and, when an offline module exists, saves them on a background
 * HandlerThread. The next button and the pager's item count move together, so a card that is not
 * yet completed caps how far the user can swipe. Video uploads are queued with PubnubControllerV2
 * and report progress as sticky EventBus events, while orientation readings and fullscreen
 * callbacks from the video holder switch the toolbar, the bottom bar and the requested
 * orientation.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.domain.native_content.NativeBltBackPressedListener;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadFileListener;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadVideoListener;
import com.ixletix.android.campus.domain.native_content.OnNativeBltListener;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.event.VideoSpeedChangedEvent;
import com.ixletix.android.campus.model.event.native_content.DiscussionChangeEvent;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentBaseFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentBaseVideoFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentChoiceQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentHtmlFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentIntroFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentOysterFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentShortQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragmentAutoBundle;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.util.helper.pubnub.task.MediaUploadPendingTask;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.SmoothCustomViewPager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Every card callback indexes mDataItems and mNativeContentAnswerItems by the same card position,
 * so the two lists must line up one to one for the answers, the analytics and the server calls to
 * refer to the same card.
 */
public class NativeContentActivity extends AbstractMediaSelectActivity
        implements OnNativeBltListener,
        NativeContentVideoResponseFragment.OnNativeBltVideoResponseListener,
        KalturaVideoHolder.ToggledFullscreenCallback {

    private static final String TAG = "NativeContentActivity";

    @BindView(R.id.appbar)
    protected AppBarLayout mAppBar;

    @BindView(R.id.bottom_bar)
    protected RelativeLayout mBottomLayout;
    @BindView(R.id.back)
    protected LinearLayout mBackLayout;
    @BindView(R.id.back_disable)
    protected LinearLayout mBackDisable;
    @BindView(R.id.back_text)
    protected TextView mBackText;
    @BindView(R.id.next)
    protected LinearLayout mNextLayout;
    @BindView(R.id.next_disable)
    protected LinearLayout mNextDisable;
    @BindView(R.id.next_text)
    protected TextView mNextText;
    @BindView(R.id.top_page_num)
    protected CustomTextView mPageNumTextView;
    @BindView(R.id.progress_bar)
    protected ProgressBar mProgressBar;
    @BindView(R.id.speed_bottom_sheet_bg)
    protected LinearLayout mSpeedBottomSheetBgLayout;
    @BindView(R.id.select_speed)
    protected SelectVideoSpeedView mSelectVideoSpeedView;

    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.pager)
    protected SmoothCustomViewPager mViewPager;

    /**
     * Filled from the launching intent by NativeContentActivityAutoBundle.bind in onCreate. The
     * ids are passed unchanged to the offline module lookup and to every server call.
     */
    @AutoBundleField
    protected int mCourseId;
    @AutoBundleField
    protected int mCourseGroupId;
    @AutoBundleField
    protected int mSectionId;
    @AutoBundleField
    protected int mModuleId;
    @AutoBundleField
    protected String mCourseName;
    /**
     * Index of the card on screen. It starts at the intent value and is moved by the back and next
     * clicks and by onPageSelected. Callbacks compare their cardPosition against it before
     * touching the bottom bar.
     */
    @AutoBundleField
    protected int mDiscussionPosition;

    /**
     * Kept so that a failed upload can remove this same task from PubnubControllerV2.
     */
    private PubnubTask mPubnubTask;
    /**
     * The file now being uploaded. onEvent ignores events for any other URI and clears this field
     * once a success or a failure arrives, so later events for the same file are dropped.
     */
    private MediaFile mUploadMediaFile;
    /**
     * Armed by a landscape reading while the configuration is landscape, and cleared by the next
     * accepted portrait reading, which also leaves fullscreen.
     */
    private boolean isInReverseMode = false;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Requested orientation saved just before fullscreen forces landscape from portrait. It stays
     * null until that happens, and allowSensorBaseRotation then leaves the orientation alone.
     */
    private Integer mCurrentOrientation = null;
    private NativeContentItem mContentItem;
    private List<NativeContentDataItem> mDataItems;
    private List<NativeContentAnswerItem> mNativeContentAnswerItems;
    private NativeContentAnswerWrapperItem mNativeContentAnswerWrapperItem;
    private CardsPagerAdapter mCardsPagerAdapter;
    private OfflineModule mOfflineModule;
    private NativeContentActivity.WorkerThread mWorkerThread;

    /**
     * HandlerThread with a Handler bound to its own looper, used to run offline saves off the main
     * thread. post needs prepareHandler to have run first, because mWorkerHandler is null until
     * then.
     */
    class WorkerThread extends HandlerThread {
        private Handler mWorkerHandler;

        WorkerThread(String name) {
            super(name);
        }

        void post(Runnable task) {
            mWorkerHandler.post(task);
        }

        void prepareHandler() {
            // getLooper waits until the started thread has prepared its looper, which is why
            // onCreate calls start before this.
            mWorkerHandler = new Handler(getLooper());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_content);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ButterKnife.bind(this);

        // Sets the @AutoBundleField ids, the course name and the starting position from the
        // intent. These must be set before the offline lookup below reads mCourseId, mSectionId
        // and mModuleId.
        NativeContentActivityAutoBundle.bind(this, getIntent());

        // Should init data before initView
        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItems = NativeContentHelper.getInstance().getNativeContentData();
        mNativeContentAnswerWrapperItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper();

        // Check item correct or not
        if (mDataItems == null || mContentItem == null) {
            // Without card data or a content item there is nothing to page through, so the
            // activity closes before the orientation listener, the worker thread or the views are
            // set up.
            finish();
            return;
        } else {
            // The answer list is the wrapper's cards, so entry i belongs to card i in mDataItems.
            mNativeContentAnswerItems = mNativeContentAnswerWrapperItem.getCards();
        }

        // Acts only while screen rotation is not locked and the configuration is landscape. A
        // reading accepted by checkConfirmLandscapeRotation arms isInReverseMode. A later reading
        // accepted by checkConfirmPortaintRotation disarms it, restores the saved requested
        // orientation and takes the video out of fullscreen.
        mOrientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (!Utils.isScreenOrientationLocked(NativeContentActivity.this)
                        && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isInReverseMode) {
                        if (Utils.checkConfirmPortaintRotation(orientation)) {
                            isInReverseMode = false;
                            allowSensorBaseRotation();

                            // The device was turned back while the screen still showed landscape,
                            // so the video fragment is told to leave fullscreen.
                            exitFromFullscreenMode();
                        }
                    } else {
                        if (Utils.checkConfirmLandscapeRotation(orientation)) {
                            isInReverseMode = true;
                        }
                    }
                }
            }
        };

        // Get offline module if available
        if (OfflineMode.getInstance(this).getContentController()
                .hasModule(mCourseId, mSectionId, mModuleId)) {
            mOfflineModule = OfflineMode.getInstance(this).getContentController()
                    .load(mCourseId, mSectionId, mModuleId);
        }

        // The worker thread exists only when an offline module was loaded. saveAnswersForOffline
        // checks both and does nothing without them.
        if (mOfflineModule != null) {
            // Init worker thread for offline mode
            mWorkerThread = new WorkerThread("WorkerThread");
            mWorkerThread.start();
            // Block until looper is prepared, which is fairly quick
            mWorkerThread.prepareHandler();
        }

        // initView needs the card data, the answer lists and the bound views, so it runs last.
        initView();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void setEmptyView(String noDataText) {
    }

    /**
     * The fragment for the current card gets the first chance to handle back, and if its
     * onBackButtonPressed returns true the activity stays open. instantiateItem returns the
     * adapter's existing fragment for that position, or builds one through getItem if none is
     * held.
     */
    @Override
    public void onBackPressed() {
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            if (fragment != null
                    && fragment instanceof NativeBltBackPressedListener) {
                NativeBltBackPressedListener listener = (NativeBltBackPressedListener) fragment;
                boolean intercepted = listener.onBackButtonPressed();
                if (intercepted) {
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, including a cancelled picker, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request code 250 carries the chosen video under the bundle_key_media_file extra. If
            // that extra is missing, nothing is passed on.
            case 250:
                // Video selected
                MediaFile file = data.getParcelableExtra("bundle_key_media_file");
                if (file != null) {
                    hasNewVideo(file);
                }
                break;

            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop unregisters, but onResume can return after only onPause, and registering a
        // subscriber that is already registered makes EventBus throw. registerSticky also delivers
        // the latest sticky PubnubEventV2, so an upload that finished while the activity was
        // stopped is still seen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        // Paired with disable in onPause, so orientation readings are handled only while the
        // activity is in the foreground.
        mOrientationEventListener.enable();
    }

    @Override
    protected void onPause() {
        mOrientationEventListener.disable();
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Set in onDestroy and read by the comment fetch callback, so that a late response does not
     * touch the views of a destroyed activity.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onDestroy() {
        isDestroyed = true;

        if (mWorkerThread != null) {
            // Stops the offline save looper once the activity is gone.
            mWorkerThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same path as the back key, including the fragment's
        // chance to intercept it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNextButtonEnabled(int cardPosition, boolean isEnable) {
        // Check if current card is requesting to update next button enable
        if (mDiscussionPosition == cardPosition) {
            setNextButtonEnabled(isEnable);
        }
    }

    @Override
    public void onBackButtonEnabled(int cardPosition, boolean isEnable) {
        // Check if current card is requesting to update back button enable
        if (mDiscussionPosition == cardPosition) {
            setBackButtonEnabled(isEnable);
        }
    }

    /**
     * Records a submission for the card as one answer whose value is the JSON node for true,
     * stamped with DateUtils.getNativeBltTimestamp. Earlier answers are cleared and the attempt
     * count goes up by one. The next button is then enabled and the module wrapper is marked
     * submitted.
     */
    @Override
    public void onModuleSubmitted(int cardPosition) {
        // Update submitted module
        NativeContentAnswerItem answerItem = mNativeContentAnswerItems.get(cardPosition);
        // A card that was never answered can have a null list, so an empty list is made before the
        // clear and add below.
        if (answerItem.getAnswers() == null) {
            answerItem.setAnswers(new ArrayList<>());
        }

        NativeContentAnswerItem.AnswerItem answer = new NativeContentAnswerItem.AnswerItem();
        answer.setValue(JsonMapper.getNodeFromObject(true));
        answer.setTimestamp(DateUtils.getNativeBltTimestamp());

        answerItem.getAnswers().clear();
        answerItem.getAnswers().add(answer);
        answerItem.addAttempt();

        // Enable next button
        onNextButtonEnabled(cardPosition, true);

        // Check module is submitted
        checkModuleIsSubmitted();
    }

    /**
     * Acts only the first time a card completes, so repeated calls for a card that is already
     * completed send nothing. Native BLT posts the whole answer wrapper, while the CarnegieHall
     * path marks just this card, first creating its submission if the card has no id.
     */
    @Override
    public void onCardCompleted(int cardPosition) {
        if (!mNativeContentAnswerItems.get(cardPosition).isCompleted()) {
            // Update completed card
            mNativeContentAnswerItems.get(cardPosition).setCompleted(true);

            // Post answer to server
            if (mContentItem.getType() == 0) {
                // Update Native BLT answers
                updateBltAnswers();
            } else {
                // Update Carnegie Hall content
                setCarnegieHallCardCompleted(cardPosition);
            }
        }
    }

    /**
     * Replaces the card's answers with the single given answer, or with none when answerItem is
     * null, raises the attempt count and sets completed to exactly isCardCompleted, so a completed
     * card can become not completed again. Unlike onCardCompleted, this posts on every call and
     * logs the completed analytics event on every call with isCardCompleted true.
     */
    @Override
    public void onAnswerUpdated(int cardPosition, NativeContentAnswerItem.AnswerItem answerItem, boolean isCardCompleted) {
        // Update answers
        NativeContentAnswerItem contentAnswerItem = mNativeContentAnswerItems.get(cardPosition);
        if (contentAnswerItem.getAnswers() == null) {
            contentAnswerItem.setAnswers(new ArrayList<>());
        }
        contentAnswerItem.getAnswers().clear();

        if (answerItem != null) {
            contentAnswerItem.getAnswers().add(answerItem);
        }
        contentAnswerItem.addAttempt();
        contentAnswerItem.setCompleted(isCardCompleted);

        // Post answer to server
        if (mContentItem.getType() == 0) {
            // Update Native BLT answers
            updateBltAnswers();
        } else {
            // Update Carnegie Hall content
            setCarnegieHallCardAnswer(cardPosition);
        }

        if (isCardCompleted) {
            // Mark BLT is completed
            if (mContentItem.getType() == 0) {
                // Native BLT analytics report the card type as translated by NativeContentUtils,
                // while the other path reports the card's name.
                String cardType = NativeContentUtils.getBltCardTypeFromNativeCardType(mDataItems.get(cardPosition).getCardType());
                AnalyticsManager.BLTCompleted(this, mContentItem.getData(), cardType);
            } else {
                AnalyticsManager.CarnegieHallCompleted(this, mContentItem.getData(),
                        mDataItems.get(cardPosition).getCardName());
            }
        }
    }

    @Override
    public void onShowDialog(@StringRes int msg, boolean cancelable) {
        showPopupLoadingBar(msg, cancelable);
    }

    @Override
    public void onHideDialog() {
        // Hides the popup and also the inline progress bar that loadComments shows while
        // submissions load on the CarnegieHall path.
        hideLoadingBar();

        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public OfflineModule getOfflineModule() {
        return mOfflineModule;
    }

    @Override
    public String getCourseName() {
        return mCourseName;
    }

    @Override
    public void onShowVideoSpeedChooser() {
        // The background layout is shown behind the chooser, and a tap on it closes both through
        // onBottomSheetBgClick.
        mSpeedBottomSheetBgLayout.setVisibility(View.VISIBLE);
        mSelectVideoSpeedView.show();
    }

    @Override
    public void handleResult(int action, MediaFile file) {
        // Action 202 is handled as a new video and action 206 is routed to hasNewFile. Any other
        // action is ignored.
        if (action == 202) {
            // New video
            hasNewVideo(file);
        } else if (action == 206) {
            hasNewFile(file);
        }

    }

    /**
     * Starts an upload. The file is remembered so onEvent can match progress events by URI, and a
     * PubnubTask wrapping a MediaUploadPendingTask is queued. A non-cancelable uploading popup
     * stays up until onEvent sees the encoding start, a success or a failure.
     */
    @Override
    public void onNeedLoadVideo(MediaFile file) {
        mUploadMediaFile = file;
        mPubnubTask = new PubnubTask(file, new MediaUploadPendingTask(this, file));

        PubnubControllerV2.getInstance(this).addTask(mPubnubTask);

        showPopupLoadingBar(R.string.course_module_content_uploading_msg, false);
    }

    /**
     * Entering fullscreen hides the app bar and the bottom bar. Only when isNeedToggleStatusBar is
     * true does it also set the fullscreen and keep-screen-on window flags and the low-profile
     * system UI; leaving clears the same flags.
     */
    @Override
    public void toggledFullscreen(boolean fullscreen, boolean isNeedToggleStatusBar) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        // Fullscreen mode
        if (fullscreen) {
            if (isNeedToggleStatusBar) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }

            mAppBar.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);

            // Only a portrait start saves mCurrentOrientation. Entering fullscreen while already
            // in landscape leaves any earlier saved value in place.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCurrentOrientation = getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            // Non-fullscreen mode
            if (isNeedToggleStatusBar) {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            mAppBar.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);

            // Posted to the bottom bar so the saved orientation is restored from the message queue
            // after this callback returns, rather than in the middle of the visibility changes
            // above.
            mBottomLayout.post(this::allowSensorBaseRotation);
        }
    }

    @OnClick(R.id.back)
    protected void onBackClick() {
        // The position is changed here first, and onPageSelected then sets it to the same index,
        // so both paths leave mDiscussionPosition equal to the pager's item.
        if (mDiscussionPosition > 0) {
            mViewPager.setCurrentItem(--mDiscussionPosition, true);
        }
    }

    @OnClick(R.id.next)
    protected void onNextClick() {
        // Stops at the last card. getDataSize returns 0 without data, and the check then fails for
        // every position.
        if (mDiscussionPosition < getDataSize() - 1) {
            mViewPager.setCurrentItem(++mDiscussionPosition, true);
        }
    }

    @OnClick(R.id.speed_bottom_sheet_bg)
    protected void onBottomSheetBgClick() {
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    /**
     * Handles upload progress for the file started in onNeedLoadVideo, ignoring events for other
     * files or with no media file. Of the states, only 3, 5 and 6 are acted on. State 3 swaps the
     * uploading popup for the encoding one, state 6 counts as a failure and state 5 as a success.
     */
    public void onEvent(@NonNull PubnubEventV2 event) {
        // No file to upload or no event for uploading file
        if (mUploadMediaFile == null
                || event.mediaFile == null
                || !event.mediaFile.getUri().equals(mUploadMediaFile.getUri())) {
            return;
        }

        if (event.state != 5
                && event.state != 6
                && event.state != 3) {
            return;
        }

        // Encoding start event
        if (event.state == 3) {
            runOnUiThread(() -> {
                hideLoadingBar();
                showPopupLoadingBar(R.string.course_module_content_encoding_msg, false);
            });

            return;
        }

        // EventBus calls this method on the thread that posted the event, which is why all view
        // work below goes through runOnUiThread.
        boolean isUploadFailed = event.state == 6;
        // Removing the sticky event stops registerSticky in onResume from delivering the same
        // result again.
        EventBus.getDefault().removeStickyEvent(event);
        runOnUiThread(() -> {
            hideLoadingBar();

            if (!isUploadFailed) {
                // Upload successfully
                CampusLogger.log(TAG, "New media file has id = " + event.mediaFile.getEntryId());

                // Notify for new media file to fragment
                if (mCardsPagerAdapter != null) {
                    Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
                    if (fragment != null
                            && fragment instanceof NativeContentUploadVideoListener) {
                        NativeContentUploadVideoListener listener = (NativeContentUploadVideoListener) fragment;
                        // The entry id from the upload goes to the fragment of the card on screen
                        // now, if that fragment listens for uploads. This need not be the card
                        // that started the upload.
                        listener.onVideoUploaded(event.mediaFile.getEntryId());
                    }
                }
            } else {
                // Upload failed
                Toast.makeText(this, R.string.course_module_content_uploading_failed_msg, Toast.LENGTH_SHORT).show();

                // Remove PubnubTask
                if (mPubnubTask != null) {
                    PubnubControllerV2.getInstance(this).removeTask(mPubnubTask);
                }
            }
        });

        // Cleared after both success and failure, so any further event for this file fails the
        // first check.
        mUploadMediaFile = null;
    }

    /**
     * Connection changes arrive here but cause no action.
     */
    @Override
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {

    }

    /**
     * Wires the refresh gesture, the page changes, the adapter and the speed chooser. The adapter
     * is set before updateCurrentPageNumber because setNextButtonEnabled resizes the adapter.
     */
    private void initView() {
        if (mDataItems == null) {
            return;
        }

        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);
        setTitleTextColor(Color.WHITE);
        setTitle(mCourseName);

        // The stored comment wrapper is cleared before loading, so the comments are fetched again
        // rather than reused.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Update UI for loading comments again
            EventBus.getDefault().post(new DiscussionChangeEvent(1));

            // Delete old comments
            NativeContentHelper.getInstance().setCommentWrapper(null);

            // Load comments
            loadComments();
            // The refresh spinner stops at once, while the Native BLT path shows its own popup for
            // as long as the fetch runs.
            mSwipeRefreshLayout.setRefreshing(false);
        });
        // Refresh stays off until a Native BLT comment load succeeds or finds comments already
        // loaded.
        mSwipeRefreshLayout.setEnabled(false);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hide keyboard
                hideKeyboard();

                // Update discussions and UI
                mDiscussionPosition = position;
                // updateCurrentPageNumber also resets the back and next state and the adapter cap
                // for the new card, so it must come after the position update.
                updateCurrentPageNumber();

                // Marks the newly shown card as viewed, once, and reports it.
                checkCardIsViewed(position);

                // Load comments for the case answers are saved successfully and
                // current page has comments
                if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()
                        && hasCommentsOnCard(position)) {
                    loadComments();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mCardsPagerAdapter = new CardsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mCardsPagerAdapter);
        // Opens on the card given in the intent.
        mViewPager.setCurrentItem(mDiscussionPosition);

        updateCurrentPageNumber();

        // The opening card may never pass through onPageSelected, so it is marked viewed here
        // directly.
        checkCardIsViewed(mDiscussionPosition);

        // The pager selects no page when it opens on the first card, and selects a later one before
        // its fragment is laid out, so the opening card's comments are loaded here once it is.
        if (mNativeContentAnswerWrapperItem.isSubmitted() && hasCommentsOnCard(mDiscussionPosition)) {
            mViewPager.post(this::loadComments);
        }

        // Init speed
        mSelectVideoSpeedView.setOnSelectVideoSpeedViewListener(this::setVideoSpeed);
    }

    /**
     * Check if the card at the given position has a discussion
     *
     * @param cardPosition Card position
     * @return True if the card type allows a discussion. Otherwise false.
     */
    private boolean hasCommentsOnCard(int cardPosition) {
        // Check valid card type
        boolean hasDiscussion = false;
        int cardType = mDataItems.get(cardPosition).getCardType();
        // Content type 1 is checked against the CarnegieHall list and every other type against the
        // BLT list, each by a linear scan. For example, a card type that appears in
        // ALLOWED_BLT_DISCUSSIONS on a type 0 item gives true.
        if (mContentItem.getType() == 1) {
            for (int type : CampusConstants.NativeContent.ALLOWED_CARNEGIE_HALL_DISCUSSIONS) {
                if (type == cardType) {
                    hasDiscussion = true;
                    break;
                }
            }
        } else {
            for (int type : CampusConstants.NativeContent.ALLOWED_BLT_DISCUSSIONS) {
                if (type == cardType) {
                    hasDiscussion = true;
                    break;
                }
            }
        }

        return hasDiscussion;
    }

    /**
     * Offline, refresh is switched off and the inline progress bar hidden, and nothing is loaded.
     * Native BLT fetches the whole module's comments into NativeContentHelper. The CarnegieHall
     * path asks the current card's fragment to load its submissions with the content, card and
     * module ids, and shows the progress bar only when the fragment reports that it took the
     * request.
     */
    private void loadComments() {
        if (!Utils.isOnline(this)) {
            mSwipeRefreshLayout.setEnabled(false);
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        if (mContentItem.getType() == 0) {
            loadBltComments();
        } else {
            if (mCardsPagerAdapter == null) {
                return;
            }

            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            if (fragment != null
                    && fragment instanceof NativeContentBaseFragment) {
                // Handle returned result
                NativeContentBaseFragment listener = ((NativeContentBaseFragment) fragment);

                boolean isHandled =
                        listener.loadCarnegieHallSubmissions(mContentItem.getDataId(),
                                mDataItems.get(mDiscussionPosition).getDataId(),
                                mModuleId);
                if (isHandled) {
                    // Loading bar
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Comments already held by NativeContentHelper are reused, and only refresh is enabled.
     * Otherwise a non-cancelable popup stays up while the answers with comments are fetched. On
     * success they are stored and a DiscussionChangeEvent with code 0 is posted; on error the same
     * event is posted with nothing stored.
     */
    private void loadBltComments() {
        // Check comments is loaded
        if (NativeContentHelper.getInstance().hasComments()) {
            // Enable swipe to refresh discussions
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            // Loading bar
            showPopupLoadingBar(R.string.native_content_discussion_loading, false);

            CampusConfig.getInstance(this).getAnswersWithCommentsForGuidedDiscussion(mContentItem.getData(),
                    mCourseId, mCourseGroupId, mModuleId,
                    new HandledDataRequestCallback<CommentWrapperDTO>() {
                        @Override
                        public void onSuccess(CommentWrapperDTO result) {
                            // A response that arrives after onDestroy is dropped, so the views of
                            // a dead activity are not touched.
                            if (!isDestroyed) {
                                // Set new comments and update UI
                                NativeContentHelper.getInstance().setCommentWrapper(result);
                                EventBus.getDefault().post(new DiscussionChangeEvent(0));

                                // Enable swipe to refresh discussions
                                mSwipeRefreshLayout.setEnabled(true);
                                hideLoadingBar();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Update UI
                            EventBus.getDefault().post(new DiscussionChangeEvent(0));
                            hideLoadingBar();
                        }
                    });
        }
    }

    /**
     * Marks a card viewed once and reports it, ignoring a missing answer list or a position past
     * its end. Native BLT posts the whole wrapper, while the other path creates a submission for
     * the card. Card type 2 is the exception: it returns before both the request and the viewed
     * analytics event, yet stays marked viewed locally.
     */
    private void checkCardIsViewed(int position) {
        if (mNativeContentAnswerItems == null
                || position >= mNativeContentAnswerItems.size()) {
            return;
        }

        NativeContentAnswerItem item = mNativeContentAnswerItems.get(position);

        if (!item.isViewed()) {
            item.setViewed(true);
            if (mContentItem.getType() == 0) {
                // Update Native BLT answers
                updateBltAnswers();
            } else {
                // HTML text card
                if (mDataItems.get(position).getCardType() == 2) {
                    return;
                }

                // Update Carnegie Hall content
                setCarnegieHallCardViewed(position, null);
            }

            // Mark card is viewed
            if (mContentItem.getType() == 0) {
                String cardType = NativeContentUtils.getBltCardTypeFromNativeCardType(mDataItems.get(position).getCardType());
                AnalyticsManager.BLTViewed(this, mContentItem.getData(), cardType);
            } else {
                AnalyticsManager.CarnegieHallViewed(this, mContentItem.getData(),
                        mDataItems.get(position).getCardName());
            }
        }
    }

    /**
     * Applies only to Native BLT: CarnegieHall items return at once and are instead marked
     * submitted when their last card is answered or completed. The first call flags the wrapper
     * submitted, posts all answers and logs the submitted analytics event, and later calls do
     * nothing.
     */
    private void checkModuleIsSubmitted() {
        if (mNativeContentAnswerWrapperItem == null
                || mContentItem.getType() == 1) {
            return;
        }

        if (!mNativeContentAnswerWrapperItem.isSubmitted()) {
            // Mark module is submitted
            mNativeContentAnswerWrapperItem.setSubmitted(true);

            // Update Native BLT answer
            updateBltAnswers();

            // Mark BLT was submitted
            if (mContentItem.getType() == 0) {
                AnalyticsManager.BLTSubmitted(this, mContentItem.getData());
            } else {
                AnalyticsManager.CarnegieHallSubmitted(this, mContentItem.getData());
            }
        }
    }

    /**
     * Refreshes everything that depends on the current card: the page label, the visibility and
     * enabled state of back and next, and whether swiping is allowed.
     */
    private void updateCurrentPageNumber() {
        if (mDataItems != null) {
            int currentCardType = mDataItems.get(mDiscussionPosition).getCardType();

            // Set page number
            if (currentCardType == 0
                    || currentCardType == 11) {
                mPageNumTextView.setVisibility(View.GONE);
            } else {
                mPageNumTextView.setVisibility(View.VISIBLE);

                // Native BLT passes the raw position and the size minus 2, so with 7 cards at
                // position 3 the label gets 3 and 5. The other path counts from one, so the same
                // case gives 4 and 7.
                if (mContentItem.getType() == 0) {
                    mPageNumTextView.setText(getString(R.string.native_content_page_num,
                            mDiscussionPosition, getDataSize() - 2));
                } else {
                    mPageNumTextView.setText(getString(R.string.native_content_page_num,
                            (mDiscussionPosition + 1), getDataSize()));
                }
            }

            // Set bottom bar status
            mBackLayout.setVisibility(mDiscussionPosition == 0 ? View.GONE : View.VISIBLE);
            mNextLayout.setVisibility(mDiscussionPosition == getDataSize() - 1 ? View.GONE : View.VISIBLE);

            // Next is enabled once the card is completed or the whole module is submitted.
            // Otherwise setNextButtonEnabled caps the pager at this card.
            setNextButtonEnabled(mNativeContentAnswerItems.get(mDiscussionPosition).isCompleted()
                    || mNativeContentAnswerWrapperItem.isSubmitted());
            setBackButtonEnabled(true);

            // Set swipe page
            mViewPager.setSwipeEnabled(currentCardType != 1
                    && currentCardType != 7
                    && currentCardType != 9);

            // UX for offline mode
            if (currentCardType == -1) {
                if (mOfflineModule != null && !Utils.isOnline(this)) { // Offline mode
                    setNextButtonEnabled(true);
                }
            } else if (currentCardType == 8
                    && mContentItem.getType() == 0) {
                setNextButtonEnabled(true);
            }
        }
    }

    /**
     * Next's enabled state also sets the pager's reach. Disabling it caps the adapter count at
     * mDiscussionPosition + 1, so at position 2 of 7 cards the pager holds only positions 0 to 2
     * and forward swipes stop there. Enabling it restores the full count. The adapter must exist
     * before this is called.
     */
    private void setNextButtonEnabled(boolean enable) {
        mNextDisable.setVisibility(enable ? View.GONE : View.VISIBLE);

        if (enable) {
            mNextText.setTextColor(ContextCompat.getColor(this, android.R.color.white));

            mCardsPagerAdapter.resetMaxItemCount();
        } else {
            mNextText.setTextColor(ContextCompat.getColor(this,
                    R.color.native_content_bottom_bar_text));

            mCardsPagerAdapter.setMaxItemCount(mDiscussionPosition + 1);
        }
    }

    private void setBackButtonEnabled(boolean enable) {
        // Back changes only its overlay and text colour and never changes the pager count.
        mBackDisable.setVisibility(enable ? View.GONE : View.VISIBLE);

        if (enable) {
            mBackText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        } else {
            mBackText.setTextColor(ContextCompat.getColor(this,
                    R.color.native_content_bottom_bar_text));
        }
    }

    /**
     * Request to update Native BLT answers to server
     */
    private void updateBltAnswers() {
        // The whole wrapper is copied into one DTO, so each call resends all the answers, not only
        // those of the card that changed.
        GuidedDiscussionAnswerWrapperDTO answerDto = new GuidedDiscussionAnswerWrapperDTO();
        mNativeContentAnswerWrapperItem.copyToNativeBlt(answerDto);

        // The response is ignored, and failures are only printed.
        getCampusConfig().postAnswersForGuidedDiscussion(mContentItem.getData(),
                mCourseId, mCourseGroupId, mModuleId, answerDto,
                new ActivityHandledDataRequestCallback<Object>(this, null) {
                    @Override
                    public void onHandledResult(Object result) {

                    }

                    @Override
                    public void onHandledException(Exception t) {
                        t.printStackTrace();
                    }
                });
        // The offline copy is saved as soon as the request is queued, whatever the server later
        // returns.
        saveAnswersForOffline();
    }

    /**
     * Creates a submission for the card and stores its id on the answer item. The completed
     * argument picks what follows: null only keeps the id, true continues to
     * setCarnegieHallCardCompleted and false to setCarnegieHallCardAnswer. The last two then find
     * the id and take their send branch.
     */
    private void setCarnegieHallCardViewed(int cardPosition, Boolean completed) {
        if (cardPosition == -1) {
            return;
        }

        // For true or false the follow-up method saves offline itself, so a save here is needed
        // only on the plain view path.
        if (completed == null) {
            saveAnswersForOffline();
        }

        getCampusConfig().createCarnegieHallAnswer(mContentItem.getDataId(),
                mDataItems.get(cardPosition).getDataId(), mModuleId,
                new ActivityHandledDataRequestCallback<CarnegieHallSubmissionDTO>(this, null) {
                    @Override
                    public void onHandledResult(CarnegieHallSubmissionDTO result) {
                        // The id is stored before the follow-up so that its empty check passes and
                        // the chain does not loop back here.
                        mNativeContentAnswerItems.get(cardPosition).set_id(result.id + "");

                        if (completed != null) {
                            if (completed) {
                                setCarnegieHallCardCompleted(cardPosition);
                            } else {
                                setCarnegieHallCardAnswer(cardPosition);
                            }
                        }
                    }

                    @Override
                    public void onHandledException(Exception t) {
                        t.printStackTrace();
                        // The answer path showed the loading popup before asking for the id.
                        if (completed != null && !completed) {
                            hideLoadingBar();
                        }
                    }
                });
    }

    /**
     * With no submission id while online, the submission is created first and this method runs
     * again from its callback. Otherwise the last card marks the module submitted, the answers are
     * saved offline, and completion is sent with an empty JSON object as the answer. For example,
     * on a 5-card item, completing position 4 sets submitted, while completing position 3 does
     * not.
     */
    private void setCarnegieHallCardCompleted(int cardPosition) {
        if (cardPosition == -1) {
            return;
        }

        String submissionId = mNativeContentAnswerItems.get(cardPosition).get_id();

        if (TextUtils.isEmpty(submissionId) && Utils.isOnline(this)) {
            setCarnegieHallCardViewed(cardPosition, true);
        } else {
            // Update module status
            if (cardPosition == mDataItems.size() - 1) {
                mNativeContentAnswerWrapperItem.setSubmitted(true);
            }

            saveAnswersForOffline();

            getCampusConfig().setCarnegieHallCardAnswer(mContentItem.getDataId(),
                    mDataItems.get(cardPosition).getDataId(), submissionId,
                    mModuleId, "{}",
                    new ActivityHandledDataRequestCallback<CarnegieHallSubmissionDTO>(this, null) {
                        @Override
                        public void onHandledResult(CarnegieHallSubmissionDTO result) {

                        }

                        @Override
                        public void onHandledException(Exception t) {
                            t.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Shows a popup that onGetCarnegieHallAnswer or the failure path hides. It uses the same id
     * check as setCarnegieHallCardCompleted, but sends the card's answer string built by
     * NativeContentHelper, and a successful reply is merged back into the answer item.
     */
    private void setCarnegieHallCardAnswer(int cardPosition) {
        if (cardPosition == -1) {
            return;
        }

        // Loading bar
        showPopupLoadingBar();

        String submissionId = mNativeContentAnswerItems.get(cardPosition).get_id();

        if (TextUtils.isEmpty(submissionId) && Utils.isOnline(this)) { // No submission Id for current card
            setCarnegieHallCardViewed(cardPosition, false);
        } else {
            // Update module status
            if (cardPosition == mDataItems.size() - 1) {
                mNativeContentAnswerWrapperItem.setSubmitted(true);
            }

            String answerString = getAnswerForCarnegieHall(cardPosition);

            saveAnswersForOffline();

            // Update Carnegie hall content
            getCampusConfig().setCarnegieHallCardAnswer(mContentItem.getDataId(),
                    mDataItems.get(cardPosition).getDataId(), submissionId,
                    mModuleId, answerString,
                    new ActivityHandledDataRequestCallback<CarnegieHallSubmissionDTO>(this, null) {
                        @Override
                        public void onHandledResult(CarnegieHallSubmissionDTO result) {
                            onGetCarnegieHallAnswer(cardPosition, result);
                        }

                        @Override
                        public void onHandledException(Exception t) {
                            t.printStackTrace();

                            hideLoadingBar();

                            // UX for offline mode
                            if (mOfflineModule != null && !Utils.isOnline(NativeContentActivity.this)) {
                                onGetCarnegieHallAnswer(cardPosition, null);
                            }
                        }
                    });
        }
    }

    /**
     * Merges a server reply into the card's answer item when there is one. It then tells the
     * fragment on screen to redraw, updates next for that card, and loads the submissions for
     * discussion when the last card is now completed. It always ends by hiding the popup from
     * setCarnegieHallCardAnswer.
     */
    private void onGetCarnegieHallAnswer(int cardPosition, @Nullable CarnegieHallSubmissionDTO result) {
        if (result != null) {
            result.copyToNativeContent(mNativeContentAnswerItems.get(cardPosition));
        }

        // Call to update UI on fragment
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            if (fragment != null
                    && fragment instanceof NativeContentBaseFragment) {
                // Handle returned result
                NativeContentBaseFragment listener = ((NativeContentBaseFragment) fragment);

                listener.onGetCarnegieHallAnswer();
            }
        }

        // Update UI
        onNextButtonEnabled(cardPosition, mNativeContentAnswerItems.get(cardPosition).isCompleted());

        // Load comments if current card is requested complete after
        // successful submission
        if (mNativeContentAnswerItems.get(cardPosition).isCompleted()
                && cardPosition == mDataItems.size() - 1) {
            loadComments();
        }

        hideLoadingBar();
    }

    /**
     * Convert card answers to string for sending to server
     *
     * @param cardPosition Convert card answers to string (based on card type)
     * @return Answer string
     */
    private String getAnswerForCarnegieHall(int cardPosition) {
        return NativeContentHelper.getInstance().getAnswerForCarnegieHall(
                mDataItems.get(cardPosition),
                mNativeContentAnswerItems.get(cardPosition));
    }

    /**
     * Restores the requested orientation saved in toggledFullscreen. The saved value is kept
     * afterwards, so a later restore uses it again.
     */
    private void allowSensorBaseRotation() {
        if (mCurrentOrientation != null) {
            setRequestedOrientation(mCurrentOrientation);
        }
    }

    /**
     * Renames the picked video with NativeContentUtils.getVideoFileName and hands it to the
     * current card's fragment if that fragment listens for uploads. Otherwise the video goes
     * nowhere.
     */
    private void hasNewVideo(MediaFile file) {
        file.setTitle(NativeContentUtils.getVideoFileName());

        // Notify for new media file to fragment
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);

            if (fragment != null
                    && fragment instanceof NativeContentUploadVideoListener) {
                NativeContentUploadVideoListener listener = (NativeContentUploadVideoListener) fragment;
                listener.onHasNewVideo(file);
            }
        }
    }

    /**
     * Notify for new file to fragment
     */
    private void hasNewFile(MediaFile file) {
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            if (fragment != null
                    && fragment instanceof NativeContentUploadFileListener) {
                NativeContentUploadFileListener listener = (NativeContentUploadFileListener) fragment;
                listener.onHasNewFile(file);
            }
        }
    }

    /**
     * Only a NativeContentBaseVideoFragment on the current card is switched out of fullscreen, but
     * the DiscussionChangeEvent with code 2 is posted in every case.
     */
    private void exitFromFullscreenMode() {
        // Notify fullscreen mode is disabled for video fragment
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            if (fragment != null
                    && fragment instanceof NativeContentBaseVideoFragment) {
                // Handle returned result
                NativeContentBaseVideoFragment listener = (NativeContentBaseVideoFragment) fragment;
                listener.setFullscreen(false);
            }
        }

        EventBus.getDefault().post(new DiscussionChangeEvent(2));
    }

    /**
     * Returns 0 without data, so the bounds checks and the adapter count stay valid.
     */
    private int getDataSize() {
        return mDataItems == null ? 0 : mDataItems.size();
    }

    /**
     * The speed goes out as a VideoSpeedChangedEvent for whichever fragment listens, and then the
     * chooser and its background are closed.
     */
    private void setVideoSpeed(int speed) {
        // Notify to fragment to set video speed
        EventBus.getDefault().post(new VideoSpeedChangedEvent(speed));

        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    /**
     * Builds one fragment per card from its card type, passing the position so the fragment can
     * find its own data and answer. getCount returns mItemCount rather than the data size, which
     * lets setNextButtonEnabled hide the cards after the current one.
     */
    private class CardsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Set when initView constructs the adapter, after mDataItems is loaded, so it starts at
         * the full card count.
         */
        private int mItemCount = getDataSize();

        CardsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            NativeContentBaseFragment fragment;

            if (mDataItems == null) {
                fragment = NativeContentNoCardFragmentAutoBundle.builder(position).build();
            } else {
                NativeContentDataItem dataItem = mDataItems.get(position);
                int cardType = dataItem.getCardType();

                // Each known card type maps to its own fragment, and type 10 also receives
                // mCourseId. Unknown types, such as -1, fall to the no-card fragment.
                switch (cardType) {
                    case 0:
                        fragment = NativeContentIntroFragmentAutoBundle
                                .builder(position).build();
                        break;
                    case 1:
                        fragment = NativeContentVideoFragmentAutoBundle
                                .builder(position).build();
                        break;
                    case 2:
                        fragment = NativeContentHtmlFragmentAutoBundle
                                .builder(position).build();
                        break;
                    case 3:
                        fragment = NativeContentChoiceQuestionFragmentAutoBundle
                                .builder(position).build();
                        break;
                    case 4:
                        fragment = NativeContentInputQuestionFragmentAutoBundle
                                .builder(position).build();
                        break;
                    case 5:
                        fragment = NativeContentShortQuestionFragmentAutoBundle
                                .builder(position).build();
                        break;
                    case 6:
                        fragment = NativeContentMatchingFragmentAutoBundle
                                .builder(position).build();
                        break;
                    case 7:
                        fragment = NativeContentVideoResponseFragmentAutoBundle
                                .builder(position).build();
                        break;
                    case 8:
                        fragment = NativeContentFileUploadFragmentAutoBundle
                                .builder(position).build();
                        break;
                    case 9:
                        fragment = NativeContentOysterFragmentAutoBundle
                                .builder(position).build();
                        break;
                    case 10:
                        fragment = NativeContentInputFormFragmentAutoBundle
                                .builder(position, mCourseId).build();
                        break;
                    case 11:
                        fragment = NativeContentSubmitFragmentAutoBundle
                                .builder(position).build();
                        break;
                    default:
                        fragment = NativeContentNoCardFragmentAutoBundle
                                .builder(position).build();
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return mItemCount;
        }

        /**
         * Out-of-range values fall back to the full count: with 7 cards, 3 gives 3, while 9 or 0
         * give 7. notifyDataSetChanged runs only when the count changes, so repeated calls with
         * the same value do not rebuild the pager.
         */
        void setMaxItemCount(int maxCount) {
            if (mItemCount != maxCount) {
                mItemCount = maxCount > getDataSize() || maxCount <= 0 ? getDataSize() : maxCount;
                notifyDataSetChanged();
            }
        }

        void resetMaxItemCount() {
            // Restores the full count, and does nothing when the count is already full.
            if (mItemCount != getDataSize()) {
                mItemCount = getDataSize();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Save answers to the offline module on the worker thread
     */
    private void saveAnswersForOffline() {
        // Does nothing without both an offline module and its worker thread.
        if (mOfflineModule != null && mWorkerThread != null) {
            mWorkerThread.post(() -> {
                if (!Utils.isOnline(this)) {// Synchronize answers when user has network connection again
                    CampusLogger.log(TAG, "Updating answers with synchronization in the future");
                    mNativeContentAnswerWrapperItem.setNeedSyncForNativeContent(true);
                }

                // Runs on the worker thread after the network check above, so a save made while
                // offline already carries the sync flag when it is written under the offline
                // module's id.
                mNativeContentAnswerWrapperItem.save((long) mOfflineModule.getId());
            });
        }
    }
}
