package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GEDocumentResult;

import io.realm.RealmObject;

/**
 * A document of a period. Its action and id are what GEWebServicesController.getDocument sends to
 * fetch the PDF.
 */
public class GEDocument extends RealmObject {

    // Variables
    private int id;
    private String title;
    private String action;

    // Methods
    public GEDocument() {
        this.id = 0;
        this.title = "";
        this.action = "";
    }

    public GEDocument(GEDocumentResult documentResult) {
        this.id = documentResult.getId();
        this.title = documentResult.getTitle();
        this.action = documentResult.getAction();
    }

    // Gets and Sets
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
