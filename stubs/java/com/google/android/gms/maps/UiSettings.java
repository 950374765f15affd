/*
 * Stand-in for Google Maps (com.google.android.gms.maps.UiSettings). The text-only map stand-in
 * has no zoom buttons or gestures, so these settings change nothing on screen.
 */
package com.google.android.gms.maps;

/**
 * The map's controls and gestures.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
