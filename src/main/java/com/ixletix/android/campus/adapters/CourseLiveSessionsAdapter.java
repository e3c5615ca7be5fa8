/*
 * Lists a course's live sessions with host avatar, name and time, and shows a Join button only
 * while a session can be joined. Each bind decides whether Join appears by comparing the server
 * time stored in the item with the session's start and end. The list must therefore be rebound for
 * the button to follow the passage of time. Taps on Join go to the callback given at construction,
 * together with the session item.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.AdapterButtonClick;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.util.KalturaImage;

import java.util.List;

public class CourseLiveSessionsAdapter extends BaseRecyclerAdapter<CourseLiveSessionsAdapter.CourseLiveSessionsViewHolder> {

    private List<CourseLiveSessionsDTO> mLiveSessions;
    /**
     * Receives the tapped session and the button view; it must be non-null whenever a Join button
     * can show.
     */
    private AdapterButtonClick<CourseLiveSessionsDTO> mCallback;

    public CourseLiveSessionsAdapter(List<CourseLiveSessionsDTO> posts, AdapterButtonClick<CourseLiveSessionsDTO> callback) {
        mLiveSessions = posts;
        mCallback = callback;
        notifyDataSetChanged();
    }

    public void addAll(List<CourseLiveSessionsDTO> posts) {
        mLiveSessions = posts;
        notifyDataSetChanged();
    }

    @Override
    public CourseLiveSessionsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_livesession_list_item, viewGroup, false);
        return new CourseLiveSessionsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CourseLiveSessionsViewHolder courseFilesViewHolder, int position) {
        CourseLiveSessionsDTO item = mLiveSessions.get(position);

        // A null item leaves the holder showing whatever it held for its previous row.
        if (item != null) {
            goneIfNull(courseFilesViewHolder.sessionName, item.name);

            String url = item.upicture;

            // userThumbnail replaces upicture whenever it is non-null. The chosen url is then
            // requested at 50 by 50 with the first name as poster name, so the avatar view must be
            // a KalturaImage.
            if (item.userThumbnail != null) {
                url = item.userThumbnail;
            }

            ((KalturaImage) courseFilesViewHolder.userIcon).getImageThumbByEntryIdWithPosterName(url, 50, 50, item.ufirstname);
            goneIfNull(courseFilesViewHolder.date, Html.fromHtml(item.timeperiodformatted));

            // End time is start plus duration, in the same units as timeserver. For example, start
            // 10000 and duration 3600 give 13600.
            long sessionEnd = item.timestart + item.timeduration;
            // eventtype must be non-null. Recordings never offer Join.
            if (!item.eventtype.equals("recording")) {
                // Join is offered from 15 minutes before the start until the session ends
                if ((item.timeserver + 15 * 60) < item.timestart) {
                    // Too early: with start 10000, a server time of 9000 gives 9000 + 900 = 9900,
                    // still before the start.
                    courseFilesViewHolder.joinButton.setVisibility(View.GONE);
                } else if (item.timeserver < sessionEnd) {
                    // For example, server time 9200 gives 10100, which is not before 10000, and
                    // 9200 is before 13600, so the session is joinable. The listener takes the
                    // item from this tag rather than from the bind-time variable.
                    courseFilesViewHolder.joinButton.setTag(item);
                    courseFilesViewHolder.joinButton.setVisibility(View.VISIBLE);
                    courseFilesViewHolder.joinButton.setOnClickListener(v -> mCallback.onAdapterButtonClickListener((CourseLiveSessionsDTO) v.getTag(), v));
                } else {
                    // A server time at or after the end, such as 13600, hides the button.
                    courseFilesViewHolder.joinButton.setVisibility(View.GONE);
                }
            } else {
                courseFilesViewHolder.joinButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mLiveSessions.size();
    }

    public void clearAll() {
        // Size is read before clearing, since the removal notice needs the old count.
        int size = mLiveSessions.size();
        this.mLiveSessions.clear();
        notifyItemRangeRemoved(0, size);
    }

    public static class CourseLiveSessionsViewHolder extends RecyclerView.ViewHolder {

        public String url;
        public View sessionName;
        public View date;
        public View userIcon;
        public View joinButton;

        /**
         * Views are found by id; the avatar is later cast to KalturaImage, so the layout's avatar
         * view must be that type.
         */
        public CourseLiveSessionsViewHolder(View convertView) {
            super(convertView);
            sessionName = convertView.findViewById(R.id.session_name);
            date = convertView.findViewById(R.id.date);
            userIcon = convertView.findViewById(R.id.avatar);
            joinButton = convertView.findViewById(R.id.join_button);
        }
    }
}
