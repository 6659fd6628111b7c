// Stands in for Realm's RealmQuery: filters the objects of one class by a named field.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<E> rows;

    RealmQuery(Class<E> clazz, List<E> rows) {
        this.clazz = clazz;
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            Object v = read(row, fieldName);
            if (value == null ? v == null : value.equals(v)) kept.add(row);
        }
        return new RealmQuery<>(clazz, kept);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            Object v = read(row, fieldName);
            // Any Number field matches by its long value, and other field types just fail to
            // match; real Realm rejects a value not fitting the field's type.
            if (value == null ? v == null : v instanceof Number && ((Number) v).longValue() == value) kept.add(row);
        }
        return new RealmQuery<>(clazz, kept);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        return equalTo(fieldName, Long.valueOf(value));
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private Object read(E row, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + clazz.getName());
    }
}
