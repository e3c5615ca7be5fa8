/*
 * Represents one gallery tile and turns taps into MediaFileSelectedEvent posts on the default
 * EventBus. The selected file is read from the image view's tag. Taps are ignored while the error
 * view is visible or while no file is attached.
 */
package com.ixletix.android.campus.view.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.MediaFileSelectedEvent;

import de.greenrobot.event.EventBus;

public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    @BindView(R.id.image)
    public ImageView imageView;

    @BindView(R.id.play_video_button)
    public View playButton;

    @BindView(R.id.error_view)
    public View errorView;

    @BindView(R.id.image_container)
    public View imageContainer;

    public GalleryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (imageView.getTag() != null && errorView.getVisibility() != View.VISIBLE) {
            // The tag is cast without a type check, so it must be a MediaFile whenever it is set.
            EventBus.getDefault().post(new MediaFileSelectedEvent((MediaFile)imageView.getTag()));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean result = false;
        if (imageView.getTag() != null && errorView.getVisibility() != View.VISIBLE) {
            // Posts the same event with the extra true argument. Returning true only here consumes
            // the press, so an ignored press is left for other handlers.
            EventBus.getDefault().post(new MediaFileSelectedEvent(true, (MediaFile)imageView.getTag()));
            result = true;
        }
        return result;
    }
}
