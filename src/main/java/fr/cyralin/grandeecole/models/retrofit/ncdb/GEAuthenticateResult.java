package fr.cyralin.grandeecole.models.retrofit.ncdb;

import com.google.gson.annotations.SerializedName;

/**
 * Authentication reply of the card service. Only result comes from the body; the session id
 * arrives in the Access-Control-SessionId header and is set by GENCDBWebServicesController, so the
 * field is transient and Gson never fills it.
 */
public class GEAuthenticateResult {

    private static final String AUTHENTICATE_KEY_RESULT = "result";

    @SerializedName(AUTHENTICATE_KEY_RESULT)
    private boolean result;

    private transient String accessControlSessionId;

    public GEAuthenticateResult() {
        init();
    }

    private void init() {
        this.result = false;
        this.accessControlSessionId = "";
    }

    // Getters and Setters
    public boolean isResult() {
        return result;
    }

    public String getAccessControlSessionId() {
        return accessControlSessionId;
    }

    /**
     * Stored as given: a missing header sets null, which the controller reports as an error.
     */
    public void setAccessControlSessionId(String accessControlSessionId) {
        this.accessControlSessionId = accessControlSessionId;
    }
}
