/*
 * Shows a course's sections as expandable groups, with each section's modules as children, on top
 * of the advrecyclerview expandable adapter base. The section list is held by reference and
 * swapped by setData. Group and child ids come from section and module ids. Group rows show the
 * section name and module count; child rows show the module name, when it was viewed, a header on
 * the first child and a divider on the last. Tapping a child opens the module content screen with
 * the course, section and module details.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.RoundProgressView;

import java.util.List;

public class CourseActivityAdapter extends AbstractExpandableItemAdapter<CourseActivityAdapter.CourseActivityParentViewHolder, CourseActivityAdapter.GroupViewHolder> {
    public static final String TAG = CourseActivityAdapter.class.getName();
    /**
     * Sections shown as groups. The list is held by reference, so clearAll empties the caller's
     * list as well.
     */
    private List<CourseActivityDTO> mCourses;
    /**
     * Course id, forwarded as "course_id" when a module is opened.
     */
    private int mId;
    /**
     * Used to read string resources and to start the module activity.
     */
    private Context mContext;

    public CourseActivityAdapter(Context context, List<CourseActivityDTO> objects, int id) {
        mContext = context;
        mCourses = objects;
        mId = id;
        // Stable ids come from getGroupId and getChildId, that is, section and module ids.
        setHasStableIds(true);
    }

    public void setData(List<CourseActivityDTO> objects) {
        mCourses = objects;
        notifyDataSetChanged();
    }


    @Override
    public CourseActivityParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coursework_list_item, parent, false);
        return new CourseActivityParentViewHolder(v);
    }

    @Override
    public GroupViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_activity_list_item, parent, false);
        return new GroupViewHolder(v);
    }


    /**
     * True only for the last child of a group that has modules. For a group of 3 modules, pos 2
     * matches because 3 == 2 + 1, so only that row shows the divider. A negative parent returns
     * false.
     */
    private boolean showDivider(int parent, int pos) {
        if (parent > -1 && parent <= mCourses.size()) {
            CourseModulesDTO[] modules = mCourses.get(parent).modules;

            if (modules != null && modules.length > 0) {
                if (modules.length == (pos + 1))
                    return true;
            }
        }
        return false;
    }

    /**
     * A null or empty module array counts as having no children.
     */
    public boolean hasChilds(CourseActivityDTO item) {
        return (item.modules != null && item.modules.length > 0);
    }

    public boolean hasChilds(int position) {
        return (mCourses.get(position).modules != null && mCourses.get(position).modules.length > 0);
    }

    @Override
    public int getGroupCount() {
        return mCourses.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Groups without modules report 0 children, so they expand to nothing.
        int result = 0;
        if (hasChilds(groupPosition)) {
            result = mCourses.get(groupPosition).modules.length;
        }
        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mCourses.get(groupPosition).sectionid;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns -1 when the group has no modules. Otherwise the child's moduleid is its stable
        // id.
        long result = -1;
        if (hasChilds(groupPosition)) {
            result = mCourses.get(groupPosition).modules[childPosition].moduleid;
        }
        return result;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // Groups and children each use a single view type.
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    public CourseActivityDTO getGroup(int groupPosition) {
        return mCourses.get(groupPosition);
    }

    public CourseModulesDTO getChild(int groupPosition, int childPosition) {
        // Returns null when the group has no modules. A childPosition past the array end throws
        // from the array index.
        CourseModulesDTO courseModulesDTO = null;
        if (hasChilds(groupPosition)) {
            courseModulesDTO = mCourses.get(groupPosition).modules[childPosition];
        }
        return courseModulesDTO;
    }

    @Override
    public void onBindGroupViewHolder(CourseActivityParentViewHolder courseworkParentViewHolder, int groupPosition, int viewType) {
        CourseActivityDTO coursework = getGroup(groupPosition);
        courseworkParentViewHolder.unit.setText(coursework.name);
        // Stores the group position on the holder for later use.
        courseworkParentViewHolder.parentPosition = groupPosition;
        // The percent is always reset to 0 and only the number carries the module count. An empty
        // array still shows the view with 0, while a null array hides it.
        courseworkParentViewHolder.percentageView.setPercent(0);
        if (coursework.modules != null) {
            courseworkParentViewHolder.percentageView.setNumber(coursework.modules.length);
            courseworkParentViewHolder.percentageView.setVisibility(View.VISIBLE);
        } else {
            courseworkParentViewHolder.percentageView.setNumber(0);
            courseworkParentViewHolder.percentageView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onBindChildViewHolder(GroupViewHolder groupViewHolder, int groupPosition, int childPosition, int viewType) {
        CourseModulesDTO courseModulesDTO = getChild(groupPosition, childPosition);
        // Both positions are stored on the holder so onClick can find the module without the
        // adapter passing them in.
        groupViewHolder.mPosition = childPosition;
        groupViewHolder.parentPosition = groupPosition;
        // instancename is parsed as HTML, so markup in it is rendered as styled text.
        groupViewHolder.name.setText(Html.fromHtml(courseModulesDTO.instancename));

        // Only an activity equal to "Viewed", ignoring case, shows the formatted viewed time. Any
        // other value shows the not-viewed label.
        if (courseModulesDTO.activity.equalsIgnoreCase("Viewed")) {
            groupViewHolder.date.setText(DateUtils.getActivityReportDateString(courseModulesDTO.viewed));
        } else
            groupViewHolder.date.setText(mContext.getResources().getString(R.string.course_item_not_viewed));


        // The header shows only above the first child of each group.
        groupViewHolder.header.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        groupViewHolder.divider.setVisibility(showDivider(groupPosition, childPosition) ? View.VISIBLE : View.GONE);
    }


    @Override
    public boolean onCheckCanExpandOrCollapseGroup(CourseActivityParentViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Every group can be expanded or collapsed, wherever the tap lands.
        return true;
    }

    public class CourseActivityParentViewHolder extends AbstractExpandableItemViewHolder implements ExpandableItemViewHolder {
        public TextView unit;

        public RoundProgressView percentageView;

        public int parentPosition;


        public CourseActivityParentViewHolder(View convertView) {
            super(convertView);
            unit = (TextView) convertView.findViewById(R.id.course_unit);

            percentageView = (RoundProgressView) convertView.findViewById(R.id.percentage);
        }


    }

    public class GroupViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView date;

        public LinearLayout header;

        public View divider;

        public int mPosition;
        public int parentPosition;


        public GroupViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id.item_name);
            date = (TextView) convertView.findViewById(R.id.view_status);
            divider = convertView.findViewById(R.id.last_divider);

            header = (LinearLayout) convertView.findViewById(R.id.header_view);

            // The whole child row is the click target.
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            gotoSelectedModule(parentPosition, mPosition);
        }
    }


    /**
     * Does nothing when group is past the end of the list. The module name, id and type extras are
     * added only when the section has modules. The course and section ids are always sent, and the
     * activity is started through ViewUtils.startActivityAnim.
     */
    private void gotoSelectedModule(int group, int child) {
        if (group < mCourses.size()) {
            CourseActivityDTO module = mCourses.get(group);

            Intent intent = new Intent(mContext, CourseModuleContentActivity.class);
            if (hasChilds(module)) {
                intent.putExtra("module_name", module.modules[child].instancename);
                intent.putExtra("module_id", module.modules[child].moduleid);
                intent.putExtra("module_type", module.modules[child].moduletype);
            }
            intent.putExtra("course_id", mId);
            intent.putExtra("section_id", module.sectionid);

            ViewUtils.startActivityAnim(mContext, intent);
        }
    }


    public void clearAll() {
        // The size is read before clearing because it sets the removed range reported to the view.
        int size = mCourses.size();
        mCourses.clear();
        notifyItemRangeRemoved(0, size);
    }
}
