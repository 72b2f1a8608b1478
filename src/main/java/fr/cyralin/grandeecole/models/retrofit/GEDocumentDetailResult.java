package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One document's PDF file as base64 text. Empty when the server has nothing to send.
 */
public class GEDocumentDetailResult {

    private static final String DOCUMENT_KEY_CONTENT = "Contenu";

    @SerializedName(DOCUMENT_KEY_CONTENT)
    private String content;

    public GEDocumentDetailResult() {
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
