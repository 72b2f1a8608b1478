/*
 * Groups GEAgenceDepartement entries and reduces them to one point. getCenter reads each entry's
 * getDepartement() coordinates, tracks their bounding box and returns its middle. It mirrors
 * GEAgenceCluster but reads the department side of each entry, so the same entry list can yield
 * different centers in the two classes.
 */
package fr.cyralin.grandeecole.models;

import android.location.Location;

import java.util.ArrayList;

public class GEDepartementCluster {

    private ArrayList<GEAgenceDepartement> departements;


    public GEDepartementCluster() {
        departements = new ArrayList<>();
    }

    /**
     * Entries with a null getDepartement() are skipped. If none remain, the result is (0, 0)
     * because Double.MAX_VALUE and -Double.MAX_VALUE cancel out. A single department returns its
     * own coordinates. Departments at latitudes 45 and 47 give 46, whatever others lie between
     * them.
     */
    public Location getCenter() {
        double minLatitude = Double.MAX_VALUE;
        double minLongitude = Double.MAX_VALUE;
        double maxLatitude = (-Double.MAX_VALUE) - 1;
        double maxLongitude = (-Double.MAX_VALUE) - 1;

        for (GEAgenceDepartement departement:this.departements) {
            if (departement.getDepartement() != null) {

                Location location = new Location("");
                location.setLatitude(departement.getDepartement().getLatitude());
                location.setLongitude(departement.getDepartement().getLongitude());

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
    public ArrayList<GEAgenceDepartement> getDepartements() {
        return departements;
    }

    public void setDepartements(ArrayList<GEAgenceDepartement> departements) {
        this.departements = departements;
    }
}
