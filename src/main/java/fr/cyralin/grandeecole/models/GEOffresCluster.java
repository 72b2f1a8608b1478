/*
 * Groups GEOffre objects and reduces them to one point. getCenter takes each offer's latitude and
 * longitude fields, not its coordinates list, and returns the middle of their bounding box. The
 * offer list starts empty and the getter returns the list itself, so callers can add offers to it
 * directly.
 */
package fr.cyralin.grandeecole.models;

import android.location.Location;

import java.util.ArrayList;

public class GEOffresCluster {

    private ArrayList<GEOffre> offres;


    public GEOffresCluster() {
        offres = new ArrayList<>();
    }

    /**
     * Null offers are skipped, and an empty or all-null list gives (0, 0). An offer whose latitude
     * and longitude were never set counts as (0, 0), which widens the box toward that point.
     */
    public Location getCenter() {
        double minLatitude = Double.MAX_VALUE;
        double minLongitude = Double.MAX_VALUE;
        double maxLatitude = (-Double.MAX_VALUE) - 1;
        double maxLongitude = (-Double.MAX_VALUE) - 1;

        for (GEOffre offer:this.offres) {
            if (offer != null) {

                Location location = new Location("");
                location.setLatitude(offer.getLatitude());
                location.setLongitude(offer.getLongitude());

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

    public ArrayList<GEOffre> getOffres() {
        return offres;
    }

    public void setOffres(ArrayList<GEOffre> offres) {
        this.offres = offres;
    }
}
