/*
 * Stand-in for Google Play services' maps SupportMapFragment (not runnable on the JVM): a support
 * fragment whose view is an empty FrameLayout and whose GoogleMap lives as long as that view.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SupportMapFragment extends Fragment {

    /* VARIABLES */

    /**
     * Null while the fragment has no view.
     */
    private GoogleMap map;

    /**
     * Callbacks asked for before the view existed, called once it does.
     */
    private ArrayList<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    /* EVENTS */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map = new GoogleMap(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<OnMapReadyCallback> callbacks = pendingCallbacks;
        pendingCallbacks = new ArrayList<>();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /* METHODS */

    /**
     * Calls onMapReady on the main thread: at once when the view exists, otherwise once it is
     * created. Every call made while the same view lives gets the same map.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            pendingCallbacks.add(callback);
        }
    }
}
