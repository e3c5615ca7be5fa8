/*
 * Plays the video of one native content card and records it as watched. onCreate takes the card's
 * data item and answer entry from the NativeContentHelper singleton by cardPosition, and
 * onViewCreated configures the player and starts loading. Reaching 90% of the duration or
 * finishing playback marks the answer true and tells the listener to enable the next button.
 * Playback starts only while the page is visible, and it restarts from the beginning each time the
 * page becomes visible.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentVideoFragment extends NativeContentBaseVideoFragment implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "NativeContentVideoFragment";

    @BindView(R.id.main)
    protected RelativeLayout mMainLayout;
    @BindView(R.id.download_view)
    protected NativeContentDownloadView mDownloadView;
    @BindView(R.id.description_layout)
    protected LinearLayout mDescriptionLayout;
    @BindView(R.id.description)
    protected TextView mDescriptionTextView;

    @AutoBundleField protected int cardPosition;

    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    private NativeContentItem mNativeContentItem;

    @Override
    public void onCreate() {
        NativeContentVideoFragmentAutoBundle.bind(this, getArguments());
        if(NativeContentHelper.getInstance().getNativeContentData() != null) {
            mNativeContentItem = NativeContentHelper.getInstance().getContentItem();
            // cardPosition indexes both the data list and the wrapper's cards, so both need an
            // entry at that position.
            mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_video;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a data item or video URL, the player is left unconfigured and nothing loads.
        if (mDataItem != null && mDataItem.getVideoUrl() != null) {
            initView();
            loadVideo(mDataItem.getVideoPath(), mDataItem.getVideoUrl());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mVideoView is null until the view exists; seeking to 0 after start makes each visit play
        // from the beginning.
        if(mVideoView != null) {
            if(isVisibleToUser){
                mVideoView.start();
                mVideoView.seekTo(0);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        CampusLogger.log(TAG, "video was completed");
        setCompletion();
    }

    // The video counts as watched once 90% of it has played
    @Override
    public void onVideoPositionChanged(int position) {
        // The duration check avoids dividing by zero before the length is known. With integer
        // math, position 45000 of duration 50000 gives 90 and triggers completion, while 44999
        // gives 89.
        if (mVideoView != null && mVideoView.getDuration() > 0)
            if ((position * 100 / mVideoView.getDuration()) >= 90)
                setCompletion();
    }

    private void initView() {
        List<NativeContentAnswerItem.AnswerItem> answerList = null;
        if (mContentAnswerItem != null) {
            answerList = mContentAnswerItem.getAnswers();
        }
        // Only the first answer entry is used; when there is none, setCompletion creates a fresh
        // AnswerItem.
        if(answerList != null && answerList.size() > 0)
            mAnswerItem = answerList.get(0);

        mVideoView.setOnCompletionListener(this);

        String subtitlesPath;
        // A local subtitles path is preferred over the remote URL, and subtitles are set only if
        // one of them is non-empty.
        if (!TextUtils.isEmpty(mDataItem.getSubtitlesPath()))
            subtitlesPath = mDataItem.getSubtitlesPath();
        else
            subtitlesPath = mDataItem.getSubtitlesUrl();

        if (!TextUtils.isEmpty(subtitlesPath)) {
            mVideoView.setSubtitlesUrl(subtitlesPath);
        }
        // Auto-start happens only for the visible page, so an off-screen page prepares its video
        // without playing it.
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            if (getUserVisibleHint()) {
                mVideoView.start();
            }
        });
        // Height follows a 16:9 frame of the screen width, e.g. 1080 gives 607; 0 is returned once
        // the fragment is detached.
        mVideoView.setOnGetVideoHeightListener(() -> {
            if (getActivity() == null) return 0;
            int width = Utils.getScreenWidth(mContext);
            return width * 9 / 16;
        });

        List<NativeContentDownloadItem> downloads = mDataItem.getDownloads();
        if (downloads != null && !downloads.isEmpty()) {
            mDownloadView.setVisibility(View.VISIBLE);
            mDownloadView.setDownloads(downloads);
        }

        if (!TextUtils.isEmpty(mDataItem.getPreviewPath())) {
            mVideoView.setPreviewImagePath(mDataItem.getPreviewPath());
        }
        // Descriptions are shown only for content of type 1.
        if (mNativeContentItem.getType() == 1 && !TextUtils.isEmpty(mDataItem.getDescription())) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            Utils.setSpannedTextToTextView(mContext, mDataItem.getDescription(), mDescriptionTextView);
        }
    }

    private void setCompletion() {
        if (mOnNativeBltListener != null) {
            if(mAnswerItem == null) {
                mAnswerItem = new NativeContentAnswerItem.AnswerItem();
            }

            // This runs once per card: after the value is true, later position updates and
            // completion callbacks change nothing.
            if(mAnswerItem.getValue() == null || !mAnswerItem.getValue().asBoolean()) {
                mAnswerItem.setValue(JsonMapper.getNodeFromObject(true));
                mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
                // The host enables navigation for this card and receives the updated answer.
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
            }
        }
    }
}
