package com.ixletix.android.campus.navigation.activity.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixletix.android.campus.AppTest;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropJobsTest extends AppTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /** A 400x300 photo, red on the left half and blue on the right. */
    private File mPhoto;

    @Before
    public void takePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(photo).drawRect(200, 0, 400, 300, blue);
        mPhoto = new File(mApp.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(mPhoto)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    @Test
    public void theUserResizesAndMovesTheCropWindowAndGetsThatPartOfThePhoto() throws Exception {
        // The top-left corner dragged to (200, 100): the bottom-right 200x200, all blue.
        Bitmap cropped = crop(new float[]{0, 0, 200, 100});
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.BLUE, near(cropped.getPixel(100, 100)));

        // That window then dragged from inside far to the left and up: it stops at the photo's edges, keeping its size.
        cropped = crop(new float[]{0, 0, 200, 100}, new float[]{300, 200, -900, -900});
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.RED, near(cropped.getPixel(100, 100)));
    }

    /**
     * Opens the crop screen on the photo as AbstractMediaSelectActivity does after a pick from the gallery, drags a
     * finger from (x, y) of the photo's pixels by (dx, dy) for each drag, uses the photo and returns what was saved.
     */
    private Bitmap crop(float[]... drags) throws Exception {
        File output = new File(mApp.getCacheDir(), "cropped.jpg");
        device.start(new Intent(mApp, ImageCropActivity.class)
                .putExtra(ImageCropActivity.EXTRA_IMAGE_URI, Uri.fromFile(mPhoto))
                .putExtra(ImageCropActivity.EXTRA_IMAGE_OUTPUT_URI, Uri.fromFile(output)));
        ImageCropActivity screen = (ImageCropActivity) device.activity();
        for (float[] drag : drags) {
            drag(drag[0], drag[1], drag[2], drag[3]);
        }
        device.click("button_use_photo");

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        try (FileInputStream in = new FileInputStream(output)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Drags a finger on the crop screen from (x, y) of the photo's pixels by (dx, dy). */
    private void drag(float x, float y, float dx, float dy) {
        CropImageView view = (CropImageView) device.find("crop_image_view");
        float[] points = {x, y, x + dx, y + dy};
        view.getImageMatrix().mapPoints(points);
        touch(view, MotionEvent.ACTION_DOWN, points[0], points[1]);
        touch(view, MotionEvent.ACTION_MOVE, (points[0] + points[2]) / 2, (points[1] + points[3]) / 2);
        touch(view, MotionEvent.ACTION_MOVE, points[2], points[3]);
        touch(view, MotionEvent.ACTION_UP, points[2], points[3]);
    }

    private static void touch(CropImageView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x + view.getPaddingLeft(), y + view.getPaddingTop(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The pure colour nearest to a JPEG pixel. */
    private static int near(int pixel) {
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
