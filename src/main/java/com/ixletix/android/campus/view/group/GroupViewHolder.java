/*
 * Holds one group list row with its title, icon and unread badge, and posts a GroupSelectedEvent
 * on the default EventBus when the row is tapped.
 */
package com.ixletix.android.campus.view.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.util.KalturaImage;

import de.greenrobot.event.EventBus;

public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.icon)
    public KalturaImage icon;

    @BindView(R.id.unread_badge)
    public View mUnreadBadgeView;

    public GroupViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The group comes from the title's tag, not the row's, and without a GroupDTO there the
        // tap is ignored.
        if (title.getTag() != null && title.getTag() instanceof GroupDTO) {
            EventBus.getDefault().post(new GroupSelectedEvent((GroupDTO)title.getTag()));
        }
    }

}
