/*
 * Checks how the media gallery lists device files: files are added to the fake gallery in a known
 * order, then the gallery activity is started with two sets of builder flags and its album spinner
 * and grid are read back. With both flags false all albums are listed, images precede videos and
 * the later-added image comes first, and a video opens a details screen with its still frame. With
 * both true, video-only albums drop out and a tap returns the picked MediaFile as the activity
 * result.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.Gallery;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.view.gallery.GalleryViewHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's native graphics mode decodes and draws real bitmaps, which the still-frame check
 * on a video's details needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryRulesTest extends AppTest {

    @Test
    public void mediaIsGroupedByAlbumImagesFirstAndNewestFirst() throws Exception {
        String older = Gallery.add("DCIM/Camera", "a.jpg", false);
        Gallery.add("Pictures/Screenshots", "s.jpg", false);
        String newer = Gallery.add("DCIM/Camera", "b.jpg", false);
        String download = Gallery.add("Movies/Downloads", "w.mp4", true);
        String clip = Gallery.add("DCIM/Camera", "c.mp4", true);

        device.start(ImageGalleryActivityAutoBundle.builder(false, false).build(RuntimeEnvironment.getApplication()));
        assertEquals("[DCIM, Pictures, Movies]", albums().toString());
        // DCIM is the album shown first: b.jpg, then a.jpg, then the c.mp4 video.
        assertEquals("[file://" + newer + ", file://" + older + ", " + clip + "]", shown().toString());
        device.click("Movies");
        // Choosing Movies in the spinner narrows the grid to that album's single video.
        assertEquals("[" + download + "]", shown().toString());
        // A video's details show its still frame.
        assertNotNull(((ImageView) device.click("image").find("image_view")).getDrawable());
        // Two backs close the details screen and then the gallery before it is started again.
        device.back().back();

        // Images only, without the details screen: a tap returns the photo at once.
        device.start(ImageGalleryActivityAutoBundle.builder(true, true).build(RuntimeEnvironment.getApplication()));
        // Movies holds only a video, so with images only it is left out of the spinner.
        assertEquals("[DCIM, Pictures]", albums().toString());
        // The activity is kept from before the tap so its result intent can be read after the tap
        // has returned the photo.
        Activity gallery = device.activity();
        device.click("image");
        MediaFile picked = shadowOf(gallery).getResultIntent().getParcelableExtra(ImageGalleryActivity.BUNDLE_KEY_MEDIA_FILE);
        // The picked file is the first cell of the DCIM grid, the newer image.
        assertEquals("file://" + newer, picked.getUri());
    }

    /**
     * Reads every spinner entry through String.valueOf, so the comparison relies on each adapter
     * item printing as its album name.
     */
    private List<String> albums() {
        Spinner spinner = (Spinner) device.find("toolbar_spinner");
        List<String> albums = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            albums.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return albums;
    }

    /**
     * Reads each cell's MediaFile from its image view's tag; findViewHolderForAdapterPosition
     * returns null for a position not laid out, so every item must be on screen or the cast chain
     * throws.
     */
    private List<String> shown() {
        RecyclerView grid = (RecyclerView) device.find("recycler_view");
        List<String> uris = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            uris.add(((MediaFile) ((GalleryViewHolder) grid.findViewHolderForAdapterPosition(i)).imageView.getTag()).getUri());
        }
        return uris;
    }
}
