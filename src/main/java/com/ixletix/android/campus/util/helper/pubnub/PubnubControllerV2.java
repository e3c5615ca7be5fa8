/*
 * Uploads queued media files one at a time and uses a PubNub channel subscription to learn when
 * the server has finished processing each upload. addTask puts a task on the queue and calls
 * executeNextTask. If the channel is not yet subscribed, executeNextTask subscribes, and the
 * listener's connected status calls it again. Otherwise it takes the head of the queue and posts
 * it as a multipart form to the session's upload URL. A channel message with isEncoded set runs
 * the head's pending task, posts a sticky result event, polls the head and starts the next task.
 * When the queue is empty, the controller unsubscribes. The mInProcess flag lets only one task run
 * at a time, and the head of mTaskQueue is always the current task.
 */
package com.ixletix.android.campus.util.helper.pubnub;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.body.StringPart;
import com.koushikdutta.ion.Ion;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.pubnub.PubnubMessage;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.helper.FileUploadTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class controlling pubnub subscribe/unsubscribe process
 */
public class PubnubControllerV2 {
    private static final String TAG = PubnubControllerV2.class.getSimpleName();

    /**
     * Created lazily by getInstance; the public constructor can still build separate instances
     * that do not share this queue.
     */
    private static PubnubControllerV2 _instance;
    /**
     * Stays null while there is no session; subscribe retries init, so a client can still be built
     * after login.
     */
    private PubNub mPubnub;
    /**
     * One listener object is kept so that removeListener in unsubscribe removes the same instance
     * that subscribe added.
     */
    private PubNubCallbackListener mPubnubCallbackListener;
    /**
     * The application context is stored so that this long-lived object does not hold on to an
     * Activity.
     */
    private Context mContext;

    /**
     * Concurrent queue, so getTasks can copy it without taking the lock; the head stays in place
     * until its processing ends.
     */
    private Queue<PubnubTask> mTaskQueue;

    /**
     * True from the moment the head starts uploading until removeCurrentAndRunNext or removeTask
     * clears it; every read and write goes through the synchronized accessors below.
     */
    private volatile boolean mInProcess;
    private boolean mIsSubscribed;
    private FileUploadTask mFileUploadTask;

    /**
     * Double-checked locking on the class. Only the context from the first call is used; later
     * calls ignore their argument.
     */
    public static PubnubControllerV2 getInstance(Context context) {
        if (_instance == null) {
            synchronized (PubnubControllerV2.class) {
                if (_instance == null) {
                    _instance = new PubnubControllerV2(context);
                }
            }
        }

        return _instance;
    }

    public PubnubControllerV2(Context context) {
        mContext = context.getApplicationContext();
        mTaskQueue = new ConcurrentLinkedQueue<>();
        mPubnubCallbackListener = new PubNubCallbackListener();
        init();
    }

    /**
     * Builds the PubNub client from the session's publish, subscribe and secret keys and the
     * configured origin and TLS flag. It returns early, leaving mPubnub null, when there is no
     * session, and does nothing if the client already exists.
     */
    private void init() {
        CampusLogger.log(TAG, "init()");
        LoginResponse loginResponse = CampusConfig.getInstance(mContext).getSession();
        if (loginResponse == null) {
            CampusLogger.logE(TAG, "Cannot initialize pubnub as session appears to be null");
            return;
        }

        if (mPubnub == null) {
            PNConfiguration pnConfiguration = new PNConfiguration()
                    .setPublishKey(loginResponse.pubnub_publish_key)
                    .setSubscribeKey(loginResponse.pubnub_subscribe_key)
                    .setSecretKey(loginResponse.pubnub_secret_key)
                    .setOrigin(mContext.getString(R.string.pubnub_origin))
                    .setSecure(mContext.getResources().getBoolean(R.bool.pubnub_secure));

            mPubnub = new PubNub(pnConfiguration);
        }
    }

    /**
     * Does not start a task itself; the first upload begins when the listener receives
     * PNConnectedCategory and calls executeNextTask.
     */
    private synchronized void subscribe() {
        CampusLogger.log(TAG, "subscribe()");
        if (mIsSubscribed) {
            CampusLogger.log(TAG, "already subscribed");
            return;
        }

        if (mPubnub == null) {
            init();

            // still null
            if (mPubnub == null) {
                return;
            }
        }

        // The listener is registered before execute so that the connected status from this
        // subscribe is not missed.
        mPubnub.addListener(mPubnubCallbackListener);
        String pubnubChannel = CampusConfig.getInstance(mContext).getPubnubChannel();
        mPubnub.subscribe()
                .channels(Collections.singletonList(pubnubChannel))
                .withPresence()
                .execute();
        // Set as soon as the subscribe request is issued, not when the connection is confirmed, so
        // a later executeNextTask goes straight to uploading.
        mIsSubscribed = true;

        CampusLogger.log(TAG, "successfully subscribed");
    }

    private synchronized void unsubscribe() {
        CampusLogger.log(TAG, "unsubscribe()");
        if (mPubnub == null || !mIsSubscribed) {
            CampusLogger.logE(TAG, "either pubnub instance is null or not subscribed");
            return;
        }

        // Drops every channel, then the listener, so messages that arrive afterwards are not
        // routed to handleMessage.
        mPubnub.unsubscribeAll();
        mPubnub.removeListener(mPubnubCallbackListener);
        mIsSubscribed = false;
    }

    private synchronized void setInProcess(boolean isInProcess) {
        mInProcess = isInProcess;
    }

    private synchronized boolean isInProcess() {
        return mInProcess;
    }

    /**
     * Duplicates are found with equals through contains and are ignored without posting an event.
     * A new task posts event 1 and then calls executeNextTask, which returns if a task is running,
     * subscribes if needed, or starts the head.
     */
    public synchronized void addTask(PubnubTask pubnubTask) {
        CampusLogger.log(TAG, "addTask()");

        if (mTaskQueue.contains(pubnubTask)) {
            CampusLogger.logE(TAG, "an instance of the same task already exists in queue");
            return;
        }

        mTaskQueue.add(pubnubTask);

        // notify that the task has been added to queue
        EventBus.getDefault().post(new PubnubEventV2(1, pubnubTask.getMediaFile()));
        executeNextTask();
    }

    /**
     * Returns a snapshot copy in queue order, head first; changing the returned list does not
     * affect the queue.
     */
    public List<PubnubTask> getTasks() {
        List<PubnubTask> tasks = new ArrayList<>();
        tasks.addAll(mTaskQueue);

        return tasks;
    }

    /**
     * Equality comes from PubnubTask.equals, so any equal instance removes the queued task.
     */
    public synchronized void removeTask(@NonNull PubnubTask pubnubTask) {
        CampusLogger.log(TAG, "Removing from queue...");

        if (mTaskQueue.contains(pubnubTask)) {
            boolean isHead = pubnubTask.equals(mTaskQueue.peek());
            mTaskQueue.remove(pubnubTask);
            // Removing the head clears the flag but does not call executeNextTask. The next task
            // starts on the next addTask or on a PNConnectedCategory status.
            if (isHead) {
                setInProcess(false);
            }
        }
    }

    /**
     * Example: the first addTask with no subscription finds the flag false and mIsSubscribed
     * false, so it only subscribes. The connected status calls this method again, and it then sets
     * the flag and uploads the head.
     */
    private synchronized void executeNextTask() {
        CampusLogger.log(TAG, "executeNextTask()");
        if (isInProcess()) {
            CampusLogger.log(TAG, "isInProcess already");
        } else if (!mIsSubscribed) {
            subscribe();
        } else {
            // The flag is set before the empty check, so the empty case must clear it again before
            // unsubscribing; otherwise later calls would stop at "isInProcess already".
            setInProcess(true);
            if (mTaskQueue.size() == 0) {
                CampusLogger.log(TAG, "Task queue appears to be empty, finishing work");
                setInProcess(false);
                unsubscribe();
                return;
            }

            // Peek, not poll: the task stays at the head so that handleMessage, removeTask and
            // removeCurrentAndRunNext can all treat it as the current task.
            final PubnubTask pubnubTask = mTaskQueue.peek();
            uploadTask(pubnubTask);
        }

    }

    /**
     * Uploads the compressed copy when the media file has one and falls back to the original URI
     * otherwise.
     */
    private void uploadTask(final PubnubTask pubnubTask) {
        String path;
        if (pubnubTask.getMediaFile().getCompressedUri() != null) {
            path = pubnubTask.getMediaFile().getCompressedUri();
        } else {
            path = pubnubTask.getMediaFile().getUri();
        }

        // With this fixed value of 2 the switch always takes the OkHttp branch.
        final int uploadingVer = 2;

        CampusLogger.log(TAG, "Task uploading started");
        switch (uploadingVer) {
            case 0:
                if (mFileUploadTask != null && mFileUploadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mFileUploadTask.cancel(true);
                }

                CampusLogger.log(TAG, "Native uploading method.");
                mFileUploadTask = new FileUploadTask(path, pubnubTask.getMediaFile().getStringType(), mContext);
                mFileUploadTask.setCallback(new FileUploadCallback(pubnubTask));
                mFileUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 1:
                CampusLogger.log(TAG, "Ion uploading method.");
                uploadFileIon(path, pubnubTask);
                break;
            case 2:
                CampusLogger.log(TAG, "OkHttp uploading method.");
                uploadFileOk(path, pubnubTask);
            default:
                break;
        }
    }

    /**
     * Callback for the AsyncTask upload path. On failure it posts sticky event 6 but does not poll
     * the head or clear the flag.
     */
    private class FileUploadCallback implements FileUploadTask.FileUploadCallback {
        private PubnubTask mPubnubTask;

        FileUploadCallback(PubnubTask pubnubTask) {
            mPubnubTask = pubnubTask;
        }

        @Override
        public void onUploaded(String filePath) {
        }

        @Override
        public void onFailed() {
            EventBus.getDefault().postSticky(new PubnubEventV2(6, mPubnubTask.getMediaFile()));
        }
    }

    /**
     * Receives each id found in an upload response. The queue does not advance here; the head
     * moves on only when handleMessage sees an encoded message, or on failure.
     */
    private void onUploaded(String response) {

    }

    /**
     * A task that has a PendingTask finishes through PendingTaskListener after that work
     * completes; a task without one is polled immediately, with no notification or result event.
     */
    private void processUploadedTask(PubnubTask pubnubTask) {
        CampusLogger.log(TAG, "processUploadedTask()");
        if (pubnubTask.getPendingTask() != null) {
            pubnubTask.getPendingTask().execute(new PendingTaskListener(pubnubTask));
        } else {
            removeCurrentAndRunNext();
        }
    }

    private class PendingTaskListener implements PendingTask.Callback {
        private PubnubTask mPubnubTask;

        public PendingTaskListener(PubnubTask pubnubTask) {
            mPubnubTask = pubnubTask;
        }

        /**
         * A null contextId leaves the media file's existing context id unchanged, but the task
         * still counts as successful.
         */
        @Override
        public void onCompleted(String contextId) {
            if (contextId != null) {
                mPubnubTask.getMediaFile().setContextId(contextId);
            }
            processCompletedTask(mPubnubTask, false);
        }

        @Override
        public void onFailed() {
            processCompletedTask(mPubnubTask, true);
        }
    }

    /**
     * Returns early when the flag is already clear, for example after removeTask dropped the head,
     * so that a late callback cannot poll the task that is now at the head. A success notifies
     * only when isNotifyOnCompletion is true. The sticky event, 5 for success and 6 for failure,
     * is delivered even to subscribers that register later.
     */
    private void processCompletedTask(PubnubTask pubnubTask, boolean pendingTaskFailed) {
        CampusLogger.log(TAG, "processCompletedTask(), pendingTaskFailed ? " + pendingTaskFailed);

        if (!isInProcess()) {
            CampusLogger.log(TAG, "isInProcess is false, exiting...");
            return;
        }

        if (!pendingTaskFailed && pubnubTask.isNotifyOnCompletion()) {
            notifyTaskCompleted(pubnubTask);
        }

        EventBus.getDefault().postSticky(new PubnubEventV2(pendingTaskFailed
                ? 6
                : 5, pubnubTask.getMediaFile()));

        removeCurrentAndRunNext();
    }

    /**
     * Polls without checking identity: the head is assumed to be the task that just finished.
     * After the flag is cleared, executeNextTask starts the next task or unsubscribes if the queue
     * is empty.
     */
    private void removeCurrentAndRunNext() {
        CampusLogger.log(TAG, "removeCurrentAndRunNext()");
        mTaskQueue.poll();
        setInProcess(false);
        executeNextTask();
    }

    private class PubNubCallbackListener extends SubscribeCallback {

        @Override
        public void status(PubNub pubnub, PNStatus status) {
            CampusLogger.log(TAG, "Status: " + status.toString());
            // Every connected status, including one after a reconnect, calls executeNextTask; if a
            // task is already in process, the call only logs and returns.
            if (status.getCategory() == PNStatusCategory.PNConnectedCategory) {
                executeNextTask();
            }
        }

        @Override
        public void message(PubNub pubNub, PNMessageResult message) {
            try {
                CampusLogger.log(TAG, "Callback: " + message.getChannel() + ", msg: [" + message + "]");
                // The payload is read as a JSON string and parsed a second time into
                // PubnubMessage. Malformed JSON is logged and the message is dropped.
                handleMessage(new Gson().fromJson(message.getMessage().getAsString(), PubnubMessage.class));
            } catch (JsonSyntaxException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            CampusLogger.log(TAG, "Presence: " + presence.toString());
        }
    }

    private void handleMessage(PubnubMessage message) {
        CampusLogger.log(TAG, "handleMessage(): received a new message from pubnub: " + message);
        // Messages are ignored when nothing is queued or no upload is in process, because there is
        // no current task they could belong to.
        if (message == null || mTaskQueue.size() == 0 || !isInProcess()) {
            CampusLogger.logE(TAG, "handleMessage(): either or one or all conditions weren't met, exiting...");
            return;
        }

        // The message is applied to the head without matching an id. The head posts event 4 when
        // the message is encoded and 3 otherwise, and only an encoded message advances the queue.
        final PubnubTask pubnubTask = mTaskQueue.peek();
        EventBus.getDefault().post(new PubnubEventV2(message.isEncoded()
                ? 4
                : 3, pubnubTask.getMediaFile()));

        CampusLogger.log(TAG, "handleMessage(): isEncoded ? " + message.isEncoded());

        if (message.isEncoded()) {
            // Stores the server's entry id before processing; notifyTaskCompleted needs it and
            // skips the notification when it is null.
            pubnubTask.getMediaFile().setEntryId(message.getEntryId());
            processUploadedTask(pubnubTask);
        }
    }

    private void notifyTaskCompleted(@NonNull final PubnubTask pubnubTask) {
        if (mContext == null || pubnubTask.getMediaFile() == null || pubnubTask.getMediaFile().getEntryId() == null) {
            return;
        }

        NotificationManager notifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mContext, WallPostAttachmentDetailsActivity.class);
        intent.putExtra("entry_id", pubnubTask.getMediaFile().getEntryId());
        intent.putExtra("is_video", !pubnubTask.getMediaFile().isImage());
        // PendingIntents that differ only in extras count as the same, so the request code is taken
        // from the entry id. With FLAG_CANCEL_CURRENT, a later call for the same entry cancels the
        // earlier intent and creates one with this entry's extras.
        PendingIntent notifyPIntent = PendingIntent.getActivity(mContext.getApplicationContext(),
                pubnubTask.getMediaFile().getEntryId().hashCode(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.icon_notifications)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(mContext.getString(R.string.media_upload_notification_text))
                .setContentIntent(notifyPIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false);

        // Each call draws a new id in the range 0 to 9999 from a time-seeded Random, so successive
        // completions normally appear as separate notifications and do not replace each other.
        notifyManager.notify(new Random(new Date().getTime()).nextInt(10000), builder.build());
    }

    /**
     * Treats an upload failure like a failed pending task: it posts sticky event 6, polls the head
     * and moves on, but only while the flag is still set.
     */
    private void onFailed(PubnubTask pubnubTask) {
        processCompletedTask(pubnubTask, true);
    }

    /**
     * Checks the session, then that the file exists, then its size. Any failed check ends the task
     * through onFailed before a request is built.
     */
    private void uploadFileOk(String path, final PubnubTask pubnubTask) {
        LoginResponse session = CampusConfig.getInstance(mContext).getSession();

        if (session == null) {
            onFailed(pubnubTask);
            return;
        }

        String pubnubChannel = CampusConfig.getInstance(mContext).getPubnubChannel();
        File uploadingFile = FileUtils.getFile(mContext, path);
        if (uploadingFile == null || !uploadingFile.exists()) {
            onFailed(pubnubTask);
            return;
        }

        // set limit for video file size
        long fileSize = uploadingFile.length();
        // Limit of 299,999,999 bytes; a larger file shows an alert and fails the task without
        // uploading.
        if (fileSize > 299999999) {
            AlertUtil.alert(mContext, mContext.getString(R.string.video_uploading_file_size_error), mContext.getString(R.string.error));
            onFailed(pubnubTask);
            return;
        }
        CampusLogger.log(TAG, "File length: " + uploadingFile.length());

        // The media file's type string is used as both the part's MediaType and the media_type
        // form field. A new client with 60-second connect, write and read timeouts is built for
        // each upload.
        MediaType MEDIA_TYPE = MediaType.parse(pubnubTask.getMediaFile().getStringType());
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("channel", pubnubChannel)
                .addFormDataPart("service", "kaltura")
                .addFormDataPart("media_type", pubnubTask.getMediaFile().getStringType())
                .addFormDataPart("datafile", uploadingFile.getName(),
                        RequestBody.create(MEDIA_TYPE, uploadingFile))
                .addFormDataPart("name", pubnubTask.getMediaFile().getTitle())
                .build();

        Request request = new Request.Builder()
                .header("Authorization", session.media_upload_key)
                .url(session.media_upload_url)
                .post(requestBody)
                .build();

        // enqueue runs the callbacks on OkHttp's worker threads, so onFailed and the queue updates
        // it triggers run off the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CampusLogger.logE(TAG, "Error: " + e.getMessage());
                onFailed(pubnubTask);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jObj;
                    // The body is read before the status check so that error responses are logged
                    // as well.
                    String rsp = response.body().string();

                    CampusLogger.log(TAG, rsp);

                    if (!response.isSuccessful()) {
                        onFailed(pubnubTask);
                        return;
                    }

                    jObj = new JSONObject(rsp);

                    // Each top-level value that is an object with an "id" key passes that id to
                    // onUploaded. For example, {"create":{"id":"x"}} leads to onUploaded("x").
                    if (jObj.length() > 0) {
                        Iterator keys = jObj.keys();
                        while (keys.hasNext()) {
                            String create = (String) keys.next();
                            Object next = jObj.get(create);

                            if (next instanceof JSONObject && ((JSONObject) next).has("id")) {
                                String id = ((JSONObject) next).getString("id");
                                onUploaded(id);
                            }
                        }
                    }
                } catch (JSONException e) {
                    CampusLogger.logE(TAG, "Error: " + e.getMessage());
                    onFailed(pubnubTask);
                }
            }
        });
    }

    /**
     * Ion variant of the upload. It sends the file name in the "name" part, where the OkHttp path
     * sends the title, and sets a 60,000 ms timeout. Nothing is sent when there is no session.
     */
    private void uploadFileIon(String path, PubnubTask pubnubTask) {
        LoginResponse loginResponse = CampusConfig.getInstance(mContext).getSession();

        if (loginResponse != null) {
            File file = FileUtils.getFile(mContext, path);
            CampusLogger.log(TAG, "File length: " + file.length());

            String pubnubChannel = CampusConfig.getInstance(mContext).getPubnubChannel();

            List<Part> params = new ArrayList<>();
            params.add(new StringPart("channel", pubnubChannel));
            params.add(new StringPart("service", "kaltura"));
            params.add(new StringPart("media_type", pubnubTask.getMediaFile().getStringType()));
            params.add(new StringPart("name", file.getName()));

            Ion.with(mContext)
                    .load(loginResponse.media_upload_url)
                    .setHeader("Authorization", loginResponse.media_upload_key)
                    .setTimeout(60000) // 1 minute a timeout
                    .setMultipartFile("datafile", file)
                    .addMultipartParts(params)
                    .asString()
                    .setCallback((e, result) -> {
                        if (e != null) {
                            CampusLogger.logE(TAG, e.getMessage());
                            onFailed(pubnubTask);
                        } else {
                            CampusLogger.log(TAG, result);
                            // An empty response body is logged and otherwise ignored; the task is
                            // not failed.
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jObj;
                                    jObj = new JSONObject(result);
                                    if (jObj.length() > 0) {
                                        Iterator keys = jObj.keys();
                                        while (keys.hasNext()) {
                                            String create = (String) keys.next();
                                            Object next = jObj.get(create);

                                            if (next instanceof JSONObject && ((JSONObject) next).has("id")) {
                                                String id = ((JSONObject) next).getString("id");
                                                onUploaded(id);
                                            }
                                        }
                                    }

                                } catch (JSONException ex) {
                                    CampusLogger.logE(TAG, "Error: " + ex.getMessage());
                                    onFailed(pubnubTask);
                                }
                            }
                        }
                    });
        }
    }
}
