/*
 * Stand-in for Realm (io.realm), not the library: the real Realm needs its native core and its
 * Gradle bytecode transformer, neither of which can run in this Maven and Robolectric build. It
 * keeps the objects of each class in memory for the running process and offers only the members
 * the app calls.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static final Object LOCK = new Object();

    /** The application the store belongs to; a new application (a new app start) starts empty. */
    private static Context application;
    private static Map<Class<?>, List<RealmObject>> store;
    private static boolean inTransaction;

    private boolean closed;

    private Realm() {
    }

    /**
     * Starts an empty store the first time an application calls it. Later calls from the same
     * application (an activity created again) keep what is stored, as the real database would.
     */
    public static void init(Context context) {
        synchronized (LOCK) {
            Context applicationContext = context.getApplicationContext();
            if (store == null || application != applicationContext) {
                application = applicationContext;
                store = new HashMap<>();
                inTransaction = false;
            }
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (store == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
        }
        return new Realm();
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Runs the transaction; writes outside one throw, as in the real Realm. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (LOCK) {
            if (inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            inTransaction = true;
        }
        try {
            transaction.execute(this);
        } finally {
            synchronized (LOCK) {
                inTransaction = false;
            }
        }
    }

    /**
     * Stores a copy of the object (and of the objects in its RealmList fields) and returns the
     * stored copy.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkTransaction();
        E copy = copy(object);
        synchronized (LOCK) {
            List<RealmObject> objects = store.get(object.getClass());
            if (objects == null) {
                objects = new ArrayList<>();
                store.put(object.getClass(), objects);
            }
            objects.add(copy);
        }
        return copy;
    }

    /** A copy detached from the store, still readable after close(). */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkTransaction();
        synchronized (LOCK) {
            store.remove(clazz);
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    /** The objects of one class, in the order they were stored. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        checkOpen();
        synchronized (LOCK) {
            List<RealmObject> objects = store.get(clazz);
            return objects == null ? new ArrayList<E>() : new ArrayList<>((List<E>) objects);
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Copies every instance field; objects held in a RealmList are copied the same way. */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            Class<?> clazz = object.getClass();
            E copy = (E) clazz.getDeclaredConstructor().newInstance();
            for (Class<?> current = clazz; current != RealmObject.class && current != Object.class; current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value instanceof RealmList) {
                        RealmList<Object> list = new RealmList<>();
                        for (Object item : (RealmList<Object>) value) {
                            list.add(item instanceof RealmObject ? copy(item) : item);
                        }
                        value = list;
                    }
                    field.set(copy, value);
                }
            }
            return copy;
        } catch (ReflectiveOperationException exception) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName() + ": it needs a public no-argument constructor.", exception);
        }
    }
}
