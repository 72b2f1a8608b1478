/*
 * Stand-in for Google Play services' maps Marker (not runnable on the JVM): a marker on a
 * GoogleMap with its title, position, icon and info window state. At most one info window of a
 * map is open at a time.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Marker {

    /* VARIABLES */

    private final GoogleMap map;

    /**
     * The map's own list of its markers.
     */
    private final List<Marker> mapMarkers;

    private final String title;

    private final LatLng position;

    private final BitmapDescriptor icon;

    private boolean infoWindowShown = false;

    /**
     * Stand-in only: made by GoogleMap.addMarker, which passes its list of markers.
     */
    public Marker(GoogleMap map, List<Marker> mapMarkers, MarkerOptions options) {
        this.map = map;
        this.mapMarkers = mapMarkers;
        this.title = options.title;
        this.position = options.position;
        this.icon = options.icon;
    }

    /* METHODS */

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Closes any other window of the map, then asks the map's info window adapter for the
     * window (or, if it gives none, for its contents) as a real map does each time it shows one.
     */
    public void showInfoWindow() {
        if (!mapMarkers.contains(this)) {
            return;
        }

        for (Marker marker : mapMarkers) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = true;

        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null && adapter.getInfoWindow(this) == null) {
            adapter.getInfoContents(this);
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * Takes the marker off its map. Removing it twice does nothing more.
     */
    public void remove() {
        infoWindowShown = false;
        mapMarkers.remove(this);
    }
}
