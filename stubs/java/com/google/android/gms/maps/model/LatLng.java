/*
 * Stand-in for Google Maps (com.google.android.gms.maps.model.LatLng), for the text-only map
 * stand-in.
 */
package com.google.android.gms.maps.model;

/**
 * A point in degrees.
 */
public final class LatLng {

    public final double latitude;

    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
