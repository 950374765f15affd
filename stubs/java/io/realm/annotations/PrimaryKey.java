/*
 * Stand-in for Realm's Java library (io.realm.annotations.PrimaryKey). The Realm stand-in always
 * keys objects by their "id" field; this marks it as Realm's own classes do.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the primary key field of a stored class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
