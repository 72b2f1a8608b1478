package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the photo upload. The app only needs it to arrive; Resultat is kept as sent.
 */
public class GESetPhotoResult {

    private static final String SET_PHOTO_KEY_RESULT = "Resultat";

    @SerializedName(SET_PHOTO_KEY_RESULT)
    private String result;

    public GESetPhotoResult() {
        init();
    }

    private void init() {
        this.result = "";
    }

    // Getters
    public String getResult() {
        return result;
    }
}
