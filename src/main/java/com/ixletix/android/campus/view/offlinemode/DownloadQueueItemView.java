/*
 * Shows one entry of the offline download queue as a row bound by an adapter, with the module and
 * course titles, a remove button and a status area. Each bind reads the row's `position` and asks
 * the shared OfflineMode whether this module is loading. Only the first row, while loading is in
 * progress, subscribes a progress listener; every other row gets a static queued icon. The
 * listener is removed on rebind and on detach, so OfflineMode only ever holds the listener of the
 * row currently bound to the loading module.
 */
package com.ixletix.android.campus.view.offlinemode;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.util.AnimationUtils;
import com.ixletix.android.campus.view.RoundProgressView;

import io.nlopez.smartadapters.views.BindableFrameLayout;

public class DownloadQueueItemView extends BindableFrameLayout<OfflineModule> implements View.OnClickListener {
    @BindView(R.id.header) protected View mHeaderView;
    @BindView(R.id.delete_button) protected View mDeleteButtonView;
    @BindView(R.id.status_text) protected TextView mStatusTextView;
    @BindView(R.id.module_name) protected TextView mModuleNameView;
    @BindView(R.id.course_name) protected TextView mCourseNameView;
    @BindView(R.id.loading_indicator) protected ImageView mLoadingIndicatorView;
    @BindView(R.id.percentage) protected RoundProgressView mRoundProgressView;
    @BindView(R.id.loading_indicator_layout) protected FrameLayout mLoadingIndicatorLayout;

    /**
     * Shared OfflineMode instance taken from the context once, in the constructor; it is queried
     * on each bind and holds the progress listener.
     */
    private OfflineMode mOflineMode;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the view;
     * progress updates are sent through it instead of touching views on the caller's thread.
     */
    private Handler mHandler;
    /**
     * The listener this row last registered, or null before the first loading bind.
     */
    private OfflineMode.ProgressListener mProgressListener;

    public DownloadQueueItemView(Context context) {
        super(context);
        mOflineMode = OfflineMode.getInstance(context);
        mHandler = new Handler();
    }

    @Override
    public void onViewInflated() {
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_offline_download_queue;
    }

    @Override
    public void bind(OfflineModule offlineModule) {
        mRoundProgressView.setPercentMode();
        // A row bound again stops following the progress of its earlier binding.
        mOflineMode.removeProgressListener(mProgressListener);

        // Only the first two rows show a status. Position 0 shows "loading" when OfflineMode
        // reports the module loading; position 0 when not loading, and position 1, show "waiting".
        if (position <= 1) {
            mStatusTextView.setText(getContext().getString(position == 0 && mOflineMode.isLoading(offlineModule) ? R.string.offline_mode_queue_screen_status_loading : R.string.offline_mode_queue_screen_status_waiting));
        }

        // The header belongs to the same two rows and is hidden for position 2 and beyond.
        mHeaderView.setVisibility(position <= 1 ? View.VISIBLE : View.GONE);

        // The spinning icon and the progress subscription need all three conditions: first row,
        // this module loading, and OfflineMode's state IN_PROGRESS.
        if (position == 0 && mOflineMode.isLoading(offlineModule) && OfflineMode.getInstance(getContext()).getState() == OfflineMode.State.IN_PROGRESS) {
            mLoadingIndicatorView.setImageResource(R.drawable.icon_course_module_loading);
            mLoadingIndicatorView.startAnimation(AnimationUtils.getCircleRotation(1500));
            mLoadingIndicatorView.setVisibility(View.VISIBLE);
            mRoundProgressView.setVisibility(View.GONE);
            // On the first progress callback the rotation stops and the round percent view
            // replaces the icon; later callbacks only update the percent.
            mProgressListener = percent -> mHandler.post(() -> {
                if (mLoadingIndicatorView.getAnimation() != null) {
                    mLoadingIndicatorView.getAnimation().cancel();
                }

                mLoadingIndicatorView.setVisibility(View.GONE);
                mRoundProgressView.setPercent(percent);
                mRoundProgressView.setVisibility(View.VISIBLE);
                mLoadingIndicatorLayout.invalidate();
            });
            mOflineMode.addProgressListener(mProgressListener);
        } else {
            // Recycled rows may still carry the rotation from an earlier loading binding, so it is
            // cancelled here before the queued icon shows.
            mLoadingIndicatorView.setImageResource(R.drawable.icon_course_module_in_queue);

            if (mLoadingIndicatorView.getAnimation() != null) {
                mLoadingIndicatorView.getAnimation().cancel();
            }

            mLoadingIndicatorView.setVisibility(View.VISIBLE);
            mRoundProgressView.setVisibility(View.GONE);
        }

        mModuleNameView.setText(offlineModule.getModuleTitle());
        mCourseNameView.setText(offlineModule.getCourseTitle());
        // The module travels in the button's tag, so onClick needs no field to know which module
        // to remove.
        mDeleteButtonView.setTag(offlineModule);
        mDeleteButtonView.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The shared OfflineMode keeps no row that has left the screen; a bind adds it again.
        mOflineMode.removeProgressListener(mProgressListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Passes MODULE_REMOVE, the module from the tag and the clicked button to the item-action
        // path of the bindable base class.
        notifyItemAction(Events.MODULE_REMOVE, (OfflineModule) v.getTag(), v);
    }


    public static class Events {

        /**
         * Action code that listeners compare against to recognise a remove request.
         */
        public static final int MODULE_REMOVE = 1;

    }

}
