/*
 * Shows a place's address as text above a Google map that is centred on its coordinates and
 * carries a titled marker. newInstance packs the address, the place name and both coordinates into
 * the arguments as strings, and onCreate reads them back. updateView sets the text and requests
 * the map asynchronously from the child SupportMapFragment. The map is set up later, in
 * onMapReady.
 */
package net.elrivex.acamed.br.fragments.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;

/**
 * マップ表示用Fragment
 */
public class MapFragment extends Fragment {

    /**
     * Argument keys that newInstance writes and onCreate reads.
     */
    private static final String ARG_ADDRESS = "param1";
    private static final String ARG_PLACE = "param2";
    private static final String ARG_LATITUDE = "param3";
    private static final String ARG_LONGITUDE = "param4";

    private String mAddress;
    private String mPlace;
    /**
     * Coordinates are kept as strings and parsed only when the map is ready, after empty values
     * have been checked.
     */
    private String mLatitude;
    private String mLongitude;

    private TextView mTvAddress;
    private SupportMapFragment mMapFragment;

    public static MapFragment newInstance(String address, String place, String latitude, String longitude) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();

        args.putString(ARG_ADDRESS, address);
        args.putString(ARG_PLACE, place);
        args.putString(ARG_LATITUDE, latitude);
        args.putString(ARG_LONGITUDE, longitude);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_map;

        if(getArguments() != null) {
            mAddress = getArguments().getString(ARG_ADDRESS);
            mPlace = getArguments().getString(ARG_PLACE);
            mLatitude = getArguments().getString(ARG_LATITUDE);
            mLongitude = getArguments().getString(ARG_LONGITUDE);
        }

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void updateView(View view) {
        mTvAddress = (TextView) view.findViewById(R.id.address);
        // The map is looked up in the child fragment manager under R.id.mapFragment.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);

        mTvAddress.setText(mAddress);
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.setMyLocationEnabled(false);

                    UiSettings settings = googleMap.getUiSettings();
                    settings.setZoomControlsEnabled(true);
                    // Gestures are turned off, which leaves the zoom buttons as the only way to
                    // change the view.
                    settings.setAllGesturesEnabled(false);

                    // An event may give its address without coordinates: then the map has no marker.
                    if (TextUtils.isEmpty(mLatitude) || TextUtils.isEmpty(mLongitude)) {
                        return;
                    }
                    // Double.parseDouble throws NumberFormatException for text that is not a
                    // number, such as "35,6" written with a comma. Only null or empty values are
                    // checked above.
                    double lat = Double.parseDouble(mLatitude);
                    double lng = Double.parseDouble(mLongitude);
                    LatLng latlng = new LatLng(lat, lng);

                    // The camera moves without animation straight to the point at zoom level 15.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));

                    Marker marker = googleMap.addMarker(new MarkerOptions().position(latlng).title(mPlace));
                    // The info window with the place name opens at once, without waiting for a
                    // tap.
                    marker.showInfoWindow();
                }
            }
        });
    }
}
