package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * The profile photo as base64 text. Empty when the user has no photo.
 */
public class GEPhotoResult {

    private static final String PHOTO_KEY_CONTENT = "Contenu";

    @SerializedName(PHOTO_KEY_CONTENT)
    private String content;

    public GEPhotoResult() {
        init();
    }

    private void init() {
        this.content = "";
    }

    // Getters
    public String getContent() {
        return content;
    }
}
