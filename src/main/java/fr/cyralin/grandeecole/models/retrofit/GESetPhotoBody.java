package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the photo upload, written by Gson as {"Contenu": "..."}. Line breaks are taken out of the
 * base64 text, as GEUtils.prepareImageBase64ToJSON does.
 */
public class GESetPhotoBody {

    private static final String PHOTO_KEY_CONTENT = "Contenu";

    @SerializedName(PHOTO_KEY_CONTENT)
    private String content;

    public GESetPhotoBody(String base64) {
        this.content = base64 == null ? "" : base64.replace("\n", "");
    }

    // Getters
    public String getContent() {
        return content;
    }
}
