/*
 * Holds the progress bar of a paged list's loading row: the constructor hands the row view to
 * Butter Knife, which fills the progressBar field by its id.
 */
package com.ixletix.android.campus.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;

/**
 * Loading footer row of a paged list (layout view_loading_card).
 */
public class ProgressViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
