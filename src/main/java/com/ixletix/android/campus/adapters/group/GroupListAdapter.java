/*
 * Shows a list of groups as rows, or a single no-data card when the list is null or empty.
 * getItemCount decides how many rows exist, and getItemViewType picks the row kind from that count
 * alone. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills whichever
 * holder it is given.
 */
package com.ixletix.android.campus.adapters.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.view.EmptyViewHolder;
import com.ixletix.android.campus.view.group.GroupViewHolder;

import java.util.List;

public class GroupListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than VIEW_OBJECT inflates the empty card.
     */
    private static final int VIEW_OBJECT = 0;
    private static final int VIEW_EMPTY = 1;

    private List<GroupDTO> mGroups;
    private Context mContext;

    public GroupListAdapter(List<GroupDTO> groups, Context context) {
        mGroups = groups;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if(viewType == VIEW_OBJECT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_item, parent, false);
            holder = new GroupViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_no_data_card, parent, false);
            holder = new EmptyViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof GroupViewHolder) {
            // This guard matters for a one-group list: getItemCount reports 2, so position 1
            // arrives here with a group holder but no matching group, and binding is skipped for
            // it.
            if (mGroups.size() > position) {
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                GroupDTO item = mGroups.get(position);
                // The thumbnail is requested at 64 by 64, and the error image set next falls back
                // to the group icon.
                groupViewHolder.icon.getImageThumbByEntryId(item.picture, 64, 64);
                groupViewHolder.icon.setErrorImageResId(R.drawable.icon_group);
                groupViewHolder.title.setText(item.name);
                // The title carries its GroupDTO as a tag, so click handling can read the group
                // back from the view.
                groupViewHolder.title.setTag(item);
            }
        } else if(holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.textView.setText(mContext.getText(R.string.no_data_groups));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on the count, not on the position. A count of 1 (an empty list) gives the
        // empty card, and every position of a larger count gives a group row.
        return (getItemCount() > 1) ? GroupListAdapter.VIEW_OBJECT : GroupListAdapter.VIEW_EMPTY;
    }

    @Override
    public int getItemCount() {
        // Examples: null or empty gives 1, one group gives 2, and five groups give 5.
        return (mGroups == null || mGroups.isEmpty()) ? 1 : mGroups.size() == 1 ? 2 : mGroups.size();
    }
}
