package fr.cyralin.grandeecole.models;

/**
 * A discounts category as GEWebServicesDiscountsController reads it from an offer.
 */
public class GECategorie {

    // Variables
    private int id;
    private String title;
    private String slug;
    private String icon;

    // Methods
    public GECategorie() {
        this.id = 0;
        this.title = "";
        this.slug = "";
        this.icon = "";
    }

    // Gets and Sets
    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
