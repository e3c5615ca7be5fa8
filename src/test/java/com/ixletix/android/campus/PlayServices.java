package com.ixletix.android.campus;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device has Google Play services, up to date (the GCM stand-in plays them). The library's own check asks for
 * the Play Store and Play services packages signed by Google, which a Robolectric device cannot hold.
 * Registered for every run in robolectric.properties.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServices {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
