/*
 * Lists placement statuses under a single header row that shows support contact details. Position
 * 0 is always the header, and each later position maps to the status one index lower;
 * getItemCount, getItemViewType and getItem all share that offset. onCreateViewHolder inflates a
 * layout by type. onBindViewHolder fills status rows from a PlacementStatus and builds the header
 * text.
 */
package com.ixletix.android.campus.adapters.placement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.model.placement.PlacementStatus;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.web.PlacementsLinkMovementMethod;

import java.util.List;

public class PlacementPortalStatusesAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final List<PlacementStatus> helpTopics;
    private final Context context;

    public PlacementPortalStatusesAdapter(Context context, List<PlacementStatus> helpTopics) {
        this.helpTopics = helpTopics;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Any type other than TYPE_ITEM gets a header.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placement_timeline_help, parent, false);
            holder = new StatusesViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placement_timeline_header, parent, false);
            holder = new HeaderViewHolder(v);
        }
        return holder;
    }

    /**
     * Status rows take their name, name color and status text from the PlacementStatus. The header
     * formats the support phone and email into an HTML string and converts it to styled text. It
     * then sets a link movement method so links in that text respond to taps.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatusesViewHolder) {
            // getItem subtracts one for the header; for example, position 2 reads helpTopics index
            // 1.
            PlacementStatus status = getItem(position);
            ((StatusesViewHolder) holder).name.setText(status.getTimelineStatusName());
            ((StatusesViewHolder) holder).name.setTextColor(status.getTimelineStatusNameColor());
            ((StatusesViewHolder) holder).statusText.setText(context.getString(status.getTimelineStatusTextResId()));
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).haveQuestion.setText(
                    Utils.fromHtml(context.getString(
                            R.string.placement_portal_help_contacts,
                            PlacementPortalHelper.getInstance().getSupportPhone(context),
                            PlacementPortalHelper.getInstance().getSupportEmail(context)
                    ))
            );
            ((HeaderViewHolder) holder).haveQuestion.setMovementMethod(new PlacementsLinkMovementMethod());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three statuses give a count of 4, where position 0 is the header and positions
        // 1 to 3 are status rows.
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private PlacementStatus getItem(int position) {
        // Valid only for positions from 1 on; position 0 would give index -1.
        return helpTopics.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still shows the header.
        return helpTopics.size() + 1;
    }

    /**
     * Inner holder whose fields are filled by ButterKnife.bind in its constructor; the field names
     * must match what its binding class assigns.
     */
    class StatusesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        protected TextView name;
        @BindView(R.id.status_text)
        TextView statusText;

        StatusesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Holds the header's contact text, bound the same way in its constructor.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.placement_have_question)
        protected TextView haveQuestion;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
