/*
 * Shows a sheet of five playback-speed rows, indexed 0 to 4, with a check mark beside the chosen
 * one. The sheet content slides up on show and down on hide, and onMeasure keeps it parked below
 * the view while hidden. A tap on a row notifies the listener, moves the check mark and saves the
 * index in SecurePreferencesFactory. show reloads the saved index without notifying the listener.
 */
package com.ixletix.android.campus.view.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;

public class SelectVideoSpeedView extends LinearLayout {

    /**
     * Sliding container; its Y offset is 0 when shown and the view height when hidden.
     */
    @BindView(R.id.speed_content)
    protected LinearLayout mSpeedContentLayout;

    @BindView(R.id.check_0)
    protected ImageView mCheck0ImageView;

    @BindView(R.id.check_1)
    protected ImageView mCheck1ImageView;

    @BindView(R.id.check_2)
    protected ImageView mCheck2ImageView;

    @BindView(R.id.check_3)
    protected ImageView mCheck3ImageView;

    @BindView(R.id.check_4)
    protected ImageView mCheck4ImageView;

    private OnSelectVideoSpeedViewListener mOnSelectVideoSpeedViewListener;

    /**
     * Index of the row whose check mark is visible; it starts at 1, so the first update hides
     * check_1.
     */
    private int mVideoSpeedPosition;
    /**
     * Source and store of the persisted speed index; obtained in init only outside edit mode.
     */
    private SecurePreferencesFactory mSecurePreferencesFactory;
    /**
     * Set by show and cleared by hide; onMeasure uses it to reposition the content only while
     * hidden.
     */
    private boolean mIsShown;

    public SelectVideoSpeedView(Context context) {
        super(context);
        init();
    }

    public SelectVideoSpeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectVideoSpeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int height = getMeasuredHeight();
        // Each measure while hidden puts the content at the view's bottom edge, which is the hidden
        // position that show animates up from.
        if (mSpeedContentLayout != null && !mIsShown) {
            mSpeedContentLayout.setY(height);
        }
    }

    @OnClick(R.id.speed_0)
    protected void onSpeed0Click() {
        // Passing true makes a user tap report the new index to the listener.
        showVideoSpeedCheckMark(0, true);
    }

    @OnClick(R.id.speed_1)
    protected void onSpeed1Click() {
        showVideoSpeedCheckMark(1, true);
    }

    @OnClick(R.id.speed_2)
    protected void onSpeed2Click() {
        showVideoSpeedCheckMark(2, true);
    }

    @OnClick(R.id.speed_3)
    protected void onSpeed3Click() {
        showVideoSpeedCheckMark(3, true);
    }

    @OnClick(R.id.speed_4)
    protected void onSpeed4Click() {
        showVideoSpeedCheckMark(4, true);
    }

    /**
     * Sets select video speed view listener
     *
     * @param l the listener
     */
    public void setOnSelectVideoSpeedViewListener(final OnSelectVideoSpeedViewListener l) {
        mOnSelectVideoSpeedViewListener = l;
    }

    /**
     * Shows view
     */
    public void show() {
        // Syncs the check mark to the stored index; passing false keeps the listener from seeing a
        // change the user did not make.
        showVideoSpeedCheckMark(mSecurePreferencesFactory.getVideoSpeedPosition(), false);
        mIsShown = true;
        // Starting from the bottom edge gives a 400 ms slide from off-view up to Y 0.
        mSpeedContentLayout.setY(getHeight());
        mSpeedContentLayout.animate().y(0).setDuration(400L).start();
    }

    /**
     * Hides view
     */
    public void hide() {
        // The flag is cleared first, so a layout pass during the animation still parks the content
        // at the bottom.
        mIsShown = false;
        mSpeedContentLayout.setY(0);
        mSpeedContentLayout.animate().y(getHeight()).setDuration(400L).start();
    }

    /**
     * Initializes the view.
     */
    private void init() {
        // Inflation adds the layout as children of this LinearLayout before ButterKnife looks up
        // the check and row views.
        mVideoSpeedPosition = 1;
        inflate(getContext(), R.layout.view_select_video_speed, this);
        // In the layout editor, binding and preference lookup are skipped.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            mSecurePreferencesFactory = SecurePreferencesFactory.getInstance(getContext());
        }
    }

    /**
     * Shows check mark near selected speed.
     *
     * @param pos is position selected speed
     * @param isNeedInform is needed inform about changing video speed
     */
    private void showVideoSpeedCheckMark(final int pos, final boolean isNeedInform) {
        // The listener hears the new index before the check marks move or the value is saved.
        if (mOnSelectVideoSpeedViewListener != null && isNeedInform) {
            mOnSelectVideoSpeedViewListener.onVideoSpeedChanged(pos);
        }

        // Hides the old mark; an index outside 0 to 4 matches no case, so nothing is hidden.
        switch (mVideoSpeedPosition) {
            case 0:
                mCheck0ImageView.setVisibility(INVISIBLE);
                break;
            case 1:
                mCheck1ImageView.setVisibility(INVISIBLE);
                break;
            case 2:
                mCheck2ImageView.setVisibility(INVISIBLE);
                break;
            case 3:
                mCheck3ImageView.setVisibility(INVISIBLE);
                break;
            case 4:
                mCheck4ImageView.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }

        // The index is saved even if it is outside 0 to 4; in that case no mark is shown.
        mVideoSpeedPosition = pos;
        mSecurePreferencesFactory.setVideoSpeedPosition(mVideoSpeedPosition);

        switch (mVideoSpeedPosition) {
            case 0:
                mCheck0ImageView.setVisibility(VISIBLE);
                break;
            case 1:
                mCheck1ImageView.setVisibility(VISIBLE);
                break;
            case 2:
                mCheck2ImageView.setVisibility(VISIBLE);
                break;
            case 3:
                mCheck3ImageView.setVisibility(VISIBLE);
                break;
            case 4:
                mCheck4ImageView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Listener that is invoked when changing video speed.
     */
    public interface OnSelectVideoSpeedViewListener {
        /**
         * Is invoked when changing video speed.
         *
         * @param pos position selected speed.
         */
        void onVideoSpeedChanged(final int pos);
    }
}
