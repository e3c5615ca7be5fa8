/*
 * Base for native content fragments that contain a video player. It registers itself as the
 * player's listener once the view exists and pauses or releases the player as the fragment pauses,
 * hides or loses its view. Fullscreen requests from the player go to the fullscreen callback. A
 * back press first leaves player fullscreen before the base fragment handles it.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.native_content.NativeBltBackPressedListener;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

public abstract class NativeContentBaseVideoFragment extends NativeContentBaseFragment implements NativeBltBackPressedListener, KalturaVideoHolder.OnKalturaVideoViewListener {

  @BindView(R.id.video_view) protected KalturaVideoHolder mVideoView;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mVideoView.setOnKalturaVideoViewListener(this);
  }

  @Override
  public void onPause() {
    // Pausing before the base fragment pauses stops playback while the view is still fully set up.
    mVideoView.pause();
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    // The player is released before the base view teardown, which may null the bound view fields.
    mVideoView.release();
    super.onDestroyView();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The visibility hint can arrive before the view is bound or after unbinding, so a null player
    // is skipped.
    if (mVideoView != null && !isVisibleToUser) {
      mVideoView.pause();
    }
  }

  // ======================================================
  // Video view listener
  // ======================================================

  @Override
  public boolean onBackButtonPressed() {
    boolean isHandled = false;
    // Leaving fullscreen consumes the back press; otherwise the base fragment decides whether it
    // is handled.
    if (mVideoView != null && mVideoView.isFullscreen()) {
      mVideoView.setFullscreen(false);
      isHandled = true;
    } else {
      isHandled = super.onBackButtonPressed();
    }
    return isHandled;
  }

  @Override
  public void onFullscreenModeSwitched(boolean isFullScreen) {
    // Requests from the player always ask the callback to toggle the status bar as well.
    setFullscreen(isFullScreen, true);
  }

  @Override
  public void onVideoPositionChanged(int timePosition) {

  }

  @Override
  public void onChangeVideoSpeedClick() {
    if (mOnNativeBltListener != null) {
      mOnNativeBltListener.onShowVideoSpeedChooser();
    }
  }

  // ======================================================
  // SETTER
  // ======================================================

  public void setFullscreen(final boolean isFullScreen) {
    if (mVideoView != null) {
      mVideoView.setFullscreen(isFullScreen);
    }
  }

  // ======================================================
  // PROTECTED FUNCTION
  // ======================================================

  /**
   * Loads the video from the given path, or by its reference when the path is empty.
   *
   * @param videoPath Path of the video, used when not empty.
   * @param videoRef Reference of the video, used when no path is given.
   */
  protected void loadVideo(final String videoPath, final String videoRef) {
    // An empty or null path falls back to loading by reference, so the reference must be valid
    // when no path is given.
    if (!TextUtils.isEmpty(videoPath)) {
      mVideoView.setVideoURI(Uri.parse(videoPath));
    } else {
      mVideoView.loadVideo(videoRef);
    }
  }

  protected void setFullscreen(final boolean isFullScreen, final boolean isToggledStatusBar) {
    if (mToggledFullscreenCallback != null) {
      mToggledFullscreenCallback.toggledFullscreen(isFullScreen, isToggledStatusBar);
    }
  }
}
