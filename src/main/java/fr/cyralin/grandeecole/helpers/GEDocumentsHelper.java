package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GEDocument;
import fr.cyralin.grandeecole.models.GEDocumentPeriod;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * The document periods and their documents, in the order the server sent them.
 */
public class GEDocumentsHelper {

    /**
     * Replaces everything stored by the given documentPeriods.
     */
    public static void addOrUpdateDocumentPeriods(final ArrayList<GEDocumentPeriod> documentPeriods) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(GEDocumentPeriod.class);
                realm.delete(GEDocument.class);
                for (GEDocumentPeriod documentPeriod : documentPeriods)
                    realm.copyToRealm(documentPeriod);
            }
        });
        realm.close();
    }

    /**
     * Copies detached from Realm; an empty list when nothing is stored.
     */
    public static ArrayList<GEDocumentPeriod> getDocumentPeriods() {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<GEDocumentPeriod> documentPeriods = new ArrayList<>(realm.copyFromRealm(realm.where(GEDocumentPeriod.class).findAll()));
        realm.close();
        return documentPeriods;
    }
}
