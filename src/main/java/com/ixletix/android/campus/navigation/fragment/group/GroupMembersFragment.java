package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.group.GroupMembersListAdapter;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a GroupRosterFragment (group members, profile contacts, likes): the members its
 * parent loaded, as a list (mType 0) or as a grid (mType 1). Tapping a member posts a
 * UserSelectedEvent, which the parent turns into the member's profile.
 */
public class GroupMembersFragment extends BaseFragment {

    public static final String TAG = GroupMembersFragment.class.getSimpleName();

    private static final int TYPE_GRID = 1;
    private static final int GRID_COLUMNS = 3;

    @AutoBundleField
    public int mType;

    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GroupMembersFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mType == TYPE_GRID
                ? new GridLayoutManager(getActivity(), GRID_COLUMNS)
                : new CustomLinearLayoutManager(getActivity(), TAG));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The parent replaces its adapter on each reload, so each resume shows its latest list.
        loadData(null);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        List<MemberDTO> members = getParentFragment() instanceof GroupRosterFragment
                ? ((GroupRosterFragment) getParentFragment()).getMemberList()
                : new ArrayList<>();

        mRecyclerView.setAdapter(new GroupMembersListAdapter(members, mType == TYPE_GRID));
        setEmptyView(members.isEmpty() ? getString(R.string.sc_no_members) : null);
    }
}
