/*
 * Shows a day's meetings in a RecyclerView, one expandable row per meeting, or a single no-data
 * card when the list is null or empty. Binding fills in the name, type, start time and end time.
 * expandView then sets which detail and join sections show and the row margins, from the ids in
 * mExpandedList and from whether now is in the join window. Tapping a row toggles its id, and
 * opening it draws the host picture and name, first fetching the host profile if the meeting has
 * neither a profile nor a picture id.
 */
package com.ixletix.android.campus.adapters.schedule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTO;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.EmptyViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleDayAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * VIEW_OBJECT marks meeting rows and VIEW_EMPTY the no-data card; getItemViewType gives every
     * row the same one, chosen from the row count.
     */
    private static final int VIEW_OBJECT = 0;
    private static final int VIEW_EMPTY = 1;

    /**
     * The caller's list is kept by reference, so clearAll empties that same list.
     */
    private List<MeetingDTO> mMeetingDTOs;
    private Context mContext;
    /**
     * Holds the ids of expanded meetings, not their positions, so a rebound row finds its own
     * state. switchExpandedState adds and removes ids; isExpanded and setViewMargins read them.
     */
    private List<Integer> mExpandedList;
    private Callback mCallback;
    /**
     * Text for the no-data card; when null or empty, the no_data_schedule string is used instead.
     */
    private String mNoDataText;

    public ScheduleDayAdapter(Context context, List<MeetingDTO> meetingDTOs, String noDataText,
                              Callback callback) {
        super();
        mContext = context;
        mMeetingDTOs = meetingDTOs;
        mExpandedList = new ArrayList<>();
        mCallback = callback;
        mNoDataText = noDataText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Only VIEW_OBJECT gets a meeting row; any other type inflates the no-data card.
        if (viewType == VIEW_OBJECT) {
            View item = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_schedule_day_list, parent, false);
            holder = new MeetingViewHolder(item);

        } else {
            View item = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_no_data_card, parent, false);
            holder = new EmptyViewHolder(item);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MeetingViewHolder) {
            // Positions past the list are left unbound. One meeting gives a count of 2, so row 1
            // gets a meeting holder that this guard skips.
            if (mMeetingDTOs.size() > position) {
                MeetingDTO meetingDTO = mMeetingDTOs.get(position);
                MeetingViewHolder meetingViewHolder = ((MeetingViewHolder) holder);
                meetingViewHolder.mEventNameView.setText(meetingDTO.name);
                meetingViewHolder.mEventSubNameView.setText(meetingDTO.type);
                // Times use a 12-hour clock with AM or PM, such as 02:30 PM.
                meetingViewHolder.mStartTimeView.setText(DateUtils.getFormattedDateTime(meetingDTO.start_datetime, "hh:mm a"));
                // The end is start plus duration in seconds, e.g. start 10:00 with duration 5400
                // gives 11:30 AM in the until text.
                Date untilDate = DateUtils.addAndReturn(meetingDTO.start_datetime, Calendar.SECOND, meetingDTO.duration);
                meetingViewHolder.mEndTimeView.setText(String.format(mContext.getString(R.string.schedule_screen_time_until), DateUtils.getFormattedDateTime(untilDate, "hh:mm a")));
                ((MeetingViewHolder) holder).mRootContainer.setTag(meetingDTO);
                // Sets section visibility and margins from this meeting's expanded and available
                // state. The root tag set just above is what onClick and setData read.
                expandView(meetingViewHolder, meetingDTO);
                // An expanded meeting shows its own host, also in a row that showed another.
                if (isExpanded(meetingDTO.id)) {
                    meetingViewHolder.loadData(meetingDTO);
                }
                // Both clickable views carry the meeting as tag, which onClick needs before it
                // acts.
                meetingViewHolder.mViewInvitees.setTag(meetingDTO);
                meetingViewHolder.mMeetingJoinSessionButton.setTag(meetingDTO);
                // Online state is read only at bind time, so the link's enabled state and color
                // change on the next bind, not when connectivity changes.
                meetingViewHolder.mViewInvitees.setEnabled(Utils.isOnline(mContext));
                meetingViewHolder.mViewInvitees.setTextColor(ContextCompat.getColor(mContext, Utils.isOnline(mContext) ?
                        R.color.link_color : R.color.disabled_button_color));
            }
        } else if (holder instanceof EmptyViewHolder) {
            String noDataText;
            if (TextUtils.isEmpty(mNoDataText)) {
                noDataText = mContext.getString(R.string.no_data_schedule);
            } else {
                noDataText = mNoDataText;
            }

            ((EmptyViewHolder) holder).textView.setText(noDataText);
        }
    }

    @Override
    public int getItemCount() {
        // One row for a null or empty list, two for a single meeting, otherwise one per meeting;
        // e.g. sizes 0, 1 and 3 give 1, 2 and 3 rows.
        return mMeetingDTOs == null || mMeetingDTOs.isEmpty() ? 1 : mMeetingDTOs.size() == 1 ? 2 : mMeetingDTOs.size();
    }

    private boolean isExpanded(int id) {
        // The int id is boxed and compared with equals, so ids match by value.
        return mExpandedList.contains(id);
    }

    /**
     * Returns -1 for a position outside the list, such as the neighbor before row 0 or the one
     * after the last row.
     */
    private int getIdByPosition(int position) {
        if (position >= 0 && position < mMeetingDTOs.size()) {
            return mMeetingDTOs.get(position).id;
        } else {
            return -1;
        }
    }

    /**
     * Linear search that returns the index of the first meeting with this id, or -1 when none has
     * it.
     */
    private int getPositionById(int id) {
        int position = 0;
        for (MeetingDTO meetingDTO : mMeetingDTOs) {
            if (meetingDTO.id == id) {
                return position;
            }

            position++;
        }

        return -1;
    }

    private void switchExpandedState(int id) {
        if (isExpanded(id)) {
            // Removes by index, because passing the id straight to remove would call remove(int)
            // and treat the id as an index.
            mExpandedList.remove(mExpandedList.indexOf(id));
        } else {
            mExpandedList.add(id);
        }
    }

    /**
     * Sets one row from two flags: whether the user expanded it, and whether now lies in its join
     * window.
     */
    private void expandView(MeetingViewHolder viewHolder, MeetingDTO meetingDTO) {
        int position = getPositionById(meetingDTO.id);
        boolean isExpanded = isExpanded(meetingDTO.id);
        boolean isMeetingAvailable = isMeetingAvailable(meetingDTO);


        // A collapsed row shows the details container only during the join window, with its child
        // container hidden.
        if (!isExpanded) {
            viewHolder.mMeetingDetailsContainer.setVisibility(isMeetingAvailable ? View.VISIBLE : View.GONE);
            viewHolder.mMeetingJoinSessionContainer.setVisibility(View.GONE);
            viewHolder.mMeetingDetailsChildContainer.setVisibility(View.GONE);
        } else {
            viewHolder.mMeetingDetailsContainer.setVisibility(View.VISIBLE);
            viewHolder.mMeetingDetailsChildContainer.setVisibility(View.VISIBLE);
        }

        // This runs after both branches, so the join section depends only on the window, whether
        // the row is expanded or not.
        viewHolder.mMeetingJoinSessionContainer.setVisibility(
                isMeetingAvailable ? View.VISIBLE : View.GONE);

        // An available but collapsed meeting gets the same margins as an expanded one.
        setViewMargins(viewHolder, isExpanded || isMeetingAvailable, position);
    }

    /**
     * An expanded-style row gets the padding dimension above and below, set to 0 next to an
     * expanded neighbor and at the bottom of the last row. Collapsed rows get a top margin only at
     * position 0. E.g. with three rows and rows 0 and 1 expanded, row 0 gets top padding and
     * bottom 0, and row 1 gets top 0 and bottom padding.
     */
    private void setViewMargins(MeetingViewHolder viewHolder, boolean isExpanded, int position) {
        // The int cast truncates the dimension to whole pixels.
        int rootPadding = (int) mContext.getResources().getDimension(R.dimen.schedule_expanded_padding);

        if (isExpanded) {
            int bottomPadding = (int) mContext.getResources().getDimension(R.dimen.schedule_expanded_padding);

            if (position != 0) {
                rootPadding = isExpanded(getIdByPosition(position - 1)) ? 0 : rootPadding;
            }
            // Neighbor checks look only at expansion, not at availability, so an available but
            // collapsed neighbor keeps the gap.
            if (position == mMeetingDTOs.size() - 1 || isExpanded(getIdByPosition(position + 1))) {
                bottomPadding = 0;
            }

            ViewUtils.setMargins(viewHolder.mRootContainer, 0, rootPadding, 0, bottomPadding);
        } else {
            int notExpandedTopMargin = 0;
            if (position == 0) {
                notExpandedTopMargin = rootPadding;
            }

            ViewUtils.setMargins(viewHolder.mRootContainer, 0, notExpandedTopMargin, 0, 0);
        }
    }

    /**
     * True from 15 minutes before start up to, but not including, start plus duration seconds;
     * false when start is null. E.g. start 10:00 and duration 3600 give 09:45 up to just before
     * 11:00.
     */
    private boolean isMeetingAvailable(MeetingDTO meetingDTO) {
        boolean isMeetingAvailable = false;
        if (meetingDTO.start_datetime != null) {
            Date fifteenMinAgoDate = DateUtils.addAndReturn(meetingDTO.start_datetime, Calendar.MINUTE, -15);
            Date endDate = DateUtils.addAndReturn(meetingDTO.start_datetime, Calendar.SECOND, meetingDTO.duration);
            // The device clock is read at each bind or click, so the window does not update a row
            // on its own.
            Date nowDate = new Date();
            isMeetingAvailable = nowDate.getTime() >= fifteenMinAgoDate.getTime() && nowDate.getTime() < endDate.getTime();
        }

        return isMeetingAvailable;
    }

    @Override
    public int getItemViewType(int position) {
        // With a count above 1, every row is a meeting row, including a row past the list. A count
        // of 1 makes the only row the no-data card.
        return this.getItemCount() > 1 ? VIEW_OBJECT : VIEW_EMPTY;
    }

    /**
     * Implements LoadingInterface so that setLoading drives the details loading indicator.
     */
    class MeetingViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener, LoadingInterface {
        @BindView(R.id.root_view)
        View mRootContainer;
        @BindView(R.id.meeting_details_container)
        View mMeetingDetailsContainer;
        @BindView(R.id.meeting_details_sub_container)
        View mMeetingDetailsChildContainer;
        @BindView(R.id.join_session_container)
        View mMeetingJoinSessionContainer;
        @BindView(R.id.data)
        View mMeetingHostContainer;
        @BindView(R.id.details_loading_indicator)
        View mLoadingIndicator;
        @BindView(R.id.join_session_button)
        View mMeetingJoinSessionButton;
        @BindView(R.id.view_invitees)
        TextView mViewInvitees;
        @BindView(R.id.start_time)
        TextView mStartTimeView;
        @BindView(R.id.end_time)
        TextView mEndTimeView;
        @BindView(R.id.name)
        TextView mEventNameView;
        @BindView(R.id.sub_name)
        TextView mEventSubNameView;
        @BindView(R.id.host_name)
        TextView mHostNameView;
        @BindView(R.id.poster_image)
        KalturaImage mHostImageView;

        MeetingViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields first; the listener calls below would
            // fail on null fields without it.
            ButterKnife.bind(this, itemView);

            mRootContainer.setOnClickListener(this);
            mViewInvitees.setOnClickListener(this);
            mMeetingJoinSessionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tags are set in onBindViewHolder, so a view with no meeting tag, as in an unbound
            // row, ignores clicks.
            if (v.getTag() != null && v.getTag() instanceof MeetingDTO) {
                MeetingDTO meetingDTO = (MeetingDTO) v.getTag();

                // An invitee or join tap with no Callback falls through to the expand toggle
                // below.
                if (v.getId() == R.id.view_invitees && mCallback != null) {
                    mCallback.onViewInviteesClick(meetingDTO);
                } else if (v.getId() == R.id.join_session_button && mCallback != null) {
                    mCallback.onJoinSessionClick(meetingDTO);
                } else {
                    // Host data is loaded only when opening; collapsing just hides the sections.
                    if (!isExpanded(meetingDTO.id)) {
                        loadData(meetingDTO);
                    }

                    switchExpandedState(meetingDTO.id);
                    // Only this row is redrawn; neighbor margins that depend on it change on their
                    // next bind.
                    expandView(this, meetingDTO);
                }
            }
        }

        private void setData(MeetingDTO meetingDTO) {
            // Drawn only while this row still shows the meeting: a late host reply may come after
            // the row was bound to another.
            if (meetingDTO != null && mRootContainer.getTag() == meetingDTO) {
                // getRight is 0 before layout, so the indent is set only once the start time view
                // has been laid out.
                if (mStartTimeView.getRight() > 0) {
                    // Left padding is the start time's right edge minus the user picture size,
                    // e.g. 200px and 48px give 152px.
                    mMeetingHostContainer.setPadding((int) (mStartTimeView.getRight() - mContext.getResources().getDimension(R.dimen.default_user_picture_size)), 0, 0, 0);
                }
                // Picture sources are tried in order: the host thumbnail URL unless it contains
                // the checked substring, then the host picture entry id, then the fetched profile,
                // then a fallback. Each requests a 50 by 50 thumbnail.
                if (meetingDTO.host_picture_thumbnail_url != null && !meetingDTO.host_picture_thumbnail_url.contains("kaltura")) {
                    mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.host_picture_thumbnail_url, 50, 50, meetingDTO.host);
                    mHostNameView.setText(meetingDTO.host);
                } else if (meetingDTO.host_picture_entry_id != null) {
                    mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.host_picture_entry_id, 50, 50, meetingDTO.host);
                    mHostNameView.setText(meetingDTO.host);
                } else if (meetingDTO.hostInformation != null) {
                    if (meetingDTO.hostInformation.picture_thumbnail_url != null) {
                        mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.hostInformation.picture_thumbnail_url, 50, 50, meetingDTO.hostInformation.firstname);
                    } else {
                        mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.hostInformation.picture, 50, 50, meetingDTO.hostInformation.firstname);
                    }
                    mHostNameView.setText(getFullName(meetingDTO.hostInformation.firstname, meetingDTO.hostInformation.lastname));
                } else {
                    if (meetingDTO.host != null) {
                        mHostNameView.setText(meetingDTO.host);
                    }

                    // With no picture source, the image is requested with the entry id "0", and
                    // the name is set only when the meeting has a host.
                    mHostImageView.getImageThumbByEntryId("0", 50, 50);
                }
                mMeetingHostContainer.setVisibility(View.VISIBLE);
            }

            // The loading indicator hides even when nothing is drawn.
            setLoading(false);
        }

        private String getFullName(String firstName, String lastName) {
            // String concatenation prints a null part as the text null, e.g. "Ann null".
            return firstName + " " + lastName;
        }

        private void loadData(final MeetingDTO meetingDTO) {
            // A fetch is made only when the meeting has neither a profile nor a host picture entry
            // id, so a meeting with only a thumbnail URL still fetches.
            if (meetingDTO.hostInformation == null && meetingDTO.host_picture_entry_id == null) {
                // The indicator shows and the host section hides until the reply arrives.
                setLoading(true);
                mMeetingHostContainer.setVisibility(View.GONE);
                CampusConfig.getInstance(mContext).getUserProfile(meetingDTO.host_id,
                        new AdapterHandledDataRequestCallback<BaseResponse<BasicInformationDTO>>(this, this) {
                            @Override
                            public void onHandledResult(BaseResponse<BasicInformationDTO> response) {
                                // The first profile in the reply is stored on the meeting; while
                                // it is not null, later opens skip the fetch and draw from it.
                                meetingDTO.hostInformation = response.body[0];
                                setData(meetingDTO);
                            }

                            @Override
                            public void onHandledException(Exception e) {
                                // On failure the profile stays null, so setData uses the other
                                // sources and the next open tries again.
                                meetingDTO.hostInformation = null;
                                setData(meetingDTO);
                            }
                        });
            } else {
                setData(meetingDTO);
            }
        }

        @Override
        public void setLoading(boolean loading) {
            // Uses GONE rather than a hidden state that keeps its space, so the hidden indicator
            // takes up no room.
            mLoadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setEmptyView(String message) {

        }
    }

    /**
     * Receives taps on the invitee link and the join button with the row's meeting; without a
     * Callback these taps toggle the row instead.
     */
    public interface Callback {
        void onViewInviteesClick(MeetingDTO meetingDTO);
        void onJoinSessionClick(MeetingDTO meetingDTO);
    }

    /**
     * Empties the constructor's list in place, and does nothing when that list is null.
     */
    public void clearAll() {
        if (mMeetingDTOs != null) {
            // The row count is read before clear so the removal notice covers every former row
            // (one meeting shows two); the empty card then takes the only row.
            int size = getItemCount();
            mMeetingDTOs.clear();
            notifyItemRangeRemoved(0, size);
            notifyItemInserted(0);
        }
    }

}
