// Stand-in for Firebase Realtime Database's reference: writes store an object's fields through
// Gson, a null write removes the node, reads answer later on the main looper as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                this.path.add(part);
            }
        }
    }

    /**
     * No key check here: the real client throws for a name holding ".", "#", "$", "[" or "]".
     */
    public DatabaseReference child(String name) {
        return new DatabaseReference(database, String.join("/", path) + "/" + name);
    }

    public void setValue(Object value) {
        JsonObject node = database.root;
        if (path.isEmpty()) {
            node.entrySet().clear();
            if (value != null) {
                new Gson().toJsonTree(value).getAsJsonObject().entrySet().forEach(e -> database.root.add(e.getKey(), e.getValue()));
            }
            return;
        }
        for (String part : path.subList(0, path.size() - 1)) {
            JsonElement next = node.get(part);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(part, next);
            }
            node = next.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.add(last, new Gson().toJsonTree(value));
        }
    }

    /**
     * onCancelled is never called here, unlike the real client, which calls it when a read is
     * denied.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(read())));
    }

    private JsonElement read() {
        JsonElement node = database.root;
        for (String part : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(part);
        }
        return node == null ? null : node.deepCopy();
    }
}
