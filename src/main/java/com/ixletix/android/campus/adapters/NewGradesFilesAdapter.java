/*
 * Shows a list of grade-file DTOs in a RecyclerView, one row per list entry, with the file name, a
 * notification count badge, a modified date and a divider line. The list and the click listener
 * are given to the constructor and held by reference, so getItemCount reads the current list size
 * on every call. onCreateViewHolder inflates the row and ButterKnife binds its views into the
 * holder. onBindViewHolder then fills those views from the DTO at that position and reports taps
 * to the listener by position.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesIncludedDTO;
import com.ixletix.android.campus.util.DateUtils;

import java.util.List;

public class NewGradesFilesAdapter extends RecyclerView.Adapter<NewGradesFilesAdapter.ViewHolder>{

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.file_name)
        TextView mNameTextView;

        @BindView(R.id.count)
        TextView mCountTextView;

        @BindView(R.id.date)
        TextView mDateTextView;

        @BindView(R.id.line)
        LinearLayout mLineLayout;

        @BindView(R.id.click)
        RelativeLayout mClickLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView, so they are usable as soon as the holder
            // exists.
            ButterKnife.bind(this, itemView);
        }
    }

    private List<GradesFilesIncludedDTO> mGradesFilesList;

    private OnNewGradesFilesListener mOnNewGradesFilesListener;

    public NewGradesFilesAdapter(List<GradesFilesIncludedDTO> data, OnNewGradesFilesListener l){
        mGradesFilesList = data;
        mOnNewGradesFilesListener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_grades_files, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GradesFilesIncludedDTO dto = mGradesFilesList.get(position);
        // When attributes is null, none of the holder's views are touched for this position.
        if(dto.attributes != null) {
            // The divider is hidden only under the last row: with 3 items, position 2 gets GONE
            // and positions 0 and 1 stay VISIBLE.
            holder.mLineLayout.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            holder.mNameTextView.setText(dto.attributes.fileName);
            // The badge shows only for counts above zero, and appending "" passes text rather than
            // an int, which setText would treat as a resource id.
            if(dto.attributes.notificationCount > 0 ) {
                holder.mCountTextView.setText(dto.attributes.notificationCount + "");
                holder.mCountTextView.setVisibility(View.VISIBLE);
            } else {
                holder.mCountTextView.setVisibility(View.GONE);
            }
            // timeModified is scaled by 1000 (seconds to milliseconds), and the long literal keeps
            // the product long, so 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
            holder.mDateTextView.setText(DateUtils.getGradesTime(dto.attributes.timeModified * 1000l));
            if(mOnNewGradesFilesListener != null){
                // The lambda captures the position from bind time, and with no listener no click
                // handler is set on the row.
                holder.mClickLayout.setOnClickListener(v -> mOnNewGradesFilesListener.onClick(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mGradesFilesList.size();
    }

    public interface OnNewGradesFilesListener{

        /**
         * Receives the adapter position of the tapped row.
         */
        void onClick(int position);
    }
}
