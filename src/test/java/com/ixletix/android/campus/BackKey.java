package com.ixletix.android.campus;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back on a device finishes the activity through its own finish() (an activity may set its result there);
 * Robolectric's Activity.onBackPressed goes to the shadow's finish and skips it. Registered for every run in
 * robolectric.properties.
 */
@Implements(Activity.class)
public class BackKey extends ShadowActivity {

    @Implementation
    @Override
    protected void onBackPressed() {
        realActivity.finish();
    }
}
