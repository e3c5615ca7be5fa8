/*
 * Lists chapter slides with their titles and times, highlights one selected chapter and reports
 * taps to a listener by position. The owner calls setSelectedChapterPosition to move the
 * highlight, which rebinds every row so the colors update.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentSlideItem;
import com.ixletix.android.campus.util.DateUtils;

import java.util.List;

public class NativeBltChaptersAdapter extends RecyclerView.Adapter<NativeBltChaptersAdapter.ViewHolder> {

    private Context mContext;
    private List<NativeContentSlideItem> mSlidesWithTitles;
    /**
     * Starts at 0, so the first chapter is highlighted before any selection is made.
     */
    private int selectedChapterPosition = 0;
    private boolean isTimeWithHours;

    private OnNativeBltChapterClickListener mOnNativeBltChapterClickListener;

    public NativeBltChaptersAdapter(Context context, List<NativeContentSlideItem> data, boolean isTimeWithHours, OnNativeBltChapterClickListener listener) {
        mContext = context;
        mSlidesWithTitles = data;
        this.isTimeWithHours = isTimeWithHours;
        mOnNativeBltChapterClickListener = listener;
    }

    @Override
    public NativeBltChaptersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_content_chapter, parent, false);
        return new NativeBltChaptersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NativeBltChaptersAdapter.ViewHolder holder, final int position) {
        NativeContentSlideItem item = mSlidesWithTitles.get(position);

        holder.mTextChapter.setText(item.title);
        // item.time is multiplied by 1000 before formatting, so 90 becomes 90000, and the same
        // isTimeWithHours flag is passed for every row.
        holder.mTextTime.setText(DateUtils.getNativeBltTimeForPlayer(mContext, item.time*1000, isTimeWithHours));

        // The listener may be null, and then taps do nothing; the position is the one captured
        // when the row was bound.
        holder.mLayoutMain.setOnClickListener(v -> {
            if (mOnNativeBltChapterClickListener != null) {
                mOnNativeBltChapterClickListener.onNativeBltChapterClick(position);
            }
        });

        // Both branches set a color because a recycled row may still carry the other one.
        if (position == selectedChapterPosition) {
            holder.mTextChapter.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_chapter_title_selected));
        } else {
            holder.mTextChapter.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_chapter_title));
        }
    }

    @Override
    public int getItemCount() {
        return mSlidesWithTitles.size();
    }

    /**
     * Notifies the whole data set because both the old and the new selected rows need recoloring.
     */
    public void setSelectedChapterPosition(int position) {
        selectedChapterPosition = position;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_main)
        RelativeLayout mLayoutMain;

        @BindView(R.id.chapter)
        TextView mTextChapter;

        @BindView(R.id.time)
        TextView mTextTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnNativeBltChapterClickListener {
        void onNativeBltChapterClick(int position);
    }
}
