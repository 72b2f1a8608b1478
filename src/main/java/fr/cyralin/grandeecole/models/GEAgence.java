package fr.cyralin.grandeecole.models;

/**
 * A place on the map, an agence or a departement, known by its latitude and longitude.
 */
public class GEAgence {

    // Variables
    private double latitude;
    private double longitude;

    // Methods
    public GEAgence() {
        this.latitude = 0;
        this.longitude = 0;
    }

    // Gets and Sets
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
