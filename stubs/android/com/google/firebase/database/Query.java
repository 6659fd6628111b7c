// Stands in for Firebase's Query: a location of the in-process tree (see Store), optionally ordered
// by a child and filtered with equalTo.
package com.google.firebase.database;

public class Query {
    final String[] path;
    final String orderBy;      // null: children in key order
    final boolean filtered;
    final Object equalValue;   // a String or a Double

    Query(String[] path, String orderBy, boolean filtered, Object equalValue) {
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(path, key, filtered, equalValue);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, true, value);
    }

    public Query equalTo(double value) {
        return new Query(path, orderBy, true, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Store.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Store.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Store.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Store.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Store.unlisten(this, listener);
    }
}
