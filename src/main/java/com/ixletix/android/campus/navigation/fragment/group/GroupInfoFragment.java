/*
 * Fills a group's info screen from a GroupDTO: its purpose, who should join, the owner's name and
 * the owner's thumbnail, with a placeholder text for any empty field. onCreate restores mGroup,
 * onViewCreated binds the views and then calls loadData, and onDestroyView releases the bindings.
 * Taps on the owner's name or picture share one path that opens the owner's profile.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * "Info" tab of a group: its purpose, who should join and its owner. Tapping the owner's name or
 * picture opens the owner's profile.
 */
public class GroupInfoFragment extends BaseFragment {

    /**
     * Filled by GroupInfoFragmentAutoBundle.bind in onCreate; loadData and the click handlers read
     * it without a null check.
     */
    @AutoBundleField
    public GroupDTO mGroup;

    @BindView(R.id.owner_name) protected TextView mOwnerNameView;
    @BindView(R.id.owner_picture) protected KalturaImage mOwnerPictureView;
    @BindView(R.id.group_description) protected TextView mGroupPurposeView;
    @BindView(R.id.group_who) protected TextView mGroupWhoShouldJoinView;

    /**
     * Returned by ButterKnife.bind and held until onDestroyView, which unbinds it once for each
     * created view.
     */
    private Unbinder mUnbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GroupInfoFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before loadData, which writes straight into the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        loadData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are cleared, so nothing may touch them until the next
        // onViewCreated.
        mUnbinder.unbind();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        mGroupPurposeView.setText(textOrNone(mGroup.description));
        mGroupWhoShouldJoinView.setText(textOrNone(mGroup.who_should_join));

        mOwnerNameView.setText(textOrNone(mGroup.owner_name));
        mOwnerPictureView.setDefaultImageResId(R.drawable.group_members_icon);
        mOwnerPictureView.getImageThumbByEntryIdWithPosterName(mGroup.owner_picture, 64, 64, mGroup.owner_name);
    }

    @OnClick(R.id.owner_name)
    protected void onOwnerNameClicked() {
        openOwnerProfile();
    }

    @OnClick(R.id.owner_picture)
    protected void onOwnerPictureClicked() {
        openOwnerProfile();
    }

    private void openOwnerProfile() {
        // A group without a known owner has nothing to open.
        if (mGroup.owner_id > 0) {
            RoutingManager.openProfile(getActivity(), mGroup.owner_id);
        }
    }

    private CharSequence textOrNone(CharSequence text) {
        // TextUtils.isEmpty treats null and "" alike, so a missing or a blank value both show the
        // sc_not_specified string; any other text, even a single space, is shown as it is.
        return TextUtils.isEmpty(text) ? getString(R.string.sc_not_specified) : text;
    }
}
