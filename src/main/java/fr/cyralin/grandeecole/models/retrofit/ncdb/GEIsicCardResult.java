/*
 * Top-level Gson envelope for a card response. status is kept as a raw string and result holds the
 * nested card details. init leaves result null, so callers must check it before use, for example
 * when the response has no result key.
 */
package fr.cyralin.grandeecole.models.retrofit.ncdb;

import com.google.gson.annotations.SerializedName;

public class GEIsicCardResult {

    private static final String CARD_KEY_STATUS = "status";
    private static final String CARD_KEY_RESULT = "result";

    @SerializedName(CARD_KEY_STATUS)
    private String status;

    @SerializedName(CARD_KEY_RESULT)
    private GEIsicCardDetailsResult result;

    public GEIsicCardResult() {
        init();
    }

    private void init() {
        this.status = "";
        this.result = null;
    }

    // Getters and Setters
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public GEIsicCardDetailsResult getResult() {
        return result;
    }

    public void setResult(GEIsicCardDetailsResult result) {
        this.result = result;
    }
}
