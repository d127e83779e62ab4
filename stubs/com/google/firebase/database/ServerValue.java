// Stand-in for Firebase Realtime Database's ServerValue (Firebase is not served): a value the database works out when it applies the write.
package com.google.firebase.database;

public class ServerValue {

    private ServerValue() {
    }

    /** Adds delta to the number stored at the written path (a missing or non-numeric value counts as 0). */
    public static Object increment(long delta) {
        return new Increment(delta);
    }

    static final class Increment {
        private final long delta;

        private Increment(long delta) {
            this.delta = delta;
        }

        Object applyTo(Object current) {
            if (current instanceof Long) {
                return (Long) current + delta;
            }
            if (current instanceof Double) {
                return FirebaseDatabase.toNode((Double) current + delta);
            }
            return delta;
        }
    }
}
