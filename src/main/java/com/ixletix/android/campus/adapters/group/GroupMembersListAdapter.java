/*
 * Shows group members as list rows or grid cards, choosing the layout from the grid flag given at
 * construction. Each row shows the member's name and avatar. Each row also carries its MemberDTO
 * as a tag, so one shared click listener can tell which member was tapped.
 */
package com.ixletix.android.campus.adapters.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.view.group.GroupMemberViewHolder;

import java.util.List;

public class GroupMembersListAdapter extends BaseRecyclerAdapter<GroupMemberViewHolder> {

    private List<MemberDTO> mList;
    private boolean mIsGrid;
    private View.OnClickListener mClickListener;

    /**
     * Leaves the click listener null, so rows are inflated with a null listener.
     */
    public GroupMembersListAdapter(List<MemberDTO> memberDTOList, boolean isgrid) {
        mList = memberDTOList;
        mIsGrid = isgrid;
    }

    public GroupMembersListAdapter(boolean isGrid, View.OnClickListener clickListener, List<MemberDTO> list) {
        mIsGrid = isGrid;
        mClickListener = clickListener;
        mList = list;
    }

    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mIsGrid ?
                R.layout.group_roster_card_screen : R.layout.group_roster_list_item, parent, false);
        // One listener instance is shared by every row; it tells rows apart by the tag set in
        // onBindViewHolder.
        v.setOnClickListener(mClickListener);
        return new GroupMemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GroupMemberViewHolder holder, int position) {
        MemberDTO memberDTO = mList.get(position);
        holder.fullname.setText(memberDTO.getName());
        // The thumbnail URL is preferred, and the full picture is the fallback when no thumbnail
        // is set. Either way the image is requested at 64 by 64, with the first name passed
        // alongside.
        if (memberDTO.picture_thumbnail_url != null) {
            holder.avatar.getImageThumbByEntryIdWithPosterName(
                    memberDTO.picture_thumbnail_url,
                    64,
                    64,
                    memberDTO.firstname
            );
        } else {
            holder.avatar.getImageThumbByEntryIdWithPosterName(
                    memberDTO.picture,
                    64,
                    64,
                    memberDTO.firstname
            );
        }
        holder.mRoot.setTag(memberDTO);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null.
        return mList.size();
    }
}
