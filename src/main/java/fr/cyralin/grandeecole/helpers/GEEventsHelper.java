package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GEEvent;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * The notifications shown on the home screen.
 */
public class GEEventsHelper {

    /**
     * Copies detached from Realm, in the order they were stored; an empty list when there are none.
     */
    public static ArrayList<GEEvent> getEvents() {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<GEEvent> events = new ArrayList<>(realm.copyFromRealm(realm.where(GEEvent.class).findAll()));
        realm.close();
        return events;
    }
}
