/*
 * Moves WallLikesListActivity's two arguments in and out of Bundles under the keys "mList" and
 * "isBltMode". Builder collects the arguments and produces an Intent, bind reads them back into
 * the activity's fields, and pack writes the current field values out. The list travels as one
 * Parcelable: ParcelableConverter.convert wraps it and original unwraps it again.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

public final class WallLikesListActivityAutoBundle {
    @NonNull
    public static Builder builder(@NonNull List<WallLikeDTO> mList) {
        return new Builder(mList);
    }

    public static void bind(@NonNull WallLikesListActivity target, @NonNull Intent source) {
        // An Intent with no extras is skipped silently, so a missing list is only reported when
        // extras exist but lack "mList".
        if (source.getExtras() != null) {
            bind(target, source.getExtras());
        }
    }

    public static void bind(@NonNull WallLikesListActivity target, @NonNull Bundle source) {
        if (!source.containsKey("mList")) {
            // The list is required, so a bundle without it throws instead of leaving mList null.
            throw new IllegalStateException("mList is required, but not found in the bundle.");
        }

        ParcelableConverter mListConverter = new ParcelableConverter();
        target.mList = (List<WallLikeDTO>) mListConverter.original(source.getParcelable("mList"));

        // The flag is only overwritten when present, so an absent key keeps the field's initial
        // value of false.
        if (source.containsKey("isBltMode")) {
            target.isBltMode = source.getBoolean("isBltMode");
        }

    }

    public static void pack(@NonNull WallLikesListActivity source, @NonNull Bundle target) {
        // pack refuses a null list, matching the rule that bind requires one.
        if (source.mList == null) {
            throw new IllegalStateException("mList must not be null.");
        }

        ParcelableConverter mListConverter = new ParcelableConverter();
        target.putParcelable("mList", mListConverter.convert(source.mList));

        // The flag is always written, so a bundle made by pack always carries both keys.
        target.putBoolean("isBltMode", source.isBltMode);

    }

    /**
     * Holds a single Bundle that build and bundle hand out; the list goes in at construction and
     * the flag through the chainable setter.
     */
    public static final class Builder {
        private final Bundle args = new Bundle();

        public Builder(@NonNull List<WallLikeDTO> mList) {
            ParcelableConverter mListConverter = new ParcelableConverter();
            args.putParcelable("mList", mListConverter.convert(mList));
        }

        @NonNull
        public Builder isBltMode(boolean isBltMode) {
            args.putBoolean("isBltMode", isBltMode);
            return this;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // Makes an explicit Intent for WallLikesListActivity carrying all collected arguments.
            Intent intent = new Intent(context, WallLikesListActivity.class);
            intent.putExtras(args);
            return intent;
        }

        @NonNull
        public Intent build(@NonNull Intent upstream) {
            // Merges the arguments into the caller's Intent, overwriting any extras there with the
            // same keys.
            upstream.putExtras(args);
            return upstream;
        }

        @NonNull
        public Bundle bundle() {
            // Returns the builder's own Bundle rather than a copy, so later setter calls also
            // change what was returned.
            return args;
        }
    }
}
