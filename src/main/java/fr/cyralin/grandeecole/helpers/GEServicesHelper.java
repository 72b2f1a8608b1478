package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GEService;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * The user's services, in the order the server sent them.
 */
public class GEServicesHelper {

    /**
     * Replaces everything stored by the given services.
     */
    public static void addOrUpdateServices(final ArrayList<GEService> services) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(GEService.class);
                for (GEService service : services)
                    realm.copyToRealm(service);
            }
        });
        realm.close();
    }

    /**
     * Copies detached from Realm; an empty list when nothing is stored.
     */
    public static ArrayList<GEService> getServices() {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<GEService> services = new ArrayList<>(realm.copyFromRealm(realm.where(GEService.class).findAll()));
        realm.close();
        return services;
    }
}
