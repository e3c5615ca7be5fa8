/*
 * Wraps a texture-based video view in a frame with its own controller overlay (play/pause, seek
 * bar, time, subtitles, fullscreen and speed buttons) and a preview image. loadVideo picks a
 * source from the reference string: a manifest fetched over the network, a Kaltura entry resolved
 * to a flavor URL, a files-api UUID, or a plain URI. Each of these paths ends in setVideoURI.
 * Player callbacks from TextureVideoView arrive through the MediaPlayerListener methods, and
 * start() drives a 200 ms main-thread runnable that updates the seek bar, time text, subtitles and
 * position listener until isStarted is cleared. Size changes are deferred to the next global
 * layout, which sets the container height, rescales the texture view to the video's aspect ratio
 * and can resize bars covering green lines found in the preview. Speed choices travel through the
 * EventBus while the view is attached.
 */
package com.ixletix.android.campus.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.analytics.VideoAnalytics;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.event.VideoSpeedChangedEvent;
import com.ixletix.android.campus.model.native_blt.S3ManifestItem;
import com.ixletix.android.campus.network.BitmapNetworkCache;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.CustomImageLoader;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.SubtitlesHelper;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registers itself as its own touch listener and as the TextureVideoView's listener in init, so
 * controller toggling and all player callbacks land in this class.
 */
public class KalturaVideoHolder extends FrameLayout implements View.OnTouchListener, TextureVideoView.MediaPlayerListener {

    private static final String TAG = "KalturaVideoView";

    // Pixel color marking the green bars baked into a preview image
    private static final int GREEN_LINES_COLOR = 0xFF1FFF09;

    @BindView(R.id.select_speed_view)
    protected SelectVideoSpeedView mSelectVideoSpeedView;

    @BindView(R.id.select_speed_bottom_sheet_bg)
    protected LinearLayout mSpeedBottomSheetBgLayout;

    @BindView(R.id.image_speed)
    protected ImageView mSpeedImage;

    @BindView(R.id.play_pause)
    protected ImageView mPlayPauseImage;

    @BindView(R.id.seek_bar)
    protected SeekBar mSeekBar;

    @BindView(R.id.image_subtitles)
    protected ImageView mImageSubtitles;

    @BindView(R.id.image_fullscreen)
    protected ImageView mImageFullScreen;

    @BindView(R.id.progress_bar)
    protected ProgressBar mProgressBar;

    @BindView(R.id.video)
    protected TextureVideoView mVideoView;

    @BindView(R.id.preview)
    protected KalturaImage mPreviewImage;

    @BindView(R.id.time)
    protected TextView mTimeTextView;

    @BindView(R.id.main)
    protected RelativeLayout mMainLayout;

    @BindView(R.id.layout_controller)
    protected RelativeLayout mLayoutController;

    @BindView(R.id.subtitles)
    protected TextView mSubtitlesTextView;

    @BindView(R.id.top_line)
    protected LinearLayout mTopLineLayout;

    @BindView(R.id.green_lines)
    protected RelativeLayout mGreenLinesLayout;

    @BindView(R.id.bottom_line)
    protected LinearLayout mBottomLineLayout;

    /**
     * Starts true so that the setFullscreen(false) call at the end of init passes the equality
     * check and sizes the container for inline mode; mParentView is still null then, so no
     * reparenting happens.
     */
    private boolean isFullscreen = true;
    private boolean isSubtitlesActive = false;
    /**
     * Last position reported to onVideoPositionChanged; the track runnable compares against it so
     * the listener fires only when the position moved since the previous tick.
     */
    private int mPreviousVideoPosition = 0;
    /**
     * Set in onVideoPrepared; until then onTouch ignores taps, so the controller cannot be toggled
     * before the duration and time text exist.
     */
    private boolean isVideoPrepared = false;

    /**
     * Video frame size from onVideoSizeChanged; both stay 0 until the first callback and feed the
     * aspect-ratio math in updateTextureViewSize.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Raised once a preview image with green lines has been detected, so later texture resizes
     * also resize the covering top and bottom bars using the video's own size.
     */
    private boolean isNeedHideGreenLines = false;

    /**
     * One-shot layout listener shared by updateMatrixOnLayout and AttachedListener; it removes
     * itself after running.
     */
    protected GlobalLayoutMatrixListener globalLayoutMatrixListener = new GlobalLayoutMatrixListener();

    protected AttachedListener attachedListener = new AttachedListener();

    /**
     * Fair lock held while the attach or layout listener is being registered, so registration from
     * updateMatrixOnLayout and from AttachedListener does not interleave.
     */
    protected final ReentrantLock globalLayoutMatrixListenerLock = new ReentrantLock(true);

    public KalturaVideoHolder(Context context) {
        super(context);
        init();
    }

    public KalturaVideoHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KalturaVideoHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /*
     * Recalculates the size of the TextureView after the configuration changes
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Size depends on orientation, so the container height and texture scale are recomputed
        // after the next layout pass rather than immediately.
        updateMatrixOnLayout();
    }

    /**
     * Receives the MediaPlayer once the source is ready, after onVideoPrepared has set up the seek
     * bar, time text and controls.
     */
    public interface OnPreparedListener {

        void onPrepared(MediaPlayer mediaPlayer);
    }

    /**
     * Supplies the inline (non-fullscreen) container height in pixels; without it
     * setVideoViewHeight falls back to a 16:9 height.
     */
    public interface OnGetVideoHeightListener {

        int getVideoHeight();
    }

    /**
     * Told true from start() and false from pause() and stop().
     */
    public interface OnPlayListener {

        void onActionChanged(boolean isPlaying);
    }

    /**
     * Told whenever showControls or hideControls changes the controller overlay's visibility.
     */
    public interface OnVideoViewHideChanged {

        void onHideChanged(boolean isHidden);
    }

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean isFullscreen, boolean withAnimation);
    }

    @Override
    public void onVideoPrepared(MediaPlayer mediaPlayer) {
        // Seek bar units are milliseconds: its max is the duration, so the track runnable can pass
        // getCurrentPosition straight to setProgress.
        mSeekBar.setProgress(0);
        mSeekBar.setMax(mediaPlayer.getDuration());
        CampusLogger.log(TAG, "video duration is " + mediaPlayer.getDuration());
        // Hours are shown only for videos of an hour or more: 3,600,000 ms gives toHours 1 and
        // turns hours on, while 3,599,999 ms gives 0.
        isTimeWithHours = TimeUnit.MILLISECONDS.toHours(mediaPlayer.getDuration()) != 0;
        // The formatted total is cached so each 200 ms tick only has to format the current
        // position.
        mAllTime = DateUtils.getNativeBltTimeForPlayer(getContext(), mediaPlayer.getDuration(), isTimeWithHours);
        mTimeTextView.setText(DateUtils.getNativeBltTimeForPlayer(getContext(), 0, isTimeWithHours) + " / " + mAllTime);
        mProgressBar.setVisibility(GONE);
        // Shows the controller and arms its 5 s auto-hide.
        showControls();
        isVideoPrepared = true;

        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mediaPlayer);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onAttachedToWindow can run again after the view is reattached; checking first avoids a
        // second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops a removed holder from reacting when another player posts a
        // VideoSpeedChangedEvent.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    interface OnErrorListener {

        void onError(MediaPlayer mp, int what, int extra);
    }

    @Override
    public void onVideoEnd(MediaPlayer mediaPlayer) {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mediaPlayer);
        }
        // Marks the session ended for analytics, shows the play icon and pins the thumb to the end
        // of the bar.
        mVideoAnalytics.setEnded(true);
        mPlayPauseImage.setImageResource(R.drawable.ic_play_white);
        mSeekBar.setProgress(mSeekBar.getMax());
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffered percent converted to seek bar milliseconds; widening to long before multiplying
        // keeps max * percent from overflowing int: a 30,000,000 ms video at 100 gives
        // 3,000,000,000, above Integer.MAX_VALUE, then divides back to 30,000,000.
        mSeekBar.setSecondaryProgress((int) ((long) mSeekBar.getMax() * percent / 100));
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mp, what, extra);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // The texture scale depends on the new frame size, so a recalculation is scheduled for the
        // next layout.
        updateMatrixOnLayout();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN toggles, so each gesture toggles once, and only after preparation.
        if (isVideoPrepared && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mLayoutController.getVisibility() == VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        }
        // Returning false leaves the event unconsumed so other touch handling still runs.
        return false;
    }

    @OnClick(R.id.play_pause)
    protected void onPlayPauseClick() {
        // Every control tap restarts the 5 s timer so the overlay stays up while the user
        // interacts.
        startHideControlsTimer();
        if (mVideoView.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @OnClick(R.id.image_subtitles)
    protected void onSubtitlesClick() {
        startHideControlsTimer();
        // This toggle changes only the icon and visibility; loadSubtitles keeps refreshing the
        // text while it is hidden.
        isSubtitlesActive = !isSubtitlesActive;

        if (isSubtitlesActive) {
            mImageSubtitles.setImageResource(R.drawable.ic_subtitles_on);
            mSubtitlesTextView.setVisibility(View.VISIBLE);

        } else {
            mImageSubtitles.setImageResource(R.drawable.ic_subtitles_off);
            mSubtitlesTextView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.image_fullscreen)
    protected void onFullscreenClick() {
        startHideControlsTimer();
        setFullscreen(!isFullscreen());
    }

    @OnClick(R.id.image_speed)
    protected void onSpeedClick() {
        // Without a listener the speed button does nothing, even in fullscreen where the listener
        // itself is not called.
        if (mOnKalturaVideoViewListener != null) {
            startHideControlsTimer();

            // In fullscreen the in-view bottom sheet is shown over a background layout; inline,
            // the choice is delegated to the listener.
            if (isFullscreen()) {
                mSelectVideoSpeedView.show();
                mSpeedBottomSheetBgLayout.setVisibility(View.VISIBLE);
            } else {
                mOnKalturaVideoViewListener.onChangeVideoSpeedClick();
            }
        }
    }

    @OnClick(R.id.select_speed_bottom_sheet_bg)
    protected void onBottomSheetBgClick() {
        // Tapping the background dismisses the sheet without changing speed.
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    /**
     * Receives speed choices posted by the speed picker of any holder, this one included; setSpeed
     * stores the position and applies it only while playing.
     */
    public void onEvent(@NonNull VideoSpeedChangedEvent event) {
        setSpeed(event.position);
    }

    public void release() {
        // Clearing isStarted stops the track runnable from reposting itself, and removing messages
        // drops the pending tick.
        isStarted = false;
        if (mVideoView != null) {
            mVideoView.release();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        this.mOnCompletionListener = l;
    }

    public void setOnVideoViewHideChanged(OnVideoViewHideChanged l) {
        this.mOnVideoViewHideChanged = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        this.mOnPreparedListener = l;
    }

    public void setOnPlayListener(OnPlayListener l) {
        this.mOnPlayListener = l;
    }

    public void setOnGetVideoHeightListener(OnGetVideoHeightListener l) {
        this.mOnGetVideoHeightListener = l;
    }

    public void start() {
        // isStarted must be true before setSpeed at the end, because setSpeed applies
        // PlaybackParams only while started; clearing isProgressRunnablePaused lets ticks move the
        // seek bar again.
        isStarted = true;
        isProgressRunnablePaused = false;
        mVideoView.start();
        mPlayPauseImage.setImageResource(R.drawable.ic_pause_white);
        // Kicks off the 200 ms track loop; the runnable reposts itself while isStarted is true.
        mHandler.post(mTrackRunnable);
        mPreviewImage.setVisibility(GONE);

        if (mOnPlayListener != null) {
            mOnPlayListener.onActionChanged(true);
        }

        mVideoAnalytics.setId(mId);
        // Analytics take seconds as floats: a 90,500 ms duration becomes 90.5.
        mVideoAnalytics.setDuration(mVideoView.getDuration() / 1000.0f);
        mVideoAnalytics.setDimensions(String.valueOf(getMeasuredWidth()) + "x" + String.valueOf(getMeasuredHeight()));
        mVideoAnalytics.setEvent(AnalyticsManager.VideoEvent.PLAYING, mVideoView.getCurrentPosition() / 1000.0f);
        // The stored speed position is reapplied on each start, so the chosen speed carries over
        // pause, resume and source changes.
        setSpeed(mSecurePreferencesFactory.getVideoSpeedPosition());
    }


    public void pause() {
        // Removing all handler messages stops the track loop at once instead of waiting for the
        // next tick to see isStarted false.
        isStarted = false;
        mVideoView.pause();
        mPlayPauseImage.setImageResource(R.drawable.ic_play_white);
        mHandler.removeCallbacksAndMessages(null);

        if (mOnPlayListener != null) {
            mOnPlayListener.onActionChanged(false);
        }

        mVideoAnalytics.setEvent(AnalyticsManager.VideoEvent.PAUSED, mVideoView.getCurrentPosition() / 1000.0f);
    }


    /**
     * Same UI, listener and analytics steps as pause, also reported as PAUSED, but stops the
     * player instead of pausing it.
     */
    public void stop() {
        isStarted = false;
        mVideoView.stop();
        mPlayPauseImage.setImageResource(R.drawable.ic_play_white);
        mHandler.removeCallbacksAndMessages(null);

        if (mOnPlayListener != null) {
            mOnPlayListener.onActionChanged(false);
        }

        mVideoAnalytics.setEvent(AnalyticsManager.VideoEvent.PAUSED, mVideoView.getCurrentPosition() / 1000.0f);
    }


    public int getDuration() {
        return mVideoView != null ? mVideoView.getDuration() : 0;
    }

    public void loadVideo(String videoRef) {
        if (videoRef.contains("manifest.json")) {
            loadS3Manifest(videoRef);
            return;
        }
        Uri videoUri = Uri.parse(videoRef);
        if (videoUri.getScheme() != null) {
            if (videoUri.getScheme().equalsIgnoreCase("kaltura")) {
                buildKalturaVideoContent(videoRef);
            } else if (videoUri.getScheme().equalsIgnoreCase("files")) {
                loadCarnegieHallManifest(videoRef.replace("files://", ""));
            } else {
                setVideoURI(videoUri);
            }
        } else {
            loadCarnegieHallManifest(videoRef);
        }
    }

    public void setVideoURI(Uri uri) {
        // Pausing first stops the track loop and marks playback not started before the data source
        // is swapped.
        pause();
        mVideoView.setDataSource(uri);
    }


    public void setSubtitlesUrl(String url) {
        if (url != null && !url.isEmpty()) {
            // The URL is stored and the button enabled only after SubtitlesHelper reports success,
            // so loadSubtitles stays a no-op for a failed, null or empty URL.
            SubtitlesHelper.getInstance().prepare(getContext(), url, isSuccess -> {
                if (isSuccess) {
                    mSubtitlesUrl = url;
                    mImageSubtitles.setVisibility(View.VISIBLE);
                    mImageSubtitles.setEnabled(true);
                }
            });
        }
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }


    public void setFullscreen(boolean isFullscreen) {
        // Calls that repeat the current state return here, so the view is not reparented again.
        if (this.isFullscreen == isFullscreen) {
            return;
        }
        this.isFullscreen = isFullscreen;

        if (isFullscreen) {
            // Move this view from its parent to the activity content view
            View content = getRootView().findViewById(android.R.id.content);
            // The first parent seen is kept for the way back, while layout params are captured on
            // each entry to fullscreen.
            ViewParent viewParent = getParent();
            if (viewParent instanceof ViewGroup) {
                if (mParentView == null) {
                    mParentView = (ViewGroup) viewParent;
                }
                mCurrentLayoutParams = getLayoutParams();
                mParentView.removeView(this);
            } else {
                CampusLogger.logE(TAG, "Parent View is not a ViewGroup");
            }

            // Added with MATCH_PARENT in both directions so the holder covers the whole content
            // area.
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                CampusLogger.logE(TAG, "RootView is not a ViewGroup");
            }

        } else {
            // Return this view to the parent it had before going fullscreen
            ViewParent viewParent = getParent();
            // The view goes back only when the original parent is known and still attached to a
            // parent of its own; otherwise it stays where it is, though the flag, listener and
            // height still update.
            if (viewParent instanceof ViewGroup && mParentView != null && mParentView.getParent() != null) {
                ((ViewGroup) viewParent).removeView(this);
                mParentView.addView(this);
                setLayoutParams(mCurrentLayoutParams);
            }
        }

        // Listener notification and height update run after reparenting, for both directions.
        if (mOnKalturaVideoViewListener != null) {
            mOnKalturaVideoViewListener.onFullscreenModeSwitched(isFullscreen());
        }
        setVideoViewHeight(isFullscreen);
    }

    public void setOnKalturaVideoViewListener(OnKalturaVideoViewListener l) {
        this.mOnKalturaVideoViewListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        this.mOnErrorListener = l;
    }

    public void setPreviewEntryId(String entryId) {
        if (entryId != null) {
            // Loads the entry's thumbnail through the shared image loader, whose listener set in
            // init checks it for green lines.
            mPreviewImage.getImageThumbByEntryId(entryId, 500, 0, mCustomImageLoader);
            mPreviewImage.setVisibility(View.VISIBLE);
        }
    }

    public void setPreviewImageUrl(String previewUrl) {
        if (previewUrl != null) {
            mPreviewImage.setImageUrl(previewUrl, mCustomImageLoader);
            mPreviewImage.setVisibility(View.VISIBLE);
        }
    }

    public void setPreviewImagePath(String previewPath) {
        // ARGB_8888 keeps full color, so getPixel can be compared exactly with GREEN_LINES_COLOR.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(previewPath, options);
        if (bitmap != null) {
            mPreviewImage.setImageBitmap(bitmap);
            mPreviewImage.setVisibility(View.VISIBLE);
            // Only the two top corners are sampled for local files; network previews are checked
            // at (10,10) and (20,10) instead.
            int color1 = bitmap.getPixel(0, 0);
            int color2 = bitmap.getPixel(bitmap.getWidth() - 1, 0);
            if (color1 == GREEN_LINES_COLOR || color2 == GREEN_LINES_COLOR) {
                // Posted so the layout has been measured before bar heights are computed from its
                // size.
                mMainLayout.post(() -> {
                    hideGreenLines(bitmap.getWidth(), bitmap.getHeight());
                    isNeedHideGreenLines = true;
                });
            }
        }
    }

    public void seekTo(int time) {
        if (mVideoView != null) {
            mVideoView.seekTo(time);
            // Analytics get seconds as floats: 1,500 ms becomes 1.5.
            mVideoAnalytics.setCurrentTime(time / 1000.0f);
        }
    }

    public boolean isControlsHided() {
        // Hidden means GONE, which is what hideControls sets.
        return mLayoutController.getVisibility() == GONE;
    }

    /**
     * Holds the full reference passed to buildKalturaVideoContent, not just the entry id; start()
     * sends it to analytics.
     */
    private String mId = "";

    public void buildKalturaVideoContent(String videoRef) {
        int pos = videoRef.lastIndexOf("/");
        if (pos >= 0) {
            String entryId = videoRef.substring(pos + 1);
            obtainKalturaVideo(entryId);

            CampusLogger.log(TAG, "id is " + videoRef);
            mId = videoRef;
        }
    }

    /**
     * Called on each position change during playback, for the speed button in inline mode, and
     * after each fullscreen switch.
     */
    public interface OnKalturaVideoViewListener {

        void onVideoPositionChanged(int position);

        void onChangeVideoSpeedClick();

        void onFullscreenModeSwitched(boolean isFullscreen);
    }

    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnPreparedListener mOnPreparedListener;
    private OnVideoViewHideChanged mOnVideoViewHideChanged;
    private OnKalturaVideoViewListener mOnKalturaVideoViewListener;
    private OnPlayListener mOnPlayListener;
    private OnGetVideoHeightListener mOnGetVideoHeightListener;

    /**
     * mHandler carries the track loop and mControlsHandler the auto-hide timer, so each can be
     * cleared without cancelling the other.
     */
    private Handler mHandler;
    private Handler mControlsHandler;

    /**
     * Original parent, set on the first switch to fullscreen and used to return the view.
     */
    private ViewGroup mParentView;

    private SecurePreferencesFactory mSecurePreferencesFactory;

    private CustomImageLoader mCustomImageLoader;

    private String mSubtitlesUrl;
    private boolean isTimeWithHours;
    private String mAllTime;
    private VideoAnalytics mVideoAnalytics;
    /**
     * Layout params from the original parent, restored when leaving fullscreen.
     */
    private ViewGroup.LayoutParams mCurrentLayoutParams;

    public void obtainKalturaVideo(String entryId) {
        // The thumbnail is requested before the flavor lookup, so it can show while the lookup
        // runs; once a flavor id arrives, a URL is built from flavor and entry and handed to
        // setVideoURI.
        setPreviewEntryId(entryId);
        KalturaFlavorObtainer flavorObtainer = new KalturaFlavorObtainer(entryId, getContext());
        flavorObtainer.obtain((flavorId, e) -> {
            CampusLogger.log("info", "obtained flavor id: " + flavorId);

            String mVideoUrl = new KalturaUtils.URLBuilder(getContext())
                    .withFlavor(flavorId)
                    .withEntry(entryId)
                    .build();
            setVideoURI(Uri.parse(mVideoUrl));
        });
    }

    private void showControls() {
        startHideControlsTimer();

        mLayoutController.setVisibility(VISIBLE);
        if (mOnVideoViewHideChanged != null) {
            mOnVideoViewHideChanged.onHideChanged(false);
        }
    }

    private void hideControls() {
        // Cancels the pending auto-hide so it cannot fire after a manual hide.
        mControlsHandler.removeCallbacksAndMessages(null);

        mLayoutController.setVisibility(GONE);
        if (mOnVideoViewHideChanged != null) {
            mOnVideoViewHideChanged.onHideChanged(true);
        }
    }

    private void startHideControlsTimer() {
        // Clearing first leaves only the latest tap's 5 s countdown.
        mControlsHandler.removeCallbacksAndMessages(null);
        mControlsHandler.postDelayed(this::hideControls, 5000);
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        // In the layout editor nothing is inflated or bound, so the view renders empty there.
        if (isInEditMode()) {
            return;
        }

        // Both handlers post to the main looper because the posted work touches views.
        mHandler = new Handler(Looper.getMainLooper());
        mControlsHandler = new Handler(Looper.getMainLooper());
        mVideoAnalytics = new VideoAnalytics(getContext());

        inflate(getContext(), R.layout.view_kaltura_video_controller, this);

        if (isInEditMode()) {
            return;
        }

        // Binding must follow inflation, since the bound views live in the inflated layout;
        // everything below depends on them.
        ButterKnife.bind(this);
        mSecurePreferencesFactory = SecurePreferencesFactory.getInstance(getContext());

        mCustomImageLoader = new CustomImageLoader(
                CampusConfig.getInstance(getContext()).getRequestQueue(),
                new BitmapNetworkCache(),
                mPreviewImage,
                CampusConfig.getInstance(getContext()).getRootURL()
        );
        // A network preview is sampled at (10,10) and (20,10); a match posts the bar resize and
        // marks later texture resizes to repeat it.
        mCustomImageLoader.setOnCustomImageLoaderListener((bitmap, isSuccess) -> {
            if (bitmap != null && isSuccess) {
                int color1 = bitmap.getPixel(10, 10);
                int color2 = bitmap.getPixel(20, 10);
                if (color1 == GREEN_LINES_COLOR || color2 == GREEN_LINES_COLOR) {
                    mMainLayout.post(() -> {
                        hideGreenLines(bitmap.getWidth(), bitmap.getHeight());
                        isNeedHideGreenLines = true;
                    });
                }
            }
        });

        // PlaybackParams need API 23 (M), so the speed button is hidden on older devices, where
        // setSpeed also does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mSpeedImage.setVisibility(GONE);
        }

        // Subtitles stay off until setSubtitlesUrl succeeds.
        mImageSubtitles.setVisibility(GONE);
        mImageSubtitles.setEnabled(false);

        mSubtitlesTextView.setVisibility(GONE);

        mTimeTextView.setText("00:00 / 00:00");

        setOnTouchListener(this);

        // Starts with the controller hidden; onVideoPrepared shows it.
        hideControls();

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                CampusLogger.log(TAG, "onProgressChanged " + isProgressRunnablePaused);
                // Seeks only while the user drags: the track loop's own setProgress calls run with
                // the flag false, so they do not seek the video back to where it already is.
                if (isProgressRunnablePaused) {
                    int progress = seekBar.getProgress();
                    CampusLogger.log(TAG, "new progress " + progress);
                    mVideoView.seekTo(progress);
                    // seekTo gets whole seconds while setCurrentTime gets fractions: progress
                    // 61,750 gives 61 and 61.75.
                    mVideoAnalytics.seekTo(progress / 1000);
                    mVideoAnalytics.setCurrentTime(progress / 1000.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                CampusLogger.log(TAG, "onStartTrackingTouch");
                // While dragging, ticks stop moving the thumb under the finger.
                isProgressRunnablePaused = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CampusLogger.log(TAG, "onStopTrackingTouch");
                isProgressRunnablePaused = false;
            }
        });
        mSeekBar.setOnTouchListener((v, event) -> {
            // Touching the seek bar also keeps the overlay up.
            startHideControlsTimer();
            return super.onTouchEvent(event);
        });

        mSelectVideoSpeedView.setOnSelectVideoSpeedViewListener(pos -> {
            // The choice is broadcast instead of applied directly, so each attached holder, this
            // one included, receives it through onEvent.
            EventBus.getDefault().post(new VideoSpeedChangedEvent(pos));
            mSelectVideoSpeedView.hide();
            mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
        });

        mVideoView.setListener(this);

        // Sizes the container for inline mode; see the initial value of isFullscreen.
        setFullscreen(false);
    }

    /**
     * True between start() and pause, stop or release; gates the track loop and whether setSpeed
     * touches the player.
     */
    private boolean isStarted;

    /**
     * True while the user drags the seek bar; the track loop then leaves the thumb alone and
     * onProgressChanged seeks.
     */
    private boolean isProgressRunnablePaused;
    /**
     * Runs on mHandler every 200 ms while isStarted is true; once it is false the runnable does
     * not repost.
     */
    private Runnable mTrackRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStarted) {
                int position = mVideoView.getCurrentPosition();

                if (!isProgressRunnablePaused) {
                    // A duration of 0 means the length is not known yet, so the bar is left as it
                    // is.
                    if (mVideoView.getDuration() != 0) {
                        mSeekBar.setProgress(position);
                    }
                }

                loadSubtitles();

                // Fires only on change, so a stalled video does not call the listener on every
                // tick.
                if (mOnKalturaVideoViewListener != null && mPreviousVideoPosition != position) {
                    mPreviousVideoPosition = position;
                    mOnKalturaVideoViewListener.onVideoPositionChanged(mPreviousVideoPosition);

                }

                mTimeTextView.setText(DateUtils.getNativeBltTimeForPlayer(getContext(), mVideoView.getCurrentPosition(), isTimeWithHours) + " / " + mAllTime);
                mHandler.postDelayed(this, 200);
            }
        }
    };

    private void loadSubtitles() {
        // A null URL means no subtitles were prepared successfully.
        if (mSubtitlesUrl != null) {
            String text = SubtitlesHelper.getInstance().getContentForPosition(mSubtitlesUrl, mVideoView.getCurrentPosition());
            mSubtitlesTextView.setText(text);
        }
    }

    private void setVideoViewHeight(boolean isFullscreen) {
        if (isFullscreen) {
            ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mMainLayout.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();
            int height;
            // Inline height is the listener's value if one is set, else 16:9 of the screen width
            // in portrait or of the screen height in landscape; 1080 px gives 1080 * 9 / 16 = 607
            // with integer division.
            if (mOnGetVideoHeightListener != null) {
                height = mOnGetVideoHeightListener.getVideoHeight();
            } else {
                int width;

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = Utils.getScreenWidth(getContext());
                } else {
                    width = Utils.getScreenHeight(getContext());
                }
                height = width * 9 / 16;
            }
            lp.height = height;
            mMainLayout.setLayoutParams(lp);
        }
    }

    private void setSpeed(int pos) {
        // Below API 23 the position is neither stored nor applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stored before mapping, so start() can reapply it later.
            mSecurePreferencesFactory.setVideoSpeedPosition(pos);
            float speed = 1;
            // Positions 0 to 4 map to 0.5x, 1x, 1.25x, 1.5x and 2x; any other value falls back to
            // 1x.
            switch (pos) {
                case 0:
                    speed = 0.5f;
                    break;

                case 1:
                    speed = 1;
                    break;

                case 2:
                    speed = 1.25f;
                    break;

                case 3:
                    speed = 1.5f;
                    break;

                case 4:
                    speed = 2;
                    break;
            }

            // Applied only while started; otherwise the stored position is picked up by the next
            // start().
            if (isStarted) {
                mVideoView.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                mVideoAnalytics.setPlaybackRate(speed);
            }
        }
    }

    private void loadS3Manifest(String url) {
        // The manifest arrives asynchronously, and processing happens in the success callback.
        CampusConfig.getInstance(getContext()).getManifestForS3Video(url, new HandledDataRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                processS3VideoManifest(url, result);
            }
        });
    }

    private void processS3VideoManifest(String url, String data) {
        if (data != null && !data.isEmpty()) {
            // The manifest name is stripped to get the folder the entries are relative to:
            // "a/b/manifest.json" becomes "a/b/".
            String baseUrl = url.replace("manifest.json", "");
            // Choosing among the manifest's entries is left to NativeContentUtils; with no match
            // the player is left untouched.
            S3ManifestItem bestItem = NativeContentUtils.getBestS3Video(data);
            if (bestItem != null) {
                Uri uri = Uri.parse(bestItem.getVideoUrl(baseUrl));
                if (uri != null) {
                    setPreviewImageUrl(bestItem.getPreviewUrl(baseUrl));
                    setVideoURI(uri);
                }
            }
        }
    }

    private void loadCarnegieHallManifest(String videoUuid) {
        CampusConfig.getInstance(getContext()).getCarnegieHallManifest(videoUuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {
            @Override
            public void onSuccess(CarnegieHallMetadata result) {
                processCarnegieHallManifest(videoUuid, result);
            }
        });
    }

    private void processCarnegieHallManifest(String videoUuid, CarnegieHallMetadata metadata) {
        if (metadata != null) {
            CarnegieHallMetadata.Source source = NativeContentUtils.getBestCarnegieHallVideo(metadata);
            if (source != null) {
                // Poster and video URLs share the site root, the files-api path, the UUID and the
                // chosen source's label; only the poster adds /poster.
                setPreviewImageUrl(CampusConfig.getInstance(getContext()).getSite() + "content/files-api/files/" + videoUuid + "/poster?label=" + source.getLabel());
                String url = CampusConfig.getInstance(getContext()).getSite() + "content/files-api/files/" +
                        videoUuid + "?label=" + source.getLabel();

                setVideoURI(Uri.parse(url));
            }
        }
    }

    private class GlobalLayoutMatrixListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Runs after a layout pass so sizes are real: the container height is set first, and
            // the texture resize is posted so it reads the container's size after that change.
            setVideoViewHeight(isFullscreen);
            mMainLayout.post(() -> updateTextureViewSize());
            // Removing itself makes the listener one-shot; updateMatrixOnLayout adds it again when
            // needed.
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    private class AttachedListener implements OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(View view) {
            // Runs after attachment when updateMatrixOnLayout had to defer, hands over to the
            // layout listener, then unregisters itself.
            globalLayoutMatrixListenerLock.lock();
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutMatrixListener);
            removeOnAttachStateChangeListener(this);
            globalLayoutMatrixListenerLock.unlock();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {

        }
    }

    private void updateMatrixOnLayout() {
        globalLayoutMatrixListenerLock.lock();
        // A null window token means the view is not attached yet, so registration of the layout
        // listener waits for attachment.
        if (getWindowToken() == null) {
            addOnAttachStateChangeListener(attachedListener);
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutMatrixListener);
        }
        globalLayoutMatrixListenerLock.unlock();
    }

    private void updateTextureViewSize() {
        if (mVideoView != null) {
            // Fit-inside scale: for a 1080x1920 container and a 1920x1080 video, scaleX is 0.5625,
            // scaleY 1.778 and scale 0.5625; dividing gives 1 for X and 0.316 for Y, so the view
            // shrinks vertically by that factor to keep 16:9.
            float scaleX = (float) mMainLayout.getWidth() / (float) mVideoWidth;
            float scaleY = (float) mMainLayout.getHeight() / (float) mVideoHeight;
            float scale = Math.min(scaleX, scaleY);

            scaleX = scale / scaleX;
            scaleY = scale / scaleY;

            mVideoView.setScaleX(scaleX);
            mVideoView.setScaleY(scaleY);

            // Once green lines were detected in the preview, the bars are resized with the video's
            // own size.
            if (isNeedHideGreenLines) {
                hideGreenLines(mVideoWidth, mVideoHeight);
            }
        }
    }

    private void hideGreenLines(int videoWidth, int videoHeight) {
        // The same fit scale as updateTextureViewSize gives the share of the view's width the
        // video uses; for a 1080x608 container and a 1920x1080 video, scaleX 0.5625 is the
        // minimum, so the share is 1.
        float scaleX = (float) mMainLayout.getWidth() / (float) videoWidth;
        float scaleY = (float) mMainLayout.getHeight() / (float) videoHeight;
        float scale = Math.min(scaleX, scaleY);

        scaleX = scale / scaleX;

        float realVideoWidth = mVideoView.getWidth() * scaleX;
        // The picture height is taken as 9/25 of that width, and each bar fills half of what
        // remains: with a 1080 px wide view and a 608 px container, 9 * 1080 / 25 = 388.8, and
        // (608 - 388.8) / 2 truncates to 109 px per bar.
        float realHeight = 9 * realVideoWidth / 25;

        int lineHeight = (int) ((mMainLayout.getHeight() - realHeight) / 2);

        android.view.ViewGroup.LayoutParams lp = mTopLineLayout.getLayoutParams();
        lp.height = lineHeight;
        mTopLineLayout.setLayoutParams(lp);

        lp = mBottomLineLayout.getLayoutParams();
        lp.height = lineHeight;
        mBottomLineLayout.setLayoutParams(lp);
    }
}
