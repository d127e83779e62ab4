/*
 * Seeds, reads and picks Facebook ad placement IDs kept in Firebase Realtime Database, then starts
 * an interstitial load through AdsManager. startJob registers the read on a background AsyncTask,
 * and the read arrives through listener callbacks. If "adIDs" is missing, three entries are
 * written first; fetchIDs then loads the entries, publishes them in Constant_Class and hands them
 * to the context's AdIDsReceived callback. checkDateDifference must run only after that, since it
 * reads entry 0 of the published list. It compares the newest key under "data" with today, and
 * either selects the first "open" ID or resets all statuses to open and uses entry 0.
 */
package com.weather.forecast.updates.fbadspackage.init;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.weather.forecast.updates.fbadspackage.ads_class.AdsManager;
import com.weather.forecast.updates.fbadspackage.constants.Constant_Class;
import com.weather.forecast.updates.fbadspackage.interfaces.AdIDsReceived;
import com.weather.forecast.updates.fbadspackage.modals.Ad_IDs_Modal;
import com.weather.forecast.updates.fbadspackage.modals.MyModal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Initializer {
    Context context;
    AdIDsReceived adIDsReceived;
    FirebaseDatabase database;
    ArrayList<Ad_IDs_Modal> ad_iDs_modals;
    private String key;
    /**
     * Latch kept for the life of this instance, so only the first open entry found is ever
     * selected, even across repeated calls.
     */
    boolean isIDOpen = false;
    String ids[] = {"sss", "YOUR_PLACEMENT_ID_1", "YOUR_PLACEMENT_ID_2", "YOUR_PLACEMENT_ID_3"};

    /**
     * The context must implement AdIDsReceived; otherwise the cast throws ClassCastException.
     */
    public Initializer(Context context) {
        this.context = context;
        adIDsReceived = (AdIDsReceived) context;
        database = FirebaseDatabase.getInstance();
    }

    private void fetchLastNodeDate(DatabaseReference reference) {

        // Keys under "data" are yyyy-MM-dd strings, so ordering by key and keeping the last one
        // yields the latest date.
        reference.child("data").orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // At most one child is returned, so key ends up holding that child's key; with no
                // children it keeps its earlier value.
                for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {
                    key = singleSnapshot.getKey();
                }
                calculateDateDifference(key, getDate());

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                Toast.makeText(context, "No Table", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Both strings are parsed as yyyy-MM-dd. The result is the key date minus today in whole days,
     * so a key two days ahead of today gives 2.
     */
    private void calculateDateDifference(String key, String today) {
        Date date = null, date2 = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(key);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = new SimpleDateFormat("yyyy-MM-dd").parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //in milliseconds
        long diff = date.getTime() - date2.getTime();
        // A day is 86,400,000 ms. Rounding keeps a 23- or 25-hour day across a daylight-saving
        // change at one day.
        long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));
        setIdForAds(diffDays);
    }

    /**
     * A result of 0 or more means the newest data date is today or later. For example, a key equal
     * to today gives 0 and takes the first branch.
     */
    private void setIdForAds(long diffDays) {
        if (diffDays >= 0) {
            //use the first id whose status is open
            for (int i = 0; i < Constant_Class.ad_iDs_modals.size(); i++) {
                // The status test reads the Constant_Class list and the copy reads the instance
                // list. These are the same object once fetchIDs has assigned it.
                if (Constant_Class.ad_iDs_modals.get(i).getStatus().equals("open")) {
                    if (!isIDOpen) {
                        Constant_Class.ad_ID_number = ad_iDs_modals.get(i).getId_number();
                        Constant_Class.AdID = ad_iDs_modals.get(i).getId();
                        isIDOpen = true;
                    }
                }

            }
            AdsManager.getInstance().loadFBInterstitialAds(context, true);

        }
        // Writes "open" back to id1..id3 in the database and selects entry 0. The in-memory list
        // keeps its old statuses.
        if (diffDays < 0) {
            //reset all data
            DatabaseReference databaseReference = database.getReference().child("adIDs");
            //change status back to open
            databaseReference.child("id1").child("status").setValue("open");
            databaseReference.child("id2").child("status").setValue("open");
            databaseReference.child("id3").child("status").setValue("open");
            Constant_Class.AdID = Constant_Class.ad_iDs_modals.get(0).getId();
            Constant_Class.ad_ID_number = Constant_Class.ad_iDs_modals.get(0).getId_number();
            AdsManager.getInstance().loadFBInterstitialAds(context, true);
        }
    }

    /**
     * Today's date in yyyy-MM-dd with the English locale, the same pattern the data keys are
     * parsed with. Year first, so the keys' text order under "data" is their date order.
     */
    public String getDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
        String dateInFormat = sdf.format(cal.getTime());
        return dateInFormat;
    }

    /**
     * Each child of "adIDs" is deserialized into an Ad_IDs_Modal in snapshot order. A missing node
     * or a cancelled read reports null to the callback instead.
     */
    private void fetchIDs(final DatabaseReference databaseReference) {
        DatabaseReference adIDsReference = databaseReference.child("adIDs");
        adIDsReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Ad_IDs_Modal ad_iDs_modal;
                    for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {
                        ad_iDs_modal = singleSnapshot.getValue(Ad_IDs_Modal.class);
                        ad_iDs_modals.add(ad_iDs_modal);
                    }
                    if (ad_iDs_modals != null) {
                        Constant_Class.ad_iDs_modals = ad_iDs_modals;
                        adIDsReceived.onAdIDsReceived(ad_iDs_modals);

                    }

                } else {
                    adIDsReceived.onAdIDsReceived(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                adIDsReceived.onAdIDsReceived(null);
            }
        });
    }

    /**
     * Returns at once; the IDs arrive later through AdIDsReceived.
     */
    public void startJob() {
        Do_Firebase_Work task = new Do_Firebase_Work();
        task.execute();
    }

    private void doFirebaseWork() {
        // A fresh list on each run keeps a repeated job from appending duplicates to the earlier
        // list.
        ad_iDs_modals = new ArrayList<>();
        if (database == null) {
            database = FirebaseDatabase.getInstance();
        }
        final DatabaseReference databaseReference = database.getReference();
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Seeds id1..id3 with ids[1]..ids[3], id_number 1..3 and status "open". For
                // example, i = 2 writes ids[2] with id_number 2.
                if (!dataSnapshot.hasChild("adIDs")) {
                    for (int i = 1; i < 4; i++) {
                        databaseReference.child("adIDs").child("id" + String.valueOf(i)).child("id").setValue(ids[i]);
                        databaseReference.child("adIDs").child("id" + String.valueOf(i)).child("id_number").setValue(i);
                        databaseReference.child("adIDs").child("id" + String.valueOf(i)).child("status").setValue("open");
                    }
                    fetchIDs(databaseReference);
                } else {
                    fetchIDs(databaseReference);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void checkDateDifference() {

        final DatabaseReference databaseReference = database.getReference();
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // On first use this writes today's node under the first ad ID, with impressions 1
                // and zero clicks and ctr. fetchLastNodeDate then finds today's key, gives a
                // difference of 0 and selects an open ID.
                if (!dataSnapshot.hasChild("data")) {
                    //set this as first new id
                    databaseReference.child("adIDs").child("id1").child("status").setValue("open");
                    databaseReference.child("adIDs").child("id2").child("status").setValue("open");
                    databaseReference.child("adIDs").child("id3").child("status").setValue("open");
                    // MyModal's constructor takes clicks, ctr, impressions in that order, so this
                    // is 0 clicks, 0 ctr and 1 impression.
                    databaseReference.child("data").child(getDate()).child(Constant_Class.ad_iDs_modals.get(0).getId()).setValue(new MyModal(0, 0, 1));
                    fetchLastNodeDate(databaseReference);
                } else {
                    fetchLastNodeDate(databaseReference);

                }
            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private class Do_Firebase_Work extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            doFirebaseWork();
            return null;
        }
    }
}
