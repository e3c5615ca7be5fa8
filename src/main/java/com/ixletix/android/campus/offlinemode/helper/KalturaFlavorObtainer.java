/*
 * Asks CampusConfig for the flavor assets of one Kaltura entry and reports a single flavor id, or
 * an error, through Callback. obtain starts a request only when a callback is set and
 * mIsInProgress can be flipped from false to true, so calls made while a request is running are
 * dropped. Each outcome clears that flag; on success pickFlavorFrom chooses the id. equals and
 * hashCode depend on the entry id alone.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.KalturaFlavorAsset;
import com.ixletix.android.campus.network.HandledDataRequestCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility class for obtaining flavorId from Kaltura entries by making web service request
 */
public final class KalturaFlavorObtainer {

    private String mEntryId;
    private Context mContext;
    private Callback mCallback;
    private AtomicBoolean mIsInProgress = new AtomicBoolean(false);

    public interface Callback {
        void onObtained(@Nullable String flavorId, @Nullable Exception error);
    }

    public KalturaFlavorObtainer(@NonNull final String entryId, @NonNull final Context context) {
        mEntryId = entryId;
        mContext = context;
    }

    public KalturaFlavorObtainer(@NonNull final String entryId,
                                 @NonNull final Context context,
                                 @NonNull final Callback callback) {
        mEntryId = entryId;
        mContext = context;
        mCallback = callback;
    }

    /**
     * The callback is swapped even while a request runs; that request then reports to the new
     * callback, because mCallback is read only when the response arrives.
     */
    public void obtain(Callback callback) {
        synchronized (this) {
            //replace callback
            mCallback = callback;
        }
        obtain();
    }

    public void obtain() {
        if (mCallback != null) {
            // The atomic compare-and-set lets exactly one concurrent caller start a request.
            if (mIsInProgress.compareAndSet(false, true)) {
                requestFlavorAssets();
            }
        }
    }

    private void setState(boolean isInProgress) {
        mIsInProgress.set(isInProgress);
    }

    private void requestFlavorAssets() {
        final CampusConfig campusConfigInstance = CampusConfig.getInstance(mContext);
        campusConfigInstance.getKalturaFlavorAssets(mEntryId,
                new HandledDataRequestCallback<List<KalturaFlavorAsset>>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The flag is cleared before the callback runs, so the callback may call
                        // obtain again and start a fresh request.
                        setState(false);
                        mCallback.onObtained(null, error);
                    }

                    @Override
                    public void onSuccess(List<KalturaFlavorAsset> flavorAssets) {
                        if (flavorAssets == null || flavorAssets.size() == 0) {
                            setState(false);
                            // A null or empty list is reported as an IllegalStateException with no
                            // message.
                            mCallback.onObtained(null, new IllegalStateException());
                            return;
                        }
                        pickFlavorFrom(flavorAssets);
                    }
                });
    }

    private void pickFlavorFrom(List<KalturaFlavorAsset> flavorAssets) {
        // Each loop pass overwrites, so the last matching asset wins, and one asset may set both
        // ids.
        String mobileFlavorId = null, mp4FlavorId = null;
        for (KalturaFlavorAsset flavorAsset : flavorAssets) {
            if (flavorAsset.isMobile()) {
                mobileFlavorId = flavorAsset.getId();
            }
            if (flavorAsset.isMp4Video()) {
                mp4FlavorId = flavorAsset.getId();
            }
        }

        // Example: assets [mp4 "a", mobile "b"] give "b"; only mp4 "a" gives "a"; neither gives
        // (null, null), with no error, unlike the empty-list case.
        if (!TextUtils.isEmpty(mobileFlavorId) || !TextUtils.isEmpty(mp4FlavorId)) {
            mCallback.onObtained(!TextUtils.isEmpty(mobileFlavorId) ? mobileFlavorId : mp4FlavorId, null);
        } else {
            mCallback.onObtained(null, null);
        }
        // Here the flag is cleared after the callback, so an obtain call made from inside that
        // callback is ignored.
        setState(false);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final KalturaFlavorObtainer that = (KalturaFlavorObtainer) obj;

        // The callback, context and progress flag are ignored, so two obtainers for the same entry
        // compare equal.
        return mEntryId != null ? mEntryId.equals(that.mEntryId) : (that.mEntryId == null);

    }

    @Override
    public int hashCode() {
        return (mEntryId != null ? mEntryId.hashCode() : 0);
    }
}
