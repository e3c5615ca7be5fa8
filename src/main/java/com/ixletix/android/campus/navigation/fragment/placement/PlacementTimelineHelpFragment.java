/*
 * Shows a help screen that lists four placement timeline statuses. On view creation it binds its
 * views, builds the statuses in a fixed order and hands them to a statuses adapter. loadData does
 * nothing, because the content is built locally and needs no request. The bindings are released in
 * onDestroyView.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.placement.PlacementPortalStatusesAdapter;
import com.ixletix.android.campus.model.placement.PlacementStatus;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PlacementTimelineHelpFragment extends BaseFragment {

    public static final String TAG = PlacementTimelineHelpFragment.class.getSimpleName();

    @BindView(R.id.timeline_statuses)
    protected RecyclerView statusesList;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_timeline_help, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before statusesList is used below, since the field is null until bound.
        unbinder = ButterKnife.bind(this, view);

        // List order is display order: NOT_STARTED first, then PLACEMENT_IN_PROCESS and
        // PRECEPTOR_AGREED, with APPROVED last. Statuses not added here are not shown.
        List<PlacementStatus> ordinaryStatuses = new ArrayList<>();
        ordinaryStatuses.add(new PlacementStatus(PlacementPortalHelper.TimelineStatus.NOT_STARTED));
        ordinaryStatuses.add(new PlacementStatus(PlacementPortalHelper.TimelineStatus.PLACEMENT_IN_PROCESS));
        ordinaryStatuses.add(new PlacementStatus(PlacementPortalHelper.TimelineStatus.PRECEPTOR_AGREED));
        ordinaryStatuses.add(new PlacementStatus(PlacementPortalHelper.TimelineStatus.APPROVED));

        // Passes this screen's TAG to the layout manager, as the portal screen does with its own.
        RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(getActivity(), TAG);
        statusesList.setLayoutManager(layoutManager);
        statusesList.setAdapter(new PlacementPortalStatusesAdapter(getContext(), ordinaryStatuses));
        statusesList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_activity_timeline_help);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onViewCreated. Unbinding nulls statusesList, and a second call
        // would throw.
        unbinder.unbind();
    }
}
