/*
 * A bar that reports the offline download queue: it shows a status text, an icon and a queue size,
 * and opens the queue screen when tapped. It inflates its content into itself and starts hidden,
 * so the owner must call show. setState switches between a spinning loading icon and a waiting
 * icon, and records the state for getState.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.OfflineModeQueueActivity;
import com.ixletix.android.campus.util.AnimationUtils;
import com.ixletix.android.campus.util.ViewUtils;

public class DownloadQueueToolbar extends RelativeLayout {

    /**
     * Null until the first setState call, so getState can return null.
     */
    private State mState;

    @BindView(R.id.status_text) protected TextView mStatusView;
    @BindView(R.id.queue_size) protected TextView mQueueSizeView;
    @BindView(R.id.loading_indicator) protected ImageView mLoadingIndicatorView;

    /**
     * Bound to the click on the inflated root view, which opens OfflineModeQueueActivity through
     * ViewUtils.startActivityAnim.
     */
    @OnClick(R.id.download_queue_toolbar) protected void onToolbarClick() {
        ViewUtils.startActivityAnim(
                getContext(),
                new Intent(getContext(), OfflineModeQueueActivity.class));
    }

    public DownloadQueueToolbar(Context context) {
        super(context);
        init();
    }

    public DownloadQueueToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadQueueToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_download_queue_toolbar, this);

        // Binding runs after inflation, because the bound ids exist only in the inflated layout.
        ButterKnife.bind(this);

        // Every constructor path ends hidden, so nothing is shown until show is called.
        hide();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * The string resource is used as a format pattern with the size as its only argument, so it
     * needs a matching placeholder.
     */
    public void setQueueSize(int size) {
        mQueueSizeView.setText(
                String.format(
                        getContext().getString(R.string.offline_mode_queue_toolbar_size_text),
                        size));
    }

    public State getState() {
        return mState;
    }

    /**
     * LOADING starts the rotation. Any other value, including null, takes the waiting branch.
     */
    public void setState(State state) {
        mState = state;

        if (state == State.LOADING) {
            mStatusView.setText(R.string.course_module_content_downloading_offline);
            mLoadingIndicatorView.setImageResource(R.drawable.icon_course_module_loading_light);
            mLoadingIndicatorView.startAnimation(AnimationUtils.getCircleRotation(1500));
        } else {
            // The running rotation is cancelled only if one is attached, so calling this
            // repeatedly with PAUSED is harmless.
            if (mLoadingIndicatorView.getAnimation() != null) {
                mLoadingIndicatorView.getAnimation().cancel();
            }

            mStatusView.setText(R.string.course_module_content_download_offline_waiting);
            mLoadingIndicatorView.setImageResource(R.drawable.icon_course_module_in_queue);
        }
    }

    public enum State {
        LOADING,
        PAUSED
    }
}
