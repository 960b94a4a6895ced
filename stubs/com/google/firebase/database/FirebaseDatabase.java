// Stand-in for Firebase Realtime Database (not served here, and a server): a small in-process tree
// database, seeded from firebase-database.json on the class path (stubs/firebase-database.json).
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Map<String, Object> root;
    final Map<ValueEventListener, String> listeners = new LinkedHashMap<>(); // each with its path
    int pushed; // children made by push

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                instance = new FirebaseDatabase(toMap(new JSONObject(out.toString(StandardCharsets.UTF_8.name()))));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read firebase-database.json", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, "").child(path);
    }

    /** The value at a path: a Map for a node, a leaf, or null. */
    synchronized Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = keys(path);
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        node.put(keys[keys.length - 1], value);
    }

    /** Tells each listener at or above the path of a change. */
    void changed(String path) {
        for (Map.Entry<ValueEventListener, String> entry : new LinkedHashMap<>(listeners).entrySet()) {
            String at = entry.getValue();
            if (at.isEmpty() || path.equals(at) || path.startsWith(at + "/")) {
                entry.getKey().onDataChange(new DataSnapshot(get(at)));
            }
        }
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = json.get(key);
            // Only nested objects and Integers are converted. A JSON array stays a JSONArray and
            // JSON null stays JSONObject.NULL, where Firebase gives a List and no value.
            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value instanceof Integer) {
                value = Long.valueOf((Integer) value); // whole numbers come back as Long, as in Firebase
            }
            map.put(key, value);
        }
        return map;
    }
}
