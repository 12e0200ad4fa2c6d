/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which is not served
 * here. It is not the real SDK: it reads the whole tree from a local JSON file, named by the
 * system property "firebase.database.file", or else the default data file firebase-data.json
 * next to this class on the class path. A missing or unreadable file answers onCancelled.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Arrays;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The child at a path relative to this node; "a/b" goes two levels down.
     */
    public DatabaseReference child(String pathString) {
        String[] parts = pathString.split("/");
        String[] childPath = Arrays.copyOf(path, path.length + parts.length);
        System.arraycopy(parts, 0, childPath, path.length, parts.length);
        return new DatabaseReference(database, childPath);
    }

    /**
     * Registers the listener and delivers the node to it later
     * on the main thread, as the SDK does: onDataChange with the node, which may not exist, or
     * onCancelled when the data file cannot be read.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement node;
                try {
                    node = database.readTree();
                } catch (IOException e) {
                    listener.onCancelled(new DatabaseError(e.getMessage()));
                    return;
                }
                for (String key : path) {
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
        return listener;
    }
}
