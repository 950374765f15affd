/*
 * Stand-in for Google Maps (com.google.android.gms.maps.model.MarkerOptions), for the text-only
 * map stand-in.
 */
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker places: a position and a title.
 */
public final class MarkerOptions {

    private LatLng mPosition;

    private String mTitle;

    public MarkerOptions position(LatLng latLng) {
        mPosition = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
