/*
 * Runs one multipart POST off the main thread: doInBackground checks the session and file, builds
 * a form with the PubNub channel, service name, media type and file, sends it with OkHttp and
 * pulls an id out of the JSON reply. Any failure along the way yields null, and onPostExecute
 * turns that into onFailed, or a non-null id into onUploaded. The callback must be set before the
 * task finishes to receive either.
 */
package com.ixletix.android.campus.util.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a media file to the session's media upload service, which hands it to Kaltura and
 * announces the encoding on the user's PubNub channel. The callback gets the Kaltura id from the
 * upload response, on the main thread.
 */
public class FileUploadTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = FileUploadTask.class.getSimpleName();

    /**
     * onFailed covers every cause alike: no session or upload URL, a missing file, an HTTP error,
     * an I/O error or a reply without an id.
     */
    public interface FileUploadCallback {
        void onUploaded(String kalturaId);

        void onFailed();
    }

    private final String mUri;
    private final String mMediaType;
    private final Context mContext;
    private FileUploadCallback mCallback;

    /**
     * @param uri       path or URI of the file
     * @param mediaType media type sent to the service, e.g. "image"
     */
    public FileUploadTask(String uri, String mediaType, Context context) {
        mUri = uri;
        mMediaType = mediaType;
        // Only the application context is kept, so a running upload does not hold on to the
        // calling activity.
        mContext = context.getApplicationContext();
    }

    public void setCallback(FileUploadCallback callback) {
        mCallback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        LoginResponse session = CampusConfig.getInstance(mContext).getSession();
        File file = FileUtils.getFile(mContext, mUri);
        // Preconditions: a session with an upload URL and an existing local file; otherwise no
        // request is made.
        if (session == null || TextUtils.isEmpty(session.media_upload_url) || file == null || !file.exists()) {
            CampusLogger.logE(TAG, "Nothing to upload or no upload service");
            return null;
        }

        // The type is guessed from the file extension; an unknown one falls back to
        // application/octet-stream for the file part.
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("channel", String.valueOf(CampusConfig.getInstance(mContext).getPubnubChannel()))
                .addFormDataPart("service", "kaltura")
                .addFormDataPart("media_type", mMediaType)
                .addFormDataPart("datafile", file.getName(),
                        RequestBody.create(MediaType.parse(contentType != null ? contentType : "application/octet-stream"), file))
                .addFormDataPart("name", file.getName())
                .build();

        Request.Builder request = new Request.Builder()
                .url(session.media_upload_url)
                .post(requestBody);
        // The upload key is sent as the raw Authorization value, and only when the session has
        // one.
        if (session.media_upload_key != null) {
            request.header("Authorization", session.media_upload_key);
        }

        // A new client per upload, with 60 second limits each for connecting, writing and reading.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                CampusLogger.logE(TAG, "Upload failed with HTTP " + response.code());
                return null;
            }
            return extractId(response.body().string());
        } catch (IOException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * The service answers with a JSON object whose value objects describe the upload; the first
     * one with an "id" gives the Kaltura id.
     */
    private static String extractId(String response) {
        // For example {"media":{"id":"0_abc"}} gives 0_abc; values that are not objects, or
        // objects without id, are passed over, and a reply that is not a JSON object gives null.
        try {
            JSONObject json = new JSONObject(response);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                Object value = json.get(keys.next());
                if (value instanceof JSONObject && ((JSONObject) value).has("id")) {
                    return ((JSONObject) value).getString("id");
                }
            }
        } catch (JSONException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String kalturaId) {
        // Runs on the main thread after doInBackground; without a callback the result is dropped.
        if (mCallback == null) {
            return;
        }
        if (kalturaId != null) {
            mCallback.onUploaded(kalturaId);
        } else {
            mCallback.onFailed();
        }
    }
}
