/*
 * Gson target for one registration period: an id, a label and the EnCours flag.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One period of the registration. EnCours marks the period under way; its label becomes the
 * profile's period.
 */
public class GEPeriodeResult {

    private static final String PERIODE_KEY_ID = "Id";
    private static final String PERIODE_KEY_NAME = "Libelle";
    private static final String PERIODE_KEY_IN_PROGRESS = "EnCours";

    @SerializedName(PERIODE_KEY_ID)
    private int id;

    @SerializedName(PERIODE_KEY_NAME)
    private String name;

    /**
     * This is a primitive, so a missing or null EnCours leaves false. If no period in a list
     * carries true, none counts as under way.
     */
    @SerializedName(PERIODE_KEY_IN_PROGRESS)
    private boolean inProgress;

    public GEPeriodeResult() {
        init();
    }

    /**
     * The defaults describe a period that is neither named nor under way.
     */
    private void init() {
        this.id = 0;
        this.name = "";
        this.inProgress = false;
    }

    // Getters
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
