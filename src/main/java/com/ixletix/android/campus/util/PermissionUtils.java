/*
 * Wraps the support library's runtime-permission calls so a screen can check, request or explain
 * permissions with one call each. Every check goes through hasPermission, and the multi-permission
 * checks loop over it. Every request goes through ActivityCompat.requestPermissions, whose outcome
 * reaches the calling Activity later through its permission-result callback, tagged with the
 * request code. The nested classes hold the permission names, the storage pair and the request
 * codes used with them, and openPermissionsScreen opens this app's page in system settings.
 */
package com.ixletix.android.campus.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class PermissionUtils {

    private PermissionUtils() {}

    public static boolean hasPermission(final Context context, final String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only if every entry is granted and stops at the first refusal; an empty array
     * yields true because the loop never runs.
     */
    public static boolean hasPermissions(final Context context, final String[] permissions) {
        boolean granted = true;
        for (String p: permissions) {
            granted = hasPermission(context, p);
            if (!granted) {
                break;
            }
        }
        return granted;
    }

    /**
     * Returns true as soon as any entry is granted; an empty array yields false.
     */
    public static boolean hasAtLeastOneOf(final Context context, final String[] permissions) {
        boolean granted = false;
        for (String p: permissions) {
            granted = hasPermission(context, p);
            if (granted) {
                break;
            }
        }
        return granted;
    }

    /**
     * Wraps the single name in a one-element array; the answer arrives later in the activity's
     * result callback under this request code.
     */
    public static void requestPermission(final Activity activity, final String permission, final int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
    }

    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestStoragePermissions(final Activity activity) {
        requestStoragePermissions(activity, RequestCode.READ_WRITE_STORAGE);
    }

    /**
     * Requests read and write external storage together under one code, so a single result
     * callback covers both.
     */
    public static void requestStoragePermissions(final Activity activity, final int code) {
        requestPermissions(activity, PermissionGroup.STORAGE, code);
    }

    /**
     * Returns true and asks nothing when all are already granted; otherwise requests the whole
     * array, including names already granted, and returns false, so the caller must continue in
     * the result callback for requestCode.
     */
    public static boolean askIfNotGranted(@NonNull final Activity activity, @NonNull final String[] permissions, final int requestCode) {
        final boolean granted;
        if (!hasPermissions(activity, permissions)) {
            granted = false;
            requestPermissions(activity, permissions, requestCode);
        } else {
            granted = true;
        }
        return granted;
    }

    public static boolean askIfNotGranted(@NonNull final Activity activity, @NonNull final String permission, final int requestCode) {
        final boolean granted;
        if (!hasPermission(activity, permission)) {
            granted = false;
            requestPermission(activity, permission, requestCode);
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * Opens the system details page for this package; FLAG_ACTIVITY_NEW_TASK lets it start from a
     * non-Activity context such as the application context.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void openPermissionsScreen(final Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean hasStoragePermissions(final Context context) {
        return hasPermissions(context, PermissionGroup.STORAGE);
    }

    public static boolean shouldShowExplanation(final Activity activity, final String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * True if a rationale is advised for at least one entry; an empty array gives false.
     */
    public static boolean shouldShowExplanationForAnyOf(final Activity activity, final String[] permissions) {
        boolean show = false;
        for (String p : permissions) {
            if (shouldShowExplanation(activity, p)) {
                show = true;
                break;
            }
        }
        return show;
    }

    public static final class Permission {
        public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
        public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        public static final String CAMERA = Manifest.permission.CAMERA;
    }

    public static final class PermissionGroup {
        public static final String[] STORAGE = {Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Distinct codes let the permission-result callback tell which request it is answering;
     * READ_WRITE_STORAGE is the default for requestStoragePermissions.
     */
    public static final class RequestCode {
        public static final int CAMERA = 200;
        public static final int READ_STORAGE = 201;
        public static final int WRITE_STORAGE = 202;
        public static final int READ_WRITE_STORAGE = 203;
    }
}
