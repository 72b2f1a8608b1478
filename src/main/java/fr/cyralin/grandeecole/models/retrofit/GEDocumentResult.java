package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One document of a period. The action is the document type sent back with the id to fetch the
 * document's PDF.
 */
public class GEDocumentResult {

    private static final String DOCUMENT_KEY_ID = "Id";
    private static final String DOCUMENT_KEY_TITLE = "Titre";
    private static final String DOCUMENT_KEY_ACTION = "Action";

    @SerializedName(DOCUMENT_KEY_ID)
    private int id;

    @SerializedName(DOCUMENT_KEY_TITLE)
    private String title;

    @SerializedName(DOCUMENT_KEY_ACTION)
    private String action;

    public GEDocumentResult() {
        init();
    }

    private void init() {
        this.id = 0;
        this.title = "";
        this.action = "";
    }

    // Getters
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
