/*
 * Shows the users who liked a wall post, using the roster screen inherited from
 * GroupRosterFragment. The likes list is bound from the fragment arguments in onCreate. loadData
 * converts it into mMemberList and then wires the pager and its title strip.
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragment;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class WallLikesListFragment extends GroupRosterFragment {

    public static final String TAG = WallLikesListFragment.class.getSimpleName();

    @AutoBundleField(converter = ParcelableConverter.class)
    public List<WallLikeDTO> mList;


    @Override
    public void onCreate(@Nullable Bundle onSavedInstance){
        super.onCreate(onSavedInstance);
        // Must run after super.onCreate. It throws if arguments exist but lack the list, and
        // leaves mList null when there are no arguments.
        WallLikesListFragmentAutoBundle.bind(this);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

        // With no list, the member list and pager are left untouched.
        if(mList != null) {
            if (mMemberList == null) {
                mMemberList = new ArrayList<>();
            } else {
                // An existing member list is reused and cleared, so repeated loads do not
                // duplicate members.
                mMemberList.clear();
            }

            for(WallLikeDTO like : mList) {
                MemberDTO member = new MemberDTO();
                member.userid = like.userId;
                member.fullname = like.fullName;
                member.firstname = like.fullName;
                member.picture = like.picture;
                member.picture_thumbnail_url = like.picture_thumbnail_url;

                mMemberList.add(member);
            }

            // The pager adapter is created only after mMemberList is filled. Paging by swipe is
            // turned off.
            mViewPager.setAdapter(new GroupRosterAdapter(this));
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setSwipeEnabled(false);
            mPagerTitle.setDistributeEvenly(true);
            mPagerTitle.setViewPager(mViewPager);
        }
    }
}
