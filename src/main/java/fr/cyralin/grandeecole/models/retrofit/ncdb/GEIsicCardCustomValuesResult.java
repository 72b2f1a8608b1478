/*
 * Gson maps a JSON object's "BID" field onto bid. The no-arg constructor presets bid to an empty
 * string, which stays when the key is missing.
 */
package fr.cyralin.grandeecole.models.retrofit.ncdb;

import com.google.gson.annotations.SerializedName;

public class GEIsicCardCustomValuesResult {

    private static final String CUSTOM_VALUES_KEY_BID = "BID";

    @SerializedName(CUSTOM_VALUES_KEY_BID)
    private String bid;

    public GEIsicCardCustomValuesResult() {
        init();
    }

    private void init() {
        this.bid = "";
    }

    // Getters and Setters
    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }
}
