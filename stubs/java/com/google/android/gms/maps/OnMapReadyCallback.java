/*
 * Stand-in for Google Play services' maps OnMapReadyCallback (not runnable on the JVM): the
 * callback SupportMapFragment.getMapAsync hands the map to.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
