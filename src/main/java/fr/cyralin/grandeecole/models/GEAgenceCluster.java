/*
 * Groups GEAgenceDepartement entries and reduces them to one point. getCenter reads the
 * coordinates of each entry's agency, builds the bounding box of those latitudes and longitudes,
 * and returns the middle of that box. The list starts empty, and the getter returns the list
 * itself rather than a copy, so callers who add entries change what getCenter reads.
 */
package fr.cyralin.grandeecole.models;

import android.location.Location;

import java.util.ArrayList;

public class GEAgenceCluster {

    private ArrayList<GEAgenceDepartement> agences;

    public GEAgenceCluster() {
        agences = new ArrayList<>();
    }

    /**
     * Entries whose getAgence() is null are skipped. With no usable entry, min and max keep their
     * start values, which sum to 0, so the result is latitude 0, longitude 0. Example: agencies at
     * (48.0, 2.0), (48.0, 2.0) and (50.0, 3.0) give (49.0, 2.5), the middle of the box, not the
     * mean.
     */
    public Location getCenter() {
        double minLatitude = Double.MAX_VALUE;
        double minLongitude = Double.MAX_VALUE;
        // At this magnitude, subtracting 1 leaves the double unchanged, so the start value is
        // -Double.MAX_VALUE and any real coordinate replaces it.
        double maxLatitude = (-Double.MAX_VALUE) - 1;
        double maxLongitude = (-Double.MAX_VALUE) - 1;

        for (GEAgenceDepartement agence:this.agences) {
            if (agence.getAgence() != null) {
                Location location = new Location("");
                location.setLatitude(agence.getAgence().getLatitude());
                location.setLongitude(agence.getAgence().getLongitude());

                if (location.getLatitude() < minLatitude) {
                    minLatitude = location.getLatitude();
                }

                if (location.getLongitude() < minLongitude) {
                    minLongitude = location.getLongitude();
                }

                if (location.getLatitude() > maxLatitude) {
                    maxLatitude = location.getLatitude();
                }

                if (location.getLongitude() > maxLongitude) {
                    maxLongitude = location.getLongitude();
                }
            }
        }

        Location location = new Location("");
        location.setLatitude((maxLatitude + minLatitude) * 0.5);
        location.setLongitude((maxLongitude + minLongitude) * 0.5);

        return location;
    }

    // Gets and Sets
    public ArrayList<GEAgenceDepartement> getAgences() {
        return agences;
    }

    public void setAgences(ArrayList<GEAgenceDepartement> agences) {
        this.agences = agences;
    }
}
