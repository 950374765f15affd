/*
 * Stand-in for Realm's Java library (io.realm.RealmQuery): a query on the in-memory store of the
 * Realm stand-in, with the conditions the app uses.
 */
package io.realm;

import java.util.List;

/**
 * Query on one stored class, with one equalTo condition.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> mClass;

    private String mField;

    private String mValue;

    RealmQuery(Class<E> clazz) {
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        mField = fieldName;
        mValue = value;
        return this;
    }

    /**
     * The first stored object that matches, or null.
     */
    public E findFirst() {
        List<E> found = Realm.findAll(mClass, mField, mValue);
        return found.isEmpty() ? null : found.get(0);
    }
}
