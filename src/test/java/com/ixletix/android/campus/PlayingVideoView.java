package com.ixletix.android.campus;

import android.widget.VideoView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A VideoView plays as on a device, by its own code: it opens its media player once the device hands its surface
 * holder a surface (Device). Robolectric's VideoView only records the calls made to it. Registered for every run in
 * robolectric.properties.
 */
@Implements(VideoView.class)
public class PlayingVideoView extends ShadowSurfaceView {
}
