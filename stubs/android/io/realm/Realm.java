// Stands in for Realm (whose native core cannot load on a JVM): an in-memory object store per
// configuration name, emptied by init() as a fresh install of the application would be.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<RealmObject>>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmObject>> tables;
    private boolean inTransaction;
    private boolean closed;

    private Realm(Map<Class<?>, List<RealmObject>> tables) {
        this.tables = tables;
    }

    public static synchronized void init(Context context) {
        stores.clear();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        Map<Class<?>, List<RealmObject>> tables = stores.get(defaultConfiguration.name);
        if (tables == null) {
            tables = new HashMap<>();
            stores.put(defaultConfiguration.name, tables);
        }
        return new Realm(tables);
    }

    public void beginTransaction() {
        checkOpen();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        // Nothing checks that a transaction is open; real Realm throws an IllegalStateException
        // when committing outside one.
        inTransaction = false;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("createObject needs a transaction (beginTransaction)");
        }
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            synchronized (tables) {
                List<RealmObject> table = tables.get(clazz);
                if (table == null) {
                    table = new ArrayList<>();
                    tables.put(clazz, table);
                }
                table.add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        List<E> rows = new ArrayList<>();
        synchronized (tables) {
            List<RealmObject> table = tables.get(clazz);
            if (table != null) {
                for (RealmObject o : table) rows.add(clazz.cast(o));
            }
        }
        return new RealmQuery<>(clazz, rows);
    }

    public void close() {
        closed = true;
    }

    /**
     * Only closing is checked; real Realm also throws when an instance is used from a thread other
     * than the one that opened it.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }
}
