/*
 * Holds one offer's text fields, its category list, a list of GEOffreCoordinate points and a
 * separate latitude/longitude pair. getCenter derives a point from the coordinates list alone,
 * while GEOffresCluster places an offer by its latitude and longitude fields. The two can
 * therefore disagree unless callers keep them aligned. The copy constructor shares the source's
 * category and coordinate lists instead of building new ones.
 */
package fr.cyralin.grandeecole.models;

import android.location.Location;

import java.util.ArrayList;

public class GEOffre {

    // Variables
    private int id;
    private String title;
    private String offer;
    private String content;
    private String thumbnail;
    private String benefit;
    private String restrictions;
    private String accessCondition;
    private String link;
    private ArrayList<GECategorie> categories;
    /**
     * getCenter reads these points; the latitude and longitude fields below are not derived from
     * them.
     */
    private ArrayList<GEOffreCoordinate> coordinates;
    /**
     * The no-arg constructor does not assign these, so they stay 0.0 until setLatitude or
     * setLongitude runs.
     */
    private double latitude;
    private double longitude;

    // Methods
    public GEOffre() {
        // Starts every string as empty and both lists as new empty lists, so those getters return
        // non-null until a setter stores null. id starts at 0.
        this.id = 0;
        this.title = "";
        this.offer = "";
        this.thumbnail = "";
        this.benefit = "";
        this.content = "";
        this.restrictions = "";
        this.accessCondition = "";
        this.categories = new ArrayList<>();
        this.coordinates = new ArrayList<>();
        this.link = "";
    }

    /**
     * offer must be non-null because each of its fields is read through a getter. Every field,
     * including latitude and longitude, is taken from the source.
     */
    public GEOffre(GEOffre offer) {
        this.id = offer.getId();
        this.title = offer.getTitle();
        this.offer = offer.getOffer();
        this.thumbnail = offer.getThumbnail();
        this.benefit = offer.getBenefit();
        this.content = offer.getContent();
        this.restrictions = offer.getRestrictions();
        this.accessCondition = offer.getAccessCondition();
        this.link = offer.getLink();
        // The source's list objects are assigned directly, so adding or removing a category or
        // coordinate on either offer shows up on both.
        this.categories = offer.getCategories();
        this.coordinates = offer.getCoordinates();
        this.latitude = offer.getLatitude();
        this.longitude = offer.getLongitude();
    }

    /**
     * Calcul du centre des coordonnees de l'offre
     * @return - centres des coordonnees
     */
    public Location getCenter() {
        // Null coordinates are skipped, and the rest bound a box whose middle is returned. With an
        // empty list the start values cancel out and the result is (0, 0). Example: points (43.0,
        // 5.0), (44.0, 5.5) and (45.0, 5.2) give (44.0, 5.25).
        double minLatitude = Double.MAX_VALUE;
        double minLongitude = Double.MAX_VALUE;
        double maxLatitude = (-Double.MAX_VALUE) - 1;
        // Subtracting 1 from -Double.MAX_VALUE does not change the double, so the start is
        // effectively -Double.MAX_VALUE.
        double maxLongitude = (-Double.MAX_VALUE) - 1;

        for (GEOffreCoordinate coordinate:this.coordinates) {
            if (coordinate != null) {

                Location location = new Location("");
                location.setLatitude(coordinate.getLatitude());
                location.setLongitude(coordinate.getLongitude());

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
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBenefit() {
        return benefit;
    }

    public void setBenefit(String benefit) {
        this.benefit = benefit;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(String restrictions) {
        this.restrictions = restrictions;
    }

    public String getAccessCondition() {
        return accessCondition;
    }

    public void setAccessCondition(String accessCondition) {
        this.accessCondition = accessCondition;
    }

    public ArrayList<GECategorie> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<GECategorie> categories) {
        this.categories = categories;
    }

    /**
     * Returns the list itself, so edits by callers change what getCenter reads later.
     */
    public ArrayList<GEOffreCoordinate> getCoordinates() {
        return coordinates;
    }

    /**
     * Replacing the list does not update the latitude or longitude fields.
     */
    public void setCoordinates(ArrayList<GEOffreCoordinate> coordinates) {
        this.coordinates = coordinates;
    }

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
