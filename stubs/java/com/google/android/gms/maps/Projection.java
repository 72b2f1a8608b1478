/*
 * Stand-in for Google Play services' maps Projection (not runnable on the JVM): the visible region
 * of the camera at the time GoogleMap.getProjection was called, in Web Mercator with 256 dp tiles
 * (the world is 256 * 2^zoom density-independent pixels wide, as on a real map).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private static final double TILE_SIZE = 256;

    private final VisibleRegion visibleRegion;

    /**
     * A view of 0 x 0 pixels (not laid out yet) sees only the camera's target.
     */
    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        double worldSize = TILE_SIZE * Math.pow(2, camera.zoom);

        double centreX = (camera.target.longitude + 180) / 360 * worldSize;
        double sinLatitude = Math.sin(Math.toRadians(camera.target.latitude));
        double centreY = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * worldSize;

        double halfWidth = widthPx / density / 2;
        double halfHeight = heightPx / density / 2;

        LatLng southwest = new LatLng(latitude(centreY + halfHeight, worldSize), longitude(centreX - halfWidth, worldSize));
        LatLng northeast = new LatLng(latitude(centreY - halfHeight, worldSize), longitude(centreX + halfWidth, worldSize));

        visibleRegion = new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    /**
     * Beyond the top or bottom of the world the map shows nothing, so y is kept inside it.
     */
    private static double latitude(double y, double worldSize) {
        double insideY = Math.max(0, Math.min(worldSize, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * insideY / worldSize))));
    }

    /**
     * LatLng wraps the result into [-180, 180).
     */
    private static double longitude(double x, double worldSize) {
        return x / worldSize * 360 - 180;
    }
}
