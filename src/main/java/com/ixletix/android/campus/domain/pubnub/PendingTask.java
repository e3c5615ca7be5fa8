package com.ixletix.android.campus.domain.pubnub;

/**
 * Work that runs once an uploaded media file has been processed.
 */
public interface PendingTask {

    void execute(Callback callback);

    interface Callback {

        /**
         * @param contextId context id of the created item
         */
        void onCompleted(String contextId);

        void onFailed();
    }
}
