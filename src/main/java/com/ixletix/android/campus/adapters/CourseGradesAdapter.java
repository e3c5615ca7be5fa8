/*
 * Shows a course's graded modules as a list and opens a module's content screen when a row is
 * tapped. During binding, each row view stores its item as a tag, and the holder's click handler
 * reads the tag back to build the intent. A row must therefore be bound before a tap on it can
 * carry data. The adapter holds the caller's own list object, and the clear methods empty that
 * same object.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.util.ViewUtils;

import java.util.List;

public class CourseGradesAdapter extends BaseRecyclerAdapter<CourseGradesAdapter.CourseGradesViewHolder> {

    /**
     * Same list instance the caller passed in, with no copy made, so clear and clearAll also empty
     * the caller's list.
     */
    private List<CourseGradesDTO> mCourseFiles;
    private Context mContext;
    /**
     * Course id sent with every module launch, because the items themselves are not asked for it.
     */
    private final int mCourseId;

    public CourseGradesAdapter(Context context, List<CourseGradesDTO> posts, int courseId) {
        mCourseFiles = posts;
        mContext = context;
        mCourseId = courseId;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference rather than appending to it, then redraws every row.
     */
    public void addAll(List<CourseGradesDTO> posts) {
        mCourseFiles = posts;
        notifyDataSetChanged();
    }

    @Override
    public CourseGradesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_grades_list_item, viewGroup, false);
        return new CourseGradesAdapter.CourseGradesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CourseGradesViewHolder courseGradesViewHolder, int position) {
        CourseGradesDTO item = mCourseFiles.get(position);

        goneIfNull(courseGradesViewHolder.name, Html.fromHtml(item.instancename));
        // The click handler reads this tag, so each recycled row must get its current item here.
        courseGradesViewHolder.gradeItem.setTag(item);
        // A grade of exactly "-" (case ignored) marks an ungraded item: the dash itself is shown
        // and the name is normal weight. Any other grade shows grade_percentage and bolds the
        // name. item.grade must be non-null. Both branches set the typeface because a holder is
        // reused across rows of either kind.
        if (item.grade.equalsIgnoreCase("-")) {
            goneIfNull(courseGradesViewHolder.percent, Html.fromHtml(item.grade));
            courseGradesViewHolder.name.setTypeface(courseGradesViewHolder.percent.getTypeface(), Typeface.NORMAL);
        } else {
            goneIfNull(courseGradesViewHolder.percent, item.grade_percentage);
            courseGradesViewHolder.name.setTypeface(courseGradesViewHolder.percent.getTypeface(), Typeface.BOLD);
        }
    }

    @Override
    public int getItemCount() {
        return mCourseFiles.size();
    }

    public void clear() {
        mCourseFiles.clear();
        notifyDataSetChanged();
    }

    /**
     * Size is read before clearing because it is 0 afterwards. For example, 5 rows produce a
     * removal notice for 5 items starting at position 0.
     */
    public void clearAll() {
        int size = mCourseFiles.size();
        this.mCourseFiles.clear();
        notifyItemRangeRemoved(0, size);
    }

    public class CourseGradesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fullname)
        protected TextView name;
        @BindView(R.id.percent)
        protected TextView percent;
        @BindView(R.id.grade_item_layout)
        protected View gradeItem;

        public CourseGradesViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);

        }

        @OnClick(R.id.grade_item_layout)
        public void onGradeClick(View view) {
            // Null when the row was never bound, in which case the tap does nothing.
            CourseGradesDTO selectedFile = (CourseGradesDTO) view.getTag();

            if (selectedFile != null) {
                // To forward for the list of items for specific module
                Intent mIntent = new Intent(mContext, CourseModuleContentActivity.class);
                // Module name, id, type and section come from the tapped item, while the course id
                // comes from the adapter.
                mIntent.putExtra("module_name",selectedFile.instancename);
                mIntent.putExtra("module_id", selectedFile.moduleid);
                mIntent.putExtra("module_type", selectedFile.moduletype);
                mIntent.putExtra("course_id", mCourseId);
                mIntent.putExtra("section_id", selectedFile.sectionnum);

                ViewUtils.startActivityAnim(mContext, mIntent);
            }

        }
    }
}
