/*
 * Stand-in for Google Play services' maps VisibleRegion (not runnable on the JVM): the area the
 * map shows, as Projection.getVisibleRegion computes it.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
