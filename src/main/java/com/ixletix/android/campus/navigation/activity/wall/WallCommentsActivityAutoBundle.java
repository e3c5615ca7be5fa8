package com.ixletix.android.campus.navigation.activity.wall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

/**
 * The keys "mWallPost", "mWallType" and "mWallId" are used by builder, bind and pack alike.
 * Renaming a field means changing the key in every one of these places.
 */
@SuppressWarnings("ConstantConditions")
public final class WallCommentsActivityAutoBundle {
  /**
   * Create builder for {@link WallCommentsActivity}
   */
  @NonNull
  public static Builder builder(@NonNull WallPostDTO mWallPost, @NonNull String mWallType, int mWallId) {
    return new Builder(mWallPost, mWallType, mWallId);
  }

  /**
   * Bind fields from Intent's extras. Values are set to field with same name and type.
   * @param target  Target instance
   * @param intent  Intent
   * @throws IllegalStateException if required value not found.
   */
  public static void bind(@NonNull WallCommentsActivity target, @NonNull Intent intent) {
    // An intent without extras binds nothing, and the target fields keep their current values.
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  /**
   * Bind fields from Bundle. Values are set to field with same name and type.
   * @param target  Target instance
   * @param bundle  Bundle
   * @throws IllegalStateException if required value not found.
   */
  public static void bind(@NonNull WallCommentsActivity target, @NonNull Bundle bundle) {
    // AutoBundle : found key mWallPost type com.ixletix.android.campus.network.dto.wall.WallPostDTO
    if (!bundle.containsKey("mWallPost")) {
      throw new IllegalStateException("mWallPost is required, but not found in the bundle.");
    }
    ParcelableConverter m0Converter = new ParcelableConverter();
    // The post is stored in converted form. pack and Builder call convert, and bind calls original
    // to turn it back.
    target.mWallPost = (com.ixletix.android.campus.network.dto.wall.WallPostDTO) m0Converter.original(bundle.getParcelable("mWallPost"));
    // AutoBundle : found key mWallType type java.lang.String
    if (!bundle.containsKey("mWallType")) {
      throw new IllegalStateException("mWallType is required, but not found in the bundle.");
    }
    target.mWallType = (java.lang.String) bundle.getString("mWallType");
    // AutoBundle : found key mWallId type int
    if (!bundle.containsKey("mWallId")) {
      throw new IllegalStateException("mWallId is required, but not found in the bundle.");
    }
    target.mWallId = bundle.getInt("mWallId");
  }

  /**
   * Pack mWallPost, mWallType, mWallId into bundle.
   * @param source Source class with values
   * @param bundle Target bundle
   * @throws IllegalStateException If required field is null
   */
  public static void pack(@NonNull WallCommentsActivity source, @NonNull Bundle bundle) {
    if (source.mWallPost == null) {
      throw new IllegalStateException("mWallPost must not be null.");
    }
    ParcelableConverter m0Converter = new ParcelableConverter();
    bundle.putParcelable("mWallPost", m0Converter.convert(source.mWallPost));
    if (source.mWallType == null) {
      throw new IllegalStateException("mWallType must not be null.");
    }
    bundle.putString("mWallType", source.mWallType);
    // An int cannot be null, so it is packed without a check.
    bundle.putInt("mWallId", source.mWallId);
  }

  /**
   * Builder for {@link WallCommentsActivity}.
   */
  public static final class Builder {
    /**
     * One bundle holds all three required values, set in the constructor.
     */
    private final Bundle bundle = new Bundle();

    /**
     * Constructor with all required parameters.
     */
    public Builder(@NonNull WallPostDTO mWallPost, @NonNull String mWallType, int mWallId) {
      ParcelableConverter m0Converter = new ParcelableConverter();
      bundle.putParcelable("mWallPost", m0Converter.convert(mWallPost));
      bundle.putString("mWallType", mWallType);
      bundle.putInt("mWallId", mWallId);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, WallCommentsActivity.class);
      intent.putExtras(bundle);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      // Adds the extras to the given intent and keeps its existing target.
      intent.putExtras(bundle);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      // Returns the live bundle, not a copy, so changes to it show up in later build calls.
      return bundle;
    }

  }
}
