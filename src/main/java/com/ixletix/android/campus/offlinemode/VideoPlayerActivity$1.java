package com.ixletix.android.campus.offlinemode;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

class VideoPlayerActivity$1 extends MediaController {
    final /* synthetic */ VideoPlayerActivity activity;
    VideoPlayerActivity$1(VideoPlayerActivity activity, Context x0) {
        super(x0);
        this.activity = activity;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the hosting activity. The event is still passed on to the controller.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((Activity) getContext()).finish();
        }
        return super.dispatchKeyEvent(event);
    }
}
