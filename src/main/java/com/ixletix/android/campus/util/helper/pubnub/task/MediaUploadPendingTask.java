/*
 * Posts a media file's title, type string and entry id through CampusConfig.postMedia and reports
 * the outcome to a PendingTask.Callback. A missing session fails the task at once; otherwise the
 * request's success or error response decides whether onCompleted or onFailed is called.
 */
package com.ixletix.android.campus.util.helper.pubnub.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.profile.media.PostMediaDTO;
import com.ixletix.android.campus.util.CampusLogger;

public class MediaUploadPendingTask extends BasePendingTask {

    private static final String TAG = MediaUploadPendingTask.class.getSimpleName();

    public MediaUploadPendingTask(Context context, MediaFile mediaFile) {
        super(context, mediaFile);
    }
    @Override
    public void execute(final PendingTask.Callback callback) {
        // No request is sent without a session, and the callback still gets onFailed, so the
        // caller receives an outcome either way.
        if (mCampusConfig.getSession() == null) {
            CampusLogger.log(TAG, "Empty session");
            callback.onFailed();
            return;
        }
        mCampusConfig.postMedia(mMediaFile.getTitle(), mMediaFile.getStringType(),
                mMediaFile.getEntryId(), new HandledDataRequestCallback<PostMediaDTO>() {
                    @Override
                    public void onSuccess(PostMediaDTO result) {
                        CampusLogger.log(TAG, "Successfully posted a new media file to portfolio");
                        // The contextId from the response is what the caller receives as the
                        // task's result.
                        callback.onCompleted(result.contextId);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CampusLogger.logE(TAG, "Error posting a new media file to portfolio");
                        callback.onFailed();
                    }
                });
    }
}
