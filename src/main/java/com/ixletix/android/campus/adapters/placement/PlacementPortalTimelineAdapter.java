/*
 * Shows a timeline of placements, one row per PlacementDetails. Each bind maps the placement's raw
 * status to a TimelineStatus and wraps it in a PlacementStatus, which supplies the status label,
 * its color and the icon. The same PlacementStatus decides whether the row has an action, from the
 * program track name, rotation and start date. Only such rows show an arrow and, when a listener
 * was given, report their position on click.
 */
package com.ixletix.android.campus.adapters.placement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.apollo.fragment.PlacementDetails;
import com.ixletix.android.campus.model.placement.PlacementStatus;
import com.ixletix.android.campus.util.PlacementPortalHelper;

import java.util.List;

public class PlacementPortalTimelineAdapter extends BaseRecyclerAdapter<PlacementPortalTimelineAdapter.TimelineViewHolder> {

    private final Context mContext;
    /**
     * May be null; rows then never get a click listener.
     */
    private final OnPlacementClickListener mPlacementClickListener;
    private final List<PlacementDetails> mTimelinePlacements;
    private final String mProgramTrackName;

    public PlacementPortalTimelineAdapter(Context context, List<PlacementDetails> placements,
                                          String programTrackName, OnPlacementClickListener listener){
        mContext = context;
        mTimelinePlacements = placements;
        mPlacementClickListener = listener;

        mProgramTrackName = programTrackName;
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_placement_timeline, parent, false);
        return new TimelineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position) {
        PlacementDetails placement = mTimelinePlacements.get(position);

        holder.name.setText(placement.name());
        holder.date.setText(PlacementPortalHelper.formatDate(placement.scheduledPlacementStartDate()));
        PlacementPortalHelper.TimelineStatus timelineStatus = PlacementPortalHelper.TimelineStatus.forValue(placement.status());
        PlacementStatus placementStatus = new PlacementStatus(timelineStatus);
        holder.status.setText(placementStatus.getTimelineStatusName());
        holder.status.setTextColor(placementStatus.getTimelineStatusNameColor());
        holder.icon.setImageResource(placementStatus.getTimelineStatusIconId());

        // INVISIBLE rather than GONE keeps the divider's space on the last row; for example, with
        // 3 placements, position 2 is last.
        holder.divider.setVisibility(isLastItem(position) ? View.INVISIBLE : View.VISIBLE);

        boolean hasAction = placementStatus.hasAction(mContext, mProgramTrackName, placement.rotation(), placement.scheduledPlacementStartDate());

        holder.arrow.setVisibility(!hasAction ? View.GONE : View.VISIBLE);
        // The else branch clears the listener because holders are reused; without it, a row
        // without an action could keep a listener set for an earlier row.
        if(mPlacementClickListener != null && hasAction) {
            // The lambda captures the position at bind time, and that value is what onClick
            // receives.
            holder.placement.setOnClickListener(v -> mPlacementClickListener.onClick(position));
        } else {
            holder.placement.setOnClickListener(null);
        }
    }

    private boolean isLastItem(int position) {
        // position is zero-based, hence the plus one.
        return getItemCount() == position + 1;
    }

    @Override
    public int getItemCount() {
        return mTimelinePlacements.size();
    }

    class TimelineViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.placement)
        protected View placement;
        @BindView(R.id.placement_title)
        protected TextView name;
        @BindView(R.id.placement_status)
        protected TextView status;
        @BindView(R.id.placement_date)
        protected TextView date;
        @BindView(R.id.placement_icon)
        protected ImageView icon;
        @BindView(R.id.divider)
        protected View divider;
        @BindView(R.id.icon_arrow)
        protected View arrow;

        TimelineViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the adapter position of a tapped placement that has an action.
     */
    public interface OnPlacementClickListener {
        void onClick(int position);
    }

}
