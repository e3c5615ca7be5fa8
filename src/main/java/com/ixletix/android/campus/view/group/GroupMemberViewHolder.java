/*
 * Holds one group member row and, when the row is tapped, posts a UserSelectedEvent with the
 * member's userid on the default EventBus.
 */
package com.ixletix.android.campus.view.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.UserSelectedEvent;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.util.KalturaImage;

import de.greenrobot.event.EventBus;

public class GroupMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View mRoot;

    @BindView(R.id.avatar)
    public KalturaImage avatar;

    @BindView(R.id.fullname)
    public TextView fullname;

    public GroupMemberViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // The root view serves both as the click target and as the place where the member model is
        // expected as tag.
        mRoot = view;
        mRoot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any tag that is not a MemberDTO, null included, makes the tap do nothing.
        if (mRoot.getTag() != null && mRoot.getTag() instanceof MemberDTO) {
            EventBus.getDefault().post(new UserSelectedEvent(((MemberDTO)mRoot.getTag()).userid));
        }
    }

}
