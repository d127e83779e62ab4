// Stand-in for Firebase Realtime Database's Query (Firebase is not served): a node read in key order, optionally only its last n children.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, int limitToLast) {
        this.database = database;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    /** Children are always kept in key order (keys compared as strings). */
    public Query orderByKey() {
        return new Query(database, path, limitToLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer");
        }
        return new Query(database, path, limit);
    }

    /** Fires once, on the main looper, with the current data. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addSingle(this, listener);
    }

    /** Fires on the main looper now, then again whenever the data this query sees changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addPersistent(this, listener);
        return listener;
    }

    /** Stops the listener added at this location from hearing of later changes. */
    public void removeEventListener(ValueEventListener listener) {
        database.removePersistent(this, listener);
    }

    /** The data this query sees now. */
    Object view() {
        Object node = database.read(path);
        if (limitToLast > 0 && node instanceof Map && ((Map<?, ?>) node).size() > limitToLast) {
            @SuppressWarnings("unchecked")
            TreeMap<String, Object> children = (TreeMap<String, Object>) node;
            TreeMap<String, Object> last = new TreeMap<>();
            for (String key : children.descendingKeySet()) {
                if (last.size() == limitToLast) {
                    break;
                }
                last.put(key, children.get(key));
            }
            return last;
        }
        return node;
    }

    DataSnapshot snapshotOf(Object data) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), data);
    }
}
