/*
 * Drives login as a step machine: performLogin checks held state in a fixed order and either
 * starts the next asynchronous step or ends the attempt by notifying listeners and clearing the
 * in-progress flag. Stored sessions and the server configuration are loaded by tasks on one
 * background thread, which post messages back to this Handler; handleMessage stores each value and
 * re-enters performLogin. Cookie setup and network login callbacks also re-enter performLogin
 * after storing their results. The in-progress flag admits one attempt at a time, and the boolean
 * flags remember which steps are done until clearSession or logout resets them.
 */
package com.ixletix.android.campus.data.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusApplication;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.domain.CookieController;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.domain.login.LoginNetworkController;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.FailedLoginException;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.util.CampusLogger;

import java.net.HttpCookie;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implementation of {@link LoginController}.
 * Local data retrieval runs on a single background thread, results are passed back through this {@link Handler}.
 */
public class LoginControllerImpl extends Handler implements LoginController {

    private static final String TAG = LoginControllerImpl.class.getSimpleName();

    /**
     * Created once by getInstance and never reset here.
     */
    private static LoginControllerImpl INSTANCE;

    /**
     * Attempts per network login step: the counter is set to 3 and each failure decrements it, so
     * failures one and two retry and the third, reaching 0, ends the attempt.
     */
    private static final int MAX_LOGIN_RETRY_ATTEMPT_NUMBER = 3;

    private final AmazonConfig mAmazonConfig;
    private final CampusConfig mCampusConfig;
    private final CookieController mCookieController;

    private final LoginDataStorage mDataStorage;
    private final LoginNetworkController mNetworkController;

    private final ExecutorService mExecutorService;

    /**
     * These four are written under the instance lock by the setters; null means that value is not
     * held yet.
     */
    private CredentialsDTO mCredentials;
    private ServerConfiguration mServerConfiguration;
    private LoginResponse mSession;
    private GreenlightDTO mGreenLightSession;

    /**
     * True from a successful compareAndSet in login or onSSOLogin until an ending branch, a final
     * failure or logout sets it false; performLogin does nothing while it is false.
     */
    private final AtomicBoolean mIsLoginInProgress;
    private final AtomicInteger mRetryAttemptCounter;

    /**
     * Set by handleMessage when the local data task finishes or fails, and cleared by clearSession
     * so the next login loads stored data again.
     */
    private boolean mLocalDataRetrieved;
    private boolean mCredentialsRetrieved;
    /**
     * Limits the green-light session refresh to once between clearSession calls.
     */
    private boolean mDidTryToRetrieveGreenLightSession;
    /**
     * Set by the cookie callback; only clearCookie resets it, so clearSession alone leaves the
     * cookie step done.
     */
    private boolean mCookieSetupFinished;

    /**
     * Copy-on-write set: iteration works on a snapshot, so a listener may add or remove listeners
     * inside its callback, and adding the same callback twice keeps one entry.
     */
    private final Set<LoginCallback<LoginResponse>> mListeners;

    /**
     * @param amazonConfig         Amazon configuration
     * @param campusConfig         campus configuration
     * @param cookieController     cookie controller
     * @param dataStorage          {@link LoginDataStorage} to save/load success server login data
     * @param networkController    login network controller
     * @return {@link LoginControllerImpl} instance
     */
    public static LoginControllerImpl getInstance(final AmazonConfig amazonConfig,
                                                  final CampusConfig campusConfig,
                                                  final CookieController cookieController,
                                                  final LoginDataStorage dataStorage,
                                                  final LoginNetworkController networkController) {

        // Arguments are used only by the call that creates the instance; later calls return it and
        // ignore their arguments.
        if (INSTANCE == null) {
            synchronized (LoginControllerImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginControllerImpl(amazonConfig, campusConfig, cookieController, dataStorage, networkController);
                }
            }
        }

        return INSTANCE;
    }

    /**
     * LoginController implementation constructor
     */
    private LoginControllerImpl(final AmazonConfig amazonConfig,
                                final CampusConfig campusConfig,
                                final CookieController cookieController,
                                final LoginDataStorage dataStorage,
                                final LoginNetworkController networkController) {

        // Each dependency is checked in turn and the first null one throws before any field is
        // set.
        if (amazonConfig == null) {
            throw new IllegalArgumentException("Amazon config cannot be null");

        } else if (campusConfig == null) {
            throw new IllegalArgumentException("Campus config cannot be null");

        } else if (cookieController == null) {
            throw new IllegalArgumentException("Cookie controller cannot be null");

        } else if (dataStorage == null) {
            throw new IllegalArgumentException("Login data storage cannot be null");

        } else if (networkController == null) {
            throw new IllegalArgumentException("Login network controller cannot be null");
        }

        // The implicit Handler() super constructor binds this object to the looper of the thread
        // that first calls getInstance, so handleMessage runs there; a thread without a Looper
        // makes construction throw.
        mAmazonConfig = amazonConfig;
        mCampusConfig = campusConfig;
        mCookieController = cookieController;
        mIsLoginInProgress = new AtomicBoolean();
        mRetryAttemptCounter = new AtomicInteger();
        mListeners = new CopyOnWriteArraySet<>();

        mDataStorage = dataStorage;
        mNetworkController = networkController;

        // A single worker runs retrieval tasks one at a time, in submission order.
        mExecutorService = Executors.newSingleThreadExecutor();
    }


    /**
     * Passing result data to listeners.
     */
    private void notifyListeners(final LoginResponse result, final LoginException exception) {
        // Each listener gets onError or onSuccess, never both; a non-null exception takes
        // precedence over the result.
        final Iterator<LoginCallback<LoginResponse>>iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            if (exception != null) {
                iterator.next().onError(exception);
            } else {
                iterator.next().onSuccess(result);
            }
        }
    }

    /**
     * Retrieve local data from {@link LoginDataStorage}
     */
    private void retrieveLocalData() {
        // The task posts the stored sessions, then the configuration or a failure, then a finished
        // message, and handleMessage consumes them in that order.
        mExecutorService.execute(new LoginDataRetrievalTask(this, mAmazonConfig, mDataStorage, mNetworkController));
    }

    /**
     * Retrieve credentials from {@link LoginDataStorage}
     */
    private void retrieveCredentials() {
        CampusLogger.log(TAG, "begin credentials retrieval");
        mExecutorService.execute(new LoginCredentialsRetrievalTask(this, mDataStorage));
    }

    @Override
    public void login() {
        login(null, null);
    }

    @Override
    public void login(final String username, final String password) {

        // Only the caller that flips false to true proceeds; a concurrent call returns without
        // notifying anyone, and its credentials are discarded.
        if (!mIsLoginInProgress.compareAndSet(false, true)) {
            CampusLogger.log(TAG, "Skip login, another login attempt is in progress at the moment...");
            return;
        }

        // new credentials to login with
        if (ValidationUtils.areValidCredentials(username, password)) {
            setCredentials(username, password);
        }
        performLogin();
    }

    /**
     * Save credentials if passed
     */
    private void setCredentials(final String username, final String password) {
        setCredentials(new CredentialsDTO(username, password));
    }

    /**
     * Save credentials if passed
     */
    private void setCredentials(final CredentialsDTO credentials) {
        // A null argument leaves the held credentials unchanged.
        if (credentials != null) {
            synchronized (this) {
                mCredentials = credentials;
            }
        }
    }

    /**
     * Saved fresh {@link ServerConfiguration}
     */
    private void setServerConfiguration(final ServerConfiguration serverConfiguration) {

        if (serverConfiguration != null) {
            synchronized (this) {
                mServerConfiguration = serverConfiguration;
            }
            // Pushed to the campus config outside the lock, after the field is set.
            mCampusConfig.setServerConfig(mServerConfiguration);
        }
    }

    /**
     * Save fresh {@link GreenlightDTO} session
     */
    private void setGreenLightSession(final GreenlightDTO greenLightSession) {

        if (greenLightSession != null) {
            synchronized (this) {
                mGreenLightSession = greenLightSession;
                // A non-empty email is also saved to secure preferences; a null or empty one
                // leaves the saved email as it is.
                if (!TextUtils.isEmpty(greenLightSession.email)) {
                    SecurePreferencesFactory.getInstance(CampusApplication.getContext()).setUserEmail(greenLightSession.email);
                }
            }
        }
    }

    /**
     * Save fresh {@link LoginResponse} session
     */
    private void setSession(final LoginResponse session) {
        if (session != null) {
            synchronized (this) {
                mSession = session;
            }
            mCampusConfig.setSession(session);
        }
    }

    /**
     * Set session cookie in order for browser to work
     */
    private void setCookie() {
        // performLogin stops at the cookie step until this callback marks it finished and resumes
        // the steps.
        mCookieController.setCookieAsync(() -> {
            mCookieSetupFinished = true;
            performLogin();
        });
    }

    /**
     * Clear session cookie
     */
    private void clearCookie() {
        mCookieSetupFinished = false;// the next login sets up the cookie again
        mCookieController.clearCookieAsync(() -> {
            // no callback actions are required
        });
    }

    /**
     * Performs login logic
     */
    private void performLogin() {

        // Order matters: configuration must be loaded before its null check, and the cookie is set
        // before any server login. Example without green light or saved session: the first call
        // loads local data, the next sets the cookie, the next loads credentials, then server
        // login runs, and its success stores a session so the following call reports success.
        if (!mIsLoginInProgress.get()) {
            // login is not started, nothing to do

        } else if (!mLocalDataRetrieved) {
            retrieveLocalData();// retrieve fresh server configuration and saved sessions

        } else if (mServerConfiguration == null) {
            // Reached when neither a stored nor a fetched configuration is held.
            notifyListeners(null, new ConfigurationRetrieveException());
            mIsLoginInProgress.set(false);

        } else if (!mCookieSetupFinished) {
            setCookie();

        } else {

            setupRetryCounter();// retry counter will be used for multiple login attempt without showing a login screen

            // The retry counter is reset every time this branch is reached, including after each
            // successful step, so a green-light login and the server login after it get 3 attempts
            // each.
            if (mServerConfiguration.isGreenLight()) {

                // With both sessions held, success is reported at once and the green-light session
                // is refreshed in the background once.
                if (mSession != null && mGreenLightSession != null) {

                    notifyListeners(mSession, null);
                    mIsLoginInProgress.set(false);

                    if (!mDidTryToRetrieveGreenLightSession) {
                        mDidTryToRetrieveGreenLightSession = true;
                        updateGreenLightSession();
                    }

                } else if (mCredentials == null) {
                    // This path never loads stored credentials; they come only from
                    // login(username, password) or onSSOLogin.
                    notifyListeners(null, new LoginRequiredException());
                    mIsLoginInProgress.set(false);

                } else if (mGreenLightSession == null) {
                    // After a successful green-light login this method runs again and takes the
                    // next branch, a server login without credentials.
                    performServerGreenLightLogin();

                } else {
                    performServerLogin(true);
                }

            } else if (mSession == null) {

                if (mCredentials == null) {

                    // Stored credentials are loaded once; if that brings none, the next pass
                    // reports LoginRequiredException.
                    if (!mCredentialsRetrieved) {
                        retrieveCredentials();

                    } else {
                        notifyListeners(null, new LoginRequiredException());
                        mIsLoginInProgress.set(false);
                    }

                } else {
                    performServerLogin(false);
                }

            } else {
                notifyListeners(mSession, null);
                mIsLoginInProgress.set(false);
            }
        }
    }

    @Override
    public void logout() {

        // Cleared first, so any callback that re-enters performLogin afterwards stops at its first
        // check.
        mIsLoginInProgress.set(false);
        clearSession();
        clearCookie();
        mCampusConfig.doLogout();
        mDataStorage.clearCredentials();
    }

    @Override
    public void addListener(final LoginCallback<LoginResponse> callback) {
        mListeners.add(callback);
    }

    @Override
    public void removeListener(final LoginCallback<LoginResponse> callback) {
        mListeners.remove(callback);
    }

    /**
     * Handles SSO login
     */
    @Override
    public void onSSOLogin(final HttpCookie session) {

        if (!mIsLoginInProgress.compareAndSet(false, true)) {
            CampusLogger.log(TAG, "Skip login, another login attempt is in progress at the moment...");
            return;
        }

        // A GreenlightDTO with only uuid set and empty credentials make the non-null checks of the
        // green-light branch pass; the server login then sends no username or password.
        mCookieController.addSessionCookie(session);

        mGreenLightSession = new GreenlightDTO();
        mGreenLightSession.uuid = "fakeUuid";
        mCredentials = new CredentialsDTO("", "");

        setGreenLightSession(mGreenLightSession);

        mDataStorage.saveGreenLightSession(mGreenLightSession);

        performServerLogin(true);
    }

    /**
     * @return {@code LoginResponse} clone, null if no authentication data available
     */
    @Override
    public LoginResponse getSession() {
        // Null is checked before locking; otherwise the clone made under the lock is returned, and
        // a CloneNotSupportedException is logged and yields null.
        if (mSession == null) {
            return null;
        }
        synchronized (this) {
            try {
                return (LoginResponse) mSession.clone();

            } catch (CloneNotSupportedException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * @return {@code GreenlightDTO} clone, null if no green light session data available
     */
    @Override
    public GreenlightDTO getGreenLightSession() {
        // Same rule as getSession: null when nothing is held or cloning fails.
        if (mGreenLightSession == null) {
            return null;
        }

        synchronized (this) {
            try {
                return (GreenlightDTO) mGreenLightSession.clone();
            } catch (CloneNotSupportedException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * @return {@link ServerConfiguration}
     */
    @Override
    public ServerConfiguration getServerConfiguration() {
        // Returns the held object itself, not a clone; null until a configuration is loaded.
        return mServerConfiguration;
    }

    /**
     * Clears login session, credentials and related data flags
     */
    @Override
    public void clearSession() {

        // The server configuration and cookie flag are kept; resetting the two retrieved flags
        // makes the next login run those retrieval steps again.
        mSession = null;
        mGreenLightSession = null;
        mCredentials = null;
        mLocalDataRetrieved = false;
        mCredentialsRetrieved = false;
        mDidTryToRetrieveGreenLightSession = false;

        mDataStorage.clearSession();
        mDataStorage.clearGreenLightSession();
    }

    @Override
    public boolean isLoginInProgress() {
        return mIsLoginInProgress.get();
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        if (msg != null) {

            switch (msg.what) {

                case BaseDataRetrievalTask.HANDLER_MSG_DATA_RETRIEVED:

                    // Dispatch is by runtime type; a null obj, as when a storage getter returned
                    // null, matches no branch and is ignored.
                    if (msg.obj instanceof ServerConfiguration) {
                        setServerConfiguration((ServerConfiguration) msg.obj);

                    } else if (msg.obj instanceof LoginResponse) {
                        setSession((LoginResponse) msg.obj);

                    } else if (msg.obj instanceof GreenlightDTO) {
                        setGreenLightSession((GreenlightDTO) msg.obj);

                    } else if (msg.obj instanceof CredentialsDTO) {
                        setCredentials((CredentialsDTO) msg.obj);
                    }
                    break;

                // Both messages mark local data done; the data task posts a failure followed by a
                // finished message, so with no configuration held the first performLogin reports
                // ConfigurationRetrieveException and the second stops at the in-progress check.
                case BaseDataRetrievalTask.HANDLER_MSG_DATA_RETRIEVE_FAILED:
                    // fall through

                case LoginDataRetrievalTask.HANDLER_MSG_LOCAL_DATA_RETRIEVAL_FINISHED:
                    mLocalDataRetrieved = true;
                    performLogin();
                    break;

                case LoginCredentialsRetrievalTask.HANDLER_MSG_CREDENTIALS_RETRIEVAL_FINISHED:
                    mCredentialsRetrieved = true;
                    CampusLogger.log(TAG, "credentials retrieved");
                    performLogin();
                    break;
            }
        }
    }

    private void setupRetryCounter() {
        mRetryAttemptCounter.set(MAX_LOGIN_RETRY_ATTEMPT_NUMBER);
    }

    /**
     * Do login on the remote server and upload the latest data into local db
     */
    private void performServerLogin(final boolean withoutCredentials) {

        final LoginCallback<LoginResponse> callback = new LoginCallback<LoginResponse>() {

            @Override
            public void onSuccess(final LoginResponse result) {

                // A result the validator rejects goes through the same retry path as a network
                // error.
                if (ValidationUtils.isValidSession(result)) {

                    setSession(result);// get data to memory
                    mDataStorage.saveSession(result);// backup a session into local db

                    // Credentials are saved only on the non-green-light path, where they were used
                    // for the request.
                    if (!mServerConfiguration.isGreenLight()) {
                        mDataStorage.saveCredentials(mCredentials);// backup the used credentials
                    }
                    // With mSession now set, the next pass reaches a success branch.
                    performLogin();

                } else {
                    onError(new FailedLoginException());
                }
            }

            @Override
            public void onError(final LoginException exception) {

                // Listeners get a new FailedLoginException rather than the received one, after
                // stored credentials and session are cleared and the in-progress flag is false.
                if (mRetryAttemptCounter.decrementAndGet() <= 0) {
                    mDataStorage.clearCredentials();
                    clearSession();
                    mIsLoginInProgress.set(false);
                    notifyListeners(null, new FailedLoginException());

                } else {
                    performServerLogin(withoutCredentials);// retry login
                }
            }
        };

        // The credential-free call serves the green-light and SSO paths; the other needs login and
        // password both non-null.
        if (withoutCredentials) {
            mNetworkController.login(callback);

        } else if (mCredentials != null && mCredentials.login != null && mCredentials.password != null) {
            mNetworkController.login(mCredentials.login, mCredentials.password, callback);
        }
    }

    /**
     * Do green light login on the remote server.
     * And upload save green light session into local db after successful login.
     */
    private void performServerGreenLightLogin() {

        // mCredentials is non-null here because performLogin checks it before calling.
        mNetworkController.loginGreenLight(mCredentials.login, mCredentials.password, new LoginCallback<GreenlightDTO>() {

            @Override
            public void onSuccess(final GreenlightDTO result) {

                if (ValidationUtils.isValidGreenLightSession(result)) {

                    setGreenLightSession(result);
                    mDataStorage.saveGreenLightSession(result);
                    performLogin();

                } else {
                    onError(new FailedLoginException());
                }
            }

            @Override
            public void onError(final LoginException exception) {

                // Same retry rule as performServerLogin, but listeners receive the exception from
                // the last failed attempt.
                if (mRetryAttemptCounter.decrementAndGet() <= 0) {

                    mDataStorage.clearCredentials();
                    clearSession();
                    mIsLoginInProgress.set(false);
                    notifyListeners(null, exception);

                } else {
                    performServerGreenLightLogin();
                }
            }
        });
    }

    /**
     * Fetch a fresh {@code GreenlightDTO} session from the server and store it.
     */
    private void updateGreenLightSession() {
        // Runs after success was already reported; an invalid result or an error changes nothing
        // and notifies no listener.
        mNetworkController.fetchGreenLightSession(new LoginCallback<GreenlightDTO>() {

            @Override
            public void onSuccess(GreenlightDTO result) {

                if (ValidationUtils.isValidGreenLightSession(result)) {
                    setGreenLightSession(result);
                    mDataStorage.saveGreenLightSession(result);
                }
            }

            @Override
            public void onError(LoginException exception) {
                // a failed session update is ignored
            }
        });
    }
}
