/*
 * Persists one online service in Realm, copied field by field from a GEServiceResult reply. The
 * nested comparator sorts services for display: it groups them by category, then orders each group
 * by description.
 */
package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GEServiceResult;

import io.realm.RealmObject;

import java.util.Comparator;

/**
 * An online service of the user, stored through GEServicesHelper and listed under its category.
 */
public class GEService extends RealmObject {

    // Variables
    private int id;
    private String category;
    private String description;
    private String url;

    // Methods
    public GEService() {
        // Realm needs this public no-argument constructor. It fills empty strings rather than
        // null, so a default-built service can still be passed to compare.
        this.id = 0;
        this.category = "";
        this.description = "";
        this.url = "";
    }

    /**
     * Copies the reply's four values as they are. compare needs category and description to be
     * non-null.
     */
    public GEService(GEServiceResult serviceResult) {
        this.id = serviceResult.getId();
        this.category = serviceResult.getCategory();
        this.description = serviceResult.getDescription();
        this.url = serviceResult.getUrl();
    }

    // Gets and Sets
    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Orders by category, then by description, both ignoring case.
     */
    public static class GEServiceComparator implements Comparator<GEService> {

        @Override
        public int compare(GEService service1, GEService service2) {
            int result = service1.getCategory().compareToIgnoreCase(service2.getCategory());
            // Description is compared only when the categories tie. For example, "Scolarité" and
            // "scolarité" tie, so "Emploi du temps" sorts before "Notes" within that category.
            if (result == 0) {
                result = service1.getDescription().compareToIgnoreCase(service2.getDescription());
            }
            return result;
        }
    }
}
