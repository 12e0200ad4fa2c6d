/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which is not served
 * here. It is not the real SDK: it reads the whole tree from a local JSON file, named by the
 * system property "firebase.database.file", or else the default data file firebase-data.json
 * next to this class on the class path. A missing or unreadable file answers onCancelled.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    /**
     * Whether the node exists.
     */
    public boolean exists() {
        return node != null && !node.isJsonNull();
    }

    /**
     * The node as an instance of the class, its keys read as the class's fields.
     */
    public <T> T getValue(Class<T> valueType) {
        return new Gson().fromJson(node, valueType);
    }
}
