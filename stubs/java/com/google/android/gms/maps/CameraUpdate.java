/*
 * Stand-in for Google Maps (com.google.android.gms.maps.CameraUpdate): where the camera of the
 * text-only map stand-in points.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move, made by CameraUpdateFactory.
 */
public final class CameraUpdate {

    final LatLng mTarget;

    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
