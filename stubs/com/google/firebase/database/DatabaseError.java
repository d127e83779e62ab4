// Stand-in for Firebase Realtime Database's DatabaseError (Firebase is not served): the in-process database never fails, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
