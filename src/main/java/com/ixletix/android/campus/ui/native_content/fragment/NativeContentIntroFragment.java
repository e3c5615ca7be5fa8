/*
 * Shows an introduction card with the title, subtitle, reference and description read from the
 * shared data at cardPosition, and hides each part that is null. The description goes into two
 * text views, and updateOrientation shows one of them in portrait and the other otherwise, both at
 * setup and on each configuration change. The card reports itself completed, with the next button
 * enabled, as soon as it is visible. It does so from onCreate when the visibility hint is already
 * true, and from setUserVisibleHint each time the hint turns true.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.zalnevex.autobundle.AutoBundleField;

public class NativeContentIntroFragment extends NativeContentBaseFragment {

    @BindView(R.id.title)
    protected TextView mTitleTextView;
    @BindView(R.id.sub_title)
    protected TextView mSubTitleTextView;
    @BindView(R.id.reference)
    protected TextView mReferenceTextView;
    @BindView(R.id.description_landscape)
    protected TextView mDescLandscapeTextView;
    @BindView(R.id.description)
    protected TextView mDescriptionTextView;

    @AutoBundleField
    protected int cardPosition;
    /**
     * Null when the helper held no data at onCreate; initView and updateOrientation then do
     * nothing.
     */
    protected NativeContentDataItem mContentDataItem;

    @Override
    public void onCreate() {
        // Throws IllegalStateException when the arguments lack cardPosition.
        NativeContentIntroFragmentAutoBundle.bind(this, getArguments());
        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mContentDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            // Covers a card whose visibility hint is already true when it is created. Any
            // exception from the listener calls, including one from an unset listener, is printed
            // and ignored.
            if (getUserVisibleHint()) {
                try {
                    mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                    mOnNativeBltListener.onCardCompleted(cardPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_intro;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation(newConfig.orientation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports only when the card becomes visible and a listener is set; each such call reports
        // again.
        if (isVisibleToUser && mOnNativeBltListener != null) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onCardCompleted(cardPosition);
        }
    }

    private void initView() {
        if (mContentDataItem == null) {
            return;
        }
        // title
        if (mContentDataItem.getTitle() == null) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setText(mContentDataItem.getTitle());
        }

        // sub title
        if (mContentDataItem.getSubTitle() == null) {
            mSubTitleTextView.setVisibility(View.GONE);
        } else {
            mSubTitleTextView.setText(mContentDataItem.getSubTitle());
        }

        // reference
        if (mContentDataItem.getReference() == null) {
            mReferenceTextView.setVisibility(View.GONE);
        } else {
            mReferenceTextView.setText(mContentDataItem.getReference());
        }

        // description
        if (mContentDataItem.getDescription() == null) {
            // Both description views are hidden here, and updateOrientation keeps them hidden by
            // returning early.
            mDescriptionTextView.setVisibility(View.GONE);
            mDescLandscapeTextView.setVisibility(View.GONE);
        } else {
            mDescriptionTextView.setText(mContentDataItem.getDescription());
            mDescLandscapeTextView.setText(mContentDataItem.getDescription());
        }

        updateOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Any orientation other than portrait, landscape included, shows the landscape view.
     */
    private void updateOrientation(int orientation) {
        if (mContentDataItem == null || mContentDataItem.getDescription() == null) {
            return;
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mDescLandscapeTextView.setVisibility(View.GONE);
            mDescriptionTextView.setVisibility(View.VISIBLE);
        } else {
            mDescLandscapeTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setVisibility(View.GONE);
        }
    }
}
