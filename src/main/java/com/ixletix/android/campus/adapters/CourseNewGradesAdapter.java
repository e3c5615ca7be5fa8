/*
 * Shows each gradable course item with its share of the course grade. When the list is graded, it
 * also shows the score or credit outcome, the to-date percentage and a feedback marker. Each bind
 * resets every view it may have changed before, because holders are reused across rows in
 * different states. Tapping a row reports its position to the listener; dropped items lose that
 * tap and are dimmed. One bold style and one number format are built once and shared by all rows.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;

import java.text.DecimalFormat;
import java.util.List;

public class CourseNewGradesAdapter extends RecyclerView.Adapter<CourseNewGradesAdapter.ViewHolder> {

    private Context mContext;
    private List<GradesIncludedDTO> mGradesList;
    /**
     * "0.##" keeps at most two decimals and drops trailing zeros: 12.5 shows as "12.5", 3.456 as
     * "3.46" and 2.0 as "2".
     */
    private DecimalFormat mDecimalFormat;
    /**
     * A single StyleSpan instance is reused for every row's bold prefix.
     */
    private StyleSpan mWeightSpan;
    /**
     * Fixed for the adapter's lifetime; it chooses between the full graded row and the
     * name-and-weight-only row.
     */
    private boolean isGraded;
    /**
     * May be null; the click handler checks before calling it.
     */
    private OnNewGradesListener mOnNewGradesListener;

    public CourseNewGradesAdapter(Context context, List<GradesIncludedDTO> data,
                                  boolean isGraded, OnNewGradesListener l) {
        this.mDecimalFormat = new DecimalFormat("0.##");
        this.mContext = context;
        this.mGradesList = data;
        this.isGraded = isGraded;
        mOnNewGradesListener = l;
        mWeightSpan = new StyleSpan(android.graphics.Typeface.BOLD);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_grades, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GradesIncludedDTO dto = mGradesList.get(position);

        // Items without attributes are left unbound and keep the recycled holder's previous
        // content.
        if (dto.attributes != null) {
            //Main click listener
            holder.mClickLayout.setOnClickListener(v -> {
                // The listener is installed on every bind, so a holder that showed a dropped item
                // regains its tap. The position reported is the one given to this bind.
                if (null != mOnNewGradesListener) mOnNewGradesListener.onClick(position);
            });
            holder.mNameTextView.setTextColor(ContextCompat.getColor(mContext, isGraded ? R.color.grades_name : R.color.native_content_title));

            //Weight section
            String weight = mContext.getString(R.string.grades_percent_of_course, mDecimalFormat.format(dto.attributes.percentOfCourse * 100.0F));
            // percentOfCourse is a fraction, so 0.25 is formatted as "25" and 0.125 as "12.5". The
            // bold span then covers characters 0 to 8, so the formatted text must have at least 8
            // characters or setSpan throws.
            SpannableString weightData = new SpannableString(weight);
            //Bold the leading part
            weightData.setSpan(mWeightSpan, 0, 8, 33);
            holder.mWeightTextView.setText(weightData);

            //Grade section
            if (isGraded) {
                holder.mGradedLayout.setVisibility(View.VISIBLE);
                //Percent to date shows only if not dropped
                if (dto.attributes.dropped) {
                    // Removes the listener installed above, so a dropped item cannot be tapped.
                    holder.mClickLayout.setOnClickListener(null);
                    holder.mClickLayout.setAlpha(0.12f);

                    //Replace weight section with the dropped label
                    SpannableString weightData1 = new SpannableString(mContext.getString(R.string.grades_dropped));
                    // Same rule as the weight text, here with 7 characters of the dropped label.
                    weightData1.setSpan(mWeightSpan, 0, 7, 33);
                    holder.mWeightTextView.setText(weightData1);

                    holder.mToDateTextView.setVisibility(View.GONE);
                } else {
                    // Restores the full opacity that a previous dropped item may have left on this
                    // holder.
                    holder.mClickLayout.setAlpha(1);
                    //Percent to date section
                    holder.mToDateTextView.setText(mContext.getString(R.string.grades_percent_to_date, mDecimalFormat.format(dto.attributes.percentToDate)));
                    holder.mToDateTextView.setVisibility(View.VISIBLE);
                }

                //If there is feedback, a comment icon follows the name
                if (!TextUtils.isEmpty(dto.attributes.feedback)) {
                    // getTitleSpan appends the comment icon after the name.
                    holder.mNameTextView.setText(getTitleSpan(dto.attributes.name));
                } else {
                    holder.mNameTextView.setText(dto.attributes.name);
                }

                //Credit section or Score section
                if (dto.attributes.creditNoCredit) {
                    holder.mCreditTextView.setVisibility(View.VISIBLE);
                    holder.mScoreLayout.setVisibility(View.GONE);
                    // Credit needs a positive score; a null, zero or negative score shows no
                    // credit.
                    holder.mCreditTextView.setText(dto.attributes.score != null && dto.attributes.score > 0 ?
                            mContext.getString(R.string.grades_credit) : mContext.getString(R.string.grades_no_credit));
                } else {
                    holder.mCreditTextView.setVisibility(View.GONE);
                    holder.mScoreLayout.setVisibility(View.VISIBLE);
                    // The maximum is shown even when the score itself is missing.
                    holder.mMaxScoreTextView.setText(" / " + mDecimalFormat.format(dto.attributes.fullCreditScore));

                    if (null == dto.attributes.score) {
                        holder.mScoreTextView.setText("\u2014");
                        holder.mPercentTextView.setVisibility(View.GONE);
                    } else {
                        holder.mScoreTextView.setText(mDecimalFormat.format(dto.attributes.score));

                        // Avoids dividing by a zero full score, which in float math would give
                        // infinity or NaN.
                        if (dto.attributes.fullCreditScore == 0) {
                            holder.mPercentTextView.setText("0%");
                        } else {
                            // For example, a score of 7 out of 8 gives 87.5, shown as "87.5%".
                            float percent = dto.attributes.score / dto.attributes.fullCreditScore * 100;
                            holder.mPercentTextView.setText(mDecimalFormat.format(percent) + "%");
                        }
                        holder.mPercentTextView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                //No elements for ungraded
                holder.mNameTextView.setText(dto.attributes.name);
                holder.mGradedLayout.setVisibility(View.GONE);
                holder.mToDateTextView.setVisibility(View.GONE);
                holder.mClickLayout.setAlpha(1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mGradesList.size();
    }

    /**
     * Appends two spaces and places the comment icon over the last one, leaving one space between
     * the title and the icon.
     */
    private Spannable getTitleSpan(String title) {
        //Set title with comment like image if comment exist
        Spannable spannable = new SpannableString(title + "  ");
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_grades_comment);
        // Without bounds a drawable has zero size, and the ImageSpan would draw nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        int length = spannable.length();
        // The span covers only the final character, the second of the two added spaces.
        spannable.setSpan(imageSpan, length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private String getCategoryName(GradesIncludedDTO dto) {
        String type = "";
        switch (dto.getItemType()) {
            case 0:
                type = mContext.getString(R.string.grades_category_livesession);
                break;
            case 1:
                type = mContext.getString(R.string.grades_category_aio);
                break;
            case 2:
                type = mContext.getString(R.string.grades_category_offline);
                break;
            case 3:
                type = mContext.getString(R.string.grades_category_quiz);
                break;
        }
        return type;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.click)
        RelativeLayout mClickLayout;
        @BindView(R.id.name)
        TextView mNameTextView;
        @BindView(R.id.weight)
        TextView mWeightTextView;
        @BindView(R.id.to_date)
        TextView mToDateTextView;
        @BindView(R.id.graded_layout)
        LinearLayout mGradedLayout;
        @BindView(R.id.score_layout)
        LinearLayout mScoreLayout;
        @BindView(R.id.credit)
        TextView mCreditTextView;
        @BindView(R.id.score)
        TextView mScoreTextView;
        @BindView(R.id.max_score)
        TextView mMaxScoreTextView;
        @BindView(R.id.percent)
        TextView mPercentTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the adapter position of a tapped row that is not dropped.
     */
    public interface OnNewGradesListener {
        void onClick(int position);
    }
}
