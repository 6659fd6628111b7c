// Stands in for Realm's RealmObject: the superclass of objects kept by the in-memory Realm stand-in.
package io.realm;

public abstract class RealmObject {
}
