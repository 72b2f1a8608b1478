/*
 * Stand-in for Realm (io.realm), not the library: the real Realm needs its native core and its
 * Gradle bytecode transformer, neither of which can run in this Maven and Robolectric build. The
 * objects a query found, in the order they were stored; unlike the real class it does not follow
 * later changes.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
