/*
 * Shows one video-response card at cardPosition. onCreate reads the card's question, data item and
 * stored answer from the NativeContentHelper singleton. initView then builds the layout, and it
 * runs again whenever an EventBus connectivity event changes the online state. A picked video
 * arrives through onHasNewVideo and is sent by onSubmitClick: for type 0, a local file goes to the
 * host's onNeedLoadVideo and a hosted entry goes straight to onVideoUploaded, while type 1 uploads
 * through S3FileUploadHelper. setCompletion stores the resulting value with a timestamp and
 * reports it to mOnNativeBltListener, and type 1 edit mode backs up the old answer in mSavedNode
 * until it is cancelled or restored.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadVideoListener;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.navigation.activity.PortfolioActivity;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.S3FileUploadHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * The hosting activity must implement OnNativeBltVideoResponseListener. mVideoView, mContext,
 * mOnNativeBltListener and mAbstractMediaSelectActivity are inherited, not declared here.
 */
public class NativeContentVideoResponseFragment extends NativeContentBaseVideoFragment implements NativeContentUploadVideoListener {
    /**
     * Last connectivity state seen, so onEvent can rebuild the layout only when the state actually
     * flips.
     */
    private boolean wasOnline;
    /**
     * Attempt limit parsed from the data item; 0 is treated as unlimited by initView and
     * checkCardComplete.
     */
    private int mAllowedAttemptsCount;
    /**
     * Set from the host context in onAttach and cleared in onDetach.
     */
    private OnNativeBltVideoResponseListener mOnNativeBltVideoResponseListener;
    @BindView(R.id.question)
    protected TextView mQuestionTextView;
    @BindView(R.id.video_layout)
    protected RelativeLayout mVideoLayout;
    @BindView(R.id.add_video_layout)
    protected LinearLayout mAddVideoLayout;
    @BindView(R.id.blt_submit_button)
    protected CustomButton mBltSubmitButton;
    @BindView(R.id.header_layout)
    protected LinearLayout mHeaderLayout;
    @BindView(R.id.from_portfolio_video_layout)
    protected LinearLayout mFromPortfolioLayout;
    @BindView(R.id.from_portfolio_line_layout)
    protected LinearLayout mFromPortfolioLineLayout;
    @BindView(R.id.submit_layout)
    protected LinearLayout mSubmitLayout;
    @BindView(R.id.discussion_line)
    protected LinearLayout mDiscussionLineLayout;
    @BindView(R.id.container_layout)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.submit_button)
    protected NativeContentButton mSubmitButton;
    @BindView(R.id.scroll_view)
    protected ScrollView mScrollView;
    @BindView(R.id.locked_image)
    protected ImageView mLockedImageView;
    @BindView(R.id.unlocked_text)
    protected TextView mUnlockedTextView;
    @BindView(R.id.locked_text)
    protected TextView mLockedTextView;
    @BindView(R.id.visible_image)
    protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text)
    protected TextView mVisibleTextView;
    @BindView(R.id.offline_mode)
    protected TextView mOfflineModeTextView;
    @BindView(R.id.cancel_layout)
    protected LinearLayout mCancelLayout;
    @BindView(R.id.image_close)
    protected ImageView mImageClose;
    /**
     * Video picked but not yet submitted; onSubmitClick does nothing while it is null, and
     * onCloseVideoClick clears it.
     */
    private MediaFile mMediaFile;
    /**
     * First stored answer of the card, or one created by setCompletion; its JSON value holds the
     * video reference.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    private NativeContentDataItem mDataItem;
    private NativeContentItem mContentItem;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * Deep copy of the answer taken on entering edit mode; while non-null it is put back into
     * mAnswerItem on cancel, on losing visibility or on destroy, so leaving mid-edit keeps the
     * previous answer.
     */
    private JsonNode mSavedNode;

    /**
     * Index into both the helper's content data list and the answer wrapper's card list.
     */
    @AutoBundleField
    protected int cardPosition;

    @Override
    public void onCreate() {
        // Throws IllegalStateException if the arguments lack cardPosition, so the fragment must be
        // built with that key, e.g. through the AutoBundle builder.
        NativeContentVideoResponseFragmentAutoBundle.bind(this, getArguments());
        // Without helper data every card field stays null, and initView then does nothing because
        // it checks mDataItem.
        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mContentItem = NativeContentHelper.getInstance().getContentItem();
            mDataItem = (NativeContentDataItem) NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            mContentAnswerItem = (NativeContentAnswerItem) NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
            // The limit arrives as a string: "3" gives 3, while null or "abc" gives 0.
            if (mDataItem.getAllowedAttempts() == null) {
                mAllowedAttemptsCount = 0;
            } else {
                try {
                    mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mAllowedAttemptsCount = 0;
                }
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_video_response;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Connectivity is read before the first initView so the online or offline layout is
        // chosen, and later events compare against this value.
        wasOnline = Utils.isOnline(mContext);
        initView();
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    @Override
    protected View getViewForFirstComment() {
        // Hiding the scroll view is a side effect of the base class asking for the first-comment
        // container.
        mScrollView.setVisibility(View.GONE);
        return mContainerLayout;
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded so a repeated onStart does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context fails fast with a RuntimeException.
        if (context instanceof OnNativeBltVideoResponseListener) {
            mOnNativeBltVideoResponseListener = (OnNativeBltVideoResponseListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnNativeBltVideoResponseListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnNativeBltVideoResponseListener = null;
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Leaving while in edit mode puts the pre-edit answer back, so the shared answer object is
        // not left cleared.
        if(mSavedNode != null && mAnswerItem != null){
            mAnswerItem.setValue(mSavedNode);
            mSavedNode = null;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After submission the close icon is hidden each time the card becomes visible; the null
        // check covers calls made before views are bound.
        if (isVisibleToUser && NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted() && mImageClose != null) {
            mImageClose.setVisibility(View.GONE);
        } else if(!isVisibleToUser && mSavedNode != null && mAnswerItem != null){
            mAnswerItem.setValue(mSavedNode);
            mSavedNode = null;
        }
    }

    @Override
    public void onFullscreenModeSwitched(boolean isFullscreen) {
        super.onFullscreenModeSwitched(isFullscreen);
        // Leaving fullscreen raises the close icon above the video so it can be tapped again.
        if (!isFullscreen) {
            mImageClose.bringToFront();
        }
    }

    @Override
    public void onHasNewVideo(MediaFile mediaFile) {
        mMediaFile = mediaFile;
        mAddVideoLayout.setVisibility(View.GONE);
        mVideoLayout.setVisibility(View.VISIBLE);
        mSubmitButton.setEnabled(true);
        if (mediaFile.getUri() != null) {
            mVideoView.setVideoURI(Uri.parse(mediaFile.getUri()));
            mVideoView.setPreviewEntryId("");
        } else if (mediaFile.getEntryId() != null) {
            if (mVideoView != null) {
                mVideoView.obtainKalturaVideo(mediaFile.getEntryId());
            }
        }
    }

    @Override
    public void onVideoUploaded(String entryId) {
        if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
            super.onVideoUploaded(entryId);
        } else {
            LoginResponse loginResponse = CampusConfig.getInstance(mContext).getSession();
            if (loginResponse != null) {
                setCompletion("kaltura://" + loginResponse.kaltura_partner_id + "/" + entryId, true);
                if (mOnNativeBltListener != null){
                    // With an offline module present, the local URI is kept on the data item so
                    // setAnswers can play it while offline.
                    if(mOnNativeBltListener.getOfflineModule() != null && mMediaFile != null){
                        mDataItem.setVideoPath(mMediaFile.getUri());
                    }
                }
                mBltSubmitButton.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.record_video)
    protected void onRecordClick(){
        if(mAbstractMediaSelectActivity != null){
            mAbstractMediaSelectActivity.takeNewVideo();
        }
    }

    @OnClick(R.id.upload_video)
    protected void onUploadClick(){
        if(mAbstractMediaSelectActivity != null){
            mAbstractMediaSelectActivity.chooseVideoFromGallery();
        }
    }

    @OnClick(R.id.select_from_portfolio)
    protected void onSelectClick(){
        Intent intent = new Intent(mContext, PortfolioActivity.class);
        intent.putExtra("EXTRA_GET_ONLY_VIDEO", true);
        // The request code and the video-only extra go through the activity, so the result is
        // delivered to the activity rather than to this fragment.
        getActivity().startActivityForResult(intent, 250);
    }

    @OnClick(R.id.image_close)
    protected void onCloseVideoClick(){
        mAddVideoLayout.setVisibility(View.VISIBLE);
        mVideoLayout.setVisibility(View.GONE);
        mVideoView.stop();
        mMediaFile = null;
        if (mContentItem.getType() == 0) {
            mBltSubmitButton.setVisibility(View.VISIBLE);
            setCompletion(null, false);
        } else {
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        checkCardComplete();
        updateAttemptsCount();
    }

    @OnClick(R.id.submit_layout)
    protected void onSubmitLayoutClick(){
        // In content edit mode the tap starts editing. It resets the picker, shows cancel, and
        // moves the current answer into mSavedNode, clearing the live value until a new video is
        // submitted or cancel restores it.
        if(mSubmitButton.isInContentEditMode()){
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            onCloseVideoClick();
            mImageClose.setVisibility(View.VISIBLE);
            mCancelLayout.setVisibility(View.VISIBLE);
            // A deep copy, so later changes to the live node cannot alter the backup.
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
            mAnswerItem.setValue(null);
        } else {
            onSubmitClick();
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.blt_submit_button)
    protected void onBltSubmitClick(){
        onSubmitClick();
    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick(){
        mCancelLayout.setVisibility(View.GONE);
        mAnswerItem.setValue(mSavedNode);
        mSavedNode = null;
        setAnswers();
        checkCardComplete();
    }

    /**
     * EventBus delivers connectivity changes here, and the layout is rebuilt only on a real
     * online/offline transition.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        boolean isOnline = Utils.isOnline(mContext);
        if (wasOnline != isOnline) {
            wasOnline = isOnline;
            initView();
        }
    }

    /**
     * Offline, the question, picker and submit area are hidden behind a notice. Online, it
     * rebuilds from the stored answer and shows the question as a web view when it contains
     * markup. It then sets up the lock and visibility labels for type 1, or the next button from
     * the card's completed flag for other types.
     */
    private void initView() {
        if (mDataItem != null) {
            if(!wasOnline){
                mOfflineModeTextView.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
                mSubmitLayout.setVisibility(View.GONE);
                mAddVideoLayout.setVisibility(View.GONE);
            } else {
                mOfflineModeTextView.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                mAddVideoLayout.setVisibility(View.VISIBLE);
                List<NativeContentAnswerItem.AnswerItem> answerList = null;
                if(mContentAnswerItem != null){
                    answerList = mContentAnswerItem.getAnswers();
                }
                // Only the first answer of the card is used.
                if (answerList != null && answerList.size() > 0) {
                    mAnswerItem = answerList.get(0);
                }
                mVideoLayout.setVisibility(View.GONE);
                // Can run again on every connectivity change, so a question view no longer in a
                // layout is left alone.
                if (mQuestionTextView != null && mQuestionTextView.getParent() != null) {
                    if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
                        replaceTextViewWithWebView(mQuestionTextView, mDataItem.getQuestion());
                    } else {
                        mQuestionTextView.setText(mDataItem.getQuestion());
                    }
                }
                setAnswers();
                if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
                    mImageClose.setVisibility(View.GONE);
                }
                if (mContentItem.getType() == 1) {
                    mBltSubmitButton.setVisibility(View.GONE);
                    mSubmitLayout.setVisibility(View.VISIBLE);
                    mFromPortfolioLayout.setVisibility(View.GONE);
                    mFromPortfolioLineLayout.setVisibility(View.GONE);
                    if(NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()){
                        mDiscussionLineLayout.setVisibility(View.VISIBLE);
                    }
                    // Editable cards show either the remaining attempts, when a positive limit
                    // exists, or the unlimited icon.
                    if (!mDataItem.isEditOnce()) {
                        if (mAllowedAttemptsCount > 0) {
                            mLockedImageView.setVisibility(View.GONE);
                            mUnlockedTextView.setVisibility(View.VISIBLE);
                            updateAttemptsCount();
                            mLockedTextView.setText(R.string.native_content_answers_attempts);
                        } else {
                            mLockedImageView.setImageResource(R.drawable.ic_unlimited);
                            mLockedTextView.setText(R.string.native_content_answers_editable);
                        }
                    }
                    if (!mDataItem.isDiscussion()) {
                        mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                        mVisibleTextView.setText(R.string.native_content_answers_not_visible);
                    }
                } else {
                    mOnNativeBltListener.onNextButtonEnabled(cardPosition, ((NativeContentAnswerItem) NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition)).isCompleted());
                }
                checkCardComplete();
            }

        }
    }

    /**
     * Remaining attempts is the limit minus attempts used, floored at 0: a limit of 3 shows 2
     * after 1 use and 0 after 5 uses.
     */
    private void updateAttemptsCount() {
        int attempts = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            attempts = attempts - mContentAnswerItem.getAttempts();
            if(attempts < 0){
                attempts = 0;
            }
        }
        mUnlockedTextView.setText(String.valueOf(attempts));
    }

    private void setAnswers() {
        // A missing or empty answer value shows nothing and leaves the picker as initView set it.
        if (mAnswerItem != null && mAnswerItem.getValue() != null && !mAnswerItem.getValue().asText().isEmpty()) {
            String url = mAnswerItem.getValue().asText();
            if (mContentItem.getType() == 1) {
                url = url.replace("files://", "");
            }
            mAddVideoLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.VISIBLE);
            mBltSubmitButton.setVisibility(View.GONE);
            // Offline with a saved local path plays the local file; otherwise the stored reference
            // goes through loadVideo.
            if(!TextUtils.isEmpty(mDataItem.getVideoPath()) && !Utils.isOnline(mContext)){
                mVideoView.setVideoURI(Uri.parse(mDataItem.getVideoPath()));
            } else {
                loadVideo("", url);
            }
        }
    }

    private void onSubmitClick(){
        if (mMediaFile != null) {
            if (mContentItem.getType() == 0) {
                if (mMediaFile.getUri() != null) {
                    mOnNativeBltVideoResponseListener.onNeedLoadVideo(mMediaFile);
                } else if (mMediaFile.getEntryId() != null) {
                    onVideoUploaded(mMediaFile.getEntryId());
                }
            } else {
                // The dialog is hidden on each outcome (no file, success or error), and an error
                // stores no answer.
                onShowDialog(0);
                File file = FileUtils.getFile(mContext, mMediaFile.getUri());
                if (file == null) {
                    onHideDialog();
                } else {
                    S3FileUploadHelper.getInstance().uploadFile(mContext, file, new S3FileUploadHelper.S3FileUploadingListener() {
                        @Override
                        public void onSuccess(String uuid) {
                            onHideDialog();
                            setCompletion("files://" + uuid, true);
                        }

                        @Override
                        public void onError(Exception e) {
                            onHideDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Creates the answer item if none exists, sets its value and timestamp, and reports it.
     * Nothing happens without a listener, and only type 0 also toggles the next button.
     */
    private void setCompletion(String value, boolean isCardCompleted) {
        if (mOnNativeBltListener != null) {
            if (mAnswerItem == null) {
                mAnswerItem = new NativeContentAnswerItem.AnswerItem();
            }
            mAnswerItem.setValue(JsonMapper.getNodeFromObject(value));
            mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
            if (mContentItem.getType() == 0) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, isCardCompleted);
            }
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCardCompleted);
        }
    }

    private void checkCardComplete() {
        // Only type 1 is handled. A hidden picker means an answer is shown: edit-once cards lose
        // the submit area, while others switch to edit mode when the limit is 0 or used < limit (a
        // limit of 2 with 2 used hides it). With the picker shown and a backup present, cancel
        // stays visible.
        if(mContentItem.getType() == 1){
            if(mAddVideoLayout.getVisibility() == View.GONE){
                mImageClose.setVisibility(View.GONE);
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    if (mAllowedAttemptsCount == 0 || (mContentAnswerItem.getAttempts() < mAllowedAttemptsCount)) {
                        mSubmitButton.setText(R.string.native_content_edit_answers);
                        mSubmitButton.setContentEditMode();
                    } else {
                        mSubmitLayout.setVisibility(View.GONE);
                    }
                }
            } else if(mSavedNode != null) {
                mCancelLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives a picked video that has a local URI when a type 0 card is submitted.
     */
    public interface OnNativeBltVideoResponseListener {
        void onNeedLoadVideo(MediaFile mediaFile);
    }
}
