/*
 * Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap). The real map is drawn by
 * Google Play services on a device; this one keeps the camera and the markers, and its
 * SupportMapFragment lists them as text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The map of one SupportMapFragment.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final SupportMapFragment mFragment;

    private final UiSettings mUiSettings = new UiSettings();

    private final List<Marker> mMarkers = new ArrayList<>();

    private CameraUpdate mCamera;

    GoogleMap(SupportMapFragment fragment) {
        mFragment = fragment;
    }

    /**
     * There are no map tiles to draw, so the type changes nothing.
     */
    public void setMapType(int type) {
    }

    /**
     * There is no location layer, so this changes nothing.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
        mFragment.showMap();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        mFragment.showMap();
        return marker;
    }

    /**
     * The text the fragment shows: the camera, then one line per marker, with its title once its
     * info window is open.
     */
    String describe() {
        StringBuilder text = new StringBuilder("Mapa");
        if (mCamera != null) {
            text.append(String.format(Locale.US, " (centro %s, zoom %.0f)",
                    format(mCamera.mTarget), mCamera.mZoom));
        }
        for (Marker marker : mMarkers) {
            text.append("\n\u25CF ").append(format(marker.getPosition()));
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                text.append(" \u2014 ").append(marker.getTitle());
            }
        }
        return text.toString();
    }

    private static String format(LatLng latLng) {
        return String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude);
    }
}
