// Stand-in for the theartofdev image cropper (not served by any registry): shows the image, lets the crop window
// the image turned upright from its EXIF orientation, and saves the cropped bitmap to a Uri in the background.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {
    private Bitmap mBitmap;
    private Rect mCropRect;
    private OnCropImageCompleteListener mListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mListener = listener;
    }

    public void setImageUriAsync(final Uri uri) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri);
                 InputStream exif = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
                int orientation = new ExifInterface(exif).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
                if (bitmap != null && degrees != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            } catch (Exception ignored) {
            }
            final Bitmap loaded = bitmap;
            main.post(() -> setImageBitmap(loaded));
        }).start();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmap = bitmap;
        mCropRect = bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Bitmap getCroppedImage() {
        return mBitmap == null ? null : crop();
    }

    private Bitmap crop() {
        return Bitmap.createBitmap(mBitmap, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
    }

    public void saveCroppedImageAsync(final Uri saveUri) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Bitmap cropped = getCroppedImage();
        new Thread(() -> {
            Exception error = null;
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                error = e;
            }
            final CropResult result = new CropResult(saveUri, error);
            main.post(() -> {
                if (mListener != null) {
                    mListener.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Uri mUri;
        private final Exception mError;

        CropResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public boolean isSuccessful() {
            return mError == null;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
