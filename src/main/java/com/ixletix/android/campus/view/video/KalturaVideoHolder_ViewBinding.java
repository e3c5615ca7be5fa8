/*
 * Connects KalturaVideoHolder's player widgets to their layout ids and routes clicks on five of
 * them to the holder's handler methods. Each clickable view is kept in a field so unbind can
 * remove its listener. Unbind nulls every holder field, then detaches those listeners, and it may
 * run only once. Creating the binding requires every listed id to be present in the source view
 * with the expected type.
 */
package com.ixletix.android.campus.view.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class KalturaVideoHolder_ViewBinding implements Unbinder {
  private KalturaVideoHolder target;

  /**
   * Raw views carrying click listeners; held only so unbind can clear them.
   */
  private View imageSubtitlesView;
  private View imageFullScreenView;
  private View playPauseView;
  private View speedView;
  private View speedBottomSheetBgView;

  @UiThread
  public KalturaVideoHolder_ViewBinding(KalturaVideoHolder target) {
    // The holder itself is used as the root for every lookup.
    this(target, target);
  }

  @UiThread
  public KalturaVideoHolder_ViewBinding(final KalturaVideoHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type, so a layout
    // lacking any of these ids fails at bind time.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainLayout'", RelativeLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'mVideoView'", TextureVideoView.class);
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreviewImage'", KalturaImage.class);
    // Views that carry both a field and a click handler are found untyped first, then cast, so the
    // same object is stored in the field and receives the listener.
    View view = Utils.findRequiredView(source, R.id.image_subtitles, "field 'mImageSubtitles' and method 'onSubtitlesClick'");
    target.mImageSubtitles = Utils.castView(view, R.id.image_subtitles, "field 'mImageSubtitles'", ImageView.class);
    imageSubtitlesView = view;
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so a double
    // tap reaches onSubtitlesClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubtitlesClick();
      }
    });
    // Same pattern for the fullscreen button, wired to onFullscreenClick.
    view = Utils.findRequiredView(source, R.id.image_fullscreen, "field 'mImageFullScreen' and method 'onFullscreenClick'");
    target.mImageFullScreen = Utils.castView(view, R.id.image_fullscreen, "field 'mImageFullScreen'", ImageView.class);
    imageFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreenClick();
      }
    });
    target.mLayoutController = Utils.findRequiredViewAsType(source, R.id.layout_controller, "field 'mLayoutController'", RelativeLayout.class);
    // Play/pause button, wired to onPlayPauseClick.
    view = Utils.findRequiredView(source, R.id.play_pause, "field 'mPlayPauseImage' and method 'onPlayPauseClick'");
    target.mPlayPauseImage = Utils.castView(view, R.id.play_pause, "field 'mPlayPauseImage'", ImageView.class);
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPauseClick();
      }
    });
    target.mSubtitlesTextView = Utils.findRequiredViewAsType(source, R.id.subtitles, "field 'mSubtitlesTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // Speed button, wired to onSpeedClick, which the holder can use to open mSelectVideoSpeedView.
    view = Utils.findRequiredView(source, R.id.image_speed, "field 'mSpeedImage' and method 'onSpeedClick'");
    target.mSpeedImage = Utils.castView(view, R.id.image_speed, "field 'mSpeedImage'", ImageView.class);
    speedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeedClick();
      }
    });
    target.mGreenLinesLayout = Utils.findRequiredViewAsType(source, R.id.green_lines, "field 'mGreenLinesLayout'", RelativeLayout.class);
    target.mTopLineLayout = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'mTopLineLayout'", LinearLayout.class);
    target.mBottomLineLayout = Utils.findRequiredViewAsType(source, R.id.bottom_line, "field 'mBottomLineLayout'", LinearLayout.class);
    target.mSelectVideoSpeedView = Utils.findRequiredViewAsType(source, R.id.select_speed_view, "field 'mSelectVideoSpeedView'", SelectVideoSpeedView.class);
    // The background behind the speed bottom sheet is clickable and forwards taps to
    // onBottomSheetBgClick.
    view = Utils.findRequiredView(source, R.id.select_speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout' and method 'onBottomSheetBgClick'");
    target.mSpeedBottomSheetBgLayout = Utils.castView(view, R.id.select_speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout'", LinearLayout.class);
    speedBottomSheetBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomSheetBgClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KalturaVideoHolder target = this.target;
    // Clearing target first makes any later unbind throw rather than repeat the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields drops its references to the views.
    target.mMainLayout = null;
    target.mSeekBar = null;
    target.mVideoView = null;
    target.mPreviewImage = null;
    target.mImageSubtitles = null;
    target.mImageFullScreen = null;
    target.mLayoutController = null;
    target.mPlayPauseImage = null;
    target.mSubtitlesTextView = null;
    target.mTimeTextView = null;
    target.mProgressBar = null;
    target.mSpeedImage = null;
    target.mGreenLinesLayout = null;
    target.mTopLineLayout = null;
    target.mBottomLineLayout = null;
    target.mSelectVideoSpeedView = null;
    target.mSpeedBottomSheetBgLayout = null;

    // Listeners are removed so the views no longer hold anonymous classes that reference the
    // holder.
    imageSubtitlesView.setOnClickListener(null);
    imageSubtitlesView = null;
    imageFullScreenView.setOnClickListener(null);
    imageFullScreenView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    speedView.setOnClickListener(null);
    speedView = null;
    speedBottomSheetBgView.setOnClickListener(null);
    speedBottomSheetBgView = null;
  }
}
