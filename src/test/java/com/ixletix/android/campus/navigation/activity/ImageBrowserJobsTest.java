package com.ixletix.android.campus.navigation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.Gallery;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


/**
 * Native graphics decode the written JPEG into a bitmap with its real dimensions.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowserJobsTest extends AppTest {

    @Test
    public void anImageIsShownFullSizeUnderItsTitle() throws Exception {
        String photo = Gallery.add("Pictures", "board.jpg", false);
        device.start(ImageBrowserActivityAutoBundle.builder("file://" + photo).mTitle("Whiteboard")
                .build(RuntimeEnvironment.getApplication()));
        assertTrue(device.text(), device.text().contains("\"Whiteboard\""));
        Bitmap shown = ((BitmapDrawable) ((ImageView) device.find("image_view")).getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
    }
}
