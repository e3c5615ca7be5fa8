/*
 * Connects PlacementPortalFragment's fields and click handlers to views in its inflated layout,
 * and undoes that on unbind. The constructor looks up each required view by resource id, casts it
 * to the field's type, and installs debouncing click listeners that call onMapClick and
 * onHelpButtonClick. The two clicked views are kept in fields so that unbind can detach their
 * listeners. unbind works only once: it nulls the target and every bound field, and a repeat call
 * throws.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class PlacementPortalFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind, so it also marks whether binding is still
     * active.
     */
    private PlacementPortalFragment target;

    /**
     * The map view, kept only so its listener can be removed in unbind.
     */
    private View view2131362313;

    /**
     * The help button, kept for the same reason; the fragment has no field for it.
     */
    private View view2131362100;

    @UiThread
    public PlacementPortalFragment_ViewBinding(final PlacementPortalFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with the field's name if the view is missing or has the wrong type.
        target.mProgramTrack = Utils.findRequiredViewAsType(source, R.id.placement_program_track, "field " +
                "'mProgramTrack'", TextView.class);
        target.preferredAddress = Utils.findRequiredViewAsType(source, R.id.placement_preferred_address, "field 'preferredAddress'", TextView.class);
        target.supportContacts = Utils.findRequiredViewAsType(source, R.id.placement_supervisor_contacts, "field 'supportContacts'", TextView.class);
        // The map view is both a field and a click source, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.placement_pref_address_map, "field 'preferredAddressMap' and method 'onMapClick'");
        target.preferredAddressMap = Utils.castView(view, R.id.placement_pref_address_map, "field 'preferredAddressMap'", KalturaImage.class);
        view2131362313 = view;
        // Debouncing drops rapid repeated taps, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMapClick();
            }
        });
        target.timeline = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'timeline'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mProgramTrackContainer = Utils.findRequiredView(source, R.id.program_track_container, "field " +
                "'mProgramTrackContainer'");
        view = Utils.findRequiredView(source, R.id.help_button, "method 'onHelpButtonClick'");
        view2131362100 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHelpButtonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PlacementPortalFragment target = this.target;
        // For example, a second unbind on the same instance finds target already null and fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgramTrack = null;
        target.preferredAddress = null;
        target.supportContacts = null;
        target.preferredAddressMap = null;
        target.timeline = null;
        target.mEmptyView = null;
        target.mProgramTrackContainer = null;

        // Detaching the listeners drops their references to the fragment, which otherwise stay
        // reachable from the views.
        view2131362313.setOnClickListener(null);
        view2131362313 = null;
        view2131362100.setOnClickListener(null);
        view2131362100 = null;
    }
}
