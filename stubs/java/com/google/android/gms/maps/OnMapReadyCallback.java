/*
 * Stand-in for Google Maps (com.google.android.gms.maps.OnMapReadyCallback). The real map needs
 * Google Play services on a device; this stand-in shows the map's contents as text.
 */
package com.google.android.gms.maps;

/**
 * Called on the main thread once the map of a SupportMapFragment is ready.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
