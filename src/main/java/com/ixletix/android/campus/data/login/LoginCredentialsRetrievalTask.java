/*
 * Loads stored credentials on the login background thread and posts them to the handler, then
 * posts a finished message whether or not any were found.
 */
package com.ixletix.android.campus.data.login;

import android.os.Handler;
import android.os.Message;

import com.ixletix.android.campus.domain.login.LoginDataStorage;

class LoginCredentialsRetrievalTask extends BaseDataRetrievalTask {

    /**
     * Credential retrieval finished notification, even if they weren't successfully retrieved.
     */
    static final int HANDLER_MSG_CREDENTIALS_RETRIEVAL_FINISHED = 103;

    LoginCredentialsRetrievalTask(final Handler handler, final LoginDataStorage dataStorage) {
        super(handler, dataStorage);
    }

    @Override
    public void run() {
        // The data message is posted first, so the controller holds the credentials before it
        // marks retrieval done; a null result is ignored there.
        mHandler.sendMessage(Message.obtain(mHandler, HANDLER_MSG_DATA_RETRIEVED, mDataStorage.getCredentials()));
        mHandler.sendEmptyMessage(HANDLER_MSG_CREDENTIALS_RETRIEVAL_FINISHED);
    }
}
