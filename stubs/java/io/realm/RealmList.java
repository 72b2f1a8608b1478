/*
 * Stand-in for Realm (io.realm), not the library: the real Realm needs its native core and its
 * Gradle bytecode transformer, neither of which can run in this Maven and Robolectric build. A
 * plain list, the type a stored model uses for a list of other stored models.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }
}
