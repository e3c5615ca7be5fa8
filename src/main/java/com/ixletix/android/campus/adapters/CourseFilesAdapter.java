/*
 * Lists a course's files in a RecyclerView, showing each file name and its creation date
 * reformatted as month/day/year. The list is held by reference and replaced by addAll. getFileURL
 * and getFileName let callers look up a row's file by position.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CourseFilesAdapter extends BaseRecyclerAdapter<CourseFilesAdapter.CourseFilesViewHolder> {

    private List<CourseFilesDTO> mCourseFiles;
    private Context mContext;

    public CourseFilesAdapter(Context context, List<CourseFilesDTO> posts) {
        mCourseFiles = posts;
        mContext = context;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list rather than appending to it, then redraws every row.
     */
    public void addAll(List<CourseFilesDTO> posts) {
        mCourseFiles = posts;
        notifyDataSetChanged();
    }


    public String getFileURL(int position) {
        return mCourseFiles.get(position).url;
    }

    public String getFileName(int position) {
        return mCourseFiles.get(position).filename;
    }


    @Override
    public CourseFilesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_files_list_item, viewGroup, false);
        return new CourseFilesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CourseFilesViewHolder courseFilesViewHolder, int position) {
        CourseFilesDTO item = mCourseFiles.get(position);
        // Hides the name view when filename is null.
        goneIfNull(courseFilesViewHolder.filename, item.filename);
        try {
            // time_created must match yyyy-MM-dd'T'HH:mm:ssZ. A string that does not match makes
            // parse throw ParseException. The parsed date is re-emitted as M/d/yyyy, without
            // leading zeros.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(item.time_created);
            String dateString = new SimpleDateFormat("M/d/yyyy", Locale.getDefault()).format(date);
            // String.format puts the short date into the file_created resource's placeholder.
            goneIfNull(courseFilesViewHolder.date, String.format(mContext.getResources().getString(R.string.file_created), dateString));
        } catch (ParseException e) {
            // An unparseable timestamp hides the date view instead of showing raw text.
            courseFilesViewHolder.date.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mCourseFiles.size();
    }


    public void clearAll() {
        // The size is taken before clearing so the removal notice covers every old row. The list
        // is shared, so the caller's list is emptied too.
        int size = mCourseFiles.size();
        mCourseFiles.clear();
        notifyItemRangeRemoved(0, size);
    }


    public static class CourseFilesViewHolder extends RecyclerView.ViewHolder {


        public View filename, date;

        public String url;


        public CourseFilesViewHolder(View convertView) {
            super(convertView);
            filename = convertView.findViewById(R.id.filename);
            date = convertView.findViewById(R.id.file_date_created);
        }

    }


}
