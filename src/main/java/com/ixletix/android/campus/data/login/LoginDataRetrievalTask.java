package com.ixletix.android.campus.data.login;

import android.os.Handler;
import android.os.Message;

import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.domain.login.LoginNetworkController;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.LoginException;

/**
 * Retrieves local login session and configuration data.
 * Fetches latest configuration data from remote server.
 * Passes retrieved data into mHandler with HANDLER_MSG_* messages.
 */
class LoginDataRetrievalTask extends BaseDataRetrievalTask {

    /**
     * Local sessions and configuration data retrieval finish notification.
     * Even if they are not retrieved
     */
    static final int HANDLER_MSG_LOCAL_DATA_RETRIEVAL_FINISHED = 102;

    private final AmazonConfig mAmazonConfig;
    private final LoginNetworkController mNetworkController;

    LoginDataRetrievalTask(final Handler handler, final AmazonConfig amazonConfig, final LoginDataStorage dataStorage, final LoginNetworkController networkController) {
        super(handler, dataStorage);
        mAmazonConfig = amazonConfig;
        mNetworkController = networkController;
    }

    @Override
    public void run() {

        // Sessions are posted first so they are set before the finish message triggers
        // performLogin; a null from storage is ignored by the handler.
        mHandler.sendMessage(Message.obtain(mHandler, HANDLER_MSG_DATA_RETRIEVED, mDataStorage.getSession()));// first try to send a local data

        mHandler.sendMessage(Message.obtain(mHandler, HANDLER_MSG_DATA_RETRIEVED, mDataStorage.getGreenLightSession()));// first try to send a local data

        // The network calls below run on this executor thread, not on the handler's thread.
        ServerConfiguration localServerConfiguration = mDataStorage.getServerConfiguration();
        ServerConfiguration remoteServerConfiguration = null;

        // Without a stored configuration the remote one is fetched, saved and then sent as the
        // local one.
        if (localServerConfiguration == null) {// check local data

            try {
                localServerConfiguration = mNetworkController.getServerConfiguration(mAmazonConfig);

                if (localServerConfiguration != null) {
                    mDataStorage.saveConfiguration(localServerConfiguration);
                }

            } catch (LoginException ignored) {}

        } else {// override local data with remote data
            // With a stored configuration the remote one is still fetched and saved, and it is
            // sent in place of the stored one when it arrives.
            try {
                remoteServerConfiguration = mNetworkController.getServerConfiguration(mAmazonConfig);
                if (remoteServerConfiguration != null) {
                    mDataStorage.saveConfiguration(remoteServerConfiguration);
                }
            } catch (LoginException ignored) {}
        }

        // On a network error or a null result, the stored configuration is used instead.
        if (remoteServerConfiguration != null) {// use remote configuration as more recent if possible
            mHandler.sendMessage(Message.obtain(mHandler, HANDLER_MSG_DATA_RETRIEVED, remoteServerConfiguration));

        } else if (localServerConfiguration != null) {// use local version if remote retrieving was failed
            mHandler.sendMessage(Message.obtain(mHandler, HANDLER_MSG_DATA_RETRIEVED, localServerConfiguration));

        } else {
            // Neither source gave a configuration; the controller handles this like a finished
            // retrieval and reports the error.
            mHandler.sendMessage(Message.obtain(mHandler, HANDLER_MSG_DATA_RETRIEVE_FAILED, new ConfigurationRetrieveException()));
        }

        // Always sent, even after a failure message; in that case the controller finds no login in
        // progress and does nothing.
        mHandler.sendEmptyMessage(HANDLER_MSG_LOCAL_DATA_RETRIEVAL_FINISHED);
    }
}
