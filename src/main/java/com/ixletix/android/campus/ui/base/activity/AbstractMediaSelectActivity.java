/*
 * Starts camera, gallery and file pickers for photos, videos and arbitrary files, and turns each
 * returned result into a MediaFile for the subclass's handleResult. When a storage permission is
 * still missing, the wanted action is stored in mLatestRequestCode and replayed from
 * onRequestPermissionsResult after every requested permission is granted. A photo is written to
 * one reused temp file in the public pictures directory, and that file is tracked in
 * mTempMediaFile, which is kept in the saved instance state. onActivityResult dispatches on the
 * request code. Photos are rotated in place, and photos or gallery images that need cropping go
 * through ImageCropActivity before returning under its own request code.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.misc.ImageCropActivity;
import com.ixletix.android.campus.util.BitmapUtils;
import com.ixletix.android.campus.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Abstract Activity class for all Activities that allow user to take new photo or select it from gallery
 */

public abstract class AbstractMediaSelectActivity extends AbstractToolsActivity {

    /**
     * Request codes passed to startActivityForResult and also stored in mLatestRequestCode to
     * remember which action to replay after a permission prompt; onActivityResult and
     * onRequestPermissionsResult both switch on them.
     */
    public static final int REQUEST_TAKE_PHOTO = 200;
    public static final int REQUEST_TAKE_PHOTO_AND_CROP = 201;
    public static final int REQUEST_RECORD_VIDEO = 202;
    public static final int REQUEST_CHOOSE_FROM_GALLERY = 203;
    public static final int REQUEST_CHOOSE_FROM_GALLERY_AND_CROP = 204;
    public static final int REQUEST_CHOOSE_VIDEO_FROM_GALLERY = 205;
    public static final int REQUEST_CHOOSE_FILE_FROM_GALLERY = 206;

    /**
     * Name of the single reused capture file; each createImageFile call deletes and recreates it,
     * so a new capture or crop overwrites the previous one.
     */
    private static final String FILENAME = "temp_image.jpg";
    private static final String STATE_TEMP_MEDIA_FILE = "state_temp_media_file";
    /**
     * Set by createImageFile and read when the camera or crop result returns, so it has to survive
     * activity recreation through the saved state.
     */
    private MediaFile mTempMediaFile;

    /**
     * Action waiting on a permission grant; reset to 0 after it is replayed, and 0 matches none of
     * the request codes.
     */
    private int mLatestRequestCode;

    /**
     * Receives every finished selection; photo results, cropped or not, always arrive as
     * REQUEST_TAKE_PHOTO, and uncropped gallery picks arrive as 101.
     */
    public abstract void handleResult(int requestCode, MediaFile mediaFile);

    /**
     * Take photo without cropping
     */
    public void takeNewPhoto() {
        takeNewPhoto(false);
    }

    /**
     * Take photo and crop result if needed.
     *
     * @param needToCrop flag that indicates should take photo or photo and crop
     */
    public void takeNewPhoto(boolean needToCrop) {
        // When askIfNotGranted returns false, no capture starts; the chosen request code is kept
        // so onRequestPermissionsResult can call this method again.
        if (!PermissionUtils.askIfNotGranted(this, PermissionUtils.PermissionGroup.STORAGE, REQUEST_CHOOSE_FROM_GALLERY)) {
            mLatestRequestCode = !needToCrop ? REQUEST_TAKE_PHOTO : REQUEST_TAKE_PHOTO_AND_CROP;
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A null resolveActivity means no app handles the capture intent, and the method
            // returns without any feedback.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                // Creating the file also sets mTempMediaFile, which handlePhotoResult reads later;
                // a null file ends the attempt silently apart from createImageFile's own Snackbar.
                File imageFile = createImageFile();
                if (imageFile != null) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),
                                getApplicationContext().getPackageName() + ".provider", imageFile));
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                    }
                    // The camera writes the picture to EXTRA_OUTPUT, so the result is later read
                    // from the temp file rather than from the returned intent.
                    startActivityForResult(takePictureIntent, !needToCrop ? REQUEST_TAKE_PHOTO : REQUEST_TAKE_PHOTO_AND_CROP);
                }
            }
        }
    }

    /**
     * Choose photo from gallery without cropping
     */
    public void chooseFromGallery() {
        chooseFromGallery(false);
    }

    /**
     * Choose photo from gallery with cropping or without.
     *
     * @param toCrop flag that indicates should choose photo from gallery with or without crop
     */
    protected void chooseFromGallery(boolean toCrop) {
        // Both branches store their request code and return when permission is missing, so the
        // pick is replayed after a grant instead of starting now.
        if (toCrop) {
            if (!PermissionUtils.askIfNotGranted(this, PermissionUtils.PermissionGroup.STORAGE, REQUEST_CHOOSE_FROM_GALLERY)) {
                mLatestRequestCode = REQUEST_CHOOSE_FROM_GALLERY_AND_CROP;
                return;
            }
        } else {
            if (!PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_TAKE_PHOTO_AND_CROP)) {
                mLatestRequestCode = REQUEST_CHOOSE_FROM_GALLERY;
                return;
            }
        }

        // The picked item's content URI comes back in data.getData(), which handleGalleryResult
        // reads.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.gallery_select_picture)), !toCrop ? REQUEST_CHOOSE_FROM_GALLERY : REQUEST_CHOOSE_FROM_GALLERY_AND_CROP);
    }

    public void takeNewVideo() {
        // Same remember-and-replay pattern as the photo methods, keyed on REQUEST_RECORD_VIDEO.
        if (!PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_TAKE_PHOTO_AND_CROP)) {
            mLatestRequestCode = REQUEST_RECORD_VIDEO;
        } else {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // A video quality of 0 asks the recorder for low quality.
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // With no recording app installed nothing starts and no message is shown.
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takeVideoIntent, REQUEST_RECORD_VIDEO);
            }
        }
    }

    public void chooseVideoFromGallery() {
        if (!PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_TAKE_PHOTO_AND_CROP)) {
            mLatestRequestCode = REQUEST_CHOOSE_VIDEO_FROM_GALLERY;
        } else {
            Intent intent = new Intent();
            // Limits the picker to video types; the URI returns through handleVideoResult.
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.gallery_select_video)), REQUEST_CHOOSE_VIDEO_FROM_GALLERY);
        }
    }

    public void chooseFileFromGallery() {
        if (!PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_TAKE_PHOTO_AND_CROP)) {
            mLatestRequestCode = REQUEST_CHOOSE_FILE_FROM_GALLERY;
        } else {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.gallery_select_file)), REQUEST_CHOOSE_FILE_FROM_GALLERY);
        }
    }

    public void openPortfolio(Context context) {
        RoutingManager.openPortfolio(context);
    }

    /**
     * Create a fresh temporary image file in the public pictures directory.
     *
     * @return new file, which physical instance is located on external drive, or null if it could not be created
     */
    @Nullable
    private File createImageFile() {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage no file can be made, so the user sees a Snackbar and
        // callers get null.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {

            Snackbar.make(getWindow().getDecorView().getRootView(), R.string.new_wall_post_error_sdcard, Snackbar.LENGTH_LONG).show();

            return null;
        }
        File mFileTemp;
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        try {
            mFileTemp = new File(root, FILENAME);
            // createNewFile returns false for an existing file, so the old one is deleted first; a
            // failed delete gives up with null.
            if (mFileTemp.exists()) {
                boolean fileDeleted = mFileTemp.delete();
                if (!fileDeleted) return null;
            }

            boolean fileCreated = mFileTemp.createNewFile();
            if (!fileCreated) return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        mTempMediaFile = new MediaFile(0, "file://" + mFileTemp.getAbsolutePath());
        return mFileTemp;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity can be destroyed while the camera or crop screen is in front, so the temp
        // file reference is saved for when the result arrives.
        outState.putParcelable(STATE_TEMP_MEDIA_FILE, mTempMediaFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs before onActivityResult is delivered to a recreated activity, so photo
        // handling sees the restored file.
        mTempMediaFile = savedInstanceState.getParcelable(STATE_TEMP_MEDIA_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every code except RESULT_CANCELED is handled, including custom codes such as 3 from the
        // crop screen.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    handlePhotoResult(false);
                    break;
                case REQUEST_TAKE_PHOTO_AND_CROP:
                    handlePhotoResult(true);
                    break;
                case REQUEST_RECORD_VIDEO:
                    handleVideoResult(data);
                    break;
                case REQUEST_CHOOSE_FROM_GALLERY:
                    handleGalleryResult(data, false);
                    break;
                case REQUEST_CHOOSE_FROM_GALLERY_AND_CROP:
                    handleGalleryResult(data, true);
                    break;
                case REQUEST_CHOOSE_VIDEO_FROM_GALLERY:
                    handleVideoResult(data);
                    break;
                case REQUEST_CHOOSE_FILE_FROM_GALLERY:
                    handleFileResult(data);
                    break;
                // Crop results from both the camera flow and the gallery flow arrive here.
                case ImageCropActivity.REQUEST_CODE_CROP_IMAGE:
                    handleCropResult(resultCode, data);
                    break;
                // 101 is the request code handleGalleryResult uses for the details screen; the
                // MediaFile that screen returns goes straight to handleResult.
                case 101:
                    handleResult(101, (MediaFile) data.getParcelableExtra("bundle_key_media_file"));
                    break;
                case 100:
                    handleResult(100, (MediaFile) data.getParcelableExtra("bundle_key_media_file"));
                    break;
            }
        }
    }

    private void handleCropResult(int resultCode, Intent data) {
        // result code 3 means the user asked to retake the photo
        if (resultCode == 3) {
            takeNewPhoto(true);
        } else {
            // Any other code reads the result from mTempMediaFile, the file given to the crop
            // screen as image_uri (camera) or image_output_uri (gallery); the returned intent is
            // not used.
            handlePhotoResult(false);
        }
    }

    private void handlePhotoResult(boolean needToCrop) {
        // Rotation runs before cropping too, so the crop screen receives the corrected image.
        rotatePhotoIfNeeded();
        if (needToCrop) {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("image_uri", Uri.parse(mTempMediaFile.getUri()));
            // Enables the retake choice that handleCropResult answers when result code 3 comes
            // back.
            intent.putExtra("retake_option", true);
            startActivityForResult(intent, ImageCropActivity.REQUEST_CODE_CROP_IMAGE);
        } else {
            handleResult(REQUEST_TAKE_PHOTO, mTempMediaFile);
        }
    }

    private void handleVideoResult(Intent data) {
        if (data != null && data.getData() != null) {
            // The returned URI is wrapped as a MediaFile of type 1; a missing URI is dropped
            // without notice.
            handleResult(REQUEST_RECORD_VIDEO, new MediaFile(1, data.getData().toString()));
        }
    }

    private void handleFileResult(Intent data) {
        if (data != null && data.getData() != null) {
            handleResult(REQUEST_CHOOSE_FILE_FROM_GALLERY, new MediaFile(2, data.getData().toString()));
        }
    }

    private void handleGalleryResult(Intent data, boolean needToCrop) {
        if (data != null && data.getData() != null) {
            // createImageFile recreates the temp file as the crop output; if that fails, the pick
            // falls through to the uncropped details path.
            if (needToCrop && createImageFile() != null) {
                Intent intent = new Intent(this, ImageCropActivity.class);
                intent.putExtra("image_uri", data.getData());
                intent.putExtra("image_output_uri", Uri.parse(mTempMediaFile.getUri()));
                startActivityForResult(intent, ImageCropActivity.REQUEST_CODE_CROP_IMAGE);
            } else {
                // Uncropped picks open the gallery details screen first; only the MediaFile it
                // returns under 101 reaches handleResult.
                startActivityForResult(ImageGalleryDetailsActivityAutoBundle.builder(new MediaFile(0, data.getData().toString())).build(this),
                        101);
            }
        }
    }

    private void rotatePhotoIfNeeded() {
        if (mTempMediaFile != null && mTempMediaFile.isImage() && !TextUtils.isEmpty(mTempMediaFile.getUri())) {
            String path = Uri.parse(mTempMediaFile.getUri()).getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // decodeFile returns null for a missing or undecodable file; in that case or with
            // zero-width rows, the file is left untouched.
            if (bitmap == null || bitmap.getRowBytes() == 0) return;
            bitmap = BitmapUtils.rotatePictureIfNeeded(this, path, bitmap);
            try {
                FileOutputStream out = new FileOutputStream(path);
                // Re-encodes as JPEG at quality 100 over the original path; an IOException is only
                // logged and the file may be partly written.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true only if results exist, since an interrupted request yields an empty array,
        // which counts as denied.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            // Replays the remembered action by calling its entry method again, which now gets past
            // its permission check.
            switch (mLatestRequestCode) {
                case REQUEST_TAKE_PHOTO:
                    takeNewPhoto();
                    break;
                case REQUEST_TAKE_PHOTO_AND_CROP:
                    takeNewPhoto(true);
                    break;
                case REQUEST_RECORD_VIDEO:
                    takeNewVideo();
                    break;
                case REQUEST_CHOOSE_FROM_GALLERY:
                    chooseFromGallery();
                    break;
                case REQUEST_CHOOSE_FROM_GALLERY_AND_CROP:
                    chooseFromGallery(true);
                    break;
                case REQUEST_CHOOSE_VIDEO_FROM_GALLERY:
                    chooseVideoFromGallery();
                    break;
                case REQUEST_CHOOSE_FILE_FROM_GALLERY:
                    chooseFileFromGallery();
                    break;
            }
            // Cleared so a later unrelated grant does not replay the same action.
            mLatestRequestCode = 0;
        } else {
            // On denial the message is chosen by the permission request code, not
            // mLatestRequestCode, which stays set; other codes show nothing.
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO_AND_CROP:
                    Snackbar.make(getWindow().getDecorView().getRootView(), R.string.image_gallery_error_read_permissions, Snackbar.LENGTH_LONG).show();
                    break;
                case REQUEST_RECORD_VIDEO:
                    Snackbar.make(getWindow().getDecorView().getRootView(), R.string.new_wall_post_error_write_permissions, Snackbar.LENGTH_LONG).show();
                    break;
                case REQUEST_CHOOSE_FROM_GALLERY:
                    Snackbar.make(getWindow().getDecorView().getRootView(), R.string.new_wall_post_error_read_write_permissions, Snackbar.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
