/*
 * Uploads a local file in three network steps through CampusConfig: get a signed upload request,
 * send the file to the signed destination, then tell the server the upload is finished. Each step
 * starts the next one from its success callback, and a failure at any step ends the chain with the
 * listener's onError. The listener lives in one field of the singleton, so the latest uploadFile
 * call decides who receives the callbacks of every upload still running.
 */
package com.ixletix.android.campus.util;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.file_upload.FileUploadRequestItem;
import com.ixletix.android.campus.model.file_upload.FileUploadResponseItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;

import java.io.File;
import java.util.ArrayList;

public class S3FileUploadHelper {

    private S3FileUploadingListener mS3FileUploadingListener;

    private static S3FileUploadHelper mInstance = null;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static S3FileUploadHelper getInstance() {
        if (mInstance == null) {
            mInstance = new S3FileUploadHelper();
        }
        return mInstance;
    }

    private S3FileUploadHelper() { }

    public void uploadFile(Context context, File file, S3FileUploadingListener listener) {
        mS3FileUploadingListener = listener;

        // Do upload
        prepareUploading(context, file);
    }

    /**
     * Describes the file by name and byte length, with an empty type string and an empty list; the
     * signing response carries the signed request and the file type that uploadToS3 uses.
     */
    private void prepareUploading(final Context context, final File file) {
        FileUploadRequestItem requestItem = new FileUploadRequestItem(
                file.getName(), "", file.length(), new ArrayList<>());

        CampusConfig.getInstance(context).signFileUploadingForS3(requestItem, new HandledDataRequestCallback<FileUploadResponseItem>() {
            @Override
            public void onSuccess(FileUploadResponseItem responseItem) {
                // upload to S3 server
                uploadToS3(context, responseItem, file);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (mS3FileUploadingListener != null)
                    mS3FileUploadingListener.onError(error);
            }
        });
    }

    private void uploadToS3(Context context, final FileUploadResponseItem responseItem, File file) {
        CampusConfig.getInstance(context).putFileForS3(responseItem.getSignedRequest(), file, responseItem.getFileType(),
                new HandledDataRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The finish step needs both the file id and the source id from the
                        // signing response; if either is missing, the upload is reported as an
                        // error with a null exception.
                        if (responseItem.getFile() != null && responseItem.getSource() != null)
                            finishFileUploading(context, responseItem);
                        else if (mS3FileUploadingListener != null)
                            mS3FileUploadingListener.onError(null);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null)
                            error.printStackTrace();
                        if (mS3FileUploadingListener != null)
                            mS3FileUploadingListener.onError(error);
                    }
                });
    }

    private void finishFileUploading(Context context, final FileUploadResponseItem responseItem) {
        CampusConfig.getInstance(context).finishFileUploadingForS3(
                responseItem.getFile().getId(), responseItem.getSource().getId(),
                new HandledDataRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (mS3FileUploadingListener != null) {
                            // Counts as success only when the reply equals OK, ignoring case and
                            // surrounding whitespace, and then passes on the file UUID from the
                            // signing response; any other reply, including null, becomes an error.
                            if (result != null && result.trim().equalsIgnoreCase("OK"))
                                mS3FileUploadingListener.onSuccess(responseItem.getFileUuid());
                            else
                                mS3FileUploadingListener.onError(new Exception("WRONG RESULT"));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mS3FileUploadingListener != null)
                            mS3FileUploadingListener.onError(error);
                    }
                });
    }

    /**
     * onSuccess receives the file UUID, and onError may receive null when the signing response
     * lacked the ids the finish step needs.
     */
    public interface S3FileUploadingListener {
        void onSuccess(String fuid);
        void onError(Exception error);
    }
}
