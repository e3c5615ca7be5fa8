/*
 * Binds a list of MediaFile entries to grid cells. Images are shown through the shared image
 * loader; videos get a generated thumbnail under a play button. Each bind first resets the error
 * and image views, because holders are reused for other files. Video thumbnails are made in a
 * background task, and its completion applies the result only if the holder's image view is still
 * tagged with the same MediaFile, a tag that bind sets at its end. A failed image load or a null
 * thumbnail hides the image container and shows the error view.
 */
package com.ixletix.android.campus.adapters.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.view.gallery.GalleryViewHolder;

import java.util.List;

public class GalleryGridAdapter extends BaseRecyclerAdapter<GalleryViewHolder> {

    private List<MediaFile> mDataList;

    public GalleryGridAdapter(List<MediaFile> dataList) {
        mDataList = dataList;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_gallery_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        final MediaFile mediaFile = mDataList.get(position);

        // Clears any error state left from the file this holder showed before.
        holder.errorView.setVisibility(View.GONE);
        holder.imageContainer.setVisibility(View.VISIBLE);
        // type 0 is an image, anything else is treated as a video
        if (mediaFile.getType() == 0) {

            holder.playButton.setVisibility(View.GONE);
            // Only a load failure changes the cell; the other callbacks do nothing.
            ImageLoaderHelper.getImageLoader(holder.imageView.getContext())
                    .displayImage(mediaFile.getUri(), holder.imageView, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.errorView.setVisibility(View.VISIBLE);
                            holder.imageContainer.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            Tasks.executeInBackground(holder.playButton.getContext(), new BackgroundWork<Bitmap>() {
                @Override
                public Bitmap doInBackground() throws Exception {
                    // createVideoThumbnail returns null when it cannot read a frame, and the
                    // completion shows that as an error.
                    return ThumbnailUtils.createVideoThumbnail(mediaFile.getUri(), MediaStore.Video.Thumbnails.MINI_KIND);
                }
            }, new Completion<Bitmap>() {
                @Override
                public void onSuccess(Context context, Bitmap bitmap) {
                    // The holder may have been rebound to another item while the thumbnail was
                    // being built.
                    if (holder.imageView.getTag() != mediaFile) {
                        return;
                    }
                    if (bitmap != null) {
                        holder.imageView.setImageBitmap(bitmap);
                    } else {
                        holder.errorView.setVisibility(View.VISIBLE);
                        holder.imageContainer.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(Context context, Exception e) {
                }
            });

        }

        // Set last so the tag marks the file this holder now shows; the video completion compares
        // against it by identity.
        holder.imageView.setTag(mediaFile);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

}
