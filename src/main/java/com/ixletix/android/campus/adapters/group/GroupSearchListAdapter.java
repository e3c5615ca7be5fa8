/*
 * Shows group search results, and setData swaps in a new result list and redraws it. Each row
 * shows the group's name, description and member count. Whether the user is a member decides the
 * check mark, the count color and the members icon tint.
 */
package com.ixletix.android.campus.adapters.group;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.view.group.GroupSearchViewHolder;

import java.util.List;

public class GroupSearchListAdapter extends BaseRecyclerAdapter<GroupSearchViewHolder> {
    private List<GroupDTO> mList;

    public GroupSearchListAdapter(List<GroupDTO> groupDTOList) {
        mList = groupDTOList;
    }

    public void setData(List<GroupDTO> groupDTOList) {
        mList = groupDTOList;
        // notifyDataSetChanged gives no item-level detail, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public GroupSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_search_list_item, parent, false);
        return new GroupSearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GroupSearchViewHolder holder, int position) {
        GroupDTO item = mList.get(position);
        holder.titleView.setText(item.name);
        holder.subtitleView.setText(item.description);
        holder.membersCountView.setText(item.member_count);
        holder.checkMarkView.setVisibility(item.isMember() ? View.VISIBLE : View.GONE);
        holder.membersCountView.setTextColor(ContextCompat.getColor(
                holder.membersCountView.getContext(), item.isMember() ? R.color.group_member_color : R.color.group_subtitle_text));
        // The icon is set on every bind, before any tint, so each row starts from the plain
        // members icon.
        holder.membersIconView.setImageResource(R.drawable.group_members_icon);

        if(item.isMember()) {
            // mutate gives this row's drawable its own state, so the color filter does not spread
            // to other drawables loaded from the same resource.
            holder.membersIconView.getDrawable().mutate().setColorFilter(ContextCompat.getColor(
                    holder.membersIconView.getContext(), R.color.group_member_color), PorterDuff.Mode.SRC_ATOP);
        }

        // The title carries the GroupDTO as a tag, so click handling can read the group from the
        // view.
        holder.titleView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
