// Stands in for Firebase's DatabaseError; the in-process store never cancels a listener, so none is made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
