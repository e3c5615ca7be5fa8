// Stand-in for the theartofdev image cropper (not served by any registry): shows the image turned upright from its
// EXIF orientation with a crop window over it that the user moves and resizes by touch (drag an edge or a corner to
// resize, drag inside to move), and saves the bitmap cut to that window to a Uri in the background.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {
    /** Which edges of the crop window a touch drags. */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, ALL = 15;

    private Bitmap mBitmap;
    /** The crop window, in the bitmap's pixels. */
    private RectF mCropRect;
    private OnCropImageCompleteListener mListener;
    private final Paint mFramePaint = new Paint();
    private final Paint mShadePaint = new Paint();
    /** How near (in view pixels) a touch must be to an edge to take it. */
    private final float mTouchRadius;
    private int mDragged;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mTouchRadius = 24 * getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mShadePaint.setColor(0xAA000000);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mListener = listener;
    }

    /**
     * Decodes the whole image at full size, unlike the library, which samples large images down; a
     * failed open or decode leaves a null bitmap and calls no listener, where the library reports
     * each load through its image-load completion listener.
     */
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
        mCropRect = bitmap == null ? null : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropRect == null) {
            return false;
        }
        float[] point = toBitmap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = edgesAt(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                drag(point[0] - mLastX, point[1] - mLastY);
                invalidate();
                break;
            default:
                mDragged = 0;
                return true;
        }
        mLastX = point[0];
        mLastY = point[1];
        return mDragged != 0;
    }

    /** The edges near the point (the nearer of two opposite ones), or all of them when it is inside the window. */
    private int edgesAt(float x, float y) {
        float radius = mTouchRadius / scale();
        RectF r = mCropRect;
        if (x < r.left - radius || x > r.right + radius || y < r.top - radius || y > r.bottom + radius) {
            return 0;
        }
        int edges = 0;
        if (Math.min(Math.abs(x - r.left), Math.abs(x - r.right)) <= radius) {
            edges |= Math.abs(x - r.left) < Math.abs(x - r.right) ? LEFT : RIGHT;
        }
        if (Math.min(Math.abs(y - r.top), Math.abs(y - r.bottom)) <= radius) {
            edges |= Math.abs(y - r.top) < Math.abs(y - r.bottom) ? TOP : BOTTOM;
        }
        return edges == 0 && r.contains(x, y) ? ALL : edges;
    }

    /** Moves the dragged edges, keeping the window inside the bitmap and no smaller than two touch radii. */
    private void drag(float dx, float dy) {
        RectF r = mCropRect;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        if (mDragged == ALL) {
            r.offset(Math.max(-r.left, Math.min(dx, width - r.right)), Math.max(-r.top, Math.min(dy, height - r.bottom)));
            return;
        }
        float min = Math.min(2 * mTouchRadius / scale(), Math.min(width, height));
        if ((mDragged & LEFT) != 0) {
            r.left = Math.max(0, Math.min(r.left + dx, r.right - min));
        }
        if ((mDragged & RIGHT) != 0) {
            r.right = Math.min(width, Math.max(r.right + dx, r.left + min));
        }
        if ((mDragged & TOP) != 0) {
            r.top = Math.max(0, Math.min(r.top + dy, r.bottom - min));
        }
        if ((mDragged & BOTTOM) != 0) {
            r.bottom = Math.min(height, Math.max(r.bottom + dy, r.top + min));
        }
    }

    /** View pixels per bitmap pixel. */
    private float scale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropRect == null) {
            return;
        }
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF window = new RectF(mCropRect);
        getImageMatrix().mapRect(image);
        getImageMatrix().mapRect(window);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(image.left, image.top, image.right, window.top, mShadePaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, mShadePaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, mShadePaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, mShadePaint);
        canvas.drawRect(window, mFramePaint);
        canvas.restore();
    }

    public Bitmap getCroppedImage() {
        return mBitmap == null ? null : crop();
    }

    private Bitmap crop() {
        Rect r = new Rect();
        mCropRect.round(r);
        return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
    }

    public void saveCroppedImageAsync(final Uri saveUri) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Crops on the calling thread before the worker starts, where the library crops in its
        // background task; with no image loaded the null bitmap makes compress throw, so the
        // listener gets a result holding that error.
        final Bitmap cropped = getCroppedImage();
        new Thread(() -> {
            Exception error = null;
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                // Always writes JPEG at quality 90, which the library uses only as the defaults of
                // this overload beside ones taking a format and quality.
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
