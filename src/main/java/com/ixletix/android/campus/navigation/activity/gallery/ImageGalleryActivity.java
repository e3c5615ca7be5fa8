/*
 * Lets the user pick an image from the device's shared media store, and also a video unless
 * image-only mode is set, with the files grouped by folder. onCreate reads two flags from the
 * intent or saved state, puts a folder spinner in the toolbar and sets up a three-column grid.
 * loadData requests storage read permission if it is missing; otherwise it scans the media store
 * on a background task into mDataMap, and setData fills the spinner and the grid from that map.
 * Taps in the grid arrive as MediaFileSelectedEvent through EventBus while the activity is
 * started. A tap either returns the file to the caller at once or opens a details screen whose OK
 * result is passed back under BUNDLE_KEY_MEDIA_FILE.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.gallery.GalleryGridAdapter;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.MediaFileSelectedEvent;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.ViewUtils;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@ToolbarLayout(R.layout.toolbar_layout)
public class ImageGalleryActivity extends AbstractToolsActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    /* String for bundle extra */
    public final static String BUNDLE_KEY_MEDIA_FILE = "bundle_key_media_file";

    /**
     * Serves as the request code both for the permission prompt and for starting the details
     * screen; onRequestPermissionsResult and onActivityResult each match on it.
     */
    public static final int REQUEST_READ_STORAGE = 101;
    public static final int ACTION_CHOOSE_MEDIA_FILE = 100;
    /**
     * Map key for media rows whose bucket name is empty.
     */
    private static final String FOLDER_REST = "Rest";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    /**
     * The spinner lives in a layout inflated into the toolbar at runtime, so it is found by hand
     * in onCreate rather than bound with BindView.
     */
    private Spinner mCategorySpinner;

    // Projection stuff
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * Maps a folder name to its files. The LinkedHashMap keeps folders in first-seen order, and
     * since rows arrive newest first with images scanned before videos, image folders are listed
     * by their newest image and video-only folders come after them.
     */
    private Map<String, List<MediaFile>> mDataMap;


    /* =================================================================================================================
	 * ANDROID METHOD
	 * =================================================================================================================
	 */

    @AutoBundleField
    public boolean mIsImageFilesOnly;
    /**
     * When true, a short tap returns the file straight to the caller instead of opening the
     * details screen.
     */
    @AutoBundleField
    public boolean mShouldSkipDetails;
    public final static String FLAG_IMAGE_FILES_ONLY = "images_only";
    public final static String FLAG_SKIP_DETAILS_SCREEN = "skip_details";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        ButterKnife.bind(this);

        // Saved state takes priority over the intent so the values packed in onSaveInstanceState
        // survive recreation; either source must hold both flags, or bind throws.
        if (savedInstanceState != null) {
            ImageGalleryActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            ImageGalleryActivityAutoBundle.bind(this, getIntent());
        }

        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);
        setNavigationIcon(R.drawable.icon_close_white);

        // Set the spinner in the toolbar
        View spinnerLayout = LayoutInflater.from(this).inflate(R.layout.toolbar_spinner,
                getToolbar(), false);
        // MATCH_PARENT in both directions lets the spinner take all the toolbar space it is given.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (getToolbar() != null) {
            // The toolbar's controls container is widened to full width so the spinner added below
            // can stretch across it.
            View controlsContainer = getToolbar().findViewById(R.id.controls_container);
            controlsContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        }

        addToolbarButton(spinnerLayout, layoutParams);

        mCategorySpinner = (Spinner) spinnerLayout.findViewById(R.id.toolbar_spinner);
        mCategorySpinner.setOnItemSelectedListener(this);
        // Three columns per row in the media grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // Log custom event
        Answers.getInstance().logCustom(new CustomEvent("ui.gallery-controller"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, hence the check; onStop
        // unregisters, so grid taps are handled only while the activity is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void loadData() {
        // A fresh map on each load keeps a repeated load from adding every file a second time.
        mDataMap = new LinkedHashMap<>();

        // The runtime permission check runs only from Jelly Bean on, the first API level where
        // READ_EXTERNAL_STORAGE exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Need to put a check if we require permissions
            boolean needsRequestPermissions = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;

            // Ask for permissions
            if (!needsRequestPermissions) {
                // Despite its name, the flag above is true when the permission is already granted;
                // when it is not, the prompt is shown and this call returns without loading
                // anything.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_READ_STORAGE);
                return;
            }
        }

        // Both media queries run off the main thread; the completion callback then builds the
        // spinner and the grid from the filled map.
        Tasks.executeInBackground(this, new BackgroundWork<Void>() {
            @Override
            public Void doInBackground() throws Exception {
                loadMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Videos are scanned only when the image-only flag is off, and always after
                // images, so the order described at mDataMap holds.
                if (!mIsImageFilesOnly) {
                    loadMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                }
                return null;
            }
        }, new Completion<Void>() {
            @Override
            public void onSuccess(Context context, Void result) {
                // A null category makes setData use the spinner's current selection, or every file
                // if there is none.
                setData(null);
            }

            @Override
            public void onError(Context context, Exception e) {

            }
        });
    }

    @Override
    public void setEmptyView(String message) {
    }

    /**
     * Builds the grid for one folder. For example, with map {Camera:[a,b], Rest:[c]},
     * setData(null) takes the spinner's first selected item "Camera" and shows a and b; an unknown
     * or empty category shows a, b and c.
     */
    private void setData(String category) {

        // The spinner adapter is created only on the first call, so its folder list is fixed by
        // the map's keys at that moment.
        if (mCategorySpinner.getAdapter() == null) {
            mCategorySpinner.setAdapter(new ImageGalleryCategoryAdapter(this,
                    new ArrayList<>(mDataMap.keySet())));
        }

        List<MediaFile> mediaFiles = new ArrayList<>();

        // With an empty map the count is 0, so the category stays empty and the loop below adds
        // nothing, leaving an empty grid.
        if (TextUtils.isEmpty(category) && mCategorySpinner.getAdapter().getCount() > 0) {
            category = mCategorySpinner.getSelectedItem().toString();
        }

        if (!TextUtils.isEmpty(category) && mDataMap.containsKey(category)) {
            // Show from specific category
            mediaFiles.addAll(mDataMap.get(category));
        } else {
            // Add all
            for (List<MediaFile> value : mDataMap.values()) {
                mediaFiles.addAll(value);
            }
        }

        // A new adapter replaces the whole grid each time the category changes.
        mRecyclerView.setAdapter(new GalleryGridAdapter(mediaFiles));
    }

    /**
     * Runs on the background thread and adds one MediaFile per returned row into mDataMap.
     */
    private void loadMedia(Uri contentUri) {
        // The Images column constants are also used for the video URI because the video table uses
        // the same column names, so one projection works for both queries. Rows are sorted newest
        // first.
        Cursor cursor = getContentResolver().query(
                contentUri,
                PROJECTION,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );

        // moveToFirst is false for an empty result, which skips the loop; the cursor is still
        // closed below.
        if(cursor != null && cursor.moveToFirst()) {
            // Loop till there are items
            int imageColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            do {
                // Get item from cursor

                // Media id (not used further)
                String imageName = cursor.getString(imageColumnIndex);
                String imagePath = cursor.getString(dataColumnIndex);
                String folderName = cursor.getString(cursor.getColumnIndex(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                boolean isImage = contentUri.equals(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // Create MediaFile object
                if(TextUtils.isEmpty(folderName)) {
                    folderName = FOLDER_REST;
                }
                // Type 0 is an image, 1 a video
                MediaFile mediaFile = new MediaFile(isImage ? 0 : 1,
                        (isImage ? "file://" : "") + imagePath, folderName);

                if(mDataMap.containsKey(folderName)) {
                    mDataMap.get(folderName).add(mediaFile);
                } else {
                    // The list is copied into an ArrayList because the list from Arrays.asList is
                    // fixed-size, and a later add to this folder would throw.
                    mDataMap.put(folderName, new ArrayList<>(Arrays.asList(mediaFile)));
                }

            } while (cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        // No use
    }

    /**
     * EventBus delivers events to this method by its name. A long tap on a video plays it, a long
     * tap on an image does nothing, and a short tap on any file selects it.
     */
    public void onEvent(MediaFileSelectedEvent event) {
        if (event == null || event.mediaFile == null) { return; }
        // Long click on a video plays it
        if (event.mediaFile.getType() == 1 && event.isLongClick) {
            // The prefix is added here because video paths are stored without one.
            ViewUtils.startActivityAnim(this, VideoPlayerActivityAutoBundle.builder("file://"+event.mediaFile.getUri()).build(this));
        } else if (!event.isLongClick) {
            if (mShouldSkipDetails) {
                // Choose this image and finish activity
                Intent intent = new Intent();
                // The selected file travels as a Parcelable extra, the same way onActivityResult
                // reads it back from the details screen.
                intent.putExtra(BUNDLE_KEY_MEDIA_FILE, event.mediaFile);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Started for a result so that an OK from the details screen can be forwarded to
                // this activity's own caller.
                ViewUtils.startActivityForResultAnim(this,
                        ImageGalleryDetailsActivityAutoBundle.builder(event.mediaFile).build(this),
                        REQUEST_READ_STORAGE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancel from the details screen, leaves the gallery open; on
        // RESULT_OK the returned data must be present.
        if (requestCode == REQUEST_READ_STORAGE && resultCode == RESULT_OK) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(BUNDLE_KEY_MEDIA_FILE,
                    (MediaFile) data.getParcelableExtra(BUNDLE_KEY_MEDIA_FILE));
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch (item.getItemId()) {
            // The toolbar's close icon behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_READ_STORAGE:
                // An empty result array means the permission dialog was interrupted, so it is
                // treated as a denial and the activity closes.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Cannot access files without permissions
                    Toast.makeText(this, R.string.image_gallery_error_read_permissions,
                            Toast.LENGTH_LONG).show();
                    finish();
                }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Filters the grid to the folder now shown in the spinner.
        setData(mCategorySpinner.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes both flags into the saved state so onCreate can read them back after recreation.
        AutoBundle.pack(this, outState);
    }

    /**
     * Shows folder names using one layout for the closed spinner and another for its dropdown
     * list.
     */
    private class ImageGalleryCategoryAdapter extends ArrayAdapter<String> {

        public ImageGalleryCategoryAdapter(Context context, List<String> data) {
            // Passes resource 0 because both get methods inflate their own layouts and never use
            // the ArrayAdapter default.
            super(context, 0, data);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // The tag records which layout a recycled view came from, so a closed-spinner view is
            // re-inflated rather than reused as a dropdown row, and the same holds the other way
            // round.
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown,
                        parent, false);
                convertView.setTag("DROPDOWN");
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getItem(position));

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar,
                        parent, false);
                convertView.setTag("NON_DROPDOWN");
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getItem(position));

            return convertView;
        }
    }
}
