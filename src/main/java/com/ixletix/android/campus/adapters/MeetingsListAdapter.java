/*
 * Drives a RecyclerView from one list that the owner shares with it, where each entry is either a
 * meeting or the null footer. getItemViewType picks the progress card or a meeting row from that
 * list. onBindViewHolder fills a row from the meeting's attributes and looks up its host in the
 * included map. The owner loads a page in this order: showLoadingFooter, then removeLoadingFooter,
 * then addAll. removeLoadingFooter only drops a null at the end, so calling addAll first would
 * leave the footer between two pages. Each mutator sends the matching range notification so
 * RecyclerView stays in step with the list.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.meetings.MeetingsItem;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.view.ProgressViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Paged list of meetings: title, time and host of each meeting, with a loading footer (a null
 * entry at the end of the list) while the next page loads. Tapping a meeting reports its
 * position.
 */
public class MeetingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values returned by getItemViewType: 0 for the null footer entry and 1 for a meeting.
     */
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;

    /**
     * Receives the position in the meetings list of the tapped meeting.
     */
    public interface OnMeetingClickListener {
        void onMeetingClick(int position);
    }

    /**
     * May end with one null as the footer, and every position RecyclerView asks about indexes this
     * list directly.
     */
    private final List<MeetingsItem.Data> mMeetings;
    private final Map<String, MeetingsItem.Included> mIncludedMap;
    private final OnMeetingClickListener mOnMeetingClickListener;

    /**
     * Keeps the caller's list and map, not copies; included resources are keyed by id followed by
     * type.
     */
    public MeetingsListAdapter(List<MeetingsItem.Data> meetings, Map<String, MeetingsItem.Included> includedMap,
                               OnMeetingClickListener onMeetingClickListener) {
        mMeetings = meetings;
        mIncludedMap = includedMap;
        mOnMeetingClickListener = onMeetingClickListener;
    }

    /**
     * Appends after the current last entry, footer included. The notified range starts at the old
     * size: with 20 meetings shown, a page of 10 inserts positions 20 to 29 and leaves the first
     * 20 bound.
     */
    public void addAll(List<MeetingsItem.Data> meetings) {
        int start = mMeetings.size();
        mMeetings.addAll(meetings);
        notifyItemRangeInserted(start, meetings.size());
    }

    /**
     * Notifies removal of every position, so a footer shown before the call is removed along with
     * the meetings.
     */
    public void clearAll() {
        int size = mMeetings.size();
        mMeetings.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * The null added here is what getItemViewType maps to the progress card, and each call adds
     * one more footer.
     */
    public void showLoadingFooter() {
        mMeetings.add(null);
        notifyItemInserted(mMeetings.size() - 1);
    }

    /**
     * Removes the footer if it is the last entry.
     */
    public void removeLoadingFooter() {
        // On an empty list last is -1 and the guard skips it. A null anywhere but the end is left
        // in place.
        int last = mMeetings.size() - 1;
        if (last >= 0 && mMeetings.get(last) == null) {
            mMeetings.remove(last);
            notifyItemRemoved(last);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mMeetings.get(position) == null ? VIEW_PROG : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_PROG) {
            // Footer and meeting rows use different layouts, so RecyclerView keeps a separate
            // recycled pool for each view type.
            return new ProgressViewHolder(inflater.inflate(R.layout.view_loading_card, parent, false));
        }
        return new MeetingViewHolder(inflater.inflate(R.layout.item_meetings_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data, so binding only resets its spinner to indeterminate.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }

        MeetingViewHolder meetingHolder = (MeetingViewHolder) holder;
        MeetingsItem.Data meeting = mMeetings.get(position);
        // When attributes are null, title and time are blank, but the host row is still filled
        // from the relationships.
        MeetingsItem.Attributes attributes = meeting.getAttributes();

        meetingHolder.titleView.setText(attributes == null ? "" : attributes.getTitle());
        meetingHolder.timeView.setText(attributes == null ? "" : getTimeText(meetingHolder.itemView, attributes));

        String host = getHostName(meeting);
        meetingHolder.hostView.setText(host);
        // Visibility is set both ways because holders are recycled from rows that may have hidden
        // the host line.
        meetingHolder.hostView.setVisibility(TextUtils.isEmpty(host) ? View.GONE : View.VISIBLE);

        // The position is read when tapped, not captured at bind, so taps after inserts or
        // removals above still report the right index. NO_POSITION during a pending layout is
        // ignored.
        meetingHolder.itemView.setOnClickListener(v -> {
            int pos = meetingHolder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mOnMeetingClickListener != null) {
                mOnMeetingClickListener.onMeetingClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMeetings.size();
    }

    /**
     * Times come as UTC ISO 8601; they are shown in the device's zone, e.g. "Mon, Jan 8, 10:00 –
     * 11:00 AM".
     */
    private String getTimeText(View view, MeetingsItem.Attributes attributes) {
        long start = DateUtils.getNativeBltDateTime(attributes.getStartTime());
        long end = DateUtils.getNativeBltDateTime(attributes.getEndTime());
        // A -1 start leaves the time blank. A -1 end alone falls back to start, so formatDateRange
        // shows a single time instead of a range.
        if (start == -1) {
            return "";
        }
        return android.text.format.DateUtils.formatDateRange(view.getContext(), start, end == -1 ? start : end,
                android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
                        | android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_SHOW_TIME
                        | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
    }

    private String getHostName(MeetingsItem.Data meeting) {
        // Any missing link among relationships, host and data gives null, which hides the host
        // line.
        if (meeting.getRelationships() == null || meeting.getRelationships().getHost() == null
                || meeting.getRelationships().getHost().getData() == null) {
            return null;
        }
        MeetingsItem.ResourceId hostId = meeting.getRelationships().getHost().getData();
        // For example, host id "42" of type "users" is looked up under "42users", so the caller's
        // map must be built with the same id-then-type key.
        MeetingsItem.Included host = mIncludedMap.get(hostId.getId() + hostId.getType());
        return host == null || host.getAttributes() == null ? null : host.getAttributes().getName();
    }

    static class MeetingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.meeting_title)
        TextView titleView;
        @BindView(R.id.meeting_time)
        TextView timeView;
        @BindView(R.id.meeting_host)
        TextView hostView;

        MeetingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
