/*
 * Stand-in for Realm's Java library (io.realm.RealmObject): the base of stored classes, kept in
 * the in-memory store of the Realm stand-in.
 */
package io.realm;

/**
 * Base class of the objects that Realm stores.
 */
public abstract class RealmObject {

    /**
     * Removes this object from the store. Needs a write transaction on this thread.
     */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
