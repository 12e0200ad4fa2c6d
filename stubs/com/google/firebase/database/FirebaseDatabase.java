/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which is not served
 * here. It is not the real SDK: it reads the whole tree from a local JSON file, named by the
 * system property "firebase.database.file", or else the default data file firebase-data.json
 * next to this class on the class path. A missing or unreadable file answers onCancelled.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FirebaseDatabase {
    /** System property naming the JSON file that holds the tree. */
    public static final String FILE_PROPERTY = "firebase.database.file";
    /** Default data, loaded from the class path beside this class. */
    public static final String DEFAULT_DATA = "firebase-data.json";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /**
     * Reads the whole tree, afresh at each call, so a changed file is seen by the next read.
     */
    JsonElement readTree() throws IOException {
        String path = System.getProperty(FILE_PROPERTY);
        InputStream in = path != null ? new FileInputStream(path)
                : FirebaseDatabase.class.getResourceAsStream(DEFAULT_DATA);
        if (in == null) {
            throw new IOException("default data " + DEFAULT_DATA + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (RuntimeException e) {
            throw new IOException("unreadable data: " + e.getMessage(), e);
        }
    }
}
