// Stands in for Firebase's DatabaseReference: a path in the in-process tree (see Store).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(String[] path) {
        super(path, null, false, null);
    }

    /**
     * Unlike Firebase, no key is checked for forbidden characters; empty segments are just
     * dropped.
     */
    public DatabaseReference child(String pathString) {
        List<String> segments = new ArrayList<>(Arrays.asList(path));
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        return new DatabaseReference(segments.toArray(new String[0]));
    }

    public DatabaseReference push() {
        return child(Store.pushId());
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    public DatabaseReference getRef() {
        return this;
    }

    public void setValue(Object value) {
        Store.write(path, Mapper.toTree(value));
    }

    public void removeValue() {
        Store.write(path, null);
    }
}
