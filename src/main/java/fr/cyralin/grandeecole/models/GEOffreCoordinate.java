package fr.cyralin.grandeecole.models;

/**
 * One place of an offer. The distance, in km, is sent only for searches around a position and
 * stays 0 otherwise.
 */
public class GEOffreCoordinate {

    // Variables
    private double latitude;
    private double longitude;
    private double distance;

    // Methods
    public GEOffreCoordinate() {
        this.latitude = 0;
        this.longitude = 0;
        this.distance = 0;
    }

    // Gets and Sets
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
