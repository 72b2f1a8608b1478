/*
 * Gson target for one online service. GEService copies its four fields into Realm through its
 * GEServiceResult constructor.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One online service of the user, shown under its category and opened at its URL.
 */
public class GEServiceResult {

    private static final String SERVICE_KEY_ID = "Id";
    private static final String SERVICE_KEY_CATEGORY = "Categorie";
    private static final String SERVICE_KEY_DESCRIPTION = "Description";
    private static final String SERVICE_KEY_URL = "Url";

    @SerializedName(SERVICE_KEY_ID)
    private int id;

    @SerializedName(SERVICE_KEY_CATEGORY)
    private String category;

    @SerializedName(SERVICE_KEY_DESCRIPTION)
    private String description;

    @SerializedName(SERVICE_KEY_URL)
    private String url;

    public GEServiceResult() {
        init();
    }

    /**
     * These empty defaults matter once copied, because GEServiceComparator calls
     * compareToIgnoreCase on category and description. An empty category compares below any other:
     * "" against "Bourse" gives a negative result, so such services sort first.
     */
    private void init() {
        this.id = 0;
        this.category = "";
        this.description = "";
        this.url = "";
    }

    // Getters
    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
