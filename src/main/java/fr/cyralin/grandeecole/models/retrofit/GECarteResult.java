package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One card of the user. Its ISIC number is what the card service is asked about.
 */
public class GECarteResult {

    private static final String CARTE_KEY_NUMERO_ISIC = "NumeroIsic";

    @SerializedName(CARTE_KEY_NUMERO_ISIC)
    private String numeroIsic;

    public GECarteResult() {
        init();
    }

    private void init() {
        this.numeroIsic = "";
    }

    // Getters
    public String getNumeroIsic() {
        return numeroIsic;
    }
}
