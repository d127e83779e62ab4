// Stand-in for Firebase Realtime Database's ValueEventListener (Firebase is not served): receives a node's data on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
