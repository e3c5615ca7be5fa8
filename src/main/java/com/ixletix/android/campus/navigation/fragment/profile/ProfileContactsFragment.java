/*
 * Shows one user's contacts in the roster pager inherited from GroupRosterFragment. onCreate reads
 * mUserId from the fragment arguments. loadData then requests that user's contacts through
 * CampusConfig and refills the inherited mMemberList. If there are contacts, it installs a
 * GroupRosterAdapter on the inherited pager and title strip. Otherwise it shows an empty message
 * and hides both.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.profile.ProfileContactsWrapper;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;

public class ProfileContactsFragment extends GroupRosterFragment {

    /**
     * Filled by ProfileContactsFragmentAutoBundle.bind. If arguments exist but lack this key,
     * onCreate throws.
     */
    @AutoBundleField
    public int mUserId;

    /**
     * Only one request is made, at offset 0, so at most this many contacts are asked for.
     */
    private static final int LIMIT = 40;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies mUserId out of the arguments; with no arguments set it stays 0.
        ProfileContactsFragmentAutoBundle.bind(this);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);
        CampusConfig.getInstance(getActivity()).getProfileContacts(mUserId, 0, LIMIT, new FragmentHandledDataRequestCallback<BaseResponse<ProfileContactsWrapper>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<ProfileContactsWrapper> response) {
                // The list is replaced rather than appended to, so loading again does not
                // duplicate contacts.
                mMemberList = new ArrayList<>();
                if (response.body[0].hasContacts()) {
                    mMemberList.addAll(response.body[0].getContacts());
                    mViewPager.setAdapter(new GroupRosterAdapter(ProfileContactsFragment.this));
                    // With an offscreen limit of 2, pages up to two positions from the current one
                    // stay created; swiping between pages is turned off on this pager.
                    mViewPager.setOffscreenPageLimit(2);
                    mViewPager.setSwipeEnabled(false);
                    mViewPager.setVisibility(View.VISIBLE);
                    mPagerTitle.setDistributeEvenly(true);
                    mPagerTitle.setViewPager(mViewPager);
                    mPagerTitle.setVisibility(View.VISIBLE);
                } else {
                    setEmptyView(getString(R.string.no_data_contacts));
                    mPagerTitle.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHandledException(Exception e) {
                // On failure only the loading state is cleared; the pager and the title strip keep
                // their earlier visibility.
                setLoading(false);
            }
        });
    }
}
