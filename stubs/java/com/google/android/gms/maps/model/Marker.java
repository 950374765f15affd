/*
 * Stand-in for Google Maps (com.google.android.gms.maps.model.Marker), for the text-only map
 * stand-in. Unlike the real class it has a public constructor, for the stand-in GoogleMap.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on the map. Its title shows once its info window is open.
 */
public final class Marker {

    private final LatLng mPosition;

    private final String mTitle;

    private boolean mInfoWindowShown = false;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
