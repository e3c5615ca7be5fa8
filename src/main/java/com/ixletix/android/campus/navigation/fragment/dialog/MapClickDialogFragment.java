/*
 * Shows a small untitled dialog with share, Google Maps, copy-address and cancel buttons and
 * reports the chosen one through OnMapClickListener. onCreateView hooks every button to this
 * fragment's onClick, which dismisses first and then maps the tapped id to one listener call;
 * cancel matches no branch, so it only closes the dialog.
 */
package com.ixletix.android.campus.navigation.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixletix.android.campus.R;

/**
 * Offers the actions for a tapped placement address: share it, open it in Google Maps or copy it.
 * The chosen action goes to the OnMapClickListener and the dialog closes.
 */
public class MapClickDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Implemented by whatever shows the dialog; each method matches one button, and none is called
     * for cancel.
     */
    public interface OnMapClickListener {
        void onShareClick();

        void onGoogleMapsClick();

        void onCopyAddressClick();
    }

    private OnMapClickListener mOnMapClickListener;

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded rather than shown as a dialog; the
        // title feature has to be requested before the dialog's content is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_map_click, container, false);
        view.findViewById(R.id.sc_map_share).setOnClickListener(this);
        view.findViewById(R.id.sc_map_google_maps).setOnClickListener(this);
        view.findViewById(R.id.sc_map_copy_address).setOnClickListener(this);
        view.findViewById(R.id.sc_map_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every tap, including when no listener has been set.
        dismiss();
        if (mOnMapClickListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.sc_map_share) {
            mOnMapClickListener.onShareClick();
        } else if (id == R.id.sc_map_google_maps) {
            mOnMapClickListener.onGoogleMapsClick();
        } else if (id == R.id.sc_map_copy_address) {
            mOnMapClickListener.onCopyAddressClick();
        }
    }
}
