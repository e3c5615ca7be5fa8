package com.ixletix.android.campus.domain.native_content;

import android.support.annotation.StringRes;

import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;

/**
 * Callbacks of the native content cards to their host activity.
 */
public interface OnNativeBltListener {

    void onNextButtonEnabled(int cardPosition, boolean isEnable);

    void onBackButtonEnabled(int cardPosition, boolean isEnable);

    void onModuleSubmitted(int cardPosition);

    void onCardCompleted(int cardPosition);

    void onAnswerUpdated(int cardPosition, NativeContentAnswerItem.AnswerItem answerItem, boolean isCardCompleted);

    void onShowDialog(@StringRes int msg, boolean cancelable);

    void onHideDialog();

    /**
     * @return the offline copy of the module, null when it is shown online
     */
    OfflineModule getOfflineModule();

    String getCourseName();

    void onShowVideoSpeedChooser();
}
