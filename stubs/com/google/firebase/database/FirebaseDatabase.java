// Stand-in for Firebase Realtime Database's FirebaseDatabase (Firebase is not served): one in-process tree of children per process, with value listeners called on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tree is copy-on-write: a node is a String, Long, Double, Boolean or an unmodified
 * TreeMap of child nodes, and a write replaces the maps along its path. A snapshot can therefore
 * hold its data without copying, and unchanged subtrees stay the same objects.
 */
public class FirebaseDatabase {

    static final Gson GSON = new Gson();

    private static FirebaseDatabase instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase() {
    }

    /**
     * No FirebaseApp is needed in this stub, whereas Firebase's getInstance throws when no default
     * app has been initialized in the process.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    // ---- used by Query and DatabaseReference ----

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    void write(List<String> path, Object value, final DatabaseReference.CompletionListener listener,
               final DatabaseReference ref) {
        synchronized (this) {
            Object node = value instanceof ServerValue.Increment
                    ? ((ServerValue.Increment) value).applyTo(read(path)) : toNode(value);
            root = replace(root, path, 0, node);
            for (Registration registration : registrations) {
                Object data = registration.query.view();
                if (!equal(data, registration.lastData)) {
                    registration.lastData = data;
                    deliver(registration.listener, registration.query.snapshotOf(data));
                }
            }
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Completion always reports a null error in this stub; Firebase passes a
                    // DatabaseError when a write is rejected, for example by security rules.
                    listener.onComplete(null, ref);
                }
            });
        }
    }

    synchronized void addSingle(Query query, ValueEventListener listener) {
        deliver(listener, query.snapshotOf(query.view()));
    }

    synchronized void addPersistent(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registration.lastData = query.view();
        registrations.add(registration);
        deliver(listener, query.snapshotOf(registration.lastData));
    }

    synchronized void removePersistent(Query query, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.query.path.equals(query.path)) {
                registrations.remove(i);
            }
        }
    }

    private void deliver(final ValueEventListener listener, final DataSnapshot snapshot) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static Object replace(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> children = (Map<String, Object>) node;
            map.putAll(children);
        }
        String key = path.get(index);
        Object child = replace(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    // ---- value conversion ----

    /** A value to store: null (removes), String, Boolean, Number, Map, or an object's fields. */
    static Object toNode(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return normalize((Number) value);
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return normalize(primitive.getAsNumber());
            }
            return primitive.getAsString();
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object child = fromJson(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Whole numbers become Long, others Double (1.5f is kept as 1.5, not 1.5000000xxx). */
    private static Object normalize(Number number) {
        String text = number.toString();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException notWhole) {
            double d = Double.parseDouble(text);
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) {
                return (long) d;
            }
            return d;
        }
    }

    /** A stored node as JSON, for mapping it onto an object. */
    static JsonElement toJson(Object node) {
        if (node instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                object.add((String) entry.getKey(), toJson(entry.getValue()));
            }
            return object;
        }
        if (node instanceof String) {
            return new JsonPrimitive((String) node);
        }
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        return new JsonPrimitive((Number) node);
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        Object lastData;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
