/*
 * Shows one content card as a video with three tabs: the video, a list of titled chapters, and a
 * slide panel backed by a WebView. onCreate reads the card's data item and its first answer from
 * the shared NativeContentHelper by cardPosition. onViewCreated then builds the tabs, chapters and
 * WebView and loads the video. Playback position updates call setContent, which shows the latest
 * slide already passed and highlights its chapter. Reaching 90% or the end of the video marks the
 * answer true once and notifies the listener. Fullscreen switches move the tab bar onto the
 * activity's content view and back.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeBltChaptersAdapter;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentSlideItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NativeContentOysterFragment extends NativeContentBaseVideoFragment implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "NativeContentVideoFragment";

    /**
     * Index into both the helper's content data list and its answer wrapper's cards; the
     * AutoBundle binder throws IllegalStateException when the arguments lack it.
     */
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.main)
    protected LinearLayout mMainLayout;

    @BindView(R.id.tabs)
    protected TabLayout mTabLayout;

    @BindView(R.id.video_view)
    protected KalturaVideoHolder mVideoView;

    @BindView(R.id.chapters_list)
    protected RecyclerView mChaptersRecycler;

    @BindView(R.id.tabs_group)
    protected LinearLayout mTabsViewGroup;

    @BindView(R.id.web_layout)
    protected LinearLayout mWebViewLayout;

    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    private NativeBltChaptersAdapter mNativeBltChaptersAdapter;
    /**
     * Slides with a non-empty title, in slide order, which serve as the chapter list; it stays
     * null when the card has no slides, and onVideoPositionChanged then returns early.
     */
    private List<NativeContentSlideItem> mSlidesWithTitles;

    private WebView mWebView;

    /**
     * Tab bar layout params saved on entering fullscreen and restored on leaving it.
     */
    private ViewGroup.LayoutParams mTabLayoutParams;
    /**
     * Slide time in seconds last shown from a position update; the first update computes prevTime
     * 0 or more, so -1 makes it call setContent.
     */
    private int mLastContentTime = -1;

    @Override
    public void onCreate() {
        // Must run before cardPosition is read below.
        NativeContentOysterFragmentAutoBundle.bind(this, getArguments());

        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mDataItem = (NativeContentDataItem) NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            NativeContentAnswerItem mContentAnswerItem = (NativeContentAnswerItem) NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);

            List<NativeContentAnswerItem.AnswerItem> answerList = mContentAnswerItem.getAnswers();
            if (answerList != null && answerList.size() > 0) {
                mAnswerItem = answerList.get(0);
            }
            // Gives an empty answer when the card has none, so setCompletion can read and set its
            // value.
            if (mAnswerItem == null) {
                mAnswerItem = new NativeContentAnswerItem.AnswerItem();
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_oyster;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a video URL nothing is built: no tabs, listeners or video.
        if (mDataItem != null && mDataItem.getVideoUrl() != null) {
            initView();
            loadVideo(mDataItem.getVideoPath(), mDataItem.getVideoUrl());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the page becomes visible the video starts again from the beginning.
        if (mVideoView != null && isVisibleToUser) {
            mVideoView.start();
            mVideoView.seekTo(0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        CampusLogger.log(TAG, "video was completed");
        setCompletion();
    }

    @Override
    public void onVideoPositionChanged(int timePosition) {
        if (mSlidesWithTitles == null) {
            return;
        }
        // Integer percentage check; e.g. 54000 ms of a 60000 ms video gives 5400000 / 60000 = 90,
        // so completion is set.
        if (mVideoView != null && mVideoView.getDuration() > 0 && timePosition * 100 / mVideoView.getDuration() >= 90) {
            setCompletion();
        }

        // Finds the last slide whose time is strictly below the current second, relying on slides
        // sorted by ascending time. E.g. slide times 0, 30 and 60 at 45000 ms: seconds 45, and
        // slides 0 and 30 pass while 60 breaks, so position is 1 and prevTime is 30. At second 0
        // the first slide breaks the loop, leaving position 0.
        int prevTime = 0;
        int position = 0;
        int seconds = timePosition / 1000;

        for(int i=0; i<mDataItem.getSlides().size(); i++) {
            NativeContentSlideItem item = mDataItem.getSlides().get(i);
            if (item.time >= seconds) {
                break;
            } else {
                prevTime = item.time;
                position = i;
            }
        }

        // Reloads the slide only when the boundary changes, not on every position tick.
        if (mLastContentTime != prevTime) {
            mLastContentTime = prevTime;
            setContent(position);
        }
    }

    @Override
    public void onFullscreenModeSwitched(boolean isFullscreen) {
        super.onFullscreenModeSwitched(isFullscreen);
        if (isFullscreen) {
            View rootView;
            // The activity's content frame; the tab bar is added to it at full width so it stays
            // shown over the fullscreen video.
            rootView = mTabLayout.getRootView().findViewById(android.R.id.content);
            // Saved before removal so the original params can be restored on exit.
            mTabLayoutParams = mTabLayout.getLayoutParams();
            mTabsViewGroup.removeView(mTabLayout);

            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                CampusLogger.logE(TAG, "RootView of TabLayout is not a ViewGroup");
            }
        } else {
            // Detaches the tab bar from wherever fullscreen put it and returns it to its group
            // with the saved params. It is made visible again because fullscreen may have hidden
            // it.
            ViewParent parent = mTabLayout.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mTabLayout);
                mTabsViewGroup.addView(mTabLayout);
                mTabLayout.setLayoutParams(mTabLayoutParams);
                mTabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Tab positions 0, 1 and 2 must match the switch cases below and the chapter click that
        // selects tab 0.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.native_content_oyster_video), true);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.native_content_oyster_chapters));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.native_content_oyster_slides));

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        setVideoMode();
                        break;

                    case 1:
                        setChaptersMode();
                        break;

                    case 2:
                        setSlidesMode();
                        break;
                }
                // In fullscreen the tab bar follows the player controls' visibility only on the
                // video tab; other tabs keep it shown.
                if (mVideoView.isFullscreen()) {
                    if (tab.getPosition() == 0) {
                        mTabLayout.setVisibility(mVideoView.isControlsHided() ? View.GONE : View.VISIBLE);
                    } else {
                        mTabLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mVideoView.setOnCompletionListener(this);

        String subtitlesUrl = mDataItem.getSubtitlesUrl();
        if (!subtitlesUrl.isEmpty()) {
            mVideoView.setSubtitlesUrl(subtitlesUrl);
        }

        // The video tab was selected before the listener was added, so the matching panel is set
        // here directly.
        setVideoMode();

        if (mDataItem.getSlides() != null && mDataItem.getSlides().size() > 0) {
            mSlidesWithTitles = new ArrayList<>();
            // A single WebView is reused for every slide; setContent replaces its HTML.
            mWebView = getWebViewWithContent(null);
            mWebViewLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            for(NativeContentSlideItem item : mDataItem.getSlides()) {
                if (!TextUtils.isEmpty(item.title)) {
                    mSlidesWithTitles.add(item);
                }
            }

            // slide times are in seconds
            boolean isIncludeHours = TimeUnit.SECONDS.toHours(mDataItem.getSlides().get(mDataItem.getSlides().size()-1).time) != 0;

            mChaptersRecycler.setLayoutManager(new CustomLinearLayoutManager(mContext, TAG));
            // The time flag is true when the last slide is at 3600 s or later (e.g. 3700 s gives
            // toHours 1). A click seeks to the chapter's time in milliseconds, shows that slide by
            // its index in the full slide list, and switches to the video tab.
            mNativeBltChaptersAdapter = new NativeBltChaptersAdapter(mContext, mSlidesWithTitles, isIncludeHours, position -> {
                if (position < mSlidesWithTitles.size()) {
                    NativeContentSlideItem item = mSlidesWithTitles.get(position);
                    mVideoView.seekTo(item.time * 1000);
                    setContent(mDataItem.getSlides().indexOf(item));
                    mTabLayout.getTabAt(0).select();
                }
            });

            mChaptersRecycler.setAdapter(mNativeBltChaptersAdapter);

            // Shows the first slide and chapter before playback reports any position.
            setContent(0);
        }

        // Autostarts after preparing only while this page is visible to the user.
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            if (mVideoView != null && getUserVisibleHint()) {
                mVideoView.start();
            }
        });
        mVideoView.setOnVideoViewHideChanged(isHided -> {
            if (mVideoView != null) {
                if (mVideoView.isFullscreen()) {
                    if (mTabLayout.getSelectedTabPosition() != 0) {
                        mTabLayout.setVisibility(View.VISIBLE);
                    } else {
                        mTabLayout.setVisibility(isHided ? View.GONE : View.VISIBLE);
                    }
                } else {
                    mTabLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Returns a 16:9 height from the screen width, e.g. width 1080 gives 1080 * 9 / 16 = 607.
        // In landscape it is capped at the main layout height minus the tab bar height. It returns
        // 0 when detached from an activity.
        mVideoView.setOnGetVideoHeightListener(() -> {
            int videoHeight = 0;
            if (getActivity() != null) {
                int width = Utils.getScreenWidth(mContext);
                videoHeight = width * 9 / 16;
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    int allHeight = mMainLayout.getHeight() - mTabLayout.getHeight();
                    if (videoHeight >= allHeight) {
                        videoHeight = allHeight;
                    }
                }
            }
            return videoHeight;
        });

        if (!TextUtils.isEmpty(mDataItem.getPreviewPath())) {
            mVideoView.setPreviewImagePath(mDataItem.getPreviewPath());
        }
    }

    private void setCompletion() {
        // Records completion once: only when a listener exists and the value is still unset or
        // false. Later calls change nothing.
        if (mOnNativeBltListener != null && (mAnswerItem.getValue() == null || !mAnswerItem.getValue().asBoolean())) {
            mAnswerItem.setValue(JsonMapper.getNodeFromObject(true));
            mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());

            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);

        }
    }

    private void setContent(int i) {
        // Ignores indexes past the slide list. A slide with null content leaves the previous HTML
        // in place.
        if (i < mDataItem.getSlides().size()) {
            NativeContentSlideItem item = mDataItem.getSlides().get(i);

            String content = item.content;
            if (content != null) {
                if (mWebView == null) {
                    return;
                }

                String html = NativeContentUtils.getNativeContentHtmlText(content);
                // The configured root URL is the base, so relative links in the slide HTML resolve
                // against it.
                mWebView.loadDataWithBaseURL(CampusConfig.getInstance(mContext).getRootURL(), html, "text/html", "UTF-8", "");
            }

            // Selects the last titled slide whose time does not exceed this slide's time. E.g.
            // chapters at 0 and 60 with a slide at 45 select chapter 0; when no chapter precedes
            // the slide, it stays at 0.
            int selectedChapterPosition = 0;

            for (int j=0; j<mSlidesWithTitles.size(); j++) {
                NativeContentSlideItem slide = mSlidesWithTitles.get(j);
                if (slide.time > item.time) {
                    break;
                } else {
                    selectedChapterPosition = j;
                }
            }

            mNativeBltChaptersAdapter.setSelectedChapterPosition(selectedChapterPosition);
        }
    }

    /**
     * Each mode shows exactly one of the three panels and hides the other two.
     */
    private void setVideoMode() {
        mVideoView.setVisibility(View.VISIBLE);
        mChaptersRecycler.setVisibility(View.GONE);
        mWebViewLayout.setVisibility(View.GONE);
    }

    private void setChaptersMode() {
        mVideoView.setVisibility(View.GONE);
        mChaptersRecycler.setVisibility(View.VISIBLE);
        mWebViewLayout.setVisibility(View.GONE);
    }

    private void setSlidesMode() {
        mVideoView.setVisibility(View.GONE);
        mChaptersRecycler.setVisibility(View.GONE);
        mWebViewLayout.setVisibility(View.VISIBLE);
    }
}
