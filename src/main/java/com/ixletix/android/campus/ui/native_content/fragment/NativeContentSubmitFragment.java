/*
 * Acts as the submit card of a native content module, reading the content item and answer wrapper
 * from the NativeContentHelper singleton in onCreate and showing either a submit panel or, once
 * submitted, an intro fragment in layout_content. The button has two paths. With an offline module
 * and no connection, it marks the answers saved, persists them and schedules a reminder. Otherwise
 * it reports the submission to the listener and closes the activity. While the fragment is
 * resumed, connection events from EventBus refresh the panel through checkSubmitted.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class NativeContentSubmitFragment extends NativeContentBaseFragment {
    @BindView(R.id.scroll_submit)
    protected ScrollView mScrollSubmit;
    @BindView(R.id.layout_content)
    protected FrameLayout mLayoutContent;
    @BindView(R.id.submit_button)
    protected Button mSubmitButton;
    @BindView(R.id.subtitle)
    protected TextView mSubtitleTextView;
    @BindView(R.id.not_completed_cards)
    protected TextView mNotCompletedCardsTextView;

    /**
     * Index of this card in the module, restored from the arguments; it is passed to the intro
     * fragment and to onModuleSubmitted.
     */
    @AutoBundleField protected int cardPosition;

    private NativeContentItem mContentItem;
    private NativeContentAnswerWrapperItem mAnswerWrapperItem;
    private boolean isSubmitted;

    @Override
    public void onCreate() {
        // Throws IllegalStateException when the arguments lack cardPosition, so the fragment must
        // be created through its AutoBundle builder.
        NativeContentSubmitFragmentAutoBundle.bind(this, getArguments());
        // Without loaded data the item fields stay null, and onViewCreated then skips attaching
        // the intro fragment.
        if(NativeContentHelper.getInstance().getNativeContentData() != null) {
            mContentItem = NativeContentHelper.getInstance().getContentItem();
            mAnswerWrapperItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper();
            isSubmitted = mAnswerWrapperItem.isSubmitted();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_submit;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mContentItem != null) {
            // The intro fragment is attached even before submission; checkSubmitted decides
            // whether its container or the submit scroll view is shown.
            NativeContentIntroFragment fragment = NativeContentIntroFragmentAutoBundle.builder(cardPosition).build();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.layout_content, fragment)
                    .commit();
            checkSubmitted();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects registering the same subscriber twice, so the check avoids that on
        // repeated resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The views may not be bound yet when the hint arrives; checkSubmitted tests mScrollSubmit
        // for that case.
        if (isVisibleToUser) {
            checkSubmitted();
        }
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitClick() {
        // The offline path is taken only when the host reports an offline module and
        // Utils.isOnline is false; answers are stored locally instead of sent.
        if (mOnNativeBltListener.getOfflineModule() != null && !Utils.isOnline(mContext)) {
            mAnswerWrapperItem.setSaved(true);
            mAnswerWrapperItem.save();
            // Only type 0 content is reported to analytics as saved.
            if (mContentItem.getType() == 0) {
                AnalyticsManager.BLTSaved(mContext, NativeContentHelper.getInstance().getNativeContentId());
            }
            startNotification();
            setSubmitButtonText();
        } else if (mOnNativeBltListener != null) {
            // The flag is set before checkSubmitted so the submit panel is hidden before the
            // activity finishes.
            mOnNativeBltListener.onModuleSubmitted(cardPosition);
            isSubmitted = true;
            checkSubmitted();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * EventBus delivers ConnectionStateChangeEvent here by its onEvent naming convention,
     * switching the button between save and submit modes as connectivity changes.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        checkSubmitted();
    }

    private void checkSubmitted() {
        if (mScrollSubmit != null) {
            mScrollSubmit.setVisibility(isSubmitted ? View.GONE : View.VISIBLE);
            mLayoutContent.setVisibility(isSubmitted ? View.VISIBLE : View.GONE);
            setSubmitButtonText();
        }
    }

    private void setSubmitButtonText() {
        if (mOnNativeBltListener != null && mAnswerWrapperItem != null) {
            if (mOnNativeBltListener.getOfflineModule() != null && !Utils.isOnline(mContext)) {
                mSubmitButton.setText(R.string.native_content_save);
                // In offline mode the button stays enabled only until the answers have been saved
                // once.
                mSubmitButton.setEnabled(!mAnswerWrapperItem.isSaved());
                mSubtitleTextView.setText(R.string.native_content_submit_subtitle_offline);
            } else {
                mSubtitleTextView.setText(R.string.native_content_submit_subtitle);
                // Answers already saved offline get the plain submit label; otherwise the lock and
                // submit label is used.
                mSubmitButton.setText(mAnswerWrapperItem.isSaved() ? R.string.native_content_submit : R.string.native_content_lock_and_submit);
                mSubmitButton.setEnabled(true);
            }
            List<NativeContentAnswerItem> answers = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards();
            if (answers != null && !answers.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                // Collects zero-based indices of incomplete cards, stopping before the last entry;
                // e.g. five cards with indices 1 and 3 incomplete give "#1, #3".
                for (int i = 0; i < answers.size() - 1; i++) {
                    NativeContentAnswerItem answer = answers.get(i);
                    if (!answer.isCompleted()) {
                        if (sb.length() != 0) {
                            sb.append(", #");
                        } else {
                            sb.append("#");
                        }
                        sb.append(i);
                    }
                }
                // Any incomplete card disables the button, overriding the enabled state set in
                // either mode above.
                if (sb.length() > 0) {
                    mSubmitButton.setEnabled(false);
                    mNotCompletedCardsTextView.setText(getString(R.string.native_content_submit_not_completed_cards, sb));
                }
                mNotCompletedCardsTextView.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    // Schedules a reminder broadcast one hour from now
    private void startNotification() {
        if (mOnNativeBltListener != null) {
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            String packageName = mContext.getPackageName();
            // The action is built from the package name, and the course name travels as
            // COURSE_NAME_EXTRA for whichever receiver handles it.
            Intent intent = new Intent(packageName + ".action.DISPLAY_NOTIFICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("COURSE_NAME_EXTRA", mOnNativeBltListener.getCourseName());
            // The fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a
            // later save replaces the pending alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR_OF_DAY, 1);

            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }
    }
}
