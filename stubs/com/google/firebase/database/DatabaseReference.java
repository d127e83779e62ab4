// Stand-in for Firebase Realtime Database's DatabaseReference (Firebase is not served): a path in the in-process tree; setValue replaces the subtree there.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    /** A path below this one; it may hold several segments separated by '/'. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.contains(".") || segment.contains("#") || segment.contains("$")
                    || segment.contains("[") || segment.contains("]")) {
                throw new IllegalArgumentException("Invalid path: " + pathString);
            }
            childPath.add(segment);
        }
        return new DatabaseReference(database, childPath);
    }

    /** A String, Boolean, number, Map or object (stored as a node of its fields); null removes. */
    public void setValue(Object value) {
        database.write(path, value, null, this);
    }

    /** As setValue(Object), then the listener is told on the main looper (null error: success). */
    public void setValue(Object value, CompletionListener listener) {
        database.write(path, value, listener, this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("/");
        for (int i = 0; i < path.size(); i++) {
            builder.append(i == 0 ? "" : "/").append(path.get(i));
        }
        return builder.toString();
    }
}
