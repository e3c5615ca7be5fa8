package com.ixletix.android.campus;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The device's gallery: Robolectric's media store, which answers the images and video collections with only their own
 * kind, as a device's does. {@link #add} puts photos and videos there as the camera or a download would.
 */
public final class Gallery extends ContentProvider {
    private static long sLast;
    private final ContentProvider mStore;

    private Gallery(ContentProvider store) {
        mStore = store;
    }

    /**
     * Puts a photo (a small JPEG) or a video into the folder (e.g. "DCIM/Camera", whose first part the media store
     * takes as the album), a second newer than the one before, and returns its path.
     */
    public static String add(String folder, String name, boolean video) throws IOException {
        Uri media = Uri.parse("content://media");
        if (!(ShadowContentResolver.getProvider(media) instanceof Gallery)) {
            ShadowContentResolver.registerProviderInternal("media", new Gallery(ShadowContentResolver.getProvider(media)));
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        sLast = Math.max(sLast + 1, System.currentTimeMillis() / 1000);
        // The file keeps its name (the media store would give it another), as a camera's files do.
        String path = new File(Environment.getExternalStorageDirectory(), folder + "/" + name).getAbsolutePath();
        ContentValues date = new ContentValues();
        date.put(MediaStore.MediaColumns.DATE_ADDED, sLast);
        date.put(MediaStore.MediaColumns.DATA, path);
        resolver.update(uri, date, null, null);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(name.hashCode() & 0xff, 120, 200));
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (!video) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(("video " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        if (video) {
            // A two-second 64x48 video whose middle frame (the thumbnail) is the picture.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
            ShadowMediaMetadataRetriever.addFrame(path, 1000000, picture);
        }
        return path;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = uri.getPathSegments().size() == 3 ? uri.getPathSegments().get(1) : "";
        if (kind.equals("images") || kind.equals("video")) {
            String type = MediaStore.MediaColumns.MIME_TYPE + " LIKE '" + (kind.equals("images") ? "image" : "video") + "/%'";
            selection = selection == null ? type : "(" + selection + ") AND " + type;
        }
        return mStore.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return mStore.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return mStore.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mStore.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mStore.update(uri, values, selection, selectionArgs);
    }
}
