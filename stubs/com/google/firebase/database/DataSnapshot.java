// Stand-in for Firebase Realtime Database's DataSnapshot (Firebase is not served): an unchanging copy of one node's data.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object data;

    DataSnapshot(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    /** The last segment of the node's path; null at the root. */
    public String getKey() {
        return key;
    }

    /** A leaf's String, Long, Double or Boolean; a Map for a node with children; null if absent. */
    public Object getValue() {
        return plain(data);
    }

    /** The node mapped onto an object by field name, or null if absent. */
    public <T> T getValue(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.toJson(data), valueType);
    }

    /** The child nodes in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** Whether a node exists at this relative path ('/'-separated). */
    public boolean hasChild(String path) {
        Object node = data;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (!(node instanceof Map)) {
                return false;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node != null;
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + plain(data) + " }";
    }
}
