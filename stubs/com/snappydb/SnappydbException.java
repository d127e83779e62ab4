// Stand-in for SnappyDB's SnappydbException (the served AAR's native library can't load on the host): the checked error of every store operation.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
