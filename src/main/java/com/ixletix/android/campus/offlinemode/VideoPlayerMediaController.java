/*
 * Media controller for the video player that finishes the host activity when the back key reaches
 * it, and still passes the event on. The context must be an Activity, or the cast throws.
 */
package com.ixletix.android.campus.offlinemode;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

class VideoPlayerMediaController extends MediaController {
    final VideoPlayerActivity activity;
    VideoPlayerMediaController(VideoPlayerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((Activity) getContext()).finish();
        }
        return super.dispatchKeyEvent(event);
    }
}
