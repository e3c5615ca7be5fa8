/*
 * Plays a single video full screen from the URL bound into mVideoUrl and keeps the playback
 * position across recreation. onCreate binds state, from the saved bundle when there is one and
 * otherwise from the launching intent, then sets up the window, the VideoView and its controls,
 * and starts loading. The prepared listener hides the loading view, seeks to the remembered
 * position and starts playback. onPause records the position and pauses, onSaveInstanceState
 * stores it with the URL, and onDestroy releases playback. A playback error logs, shows a toast
 * and closes the screen.
 */
package com.ixletix.android.campus.offlinemode;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.CampusLogger;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * Plays one video (a stream URL or a local file:// path) full screen with the standard media
 * controls. Back, also when pressed on the controls, closes the player.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();
    private static final String STATE_POSITION = "state_position";

    /**
     * Filled by the generated VideoPlayerActivityAutoBundle in onCreate before it is parsed into
     * the video URI.
     */
    @AutoBundleField
    String mVideoUrl;

    private VideoView mVideoView;
    private View mLoadingView;
    /**
     * Playback position in milliseconds; 0 means play from the start, since the prepared listener
     * seeks only for values above zero.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved bundle takes precedence over the intent, so the URL and the position survive
        // rotation and process recreation; the position defaults to 0 when it was never stored.
        if (savedInstanceState != null) {
            VideoPlayerActivityAutoBundle.bind(this, savedInstanceState);
            mPosition = savedInstanceState.getInt(STATE_POSITION, 0);
        } else {
            VideoPlayerActivityAutoBundle.bind(this, getIntent());
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_video_player);

        mVideoView = (VideoView) findViewById(R.id.sc_video_view);
        mLoadingView = findViewById(R.id.sc_video_loading);

        // Anchored to the video view so the controls are laid over it.
        MediaController controller = new VideoPlayerMediaController(this, this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);

        // Seeking waits for this callback because a VideoView position only takes effect once the
        // media is prepared.
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            mLoadingView.setVisibility(View.GONE);
            if (mPosition > 0) {
                mVideoView.seekTo(mPosition);
            }
            mVideoView.start();
            controller.show();
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and calls no completion listener.
        mVideoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            CampusLogger.logE(TAG, "Cannot play " + mVideoUrl + " (" + what + ", " + extra + ")");
            Toast.makeText(this, R.string.alert_something_wrong, Toast.LENGTH_LONG).show();
            finish();
            return true;
        });

        CampusLogger.log(TAG, "Playing " + mVideoUrl);
        mVideoView.setVideoURI(Uri.parse(mVideoUrl));
    }

    @Override
    protected void onPause() {
        // Remembered so that the video, prepared again when the screen returns, resumes where
        // the user left it.
        if (mVideoView.isPlaying() || mVideoView.getDuration() > 0) {
            mPosition = mVideoView.getCurrentPosition();
        }
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Packs the URL so that the restore branch in onCreate can bind it again.
        VideoPlayerActivityAutoBundle.pack(this, outState);
        outState.putInt(STATE_POSITION, mPosition);
    }

    @Override
    protected void onDestroy() {
        // Releases the media player held by the view.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
