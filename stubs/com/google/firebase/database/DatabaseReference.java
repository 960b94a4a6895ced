// Stand-in for Firebase Realtime Database: a path in the in-process tree of FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Delivers the data at this path now, and again after each setValue at or below it, until removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listeners.put(listener, path);
        listener.onDataChange(new DataSnapshot(database.get(path)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }

    /** A new child under a unique key that sorts in the order the children were made. */
    public DatabaseReference push() {
        return child(String.format("-%013d%06d", System.currentTimeMillis(), ++database.pushed));
    }

    public void setValue(Object value) {
        // The object is stored as given, with no bean-to-map conversion and no node removal on
        // null, both of which Firebase does. Listeners then hear of it before setValue returns.
        database.set(path, value);
        database.changed(path);
    }
}
