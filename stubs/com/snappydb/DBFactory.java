// Stand-in for SnappyDB's DBFactory (the served AAR's native library can't load on the host): opens the app's one key-value store in its files dir.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    private static final String FILE_NAME = "snappydb.json";

    private DBFactory() {
    }

    public static DB open(Context context) throws SnappydbException {
        if (context == null) {
            throw new SnappydbException("Context is null");
        }
        File dir = context.getFilesDir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            throw new SnappydbException("Can't open the files directory " + dir);
        }
        return new DB(new File(dir, FILE_NAME));
    }
}
