package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GECountryResult;

import io.realm.RealmObject;

/**
 * A country named in the current language, stored through GECountriesHelper.
 */
public class GECountry extends RealmObject {

    // Variables
    private String code;
    private String name;

    // Methods
    public GECountry() {
        this.code = "";
        this.name = "";
    }

    public GECountry(GECountryResult countryResult) {
        this.code = countryResult.getCode();
        this.name = countryResult.getName();
    }

    // Gets and Sets
    public String getName() {
        return name;
    }
}
