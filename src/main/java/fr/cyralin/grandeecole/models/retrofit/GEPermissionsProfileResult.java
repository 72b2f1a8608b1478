package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Edit rights of the profile: the address and phones (Coordonnees) and each of the two contacts.
 * A missing key leaves the right off.
 */
public class GEPermissionsProfileResult {

    private static final String PERMISSIONS_KEY_COORDONNEES = "Coordonnees";
    private static final String PERMISSIONS_KEY_CONTACT1 = "Contact1";
    private static final String PERMISSIONS_KEY_CONTACT2 = "Contact2";

    @SerializedName(PERMISSIONS_KEY_COORDONNEES)
    private boolean coordonnees;

    @SerializedName(PERMISSIONS_KEY_CONTACT1)
    private boolean contact1;

    @SerializedName(PERMISSIONS_KEY_CONTACT2)
    private boolean contact2;

    public GEPermissionsProfileResult() {
        init();
    }

    private void init() {
        this.coordonnees = false;
        this.contact1 = false;
        this.contact2 = false;
    }

    // Getters
    public boolean isCoordonnees() {
        return coordonnees;
    }

    public boolean isContact1() {
        return contact1;
    }

    public boolean isContact2() {
        return contact2;
    }
}
