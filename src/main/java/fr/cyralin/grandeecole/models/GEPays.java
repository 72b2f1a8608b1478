package fr.cyralin.grandeecole.models;

/**
 * A country filter of the discounts search, sent by its name.
 */
public class GEPays {

    // Variables
    private String name;

    // Methods
    public GEPays() {
        this.name = "";
    }

    // Gets and Sets
    public String getName() {
        return name;
    }
}
