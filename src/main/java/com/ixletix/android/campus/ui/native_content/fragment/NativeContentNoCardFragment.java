/*
 * Shows a card that holds only a text view. For content type 0 it reports itself completed and
 * enables the next button. This happens in onCreate if the page is already visible, or later in
 * setUserVisibleHint when it becomes visible, with no user action needed.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.widget.TextView;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.zalnevex.autobundle.AutoBundleField;

public class NativeContentNoCardFragment extends NativeContentBaseFragment {
    @AutoBundleField
    protected int cardPosition;
    @BindView(R.id.text)
    protected TextView mTextView;

    private NativeContentItem mContentItem;

    @Override
    public void onCreate() {
        NativeContentNoCardFragmentAutoBundle.bind(this, getArguments());
        // Without helper data mContentItem stays null, and setUserVisibleHint then never reports
        // completion.
        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mContentItem = NativeContentHelper.getInstance().getContentItem();

            if (getUserVisibleHint()
                    && mContentItem.getType() == 0) {
                // Any exception from the listener calls, including one from a null listener, is
                // logged and ignored.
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
        return R.layout.fragment_native_content_no_card;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Completion is reported again each time the page becomes visible, guarded against a null
        // listener or content item.
        if (isVisibleToUser && mOnNativeBltListener != null && mContentItem != null
                && mContentItem.getType() == 0) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onCardCompleted(cardPosition);
        }
    }
}
