package com.ixletix.android.campus.data.login;

import android.os.Handler;

import com.ixletix.android.campus.domain.login.LoginDataStorage;

/**
 * Base task for data retrieval from different storages.
 * Passes data to {@code mHandler}.
 */
abstract class BaseDataRetrievalTask implements Runnable {

    /**
     * Successfully retrieved data for key.
     *
     * May be obtained like {@code Object keyValue = msg.obj}
     */
    static final int HANDLER_MSG_DATA_RETRIEVED = 100;

    /**
     * Data retrieval from remote server failed with an exception.
     * Exception can be retrieved like {@code LoginException exception = (LoginException) msg.obj}
     */
    static final int HANDLER_MSG_DATA_RETRIEVE_FAILED = 101;

    /**
     * Subclasses run on an executor thread and only post results here, so the handler's own thread
     * applies them in the order they were sent.
     */
    protected final Handler mHandler;
    protected final LoginDataStorage mDataStorage;

    public BaseDataRetrievalTask(final Handler handler, final LoginDataStorage dataStorage) {
        mHandler = handler;
        mDataStorage = dataStorage;
    }
}
