/*
 * Shows meeting invitees as an expandable list in which each invitee entry is a parent row and its
 * members array supplies the child rows. Parent rows show the invitee name, an icon chosen by
 * invitee_type and a member count. Child rows reuse CourseRosterViewHolder to show each member's
 * name, an optional instructor label and an avatar. Counts, ids and binding all read mList, which
 * addAll replaces as a whole.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.meeting.MeetingInviteesDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingMembersDTO;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.courses.CourseRosterViewHolder;

import java.util.List;

public class MeetingMembersAdapter extends AbstractExpandableItemAdapter<MeetingMembersAdapter.MeetingTypeViewHolder, CourseRosterViewHolder> {
    
    private List<MeetingInviteesDTO> mList;
    private Context mContext;
    
    public MeetingMembersAdapter(Context context, List<MeetingInviteesDTO> items) {
        // Keeps the caller's list reference, so later changes to it appear once the adapter is
        // notified.
        mList = items;
        this.mContext = context;
        notifyDataSetChanged();
        // Stable ids are invitee_id for parents and each member's invitee_id for children.
        setHasStableIds(true);
    }
    
    /**
     * Replaces the whole list rather than appending to it, then refreshes every row.
     */
    public void addAll(List<MeetingInviteesDTO> items) {
        mList = items;
        notifyDataSetChanged();
    }
    
    /**
     * Any non-empty members array counts, so a single member is enough to give the group a child
     * row.
     */
    public boolean hasChilds(int position) {
        return mList.get(position).members != null && mList.get(position).members.length > 0;
    }
    
    @Override
    public int getGroupCount() {
        return mList.size();
    }
    
    @Override
    public int getChildCount(int groupPosition) {
        int result = 0;
        if(hasChilds(groupPosition)) {
            result = mList.get(groupPosition).members.length;
        }
        return result;
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return mList.get(groupPosition).invitee_id;
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The -1 is returned only when there are no members, and then the child count is zero.
        long result = -1;
        if(hasChilds(groupPosition)) {
            result = mList.get(groupPosition).members[childPosition].invitee_id;
        }
        return result;
    }
    
    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }
    
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }
    
    /**
     * Null for groups without members; the zero child count keeps the list from asking for it.
     */
    public MeetingMembersDTO getChild(int groupPosition, int childPosition) {
        MeetingMembersDTO membersDTO = null;
        if(hasChilds(groupPosition)) {
            membersDTO = mList.get(groupPosition).members[childPosition];
        }
        return membersDTO;
    }
    
    public MeetingInviteesDTO getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }
    
    @Override
    public MeetingTypeViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invitees_group_list_item, parent, false);
        return new MeetingTypeViewHolder(v);
    }
    
    @Override
    public CourseRosterViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invitees_child_list_item, parent, false);
        return new CourseRosterViewHolder(v);
    }
    
    @Override
    public void onBindGroupViewHolder(MeetingTypeViewHolder holder, int groupPosition, int viewType) {
        MeetingInviteesDTO item = getGroup(groupPosition);
        
        // fullname is declared as a plain View, so it is cast to TextView before setting text.
        if(item.name != null) {
            ((TextView)holder.fullname).setText(item.name);
            holder.fullname.setVisibility(View.VISIBLE);
        } else {
            holder.fullname.setVisibility(View.GONE);
        }
        // The title line is hidden on every parent row.
        holder.title.setVisibility(View.GONE);
        // A switch on a String requires invitee_type to be non-null; "section" and "group" each
        // get their own default icon, and any other type hides the avatar.
        switch(item.invitee_type) {
            case "section":
                ((KalturaImage)holder.avatar).setDefaultImageResId(R.drawable.icon_course_section);
                holder.avatar.setVisibility(View.VISIBLE);
                break;
            case "group":
                ((KalturaImage)holder.avatar).setDefaultImageResId(R.drawable.icon_group);
                holder.avatar.setVisibility(View.VISIBLE);
                break;
            default:
                holder.avatar.setVisibility(View.GONE);
                break;
        }
        
        // The badge shows the number of members, so four members show "4"; it is hidden when there
        // are none.
        if(hasChilds(groupPosition)) {
            holder.invitesCountLayout.setVisibility(View.VISIBLE);
            holder.invitesCountText.setText(getChildCount(groupPosition)+"");
        } else {
            holder.invitesCountLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onBindChildViewHolder(CourseRosterViewHolder holder, int groupPosition,
                                      int childPosition, int viewType) {
        
        MeetingMembersDTO item = getChild(groupPosition, childPosition);
        
        // Only the first child gets the extra top margin, which spaces it from its parent row; the
        // else branch resets the margins because a recycled view may have been a first child
        // before.
        if(childPosition == 0) {
            int topPadding = (int)mContext.getResources().getDimension(R.dimen.schedule_expanded_padding);
            ViewUtils.setMargins(holder.itemView, 0, topPadding, 0, 0);
        } else {
            ViewUtils.setMargins(holder.itemView, 0, 0, 0, 0);
        }
        
        ((TextView)holder.fullname).setText(item.name);
        // invitee_type must be non-null here; "user" entries get no title, and every other type is
        // labelled as instructor.
        if(item.invitee_type.equals("user")) {
            holder.title.setVisibility(View.GONE);
        } else {
            ((TextView)holder.title).setText(R.string.instructor);
            holder.title.setVisibility(View.VISIBLE);
        }
        
        // A thumbnail URL that does not contain "kaltura" is loaded directly at 50 by 50.
        // Otherwise, including when the URL is null, the picture entry id is used at 64 by 64, and
        // the member name is passed in both cases.
        if(item.picture_thumbnail_url != null && !item.picture_thumbnail_url.contains("kaltura")) {
            ((KalturaImage)holder.avatar).getImageThumbByEntryIdWithPosterName(item.picture_thumbnail_url, 50,
                    50, item.name);
        } else {
            ((KalturaImage)holder.avatar).getImageThumbByEntryIdWithPosterName(item.picture_entry_id
                    , 64, 64, item.name);
        }
        
        holder.container.setTag(item);
    }
    
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MeetingTypeViewHolder holder, int groupPosition, int x,
                                                   int y, boolean expand) {
        return true;
    }
    
    /**
     * Parent row holder whose views ButterKnife fills in through the matching _ViewBinding class.
     */
    public class MeetingTypeViewHolder extends AbstractExpandableItemViewHolder {
        
        @BindView(R.id.avatar)
        public View avatar;
        
        @BindView(R.id.fullname)
        public View fullname;
        
        @BindView(R.id.title)
        public View title;
        
        @BindView(R.id.invites_count_layout)
        public View invitesCountLayout;
        
        @BindView(R.id.invites_count)
        public CustomTextView invitesCountText;
        
        
        public MeetingTypeViewHolder(View convertView) {
            super(convertView);
            
            ButterKnife.bind(this, convertView);
        }
    }
}
