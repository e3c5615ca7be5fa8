/*
 * Shows a paged list of campus notifications in a RecyclerView. Each non-null entry becomes a card
 * whose text is built from its type and message_name, and a null entry becomes a loading row that
 * serves as a paging footer. Binding resets recycled card views, hides cards that produce no text,
 * and stores the notification in view tags so click handlers can read it back. Tapping a card
 * routes by type to a group, profile, course content, wall post, schedule or offline content
 * screen, sometimes after a network request. One adapter-wide loading flag blocks card taps until
 * the holder's pending request calls back.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.misc.ContactAction;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationDataDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.ProgressViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = NotificationsAdapter.class.getName();

    /**
     * Used both for inflating strings and resources during binding and as the context for routing
     * and network calls from the holders.
     */
    private Context mContext;
    /**
     * List may hold null entries; a null marks a loading footer row, see getItemViewType.
     */
    private List<NotificationsDTO> mNotifications;
    /**
     * Shared by every holder of this adapter: any holder that starts a request sets it, and while
     * it is true no card tap navigates.
     */
    private boolean mLoading = false;
    /**
     * getItemViewType returns only these two values, so onCreateViewHolder handles every type it
     * can be asked for.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * The adapter starts with an empty list; rows arrive through addAll or setData.
     */
    public NotificationsAdapter(Context context) {
        mNotifications = new ArrayList<>();
        mContext = context;
        notifyDataSetChanged();
    }

    /**
     * Appends after any existing rows, including a loading footer if one is still at the end, then
     * refreshes the whole list.
     */
    public void addAll(List<NotificationsDTO> list) {
        mNotifications.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            // A progress row comes from a null list entry and shows only the loading card layout.
            case VIEW_PROG: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_card, parent, false);
                vh = new ProgressViewHolder(v);
                break;
            }

            case VIEW_ITEM: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_list_item, parent, false);
                vh = new NotificationsViewHolder(view);
                break;
            }
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holders are told apart by class, not by the view type, so anything that is not a
        // notification holder is treated as the progress row.
        if (holder instanceof NotificationsViewHolder) {
            NotificationsViewHolder viewHolder = (NotificationsViewHolder) holder;

            NotificationsDTO notification = mNotifications.get(position);
            // Views are reset first because a recycled holder may still show the sender image,
            // buttons, status text or a tinted background from an earlier row.
            viewHolder.posterImage.setVisibility(View.GONE);
            String notificationText = "";

            // Restores white for rows that previously showed an offline-blt or placement portal
            // card, since those two cases recolor the card below.
            viewHolder.cardView.setBackgroundResource(android.R.color.white);

            viewHolder.confirmView.setVisibility(View.GONE);
            viewHolder.ignoredView.setVisibility(View.GONE);

            //set the notification text based on type
            if (notification.type != null) {
                // Accept and cancel buttons appear only for contact requests; every other type
                // keeps them hidden.
                if (notification.type.equals("request-contact")) {
                    viewHolder.confirmView.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.confirmView.setVisibility(View.GONE);
                }
                // Only the first data element is read. If it is null, the row is collapsed and
                // binding returns early, leaving text, date, tags and margins unchanged on this
                // holder.
                NotificationDataDTO notificationData = notification.data[0];

                if (notificationData == null) {
                    viewHolder.setVisibility(false);
                    return;
                }

                // Types not listed here, and listed types whose message_name matches no branch,
                // leave the text empty, so the card is collapsed further down.
                switch (notification.type) {
                    case "invitation-join-group": {
                        // Takes the group name from the first filterdata entry, which must exist
                        // for this type.
                        notificationText = String.format(mContext.getString(R.string.notifications_invitation_join_group), notificationData.poster_fullname,
                                notificationData.filterdata[0].groupName);
                        break;
                    }
                    case "confirm-contact": {
                        notificationText = String.format(mContext.getString(R.string.notifications_confirm_contact), notificationData.profilename);
                        break;
                    }
                    case "request-contact": {
                        notificationText = String.format(mContext.getString(R.string.notifications_request_contact), notificationData.profilename);
                        break;
                    }
                    case "recieve-survey": {
                        notificationText = String.format(mContext.getString(R.string.notifications_receive_survey), notificationData.survey_title);
                        break;
                    }
                    case "reminder": {
                        notificationText = String.format(mContext.getString(R.string.notifications_reminder), notificationData.survey_title);
                        break;
                    }
                    case "graded": {
                        notificationText = String.format(mContext.getString(R.string.notifications_graded), notificationData.itemname);
                        break;
                    }
                    case "post": {
                        // Only this one message_name yields text for a post; any other post is
                        // hidden.
                        if (notificationData.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-post")){
                            notificationText = String.format(mContext.getString(R.string.notifications_my_wall_post), notificationData.poster_fullname);
                        }
                        break;
                    }
                    case "joins-group": {
                        if (notificationData.message_name.equalsIgnoreCase("wallnotif-joinsgroup-mejoined-dynamic")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_joins_group_me), notificationData.group_name);
                        } else if (notificationData.message_name.equalsIgnoreCase("wallnotif-joinsgroup-memberjoined-dynamic")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_joins_group_member), notificationData.poster_fullname, notificationData.group_name);
                        }
                        break;
                    }
                    case "course-posts": {
                        // The teacher variant includes the parent item's name when it is present
                        // and non-empty. For example, a parent_name of "Week 1" selects the
                        // with-module string, while null or "" selects the shorter one.
                        if (notificationData.message_name.equalsIgnoreCase("wallnotif-course-posts-teacher")) {
                            //if the item that he posted on has got a parent name get it from the parent_name field; otherwise leave it out
                            if (notificationData.parent_name != null && !notificationData.parent_name.isEmpty()) {
                                notificationText = String.format(mContext.getString(R.string.notifications_course_post_somebody_with_module), notificationData.poster_fullname, notificationData.parent_name, notificationData.course_name);
                            } else {
                                notificationText = String.format(mContext.getString(R.string.notifications_course_post_somebody), notificationData.poster_fullname, notificationData.course_name);
                            }
                        }
                        break;
                    }
                    case "comments-mypost": {
                        if (notificationData.message_name.equalsIgnoreCase("wallnotif-likesmycomment-group-dynamic")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_group_wall_like_my_comment), notificationData.poster_fullname, notificationData.group_name);
                        } else if (notificationData.message_name.equalsIgnoreCase("wallnotif-commentsmypost-group-dynamic")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_group_wall_my_post_comment), notificationData.poster_fullname, notificationData.group_name);
                        } else if (notificationData.message_name.equalsIgnoreCase("wallnotif-likesmypost-group-dynamic")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_group_wall_like_my_post), notificationData.poster_fullname, notificationData.group_name);
                        } else if (notificationData.message_name.equalsIgnoreCase("wallnotif-postcommentprofilewall-likemycomment-dynamic")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_profile_wall_like_my_comment), notificationData.poster_fullname, notificationData.filterdata[0].profileName);
                        } else if (notificationData.message_name.equalsIgnoreCase("wallnotif-postcommentprofilewall-likemypost-dynamic")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_profile_wall_post_like), notificationData.poster_fullname, notificationData.filterdata[0].profileName);
                        } else if (notificationData.message_name.equalsIgnoreCase("wallnotif-postcommentprofilewall-commentmypost-dynamic")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_profile_wall_post_comment), notificationData.poster_fullname, notificationData.filterdata[0].profileName);
                        }
                        break;
                    }
                    case "assignmentdue5days": {
                        notificationText = String.format(mContext.getString(R.string.notifications_assignment_due_in_5_days), notificationData.itemname, notificationData.coursename);
                        break;
                    }
                    case "assignmentpastdue": {
                        notificationText = String.format(mContext.getString(R.string.notifications_assignment_past_due), notificationData.itemname, notificationData.coursename);
                        break;
                    }

                    case "post-comment-mywall": {
                        if (notificationData.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-comment")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_my_wall_comment), notificationData.poster_fullname);
                        } else if (notificationData.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-likemycomment")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_my_wall_like_my_comment), notificationData.poster_fullname);
                        } else if (notificationData.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-post")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_my_wall_post), notificationData.poster_fullname);
                        }

                        // This check runs after the else-if chain and is independent of it. The
                        // two like message names match none of the three names above, so for them
                        // this is the only assignment.
                        if (notificationData.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-likemypost") || notificationData.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-likepost")) {
                            notificationText = String.format(mContext.getString(R.string.notifications_my_wall_post_like), notificationData.poster_fullname);
                        }
                        break;
                    }

                    case "post-comment-my-academic-group-wall": {
                        // Reuses the course post string, but the group name fills the place of the
                        // course name.
                        notificationText = String.format(mContext.getString(R.string.notifications_course_post_somebody), notificationData.poster_fullname, notificationData.group_name);
                        break;
                    }
                    case "myteacher-posts": {
                        if (notificationData.message_name.equalsIgnoreCase("wallnotif-course-posts-student")) {
                            //if the item that he posted on has got a parent name get it from the parent_name field; otherwise leave it out
                            if (notificationData.parent_name != null && !notificationData.parent_name.isEmpty()) {
                                notificationText = String.format(mContext.getString(R.string.notifications_course_post_teacher_with_module), notificationData.poster_fullname, notificationData.parent_name, notificationData.course_name);
                            } else {
                                notificationText = String.format(mContext.getString(R.string.notifications_course_post_teacher), notificationData.poster_fullname, notificationData.course_name);
                            }
                        }
                        break;
                    }
                    case "assignment-submission": {
                        notificationText = String.format(mContext.getString(R.string.notifications_assignment_submission), notificationData.submission_user_fullname, notificationData.assignment_name);
                        break;
                    }

                    case "live_session_due_in_two_days": {
                        notificationText = String.format(mContext.getString(R.string.notifications_live_session_in_2_days), notificationData.coursename);
                        break;
                    }
                    case "recording-available": {
                        notificationText = String.format(mContext.getString(R.string.notifications_recording_available), notificationData.event_name);
                        break;
                    }
                    case "stickynote": {
                        notificationText = mContext.getString(R.string.notifications_sticky_note);
                        break;
                    }
                    case "sticky-notes": {
                        notificationText = String.format(mContext.getString(R.string.notifications_sticky_notes), notificationData.poster_fullname, notificationData.course_name);
                        break;
                    }
                    case "offline-blt-for-sync": {
                        // Uses getString with a format argument rather than String.format. It
                        // tints the card, which is why every bind resets the background to white
                        // first.
                        notificationText = mContext.getString(R.string.notifications_offline_blt_for_sync, notificationData.message_name);
                        ((NotificationsViewHolder) holder).cardView.setBackgroundResource(R.color.notification_blt);
                        break;
                    }

                    case "placement_portal": {
                        // The card text is the raw message_name, with no resource string applied.
                        notificationText = notificationData.message_name;
                        ((NotificationsViewHolder) holder).cardView.setBackgroundResource(R.color.notification_placement_portal);
                        break;
                    }
                }
            }

            // The text is parsed as HTML, so markup inside the formatted resource strings is
            // rendered; an empty string gives an empty view.
            viewHolder.notificationText.setText(Html.fromHtml(notificationText));

            //set the date based on type
            String notificationDate = null;
            // Offline-blt and placement portal cards get no date: notificationDate stays null for
            // those two types, and every other type, including a null type, gets a relative time
            // from create_time.
            if (notification.type == null || (!notification.type.equals("offline-blt-for-sync")
                    && !notification.type.equals("placement_portal"))) {
                notificationDate = DateUtils.getReadableTimeInterval(mContext, notification.create_time);
            }
            goneIfNull(viewHolder.notificationDate, notificationDate);

            // Tags carry the notification to onClick, onCancelClick and onAcceptedClick, which
            // read it back with getTag instead of holding a position.
            viewHolder.rootContainer.setTag(notification);
            viewHolder.buttonCancel.setTag(notification);
            viewHolder.buttonOk.setTag(notification);

            // An empty text collapses the card through setVisibility(false). This covers unknown
            // types and unmatched message names.
            viewHolder.setVisibility(!(notificationText == null || notificationText.isEmpty()));

            // Visible cards get a divider-height bottom margin, while collapsed cards get 0 so no
            // gap is left where they were hidden.
            int bottomPadding = 0;
            if (!(notificationText == null || notificationText.isEmpty())) {
                bottomPadding = (int) mContext.getResources().getDimension(R.dimen.common_listview_divider_height);
            }

            // Only the first row also gets a top margin of schedule_expanded_padding. Every other
            // row resets the top margin to 0, because a recycled holder may have been row 0
            // before.
            if (position == 0) {
                int topPadding = (int) mContext.getResources().getDimension(R.dimen.schedule_expanded_padding);
                ViewUtils.setMargins(viewHolder.rootContainer, 0, topPadding, 0, bottomPadding);
            } else {
                ViewUtils.setMargins(viewHolder.rootContainer, 0, 0, 0, bottomPadding);
            }
        }
        else {
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts footer placeholders too, because each null entry is drawn as a progress row.
        return mNotifications.size();
    }

    public void setData(List<NotificationsDTO> data) {
        // Replaces the list reference itself, so later adds and removes act on the caller's list.
        // No change notification is sent here.
        mNotifications = data;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is what turns a position into the loading footer.
        return mNotifications.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void showLoadingFooter() {
        // Appends the null placeholder without sending a change notification itself, unlike
        // removeLoadingFooter.
        mNotifications.add(null);
    }

    public void removeLoadingFooter() {
        // Removes whatever entry is last, which is the footer only if the null placeholder was the
        // last item appended. For a list of 10 entries plus a footer, position 10 is removed and
        // notified.
        if (mNotifications != null && mNotifications.size() > 0) {
            int footerPosition = mNotifications.size() - 1;
            mNotifications.remove(footerPosition);
            notifyItemRemoved(footerPosition);
        }
    }

    public void clearAll() {
        if (mNotifications != null) {
            // Size is read before clearing so the range notification covers every removed row,
            // including a footer.
            int size = mNotifications.size();
            mNotifications.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * An inner, non-static class, so its handlers read the adapter's mContext and its shared
     * mLoading flag directly.
     */
    public class NotificationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LoadingInterface {

        @BindView(R.id.root_view)
        View rootContainer;

        @BindView(R.id.notification_sender_image)
        View posterImage;

        @BindView(R.id.notifications_loading_indicator)
        ProgressBar progressBar;

        @BindView(R.id.notification_text)
        CustomTextView notificationText;

        @BindView(R.id.notification_date)
        CustomTextView notificationDate;

        @BindView(R.id.buttons_confirm)
        View confirmView;

        @BindView(R.id.button_ok)
        View buttonOk;

        @BindView(R.id.button_cancel)
        View buttonCancel;

        @BindView(R.id.text_ignored)
        TextView ignoredView;

        @BindView(R.id.card_view)
        View cardView;

        /**
         * The status view's text as inflated from the layout, captured once so an ignore can
         * restore it after a confirmation has replaced it on this recycled holder.
         */
        private final CharSequence mIgnoredText;

        @OnClick(R.id.button_cancel)
        void onCancelClick(View v){
            // Tag is set in onBindViewHolder; a null tag, such as on a row whose binding returned
            // early, makes the tap do nothing.
            NotificationsDTO notification = (NotificationsDTO) v.getTag();

            if (notification != null) {
                actionContactRequest(ContactAction.IGNORE, notification);
            }
        }

        @OnClick(R.id.button_ok)
        void onAcceptedClick(View v){
            NotificationsDTO notification = (NotificationsDTO) v.getTag();

            if (notification != null) {
                actionContactRequest(ContactAction.CONFIRM, notification);
            }
        }

        NotificationsViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
            // Captured right after binding and before any bind or callback calls setText, so it
            // holds the layout's own text.
            mIgnoredText = ignoredView.getText();

            // Only the root container opens the notification; the buttons have their own handlers.
            rootContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Because mLoading belongs to the adapter, a pending request started from any row
            // blocks taps on every row until its callback clears the flag.
            if (!mLoading) {
                NotificationsDTO notification = (NotificationsDTO) v.getTag();
                goTo(notification);
            }
        }

        /**
         * Hiding also shrinks the layout params to 0 by 0 so the RecyclerView gives the row no
         * space. Showing restores WRAP_CONTENT height and MATCH_PARENT width.
         */
        public void setVisibility(boolean visibility) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            if (visibility) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;

                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);

                param.height = 0;
                param.width = 0;
            }

            itemView.setLayoutParams(param);
        }

        /**
         * Routes by type using the first data element. Types not listed do nothing. Cases that
         * make a request set the loading flag first and clear it in both the result and exception
         * callbacks.
         */
        void goTo(NotificationsDTO notification) {
            final NotificationDataDTO notificationData = notification.data[0];

            switch (notification.type) {
                case "invitation-join-group": {
                    setLoading(true);
                    CampusConfig.getInstance(mContext).getGroups(notificationData.filterdata[0].grouptype,
                            String.valueOf(notificationData.filterdata[0].groupid),
                            "0", new AdapterHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
                                @Override
                                public void onHandledResult(BaseResponse<GroupDTO> result) {
                                    // Opens the first group in the response body for the requested
                                    // type and id.
                                    RoutingManager.openGroup(mContext, result.body[0], TAG);
                                    NotificationsViewHolder.this.setLoading(false);
                                }

                                @Override
                                public void onHandledException(Exception e) {
                                    NotificationsViewHolder.this.setLoading(false);

                                    CampusLogger.logE(TAG, e.toString());
                                }
                            });
                    break;
                }
                case "request-contact":
                case "confirm-contact": {
                    RoutingManager.openProfile(mContext, notificationData.filterdata[0].profileid);
                    break;
                }
                case "assignmentpastdue":
                case "assignmentdue5days":
                    setLoading(true);
                    CampusConfig.getInstance(mContext).getCourseworkRequest(notificationData.courseid, new AdapterHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<CourseworkDTO> result) {
                            // sectionnum indexes the response body to pick the section. position
                            // is the 1-based place of the module whose moduleid equals cmid. If
                            // that module is third in the list, it opens with position 3; if none
                            // matches, nothing opens but loading is still cleared.
                            CourseworkDTO coursework = result.body[notificationData.sectionnum];

                            int position = 1;
                            for (CourseModulesDTO module : coursework.modules) {
                                if (module.moduleid == notificationData.cmid) {
                                    RoutingManager.openContent(mContext, module, notificationData.courseid, notificationData.sectionnum, position);
                                    break;
                                }

                                ++position;
                            }

                            NotificationsViewHolder.this.setLoading(false);
                        }

                        @Override
                        public void onHandledException(Exception e) {
                            NotificationsViewHolder.this.setLoading(false);

                            CampusLogger.logE(TAG, e.toString());
                        }
                    });
                    break;
                case "comments-mypost":
                case "course-posts":
                case "post-comment-mywall":
                case "myteacher-posts":
                    RoutingManager.openWallPost(mContext, notificationData.wall_feed_item_id, notificationData.wall_context_id, notificationData.wall_type, TAG);
                    break;
                case "graded":
                    // Opens the course on its grades menu entry. The empty string and 0 are passed
                    // for the other course arguments.
                    RoutingManager.openCourse(notificationData.coursename, "", notificationData.courseid, 0, mContext, TAG, R.string.menu_grades);
                    break;
                case "assignment-submission":
                    setLoading(true);
                    CampusConfig.getInstance(mContext).getCourseworkRequest(notificationData.course_id, new AdapterHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<CourseworkDTO> result) {
                            // Same lookup as the assignment-due case, but the section index is
                            // coursework_unit_id and the target module id is assignment_cmid.
                            CourseworkDTO coursework = result.body[notificationData.coursework_unit_id];

                            int position = 1;
                            for (CourseModulesDTO module : coursework.modules) {
                                if (module.moduleid == notificationData.assignment_cmid) {
                                    RoutingManager.openContent(mContext, module, notificationData.course_id,
                                            notificationData.coursework_unit_id, position);

                                    break;
                                }

                                ++position;
                            }

                            NotificationsViewHolder.this.setLoading(false);
                        }

                        @Override
                        public void onHandledException(Exception e) {
                            NotificationsViewHolder.this.setLoading(false);
                            CampusLogger.logE(TAG, e.toString());
                        }
                    });

                    break;
                case "joins-group":
                    setLoading(true);
                    CampusConfig.getInstance(mContext).getMyGroups(notificationData.filterdata[0].grouptype,
                            new AdapterHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
                                @Override
                                public void onHandledResult(BaseResponse<GroupDTO> result) {
                                    // Scans the user's groups for the group id in the first
                                    // filterdata entry and marks the match as a member before
                                    // opening it. With no match, nothing opens.
                                    for (GroupDTO groupDTO : result.body) {
                                        if (groupDTO.groupid == notificationData.filterdata[0].groupid) {
                                            groupDTO.is_member = 1;

                                            RoutingManager.openGroup(mContext, groupDTO, TAG);

                                            break;
                                        }
                                    }

                                    NotificationsViewHolder.this.setLoading(false);
                                }

                                @Override
                                public void onHandledException(Exception e) {
                                    NotificationsViewHolder.this.setLoading(false);
                                    CampusLogger.logE(TAG, e.toString());
                                }
                            });
                    break;
                case "live_session_due_in_two_days": {
                    // Opens the schedule two days after create_time. For example, a notification
                    // created on the 10th opens the 12th.
                    RoutingManager.openScheduleOnDate(mContext, DateUtils.addAndReturn(notification.create_time, Calendar.DAY_OF_MONTH, 2), TAG);
                    break;
                }
                case "recording-available": {
                    AlertUtil.alert(mContext, mContext.getString(R.string.alert_live_session_recordings), "");
                    break;
                }
                case "stickynote": {
                    RoutingManager.openNewsFeed(mContext, TAG);
                    break;
                }
                case "sticky-notes": {
                    // Opens the wall whose context id is the first filterdata entry's contextid.
                    RoutingManager.openWall(mContext, notificationData.filterdata[0].contextid, notificationData.wall_type, TAG);
                    break;
                }
                case "post-comment-my-academic-group-wall": {
                    // The group id from the first filterdata entry serves as the wall context,
                    // with the wall type fixed to "academic_group".
                    RoutingManager.openWallPost(mContext, notificationData.wall_feed_item_id,
                            notificationData.filterdata[0].groupid, "academic_group", TAG);
                    break;
                }
                case "offline-blt-for-sync": {
                    // The content item is set on the shared helper before the offline load. If no
                    // offline module is found, nothing opens, but the helper keeps this item.
                    NativeContentItem item = new NativeContentItem(0, 0, notificationData.message_type);
                    NativeContentHelper.getInstance().setNativeContentItem(item);

                    // Loads the stored module by course_id, sectionnum and cmid; a non-null result
                    // supplies the data items and saved answers put on the helper before opening.
                    OfflineModule offlineModule = OfflineMode.getInstance(mContext).getContentController().load(notificationData.course_id,
                            notificationData.sectionnum,
                            notificationData.cmid);

                    if(offlineModule != null) {
                        NativeContentHelper.getInstance().setNativeContentDataItems(offlineModule.getNativeContentDataItems());
                        NativeContentHelper.getInstance().setNativeContentAnswerWrapper(offlineModule.getNativeContentAnswerWrapper());

                        NativeContentItem nativeContentItem = new NativeContentItem(0, 0, notificationData.message_type);

                        RoutingManager.openNativeBlt(mContext,
                                nativeContentItem, notificationData.message_name,
                                notificationData.cmid,
                                notificationData.course_id,
                                notificationData.courseid,
                                notificationData.sectionnum,
                                notificationData.assignment_cmid);
                    }

                    break;
                }
                case "placement_portal": {
                    RoutingManager.openPlacementPortal(mContext);
                    break;
                }
            }
        }

        private void actionContactRequest(final ContactAction action, NotificationsDTO notification) {
            // Returns without any feedback when data or the first element's filterdata is missing.
            if (notification.data == null || notification.data[0].filterdata == null) return;

            // When offline, the request is not sent and no loading indicator appears.
            if(Utils.isOnline(mContext)) {
                // The contact is identified by the profileid of the first filterdata entry.
                int userId = notification.data[0].filterdata[0].profileid;

                setLoading(true);
                CampusConfig.getInstance(mContext).setContactRequestAction(userId, action, new AdapterHandledDataRequestCallback<BaseResponse<StatusDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<StatusDTO> result) {
                        NotificationsViewHolder.this.setLoading(false);

                        // After success the buttons are replaced by the status text. Only a
                        // confirmation changes that text; an ignore restores the layout's own text.
                        confirmView.setVisibility(View.GONE);

                        if (action.equals(ContactAction.CONFIRM)) {
                            ignoredView.setText(mContext.getString(R.string.notifications_accepted_text));
                        } else {
                            ignoredView.setText(mIgnoredText);
                        }

                        ignoredView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        NotificationsViewHolder.this.setLoading(false);
                    }
                });
            }
        }

        @Override
        public void setLoading(boolean loading) {
            // Sets the adapter-wide flag but shows or hides only this holder's progress bar, so
            // other rows show no spinner while taps on them are blocked.
            mLoading = loading;

            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setEmptyView(String empty) {

        }
    }
}
