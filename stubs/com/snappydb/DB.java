// Stand-in for SnappyDB's DB (the served AAR's native library can't load on the host): a small string store kept as one JSON file, sorted by key.
package com.snappydb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every operation reads the file and writes it back under one lock shared by all open
 * instances, so stores opened at the same time, on any thread, see each other's writes.
 */
public class DB {

    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();
    private static final Type MAP_TYPE = new TypeToken<TreeMap<String, String>>() {
    }.getType();

    private final File file;
    private volatile boolean open = true;

    DB(File file) {
        this.file = file;
    }

    public String get(String key) throws SnappydbException {
        checkKey(key);
        synchronized (LOCK) {
            String value = load().get(key);
            if (value == null) {
                throw new SnappydbException("Key not found: " + key);
            }
            return value;
        }
    }

    public void put(String key, String value) throws SnappydbException {
        checkKey(key);
        if (value == null) {
            throw new SnappydbException("Value is null for key " + key);
        }
        synchronized (LOCK) {
            TreeMap<String, String> map = load();
            map.put(key, value);
            // Each put reads and rewrites the whole file, so its cost grows with the store's size,
            // unlike SnappyDB's LevelDB store, which appends each write to its log instead of
            // rewriting the stored data.
            save(map);
        }
    }

    public void del(String key) throws SnappydbException {
        checkKey(key);
        synchronized (LOCK) {
            TreeMap<String, String> map = load();
            if (map.remove(key) != null) {
                save(map);
            }
        }
    }

    /** Keys starting with the prefix, in sorted key order. */
    public String[] findKeys(String prefix) throws SnappydbException {
        checkKey(prefix);
        synchronized (LOCK) {
            List<String> keys = new ArrayList<>();
            for (String key : load().tailMap(prefix, true).keySet()) {
                if (!key.startsWith(prefix)) {
                    break;
                }
                keys.add(key);
            }
            return keys.toArray(new String[0]);
        }
    }

    public void close() throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is already closed");
        }
        // Closing here only marks this instance closed, since no file stays open between calls,
        // whereas SnappyDB's close releases its native LevelDB handle.
        open = false;
    }

    private void checkKey(String key) throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is closed");
        }
        if (key == null) {
            throw new SnappydbException("Key is null");
        }
    }

    private TreeMap<String, String> load() throws SnappydbException {
        if (!file.exists()) {
            return new TreeMap<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Map<String, String> map = GSON.fromJson(reader, MAP_TYPE);
            return map == null ? new TreeMap<String, String>() : new TreeMap<>(map);
        } catch (IOException | JsonParseException e) {
            throw new SnappydbException("Can't read " + file, e);
        }
    }

    private void save(TreeMap<String, String> map) throws SnappydbException {
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            GSON.toJson(map, MAP_TYPE, writer);
        } catch (IOException e) {
            throw new SnappydbException("Can't write " + file, e);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new SnappydbException("Can't replace " + file);
        }
    }
}
