/*
 * Keeps one shared instance that listens on the session's PubNub channel and uses its messages to
 * finish media uploads that were started earlier. Callers either register a pending wall post,
 * keyed by its attachment entry id, or start a profile picture upload, whose callback records the
 * uploaded id. When a decoded channel message matches that id or a pending post's entry id and is
 * marked encoded, the media is posted to the portfolio, and then either the profile is updated or
 * the wall post is created. Results are broadcast on EventBus, and messages that match nothing are
 * re-posted as sticky events. A session must exist before subscribe, because the client is built
 * from its keys.
 */
package com.ixletix.android.campus.util.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ProfileUpdateEvent;
import com.ixletix.android.campus.model.event.PubnubEvent;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.model.pubnub.PubnubMessage;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.network.dto.profile.media.PostMediaDTO;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallPendingPostDTO;
import com.ixletix.android.campus.util.CampusLogger;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class PubnubController implements FileUploadTask.FileUploadCallback {

    private static final String TAG = PubnubController.class.getName();

    /**
     * Created lazily on the first getInstance call and reused for the whole process.
     */
    private static PubnubController _instance;
    /**
     * Stays null until init finds a session, and subscribe retries init on each call while it is
     * null.
     */
    private PubNub mPubnub;
    private CampusConfig mCampusConfig;
    private Context mContext;

    /**
     * Keyed by attachment entry id, the value incoming messages carry in getEntryId; an entry
     * leaves the map once its media request has been sent.
     */
    private Map<String, WallPendingPostDTO> mPendingPostMap;

    /**
     * This field and the three below hold one profile update in flight, and all four are cleared
     * together only when the profile update succeeds.
     */
    private BasicInformationDTO mPendingUpdateProfile;
    private MediaFile mPendingUpdateMediaFile;
    private FileUploadTask mPendingUpdateProfileTask;
    /**
     * Set by onUploaded and compared with the message getId(); reset to null for each new request,
     * so messages for an earlier upload no longer match.
     */
    private String mPendingProfileUpdateKalturaId;
    /**
     * A single listener instance lets subscribe remove and re-add it without piling up duplicates.
     */
    private final PubNubCallbackListener mCallbackListener = new PubNubCallbackListener();

    public static PubnubController getInstance(Context context) {
        if (_instance == null) {
            synchronized (PubnubController.class) {
                _instance = new PubnubController(context);
            }
        }
        return _instance;
    }

    /**
     * Only the application context is kept, so the long-lived instance never holds the caller's
     * context.
     */
    private PubnubController(Context context) {
        this.mCampusConfig = CampusConfig.getInstance(context.getApplicationContext());
        this.mPendingPostMap = new HashMap<>();
        this.mContext = context.getApplicationContext();
    }

    /**
     * Builds the client from the session's publish, subscribe and secret keys plus the origin and
     * secure flag from resources; with no session it logs and leaves mPubnub null.
     */
    private void init() {
        LoginResponse session = this.mCampusConfig.getSession();
        if (session == null) {
            CampusLogger.logE(TAG, "Cannot initialize pubnub as session appears to be null");
        } else {
            PNConfiguration pnConfiguration = new PNConfiguration()
                    .setPublishKey(session.pubnub_publish_key)
                    .setSubscribeKey(session.pubnub_subscribe_key)
                    .setSecretKey(session.pubnub_secret_key)
                    .setOrigin(mContext.getString(R.string.pubnub_origin))
                    .setSecure(mContext.getResources().getBoolean(R.bool.pubnub_secure));
            this.mPubnub = new PubNub(pnConfiguration);
        }
    }

    public void subscribe() {
        if (this.mPubnub == null) {
            this.init();
            if (this.mPubnub == null) {
                CampusLogger.logE(TAG, "Cannot subscribe, pubnub is not initialized");
                return;
            }
        }

        // Removing before adding keeps exactly one copy of the listener when subscribe is called
        // repeatedly.
        this.mPubnub.removeListener(mCallbackListener);
        this.mPubnub.addListener(mCallbackListener);
        // Subscribes with presence to the one channel named by the config; the listener ignores
        // presence and status callbacks.
        this.mPubnub.subscribe()
                .channels(Collections.singletonList(mCampusConfig.getPubnubChannel()))
                .withPresence()
                .execute();
    }

    public void unsubscribe() {
        if (this.mPubnub != null) {
            // The client is kept, so a later subscribe reuses it without calling init again.
            this.mPubnub.unsubscribeAll();
        }
    }

    /**
     * A second post with the same entry id replaces the first.
     */
    public synchronized void addPendingPost(String entryId, WallPendingPostDTO post) {
        this.mPendingPostMap.put(entryId, post);
    }

    public synchronized void removePendingPost(String entryId) {
        this.mPendingPostMap.remove(entryId);
    }

    /**
     * mediaFile must be non-null because its URI is read at once; any unfinished earlier upload is
     * cancelled, and the new FileUploadTask reports back through onUploaded.
     */
    public synchronized void requestPendingProfileUpdate(MediaFile mediaFile, BasicInformationDTO basicInformationDTO) {
        CampusLogger.log(TAG, "requestPendingProfileUpdate");
        this.mPendingUpdateMediaFile = mediaFile;
        this.mPendingUpdateProfile = basicInformationDTO;
        this.mPendingProfileUpdateKalturaId = null;
        if (this.mPendingUpdateProfileTask != null &&
                this.mPendingUpdateProfileTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.mPendingUpdateProfileTask.cancel(true);
        }
        this.mPendingUpdateProfileTask = new FileUploadTask(this.mPendingUpdateMediaFile.getUri(), "image", mContext);
        this.mPendingUpdateProfileTask.setCallback(this);
        this.mPendingUpdateProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns null when no post is registered under the id.
     */
    @Nullable
    public WallPendingPostDTO retrievePendingPost(String entryId) {
        return this.mPendingPostMap.get(entryId);
    }

    public boolean hasPendingPost(String entryId) {
        return this.mPendingPostMap.containsKey(entryId);
    }

    /**
     * True from the first profile request until the profile update succeeds, since only that
     * success callback nulls the task.
     */
    public boolean hasPendingProfileUpdateTask() {
        return this.mPendingUpdateProfileTask != null;
    }

    /**
     * Routes a message: a profile match needs a pending media file and a non-empty recorded id
     * equal to getId(), for example a recorded "abc" and a message id "abc"; otherwise a pending
     * post with this entry id is checked, and anything else goes out as a sticky event.
     */
    private synchronized void handleMessage(PubnubMessage pubnubMessage) {
        if (pubnubMessage != null) {
            // In case it is a profile update
            if (this.mPendingUpdateMediaFile != null && !TextUtils.isEmpty(this.mPendingProfileUpdateKalturaId) &&
                    this.mPendingProfileUpdateKalturaId.equals(pubnubMessage.getId())) {
                CampusLogger.log(TAG, "handleMessage: handle profile update message");
                this.processPubnubMessage(pubnubMessage);
            } else if (this.mPendingPostMap.containsKey(pubnubMessage.getEntryId())) {
                this.processPubnubMessage(pubnubMessage);
            } else {
                EventBus.getDefault().postSticky(new PubnubEvent(pubnubMessage));
            }
        }
    }

    /**
     * Acts only on encoded messages; a non-encoded message for a pending item does nothing, so the
     * item stays pending for a later message.
     */
    private void processPubnubMessage(PubnubMessage pubnubMessage) {
        CampusLogger.log(TAG, "requested to process a new message");
        if (pubnubMessage != null && pubnubMessage.isEncoded()) {
            // In case it is a profile update
            if (this.mPendingUpdateMediaFile != null && !TextUtils.isEmpty(this.mPendingProfileUpdateKalturaId) &&
                    this.mPendingProfileUpdateKalturaId.equals(pubnubMessage.getId())) {
                CampusLogger.log(TAG, "handleMessage: handle encoded profile update message");
                // The picture is set to the entry id, which the postMedia success callback later
                // compares to decide whether to update the profile.
                this.mPendingUpdateProfile.picture = pubnubMessage.getEntryId();
                this.postMedia(this.mPendingUpdateMediaFile.getTitle(), pubnubMessage.getEntryId(), true);
            } else if (this.mPendingPostMap.containsKey(pubnubMessage.getEntryId())) {
                this.postMedia(this.mPendingPostMap.get(pubnubMessage.getEntryId()));
                // Removed right after the request is issued, before its result, so a later message
                // with the same entry id takes the sticky event path.
                this.mPendingPostMap.remove(pubnubMessage.getEntryId());
            } else {
                EventBus.getDefault().postSticky(new PubnubEvent(pubnubMessage));
            }
        }
    }

    /**
     * Does nothing without a pending profile; only the success callback clears the pending state.
     */
    private void updateProfile() {
        if (this.mCampusConfig != null && this.mPendingUpdateProfile != null) {
            CampusLogger.log(TAG, "updateProfile");
            this.mCampusConfig.updateUserProfile(
                    false,
                    true,
                    this.mPendingUpdateProfile,
                    null,
                    new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {
                        @Override
                        public void onSuccess(BaseResponse<StatusDTO> response) {
                            CampusLogger.log(TAG, "Profile updated");
                            // Posted before the fields below are nulled, because the event reads
                            // mPendingUpdateProfile.
                            EventBus.getDefault().post(new ProfileUpdateEvent(mPendingUpdateProfile));
                            mPendingUpdateMediaFile = null;
                            mPendingUpdateProfile = null;
                            mPendingUpdateProfileTask = null;
                            mPendingProfileUpdateKalturaId = null;
                        }
                    });
        }
    }

    /**
     * Passes the post along so the success callback can go on to create the wall post.
     */
    private void postMedia(WallPendingPostDTO pendingPost) {
        if (this.mCampusConfig != null && pendingPost != null) {
            this.postMedia(
                    pendingPost.getAttachment().getTitle(),
                    pendingPost.getAttachmentEntryId(),
                    pendingPost.getAttachment().isImage(),
                    pendingPost);
        }
    }

    /**
     * Used by the profile path, so the success callback gets a null post.
     */
    private void postMedia(String title, String entryId, boolean isImage) {
        this.postMedia(title, entryId, isImage, null);
    }

    /**
     * A null title is sent as an empty string, and isImage picks "photo" or "video"; on error only
     * a log is written, and there is no retry here.
     */
    private void postMedia(String title, final String entryId, boolean isImage, final WallPendingPostDTO pendingPost) {
        if (this.mCampusConfig != null) {
            this.mCampusConfig.postMedia(
                    title == null ? "" : title,
                    isImage ? "photo" : "video",
                    entryId,
                    new HandledDataRequestCallback<PostMediaDTO>() {
                        @Override
                        public void onSuccess(PostMediaDTO response) {
                            CampusLogger.log(TAG, "Successfully posted a new media file to portfolio");

                            // A profile update is chosen when its picture equals this entry id;
                            // otherwise postWallPost runs, and it ignores a null post.
                            if (mPendingUpdateProfile != null && !TextUtils.isEmpty(mPendingUpdateProfile.picture)
                                    && mPendingUpdateProfile.picture.equals(entryId)) {
                                updateProfile();
                            } else {
                                postWallPost(pendingPost);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CampusLogger.logE(TAG, "Error posting a new media file to portfolio");
                        }
                    });
        }
    }

    /**
     * Skips a null post, so the profile path never creates a wall post.
     */
    private void postWallPost(final WallPendingPostDTO pendingPost) {
        if (this.mCampusConfig != null && pendingPost != null) {
            this.mCampusConfig.createWallPost(
                    pendingPost.getPostText(),
                    pendingPost.getWallType(),
                    pendingPost.getWallId(),
                    pendingPost.getAttachmentEntryId(),
                    pendingPost.getAttachment().getPostContentType(),
                    new HandledDataRequestCallback<BaseResponse<NewPostResultDTO>>() {
                        @Override
                        public void onSuccess(BaseResponse<NewPostResultDTO> response) {
                            CampusLogger.log(TAG, "Successfully created a new wall post");

                            // A synthetic SUCCESS message built from the attachment ids lets
                            // channel event listeners see the post as complete.
                            PubnubMessage pubnubMessage = new PubnubMessage();
                            pubnubMessage.setEntryId(pendingPost.getAttachmentEntryId());
                            pubnubMessage.setId(pendingPost.getAttachmentId());
                            pubnubMessage.setStatus("SUCCESS");
                            EventBus.getDefault().postSticky(new PubnubEvent(pubnubMessage));
                            // Uses the first element of the response body as the created post, so
                            // the body must hold at least one element.
                            EventBus.getDefault().post(new WallPostCreatedEvent(
                                    pendingPost.getUserId(),
                                    pendingPost.getPostText(),
                                    pendingPost.getAttachmentEntryId(),
                                    pendingPost.getAttachment().getPostContentType(),
                                    response.body[0]));
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CampusLogger.logE(TAG, "Error creating a new wall post");
                        }
                    });
        }
    }

    @Override
    public void onUploaded(String kalturaId) {
        CampusLogger.log(TAG, "onUploaded: " + kalturaId);
        if (!TextUtils.isEmpty(kalturaId) && this.mPendingUpdateMediaFile != null) {
            this.mPendingProfileUpdateKalturaId = kalturaId;
        }
    }

    @Override
    public void onFailed() {

    }

    private class PubNubCallbackListener extends SubscribeCallback {
        @Override
        public void status(PubNub pubnub, PNStatus status) {

        }

        @Override
        public void message(PubNub pubnub, PNMessageResult message) {
            try {
                CampusLogger.log(TAG, "Callback: " + message.getChannel() + ", msg: [" + message + "]");
                // The payload must be a JSON string; Gson parses it into a PubnubMessage, and
                // malformed JSON is logged and dropped.
                PubnubMessage pubnubMessage = new Gson().fromJson(message.getMessage().getAsString(), PubnubMessage.class);
                handleMessage(pubnubMessage);
            } catch (JsonSyntaxException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {

        }
    }

}
