/*
 * Holds what each pending task shares: the application context, the CampusConfig instance obtained
 * from it, and the media file to work on, while subclasses supply execute.
 */
package com.ixletix.android.campus.util.helper.pubnub.task;

import android.content.Context;

import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.MediaFile;

public abstract class BasePendingTask implements PendingTask {

    protected Context mContext;
    protected com.ixletix.android.campus.CampusConfig mCampusConfig;
    protected MediaFile mMediaFile;

    public BasePendingTask(Context context, MediaFile mediaFile) {
        // Storing the application context keeps the task from holding on to an Activity or other
        // shorter-lived context it was created with.
        mContext = context.getApplicationContext();
        mCampusConfig = com.ixletix.android.campus.CampusConfig.getInstance(mContext);
        mMediaFile = mediaFile;
    }
}
