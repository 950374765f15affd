/*
 * Stand-in for Google Maps (com.google.android.gms.maps.SupportMapFragment). The real fragment
 * draws a map with Google Play services on a device; this one is a plain support Fragment whose
 * view is a TextView listing the camera and the markers with their positions and titles.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A map fragment, declared in a layout or added in code.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;

    private TextView mTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTextView = new TextView(inflater.getContext());
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding, padding, padding);
        showMap();
        return mTextView;
    }

    @Override
    public void onDestroyView() {
        mTextView = null;
        super.onDestroyView();
    }

    /**
     * Hands the map to callback on the main thread, after this call has returned. What the
     * callback changes is shown when it returns.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mMap == null) {
            mMap = new GoogleMap(this);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
                showMap();
            }
        });
    }

    /**
     * Writes the map's current contents into the view, if there is one.
     */
    void showMap() {
        if (mTextView != null && mMap != null) {
            mTextView.setText(mMap.describe());
        }
    }
}
