/*
 * Rotates bitmaps whose source image records an orientation. For content URIs the orientation is
 * read from the media store, and for plain paths from the file's EXIF data. rotatePictureIfNeeded
 * maps that value to 90, 180 or 270 degrees and uses rotateImage to build a rotated copy. Any
 * other value, or any failure, returns the original bitmap.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class BitmapUtils {
  public static Bitmap rotateImage(Bitmap source, int angle) {
    Matrix matrix = new Matrix();
    // The matrix rotates about the origin, and createBitmap fits the result to its new bounds, so
    // a 400x300 source rotated by 90 degrees comes back as 300x400.
    matrix.postRotate(angle);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
        matrix, true);
  }

  public static Bitmap rotatePictureIfNeeded(Context context, String imagePath, Bitmap originImage) {

    if (!TextUtils.isEmpty(imagePath)) {
      Bitmap rotatedBitmap = null;
      int orientation = 0;
      try {
        // Content URIs are looked up in the media store's ORIENTATION column, which holds degrees;
        // any other string is opened as a file path whose EXIF tag holds an orientation code.
        if (imagePath.startsWith("content://")) {
          Uri selectedImage = Uri.parse(imagePath);
          orientation = getPhotoOrientation(context, selectedImage);
        } else {
          ExifInterface exif = new ExifInterface(imagePath);
          orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
              ExifInterface.ORIENTATION_NORMAL);
        }

        // accepts both EXIF orientation codes and media store degrees
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == 90) {
          rotatedBitmap = rotateImage(originImage, 90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180 || orientation == 180) {
          rotatedBitmap = rotateImage(originImage, 180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270 || orientation == 270) {
          rotatedBitmap = rotateImage(originImage, 270);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      // Unmatched values such as 0, -1 or ORIENTATION_NORMAL, and any exception, leave
      // rotatedBitmap null, so the unrotated input is returned.
      if (rotatedBitmap == null) {
        rotatedBitmap = originImage;
      }

      return rotatedBitmap;
    }

    return originImage;
  }

  public static int getPhotoOrientation(Context context, Uri photoUri) {
    int result = 0;
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(photoUri,
          new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

      // Exactly one row is required; no cursor, no rows or several rows give -1, which the caller
      // treats as no rotation.
      if (cursor != null && cursor.getCount() == 1) {
        cursor.moveToFirst();
        result = cursor.getInt(0);
      } else {
        result = -1;
      }
    } catch (Exception ignored) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // An exception before any assignment leaves result at 0, also treated as no rotation; the
    // finally block closes the cursor on every path.
    return result;
  }
}
