package com.ixletix.android.campus.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.ixletix.android.campus.util.CampusLogger;

/**
 * Video player drawn into a TextureView, so it can be scaled and moved like any other view (the
 * holder scales it to the video's aspect ratio). setDataSource prepares the video asynchronously;
 * playback starts only when start() is called, and calls made before the player is prepared are
 * kept until it is.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = TextureVideoView.class.getSimpleName();

    /**
     * Player events, reported on the main thread.
     */
    public interface MediaPlayerListener {
        void onVideoPrepared(MediaPlayer mediaPlayer);

        void onVideoEnd(MediaPlayer mediaPlayer);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onError(MediaPlayer mp, int what, int extra);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    private MediaPlayer mMediaPlayer;
    private MediaPlayerListener mListener;
    private Uri mUri;
    private Surface mSurface;
    private boolean mIsPrepared;
    private boolean mStartWhenPrepared;
    private int mSeekWhenPrepared;

    public TextureVideoView(Context context) {
        super(context);
        init();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);
    }

    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the current video. It is prepared once the view's surface is available.
     */
    public void setDataSource(Uri uri) {
        releasePlayer();
        mUri = uri;
        mStartWhenPrepared = false;
        mSeekWhenPrepared = 0;
        openVideo();
    }

    public void start() {
        if (mIsPrepared) {
            mMediaPlayer.start();
        }
        mStartWhenPrepared = true;
    }

    public void pause() {
        if (mIsPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mStartWhenPrepared = false;
    }

    /**
     * Stops playback and rewinds, keeping the video loaded so start() can play it again.
     */
    public void stop() {
        if (mIsPrepared) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.seekTo(0);
        }
        mStartWhenPrepared = false;
        mSeekWhenPrepared = 0;
    }

    /**
     * Frees the player. A later setDataSource loads a new one.
     */
    public void release() {
        releasePlayer();
        mUri = null;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsPrepared = false;
    }

    public void seekTo(int msec) {
        if (mIsPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return mIsPrepared && mMediaPlayer.isPlaying();
    }

    /**
     * @return duration in milliseconds, 0 until prepared
     */
    public int getDuration() {
        return mIsPrepared ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * @return position in milliseconds, 0 until prepared
     */
    public int getCurrentPosition() {
        return mIsPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Changes the playback speed. Only applied to a prepared video.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setPlaybackParams(PlaybackParams params) {
        if (mIsPrepared) {
            try {
                mMediaPlayer.setPlaybackParams(params);
            } catch (IllegalStateException | IllegalArgumentException e) {
                CampusLogger.logE(TAG, "Playback params not applied: " + e.getMessage());
            }
        }
    }

    private void openVideo() {
        if (mUri == null || mSurface == null) {
            // Opened again when the surface becomes available.
            return;
        }
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setSurface(mSurface);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(mp -> {
            mIsPrepared = true;
            if (mSeekWhenPrepared != 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mListener != null) {
                mListener.onVideoPrepared(mp);
            }
            if (mStartWhenPrepared && !mp.isPlaying()) {
                mp.start();
            }
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            mStartWhenPrepared = false;
            if (mListener != null) {
                mListener.onVideoEnd(mp);
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (mListener != null) {
                mListener.onBufferingUpdate(mp, percent);
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mListener != null && width != 0 && height != 0) {
                mListener.onVideoSizeChanged(mp, width, height);
            }
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            CampusLogger.logE(TAG, "Video error " + what + "/" + extra + " for " + mUri);
            mIsPrepared = false;
            if (mListener != null) {
                mListener.onError(mp, what, extra);
            }
            return true;
        });
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            CampusLogger.logE(TAG, "Unable to open " + mUri + ": " + e.getMessage());
            if (mListener != null) {
                mListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        } else {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player keeps its state; it gets the new surface when the view is shown again.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
