/*
 * Stand-in for Google Play services' maps GoogleMap (not runnable on the JVM). It draws nothing:
 * it keeps the camera, the markers, the listeners and the info window adapter, and behaves as a
 * real map for the calls the app makes. A real map has no way to list its markers or to be
 * touched from code; the stand-in-only members at the end give tests and the start that, as a
 * user would touch the screen.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    public interface OnMarkerClickListener {
        /**
         * Returns true when the click is handled; false lets the map centre on the marker and
         * open its info window.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        /**
         * The whole window for the marker, or null to use getInfoContents.
         */
        View getInfoWindow(Marker marker);

        /**
         * The contents of the default window, or null for the default contents.
         */
        View getInfoContents(Marker marker);
    }

    /* VARIABLES */

    /**
     * The SupportMapFragment's view: its size is the map's, and camera changes are reported
     * through it once it is laid out.
     */
    private final View view;

    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);

    private final ArrayList<Marker> markers = new ArrayList<>();

    private final UiSettings uiSettings = new UiSettings();

    private OnMarkerClickListener onMarkerClickListener;

    private OnInfoWindowClickListener onInfoWindowClickListener;

    private OnCameraChangeListener onCameraChangeListener;

    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(View view) {
        this.view = view;
    }

    /* METHODS */

    /**
     * No tiles are drawn, so the type changes nothing.
     */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * No location dot is drawn, so this changes nothing.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Moves the camera at once (zoom kept between 2 and 21). As on a real map, the camera change
     * listener hears of it afterwards on the main thread, once the map's view is laid out, with
     * the camera as it is then.
     */
    public void moveCamera(CameraUpdate update) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        cameraPosition = CameraPosition.fromLatLngZoom(update.target, zoom);

        view.post(new Runnable() {
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(cameraPosition);
                }
            }
        });
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, markers, options);
        markers.add(marker);
        return marker;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
    }

    /* STAND-IN ONLY (not in the real API) */

    /**
     * Stand-in only, for Marker.showInfoWindow: the adapter set by setInfoWindowAdapter, or null.
     */
    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    /**
     * Stand-in only: the markers on the map now (what a user sees), in the order they were added.
     * The list is a copy.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Stand-in only: a user's tap on a marker of the map. The marker click listener is called;
     * unless it returns true, the map does what a real one does by default: it centres the camera
     * on the marker and, when the marker has a title, opens its info window. A marker no longer
     * on the map cannot be tapped.
     */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }

        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }

        // The listener may have cleared the map.
        if (markers.contains(marker)) {
            moveCamera(new CameraUpdate(marker.getPosition(), cameraPosition.zoom));
            if (marker.getTitle() != null) {
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Stand-in only: a user's tap on the marker's info window, which only an open window gets.
     */
    public void performInfoWindowClick(Marker marker) {
        if (marker.isInfoWindowShown() && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
