/*
 * Stand-in for Realm's Java library (io.realm.exceptions.RealmException), for the Realm
 * stand-in.
 */
package io.realm.exceptions;

/**
 * Error raised by Realm or thrown in a transaction to abort it.
 */
public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
