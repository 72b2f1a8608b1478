package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GECountry;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * The countries of the current language, in the order the server sent them.
 */
public class GECountriesHelper {

    /**
     * Replaces everything stored by the given countries.
     */
    public static void addOrUpdateCountries(final ArrayList<GECountry> countries) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(GECountry.class);
                for (GECountry country : countries)
                    realm.copyToRealm(country);
            }
        });
        realm.close();
    }

    /**
     * Copies detached from Realm; an empty list when nothing is stored.
     */
    public static ArrayList<GECountry> getCountries() {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<GECountry> countries = new ArrayList<>(realm.copyFromRealm(realm.where(GECountry.class).findAll()));
        realm.close();
        return countries;
    }
}
