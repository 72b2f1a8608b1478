package fr.cyralin.grandeecole.models;

/**
 * An entry of the agences and departements map: either its agence or its departement is set, the
 * other stays null.
 */
public class GEAgenceDepartement {

    // Variables
    private GEAgence agence;
    private GEAgence departement;

    // Methods
    public GEAgenceDepartement() {
        this.agence = null;
        this.departement = null;
    }

    // Gets and Sets
    public GEAgence getAgence() {
        return agence;
    }

    public GEAgence getDepartement() {
        return departement;
    }
}
