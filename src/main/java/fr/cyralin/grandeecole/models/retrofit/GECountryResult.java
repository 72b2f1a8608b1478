/*
 * Gson target for one entry of the country list, pairing a country code with its display label.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One country, named in the language asked for.
 */
public class GECountryResult {

    private static final String COUNTRY_KEY_CODE = "Code";
    private static final String COUNTRY_KEY_NAME = "Libelle";

    @SerializedName(COUNTRY_KEY_CODE)
    private String code;

    @SerializedName(COUNTRY_KEY_NAME)
    private String name;

    public GECountryResult() {
        init();
    }

    /**
     * Gson runs the no-argument constructor before reading the JSON, so these defaults remain only
     * for keys the reply leaves out.
     */
    private void init() {
        this.code = "";
        this.name = "";
    }

    // Getters
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
