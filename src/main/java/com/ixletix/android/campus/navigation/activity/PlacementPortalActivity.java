/*
 * Hosts the placement portal screen and offers actions on an address. onCreate adds a
 * PlacementPortalFragment to the container, and the options menu offers logout, support, profile
 * and notification settings. mapClick stores the address and creates one MapClickDialogFragment on
 * first use, whose listener shares the address, opens it in Google Maps or copies it to the
 * clipboard. It then logs the click and shows the dialog unless it is already showing. The
 * listener reads mAddress when a button is pressed, so it always acts on the most recently clicked
 * address.
 */
package com.ixletix.android.campus.navigation.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.notifications.NotificationsSettingsActivity;
import com.ixletix.android.campus.navigation.fragment.dialog.MapClickDialogFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFragment;
import com.ixletix.android.campus.ui.base.activity.BaseActivity;
import com.ixletix.android.campus.util.ViewUtils;

public class PlacementPortalActivity extends BaseActivity {

    /**
     * Also used as the dialog's fragment tag.
     */
    public static final String TAG = PlacementPortalActivity.class.getSimpleName();

    @BindView(R.id.fragment_container)
    protected View fragmentContainer;
    /**
     * Created on the first mapClick and reused by every later call on the same activity instance.
     */
    private MapClickDialogFragment fragment;
    /**
     * Last address passed to mapClick, read by the dialog's listener when a button is pressed.
     */
    private String mAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placement_portal);
        ButterKnife.bind(this);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP);
        }

        setTitleTextColor(ContextCompat.getColor(
                this, R.color.toolbar_text_color));


        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        PlacementPortalFragment fragment = new PlacementPortalFragment();


        // After recreation the fragment manager restores the earlier fragment, so one is added
        // only on first creation; commitAllowingStateLoss lets the commit go through even after
        // state has been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void setEmptyView(String text) {
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the inflated menu.
        this.getMenuInflater().inflate(R.menu.menu_toolbar,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; any other id, including home, goes to the superclass.
        if (item.getItemId() == R.id.toolbar_navigation_log_out) {
            RoutingManager.doLogoutWithConfirmation(this);
            return true;
        } else if (item.getItemId() == R.id.toolbar_navigation_support) {
            ViewUtils.startActivityAnim(this, new Intent(this, SupportPageActivity.class));
            return true;
        } else if (item.getItemId() == R.id.toolbar_navigation_profile) {
            RoutingManager.openProfile(this, 0);
            return true;
        } else if (item.getItemId() == R.id.toolbar_navigation_notification_settings) {
            ViewUtils.startActivityAnim(this, new Intent(this, NotificationsSettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void mapClick(String address) {
        // Stored before the dialog check so that a reused dialog's listener also sees this
        // address: after mapClick("A") and then mapClick("B"), the second call skips creation but
        // sets mAddress to "B", so Share sends "B".
        mAddress = address;
        if (fragment == null) {
            fragment = new MapClickDialogFragment();
            fragment.setOnMapClickListener(new MapClickDialogFragment.OnMapClickListener() {
                @Override
                public void onShareClick() {
                    // An implicit plain-text ACTION_SEND, so the system picks the receiving app.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mAddress);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }

                // For the address "12 Main St", Uri.encode gives "12%20Main%20St", so the URI is
                // "geo:0,0?q=12%20Main%20St", a search query rather than fixed coordinates.
                @Override
                public void onGoogleMapsClick() {
                    // Create a Uri from an intent string. Use the result to create an Intent.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(mAddress));

                    // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Make the Intent explicit by setting the Google Maps package
                    mapIntent.setPackage("com.google.android.apps.maps");

                    // Attempt to start an activity that can handle the Intent
                    startActivity(mapIntent);
                }

                @Override
                public void onCopyAddressClick() {
                    // getSystemService can return null, hence the check; in that case nothing is
                    // copied.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.copy_address), mAddress);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                }
            });

        }

        // Logged on every map click, so each address clicked is reported.
        AnalyticsManager.placementsMapPressed(address);


        // The isAdded check stops a second show while the dialog is up, and executing pending
        // transactions makes the show take effect at once, so a quick second click already sees
        // the dialog added.
        if (!fragment.isAdded()) {
            fragment.show(getSupportFragmentManager(), TAG);
            getSupportFragmentManager().executePendingTransactions();
        }
    }
}
