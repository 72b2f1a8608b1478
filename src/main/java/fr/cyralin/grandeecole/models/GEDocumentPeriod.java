/*
 * Turns one period reply and its nested document replies into a Realm object that owns its
 * GEDocument list, so storing the period also stores its documents.
 */
package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GEDocumentPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentResult;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A period with its documents, stored through GEDocumentsHelper.
 */
public class GEDocumentPeriod extends RealmObject {

    // Variables
    private int id;
    private String name;
    private RealmList<GEDocument> documents;

    // Methods
    public GEDocumentPeriod() {
        this.id = 0;
        this.name = "";
        this.documents = new RealmList<>();
    }

    public GEDocumentPeriod(GEDocumentPeriodeResult documentPeriodeResult) {
        this.id = documentPeriodeResult.getId();
        this.name = documentPeriodeResult.getName();
        this.documents = new RealmList<>();
        // A null document list in the reply gives an empty list, so getDocuments never returns
        // null for a period built here.
        if (documentPeriodeResult.getDocuments() != null) {
            for (GEDocumentResult documentResult : documentPeriodeResult.getDocuments()) {
                // Documents keep the order of the reply.
                this.documents.add(new GEDocument(documentResult));
            }
        }
    }

    // Gets and Sets
    public String getName() {
        return name;
    }

    public RealmList<GEDocument> getDocuments() {
        return documents;
    }
}
