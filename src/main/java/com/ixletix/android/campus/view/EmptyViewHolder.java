/*
 * A RecyclerView view holder for an empty-state row that binds its container and text views and
 * makes the container visible.
 */
package com.ixletix.android.campus.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.empty_view) protected View containerView;
    @BindView(R.id.empty_view_text)
    public TextView textView;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Forces the container visible on creation, whatever visibility the layout XML gives it.
        containerView.setVisibility(View.VISIBLE);
    }
}
