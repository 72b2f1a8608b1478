/*
 * Gson target for one period of the document list. It holds the period's id, its label and the
 * GEDocumentResult entries for it.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A period and its documents. A missing Documents key leaves the list empty, not null.
 */
public class GEDocumentPeriodeResult {

    private static final String DOCUMENT_PERIODE_KEY_ID = "Id";
    private static final String DOCUMENT_PERIODE_KEY_NAME = "Libelle";
    private static final String DOCUMENT_PERIODE_KEY_DOCUMENTS = "Documents";

    @SerializedName(DOCUMENT_PERIODE_KEY_ID)
    private int id;

    @SerializedName(DOCUMENT_PERIODE_KEY_NAME)
    private String name;

    @SerializedName(DOCUMENT_PERIODE_KEY_DOCUMENTS)
    private ArrayList<GEDocumentResult> documents;

    public GEDocumentPeriodeResult() {
        init();
    }

    private void init() {
        this.id = 0;
        this.name = "";
        // The list starts empty, so callers can loop over it without a null check when the key is
        // absent. An explicit JSON null would still replace it with null.
        this.documents = new ArrayList<>();
    }

    // Getters
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<GEDocumentResult> getDocuments() {
        return documents;
    }
}
