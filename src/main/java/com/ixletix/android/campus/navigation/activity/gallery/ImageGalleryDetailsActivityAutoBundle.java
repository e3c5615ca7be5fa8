/*
 * Carries the activity's mMediaFile through Intent and Bundle extras under the single key
 * "mMediaFile". Callers use builder(...).build(context) to get an Intent that starts
 * ImageGalleryDetailsActivity. The activity calls bind to read the value back into its field, and
 * pack writes the field into a Bundle. All three depend on the same key string.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.model.MediaFile;

public final class ImageGalleryDetailsActivityAutoBundle {

    /**
     * Create AutoBundleField Builder<br>
     * mMediaFile: mMediaFile
     */
    @NonNull
    public static Builder builder(@NonNull MediaFile mMediaFile) {
        return new Builder(mMediaFile);
    }

    /**
     * Bind extras field to fields.
     */
    public static void bind(@NonNull ImageGalleryDetailsActivity target, @NonNull Intent intent) {
        // With no extras the target field is left untouched.
        if (intent.getExtras() != null) {
            bind(target, intent.getExtras());
        }
    }

    /**
     * Bind bundle field to fields.
     */
    public static void bind(@NonNull ImageGalleryDetailsActivity target, @NonNull Bundle bundle) {
        // Only presence is checked; a key stored with a null value still binds null.
        if (!bundle.containsKey("mMediaFile")) {
            throw new IllegalStateException(
                    "mMediaFile is required, but not found in the bundle.");
        }
        target.mMediaFile = ((MediaFile) bundle.getParcelable("mMediaFile"));
    }

    /**
     * Pack fields of source into the bundle.
     */
    public static void pack(@NonNull ImageGalleryDetailsActivity source, @NonNull Bundle bundle) {
        // Refuses to pack a missing file, so a packed bundle always holds the key.
        if (source.mMediaFile == null) {
            throw new IllegalStateException("mMediaFile must not be null.");
        }
        bundle.putParcelable("mMediaFile", source.mMediaFile);
    }

    @SuppressWarnings("unused")
    public static final class Builder {
        /**
         * A single Bundle is reused: build(Intent) copies it into the caller's intent, and
         * bundle() returns this same instance.
         */
        private final Bundle mBundle;

        /**
         * Create AutoBundleField Builder.<br>
         *
         * @param mMediaFile mMediaFile
         */
        public Builder(@NonNull MediaFile mMediaFile) {
            mBundle = new Bundle();
            mBundle.putParcelable("mMediaFile", mMediaFile);
        }

        /**
         * @return bundled intent.
         */
        @NonNull
        public Intent build(@NonNull Context context) {
            Intent intent = new Intent(context, com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity.class);
            intent.putExtras(mBundle);
            return intent;
        }

        /**
         * @return packed intent.
         */
        @NonNull
        public Intent build(@NonNull Intent intent) {
            intent.putExtras(mBundle);
            return intent;
        }

        /**
         * @return bundle.
         */
        @NonNull
        public Bundle bundle() {
            return mBundle;
        }
    }
}
