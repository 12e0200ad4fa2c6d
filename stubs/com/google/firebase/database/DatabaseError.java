/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which is not served
 * here. It is not the real SDK: it reads the whole tree from a local JSON file, named by the
 * system property "firebase.database.file", or else the default data file firebase-data.json
 * next to this class on the class path. A missing or unreadable file answers onCancelled.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    /**
     * The error's message.
     */
    public String getMessage() {
        return message;
    }
}
