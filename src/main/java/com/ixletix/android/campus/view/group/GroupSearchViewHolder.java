/*
 * Binds the views of a group search result row and, when the row is tapped, posts a
 * GroupSelectedEvent on the default EventBus for the group stored as the title view's tag.
 */
package com.ixletix.android.campus.view.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.network.dto.GroupDTO;

import de.greenrobot.event.EventBus;

/**
 * Group search ViewHolder
 * <br/>
 * holds the views for a {@link com.ixletix.android.campus.network.dto.GroupDTO}
 * including title, subtitle, member count and selection mark
 */
public class GroupSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.title)
    public TextView titleView;

    @BindView(R.id.members_icon)
    public ImageView membersIconView;

    @BindView(R.id.members)
    public TextView membersCountView;

    @BindView(R.id.subtitle)
    public TextView subtitleView;

    @BindView(R.id.check_mark)
    public View checkMarkView;

    public GroupSearchViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The listener sits on the whole row, but the group is read from titleView's tag, so that
        // tag must be set for taps to have any effect.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tag of any other type, or no tag, is ignored and no event is posted.
        if (titleView.getTag() != null && titleView.getTag() instanceof GroupDTO) {
            GroupDTO groupDTO = (GroupDTO)titleView.getTag();
            EventBus.getDefault().post(new GroupSelectedEvent(groupDTO));
        }
    }
}
