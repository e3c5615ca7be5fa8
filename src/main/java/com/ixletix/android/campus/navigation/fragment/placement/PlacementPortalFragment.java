/*
 * Shows a user's placement portal. On view creation it reads the stored user UUID and, if one is
 * present, asks the campus config to fetch placements, which report back through the nested
 * RequestResult callback. Each outcome posts work to the UI thread, then either fills the screen
 * from the PlacementPortalHelper singleton through loadData or shows an empty-state message, and
 * logs the result to analytics. Views are bound in onViewCreated and released in onDestroyView, so
 * late callbacks must check that the view still exists. Tapping the map, the help button or a
 * timeline row hands off to the hosting activity or swaps in another fragment on the back stack.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.placement.PlacementPortalTimelineAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.web.PlacementsLinkMovementMethod;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

public class PlacementPortalFragment extends BaseFragment {

    public static final String TAG = PlacementPortalHelper.class.getSimpleName();

    /**
     * Holds the program track text; its parent mProgramTrackContainer is hidden when there is no
     * track.
     */
    @BindView(R.id.placement_program_track)
    protected TextView mProgramTrack;

    @BindView(R.id.placement_pref_address_map)
    protected KalturaImage preferredAddressMap;

    @BindView(R.id.placement_preferred_address)
    protected TextView preferredAddress;

    @BindView(R.id.placement_supervisor_contacts)
    protected TextView supportContacts;

    @BindView(R.id.timeline)
    protected RecyclerView timeline;

    @BindView(R.id.empty_view)
    protected View mEmptyView;

    @BindView(R.id.program_track_container)
    protected View mProgramTrackContainer;

    /**
     * Returned by ButterKnife.bind. Unbinding it in onDestroyView nulls every bound field, which
     * is why later callbacks check getView before touching views.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_portal, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before loadPlacement, or a callback could reach loadData while the
        // view fields are still null.
        unbinder = ButterKnife.bind(this, view);
        String uuid = CampusConfig.getInstance(getContext()).getUserUUID();
        // With no stored UUID nothing is requested and loading is never switched on, so the layout
        // stays as inflated.
        if (!TextUtils.isEmpty(uuid)) {
            loadPlacement(uuid);
        }
    }

    private void loadPlacement(String uuid) {
        // Loading stays on until loadData or setEmptyResult turns it off.
        setLoading(true);
        CampusConfig.getInstance(getActivity()).getPlacements(uuid, new RequestResult() {
            @Override
            public void onSuccess() {
                if (getActivity() != null) {
                    // The request callback may arrive off the main thread, so view work is posted
                    // to it.
                    getActivity().runOnUiThread(() -> {
                        // By the time the posted work runs, the view may have been destroyed and
                        // its fields nulled; skipping loadData then avoids touching them.
                        if (getView() != null) {
                            loadData(null);
                        }
                    });
                    // Analytics gets a null error on success, and the error text or the no-data
                    // message otherwise. It is skipped entirely when the fragment has no activity.
                    AnalyticsManager.placementsOpened(uuid, null);
                }
            }

            @Override
            public void onError(final String error) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> setEmptyResult(getString(R.string.placement_error_message)));
                    AnalyticsManager.placementsOpened(uuid, error);
                }
            }

            @Override
            public void onEmptyResult() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> setEmptyResult(getString(R.string.placement_no_data_message)));
                    AnalyticsManager.placementsOpened(uuid, getString(R.string.placement_no_data_message));
                }
            }
        });
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_activity_placement_portal);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        String programTrack = PlacementPortalHelper.getInstance().getProgramTrack();
        // For example, a null or empty track hides the whole track row, while "Nursing" shows the
        // row with that text.
        if (TextUtils.isEmpty(programTrack)) {
            mProgramTrackContainer.setVisibility(View.GONE);
        } else {
            mProgramTrackContainer.setVisibility(View.VISIBLE);
            mProgramTrack.setText(programTrack);
        }

        String address = PlacementPortalHelper.getInstance().getPreferredAddress();
        preferredAddress.setText(address);

        // The support phone and email are formatted into an HTML string resource. A
        // PlacementsLinkMovementMethod is set to handle touches on the links in it.
        supportContacts.setText(Utils.fromHtml(getString(R.string.placement_portal_support_contacts,
                PlacementPortalHelper.getInstance().getSupportPhone(getContext()),
                PlacementPortalHelper.getInstance().getSupportEmail(getContext()))));
        supportContacts.setMovementMethod(new PlacementsLinkMovementMethod());

        // The static map image is built from the same preferred address shown above and is loaded
        // through the config's shared image loader.
        preferredAddressMap.setImageUrl(PlacementPortalHelper.getInstance().getStaticMapUrl(address), CampusConfig
                .getInstance(getActivity()).getImageLoader());

        // The layout manager and adapter are created anew on each call, so each load replaces what
        // the timeline showed before.
        RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(getActivity(), TAG);
        timeline.setLayoutManager(layoutManager);
        // The timeline does not take part in nested scrolling with its parent.
        timeline.setNestedScrollingEnabled(false);
        // A row tap calls onPlacementClick with the tapped position.
        timeline.setAdapter(new PlacementPortalTimelineAdapter(getContext(), PlacementPortalHelper.getInstance()
                .getPlacements(), PlacementPortalHelper.getInstance().getProgramTrack(), this::onPlacementClick));
        timeline.getAdapter().notifyDataSetChanged();
        setLoading(false);
    }

    /**
     * Acts only when hosted by PlacementPortalActivity; in any other activity the tap does
     * nothing.
     */
    @OnClick(R.id.placement_pref_address_map)
    public void onMapClick() {
        if (getActivity() instanceof PlacementPortalActivity) {
            ((PlacementPortalActivity) getActivity()).mapClick(PlacementPortalHelper.getInstance()
                    .getPreferredAddress());
        }
    }

    @OnClick(R.id.help_button)
    @SuppressLint("CommitTransaction")
    public void onHelpButtonClick() {
        // Replaces fragment_container with the help screen and adds it to the back stack under
        // TAG, so Back returns here. Allowing state loss avoids an exception if state was already
        // saved.
        ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
                .replace(R.id.fragment_container, new PlacementTimelineHelpFragment()).addToBackStack(TAG)
                .commitAllowingStateLoss();
    }

    @SuppressLint("CommitTransaction")
    private void onPlacementClick(final int position) {
        // The position goes to the info fragment through its builder, with the same animation and
        // back-stack entry as the help screen.
        ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
                .replace(R.id.fragment_container, PlacementInfoFragmentAutoBundle.builder(position).build())
                .addToBackStack(TAG).commitAllowingStateLoss();
    }

    @Override
    public void setEmptyResult(final String emptyResultText) {
        // Turns loading off after the base class shows the message, as loadData does on success.
        super.setEmptyResult(emptyResultText);
        setLoading(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and click listeners; a second unbind on the same binder throws.
        unbinder.unbind();
    }

    /**
     * Outcomes of the placements request: data loaded, failure with a message, or no data.
     */
    public interface RequestResult {
        void onSuccess();

        void onError(String error);

        void onEmptyResult();
    }
}
